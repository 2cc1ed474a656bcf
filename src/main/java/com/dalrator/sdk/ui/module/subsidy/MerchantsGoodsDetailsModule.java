/*
 * Builds the cart Goods for a product as one piece at its sell price, with the product's name,
 * booth, first image and default stock. When a variant's attributes are given, they are walked in
 * order. The stock attribute replaces the stock, and every other attribute is put under its label
 * into the goods' attribute JSON.
 */
package com.dalrator.sdk.ui.module.subsidy;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONException;

/**
 * The goods that buying a product, or one variant of it, puts in the cart.
 */
public class MerchantsGoodsDetailsModule {
	/** the attribute of a variant that holds its stock */
	static final String type_inventory = "60";

	/**
	 * The product at its sell price, with the stock of the product or of the variant; a variant's
	 * other attributes become the goods' chosen attributes. Null without a product.
	 */
	public static Goods getGoodsFromMerchantsGoods(MerchantsProduct product, MerchantsAttributes attributes) {
		if (product == null)
			return null;
		Goods goods = new Goods();
		goods.setProductId(product.getId());
		goods.setCloudBoothId(product.getCloudBoothId());
		goods.setGoodsName(product.getName());
		goods.setGoodsPrice(MousekeTools.getShowDouble(product.getSellPrice()));
		goods.setGoodsNum(1);
		MerchantsImage image = product.getFirstImg();
		if (image != null) {
			goods.setGoodsImageId(image.id);
			goods.setModifyTime(image.ts);
		}
		// The default stock is set first so that a variant without a stock attribute keeps it. A
		// later stock attribute overrides it, and with several of them the last one wins.
		goods.setGoodsInventory(product.getInventory().getDefaultInventory().quantity);
		if (attributes != null) {
			for (MerchantsAttribute attribute : attributes.getAttributeList()) {
				try {
					if (type_inventory.equals(attribute.type))
						goods.setGoodsInventory(Integer.parseInt(attribute.value.trim()));
					else
						goods.getAttrJsonStr().put(attribute.label, attribute.value);
				} catch (NumberFormatException e) {
					// A stock value that is not a whole number, such as "12a", leaves the goods at
					// 0 stock rather than at the product's default stock.
					goods.setGoodsInventory(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return goods;
	}
}
