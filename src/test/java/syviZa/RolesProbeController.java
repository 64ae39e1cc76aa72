package syviZa;

import dalvovo.validation.annotation.Roles;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/** Test-only handler (found by the site's component scan in test runs): the site has none with @Roles. */
@Controller
public class RolesProbeController {

	@ResponseBody
	@Roles("Admin")
	@RequestMapping(value="/syviza/rolesProbe/adminOnly.do", method=RequestMethod.GET)
	public String adminOnly() {
		return "admin-only";
	}

	@ResponseBody
	@Roles("Admin")
	@RequestMapping(value="/syviza/rolesProbe/{name}/adminOnly.do", method=RequestMethod.GET)
	public String adminOnlyNamed(@PathVariable("name") String name) {
		return "admin-only " + name;
	}
}
