/*
 * Turns a web request failure into a text report for the monitoring events of the base class. Each
 * constructor stores the throwable and request and sets the event type to Error. When the base
 * getMessage finds no message yet, it calls createMessage, which writes a timestamp, user, failing
 * method, query string, URI and stack trace, then the request parameters, headers, session and
 * cookies.
 */
package dalvovo.monitoring.events;

import dalvovo.monitoring.model.EventType;
import dalvovo.utility.SessionCookieUtil;
import dalvovo.utility.format.DateUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.text.StrBuilder;
import org.springframework.stereotype.Component;

/**
 * ClassName : CustomWebErrorEvent.java <br/>
 *
 */
@Component
public class CustomWebErrorEvent extends CustomBaseEvent {

	/**
	 * createMessage reads this on every build, so it must be non-null and have at least one stack
	 * frame before getMessage is first called.
	 */
	private Throwable throwable;
	private HttpServletRequest request;

	/**
	 * Leaves throwable and request null, so both must be set before a message is built.
	 */
	public CustomWebErrorEvent() {
		this.eventType = EventType.Error;
	}

	public CustomWebErrorEvent(Throwable throwable, HttpServletRequest request) {
		// A null otherMessage makes getMessage return the report alone, without the user-defined
		// message header.
		super(null, null);
		this.eventType = EventType.Error;
		this.throwable = throwable;
		this.request = request;

	}

	public CustomWebErrorEvent(Throwable throwable, HttpServletRequest request, String otherMessage) {
		super(otherMessage, null);

		this.eventType = EventType.Error;

		this.throwable = throwable;
		this.request = request;

	}

	public CustomWebErrorEvent(Throwable throwable, HttpServletRequest request, String otherMessage, String userName) {
		super(otherMessage, userName);

		this.eventType = EventType.Error;

		this.throwable = throwable;
		this.request = request;
	}

	/**
	 * throwable
	 * 
	 * @return the throwable
	 */
	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * throwable
	 * 
	 * @param throwable
	 *            the throwable to set
	 */
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * 공통적으로 사용하는 메시지 생성
	 */
	@Override
	protected String createMessage() {
		StrBuilder sb = new StrBuilder();

		// 스택 트레이스를 문자열로 받아 둠
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		this.getThrowable().printStackTrace(pw);

		sb.appendln("===== " + DateUtil.nowToString("yyyy-MM-dd HH:mm:ss,SSS") + "    ERROR OCCURED!!!!");
		sb.appendln("-- User ID : " + getUserName());
		// Index 0 is the frame where the throwable was created, so its method and class name the
		// failing code.
		sb.appendln("-- Method Name : " + this.getThrowable().getStackTrace()[0].getMethodName());
		sb.appendln("-- Querystring : " + request.getQueryString());
		sb.appendln("-- URI : " + request.getRequestURI());
		sb.appendln("--------------------------- EXCEPTION         INFO ---------------------------");
		sb.appendln("-- Event Type : " + this.getThrowable().getStackTrace()[0].getClassName());
		sb.appendln("-- Message : " + this.getThrowable().getMessage());
		sb.appendln("-- StackTrace : " + sw);

		sb.appendln("--------------------------- REQUEST VARIABLES INFO ---------------------------");
		// Each section is guarded on its own, so a helper that throws drops only its section and
		// the rest of the report is still built.
		try {
			sb.append(SessionCookieUtil.getParameterValuesString(request.getParameterMap()));
		} catch (Exception e) {

		}
		sb.append("--------------------------- REQUEST HEADER    INFO ---------------------------");
		try {
			sb.append(SessionCookieUtil.getHeaderString(request, request.getHeaderNames()));
		} catch (Exception e) {

		}
		sb.append("--------------------------- REQUEST SESSION   INFO ---------------------------");
		try {
			sb.append(SessionCookieUtil.getSessionValuesString(request));
		} catch (Exception e) {

		}
		sb.append("--------------------------- COOKIE            INFO ---------------------------");
		try {
			sb.append(SessionCookieUtil.getCookieValuesString(request.getCookies()));
		} catch (Exception e) {

		}

		return sb.toString();
	}
}
