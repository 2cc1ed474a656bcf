/*
 * Plain holder for a screen's node: two ids fixed at construction and a layout code that can be
 * set later.
 */
package com.dalrator.sdk.engine.levelhandler;

/**
 * The node a screen shows: its item id (the transaction id) and the id of its parent item, plus
 * the layout code it is shown with.
 */
public class AyTransaction {

	private Long transactionId;
	private Long parentId;
	/**
	 * A primitive, so it reads 0 until setSpotLayout is called; the two ids are Long objects and
	 * may be null.
	 */
	private long spotLayout;

	public AyTransaction(Long itemId, Long parentId) {
		this.transactionId = itemId;
		this.parentId = parentId;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public Long getParentId() {
		return parentId;
	}

	public long getSpotLayout() {
		return spotLayout;
	}

	public void setSpotLayout(long spotLayout) {
		this.spotLayout = spotLayout;
	}

}
