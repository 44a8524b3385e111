/*
 * A plain mutable holder that AdSubmitTask fills field by field; because it is Serializable, it
 * can travel in Intent extras.
 */
package com.brinezo.ads;

import java.io.Serializable;

/** An ad item: the app's id, package, state, and the name and download link a row shows. */
public class ShortcutItem implements Serializable {
	private String id, packageName, name, downloadLink;
	/**
	 * AdSubmitTask never sets this, so listed items report state 0 to AdTracker.
	 */
	private int state;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDownloadLink() { return downloadLink; }
	public void setDownloadLink(String downloadLink) { this.downloadLink = downloadLink; }
}
