/*
 * Spring service bean that implements SqlLogService by delegating insert and select to SqlLogData,
 * each inside a REQUIRED transaction.
 */
package dalvovo.monitoring.service.impl;

import dalvovo.monitoring.data.SqlLogData;
import dalvovo.monitoring.model.EventLogModel;
import dalvovo.monitoring.service.SqlLogService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * CustomSqlLogProvider fetches this bean by the name "sqlLogService", so renaming it breaks that
 * lookup.
 */
@Service("sqlLogService")
@Transactional(propagation=Propagation.REQUIRED)
public class SqlLogServiceImpl implements SqlLogService {

	@Autowired
	private SqlLogData sqlLogData;
	
	@Override
	public void insert(EventLogModel model) {
		sqlLogData.insert(model);
	}

	@Override
	public List<EventLogModel> select() throws Exception {
		return sqlLogData.getList();
	}

}
