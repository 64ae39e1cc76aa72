<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Editor</h1>
<p><button type="button" data-command="bold"><b>B</b></button>
	<button type="button" data-command="italic"><i>I</i></button>
	<button type="button" data-command="underline"><u>U</u></button></p>
<div id="editor" contenteditable="true" style="border:1px solid #999;min-height:150px;padding:4px"></div>
<p><button type="button" id="showHtml">Show HTML</button></p>
<pre id="html"></pre>
<script type="text/javascript">
$(function () {
	$('button[data-command]').on('click', function () { document.execCommand($(this).data('command')); $('#editor').focus(); });
	$('#showHtml').on('click', function () { $('#html').text($('#editor').html()); });
});
</script>
