/*
 * Turns resource patterns into Spring message basenames and resolves message codes either from the
 * parent's merged properties or file by file. setResourcePath resolves the patterns, getResources
 * derives "classpath:" basenames, and setBasenames stores them both in the parent and in a local
 * array that resolveCodeWithoutArguments walks. setCacheSeconds decides which of the two lookup
 * paths resolveCodeWithoutArguments takes.
 */
package dalvovo.message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

public class CustomReloadableResourceBundleMessageSource extends ReloadableResourceBundleMessageSource {

    private final ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
    private String[] basenames = new String[0];
    /**
     * A negative value selects the merged-properties lookup; it stays -1 until setCacheSeconds is
     * called.
     */
    private long cacheMillis = -1;

    /**
     * @param resourcePath
     */
    public void setResourcePath(String[] resourcePath) {
        List<String> baseNames = new ArrayList<>();
        for (int i = 0; i < resourcePath.length; i++) {
            String resourceName = resourcePath[i];
            try {
                // An IOException from one pattern drops only that pattern; the remaining patterns
                // still contribute basenames.
                getResources(baseNames, resourceName);

            } catch (IOException ioe) {
                // ignore
            }
        }
        setBasenames(baseNames.toArray(new String[baseNames.size()]));
    }

    /**
     * Builds "classpath:" basenames for resources under /messages/ or /properties/,
     * skipping file names containing "_".
     */
    private void getResources(List<String> baseNames, String resourceName) throws IOException {
        Resource[] resources = this.resourcePatternResolver.getResources(resourceName.trim());
        for (int j = 0; j < resources.length; j++) {
            Resource resource = resources[j];
            // Locale variants such as "common_ko.properties" are left out, since the parent
            // derives those filenames from the bare basename; a "_" at index 0 does not exclude
            // the file.
            if (resource.getFilename().indexOf("_") <= 0) {
                String baseName = null;

                String url = resource.getURI().toString();
                if ( url.lastIndexOf("/messages/") >= 0  || url.lastIndexOf("/properties/") >= 0 ) {
                    if (resource instanceof FileSystemResource) {
                        if ( url.lastIndexOf("/messages/") >= 0 ) {
                            // Example: ".../classes/messages/common.properties" gives
                            // "classpath:/messages/common"; lastIndexOf keeps the innermost
                            // "/messages/" segment.
                            baseName = "classpath:" + StringUtils.substring(url, url.lastIndexOf("/messages/"), url.lastIndexOf(".properties"));
                        } else if ( url.lastIndexOf("/properties/") >= 0 ) {
                            // "/properties/" paths are cut at the extension, e.g. ".../properties/db.xml"
                            // or ".../properties/db.properties" gives "classpath:/properties/db".
                            baseName = "classpath:" + StringUtils.substring(url, url.lastIndexOf("/properties/"), url.lastIndexOf("."));
                        }
                    } else if (resource instanceof UrlResource) {
                        if ( url.lastIndexOf("/messages/") >= 0 ) {
                            baseName = "classpath:" + StringUtils.substring(url, url.lastIndexOf("/messages/"), url.lastIndexOf(".properties"));
                        } else if ( url.lastIndexOf("/properties/") >= 0 ) {
                            baseName = "classpath:" + StringUtils.substring(url, url.lastIndexOf("/properties/"), url.lastIndexOf("."));
                        }
                    }
                    // Resources of other types, and URLs matching neither branch, add nothing.
                    if ( baseName != null ){
                        baseNames.add(baseName);
                    }
                }
            }
        }
    }

    /**
     * Replaces the local array and hands the basenames on to the parent.
     */
    public void setBasenames(String ... basenames) {
        super.setBasenames(basenames);
        // Kept locally because resolveCodeWithoutArguments iterates the basenames in this order.
        this.basenames = basenames;
    }


    /**
     * A negative value (the default) resolves codes from the merged properties;
     * otherwise each basename's files are looked up individually.
     */
    public void setCacheSeconds(int cacheSeconds) {
        super.setCacheSeconds(cacheSeconds);
        // Example: 5 seconds gives 5000; 0 gives 0, which is not negative and so selects the
        // per-file lookup.
        this.cacheMillis = (cacheSeconds * 1000);
    }

    public String getMessage(String code) {
        return getMessage(code, null, Locale.getDefault());
    }

    @Override
    protected String resolveCodeWithoutArguments(String code, Locale locale) {

        // The merged properties combine every basename's files for the locale; a code found in
        // none of them returns null.
        if( cacheMillis < 0 ){
            PropertiesHolder propHolder = getMergedProperties(locale);
            return propHolder.getProperty(code);
        }

        List<Map<String,String>> arrResult = new ArrayList<Map<String,String>>();
        for (String basename : this.basenames) {
            // Filenames come most specific locale first, so the break keeps only the most specific
            // hit for each basename.
            List<String> filenames = calculateAllFilenames(basename, locale);
            for (String filename : filenames) {
                PropertiesHolder propHolder = getProperties(filename);
                String result = propHolder.getProperty(code);
                if (result != null) {
                    Map<String,String> mapResult = new HashMap<String,String>();
                    mapResult.put("filename",filename);
                    mapResult.put("result",result);
                    arrResult.add(mapResult);
                    break;
                }
            }
        }

        // with several matches, a file outside "dalvovo" takes precedence, else the first match
        if( arrResult.size() > 1 ) {
            // Example: matches from ".../dalvovo/common" and ".../app" return the app value
            // whatever the basename order; when every match is a "dalvovo" file, the value from
            // the earliest matching basename wins.
            for(Map<String,String> map : arrResult ){
                if( map.get("filename").indexOf("dalvovo") < 0){
                    return map.get("result");
                }
            }
        }
        if( arrResult.size() >= 1 ) {
            return arrResult.get(0).get("result");
        }
        return null;
    }
}
