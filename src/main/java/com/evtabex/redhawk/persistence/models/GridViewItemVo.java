/*
 * Immutable pair of an int image id and a title for one grid cell, set by the constructor and only
 * read afterwards.
 */
package com.evtabex.redhawk.persistence.models;

/**
 * One cell of a badge grid: its image and title.
 */
public class GridViewItemVo {

	private final int imageId;
	private final String title;

	public GridViewItemVo(int imageId, String title) {
		this.imageId = imageId;
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}
}
