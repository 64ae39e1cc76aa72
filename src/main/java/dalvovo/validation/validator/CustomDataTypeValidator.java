/*
 * Validates a string against one format chosen by the annotation's DataType: number, digits only,
 * full or year-month date, phone number, email, resident registration number, or URL. isValid
 * dispatches on the type stored at initialize. The type name is echoed into the client rule so the
 * client can apply the same format.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.utility.format.DateUtil;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.CustomDataType;

import java.util.Calendar;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.validator.routines.UrlValidator;

public class CustomDataTypeValidator extends AbstractValidator implements ConnectorValidator<CustomDataType, String> {

	private CustomDataType customDataType;
	private  CustomDataType.DataType type;
	@Override
	public void initialize(CustomDataType customType) {
		customDataType = customType;
		type = customType.type();
		if(!Strings.isNullOrEmpty(customDataType.message())){
			super.setMessage(customDataType.message());
		}
	}

	@Override
	public boolean isValid(String inputValue) {
		if(Strings.isNullOrEmpty(inputValue)){
			return true;
		}
		
		// Number uses NumberUtils.isNumber, which also accepts signs, decimals and exponents.
		// Digits accepts only 0-9, with no sign or point.
		if(type == CustomDataType.DataType.Number){
			return NumberUtils.isNumber(inputValue);
		}
		else if(type == CustomDataType.DataType.Digits){
			return NumberUtils.isDigits(inputValue);
		}
		else if(type == CustomDataType.DataType.Date10){
			// Length is checked before parsing, so only ten-character strings reach DateUtil.
			if(inputValue.length() != 10){
				return false;
			}
			
			Calendar date = DateUtil.convertToCalendar(inputValue);
			return (date != null);
		}
		else if(type == CustomDataType.DataType.Date7){
			if(inputValue.length() != 7){
				return false;
			}
			
			// A year-month value is completed with day "-01" so the shared date parser can check
			// it. For example, seven characters "YYYY-MM" become "YYYY-MM-01".
			Calendar date = DateUtil.convertToCalendar(inputValue + "-01");
			return (date != null);
		}
		else if(type == CustomDataType.DataType.TelNumber1){
			// An optional area part (0, then one or two digits, then a hyphen) is followed by 3-4
			// digits, a hyphen and 4 digits. "02-123-4567" and "1234-5678" pass; "0212345678"
			// fails.
			String pattern = "^(0\\d{1,2}-|)\\d{3,4}-\\d{4}$"; 
			return inputValue.matches(pattern);
		}
		
		if(type == CustomDataType.DataType.Email){
			// The local part allows only lowercase letters, digits, underscore and hyphen, in
			// dot-separated segments, so an uppercase local part fails.
			String pattern = "^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@(?:\\w+\\.)+\\w+$";
			return inputValue.matches(pattern);
		}
		
		if(type == CustomDataType.DataType.Jumin){
			return isValueJuminDataType(inputValue);
		}
		
		if(type == CustomDataType.DataType.Url){
			// Commons UrlValidator with default settings accepts the http, https and ftp schemes.
			return (new UrlValidator().isValid(inputValue));
		}

		// Reached only for a type that none of the branches above handle.
		return false;
	}
	
	/*
	 * 주민등록번호 validation check
	 */
	private boolean isValueJuminDataType(String inputValue)
	{
		// 주민등록번호(', - ' 포함) 유효성 검사
		if ((inputValue.length() == 13 && NumberUtils.isDigits(inputValue)) || (inputValue.length() == 14 && inputValue.startsWith("-", 6)))
		{
            // The hyphenated form must split into exactly 6 and 7 characters. The parts are then
            // joined so the checks below work on 13 characters.
            if (inputValue.length() == 14)
            {
                String[] valueSplit = inputValue.split("-");
                if (valueSplit[0].length() != 6 || valueSplit[1].length() != 7)
                {
                    return false;
                }
                inputValue = valueSplit[0] + valueSplit[1];
            }

            String dateType = "";
            String firstYear = "19";

            /* 1900년 ~ 2000년 이후 년도 구분 */
            if (inputValue.startsWith("3", 6) || inputValue.startsWith("4", 6) || inputValue.startsWith("7", 6) || inputValue.startsWith("8", 6))
            {
                firstYear = "20";
            }
            else if (inputValue.startsWith("0", 6) || inputValue.startsWith("9" ,6))
            {
                firstYear = "18";
            }

            dateType = firstYear + inputValue.substring(0, 2) + "-" + inputValue.substring(2, 4) + "-" + inputValue.substring(4, 6);

            // 숫자가 아니거나 존재하지 않는 날짜(1월 32일 등)이면 false 처리
            if (!NumberUtils.isDigits(inputValue) || DateUtil.convertToCalendar(dateType) == null)
            {
                return false;
            }
            
            int count = 2;
            int sum = 0;
            int compareNum = 0;
            
            // The first 12 digits are weighted 2 through 9 and then 2 through 5. The 13th digit is
            // the check digit.
            for (int i = 0; i < inputValue.length() - 1; i++)
            {                
                sum = sum + Integer.parseInt(inputValue.substring(i, i + 1)) * count;
                count++;

                if (count > 9)
                {
                    count = 2;
                }
            }

            // If sum % 11 is 0, the result is 11, reduced to 1; if it is 1, the result is 10,
            // reduced to 0; if it is 4, the result is 7. The result must equal the 13th digit.
            compareNum = 11 - sum  % 11;
            
            if (compareNum >= 10)
            {
                compareNum = compareNum % 10;
            }

            
            return (compareNum == Integer.parseInt(inputValue.substring(12, 13)));
        }

        return false;
	}

	@Override
	public String formatErrorMessage() {
		return super.getMessage();
	}

	@Override
	public String getClientScript() {
		return "datatype:{"
				+"'DataType':'"+type.toString()+"'"
				+",'Message':'"+formatErrorMessage()+"'"
				+"}";
	}

}
