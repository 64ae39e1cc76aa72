<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>syviZa</title>
<script type="text/javascript" src="${pageContext.request.contextPath}/webjars/jquery/3.7.1/jquery.min.js"></script>
</head>
<body class="popup">
<tiles:insertAttribute name="body" />
</body>
</html>
