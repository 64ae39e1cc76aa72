<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>jQuery plugin</h1>
<ul id="list"><li>One</li><li>Two</li><li>Three</li></ul>
<button type="button" id="highlight">Highlight</button>
<script type="text/javascript">
(function ($) {
	$.fn.highlight = function (color) {
		return this.css('background-color', color || 'yellow');
	};
})(jQuery);
$(function () {
	$('#highlight').on('click', function () { $('#list li').highlight(); });
});
</script>
