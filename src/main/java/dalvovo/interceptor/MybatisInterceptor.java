/*
 * A MyBatis plugin around Executor.query and update. It builds a readable copy of each statement's
 * SQL by filling every '?' in order with a quoted parameter value. When global.buildMode is DEBUG,
 * it logs that SQL along with the first result row and the row count. After execution, it decrypts
 * the registered fields of the returned objects in place. Beans are looked up per call through
 * DynamicBeanProvider.
 */
package dalvovo.interceptor;

import dalvovo.message.MessageSourceWrapper;
import dalvovo.security.CryptoMember;
import dalvovo.security.CryptoMemberList;
import dalvovo.security.SecuUtility;
import dalvovo.utility.bean.BeanUtils;
import dalvovo.utility.bean.DynamicBeanProvider;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.text.StrBuilder;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mybatis 인테셉터 클래스 query문이 실행될때 query문을 기록하고 출력하며,
 * 조회 결과의 암호화 대상 필드를 복호화한다.
 */
@Intercepts({
        // The query signature has four arguments and update has two, so the length of args later
        // tells the two apart.
        @Signature(type = Executor.class, method = "query", args = {
                MappedStatement.class, Object.class, RowBounds.class,
                ResultHandler.class }),
        @Signature(type = Executor.class, method = "update", args = {
                MappedStatement.class, Object.class }),
       })
// 쿼리문과 결과값을 출력하는 인터셉터
public class MybatisInterceptor implements Interceptor {
    private final static Logger log = LoggerFactory
            .getLogger(MybatisInterceptor.class);

    @SuppressWarnings("unchecked")
    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // invocation.getArgs(): 메서드의 매개변수 받기
        Object[] args = invocation.getArgs();
        // 0번째 인자값은 MappedStatement 이다.
        MappedStatement ms = (MappedStatement) args[0];
        // May be a Map, as MyBatis builds for collection and array arguments under the keys
        // "collection" and "array", or a bean.
        Object parameter = args[1];
        BoundSql boundSql = ms.getBoundSql(parameter); // query문
        // This copy is used only for logging; the executed statement still uses the original
        // BoundSql through invocation.proceed.
        StrBuilder sql = new StrBuilder(boundSql.getSql());

        // 메시지 리소스 읽기
        MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider
                .getBean("messageSourceWrapper");

        StrBuilder sb = new StrBuilder();

        // Substitution runs on every call, even when the debug log is off.
        if (args[1] instanceof Map) {
            @SuppressWarnings("rawtypes")
            Map<String, List> params = (Map<String, List>) args[1];

            if (params.containsKey("collection")) {
                // Only String elements are substituted; elements of other types are skipped.
                List<?> list = params.get("collection");
                for (Object param : list) {
                    if (param instanceof String) {
                        // Each replacement takes the leftmost remaining '?'. Example: "a = ? AND b
                        // = ?" with values 1 and x becomes "a = '1' AND b = 'x'".
                        int index = sql.indexOf("?");
                        sql.replace(index, index+1, "'" + param + "'");
                    }
                }
            } else if (params.containsKey("array")) {
                // Array.getLength and Array.get handle both primitive and object arrays.
                int count = Array.getLength(params.get("array"));
                for (int i = 0; i < count; i++) {
                    int index = sql.indexOf("?");
                    sql.replace(index, index+1,
                            "'" + Array.get(params.get("array"), i) + "'");
                }
            } else {
                for (ParameterMapping param : boundSql.getParameterMappings()) {
                    String property = param.getProperty();
                    // Values are looked up by each mapping's property name; a missing key becomes
                    // the text "null" through String.valueOf.
                    String fieldValue = String.valueOf(((Map<?, ?>) args[1]).get(property));
                    int index = sql.indexOf("?");
                    sql.replace(index, index+1, "'" + fieldValue + "'");
                }
            }
        } else {
            for (ParameterMapping param : boundSql.getParameterMappings()) {
                String property = param.getProperty();
                // For a bean parameter, each property is read by name through
                // BeanUtils.getStringValue.
                String fieldValue = BeanUtils.getStringValue(args[1], property);
                int index = sql.indexOf("?");
                sql.replace(index, index+1, "'" + fieldValue + "'");
            }
        }

