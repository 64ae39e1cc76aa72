/*
 * Drives SiteMapLoader's static methods with a mock GET request bound to the thread through
 * RequestContextHolder. The current page is looked up from the request's URI and query string, and
 * the global and local navigation bars come back as HTML whose li classes mark the selected path.
 * Maps passed in filter entries by attribute: role allows an entry and deny-role refuses it. The
 * binding is cleared after every test, so one test's request cannot carry into the next.
 */
package dalvovo.utility.siteMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import syviZa.SiteTestSupport;

/** Navigation from the test site map (src/test/resources/siteMap.xml) for a request of the site. */
class SiteMapLoaderTest extends SiteTestSupport {

	@BeforeAll
	static void startSite() throws Exception {
		// Runs once for the whole class; every test reuses whatever SiteTestSupport set up.
		baseUrl();
	}

	@AfterEach
	void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	/**
	 * A null queryString leaves the request without one, and the new request replaces any that was
	 * bound before.
	 */
	private static void request(String uri, String queryString) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.setQueryString(queryString);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@Test
	void currentPageIsFoundByUrlQueryStringAndSubPage() throws Exception {
		request("/board/view.do", "type=notice&no=3");
		SiteMapPage page = SiteMapLoader.getCurrentPage();
		assertEquals("Notice", page.getName());
		assertEquals("Board", page.getParent().getName());
		assertEquals(SiteMapFolder.FolderType.Menu, page.getParent().getFolderType());
		// Putting the parent folder in a HashSet checks that its hashCode returns.
		assertTrue(new HashSet<>(Arrays.asList(page.getParent())).contains(page.getParent()));
		assertNull(SiteMapLoader.getCurrentPage("admin"));

		request("/board/list.do", null);
		// Without the query string, no page matches list.do.
		assertNull(SiteMapLoader.getCurrentPage());
	}

	@Test
	void globalNavigationMarksTheCurrentPathAndFiltersByAttributes() throws Exception {
		request("/board/list.do", "type=free");
		String all = SiteMapLoader.getGlobalNavigationBar(null);
		// The selected page and the folder above it both carry selected in their class.
		assertTrue(all.contains("<li class='page index1 selected'><a href='/board/list.do?type=free'>Free</a></li>"), all);
		assertTrue(all.contains("<li class='folder index1 selected'>"), all);
		assertTrue(all.contains(">Members</a>"));

		Map<String, String> guest = new HashMap<>();
		guest.put("role", "guest");
		guest.put("deny-role", "guest");
		String filtered = SiteMapLoader.getGlobalNavigationBar(guest);
		assertFalse(filtered.contains(">Free</a>") || filtered.contains(">Staff</a>") || filtered.contains(">Members</a>"), filtered);
		assertTrue(filtered.contains(">Notice</a>"));
	}

	@Test
	void localNavigationShowsTheCurrentGroupOrItsFirstPage() throws Exception {
		request("/board/list.do", "type=notice");
		// The third argument 1 gives the same HTML as the two-argument call, as checked below.
		String local = SiteMapLoader.getLocalNavigationBar("front", null, 1);
		assertTrue(local.startsWith("<nav class='lnbContainer'>"), local);
		assertTrue(local.contains("<li class='page index0 selected'><a href='/board/list.do?type=notice'>Notice</a></li>"), local);
		assertFalse(local.contains("Members"));
		assertEquals(local, SiteMapLoader.getLocalNavigationBar("front", null));
		// Called with only a null map, the result includes Members, which the front bar above
		// leaves out.
		assertTrue(SiteMapLoader.getLocalNavigationBar(null).contains(">Members</a>"));

		request("/nowhere.do", null);
		// An unknown URI has no current page, so the local bar falls back to Home, selected,
		// without an index class.
		assertTrue(SiteMapLoader.getLocalNavigationBar("front", null, 1)
				.contains("<li class='page selected'><a href='/index.do'>Home</a></li>"));
		Map<String, String> noPage = Collections.singletonMap("name", "Nothing");
		// A map naming no existing page empties the result, and so does an unknown first argument.
		assertEquals("", SiteMapLoader.getLocalNavigationBar("front", noPage, 1));
		assertEquals("", SiteMapLoader.getLocalNavigationBar(noPage));
		assertEquals("", SiteMapLoader.getLocalNavigationBar("nowhere", null));

		request("/board/list.do", "type=notice");
		// With 5 as the number, the same request yields empty HTML.
		assertEquals("", SiteMapLoader.getLocalNavigationBar(null, 5));
	}

	@Test
	void commaListsAllowAnyListedValueAndDenyEveryOneAndAnEmptyMapShowsAll() throws Exception {
		request("/board/list.do", "type=notice");
		Map<String, String> allow = new HashMap<>();
		allow.put("role", "admin,user");
		// A comma list in role allows an entry that requires any one of the listed values.
		String allowed = SiteMapLoader.getGlobalNavigationBar(allow);
		assertTrue(allowed.contains(">Home</a>") && allowed.contains(">Staff</a>") && allowed.contains(">Members</a>"), allowed);
		assertFalse(allowed.contains(">Login</a>") || allowed.contains(">Join</a>"), allowed);

		Map<String, String> deny = new HashMap<>();
		deny.put("deny-role", "user,guest");
		// In deny-role, matching any one listed value is enough to drop an entry.
		String denied = SiteMapLoader.getGlobalNavigationBar(deny);
		assertTrue(denied.contains(">Notice</a>"), denied);
		assertFalse(denied.contains(">Free</a>") || denied.contains(">Login</a>") || denied.contains(">Join</a>"), denied);

		// An empty map filters nothing, the same as null.
		assertEquals(SiteMapLoader.getGlobalNavigationBar(null), SiteMapLoader.getGlobalNavigationBar(new HashMap<>()));
	}

	@Test
	void aFolderLinksToItsFirstPageBySortAndAMenuWithoutPassingPagesIsLeftOut() throws Exception {
		request("/board/list.do", "type=notice");
		Map<String, String> admin = new HashMap<>();
		admin.put("role", "admin");
		String html = SiteMapLoader.getGlobalNavigationBar(admin);
		assertTrue(html.contains("<a href='/admin/index.do'>admin</a>"), html);
		assertFalse(html.contains(">My</a>"), html);
	}
}
