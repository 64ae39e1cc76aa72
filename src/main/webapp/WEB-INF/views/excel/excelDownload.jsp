<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Excel</h1>
<p><a href="${pageContext.request.contextPath}/syviza/excel/exceldownloadSample.do">Download the sample .xls</a></p>
