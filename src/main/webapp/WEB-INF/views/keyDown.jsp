<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Key down</h1>
<p><input type="text" id="keyInput" placeholder="Press a key" /></p>
<p>Key: <span id="key"></span>, code: <span id="code"></span></p>
<script type="text/javascript">
$(function () {
	$('#keyInput').on('keydown', function (e) { $('#key').text(e.key); $('#code').text(e.keyCode); });
});
</script>
