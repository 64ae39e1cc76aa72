/*
 * Base for event sinks: a subclass loads its settings in initialize and handles each
 * CustomBaseEvent in process, and any instance can hold a list of configuration values.
 */
package dalvovo.monitoring.provider;

import dalvovo.monitoring.events.CustomBaseEvent;

import java.io.IOException;
import java.util.List;

public abstract class CustomEventProvider {

	private List<?> providerConfigure;
	
	
	public List<?> getProviderConfigure() {
		return providerConfigure;
	}

	public void setProviderConfigure(List<?> providerConfigure) {
		this.providerConfigure = providerConfigure;
	}


	// CustomBaseEvent 발생 시 호출
     public abstract void process(CustomBaseEvent baseEvent) throws IOException;

     // Provider 초기화
     public abstract void initialize() throws Exception;
}
