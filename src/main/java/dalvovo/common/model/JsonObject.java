package dalvovo.common.model;

/**
 * JSON 형식으로 응답을 전달하기 위해 사용하는 데이타 모델(Model) 입니다.
 */
public class JsonObject {

	/*
	   IsSucceed: 요청 처리에 성공 했는지 여부
	   Message: 화면에 표시할 메시지
	   Notification : 알림창(Notification)에 표시할 메시지
	   RedirectUrl : 리다이렉트 할때 URL
	   Data : JSON 에 표시하길 원하는 객체
	*/

    public boolean IsSucceed;
    public String Message;
    public String Notification;
    public String Title;
    public String RedirectUrl;
    public Object Data;

    @Override
    public String toString() {
        return "JsonObject(" +
                "IsSucceed=" + IsSucceed +
                ", Message=" + Message +
                ", Notification=" + Notification +
                ", Title=" + Title +
                ", RedirectUrl=" + RedirectUrl +
                ", Data=" + Data +
                ", DataType=" + DataType +
                ")";
    }

    /**
     * Defaults to Object, so callers only set it when Data is of the JSON kind. Although it is
     * declared after toString, toString still prints it.
     */
    public DataType DataType = dalvovo.common.model.DataType.Object;
}
