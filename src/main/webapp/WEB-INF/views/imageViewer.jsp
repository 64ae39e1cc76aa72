<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Image viewer</h1>
<p>Image URL <input type="text" id="imageUrl" size="60" /> <button type="button" id="show">Show</button></p>
<p><button type="button" id="zoomOut">-</button> <button type="button" id="zoomIn">+</button></p>
<div><img id="viewer" alt="" style="display:none" /></div>
<script type="text/javascript">
$(function () {
	var scale = 1;
	$('#show').on('click', function () { $('#viewer').attr('src', $('#imageUrl').val()).show(); });
	$('#zoomIn, #zoomOut').on('click', function () {
		scale = Math.max(0.1, scale + (this.id === 'zoomIn' ? 0.1 : -0.1));
		$('#viewer').css('transform', 'scale(' + scale + ')');
	});
});
</script>
