package syviZa.model;

import dalvovo.validation.annotation.AfterToday;
import dalvovo.validation.annotation.AlphaNumeric;
import dalvovo.validation.annotation.CustomDataType;
import dalvovo.validation.annotation.DateCompare;
import dalvovo.validation.annotation.DisplayElement;
import dalvovo.validation.annotation.DisplayName;
import dalvovo.validation.annotation.MaxLength;
import dalvovo.validation.annotation.MaxNumber;
import dalvovo.validation.annotation.MinLength;
import dalvovo.validation.annotation.MinNumber;
import dalvovo.validation.annotation.Password;
import dalvovo.validation.annotation.RangeLength;
import dalvovo.validation.annotation.RangeNubmeric;
import dalvovo.validation.annotation.Required;
import dalvovo.validation.annotation.RestrictDate;
import dalvovo.validation.annotation.StringCompare;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok builds getters, setters, toString, equals and hashCode from every field, so any new field
 * joins all of them.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode

//시작날짜와 종료날짜 그리고 시작날짜1 와 종료날짜1 을 비교 한다.
@DateCompare.List({
        // The class-level checks find their fields through these name strings, so renaming
        // startDate, endDate, startDate1, endDate1, firstString, secondString, restrictStartDate
        // or restrictEndDate must be matched here. isAllowedEqual = true lets a start date equal
        // its end date.
        @DateCompare(startPropertyName = "startDate", endPropertyName = "endDate",isAllowedEqual = true),
        @DateCompare(startPropertyName = "startDate1", endPropertyName = "endDate1",isAllowedEqual = true)
})

//오늘 날짜를 기준으로 지정한 범위 시작날짜와 종료날짜 가 기준 범위 안에 있는 지 확인한다.
@RestrictDate(startPropertyName = "restrictStartDate"
        ,endPropertyName = "restrictEndDate"
        ,isAllowedToday = true
        , restrictType = RestrictDate.RestrictionType.Day
        , number = 10
)

@StringCompare(firstPropretyName = "firstString", secondPropertyName = "secondString")
public class DalvovoValidatorModel {
    //필수 입력
    @Required(message = " 필수로 넣어야 해요.")
    @DisplayElement ( "hiddenValue" )
    private String requiredProperty = null;


    //오늘 이후 날짜만 입력 가능하도록 검사
    @DisplayName ( value = "예약일의" )
    @AfterToday (isAllowedToday = false)
    @CustomDataType(type = CustomDataType.DataType.Date10)
    private String afterTodayProperty = null;

    //최소 5개 이상은 숫자 여야 하고 첫글짜는 숫자 로는 시작하면 안된다.
    @AlphaNumeric (isAllowedFirstDigit = false, minRequiredNumericCharacters = 5)
    private String alphaNumericProporty = null;

    //숫자 만 입력 가능하도록 검사
    @CustomDataType (type = CustomDataType.DataType.Number)
    private String numberDataTypeProperty = null;

    //정수 만 입력 가능하도록 검사
    @CustomDataType (type = CustomDataType.DataType.Digits)
    private String digitsDataTypeProperty = null;

    //날짜 형식이 유효한지 검사를 한다
    @DisplayName ( value = "날짜의" )
    @CustomDataType (type = CustomDataType.DataType.Date10)
    private String date10DataTypeProperty = null;

    //이메일 주소 유효성 검사
    @CustomDataType (type = CustomDataType.DataType.Email)
    private String emailDataTypeProperty;

    //유효한 전화번호 인지 검사
    @CustomDataType (type = CustomDataType.DataType.TelNumber1)
    private String telNumber1DataTypeProperty = null;

    // These date pairs carry no field-level checks of their own. They are checked only by the
    // @DateCompare entries on the class.
    @DisplayName(value = "시작날짜")
    private String startDate = null;
    @DisplayName(value = "종료날짜")
    private String endDate = null;

    @DisplayName(value = "시작날짜")
    private String startDate1 = null;
    @DisplayName(value = "종료날짜")
    private String endDate1 = null;

    //유효한 주민번호 인지 검사
    @CustomDataType(type = CustomDataType.DataType.Jumin)
    private String juminDataTypeProperty = null;

    //문자열 최대 길이 8자로 제한
    @MaxLength (max = 8)
    private String maxLengthProperty = null;

    //최소 두자 이상 제한
    @MinLength (min=2)
    private String minLengthProperty = null;

    //최소 2자 최대 8자로 문자열 길이 제한을 둲다.
    @RangeLength(min=2, max=8)
    private String rangeLengthProperty = null;

    //최대값이 100이하 로 제한 둔다
    @MaxNumber(max = 100)
    private String maxNubmericProperty = null;

    //최소값이 30이상 으로 제한 둔다
    @MinNumber(min = 30 )
    private String minNubmericProperty = null;

    //최소값 20 최대값 111이하로 제한 둔다.
    @RangeNubmeric(max = 111, min = 20)
    private String rangeNubmericProperty = null;

    // These two values are checked only by @StringCompare on the class, which finds them by name.
    @DisplayName(value = "첫번째값")
    private String firstString = null;
    @DisplayName(value = "두번째값")
    private String secondString = null;


    // These two fields are checked by @RestrictDate on the class, with number = 10 in Day units
    // and today allowed.
    @DisplayName (value = "시작날짜")
    private String restrictStartDate = null;
    @DisplayName (value = "종료날짜")
    private String restrictEndDate = null;

    //비밀번호로 하용 가능한지 유효성 검사
    @Password( modeType = Password.PasswordModeType.ThreeWays)
    private String passwordProperty = null;

}
