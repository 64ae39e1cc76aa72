/*
 * Spring configuration that builds the application's beans from two settings sources: keys looked
 * up through MessageSourceWrapper (database, MyBatis, locale cookie, template path) and the XML
 * document parsed by ConfigurationHelper (view resolvers, monitoring). The message source and its
 * wrapper are defined here, and the other beans read keys through the autowired wrapper field.
 * dataSource feeds sqlSession, and eventMapper folds the XML monitoring rules into a map from
 * event type to provider types. Because this is a @Configuration class, calls between @Bean
 * methods such as dataSource() or configurationHelper() return the container's single instance
 * rather than building a new one.
 */
package dalvovo.configurations;

import dalvovo.aop.DalvovoCommonAspect;
import dalvovo.interceptor.MybatisInterceptor;
import dalvovo.message.CustomReloadableResourceBundleMessageSource;
import dalvovo.message.MessageSourceWrapper;
import dalvovo.monitoring.EventMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.jdom2.Element;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;
import org.springframework.web.servlet.view.JstlView;
import org.springframework.web.servlet.view.UrlBasedViewResolver;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;
import org.springframework.web.servlet.view.tiles3.TilesConfigurer;
import org.springframework.web.servlet.view.tiles3.TilesView;
import org.springframework.web.servlet.view.tiles3.TilesViewResolver;

@Configuration
@EnableAspectJAutoProxy
public class AppConfiguration {
	/**
	 * Turns the MyBatis location strings into Resources; getResources expands wildcard patterns to
	 * every matching file.
	 */
	private final ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
	
	/**
	 * Receives the bean built by messageSourceWrapper() below; every configuration key lookup in
	 * this class goes through it.
	 */
	@Autowired
	private MessageSourceWrapper messageSourceWrapper;
	
	@Bean
	public DalvovoCommonAspect dalvovoCommonAspect() {
		return new DalvovoCommonAspect();
	}
	
