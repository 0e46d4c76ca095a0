/*
 * Holds one drawer entry: a required text tag plus an optional icon, given either as a resource id
 * or as a Drawable, which DrawerItemCustomAdapter displays.
 */
package com.calteno.component;

import android.graphics.drawable.Drawable;

public class ObjectDrawerItem {
	private String tag;
	/**
	 * -1 means no resource icon; the adapter then falls back to iconDrawable, and hides the icon
	 * if that is null too.
	 */
	private int iconRes = -1;
	private Drawable iconDrawable;

	public ObjectDrawerItem(String tag) {
		// All three constructors reject a null tag with IllegalArgumentException, but setTag does
		// not check.
		if (tag == null) {
			throw new IllegalArgumentException();
		}

		this.tag = tag;
	}

	public ObjectDrawerItem(String tag, int iconRes) {
		if (tag == null) {
			throw new IllegalArgumentException();
		}

		this.tag = tag;
		this.iconRes = iconRes;
	}

	public ObjectDrawerItem(String tag, Drawable iconDrawable) {
		if (tag == null) {
			throw new IllegalArgumentException();
		}

		this.tag = tag;
		this.iconDrawable = iconDrawable;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}
}
