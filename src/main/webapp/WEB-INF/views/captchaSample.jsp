<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Captcha</h1>
<% String challengeGuid = java.util.UUID.randomUUID().toString(); %>
<p><img id="captcha" src="${pageContext.request.contextPath}/syviza/captcha/captcha.do?challengeGuid=<%= challengeGuid %>" alt="captcha" /></p>
<form id="captchaForm">
	<input type="hidden" name="challengeGuid" value="<%= challengeGuid %>" />
	<label>Text <input type="text" name="userInput" /></label>
	<button type="submit">Check</button>
</form>
<p id="result"></p>
<script type="text/javascript">
$(function () {
	$('#captchaForm').on('submit', function (e) {
		e.preventDefault();
		$.post('${pageContext.request.contextPath}/syviza/captcha/captchaResult.do', $(this).serialize(), function (jo) {
			$('#result').text('isValid: ' + jo.Data.isValid);
		}, 'json');
	});
});
</script>
