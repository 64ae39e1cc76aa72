/*
 * Runs the user-log MyBatis statements Insert, GetList and GetActionNameList, each under a
 * namespace prefix read from the message key global.sqlmapNamespace.logger just before the call.
 */
package dalvovo.monitoring.data;

import dalvovo.common.model.UserLogModel;
import dalvovo.database.AbstractMybatisMapper;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.model.UserLogSearchModel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class LoggerData  extends AbstractMybatisMapper {

    @Autowired
    private MessageSourceWrapper messageSourceWrapper;

    private String sqlNamespace = "";

    public int insert(UserLogModel model) {
        // The prefix is joined directly to the statement suffix, so any separator must be part of
        // the message value; a missing key yields "nullInsert".
        sqlNamespace = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return insert(sqlNamespace+"Insert",model);
    }

    public List<UserLogModel> getList(UserLogSearchModel model) throws Exception {
        sqlNamespace = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return selectList(sqlNamespace+"GetList", model);
    }

    public List<String> getActionNameList() throws Exception {
        sqlNamespace = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return selectList(sqlNamespace+"GetActionNameList");
    }
}
