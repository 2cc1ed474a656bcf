/*
 * Plain entity that FavoriteDao maps to the FAVORITE table. Every field is nullable, and a null
 * field is stored as SQL NULL. The id stays null until insert, when FavoriteDao copies the new row
 * id into it.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

/**
 * A favorite of the logged-in user (table FAVORITE): the item, its path under the home item, the
 * server's favorite id (number) and the kind of module that saved it (saveDbType).
 */
public class Favorite {

	/**
	 * These are stored in isDeleting as text, not as booleans, so compare them with equals.
	 */
	public static final String isDeleting_Yes = "1";
	public static final String isDeleting_No = "0";

	/**
	 * Row key; the column is AUTOINCREMENT, so a null id lets SQLite choose one on insert.
	 */
	private Long id;
	/**
	 * A plain number with no foreign key in the table, so deleting the item leaves this value as
	 * it is.
	 */
	private Long itemId;
	private String path;
	private String type;
	private String number;
	private String saveDbType;
	private String isDeleting;
	private String userName;

	public Favorite() {
	}

	public Favorite(Long id) {
		this.id = id;
	}

	/**
	 * Argument order matches the column order FavoriteDao reads, id first and userName last.
	 */
	public Favorite(Long id, Long itemId, String path, String type, String number, String saveDbType, String isDeleting, String userName) {
		this.id = id;
		this.itemId = itemId;
		this.path = path;
		this.type = type;
		this.number = number;
		this.saveDbType = saveDbType;
		this.isDeleting = isDeleting;
		this.userName = userName;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSaveDbType() {
		return saveDbType;
	}

	public void setSaveDbType(String saveDbType) {
		this.saveDbType = saveDbType;
	}

	public String getIsDeleting() {
		return isDeleting;
	}

	public void setIsDeleting(String isDeleting) {
		this.isDeleting = isDeleting;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
