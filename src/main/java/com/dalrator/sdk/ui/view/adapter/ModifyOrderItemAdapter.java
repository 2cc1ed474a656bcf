package com.dalrator.sdk.ui.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods of an order being changed: each row's price and count can be edited and the row
 * deleted; the last row adds goods. The rows are copies, the order itself stays as it was.
 */
public class ModifyOrderItemAdapter extends BaseAdapter {

	public interface ModifyOrderItemListener {
		void onAddOrderItem(ModifyOrderItemAdapter adapter);

		void onItemPriceOrCountChanged(ModifyOrderItemAdapter adapter);

		void onDeleteOrderItem(ModifyOrderItemAdapter adapter, int position);
	}

	private List<ResponseProduct> original = new ArrayList<ResponseProduct>();
	private List<ResponseProduct> products = new ArrayList<ResponseProduct>();
	private ModifyOrderItemListener listener;
	/** goods are being chosen in the shop to add */
	private boolean adding;

	public void setProducts(List<ResponseProduct> orderProducts) {
		original = orderProducts;
		products = new ArrayList<ResponseProduct>();
		for (ResponseProduct product : orderProducts) {
			ResponseProduct row = new ResponseProduct();
			row.product = product.product;
			row.productOrder = new ResponseProduct.ProductOrder();
			row.productOrder.quantity = product.productOrder.quantity;
			row.productOrder.price = product.productOrder.price;
			products.add(row);
		}
	}

	public List<ResponseProduct> getProducts() {
		return products;
	}

	public void setModifyOrderItemListener(ModifyOrderItemListener listener) {
		this.listener = listener;
	}

	/** The sum of price times count: of the order as it was (true) or as changed (false). */
	public double getTotal(boolean originalOrder) {
		double total = 0;
		for (ResponseProduct product : originalOrder ? original : products) {
			total += product.productOrder.price * product.productOrder.quantity;
		}
		return total;
	}

	/**
	 * The rows, with the goods chosen in the shop since "添加商品" (ShoppingPeople's goods to buy)
	 * added as rows at their sell price.
	 */
	public List<ResponseProduct> getOptionalAddResponseProduct() {
		if (!adding)
			return products;
		for (Goods goods : ShoppingPeople.shoppingPeople.getBuyShops()) {
			ResponseProduct row = new ResponseProduct();
			JSONObject json = new JSONObject();
			try {
				json.put("id", goods.getProductId());
				json.put("name", goods.getGoodsName());
				json.put("cloudBoothId", goods.getCloudBoothId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			row.product = MerchantsProduct.getMerchantsProduct(json);
			row.productOrder = new ResponseProduct.ProductOrder();
			row.productOrder.quantity = goods.getGoodsNum();
			row.productOrder.price = Double.parseDouble(goods.getGoodsPrice());
			products.add(row);
		}
		ShoppingPeople.shoppingPeople.getBuyShops().clear();
		return products;
	}

	public void removeChild(int position) {
		products.remove(position);
	}

	@Override
	public int getCount() {
		return products.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < products.size() ? products.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if (position == products.size()) {
			AyButton add = new AyButton(context);
			add.setText("添加商品");
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					adding = true;
					ShoppingPeople.shoppingPeople.getBuyShops().clear();
					if (listener != null)
						listener.onAddOrderItem(ModifyOrderItemAdapter.this);
				}
			});
			return add;
		}
		final ResponseProduct product = products.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(16, 8, 16, 8);
		TextView name = new TextView(context);
		name.setText(product.product.getName());
		row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
		row.addView(numberField(context, String.valueOf(product.productOrder.price), true, product));
		row.addView(numberField(context, String.valueOf((int) product.productOrder.quantity), false, product));
		AyButton delete = new AyButton(context);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onDeleteOrderItem(ModifyOrderItemAdapter.this, position);
			}
		});
		row.addView(delete);
		return row;
	}

	/** An edit field of the price (decimal) or the count (whole, at least 1). */
	private EditText numberField(Context context, String value, final boolean price, final ResponseProduct product) {
		EditText field = new EditText(context);
		field.setInputType(price ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				: InputType.TYPE_CLASS_NUMBER);
		field.setText(value);
		field.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				try {
					if (price)
						product.productOrder.price = Double.parseDouble(s.toString());
					else
						product.productOrder.quantity = Math.max(1, Integer.parseInt(s.toString()));
				} catch (NumberFormatException e) {
					return;
				}
				if (listener != null)
					listener.onItemPriceOrCountChanged(ModifyOrderItemAdapter.this);
			}
		});
		return field;
	}
}
