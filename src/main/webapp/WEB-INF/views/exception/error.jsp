<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Error</h1>
<p>요청을 처리하는 중에 오류가 발생했습니다.</p>
