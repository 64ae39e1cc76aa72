/*
 * Copies the request's parameter map at construction so that setParameter can replace or add
 * values; all four parameter getters read that copy, never the wrapped request.
 */
package dalvovo.security;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request whose parameters can be set; the set values stand over the original ones.
 */
public class ModifyRequestParameter extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters;

	public ModifyRequestParameter(HttpServletRequest request) {
		super(request);
		// The HashMap copy is shallow: value arrays are the same objects as in the original map,
		// and only entries replaced later differ.
		this.parameters = new HashMap<String, String[]>(request.getParameterMap());
	}

	public void setParameter(String name, String[] values) {
		parameters.put(name, values);
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		// A missing name and an empty array both give null, as the servlet API does for an absent
		// parameter.
		return (values == null || values.length == 0) ? null : values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// The view cannot be changed by callers, yet it shows later setParameter calls.
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public java.util.Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}
}
