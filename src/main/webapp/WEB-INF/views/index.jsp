<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>syviZa</h1>
<p>Sample site of the dalvovo framework.</p>
