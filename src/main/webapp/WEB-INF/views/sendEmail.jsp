<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Send mail</h1>
<form id="mailForm">
	<p><label>SMTP host <input type="text" name="host" value="localhost" /></label> (SMTPS, port 465)</p>
	<p><label>User name <input type="text" name="userName" /></label> <label>Password <input type="password" name="password" /></label></p>
	<p><label>From <input type="text" name="from" /></label></p>
	<p><label>To <input type="text" name="to" /></label></p>
	<p><label>Subject <input type="text" name="subject" /></label></p>
	<p><label>Content <textarea name="content"></textarea></label></p>
	<button type="submit">Send</button>
</form>
<p id="result"></p>
<script type="text/javascript">
$(function () {
	$('#mailForm').on('submit', function (e) {
		e.preventDefault();
		$.post('${pageContext.request.contextPath}/syviza/sendemail/send.do', $(this).serialize(), function (jo) {
			$('#result').text(jo.IsSucceed ? 'Sent.' : (jo.Message || 'Failed.'));
		}, 'json');
	});
});
</script>
