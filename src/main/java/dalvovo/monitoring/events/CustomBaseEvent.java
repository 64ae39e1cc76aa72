package dalvovo.monitoring.events;

import dalvovo.configurations.ConfigurationHelper;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.EventMapper;
import dalvovo.monitoring.model.EventType;
import dalvovo.monitoring.provider.CustomEventProvider;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * ClassName : CustomBaseEvent.java <br/>
 *
 */
public abstract class CustomBaseEvent {

	// 현재 이벤트에 매핑된 사용자Provider 목록 (이벤트 발생 시마다 다시 구성됨)
	static private List<CustomEventProvider> customEventProviders;

	protected String userName;
	protected String message;
	protected String otherMessage;
	protected String eventName;
	/**
	 * Defaults to Information. Each subclass shown here sets its own type in every constructor.
	 */
	protected EventType eventType = EventType.Information;

	public CustomBaseEvent() {

	}

	public CustomBaseEvent(String otherMessage, String userName) {
		this.userName = userName;
		this.otherMessage = otherMessage;
	}

	/**
	 * customEventProviders 쓰기.
	 * 
	 * @param customEventProviders
	 *            customEventProviders to write
	 */
	public static void setCustomEventProviders(List<CustomEventProvider> customEventProviders) {
		// The list is static and shared by all events. Each raise clears and refills it in place,
		// so a list passed here is emptied on the next raise.
		CustomBaseEvent.customEventProviders = customEventProviders;
	}

	/**
	 * userName
	 * 
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * userName
	 * 
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * eventName
	 * 
	 * @return the eventName
	 */
	public String getEventName() {
		// Always returns the runtime class's simple name. The eventName field written by
		// setEventName is never read here.
		return this.getClass().getSimpleName();
	}

	/**
	 * eventName
	 * 
	 * @param eventName
	 *            the eventName to set
	 */
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * 기본 메시지와 사용자 정의 메시지를 합쳐 반환
	 * 
	 * @return the message
	 */
	public String getMessage() {
		String tempMessage = "";
		// The generated message is cached in the field, so createMessage runs at most once per
		// instance while message stays non-empty. A value given to setMessage takes its place.
		if (StringUtils.isEmpty(message)) {
			message = this.createMessage();
		}

		if (StringUtils.isEmpty(otherMessage)) {
			tempMessage = message;
		} else {
			// A custom message comes first under a banner line, then a blank line, then the base
			// message.
			tempMessage = "######--------사용자정의 메시지---------#####" + System.lineSeparator() + otherMessage + System.lineSeparator()
					+ System.lineSeparator() + message;
		}

		return tempMessage;
	}

	/**
	 * message
	 * 
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * otherMessage
	 * 
	 * @return the otherMessage
	 */
	public String getOtherMessage() {
		return otherMessage;
	}

	/**
	 * otherMessage
	 * 
	 * @param otherMessage
	 *            the otherMessage to set
	 */
	public void setOtherMessage(String otherMessage) {
		this.otherMessage = otherMessage;
	}

	/**
	 * @return the eventType
	 */
	public EventType getEventType() {
		return eventType;
	}

	/**
	 * @param eventType
	 *            the eventType to set
	 */
	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * 공통적으로 사용하는 메시지 생성
	 */
	protected abstract String createMessage();

	/**
	 * 이벤트를 발생
	 * 
	 * @throws Exception
	 */
	public void raise() throws Exception {
		this.raise(this);
	}

	/**
	 * 이벤트를 발생
	 * 
	 * @throws Exception
	 */
	public void raise(CustomBaseEvent baseEvent) throws Exception {
		MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
		ConfigurationHelper configurationHelper = (ConfigurationHelper) DynamicBeanProvider.getBean("configurationHelper");

		// In DEBUG build mode the message only goes to standard output. The monitoring flag is not
		// read and no provider runs.
		if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
			System.out.println("------------- Monitoring Message Start -------------");
			System.out.println(baseEvent.getMessage());
			System.out.println("------------- Monitoring Message End   -------------");
		} else {
			if (configurationHelper.monitoringSection().getAttributeValue("enabled").equals("true")) {
				// Rebuild the provider list for this event's class before dispatching, so
				// providers from an earlier event are not reused. The list is shared, so one
				// event at a time rebuilds and walks it.
				synchronized (CustomBaseEvent.class) {
					loadCurrentProviders(baseEvent);

					for (CustomEventProvider provider : customEventProviders) {
						provider.process(baseEvent);
					}
				}
			}
		}
	}

	/**
	 * 이벤트 클래스에 매핑된 사용자Provider들로 customEventProviders를 다시 구성
	 * 
	 * @throws Exception
	 */
	private void loadCurrentProviders(CustomBaseEvent baseEvent) throws Exception {
		// The first call creates the list. Later calls clear the existing one, including any list
		// given to setCustomEventProviders.
		if (customEventProviders == null) {
			customEventProviders = new ArrayList<CustomEventProvider>();
		} else {
			customEventProviders.clear();
		}

		Map<String, List<String>> eventMaps = EventMapper.getEventMaps();
		String eventName = null;

		Iterator<String> iterator = eventMaps.keySet().iterator();
		while (iterator.hasNext()) {
			eventName = iterator.next();

			// This matches the fully qualified class name, unlike getEventName's simple name. A
			// subclass of a mapped event does not match.
			if (baseEvent.getClass().getName().equals(eventName)) {
				List<String> providers = eventMaps.get(eventName);

				// 해당 이벤트에 속한 사용자Provider들을 인스턴스화 시킴
				for (String providerType : providers) {
					// Every raise makes fresh instances by reflection, so each provider class
					// needs an accessible no-arg constructor. A failure here or in initialize
					// propagates out of raise.
					CustomEventProvider provider = (CustomEventProvider) Class.forName(providerType).newInstance();
					provider.initialize();
					customEventProviders.add(provider);
				}
			}
		}
	}
}
