package dalvovo.message;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

/**
 * Property placeholder configurer that expands classpath patterns into property files and merges
 * them itself in location order.
 */
public class CustomPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {


    private final ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
    /**
     * Accumulates across calls and is never cleared, so calling setResourcePath twice registers
     * the same resources again.
     */
    private final List<Resource> locations = new ArrayList<Resource>();

    /**
     * Resolves the given resource patterns and registers the matches as locations.
     *
     * @param resourcePath
     */
    public void setResourcePath(String[] resourcePath) {
        // A pattern that fails with IOException adds nothing and the rest are still processed. A
        // null array throws NullPointerException.
        for (int i = 0; i < resourcePath.length; i++) {
            try {
                String resourceName = resourcePath[i];
                getResources(locations, resourceName);

            } catch (IOException ioe) {
                // ignore
            }
        }
        // loadProperties below reads this same list, so the array passed here only reports the
        // locations to the parent.
        setLocations(locations.toArray(new Resource[locations.size()]));
    }

    /**
     * Each file is read into its own Properties and then copied into props, so for a key defined
     * twice the last location read wins, unless that location is a "dalvovo" file.
     */
    protected void loadProperties(Properties props) throws IOException {
        if (locations != null) {
            for (Resource location : locations) {
                if (logger.isInfoEnabled()) {
                    logger.info("Loading properties file from " + location);
                }
                try {
                    Properties newProps = new Properties();
                    PropertiesPersister persister = new DefaultPropertiesPersister();
                    setProperties(newProps, location,persister);
                    Enumeration<Object> keys = newProps.keys();
                    while(keys.hasMoreElements()) {
                        String key =(String) keys.nextElement();
                        // A file outside "dalvovo" replaces a key read before; a "dalvovo" file
                        // keeps the value already there.
                        if( props.containsKey(key) && location.getURI().toString().indexOf("dalvovo") < 0) {
                            props.remove(key);
                        }
                        if( !props.containsKey(key) ) {
                            props.put(key, newProps.getProperty(key));
                        }
                    }
                } catch (IOException ex) {
                    // An unreadable file aborts all loading. Any other failure is only printed,
                    // and that file's keys copied before the failure stay merged.
                    throw ex;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * XML / properties 둘다 처리
     *
     * @param props
     * @param resource
     * @param persister
     * @throws IOException
     */
    private void setProperties(Properties props, Resource resource,PropertiesPersister persister) throws IOException {
        InputStream stream = null;
        try {
            String filename = resource.getFilename();
            // A name ending in ".xml" is read as an XML properties file. Anything else, including
            // a null name, uses the plain key=value format.
            if ( filename != null && filename.endsWith( ".xml" ) ) {
                stream = resource.getInputStream();
                persister.loadFromXml(props, stream);
            } else {
                stream = resource.getInputStream();
                persister.load( props, stream );
            }
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Collects property resources below /classes/, descending into directories
     * and skipping "context" files and names containing "_".
     */
    private void getResources(List<Resource> baseNames, String resourceName) throws IOException {
        Resource[] resources = this.resourcePatternResolver.getResources(resourceName.trim());
        for (int j = 0; j < resources.length; j++) {
            Resource resource = resources[j];
            String uri = resource.getURI().toString();
            String url = resource.getURI().toString();
            // Only resources below a "/classes/" folder are read; others, such as entries of a
            // dependency jar, are skipped.
            if (url.indexOf("/classes/") < 0) {
                continue;
            }
            url = url.substring(url.indexOf("/classes/"));


            if ( url.indexOf(".") < 0 ){
                getResources(baseNames, resource.getURI().toString() + "*");
            } else if (url.indexOf("context") >= 0 || url.indexOf("_") > 0) {
                continue;
            } else {
                // File system resources are kept only when ".properties" or "properties.xml"
                // appears after "/classes". Other resource types except ClassPathResource are
                // dropped.
                if (resource instanceof FileSystemResource) {
                    if( StringUtils.substringBetween(uri, "/classes", ".properties") != null ) {
                        baseNames.add(resource);
                    } else if( StringUtils.substringBetween(uri, "/classes", "properties.xml") != null ) {
                        baseNames.add(resource);
                    }
                } else if ( resource instanceof ClassPathResource && StringUtils.substringBefore(uri, ".properties") != null ) {
                    baseNames.add(resource);
                }
            }
        }
    }

}
