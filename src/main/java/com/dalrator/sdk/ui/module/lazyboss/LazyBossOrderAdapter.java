/*
 * Binds order records to list rows. Each row shows the order time, invoice number, total and a
 * status label, plus a horizontal strip of product thumbnails. Rows are recycled through a
 * ViewHolder kept in the view tag. Each row holder creates its inner HAdapter once and swaps in
 * the current order's products on later binds. The status label comes from getOrderStateName,
 * which checks the order, service, shipping and payment codes in a fixed order. Before its
 * products are read, every item receives the adapter's role, and tapping a row opens the order
 * detail screen with that item.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.List;

public class LazyBossOrderAdapter extends BaseFetchOrderListViewAdapter {
  /**
   * Static, so every instance shares it; resetInvoiceNumber sets it back to null.
   */
  public static String invoiceNumber;
  /**
   * Thumbnail edge is 4/15 of the screen width, e.g. 288 px on a 1080 px screen. layoutParams
   * below gives the strip the same height.
   */
  private int goodsIconImgHeight = SpotliveTabBarRootActivity.getScreenWidth() * 4 / 15;
  /**
   * Set on every item in getView before isBuyer() is read. A setRole call only affects rows bound
   * after it.
   */
  private int role = 1;
  
  private LinearLayout.LayoutParams layoutParams =
      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, goodsIconImgHeight);

  public LazyBossOrderAdapter(Context context) {
    super(context);
  }

  /**
   * Row rows and thumbnail cells share this holder type; a thumbnail cell uses only siv.
   */
  class ViewHolder {
    TextView_Login orderTime;
    TextView_Login orderNumber;
    TextView_Login orderMoney;
    TextView_Login orderStatus;
    AyButton cancel_order;
    TextView_Login orderStatus_title;
    HorizontalListView horizontalListView;
    HAdapter hAdapter;
    SpotliveImageView siv;
  }

  /**
   * Feeds one row's thumbnail strip with ResponseProduct entries. getItem returns the position
   * itself, and getItemId is always 0.
   */
  class HAdapter extends BaseAdapter {
    List products;
    
    BitmapDisplaySize displaySize = new BitmapDisplaySize();
    LinearLayout.LayoutParams layoutParams;

    public HAdapter() {
      // Cells and decoded bitmaps share the same square size, with equal margins on all four
      // sides.
      displaySize.setHeight(goodsIconImgHeight);
      displaySize.setWidth(goodsIconImgHeight);
      layoutParams = new LinearLayout.LayoutParams(goodsIconImgHeight, goodsIconImgHeight);
      int pad = (int) MousekeTools.getRightSize(3f, 2, 4);
      layoutParams.setMargins(pad, pad, pad, pad);
    }

    public void setCurrentGoodsList(List products) {
      this.products = products;
    }

    public int getCount() {
      // setCurrentGoodsList must run before the strip asks for a count; the outer getView calls it
      // before setAdapter and before each notify.
      return products.size();
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView =
            View.inflate(mContext, ResourceLookup.getResId("R.layout.user_order_list_h_list_item"), null);
        holder.siv =
            (SpotliveImageView) convertView
                .findViewById(ResourceLookup.getResId("R.id.user_order_list_h_img"));
        holder.siv.setLayoutParams(layoutParams);
        convertView.setBackgroundColor(ThemeColors.white);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // The cell image comes from the product nested in the ResponseProduct.
      ResponseProduct shownGoods = (ResponseProduct) products.get(position);

      MerchantsImage.showPimgthumb(shownGoods.product.getProductImg(), holder.siv);

      return convertView;
    }

  };

  /**
   * orderStatus 4 takes priority over everything. Next comes serviceStatus 30, with labels that
   * depend on the running app variant, then shippingStatus 10 or 11, then paymentStatus 200, 220
   * or 211. Any other combination returns "". For example, orderStatus 1, serviceStatus 0 and
   * shippingStatus 11 give "送货中" whatever the payment status.
   */
  private String getOrderStateName(OrderResponseItem item) {
    String result = "";
    int paymentStatus = item.paymentStatus;
    int serviceStatus = item.serviceStatus;
    int shippingStatus = item.shippingStatus;
    if (item.orderStatus == 4) {
      result = "已取消";
    } else {
      if(serviceStatus == 30){
        // These two variants map shippingStatus 20, 21, 23 and 29 to the four return labels; any
        // other shipping code reads as completed.
        if(CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()){
        	if(shippingStatus == 20){
        		result = "申请退货中";
        	}else if(shippingStatus == 21){
        		result = "已同意退货";
        	}else if(shippingStatus == 23){
        		result = "退货完成";
        	}else if(shippingStatus == 29){
        		result = "拒绝退货";
        	}else
        		result = "已完成";
        }else if(CurrentApp.currentAppIsLanzhuanggui_logistics()){
        	//物流退货订单
        	if(shippingStatus == 20){
        		result = "申请退货中";
        	}else if(shippingStatus == 21){
        		result = "已同意退货";
        	}else if(shippingStatus == 23){
        		result = "退货完成";
        	}else if(shippingStatus == 29){
        		result = "拒绝退货";
        	}else if(paymentStatus == 211/*货到付款*/){
        		if(item.cashTraded == 100){
        			result = "未收款";
        		}
        	}else
        		result = "已完成";
        }else{
        	// Every other app labels serviceStatus 30 as completed without looking at shipping.
        	result = "已完成";
        }
      }else if(shippingStatus == 10){
       	result = "发货中";
      }else if(shippingStatus == 11){
          result = "送货中";
      }else{
        // Payment codes matter only when neither the service code nor shipping codes 10 or 11
        // matched.
        if(paymentStatus == 200){
              result = "待付款";
        }else if(paymentStatus == 220){
              result = "已支付";
        }else if(paymentStatus == 211){
              result = "货到付款";
        }
      }
    }
    return result;
  }

  final void resetInvoiceNumber() {
    invoiceNumber = null;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(mContext, ResourceLookup.getResId("R.layout.shop_order_list"), null);
      holder.orderNumber =
          (TextView_Login) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_number"));
      holder.orderMoney =
          (TextView_Login) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_money"));
      holder.orderTime =
          (TextView_Login) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_time"));
      holder.orderStatus =
          (TextView_Login) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_status"));
      holder.cancel_order =
          (AyButton) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_cancle"));
      holder.orderStatus_title =
          (TextView_Login) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_status_title"));
      // Colours and visibility are set only when the view is created, so recycled rows keep them.
      // The cancel button stays hidden.
      holder.orderStatus.setTextColor(ThemeColors.scarletRed);
      holder.orderMoney.setTextColor(ThemeColors.scarletRed);
      holder.cancel_order.setDefaultView(mContext);
      holder.cancel_order.setVisibility(View.GONE);

      holder.horizontalListView =
          (HorizontalListView) convertView.findViewById(ResourceLookup.getResId("R.id.shop_order_icon_list"));
      // Sizes the strip to the thumbnail height so that cells fill it.
      holder.horizontalListView.setLayoutParams(layoutParams);
      convertView.setTag(holder);
    } else
      holder = (ViewHolder) convertView.getTag();

    final OrderResponseItem item = (OrderResponseItem) getItem(position);
      // The role must be set before getCurrentBoothProduct(item.isBuyer()) below reads it.
      item.setRole(role);
    // The listener is replaced on every bind, so a recycled row opens the item it now shows.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    		  MousekeTools.displayNextUi(DalratorModuleInfor.LAZY_BOSS_ORDER_DETAIL, mContext, item);
      }
    });
    holder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
    holder.orderNumber.setText(item.invoiceNumber);
    holder.orderMoney.setText(ShoppingPeople.RMB
        + MousekeTools.getShowDouble(item.totalDue));
    holder.orderStatus.setText(getOrderStateName(item));

    List productsList = item.getCurrentBoothProduct(item.isBuyer());
    // With a null or empty product list the strip is hidden; otherwise it is shown again, because
    // a recycled row may have hidden it.
    if (null != productsList && productsList.size() != 0) {
      holder.horizontalListView.setVisibility(View.VISIBLE);
      // The first bind of a holder creates its strip adapter. Later binds reuse it with the new
      // list and a data-change notification.
      if (null == holder.hAdapter) {
        holder.hAdapter = new HAdapter();
        holder.hAdapter.setCurrentGoodsList(productsList);
        holder.horizontalListView.setAdapter(holder.hAdapter);
      } else {
        holder.hAdapter.setCurrentGoodsList(productsList);
        holder.hAdapter.notifyDataSetChanged();
      }
    } else {
      holder.horizontalListView.setVisibility(View.GONE);
    }

    return convertView;
  }

  public void setRole(int role) {
    this.role = role;
  }
}
