<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>JavaScript and jQuery</h1>
<p><input type="text" id="name" placeholder="Name" /> <button type="button" id="greet">Greet</button></p>
<p id="greeting"></p>
<script type="text/javascript">
$(function () {
	$('#greet').on('click', function () { $('#greeting').text('Hello, ' + ($('#name').val() || 'world') + '!'); });
});
</script>
