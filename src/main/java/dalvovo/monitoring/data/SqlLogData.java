/*
 * Inserts and lists monitoring event logs through MyBatis, reading the namespace prefix from the
 * message key global.sqlmapNamespace.monitoring before each statement.
 */
package dalvovo.monitoring.data;

import dalvovo.database.AbstractMybatisMapper;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.model.EventLogModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SqlLogData extends AbstractMybatisMapper {

    @Autowired
    private MessageSourceWrapper messageSourceWrapper;

    /**
     * Overwritten on every call, so it only ever holds the most recently resolved prefix.
     */
    private String sqlNamespace = "";

    public int insert(EventLogModel model) {
        sqlNamespace = messageSourceWrapper.getMessage("global.sqlmapNamespace.monitoring");
        return insert(sqlNamespace+"Insert", model);
    }

    public List<EventLogModel> getList() throws Exception {
        sqlNamespace = messageSourceWrapper.getMessage("global.sqlmapNamespace.monitoring");
        return selectList(sqlNamespace+"GetList");
    }
}
