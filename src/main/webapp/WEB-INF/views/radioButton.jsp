<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Radio buttons</h1>
<p><label><input type="radio" name="color" value="red" checked="checked" /> Red</label>
	<label><input type="radio" name="color" value="green" /> Green</label>
	<label><input type="radio" name="color" value="blue" /> Blue</label></p>
<p>Selected: <span id="selected">red</span></p>
<script type="text/javascript">
$(function () {
	$('input[name=color]').on('change', function () { $('#selected').text($('input[name=color]:checked').val()); });
});
</script>
