/*
 * Gives subclasses insert, update and selectList calls that run MyBatis mapped statements by their
 * id, all through one SqlSessionTemplate built from the autowired SqlSessionFactory.
 */
package dalvovo.database;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the data classes: runs mapped statements by id over the SqlSessionFactory bean.
 */
public abstract class AbstractMybatisMapper {

	private SqlSessionTemplate sqlSession;

	/**
	 * Spring calls this setter while wiring the bean; until then sqlSession is null and every
	 * helper throws NullPointerException.
	 */
	@Autowired
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		this.sqlSession = new SqlSessionTemplate(sqlSessionFactory);
	}

	protected int insert(String statement, Object parameter) {
		// Returns the number of affected rows as MyBatis reports it.
		return sqlSession.insert(statement, parameter);
	}

	protected int update(String statement, Object parameter) {
		return sqlSession.update(statement, parameter);
	}

	protected <E> List<E> selectList(String statement) {
		return sqlSession.selectList(statement);
	}

	protected <E> List<E> selectList(String statement, Object parameter) {
		return sqlSession.selectList(statement, parameter);
	}
}
