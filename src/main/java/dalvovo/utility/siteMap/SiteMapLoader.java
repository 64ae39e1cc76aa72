package dalvovo.utility.siteMap;

import dalvovo.message.MessageSourceWrapper;
import dalvovo.utility.SessionCookieUtil;
import dalvovo.utility.bean.DynamicBeanProvider;
import dalvovo.utility.context.CurrentContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.text.StrBuilder;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.springframework.web.util.UrlPathHelper;

public class SiteMapLoader {

    private static String xmlPath;
    private static SiteMapFolder cache;

    /**
     * 현재 페이지에 해당하는 메뉴 위치정보를 가져옵니다.
     *
     * @return
     * @throws JDOMException
     * @throws IOException
     */
    public static SiteMapPage getCurrentPage() throws JDOMException, IOException {
        SiteMapFolder root = loadSitemap();
        if (root == null) return null;
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        // The originating request URI stays the client's URI even when the request was forwarded.
        // Configured page URLs are compared against it.
        String originalURL = urlPathHelper.getOriginatingRequestUri(CurrentContext.getRequest());
        return findPage(root, originalURL, parseQueryString(CurrentContext.getRequest().getQueryString()));

    }

    /**
     * 현재 페이지에 해당하는 메뉴 위치정보를 가져옵니다.(정확한 조회를 위해 그룹명을 전달 받습니다. 좌측메뉴가 있을 경우 좌측메뉴를 설정한 그룹명을 전달하면 됩니다.)
     *
     * @param groupName 그룹명
     * @return 현재 페이지 메뉴 위치정보
     * @throws JDOMException
     * @throws IOException
     */
    public static SiteMapPage getCurrentPage(String groupName) throws JDOMException, IOException {
        SiteMapFolder root = loadSitemap();
        if (root == null) return null;
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        String originalURL = urlPathHelper.getOriginatingRequestUri(CurrentContext.getRequest());
        // The group is matched by exact name among the root's direct children. An unknown name
        // gives null.
        SiteMapFolder folder = root.getFolders().stream().filter(m -> m.getName().equals(groupName)).findFirst().orElse(null);

        if (folder != null) {
            return findPage(folder, originalURL, parseQueryString(CurrentContext.getRequest().getQueryString()));
        } else {
            return null;
        }
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param attributes 속성정보
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(Map<String, String> attributes) throws Exception {
        return getLocalNavigationBar(attributes, 0, Integer.MAX_VALUE);
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param groupName  그룹명
     * @param attributes 속성정보
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(String groupName, Map<String, String> attributes) throws Exception {
        return getLocalNavigationBar(groupName, attributes, 1, Integer.MAX_VALUE);
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param attributes 속성정보
     * @param rootDepth  케릭터 뎁스
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(Map<String, String> attributes, int rootDepth) throws Exception {
        return getLocalNavigationBar(attributes, rootDepth, Integer.MAX_VALUE);
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param groupName  그룹명 그룹명을 전달 받을 경우 다른 그룹에 상관없이 처리
     * @param attributes 속성정보
     * @param rootDepth  케릭터 뎁스
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(String groupName, Map<String, String> attributes, int rootDepth) throws Exception {
        return getLocalNavigationBar(groupName, attributes, rootDepth, Integer.MAX_VALUE);
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.<br>
     * 속성정보는 "key" or "key,key" or "key:value" or "key:value,value" 형식으로 전달할 수 있으며 조건에 맞는 값만 출력됩니다.
     *
     * @param attributes 속성정보
     * @param rootDepth  케릭터 뎁스
     * @param leafDepth  최대 하위 퀘릭터 뎁스
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(Map<String, String> attributes, int rootDepth, int leafDepth) throws Exception {
        SiteMapPage currentPage = getCurrentPage();
        SiteMapFolder folder = null;
        if (currentPage == null) {
            folder = loadSitemap();
            currentPage = getFirstPageInFolder(folder, attributes);
        }
        // Returns an empty string when no page passes the filter.
        if (currentPage == null) return "";
        folder = findParentFolder(currentPage.getParent(), rootDepth);
        // Mark the page only after findParentFolder, because that call clears the page flags of
        // every folder it climbs through and would undo an earlier mark.
        currentPage.setSelected(true);
        // Returns an empty string when no ancestor of the current page has the depth rootDepth.
        if (folder == null) return "";

        StrBuilder sb = new StrBuilder();

        sb.appendln("<nav class='lnbContainer'><ul class='lnb'>");
        int childrenCount = folder.getFolders().size() + folder.getPages().size();
        renderLocalNavigationBarTag(attributes, folder, sb, childrenCount, leafDepth);
        sb.appendln("</ul></nav>");

        return sb.toString();
    }

    /**
     * 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.<br>
     * 속성정보는 "key" or "key,key" or "key:value" or "key:value,value" 형식으로 전달할 수 있으며 조건에 맞는 값만 출력됩니다.
     *
     * @param groupName  그룹명
     * @param attributes 속성정보
     * @param rootDepth  케릭터 뎁스
     * @param leafDepth  최대 하위 퀘릭터 뎁스
     * @return 좌측(LNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getLocalNavigationBar(String groupName, Map<String, String> attributes, int rootDepth, int leafDepth) throws Exception {
        SiteMapPage currentPage = getCurrentPage(groupName);
        SiteMapFolder folder = null;
        // When the current URL is not in the sitemap, the first page of the group that passes the
        // filter is used as the current page.
        if (currentPage == null) {
            folder = loadSitemap(groupName);
            currentPage = getFirstPageInFolder(folder, attributes);
        }
        // Returns an empty string for an unknown group or when no page of the group passes the
        // filter.
        if (currentPage == null) return "";
        folder = findParentFolder(currentPage.getParent(), rootDepth);
        currentPage.setSelected(true);
        // Returns an empty string when no ancestor of the current page has the depth rootDepth.
        if (folder == null) return "";

        StrBuilder sb = new StrBuilder();

        sb.appendln("<nav class='lnbContainer'><ul class='lnb'>");
        int childrenCount = folder.getFolders().size() + folder.getPages().size();
        renderLocalNavigationBarTag(attributes, folder, sb, childrenCount, leafDepth);
        sb.appendln("</ul></nav>");

        return sb.toString();
    }

    /**
     * 상단(GNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param attributes 속성정보
     * @return 상단(GNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getGlobalNavigationBar(Map<String, String> attributes) throws Exception {
        return getGlobalNavigationBar(attributes, Integer.MAX_VALUE);
    }

    /**
     * 상단(GNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.
     *
     * @param groupName  그룹명
     * @param attributes 속성정보
     * @return 상단(GNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getGlobalNavigationBar(String groupName, Map<String, String> attributes) throws Exception {
        return getGlobalNavigationBar(groupName, attributes, Integer.MAX_VALUE);
    }

    /**
     * 상단(GNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.<br>
     * 속성정보는 "key" or "key,key" or "key:value" or "key:value,value" 형식으로 전달할 수 있으며 조건에 맞는 값만 출력됩니다.
     *
     * @param attributes 속성정보
     * @param leafDepth  최대 하위 퀘릭터 뎁스
     * @return 상단(GNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getGlobalNavigationBar(Map<String, String> attributes, int leafDepth) throws Exception {
        SiteMapPage currentPage = getCurrentPage();
        if (currentPage == null) return "";
        // Without a group, the top bar starts at the root (depth 0).
        SiteMapFolder folder = findParentFolder(currentPage.getParent(), 0);
        currentPage.setSelected(true);
        if (folder == null) return "";

        StrBuilder sb = new StrBuilder();

        sb.appendln("<div class='gnbContainer'><ul class='gnb'>");
        int childrenCount = folder.getFolders().size() + folder.getPages().size();
        renderGlobalNavigationBarTag(attributes, folder, sb, childrenCount, leafDepth);
        sb.appendln("</ul></div>");

        return sb.toString();
    }

    /**
     * 상단(GNB) 메뉴 영역을 구성하는 Html 문자열을 생성합니다.<br>
     * 속성정보는 "key" or "key,key" or "key:value" or "key:value,value" 형식으로 전달할 수 있으며 조건에 맞는 값만 출력됩니다.
     *
     * @param groupName  그룹명 그룹명을 전달 받을 경우 다른 그룹에 상관없이 처리
     * @param attributes 속성정보
     * @param leafDepth  최대 하위 퀘릭터 뎁스
     * @return 상단(GNB) 메뉴 영역을 구성하는 Html 문자열
     * @throws Exception
     */
    public static String getGlobalNavigationBar(String groupName, Map<String, String> attributes, int leafDepth) throws Exception {
        SiteMapPage currentPage = getCurrentPage(groupName);
        if (currentPage == null) return "";
        // With a group, the top bar starts at depth 1, which is the group folder directly under
        // the root.
        SiteMapFolder folder = findParentFolder(currentPage.getParent(), 1);
        currentPage.setSelected(true);
        if (folder == null) return "";

        StrBuilder sb = new StrBuilder();

        sb.appendln("<div class='gnbContainer'><ul class='gnb'>");
        int childrenCount = folder.getFolders().size() + folder.getPages().size();
        renderGlobalNavigationBarTag(attributes, folder, sb, childrenCount, leafDepth);
        sb.appendln("</ul></div>");

        return sb.toString();
    }

    /**
     * 좌측메뉴 Html 태크를 생성합니다.
     *
     * @param attributes    속성정보
     * @param siteMapFolder 근접 메뉴정보
     * @param sb            HTML 태크 생성
     * @param childrenCount 자식 리스트 사이즈
     * @param leafDepth     최대 레벨
     * @throws Exception
     */
    private static void renderLocalNavigationBarTag(Map<String, String> attributes, SiteMapFolder siteMapFolder, StrBuilder sb, int childrenCount, int leafDepth) throws Exception {
        // Walks sibling positions 1..childrenCount by sort. Each position is filled by either a
        // folder or a page, and a folder is checked first.
        for (int i = 0; i < childrenCount; i++) {
            final int index = i;
            SiteMapFolder folder = siteMapFolder.getFolders().stream().filter(m -> m.getSort() == index + 1).findAny().orElse(null);
            if (folder != null) {
                if (checkAttributes(folder, attributes) && getFirstPageInFolder(folder, attributes) != null)
                    renderLocalNavigationBarFolder(attributes, folder, sb, leafDepth, i);
            } else {
                SiteMapPage page = siteMapFolder.getPages().stream().filter(l -> l.getSort() == index + 1).findFirst().orElse(null);
                if (checkAttributes(page, attributes)) {
                    if (page.isSelected())
                        sb.appendln("<li class='page selected'><a href='" + page.getUrl() + "'>" + page.getName() + "</a></li>");
                    else
                        sb.appendln("<li class='page' ><a href='" + page.getUrl() + "'>" + page.getName() + "</a></li>");
                }
            }
        }
    }

    /**
     * 자식 폴더정보를 Html 태그로 변경합니다.
     *
     * @param attributes 속성정보
     * @param folder     근접 메뉴정보
     * @param sb         HTML 태크 생성
     * @param leafDepth  캐릭터 뎁스
     * @param index      인덱스(클래스명에 사용)
     * @throws Exception
     */
    private static void renderLocalNavigationBarFolder(Map<String, String> attributes, SiteMapFolder folder, StrBuilder sb, int leafDepth, int index) throws Exception {
        // index is the zero-based position among siblings, so the second child gets class
        // "index1".
        if (folder.isSelected())
            sb.appendln("<li class='folder index" + index + " selected'>");
        else
            sb.appendln("<li class='folder index" + index + "' >");
        // Folders at depth leafDepth or above show their children. Deeper folders become a single
        // link. With leafDepth 2, folders at depth 1 and 2 expand, and a depth-3 folder shows only
        // its link.
        if (leafDepth >= folder.getDepth()) {
            sb.appendln("<a href='" + getFirstPageInFolder(folder, attributes).getUrl() + "'>" + folder.getName() + "</a><div class='gnbChildrenArea'></div>");
            // 하위 메뉴 생성
            int childrenCount = folder.getFolders().size() + folder.getPages().size();
            if (childrenCount > 0) {
                sb.appendln("<ul class='gnbSubArea'>");
                // Nested levels are always drawn with the global renderer, so child pages carry
                // index classes even inside the left menu.
                renderGlobalNavigationBarTag(attributes, folder, sb, childrenCount, leafDepth);
                sb.appendln("</ul>");
            }
        } else {
            sb.appendln("<a href='" + getFirstPageInFolder(folder, attributes).getUrl() + "'>" + folder.getName() + "</a>");
        }
        sb.appendln("</li>");
    }

    /**
     * 상단 메뉴 Html 태크를 생성합니다.
     *
     * @param attributes    속성정보
     * @param siteMapFolder 근접 메뉴정보
     * @param sb            HTML 태크 생성
     * @param childrenCount 자식 리스트 사이즈
     * @param leafDepth     최대 레벨
     * @throws Exception
     */
    private static void renderGlobalNavigationBarTag(Map<String, String> attributes, SiteMapFolder siteMapFolder, StrBuilder sb, int childrenCount, int leafDepth) throws Exception {
        for (int i = 0; i < childrenCount; i++) {
            final int index = i;
            SiteMapFolder folder = siteMapFolder.getFolders().stream().filter(m -> m.getSort() == index + 1).findFirst().orElse(null);
            if (folder != null) {
                if (checkAttributes(folder, attributes) && getFirstPageInFolder(folder, attributes) != null)
                    renderLocalNavigationBarFolder(attributes, folder, sb, leafDepth, i);

            } else {
                final SiteMapPage page = siteMapFolder.getPages().stream().filter(m -> m.getSort() == index + 1).findFirst().orElse(null);
                if (checkAttributes(page, attributes)) {
                    if (page.isSelected()) {
                        sb.appendln("<li class='page index" + i + " selected'><a href='" + page.getUrl() + "'>" + page.getName() + "</a></li>");
                    } else {
                        sb.appendln("<li class='page index" + i + "' ><a href='" + page.getUrl() + "'>" + page.getName() + "</a></li>");
                    }
                }

            }
        }
    }

    /**
     * 조건에 부합하는 첫번째 페이지를 추출합니다.
     *
     * @param folder     근접 메뉴 정보
     * @param attributes 속성정보
     * @return 첫번째 페이지 정보
     * @throws Exception
     */
    private static SiteMapPage getFirstPageInFolder(SiteMapFolder folder, Map<String, String> attributes) throws Exception {
        if (folder == null) return null;
        // Takes the first direct page that passes the filter and weighs its sort against the sort
        // of the first passing subfolder that holds a passing page.
        SiteMapPage p = folder.getPages().stream().filter(m -> checkAttributes(m, attributes)).findFirst().orElse(null);

        List<SiteMapFolder> folders = folder.getFolders().stream().filter(m -> checkAttributes(m, attributes)).collect(Collectors.toList());
        if (folders.size() > 0) {
            for (SiteMapFolder f : folders) {
                SiteMapPage p2 = getFirstPageInFolder(f, attributes);
                if (p2 != null) {
                    if (p != null) {
                        if (p.getSort() > f.getSort())
                            return p2;
                        else
                            return p;
                    } else {
                        return p2;
                    }
                }
            }
        } else {
            // When no subfolder passes the filter, the unfiltered subfolders are still searched
            // for a page.
            if (p == null) {
                for (SiteMapFolder f : folder.getFolders()) {
                    SiteMapPage findPage = getFirstPageInFolder(f, attributes);
                    if (findPage != null) return findPage;
                }
            }
        }
        return p;
    }

    /**
     * 근접 속성정보를 비교해 리태 여부를 반환한다.
     *
     * @param folder     근접 메뉴 정보
     * @param attributes 속성정보
     * @return 포함 여부
     */
    private static boolean checkAttributes(SiteMapFolder folder, Map<String, String> attributes) {
        // A null or empty map lets every item through.
        if (attributes == null) return true;
        boolean pass = true;
        Set<String> keySet = attributes.keySet();
        for (String key : keySet) {
            String value = attributes.get(key);

            // For "deny-" keys, an item passes when it lacks that key, or when its value is not
            // "*" and its comma list does not contain the given value. With {"deny-role":"guest"},
            // an item with deny-role="guest,user" or deny-role="*" is excluded.
            if (key.indexOf("deny-") == 0) {
                if (value.indexOf(",") >= 0) {
                    String[] arr = value.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        final int finalI = i;
                        pass = folder.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && !m.getValue().equals("*") && (!Arrays.stream(m.getValue().split(",")).anyMatch(k -> k.equals(arr[finalI]))));
                        if (!pass) break;
                    }
                } else {
                    pass = folder.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && !m.getValue().equals("*") && (!Arrays.stream(m.getValue().split(",")).anyMatch(k -> k.equals(value))));
                }
            } else {
                if (value.indexOf(",") >= 0) {
                    String[] arr = value.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        final int finalI = i;
                        pass = folder.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals(value)) || (folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && (m.getValue().equals("*") || Arrays.stream(m.getValue().split(",")).anyMatch(k -> k.equals(arr[finalI])))));
                        if (pass) break;
                    }
                } else {
                    // For a plain single value, an item passes when it lacks the key, holds
                    // exactly that value, or holds "*". With {"role":"admin"}, role="admin",
                    // role="*" or no role pass, and role="user" fails.
                    pass = folder.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals(value)) || folder.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals("*"));
                }
            }
            // All keys must pass. The first failing key ends the check.
            if (!pass) return pass;
        }
        return pass;
    }

    /**
     * 속성정보를 비교해 리태 여부를 반환한다.
     *
     * @param page       근접 페이지 정보
     * @param attributes 속성정보
     * @return 포함 여부
     */
    private static boolean checkAttributes(SiteMapPage page, Map<String, String> attributes) {
        if (attributes == null) return true;
        boolean pass = true;
        Set<String> keySet = attributes.keySet();
        for (String key : keySet) {
            String value = attributes.get(key);

            if (key.indexOf("deny-") == 0) {
                pass = page.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || page.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && !m.getValue().equals("*") && (!Arrays.stream(m.getValue().split(",")).anyMatch(k -> Arrays.asList(value.split(",")).contains(k))));
            } else {
                if (value.indexOf(",") >= 0) {
                    String[] arr = value.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        final int finalI = i;
                        pass = page.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || page.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals(value)) || (page.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && (m.getValue().equals("*") || Arrays.stream(m.getValue().split(",")).anyMatch(k -> k.equals(arr[finalI])))));
                        if (pass) break;
                    }
                } else {
                    pass = page.getAttributes().stream().noneMatch(m -> m.getKey().equals(key)) || page.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals(value)) || page.getAttributes().stream().anyMatch(m -> m.getKey().equals(key) && m.getValue().equals("*"));
                }
            }
            if (!pass) return pass;
        }
        return pass;
    }


    /**
     * 조건에 맞는 폴더를 선택된 상태로 변경하고 조건에 맞는 최초 부모 폴더를 추출합니다.
     *
     * @param folder 근접 폴더
     * @param depth  조건에 부합하는 뎁스
     * @return 부모 폴더 정보
     */
    private static SiteMapFolder findParentFolder(SiteMapFolder folder, int depth) {
        if (folder == null) return null;
        // Under a Menu parent, all siblings are cleared first, so only the branch on the current
        // path stays selected.
        if (folder.getParent() != null && folder.getParent().getFolderType() == SiteMapFolder.FolderType.Menu) {
            folder.getParent().getFolders().forEach(m -> m.setSelected(false));
            folder.getParent().getPages().forEach(m -> m.setSelected(false));
        }
        folder.getPages().forEach(m -> m.setSelected(false));
        folder.setSelected(true);
        // Climbs the parents and marks each one selected until a folder of the given depth is
        // reached. Returns null when no ancestor has that depth.
        if (folder.getDepth() == depth) return folder;
        return findParentFolder(folder.getParent(), depth);
    }

    /**
     * 현재 페이지에 해당하는 메뉴 위치정보를 가져옵니다.
     *
     * @param folder      현재 폴더 정보
     * @param url         URL 주소
     * @param queryString 쿼리스트링
     * @return 조건에 부합하는 페이지 정보
     */
    private static SiteMapPage findPage(SiteMapFolder folder, String url, Map<String, String> queryString) {
        // Pages of a folder are checked before its subfolders, and the first match in document
        // order wins.
        for (SiteMapPage page : folder.getPages()) {
            if (includeUrl(page.getUrl(), url) && includeQueryString(page.getQueryString(), queryString)) {
                return page;
            } else {
                for (SiteMapSubPage sub : page.getSubPages()) {
                    if (includeUrl(sub.getUrl(), url) && includeQueryString(sub.getQueryString(), queryString)) {
                        // A match on a sub page returns its owning page, so the owning page is the
                        // one highlighted.
                        return page;
                    }
                }
            }
        }
        for (SiteMapFolder f : folder.getFolders()) {
            SiteMapPage p = findPage(f, url, queryString);
            if (p != null) return p;
        }
        return null;
    }

    /**
     * 페이지의 URL 주소를 비교를 수행합니다.
     *
     * @param source 페이지에 설정된 URL 주소 정보
     * @param target 입력된 현재 URL 주소
     * @return 포함 여부
     */
    private static boolean includeUrl(String source, String target) {
        // Drops the query part of the configured URL and compares without case.
        // "/Board/List.do?type=1" matches "/board/list.do", and the query is checked separately.
        return source.substring(0, source.indexOf("?") >= 0 ? source.indexOf("?") : source.length()).toLowerCase().equals(target.toLowerCase());
    }

    /**
     * 쿼리스트링 값을 비교합니다.
     *
     * @param source 페이지에 설정된 쿼리스트링 정보
     * @param target 입력된 현재 쿼리스트링 주소
     * @return 포함 여부
     */
    private static boolean includeQueryString(Map<String, String> source, Map<String, String> target) {
        // A page with no configured query matches any request query.
        if (source == null || source.size() <= 0) {
            return true;
        } else {
            boolean contains = true;
            for (String key : source.keySet()) {
                // Every configured key must appear in the request with an equal value. Extra
                // request parameters are ignored. Values are compared as raw text, since only keys
                // are decoded.
                if (!target.containsKey(key) || !target.get(key).equals(source.get(key)))
                    contains = false;
            }
            return contains;
        }
    }

    /**
     * 특정그룹에 해당하는 Sitemap 정보를 조회합니다.
     *
     * @param groupName 그룹명(전달받은 그룹에 해당하는 정보만 조회)
     * @return 근접 폴더정보
     * @throws JDOMException
     * @throws IOException
     */
    private static SiteMapFolder loadSitemap(String groupName) throws JDOMException, IOException {
        SiteMapFolder root = loadSitemap();
        if (root == null) return null;
        return root.getFolders().stream().filter(m -> m.getName().equals(groupName)).findFirst().orElse(null);
    }

    /**
     * Sitemap 정보를 조회합니다.
     * 캐쉬 정보가 없을 시 Sitemap xml 데이터를 Folder형태로 변환하며 최초 호출 시에만 변환하므로 Site map 관련 변화가 있을경우 서버를 재시작 하시면 됩니다.
     *
     * @return 근접 폴더 정보
     * @throws JDOMException
     * @throws IOException
     */
    private static SiteMapFolder loadSitemap() throws JDOMException, IOException {
        SiteMapFolder siteMapFolder = null;
        // The XML is parsed only while cache is empty. A failed parse leaves it empty, so the next
        // call parses again. Sitemap changes therefore need a restart.
        if (cache == null) {
            siteMapFolder = readXml();
            if (siteMapFolder == null) return null;
            cache = siteMapFolder;
        }

        // Each session keeps its own tree made from cache.clone(), and all selection marks are
        // written to that session tree.
        if (SessionCookieUtil.getSession("Sitemap") == null)
            SessionCookieUtil.setSession("Sitemap", cache.clone());

        siteMapFolder = (SiteMapFolder) SessionCookieUtil.getSession("Sitemap");

        // Every call resets all flags, so a selection from the session's previous request never
        // shows up on the current one.
        clearSelected(siteMapFolder);
        return siteMapFolder;
    }

    /**
     * XML 파일을 읽어 SiteMapFolder 객체로 반환한다. 실패 시 null을 반환한다.
     *
     * @return SiteMapFolder 객체
     * @throws JDOMException
     * @throws IOException
     */
    private static SiteMapFolder readXml() throws JDOMException, IOException {
        SiteMapFolder siteMapFolder = new SiteMapFolder();
        SAXBuilder builder = new SAXBuilder();
        // 외부 엔티티 처리 비활성화
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            MessageSourceWrapper messageSourceWrapper = (MessageSourceWrapper) DynamicBeanProvider.getBean("messageSourceWrapper");
            // The path comes from the message key "global.siteMapPath" and is read again on every
            // parse.
            xmlPath = messageSourceWrapper.getMessage("global.siteMapPath");

            Document doc = builder.build("classpath:" + xmlPath);
            // The root element becomes a folder with depth 0 and sort 1, and its direct children
            // get depth 1.
            readXml(doc.getRootElement(), siteMapFolder, 0, 1);
            return siteMapFolder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * XML Element 정보를 SiteMapFolder 정보로 변환한다.
     *
     * @param element    근접 elemen
     * @param folder     feature level Level Information
     * @param depth      depth Level
     * @param sort       순서
     */
    private static void readXml(Element element, SiteMapFolder folder, int depth, int sort) {
        folder.setName(element.getAttributeValue("name"));
        folder.setAttributes(new ArrayList<>());
        folder.setFolders(new ArrayList<>());
        folder.setPages(new ArrayList<>());
        folder.setDepth(depth);
        folder.setSort(sort);
        // Every XML attribute, including name and url, becomes an entry, so filters can match on
        // any of them.
        for (Attribute attribute : element.getAttributes()) {
            folder.getAttributes().add(new AbstractMap.SimpleEntry(attribute.getName(), attribute.getValue()));
        }

        // Processing if have sub Feature Level Information
        if (element.getChildren().size() > 0) {
            // One counter runs across Group, Menu and Page siblings, so their sorts form a single
            // sequence 1..n. For example, Page, Menu, Page get 1, 2, 3. Elements with any other
            // name are skipped and take no number. The render loops depend on this when they look
            // up the child whose sort is index + 1.
            int order = 0;
            for (Element item : element.getChildren()) {
                switch (item.getName()) {
                    case "Group": {
                        SiteMapFolder sub = new SiteMapFolder();
                        sub.setParent(folder);
                        sub.setFolderType(SiteMapFolder.FolderType.Group);
                        readXml(item, sub, depth + 1, ++order);
                        folder.getFolders().add(sub);
                        break;
                    }
                    case "Menu": {
                        SiteMapFolder sub = new SiteMapFolder();
                        sub.setParent(folder);
                        sub.setFolderType(SiteMapFolder.FolderType.Menu);
                        readXml(item, sub, depth + 1, ++order);
                        folder.getFolders().add(sub);
                        break;
                    }
                    case "Page": {
                        // Page information processing
                        SiteMapPage page = new SiteMapPage();
                        page.setName(item.getAttributeValue("name"));
                        page.setUrl(item.getAttributeValue("url"));
                        page.setParent(folder);
                        ++order;
                        page.setSort(order);
                        page.setAttributes(new ArrayList<>());
                        for (Attribute attr : item.getAttributes()) {
                            page.getAttributes().add(new AbstractMap.SimpleEntry(attr.getName(), attr.getValue()));
                        }
                        // A query is parsed only when "?" appears after the first character, so a
                        // URL that starts with "?" keeps no query.
                        if (item.getAttributeValue("url") != null && item.getAttributeValue("url").indexOf("?") > 0)
                            page.setQueryString(parseQueryString(item.getAttributeValue("url")));
                        page.setSubPages(new ArrayList<>());
                        // Every child element of a Page becomes a sub page, whatever its name, and
                        // only its url is read.
                        for (Element el : item.getChildren()) {
                            // Processing Subpage Information
                            SiteMapSubPage sub = new SiteMapSubPage();
                            sub.setUrl(el.getAttributeValue("url"));
                            if (el.getAttributeValue("url") != null && el.getAttributeValue("url").indexOf("?") > 0)
                                sub.setQueryString(parseQueryString(el.getAttributeValue("url")));
                            page.getSubPages().add(sub);
                        }
                        folder.getPages().add(page);
                        break;
                    }
                }
            }
        }
    }

    /**
     * URL로부터 쿼리스트링 값을 추출합니다.
     *
     * @param url URL 주소
     * @return QueryString Map
     */
    private static Map<String, String> parseQueryString(String url) {
        Map<String, String> map = new HashMap<String, String>();
        // A null input, such as a request without a query string, gives an empty map.
        if (url != null) {
            // Without a "?", indexOf gives -1 and the whole string is read as the query. This is
            // how the raw request query string is parsed. "a=1&b" gives {a:"1", b:""}.
            String queryString = url.substring(url.indexOf("?") + 1);
            for (String pair : queryString.split("&")) {
                int index = pair.indexOf("=");
                try {
                    if (index < 0)
                        map.put(URLDecoder.decode(pair, "UTF-8"), "");
                    else
                        map.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), pair.substring(index + 1));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * 선택된 페이지를 초기화합니다.
     *
     * @param siteMapFolder 근접 폴더 정보
     */
    private static void clearSelected(SiteMapFolder siteMapFolder) {
        // Clears the flags on this folder, its pages and its subfolders, then repeats for each
        // subfolder. Sub pages carry no flag here.
        siteMapFolder.setSelected(false);
        siteMapFolder.getPages().forEach(m -> m.setSelected(false));
        siteMapFolder.getFolders().forEach(m -> m.setSelected(false));
        for (SiteMapFolder f : siteMapFolder.getFolders()) {
            clearSelected(f);
        }
    }

}
