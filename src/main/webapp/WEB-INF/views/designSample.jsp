<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Design sample</h1>
<table border="1">
	<thead><tr><th>Heading</th><th>Text</th></tr></thead>
	<tbody><tr><td><h2>Title</h2></td><td><p>Paragraph with <strong>strong</strong> and <em>emphasis</em>.</p></td></tr></tbody>
</table>
<p><button type="button">Button</button> <input type="text" placeholder="Input" /></p>
