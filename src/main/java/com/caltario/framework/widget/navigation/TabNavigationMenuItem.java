/*
 * Holds one bottom-tab entry: an optional label, drawable resource ids for its unselected and
 * selected icons, and label colors as strings that TabNavigationActivity passes to
 * Color.parseColor. The three-argument and two-argument constructors use "#000000" for both
 * colors. The image-only constructor sets empty text, which makes the tab hide its label.
 */
package com.caltario.framework.widget.navigation;

/**
 * 滑动Tab菜单配置信息
 */
public class TabNavigationMenuItem {
	private String text;
	private Integer image_unselect;
	private Integer image_select;
	private String textcolor_unselect;
	private String textcolor_select;

	public TabNavigationMenuItem(String text, Integer image_unselect, Integer image_select) {
		super();
		this.text = text;
		this.image_unselect = image_unselect;
		this.image_select = image_select;
		this.textcolor_select = "#000000";
		this.textcolor_unselect = "#000000";
	}

	/**
	 * The unselected color comes before the selected one in the arguments.
	 */
	public TabNavigationMenuItem(String text, Integer image_unselect, Integer image_select, String textcolor_unselect, String textcolor_select) {
		super();
		this.text = text;
		this.image_unselect = image_unselect;
		this.image_select = image_select;
		this.textcolor_select = textcolor_select;
		this.textcolor_unselect = textcolor_unselect;
	}

	/**
	 * Empty text, not null, is still treated as no label by initNavigation.
	 */
	public TabNavigationMenuItem(Integer image_unselect, Integer image_select) {
		super();
		this.text = "";
		this.image_unselect = image_unselect;
		this.image_select = image_select;
		this.textcolor_select = "#000000";
		this.textcolor_unselect = "#000000";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getImage_unselect() {
		return image_unselect;
	}

	public void setImage_unselect(Integer image_unselect) {
		this.image_unselect = image_unselect;
	}

	public Integer getImage_select() {
		return image_select;
	}

	public void setImage_select(Integer image_select) {
		this.image_select = image_select;
	}

	public String getTextcolor_unselect() {
		return textcolor_unselect;
	}

	public void setTextcolor_unselect(String textcolor_unselect) {
		this.textcolor_unselect = textcolor_unselect;
	}

	public String getTextcolor_select() {
		return textcolor_select;
	}

	public void setTextcolor_select(String textcolor_select) {
		this.textcolor_select = textcolor_select;
	}

}
