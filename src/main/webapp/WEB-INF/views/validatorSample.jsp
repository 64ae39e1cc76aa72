<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<h1>Validator</h1>
<form id="validatorForm" modeltype="syviZa.model.DalvovoValidatorModel">
	<p><label>requiredProperty <input type="text" name="requiredProperty" /></label></p>
	<p><label>afterTodayProperty <input type="text" name="afterTodayProperty" placeholder="yyyy-MM-dd" /></label></p>
	<p><label>alphaNumericProporty <input type="text" name="alphaNumericProporty" /></label></p>
	<p><label>numberDataTypeProperty <input type="text" name="numberDataTypeProperty" /></label></p>
	<p><label>digitsDataTypeProperty <input type="text" name="digitsDataTypeProperty" /></label></p>
	<p><label>date10DataTypeProperty <input type="text" name="date10DataTypeProperty" placeholder="yyyy-MM-dd" /></label></p>
	<p><label>emailDataTypeProperty <input type="text" name="emailDataTypeProperty" /></label></p>
	<p><label>telNumber1DataTypeProperty <input type="text" name="telNumber1DataTypeProperty" /></label></p>
	<p><label>startDate <input type="text" name="startDate" /></label> <label>endDate <input type="text" name="endDate" /></label></p>
	<p><label>startDate1 <input type="text" name="startDate1" /></label> <label>endDate1 <input type="text" name="endDate1" /></label></p>
	<p><label>juminDataTypeProperty <input type="text" name="juminDataTypeProperty" /></label></p>
	<p><label>maxLengthProperty <input type="text" name="maxLengthProperty" /></label></p>
	<p><label>minLengthProperty <input type="text" name="minLengthProperty" /></label></p>
	<p><label>rangeLengthProperty <input type="text" name="rangeLengthProperty" /></label></p>
	<p><label>maxNubmericProperty <input type="text" name="maxNubmericProperty" /></label></p>
	<p><label>minNubmericProperty <input type="text" name="minNubmericProperty" /></label></p>
	<p><label>rangeNubmericProperty <input type="text" name="rangeNubmericProperty" /></label></p>
	<p><label>firstString <input type="text" name="firstString" /></label> <label>secondString <input type="text" name="secondString" /></label></p>
	<p><label>restrictStartDate <input type="text" name="restrictStartDate" /></label> <label>restrictEndDate <input type="text" name="restrictEndDate" /></label></p>
	<p><label>passwordProperty <input type="password" name="passwordProperty" /></label></p>
	<button type="submit">Validate</button>
</form>
<ul id="result"></ul>
<script type="text/javascript">
$(function () {
	$('#validatorForm').on('submit', function (e) {
		e.preventDefault();
		$.post('${pageContext.request.contextPath}/syviza/validator/validatorTest.do', $(this).serialize(), function (jo) {
			var result = $('#result').empty();
			if (jo.IsSucceed) {
				result.append($('<li>').text('OK'));
			} else {
				$.each(jo.Data || [], function (i, error) {
					result.append($('<li>').text(error.ElementName + ': ' + error.Message));
				});
				if (jo.Message) result.append($('<li>').text(jo.Message));
			}
		}, 'json');
	});
});
</script>
