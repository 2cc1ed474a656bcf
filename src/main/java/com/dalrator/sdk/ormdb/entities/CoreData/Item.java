/*
 * Plain entity for one row of the ITEM table, read and written by ItemDao, with a few helpers that
 * use the row in the UI. showImg builds an image URL from itemId and a kind. displayNextModule and
 * displayNextLevelSame pass ids, the numeric type and option1 to MousekeTools.displayNextUi, and
 * getShowDescFromItem wraps the description in an HTML page. parentId links rows into a tree, and
 * the table indexes it for child lookups.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * One node of the item tree synced from the server (table ITEM). The row key id is the server's
 * item id.
 */
public class Item {
	/**
	 * Row key; the ITEM table declares it INTEGER PRIMARY KEY without AUTOINCREMENT, so a null id
	 * lets SQLite assign one and an explicit id is stored as given.
	 */
	private Long id;
	private Long itemId;
	/**
	 * Holds another row's id; displayNextLevelSame loads that row by key to step one level up.
	 */
	private Long parentId;
	/**
	 * Stored as text but parsed with Integer.parseInt when a module opens, so it has to be a
	 * decimal number.
	 */
	private String type;
	private String title;
	private String screentitle;
	private String subtitle;
	private String description;
	private String desc_url;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private String option5;
	private String option6;
	private String option7;
	private String option8;
	private String option9;
	private String options;
	private String mainImg;
	private String tapImg;
	private Long spotLayout;
	private String screen_dpi;
	private String time;
	/**
	 * Boxed, so a missing order reads as null rather than 0.
	 */
	private Integer orderNum;

	public Item() {
	}

	public Item(Long id) {
		this.id = id;
	}

	/**
	 * Arguments follow ItemDao's column order, id first and orderNum last; ItemDao.readEntity
	 * depends on that order.
	 */
	public Item(Long id, Long itemId, Long parentId, String type, String title, String screentitle, String subtitle, String description, String desc_url, String option1, String option2, String option3, String option4, String option5, String option6, String option7, String option8, String option9, String options, String mainImg, String tapImg, Long spotLayout, String screen_dpi, String time, Integer orderNum) {
		this.id = id;
		this.itemId = itemId;
		this.parentId = parentId;
		this.type = type;
		this.title = title;
		this.screentitle = screentitle;
		this.subtitle = subtitle;
		this.description = description;
		this.desc_url = desc_url;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.option4 = option4;
		this.option5 = option5;
		this.option6 = option6;
		this.option7 = option7;
		this.option8 = option8;
		this.option9 = option9;
		this.options = options;
		this.mainImg = mainImg;
		this.tapImg = tapImg;
		this.spotLayout = spotLayout;
		this.screen_dpi = screen_dpi;
		this.time = time;
		this.orderNum = orderNum;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScreentitle() {
		return screentitle;
	}

	public void setScreentitle(String screentitle) {
		this.screentitle = screentitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDesc_url() {
		return desc_url;
	}

	public void setDesc_url(String desc_url) {
		this.desc_url = desc_url;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public String getOption5() {
		return option5;
	}

	public void setOption5(String option5) {
		this.option5 = option5;
	}

	public String getOption6() {
		return option6;
	}

	public void setOption6(String option6) {
		this.option6 = option6;
	}

	public String getOption7() {
		return option7;
	}

	public void setOption7(String option7) {
		this.option7 = option7;
	}

	public String getOption8() {
		return option8;
	}

	public void setOption8(String option8) {
		this.option8 = option8;
	}

	public String getOption9() {
		return option9;
	}

	public void setOption9(String option9) {
		this.option9 = option9;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public String getTapImg() {
		return tapImg;
	}

	public void setTapImg(String tapImg) {
		this.tapImg = tapImg;
	}

	public Long getSpotLayout() {
		return spotLayout;
	}

	public void setSpotLayout(Long spotLayout) {
		this.spotLayout = spotLayout;
	}

	public String getScreen_dpi() {
		return screen_dpi;
	}

	public void setScreen_dpi(String screen_dpi) {
		this.screen_dpi = screen_dpi;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * kind is one of the GET_IMG_* names ("phone", "slide", "explorer"...). The server picks the
	 * picture from the item id and the kind.
	 */
	public void showImg(SpotliveImageView view, String kind, Item parent) {
		// The URL is the configured base plus item_id and type query parameters; for example,
		// itemId 42 with kind slide ends in ?item_id=42&type=slide, and a null itemId is written
		// as the text null.
		view.setImageUrl(DalratorProductionConfiguration.CR_BackGround_URL
				+ "?item_id=" + itemId + "&type=" + kind);
	}

	/**
	 * Opens the module for this item's type, with option1 as the theme. Items made with new Item()
	 * carry no ids; they open on the home item.
	 */
	public void displayNextModule(Context context) {
		// Integer.parseInt throws NumberFormatException when type is null or not a number, so the
		// call fails before any UI opens.
		MousekeTools.displayNextUi(itemId, parentId, Integer.parseInt(type),
				option1, spotLayout, SpotLiveEngine.userInfo, context);
	}

	/**
	 * Opens the module of this item's type on the level it belongs to: the parent item becomes
	 * the shown node, so the module works on the same children as the current screen.
	 */
	public void displayNextLevelSame(Context context) {
		Long levelParentId = null;
		// Looks up the parent by row key; when no such row exists, level is null and the
		// grandparent id stays null.
		Item level = SpotLiveEngine.itemDao.load(parentId);
		if (level != null)
			levelParentId = level.getParentId();
		// The parent takes this item's place and the grandparent takes the parent's place; for
		// example, item 30 under 20 under 10 opens with ids 20 and 10.
		MousekeTools.displayNextUi(parentId, levelParentId,
				Integer.parseInt(type), option1, spotLayout,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * The item's description as an HTML page for a WebView. Pictures are kept inside the given
	 * width (screen pixels).
	 */
	public static String getShowDescFromItem(Item item, Context context,
			int width) {
		// Starts empty so a null item or description still gives a valid page with an empty body.
		String desc = "";
		if (item != null && item.getDescription() != null)
			desc = item.getDescription();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts pixels to density-independent units and takes 16 off for the 8px body margin on
		// each side; for example, width 720 at density 2 gives 360 minus 16, which is 344.
		int maxWidth = (int) (width / density) - 16;
		// height auto keeps each picture's aspect ratio under the width cap, and word-wrap breaks
		// long words so text stays inside the width.
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>body{margin:8px;word-wrap:break-word;}img{max-width:"
				+ maxWidth + "px;height:auto;}</style></head><body>" + desc
				+ "</body></html>";
	}

}
