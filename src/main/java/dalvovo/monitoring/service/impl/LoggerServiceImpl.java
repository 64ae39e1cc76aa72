/*
 * Spring service bean named loggerService that implements LoggerService by passing each call
 * straight to LoggerData, with no checks or conversion of its own.
 */
package dalvovo.monitoring.service.impl;

import dalvovo.common.model.UserLogModel;
import dalvovo.monitoring.data.LoggerData;
import dalvovo.monitoring.model.UserLogSearchModel;
import dalvovo.monitoring.service.LoggerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level REQUIRED propagation makes each public method join the caller's transaction or open
 * a new one, so the insert and the reads follow the caller's commit or rollback.
 */
@Service("loggerService")
@Transactional(propagation=Propagation.REQUIRED)
public class LoggerServiceImpl implements LoggerService {

	@Autowired
	private LoggerData loggerData;
	
	@Override
	public void insert(UserLogModel model) {
		loggerData.insert(model);
	}

	@Override
	public List<UserLogModel> GetList(UserLogSearchModel model) throws Exception{
		return loggerData.getList(model);
	}
	
	@Override
	public List<String> GetActionNameList() throws Exception{
		return loggerData.getActionNameList();
	}
}
