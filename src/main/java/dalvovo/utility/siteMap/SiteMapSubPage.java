/*
 * A further URL and its query-string values, listed under a page.
 */
package dalvovo.utility.siteMap;

import java.util.Map;

import lombok.Data;

@Data
public class SiteMapSubPage {
	private String url;
	private Map<String, String> queryString;
}