	/**
	 * Picks the pool from db.type: hsql builds an embedded HSQL database and runs the script at
	 * db.location; any other value gets a DBCP pool configured from the db.driverClassName,
	 * db.url, db.userName and db.password keys.
	 */
	@Bean
	public DataSource dataSource() {
		DataSource ds = null;
		// Lower-casing first means HSQL, Hsql and hsql all select the embedded database.
		if (messageSourceWrapper.getMessage("db.type").toLowerCase().equals("hsql")) {
			ds = new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.HSQL).addScript(messageSourceWrapper.getMessage("db.location")).build();
		} else {
			BasicDataSource basicDataSource = new BasicDataSource();
			ds = basicDataSource;
			basicDataSource.setDriverClassName(messageSourceWrapper.getMessage("db.driverClassName"));
			basicDataSource.setUrl(messageSourceWrapper.getMessage("db.url"));
			basicDataSource.setUsername(messageSourceWrapper.getMessage("db.userName"));
			basicDataSource.setPassword(messageSourceWrapper.getMessage("db.password"));
			// MySQL alone gets idle-connection validation: the evictor runs select 1 against idle
			// connections every 72,000,000 ms, which is 20 hours.
			if (messageSourceWrapper.getMessage("db.type").toLowerCase().equals("mysql")) {
				basicDataSource.setValidationQuery("select 1");
				basicDataSource.setTestWhileIdle(true);
				basicDataSource.setTimeBetweenEvictionRunsMillis(72000000);
			}
		}
		return ds;
	}
	
	@Bean
	public SqlSessionFactory sqlSession() throws Exception {
		SqlSessionFactoryBean sqlSessionFactory = new SqlSessionFactoryBean();
		// Inside a @Configuration class this returns the singleton DataSource bean, so the factory
		// shares the pool instead of opening a second one.
		sqlSessionFactory.setDataSource(dataSource());
		sqlSessionFactory.setConfigLocation(resourcePatternResolver.getResource(messageSourceWrapper.getMessage("mybatis.configLocation")));
		sqlSessionFactory.setMapperLocations(resourcePatternResolver.getResources(messageSourceWrapper.getMessage("mybatis.mapperLocations")));
		
		// Every SQL session from this factory passes through MybatisInterceptor as a plugin.
		Interceptor[] plugin = {new MybatisInterceptor()};
		sqlSessionFactory.setPlugins(plugin);
		// getObject builds the factory from the settings above, so a bad config or mapper file
		// makes this bean's creation fail at startup.
		return sqlSessionFactory.getObject();
	}
	
	/**
	 * classpath* searches every classpath root, so all properties files under messages/ and all
	 * XML files under properties/ from any jar are loaded.
	 */
	@Bean
	public CustomReloadableResourceBundleMessageSource messageSource() {
		CustomReloadableResourceBundleMessageSource messageSource = new CustomReloadableResourceBundleMessageSource();
		// List localization
		messageSource.setResourcePath(new String[]{"classpath*:messages/*.properties", "classpath*:properties/*.xml"});
		
		messageSource.setCacheSeconds(60);
		return messageSource;
	}
	
	@Bean
	public MessageSourceWrapper messageSourceWrapper() {
		MessageSourceWrapper messageSourceWrapper = new MessageSourceWrapper();
		// Wraps the messageSource() bean; the resulting wrapper is what the autowired field above
		// receives.
		messageSourceWrapper.setReloadableResourceBundleMessageSource(messageSource());
		return messageSourceWrapper;
	}
	
	@Bean
	public ConfigurationHelper configurationHelper() throws Exception {
		// Parsing happens here once; the constructor also registers crypto members globally, and
		// the later configurationHelper() calls reuse this singleton.
		return new ConfigurationHelper(messageSourceWrapper.getMessage("global.configPath"));
	}
	
	/**
	 * Returns an EventMapper whose maps are never set when the monitoring section is missing or
	 * its enabled attribute is anything but true.
	 */
	@Bean
	public EventMapper eventMapper() throws Exception {
		EventMapper eventMapper = new EventMapper();
		Map<String, List<String>> eventMaps = new HashMap<>();
		Element monitoring = configurationHelper().monitoringSection();
		if (monitoring != null && monitoring.getAttributeValue("enabled").equals("true")) {
			List<Element> rules = monitoring.getChild("rules").getChildren();
			List<Element> providers = monitoring.getChild("providers").getChildren();
			List<Element> eventMappings = monitoring.getChild("eventMappings").getChildren();
			// Each rule joins a provider (rule provider = provider name) with an event mapping
			// (rule eventName = mapping name), and rules missing either match are skipped.
			// Example: rules (mail, err) and (sms, err), mapping err of type ERROR, providers of
			// type Mail and Sms give {ERROR: [Mail, Sms]}.
			for (Element rule : rules) {
				Element provider = getProvider(rule, providers);
				Element eventMapping = getEvent(rule, eventMappings);
				if (provider != null && eventMapping != null) {
					// Groups provider types under the mapping's type; repeated rules add the same
					// provider type again, since the list keeps duplicates.
					if (eventMaps.containsKey(eventMapping.getAttributeValue("type"))) {
						List<String> providerStrings = eventMaps.get(eventMapping.getAttributeValue("type"));
						providerStrings.add(provider.getAttributeValue("type"));
					} else {
						List<String> providerStrings = new ArrayList<>();
						providerStrings.add(provider.getAttributeValue("type"));
						eventMaps.put(eventMapping.getAttributeValue("type"), providerStrings);
					}
				}
			}
			eventMapper.setEventMaps(eventMaps);
		}
		return eventMapper;
	}
	
	/**
	 * Linear scan that returns the first provider whose name matches the rule's provider
	 * attribute, or null so the caller skips the rule.
	 */
	private Element getProvider(Element rule, List<Element> providers) {
		for (Element provider : providers) {
			if (provider.getAttributeValue("name").equals(rule.getAttributeValue("provider"))) {
				return provider;
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getProvider, matching the mapping name against the rule's eventName; the first
	 * match wins on duplicate names.
	 */
	private Element getEvent(Element rule, List<Element> eventMappings) {
		for (Element eventMapping : eventMappings) {
			if (eventMapping.getAttributeValue("name").equals(rule.getAttributeValue("eventName"))) {
				return eventMapping;
			}
		}
		return null;
	}
	
	@Bean
	public TilesConfigurer tilesConfigurer() throws Exception {
		// Reads the definition file path from resolver/tilesViewResolver; checkRefresh makes Tiles
		// recheck those definition files for changes at runtime.
		Element element = configurationHelper().root().getChild("resolver").getChild("tilesViewResolver");
		TilesConfigurer tilesConfigurer = new TilesConfigurer();
		tilesConfigurer.setDefinitions(new String[]{element.getAttributeValue("definitionPath")});
		tilesConfigurer.setCheckRefresh(true);
		return tilesConfigurer;
	}
	
	@Bean
	public TilesViewResolver tilesViewResolver() throws Exception {
		// Unlike the URL and FreeMarker resolvers, this one has no enabled switch and is always
		// created.
		Element element = configurationHelper().root().getChild("resolver").getChild("tilesViewResolver");
		TilesViewResolver tilesViewResolver = new TilesViewResolver();
		tilesViewResolver.setViewClass(TilesView.class);
		// Only view names matching the viewName pattern are handed to Tiles; the others fall
		// through to resolvers with a higher order value.
		tilesViewResolver.setViewNames(new String[]{element.getAttributeValue("viewName")});
		// parseInt throws NumberFormatException on a missing or non-numeric order, which fails
		// bean creation.
		tilesViewResolver.setOrder(Integer.parseInt(element.getAttributeValue("order")));
		return tilesViewResolver;
	}
	
	@Bean
	public UrlBasedViewResolver urlBasedViewResolver() throws Exception {
		// Returns null when disabled. When enabled, a view name is turned into prefix + name +
		// suffix, so prefix /WEB-INF/views/, suffix .jsp and view home give
		// /WEB-INF/views/home.jsp.
		Element element = configurationHelper().root().getChild("resolver").getChild("urlBasedViewResolver");
		if (element.getAttributeValue("enabled").equals("true")) {
			UrlBasedViewResolver urlBasedViewResolver = new UrlBasedViewResolver();
			urlBasedViewResolver.setViewClass(JstlView.class);
			urlBasedViewResolver.setPrefix(element.getAttributeValue("prefix"));
			urlBasedViewResolver.setSuffix(element.getAttributeValue("suffix"));
			urlBasedViewResolver.setOrder(Integer.parseInt(element.getAttributeValue("order")));
			return urlBasedViewResolver;
		}
		return null;
	}
	
	@Bean
	public CommonsMultipartResolver multipartResolver() {
		// Registered under the bean name multipartResolver, the name DispatcherServlet looks up to
		// parse multipart uploads; default limits apply.
		return new CommonsMultipartResolver();
	}
	
	@Bean
	public LocaleResolver localeResolver() {
		// Bean name localeResolver is the one DispatcherServlet looks up; the locale is stored in
		// a cookie named by global.localeCookieName.
		CookieLocaleResolver cookieLocaleResolver = new CookieLocaleResolver();
		cookieLocaleResolver.setCookieName(messageSourceWrapper.getMessage("global.localeCookieName"));
		return cookieLocaleResolver;
	}
	
	@Bean
	public FreeMarkerConfigurer freemarkerClassLoaderConfig() {
		FreeMarkerConfigurer freeMarkerConfigurer = new FreeMarkerConfigurer();
		freeMarkerConfigurer.setTemplateLoaderPath(messageSourceWrapper.getMessage("global.templatePath"));
		freeMarkerConfigurer.setDefaultEncoding("UTF-8");
		
		// UTF-8 is set on the configurer and again in the FreeMarker settings;
		// whitespace_stripping drops the surrounding whitespace on lines that hold only FTL tags.
		Properties properties = new Properties();
		properties.setProperty("default_encoding", "UTF-8");
		properties.setProperty("whitespace_stripping","true");
		freeMarkerConfigurer.setFreemarkerSettings(properties);
		
		return freeMarkerConfigurer;
	}

	@Bean
	public FreeMarkerViewResolver freeMarkerViewResolver() throws Exception {
		// Follows the same enabled/null pattern as urlBasedViewResolver; its order decides where
		// FreeMarker sits relative to Tiles and JSP resolution.
		Element element = configurationHelper().root().getChild("resolver").getChild("freeMarkerViewResolver");
		if (element.getAttributeValue("enabled").equals("true")) {
			FreeMarkerViewResolver freeMarkerViewResolver = new FreeMarkerViewResolver();
			freeMarkerViewResolver.setSuffix(element.getAttributeValue("suffix"));
			freeMarkerViewResolver.setContentType(element.getAttributeValue("contentType"));
			freeMarkerViewResolver.setOrder(Integer.parseInt(element.getAttributeValue("order")));
			return freeMarkerViewResolver;
		}
		return null;
	}

}
