/*
 * Checks password complexity for a field marked with the Password annotation, in one of two modes
 * read from that annotation. initialize must run first: it stores the mode and replaces the
 * inherited message when the annotation supplies one. isValid looks for four character classes
 * (lowercase, uppercase, digit, symbol) and passes only when the mode's length rule holds and
 * enough classes appear: two for TwoWays, three for ThreeWays. formatErrorMessage fills the
 * message pattern with the class count and a length description, and getClientScript embeds that
 * text with the mode name in a client-side rule string.
 */
package dalvovo.validation.validator;

import com.google.common.base.Strings;

import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.Password;

import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * 비밀번호 복잡도 검사를 위한 밸리데이터
 *
 */
public class PasswordValidator extends AbstractValidator implements ConnectorValidator<Password, String> {

	private Password password;
	
	/**
	 * Read by isValid, IsLengthCheck and formatErrorMessage; a mode other than TwoWays or
	 * ThreeWays leaves isValid at false.
	 */
	private Password.PasswordModeType passwordModeType;

	@Override
	public void initialize(Password customPassword) {
		this.password = customPassword;
		this.passwordModeType = customPassword.modeType();
		
		if (!Strings.isNullOrEmpty(this.password.message())) {
			super.setMessage(this.password.message());
		}
	}
	
	@Override
	public boolean isValid(String inputValue) {
		boolean isValid = false;
		// Null or empty input counts as valid; only non-empty values are checked for complexity.
		if (Strings.isNullOrEmpty(inputValue)) {
			return true;
		}
		
		final String regexLowLetter = "[a-z]";
		final String regexUpperLetter = "[A-Z]";
		final String regexDigit = "[0-9]";
		final String regexSymbol = "[!,@,#,$,%,^,&,*,?,_,~]";

		// Each find() needs just one occurrence anywhere in the value, so "abcdefghij1" sets only
		// isLowLetter and isDigit.
		boolean isLowLetter = Pattern.compile(regexLowLetter).matcher(inputValue).find();
		boolean isUpperLetter = Pattern.compile(regexUpperLetter).matcher(inputValue).find();
		boolean isDigit = Pattern.compile(regexDigit).matcher(inputValue).find();
		boolean isSymbol = Pattern.compile(regexSymbol).matcher(inputValue).find();
		
		// 조합방식에 따른 검증로직
		if (this.passwordModeType == Password.PasswordModeType.TwoWays) {
			
			if (IsLengthCheck(inputValue)) {
				// Any pair of classes is enough: "abcdefghi1" has 10 characters with lowercase and
				// digit, so it passes TwoWays.
				if ((isLowLetter && isUpperLetter)
						|| (isLowLetter && isDigit)
						|| (isLowLetter && isSymbol)
						|| (isUpperLetter && isDigit)
						|| (isUpperLetter && isSymbol)
						|| (isDigit && isSymbol)) {
					
					isValid = true;
				}
			}
		} else if (this.passwordModeType == Password.PasswordModeType.ThreeWays) {
			if (IsLengthCheck(inputValue)) {
				// Any three of the four classes: "Abcdef1!" has 8 characters with upper, lower,
				// digit and symbol, so it passes ThreeWays.
				if ((isLowLetter && isUpperLetter && isDigit)
						|| (isLowLetter && isUpperLetter && isSymbol)
						|| (isLowLetter && isDigit && isSymbol)
						|| (isUpperLetter && isDigit && isSymbol)) {
					
					isValid = true;
				}
			}
		}
		
		return isValid;
	}

	/**
	 * TwoWays needs at least 10 characters with no upper bound; ThreeWays needs 8 to 16 inclusive,
	 * so a 17-character value fails.
	 */
	private boolean IsLengthCheck(String checkValue) {
		boolean isValid = false;
		
		if (this.passwordModeType == Password.PasswordModeType.TwoWays) {
			if (checkValue.length() >= 10) {
				isValid = true;
			}
		} else if (this.passwordModeType == Password.PasswordModeType.ThreeWays) { 
			if (checkValue.length() >= 8 && checkValue.length() < 17) {
				isValid = true;
			}
		}
		
		return isValid;

	}	

	@Override
	public String formatErrorMessage() {
		// {0} receives the class count and {1} the length text matching IsLengthCheck's bounds.
		MessageFormat format = new MessageFormat(super.getMessage());
		String[] arr = new String[2];

		if (this.passwordModeType == Password.PasswordModeType.TwoWays) {
			arr[0] = "2";
			arr[1] = "10자리 이상";
		} else if (this.passwordModeType == Password.PasswordModeType.ThreeWays) {
			arr[0] = "3";
			arr[1] = "8~16자리";
		}
		
		return format.format(arr);
	}

	@Override
	public String getClientScript() {
		// Rule entry keyed 'password' carrying the mode name and the formatted message.
		return "password:{'ModeType':'" + this.passwordModeType.toString() +"','Message':'" + formatErrorMessage() + "'}";
	}


}
