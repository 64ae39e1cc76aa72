/*
 * Holds one folder node of a site-map tree: its child pages and folders, key-value attributes, and
 * a link back to its parent. Lombok generates accessors, equals and hashCode, while clone builds a
 * deep copy of the whole subtree.
 */
package dalvovo.utility.siteMap;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class SiteMapFolder {
	private String name;
	private int depth;
	private int sort;
	private boolean isSelected;
	private List<AbstractMap.SimpleEntry<String, String>> attributes;
	private List<SiteMapPage> pages;
	private List<SiteMapFolder> folders;
	// Left out of equals and hashCode, which would otherwise follow it back to this folder.
	@EqualsAndHashCode.Exclude
	private SiteMapFolder parent;
	private FolderType folderType;

	public enum FolderType {
		Group,
		Menu
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public SiteMapFolder clone() {
		SiteMapFolder clone = new SiteMapFolder();

		clone.attributes = new ArrayList<>();
		clone.depth = this.depth;
		clone.folders = new ArrayList<>();
		clone.folderType = this.folderType;
		clone.isSelected = this.isSelected;
		clone.name = this.name;
		clone.pages = new ArrayList<>();
		// The copy's root is detached from any tree, while its descendants point at their new
		// copies.
		clone.parent = null;
		clone.sort = this.sort;

		// Requires attributes, pages and folders to be non-null; a null list throws
		// NullPointerException here.
		for (AbstractMap.SimpleEntry<String, String> attribute : this.attributes) {
			clone.attributes.add(new AbstractMap.SimpleEntry<>(attribute.getKey(), attribute.getValue()));
		}

		for (SiteMapPage page : this.pages) {
			SiteMapPage p = page.clone();
			p.setParent(clone);
			clone.pages.add(p);
		}

		for (SiteMapFolder f : this.folders) {
			// Recursion copies each nested level, so subfolders are copied all the way down.
			SiteMapFolder folder = f.clone();
			folder.parent = clone;
			clone.folders.add(folder);
		}

		return clone;
	}
}
