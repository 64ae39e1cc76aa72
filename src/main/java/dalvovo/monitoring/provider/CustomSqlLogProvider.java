/*
 * Turns each CustomBaseEvent into an EventLogModel and hands it to the SqlLogService bean for
 * insertion; initialize does nothing, so no setup is needed before process.
 */
package dalvovo.monitoring.provider;

import dalvovo.monitoring.data.SqlLogData;
import dalvovo.monitoring.events.CustomBaseEvent;
import dalvovo.monitoring.model.EventLogModel;
import dalvovo.monitoring.service.SqlLogService;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;

public class CustomSqlLogProvider  extends CustomEventProvider{

	@Autowired
	private SqlLogService sqlLogService;
	
	private SqlLogData sqlLogData;
	
	@Override
	public void process(CustomBaseEvent baseEvent) throws IOException {
		EventLogModel logModel = new EventLogModel();
		logModel.setUserId(baseEvent.getUserName());
		// Stores Date.toString() text in the default time zone, not a fixed date pattern.
		logModel.setCreatDt(Calendar.getInstance(Locale.getDefault()).getTime().toString());
		logModel.setEventNm(baseEvent.getEventName());
		logModel.setEventTy(baseEvent.getEventType().name());
		logModel.setMssage(baseEvent.getMessage());
		logModel.setEventCode("");//TODO EventCode는 아직 사용하지 않음.
		
		// Looked up by bean name on every call instead of through the autowired field; the name
		// must match the @Service name on SqlLogServiceImpl or the lookup fails.
		SqlLogService sqlLogService = (SqlLogService)DynamicBeanProvider.getBean("sqlLogService"); 
		sqlLogService.insert(logModel);
	}
	
	@Override
	public void initialize() throws Exception {}
}
