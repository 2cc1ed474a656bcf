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
		return getOrderSubmitItem(goods, 0, addresses);
	}

	/**
	 * point: the points paid towards the order. Addresses may be null and set later.
	 */
	public static OrderSubmitItem getOrderSubmitItem(List goods, int point, List<SuyunSingleAddressInfo> addresses) {
		OrderSubmitItem item = new OrderSubmitItem();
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
}
