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

    /**
     * Overwritten on every call, so each query uses the namespace currently configured.
     */
    private String SQL_NAMESPACE = "";

    public int insert(UserLogModel model) {
        // The statement id is the namespace followed directly by "Insert" with no separator added.
        // A missing key gives null, which produces "nullInsert".
        SQL_NAMESPACE = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return insert(SQL_NAMESPACE+"Insert",model);
    }

    public List<UserLogModel> getList(UserLogSearchModel model) throws Exception {
        SQL_NAMESPACE = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return selectList(SQL_NAMESPACE+"GetList", model);
    }

    public List<String> getActionNameList() throws Exception {
        SQL_NAMESPACE = messageSourceWrapper.getMessage("global.sqlmapNamespace.logger");
        return selectList(SQL_NAMESPACE+"GetActionNameList");
    }
}
