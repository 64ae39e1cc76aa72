/*
 * Builds each validator outside any framework. The annotation's own type carries ConnectorClass,
 * whose first validatedBy class is created by its no-argument constructor and initialized with the
 * annotation, and isValid is then called on raw values. Field rules sit on Rules, one annotation
 * per field, looked up by field name. The date-pair rules sit on empty marker classes and are
 * checked against Dates, whose start and end fields they name as properties.
 */
package dalvovo.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dalvovo.validation.annotation.AfterToday;
import dalvovo.validation.annotation.AlphaNumeric;
import dalvovo.validation.annotation.AlphaNumericKorean;
import dalvovo.validation.annotation.BeforeToday;
import dalvovo.validation.annotation.ConnectorClass;
import dalvovo.validation.annotation.ConnectorValidator;
import dalvovo.validation.annotation.CustomDataType;
import dalvovo.validation.annotation.DateCompare;
import dalvovo.validation.annotation.MaxLength;
import dalvovo.validation.annotation.Password;
import dalvovo.validation.annotation.RangeNubmeric;
import dalvovo.validation.annotation.Required;
import dalvovo.validation.annotation.RestrictDate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/** The edge cases the validators decide on the server, each built from its annotation as the aspect does. */
class ValidatorRulesTest {

	static class Rules {
		@Required String required;
		@AfterToday(isAllowedToday = true) String afterOrToday;
		@AfterToday(isAllowedToday = false) String after;
		@BeforeToday(isAllowedToday = true) String beforeOrToday;
		@BeforeToday(isAllowedToday = false) String before;
		@CustomDataType(type = CustomDataType.DataType.Jumin) String jumin;
		@AlphaNumeric(isAllowedFirstDigit = false, minRequiredNumericCharacters = 2) String noFirstDigit;
		@AlphaNumeric(isAllowedFirstDigit = true) String firstDigit;
		@AlphaNumericKorean String korean;
		@Password(modeType = Password.PasswordModeType.TwoWays) String twoWays;
		@Password(modeType = Password.PasswordModeType.ThreeWays) String threeWays;
		@MaxLength(max = 3) String maxLength;
		@RangeNubmeric(min = 1, max = 2) String range;
	}

	@DateCompare(startPropertyName = "start", endPropertyName = "end")
	static class EqualAllowed {}

	@DateCompare(startPropertyName = "start", endPropertyName = "end", isAllowedEqual = false)
	static class EqualRefused {}

	@RestrictDate(startPropertyName = "start", endPropertyName = "end", number = 10, isAllowedToday = false)
	static class TenDaysTodayRefused {}

	static class Dates {
		String start;
		String end;

		Dates(String start, String end) {
			this.start = start;
			this.end = end;
		}
	}

	@SuppressWarnings("unchecked")
	private static ConnectorValidator<Annotation, Object> validator(Annotation annotation) throws Exception {
		// Only the first class listed in validatedBy is used, and the cast to Object lets one
		// helper feed both strings and Dates.
		ConnectorValidator<Annotation, Object> validator = (ConnectorValidator<Annotation, Object>) annotation.annotationType()
				.getAnnotation(ConnectorClass.class).validatedBy()[0].getDeclaredConstructor().newInstance();
		validator.initialize(annotation);
		return validator;
	}

	private static ConnectorValidator<Annotation, Object> rule(String field) throws Exception {
		// Takes the first annotation, so each Rules field must carry exactly one.
		return validator(Rules.class.getDeclaredField(field).getAnnotations()[0]);
	}

	@Test
	void emptyInputFailsOnlyRequired() throws Exception {
		for (Field field : Rules.class.getDeclaredFields()) {
			boolean required = field.getName().equals("required");
			// Builds a fresh validator for each call, so nothing carries over between the empty
			// string and null.
			assertEquals(!required, validator(field.getAnnotations()[0]).isValid(""), field.getName());
			assertEquals(!required, validator(field.getAnnotations()[0]).isValid(null), field.getName());
		}
		// Required does not trim, so a single space passes.
		assertTrue(rule("required").isValid(" "));
	}

