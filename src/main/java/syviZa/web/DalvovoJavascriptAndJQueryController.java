/*
 * Serves three GET sample pages under /syviza for JavaScript, key-down handling and a jQuery
 * plugin. Each handler only returns a view name, so the URL path and the view string are the only
 * things to keep in step.
 */
package syviZa.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/syviza")
public class DalvovoJavascriptAndJQueryController {
	@RequestMapping(value="/javascript/index.do", method=RequestMethod.GET)
	public String javascriptIndex() throws Exception {
		return ".basic_javascript";
	}

	@RequestMapping(value="/keydown/index.do", method=RequestMethod.GET)
	public String keydownIndex() throws Exception {
		return ".basic_keyDown";
	}

	@RequestMapping(value="/jquerypluginsample/index.do", method=RequestMethod.GET)
	public String jquerypluginsampleIndex() throws Exception {
		return ".basic_jqueryPluginSample";
	}
}
