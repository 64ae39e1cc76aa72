/*
 * A site-map page node holding its link and query-string values, sort order, selection flag,
 * ordered name/value attributes and extra sub-page URLs, with a link up to the folder that holds
 * it. clone builds a copy that is detached from that folder.
 */
package dalvovo.utility.siteMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class SiteMapPage {
	private String name;
	private String url;
	private int sort;
	private boolean isSelected;
	private List<AbstractMap.SimpleEntry<String, String>> attributes;
	private Map<String, String> queryString;
	private List<SiteMapSubPage> subPages;
	// Left out of equals and hashCode, which would otherwise follow it back to this page.
	@EqualsAndHashCode.Exclude
	private SiteMapFolder parent;

	/**
	 * Returns only the name, because a generated toString would follow the parent link.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public SiteMapPage clone() {
		SiteMapPage clone = new SiteMapPage();

		clone.attributes = new ArrayList<>();
		clone.isSelected = this.isSelected;
		clone.name = this.name;
		// The copy starts with no folder, so whoever places it must set parent.
		clone.parent = null;
		clone.queryString = this.queryString == null ? null : new HashMap<>(this.queryString);
		clone.sort = this.sort;
		clone.subPages = new ArrayList<>();
		clone.url = this.url;

		// Both lists are read without a null check, so clone needs attributes and subPages set.
		// Each entry gets a new SimpleEntry, so setValue on the copy leaves the original alone.
		for (AbstractMap.SimpleEntry<String, String> attribute : this.attributes) {
			clone.attributes.add(new AbstractMap.SimpleEntry<>(attribute.getKey(), attribute.getValue()));
		}

		for (SiteMapSubPage subPage : this.subPages) {
			SiteMapSubPage sub = new SiteMapSubPage();
			sub.setUrl(subPage.getUrl());
			sub.setQueryString(subPage.getQueryString() == null ? null : new HashMap<>(subPage.getQueryString()));
			clone.subPages.add(sub);
		}

		return clone;
	}
}
