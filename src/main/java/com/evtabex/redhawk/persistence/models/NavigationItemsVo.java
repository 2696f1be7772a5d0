/*
 * Immutable title and int icon for one navigation entry, fixed at construction and only read
 * through the getters.
 */
package com.evtabex.redhawk.persistence.models;

/**
 * One entry of the toolbar's navigation spinner: its title and icon.
 */
public class NavigationItemsVo {

	private final String title;
	private final int icon;

	public NavigationItemsVo(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
