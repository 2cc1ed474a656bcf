/*
 * A plain mutable holder for one tag: an int id, a title, a checked flag and a canClick flag. Each
 * is zero, null or false until set, and no setter checks its value.
 */
package com.dalrator.sdk.ui.view.tagview;

/**
 * One choice shown as a tag: its title, whether it is chosen and whether it may be.
 */
public class Tag {
	private int id;
	private String title;
	private boolean checked;
	private boolean canClick;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}
}
