/*
 * Stores user log records and reads them back, filtered by a search model, or as a list of action
 * names.
 */
package dalvovo.monitoring.service;

import dalvovo.common.model.UserLogModel;
import dalvovo.monitoring.model.UserLogSearchModel;

import java.util.List;

public interface LoggerService {
	public void insert(UserLogModel model);
	public List<UserLogModel> GetList(UserLogSearchModel model)throws Exception;
	public List<String> GetActionNameList()throws Exception;
}
