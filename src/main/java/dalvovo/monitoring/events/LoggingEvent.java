package dalvovo.monitoring.events;

import dalvovo.monitoring.model.EventType;

import org.apache.commons.lang3.text.StrBuilder;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * ClassName : LoggingEvent.java <br/>
 * 로깅 이벤트와 관련된 클래스
 *
 */
@Component
public class LoggingEvent extends CustomBaseEvent {
	private String localIp;
	private String protocol;

	/**
	 * localIp and protocol stay null, and the message then shows "null" for both.
	 */
	public LoggingEvent() {
		super();

		this.eventType = EventType.Information;
	}

	/**
	 * @param otherMessage
	 * @param userName
	 */
	public LoggingEvent(String otherMessage, String userName) {
		super(otherMessage, userName);

		// currentRequestAttributes throws when no request is bound to the current thread. This
		// constructor only works inside request handling.
		ServletRequestAttributes servletRequestAttribute = (ServletRequestAttributes) RequestContextHolder
				.currentRequestAttributes();

		// This is the server's local address for the request, not the client's.
		this.localIp = servletRequestAttribute.getRequest().getLocalAddr();
		this.protocol = servletRequestAttribute.getRequest().getProtocol();
		this.eventType = EventType.Information;
	}

	/**
	 * localIp
	 * 
	 * @return the localIp
	 */
	public String getLocalIp() {
		return localIp;
	}

	/**
	 * localIp
	 * 
	 * @param localIp
	 *            the localIp to set
	 */
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	/**
	 * protocol
	 * 
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * protocol
	 * 
	 * @param protocol
	 *            the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * 공통적으로 사용하는 메시지 생성
	 */
	@Override
	protected String createMessage() {
		StrBuilder sb = new StrBuilder();

		String lineSeparator = System.lineSeparator();

		// The text is built from the fields on the first getMessage and then cached. Later setters
		// do not change it.
		sb.append("========= 로그 이벤트 테스트중...").append(lineSeparator);
		sb.append("IP : " + this.localIp).append(lineSeparator);
		sb.append("PROTOCOL : " + this.protocol).append(lineSeparator);

		return sb.toString();
	}
}
