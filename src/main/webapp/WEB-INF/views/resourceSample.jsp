<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<h1 id="title"><spring:message code="resource.title" /></h1>
<p id="greeting"><spring:message code="resource.greeting" /></p>
<button type="button" class="culture" data-culture="ko">한국어</button>
<button type="button" class="culture" data-culture="en">English</button>
<script type="text/javascript">
$(function () {
	$('.culture').on('click', function () {
		$.post('${pageContext.request.contextPath}/syviza/resource/changeLocale.do', { culture: $(this).data('culture') }, function () {
			location.reload();
		}, 'json');
	});
});
</script>
