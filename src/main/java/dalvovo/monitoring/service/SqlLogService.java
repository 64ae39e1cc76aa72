/*
 * Stores event log records and returns the stored records through select.
 */
package dalvovo.monitoring.service;

import dalvovo.monitoring.model.EventLogModel;

import java.util.List;

public interface SqlLogService {
	public void insert(EventLogModel model);
	public List<EventLogModel> select() throws Exception;
}
