<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h1>Files</h1>
<form id="uploadForm" enctype="multipart/form-data">
	<input type="file" name="files" multiple="multiple" data-maxlength="<c:out value='${MaxLength}'/>" />
	<button type="submit">Upload</button>
</form>
<p>Largest file: <c:out value="${MaxLength}"/> bytes.
<c:choose>
	<c:when test="${empty UploadPath}"><a href="#" id="openList">File list (popup)</a> <a href="#" id="openUpload">Upload (popup)</a></c:when>
	<c:otherwise>Stored under <c:out value="${UploadPath}"/>.</c:otherwise>
</c:choose></p>
<table id="fileTable" border="1">
	<thead><tr><th>FilePid</th><th>Name</th><th>Size</th><th></th></tr></thead>
	<tbody></tbody>
</table>
<p id="message"></p>
<script type="text/javascript">
var contextPath = '${pageContext.request.contextPath}';
var filePids = [];
function showFiles(files) {
	var body = $('#fileTable tbody').empty();
	$.each(files, function (i, f) {
		body.append($('<tr>')
			.append($('<td>').text(f.FilePid))
			.append($('<td>').append($('<a>').attr('href', contextPath + '/syviza/files/download.do?filePids=' + f.FilePid).text(decodeURIComponent(f.RealName))))
			.append($('<td>').text(f.Size))
			.append($('<td>').append($('<button type="button">').text('Remove').on('click', function () { removeFile(f.FilePid); }))));
	});
}
function refresh() {
	if (filePids.length === 0) { showFiles([]); return; }
	$.post(contextPath + '/syviza/files/getFiles.do', { filePids: filePids.join(',') }, function (jo) { showFiles(jo.Data); }, 'json');
}
function removeFile(filePid) {
	$.post(contextPath + '/syviza/files/remove.do', { filePid: filePid }, function (jo) {
		$('#message').text(jo.Message);
		refresh();
	}, 'json');
}
$(function () {
	var max = parseInt($('input[type=file]').data('maxlength'), 10);
	$('#uploadForm').on('submit', function (e) {
		e.preventDefault();
		var files = $(this).find('input[type=file]')[0].files;
		for (var i = 0; i < files.length; i++) {
			if (files[i].size > max) { $('#message').text(files[i].name + ' is too large.'); return; }
		}
		$.ajax({ url: contextPath + '/syviza/files/upload.do', type: 'POST', data: new FormData(this),
			processData: false, contentType: false, dataType: 'json' }).done(function (jo) {
			$.each(jo.Data, function (i, f) { filePids.push(f.FilePid); });
			refresh();
		});
	});
	$('#openList').on('click', function (e) {
		e.preventDefault();
		window.open(contextPath + '/syviza/files/popup/fileListPage.do?filePids=' + filePids.join(','), 'fileList', 'width=600,height=400');
	});
	$('#openUpload').on('click', function (e) {
		e.preventDefault();
		window.open(contextPath + '/syviza/files/popup/fileUploadPage.do', 'fileUpload', 'width=600,height=400');
	});
});
</script>
