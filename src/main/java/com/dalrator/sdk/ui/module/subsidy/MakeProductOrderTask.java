/*
 * Static helpers that copy each Goods' product id, quantity, price and attribute JSON into a new
 * OrderSubmitItem, then set points, addresses, custom products or a comment.
 */
package com.dalrator.sdk.ui.module.subsidy;

import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.List;

/**
 * Turns the goods bought into the order that is sent to the server.
 */
public class MakeProductOrderTask {

	public static OrderSubmitItem getOrderSubmitItem(List goods, List<SuyunSingleAddressInfo> addresses) {
		// Same as the three-argument form, with points set to 0.
		return getOrderSubmitItem(goods, 0, addresses);
	}

	/**
	 * point: the points paid towards the order. Addresses may be null and set later.
	 */
	public static OrderSubmitItem getOrderSubmitItem(List goods, int point, List<SuyunSingleAddressInfo> addresses) {
		OrderSubmitItem item = new OrderSubmitItem();
		// A null goods list gives an order with no products. Every element must be a Goods, or the
		// cast throws ClassCastException.
		if (goods != null) {
			for (Object object : goods) {
				Goods g = (Goods) object;
				item.addProduct(g.getProductId(), g.getGoodsNum(), g.getGoodsPrice(), g.getAttrJsonStr());
			}
		}
		item.setPoints(point);
		item.setAddresses(addresses);
		return item;
	}

	/**
	 * As getOrderSubmitItem, for goods made to order: each line carries the buyer's description of
	 * the goods. A comment, when not null, goes with the order.
	 */
	public static OrderSubmitItem getSapeOrderSubmitItem(List goods, List<SuyunSingleAddressInfo> addresses,
			String comment) {
		OrderSubmitItem item = new OrderSubmitItem();
		// Unlike getOrderSubmitItem, goods must not be null here, and no points are set.
		for (Object object : goods) {
			Goods g = (Goods) object;
			item.addProduct(g.getProductId(), g.getGoodsNum(), g.getGoodsPrice(), g.getAttrJsonStr());
			// setCustomProduct is called for each line that carries a custom product, in list
			// order.
			if (g.getSapeCustomProduct() != null)
				item.setCustomProduct(g.getSapeCustomProduct());
		}
		item.setAddresses(addresses);
		if (comment != null)
			item.setComment(comment);
		return item;
	}
}
