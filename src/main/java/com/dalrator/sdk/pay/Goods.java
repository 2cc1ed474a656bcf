/*
 * Holds one cart line as plain fields that the cart and order screens fill and read. The price is
 * kept as text and the count as a float; getTotalPrice turns them into a double, and getHasImage
 * reports whether an image id was set. The attribute object is created with the goods and handed
 * out by reference, so attributes are added to it in place.
 */
package com.dalrator.sdk.pay;

import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;

import org.json.JSONObject;

/**
 * One line of the cart: a product of a booth, the price and count bought, and the attributes
 * (size, colour...) chosen for it.
 */
public class Goods {
	/** the product's id on the server; 0 for goods sold from the item tree ("box" goods) */
	private long productId;
	private long cloudBoothId;
	private String goodsName;
	private String goodsPrice;
	private float goodsNum;
	/** the image's id, and its timestamp, with which its url is built */
	private String goodsImageId;
	private String modifyTime;
	private int goodsInventory;
	/** the chosen attributes, {"颜色":"红色",...} */
	private JSONObject attrJsonStr = new JSONObject();
	/** for goods made to order, the buyer's description of them */
	private SapeCustomProduct sapeCustomProduct;

	/**
	 * Box goods come from the item tree rather than from a booth's products, and their image is an
	 * item image.
	 */
	public static boolean isBoxGoods(Goods goods) {
		// Relies on productId staying 0 until setProductId is called with a server id.
		return goods.productId == 0;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getCloudBoothId() {
		return cloudBoothId;
	}

	public void setCloudBoothId(long cloudBoothId) {
		this.cloudBoothId = cloudBoothId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public float getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(float goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsImageId() {
		return goodsImageId;
	}

	public void setGoodsImageId(String goodsImageId) {
		this.goodsImageId = goodsImageId;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	/** "1" when the goods have an image to show. */
	public String getHasImage() {
		// Both a null id and an empty id count as no image.
		return goodsImageId == null || "".equals(goodsImageId) ? "0" : "1";
	}

	public int getGoodsInventory() {
		return goodsInventory;
	}

	public void setGoodsInventory(int goodsInventory) {
		this.goodsInventory = goodsInventory;
	}

	/**
	 * There is no setter: callers put attributes into this same object, which
	 * ShoppingPeople.getAttrText also reads.
	 */
	public JSONObject getAttrJsonStr() {
		return attrJsonStr;
	}

	/** price times count */
	public double getTotalPrice() {
		// A price that is null or no number leaves the price at 0, so the total is 0 rather than
		// an exception.
		double price = 0;
		try {
			price = Double.parseDouble(goodsPrice);
		} catch (Exception e) {
		}
		// A price of "12.5" with a count of 2 gives 25.0.
		return price * goodsNum;
	}

	public SapeCustomProduct getSapeCustomProduct() {
		return sapeCustomProduct;
	}

	public void setSapeCustomProduct(SapeCustomProduct sapeCustomProduct) {
		this.sapeCustomProduct = sapeCustomProduct;
	}
}
