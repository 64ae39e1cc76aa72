<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Editable select</h1>
<p><input type="text" id="fruit" list="fruits" placeholder="Choose or type" />
	<datalist id="fruits"><option value="Apple"></option><option value="Banana"></option><option value="Cherry"></option></datalist></p>
<p>Value: <span id="value"></span></p>
<script type="text/javascript">
$(function () {
	$('#fruit').on('input', function () { $('#value').text($(this).val()); });
});
</script>
