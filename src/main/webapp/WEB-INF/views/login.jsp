<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Login</h1>
<form id="loginForm">
	<input type="hidden" name="returnUrl" value="<c:out value='${param.returnUrl}'/>" />
	<p><label>ID <input type="text" name="userId" id="userId" /></label></p>
	<p><label>Password <input type="password" name="password" /></label></p>
	<p><label><input type="checkbox" name="rememberMeYN" value="Y" id="rememberMeYN" /> Remember my ID</label></p>
	<button type="submit">Login</button>
</form>
<p id="message"></p>
<script type="text/javascript">
$(function () {
	var cookieName = '<c:out value="${CookieName}"/>';
	var saved = document.cookie.split('; ').filter(function (c) { return c.indexOf(cookieName + '=') === 0; })[0];
	if (saved) {
		$('#userId').val(decodeURIComponent(saved.substring(cookieName.length + 1)));
		$('#rememberMeYN').prop('checked', true);
	}
	function login(enforceYn) {
		var data = $('#loginForm').serialize() + (enforceYn ? '&enforceYn=Y' : '');
		$.post('${pageContext.request.contextPath}/syviza/account/login.do', data, function (jo) {
			if (jo.IsSucceed) {
				location.href = jo.RedirectUrl || '${pageContext.request.contextPath}/';
			} else if (jo.Notification === 'duplicated') {
				if (confirm('This ID is logged in elsewhere. Log that session out and log in here?')) {
					login(true);
				}
			} else {
				$('#message').text(jo.Message);
			}
		}, 'json');
	}
	$('#loginForm').on('submit', function (e) {
		e.preventDefault();
		login(false);
	});
});
</script>