	@Test
	void equalDatesAndTodayPassOnlyWhereAllowed() throws Exception {
		DateCompare allowed = EqualAllowed.class.getAnnotation(DateCompare.class);
		DateCompare refused = EqualRefused.class.getAnnotation(DateCompare.class);
		assertTrue(validator(allowed).isValid(new Dates("2020-01-01", "2020-01-01")));
		assertFalse(validator(refused).isValid(new Dates("2020-01-01", "2020-01-01")));
		assertTrue(validator(refused).isValid(new Dates("2020-01-01", "2020-01-02")));
		assertFalse(validator(allowed).isValid(new Dates("2020-01-02", "2020-01-01")));
		assertTrue(validator(refused).isValid(new Dates("2020-01-02", "2020-13-01")), "an unreadable date is left to its own rule");

		LocalDate today = LocalDate.now();
		// The isAllowedToday flags decide only the case of today itself; the adjacent day passes
		// either way.
		assertTrue(rule("afterOrToday").isValid(today.toString()));
		assertFalse(rule("after").isValid(today.toString()));
		assertTrue(rule("after").isValid(today.plusDays(1).toString()));
		assertTrue(rule("beforeOrToday").isValid(today.toString()));
		assertFalse(rule("before").isValid(today.toString()));
		assertTrue(rule("before").isValid(today.minusDays(1).toString()));

		RestrictDate tenDays = TenDaysTodayRefused.class.getAnnotation(RestrictDate.class);
		// Here ten days ahead fails and nine passes, so the end must stay under number days from
		// today.
		assertFalse(validator(tenDays).isValid(new Dates(null, today.plusDays(10).toString())), "a missing start is today");
		assertTrue(validator(tenDays).isValid(new Dates(null, today.plusDays(9).toString())));
	}

	@Test
	void juminNeedsItsCheckDigitAndARealBirthDate() throws Exception {
		ConnectorValidator<Annotation, Object> jumin = rule("jumin");
		// Worked check digit for 9001011234568: weights 2 to 9 then 2 to 5 over the first twelve
		// digits give 18+0+0+5+0+7+8+18+6+12+20+30 = 124. Then 124 mod 11 = 3, and 11 - 3 = 8, its
		// last digit.
		assertTrue(jumin.isValid("9001011234568"));
		assertTrue(jumin.isValid("900101-1234568"));
		assertTrue(jumin.isValid("0001013000008"), "3 in the seventh place: born in the 2000s");
		// Here the sum is 165, which is 0 mod 11, so 11 - 0 = 11 wraps to 1. In the next value the
		// twelfth digit 0 lowers the sum to 155, remainder 1, so 10 wraps to 0.
		assertTrue(jumin.isValid("8505051234521"), "remainder 0 gives check digit 1");
		assertTrue(jumin.isValid("8505051234500"), "remainder 1 gives check digit 0");
		assertFalse(jumin.isValid("9001011234567"));
		// The separator may only be a hyphen, and only after the sixth digit.
		assertFalse(jumin.isValid("900101 1234568"));
		assertFalse(jumin.isValid("900101-12345-8"));
		assertFalse(jumin.isValid("9002301234567"), "30 February");
	}

	@Test
	void alphaNumericFirstDigitAndCounts() throws Exception {
		assertFalse(rule("noFirstDigit").isValid("1ab2"));
		assertTrue(rule("noFirstDigit").isValid("a1b2"));
		// minRequiredNumericCharacters 2 counts digits anywhere, not only in a row.
		assertFalse(rule("noFirstDigit").isValid("ab2"), "two digits needed");
		assertTrue(rule("firstDigit").isValid("1ab"));
		assertFalse(rule("firstDigit").isValid("1a-b"), "only letters and digits");
		assertFalse(rule("firstDigit").isValid("가나12345"), "only ASCII letters");
		// Full-width digits are refused, even though they are digits in Unicode.
		assertFalse(rule("noFirstDigit").isValid("ab１２"), "only ASCII digits");
	}

	@Test
	void passwordModesNeedTheirLengthAndKindsOfCharacters() throws Exception {
		// TwoWays needs at least ten characters of two kinds.
		assertTrue(rule("twoWays").isValid("abcdefgh12"));
		assertFalse(rule("twoWays").isValid("abcdefg12"), "nine characters");
		assertFalse(rule("twoWays").isValid("abcdefghij"), "one kind");
		// Upper and lower case count as separate kinds: Abcdefg1 has three kinds, abcdefg1 only
		// two.
		assertTrue(rule("threeWays").isValid("Abcdefg1"));
		// ThreeWays allows 8 to 16 characters.
		assertTrue(rule("threeWays").isValid("abcdef1!Abcdef1!"), "sixteen characters");
		assertFalse(rule("threeWays").isValid("abcdef1!Abcdef1!x"), "seventeen characters");
		assertFalse(rule("threeWays").isValid("Abcdef1"), "seven characters");
		assertFalse(rule("threeWays").isValid("abcdefg1"), "two kinds");
	}
}
