<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h2>File list</h2>
<p>Stored under <c:out value="${UploadPath}"/>, up to <c:out value="${MaxLength}"/> bytes each.</p>
<ul id="fileList"></ul>
<script type="text/javascript">
$(function () {
	var filePids = '<c:out value="${param.filePids}"/>';
	if (!filePids) return;
	$.post('${pageContext.request.contextPath}/syviza/files/getFiles.do', { filePids: filePids }, function (jo) {
		$.each(jo.Data, function (i, f) {
			$('#fileList').append($('<li>').append($('<a>')
				.attr('href', '${pageContext.request.contextPath}/syviza/files/download.do?filePids=' + f.FilePid)
				.text(f.RealName + ' (' + f.Size + ' bytes)')));
		});
	}, 'json');
});
</script>