        // buildMode가 DEBUG일 때 쿼리문을 출력
        if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
            sb.appendln(""); // 구분할라고
            sb.appendln("------------- SQL Start " + ms.getId() + " ----------------------------------------------");
            // Four-space indents become tabs, newline-plus-two-tab prefixes are removed, and
            // replaceBlank then collapses runs of spaces.
            sb.appendln(replaceBlank(sql.toString().replace("    ", "\t").replace("\n\t\t", "\n")));
            sb.appendln("------------- SQL End " + ms.getId() + " ------------------------------------------------");
            log.info(sb.toString());
        }

        // 로컬 캐시에서 꺼낸 조회 결과는 이미 복호화되어 있다.
        Executor executor = (Executor) invocation.getTarget();
        // True only for a four-argument query with no ResultHandler, on a statement that does not
        // flush the cache, whose cache key is already in the executor's local cache. This is
        // computed before proceed, because afterwards the fresh result would be cached too.
        boolean cached = args.length == 4 && args[3] == null && !ms.isFlushCacheRequired()
                && executor.isCached(ms, executor.createCacheKey(ms, parameter, (RowBounds) args[2], boundSql));

        // Mybatis실행 및 결과값을 리턴
        Object proceed = invocation.proceed(); // 메서드실행
        // List results are decrypted element by element; any other non-null result is decrypted as
        // a single object.
        if(!cached && proceed != null && proceed instanceof List) {
            List<?> list = (List<?>) proceed;
            for(int i=0; i<list.size(); i++) {
                this.decryptCryptoMember(list.get(i));
            }
        } else if (!cached && proceed != null) {
            this.decryptCryptoMember(proceed);
        }
        
        
        // buildMode가 DEBUG일 때 쿼리문의 결과값을 출력
        if (messageSourceWrapper.getMessage("global.buildMode").equals("DEBUG")) {
            if (proceed != null && proceed instanceof List) {
                List<?> list = (List<?>) proceed;
                
                // The builder still holds the SQL text logged above, so it is cleared before the
                // result is written.
                sb.clear();

                if(list.size()>0) {
                    sb.appendln("------------- SQL Result Start " + ms.getId() + " ----------------------------------------------");
                    // Only the first row is dumped, followed by the count of all rows.
                    sb.appendln(convertToString(list.get(0)));
                }
                sb.appendln("Row Count : " + list.size());
                sb.appendln("------------- SQL Result End " + ms.getId() + " ------------------------------------------------");
                log.info(sb.toString());
            }
        }      
        
        return proceed;
    }

    // Runs of three spaces shrink recursively, and a final pass turns double spaces into single
    // ones. Example: "a     b" with five spaces becomes "a   b", then "a b".
    private String replaceBlank(String str) {
        if (str.indexOf("   ") > 0) {
            return replaceBlank(str.replace("   ", " "));
        } else {
            return str.replace("  ", " ");
        }
    }

    // Lists name=value pairs for the fields declared by the object's class and its direct
    // superclass only; a null object gives "".
    private String convertToString(Object object) throws IllegalAccessException {

        if (object == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        Field[] fields = object.getClass().getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true); // Private 필드 접근
            sb.append(field.getName() + "=");
            sb.append(field.get(object));
            sb.append(" ");
        }
        
        if(object.getClass().getSuperclass() != null) {
            fields = object.getClass().getSuperclass().getDeclaredFields();
    
            for (Field field : fields) {
                field.setAccessible(true); // Private 필드 접근
                sb.append(field.getName() + "=");
                sb.append(field.get(object));
                sb.append(" ");
            }
        }
        return sb.toString();
    }
    
    // 암호화 대상으로 등록된 필드의 값을 복호화한다.
    private void decryptCryptoMember(Object object) 
            throws Exception {
        // Only fields declared by the runtime class are inspected. Each field registered in
        // CryptoMemberList with a non-null value is cast to String and replaced by its decryptAria
        // result under the master key.
        if(object == null) return;
        Class<?> modelClass = object.getClass();
        Field[] fields;
        if(CryptoMemberList.exists(modelClass)) {
            fields = modelClass.getDeclaredFields();
            for(Field field : fields) {
                CryptoMember member = CryptoMemberList.getItem(modelClass, field.getName());
                if(member != null) {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if(value != null) {
                        field.set(object, 
                                SecuUtility.decryptAria(CryptoMemberList.getCryptoMemberMasterKey(), (String)value));
                    }
                }
            }
        }
    }
    

    @Override
    public Object plugin(Object target) {
        // Plugin.wrap proxies the target only when its type matches a signature in @Intercepts;
        // other targets are returned unwrapped.
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
