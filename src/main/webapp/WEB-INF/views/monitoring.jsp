<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Monitoring</h1>
<button type="button" id="raise">Raise a LoggingEvent</button>
<table id="eventTable" border="1">
	<thead><tr><th>EventLogPid</th><th>Event</th><th>Type</th><th>User</th><th>Created</th><th>Message</th></tr></thead>
	<tbody></tbody>
</table>
<script type="text/javascript">
$(function () {
	$('#raise').on('click', function () {
		$.post('${pageContext.request.contextPath}/syviza/monitoring/monitoring.do', {}, function (jo) {
			var body = $('#eventTable tbody').empty();
			$.each(jo.Data, function (i, row) {
				body.append($('<tr>').append($('<td>').text(row.eventLogPid), $('<td>').text(row.eventNm), $('<td>').text(row.eventTy),
					$('<td>').text(row.userId), $('<td>').text(row.creatDt), $('<td>').append($('<pre>').text(row.mssage))));
			});
		}, 'json');
	});
});
</script>
