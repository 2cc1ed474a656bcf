/*
 * Shows the order held in the static orderClass inherited from BaseOrderDetails and lets the user
 * pay for it. setAndStart inflates and binds the views, requests the main UI update, then applies
 * the status display. updateChildUiByHandler fills the texts, taking most fields from the
 * comma-separated tuningComment. Status 200 with no positive amount hides the pay button, 200 with
 * an amount shows it, and 220 shows the order number instead of the status text; a successful
 * Alipay payment switches to 220 and refreshes.
 */
package com.dalrator.sdk.ui.module.quanminmianfei.order;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.neworder.custom.BaseOrderDetails;
import com.dalrator.sdk.pay.weixin.WXPayTools;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.Iterator;
import java.util.List;

public class M_QuanminBaodanDetails extends BaseOrderDetails{
	
	
	/**
	 * Positions within the seven-part tuningComment array, also read by BaodanListAdapter;
	 * arrayLength is the only part count accepted when filling the texts.
	 */
	public static int p_baodanNo = 0;
	public static int p_gongsi = 1;
	public static int p_start = 2;
	public static int p_end = 3;
	public static int p_max = 4;
	public static int p_count = 5;
	public static int p_tel = 6;
	public static final int arrayLength = 7;
	
	private ScrollView main;
	
	private AyButton pay;
	private TextView baoxian_name;
	private TextView baodanhao;
	private TextView baoxian_gongsi;
	private TextView baodan_state;
	
	private TextView start;
	private TextView end;
	private TextView check;
	private TextView max;
	private TextView count;
	private TextView total;
	private TextView phone;
	
	public M_QuanminBaodanDetails(Context context) {
		super(context);
	}
	
	
	/**
	 * The full-width comma is replaced by the ASCII one before tuningComment is split, here and in
	 * BaodanListAdapter.
	 */
	public static String douhao_C = "，";
	public static String douhao_E = ",";
	
	
	private boolean baojia_ing() {
		int paymentStatus = orderClass.paymentStatus;
		double totalDue = orderClass.totalDue;
		return (paymentStatus - 200 == 0 && !(totalDue > 0));
	}
	
	private void findViews(View main){
		pay = (AyButton) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_pay"));
		pay.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(),ThemeColors.lightGray, ThemeColors.white);
		pay.setText("立即支付");
		baoxian_name   = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_name"));
		baodanhao      = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_num"));
		baodan_state   = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_state"));
		baoxian_gongsi = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_gongsi"));
		start = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_start"));
		end = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_end"));
		check = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_check"));
		max = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_max"));
		count = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_count"));
		total = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_paymoney"));
		phone = (TextView) findViewById(main, ResourceLookup.getResId("R.id.qm_baodan_details_phone"));
		// The first product's HTML page opens only when its UID is non-null, non-empty and not the
		// text "null"; the UID is passed through the static HtmlDescModule.uid.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ResponseProduct> products = orderClass.products;
				if (products != null && products.size() > 0) {
					HtmlDescModule.uid = products.get(0).product.getHtmlPageUID();
					if (HtmlDescModule.uid != null && !HtmlDescModule.uid.equals("") && !HtmlDescModule.uid.equals("null")) {
						MousekeTools.displayNextUi(10072, context);
					}
				}
			}
		});
		
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Alipay description joins every product name, each followed by a space, and
				// the payment is started for totalDue.
				if (orderClass.isAliPay()) {
					StringBuffer buf = new StringBuffer();
					Iterator<ResponseProduct> iterator = orderClass.products.iterator();
					while (iterator.hasNext()) {
						ResponseProduct p = iterator.next();
						buf.append(p.product.getName() + " ");
					}
					Fiap fiap = new Fiap((Activity) context, orderClass.orderSerialNumber, buf.toString(), true);
					fiap.android_pay(orderClass.totalDue);
					fiap.setAlipayListener(new Fiap.AlipayListener() {
						@Override
						public void onCancel() {
						}
						@Override
						public void onFailed() {
						}
						@Override
						public void onSuccess() {
							// Setting status 220 locally makes initDoneFunction hide the pay
							// button and status text and show the order number; cancel and failure
							// leave the screen unchanged.
							orderClass.paymentStatus = 220;
							initDoneFunction();
						}
					});
				} else if (orderClass.isWeixinPay()) {
					WXPayTools.payByWeiXin(context, orderClass.orderSerialNumber, null);
				}
			}
		});
	}
	
	
	private boolean hasPay() {
		return orderClass.paymentStatus == 220;
	}

	// tuningComment holds the policy fields separated by commas (full-width or ASCII)
	private void initBaoxianArray() {
		String tuningComment = orderClass.tuningComment;
		// A null comment gives an empty array, which fails the length check in
		// updateChildUiByHandler, so every field is blanked.
		if (tuningComment == null) {
			baoxianArray = new String[0];
			return;
		}
		tuningComment = tuningComment.replaceAll(douhao_C, douhao_E);
		baoxianArray = tuningComment.split(douhao_E);
	}
	
	
	
	/**
	 * Visibility is applied first; for status 220 no text is set because the status view is
	 * hidden.
	 */
	final void initDoneFunction() {
		controlDoneDisplay();
		if (baojia_ing()) {
			baodan_state.setText("报价中");
		} else if (notPay()) {
			baodan_state.setText("未付款");
		}
	}

	private void initMainLayout() {
		main = (ScrollView) View.inflate(context,ResourceLookup.getResId("R.layout.quanmin_baodan_details"), null);
		currentLayout.addView(main, params);
		findViews(main);
	}

	private boolean notPay() {
		return orderClass.paymentStatus == 200;
	}
	
	
	
	
	private String[] baoxianArray;
	
	/**
	 * For any status other than 200 or 220 the views keep their current visibility.
	 */
	void controlDoneDisplay(){
		if(baojia_ing()){
			baodan_state.setVisibility(View.VISIBLE);
			baodanhao.setVisibility(View.GONE);
			pay.setVisibility(View.GONE);
			return;
		}
		if(notPay()){
			baodan_state.setVisibility(View.VISIBLE);
			baodanhao.setVisibility(View.GONE);
			pay.setVisibility(View.VISIBLE);
			return;
		}
		if(hasPay()){
			baodan_state.setVisibility(View.GONE);
			baodanhao.setVisibility(View.VISIBLE);
			pay.setVisibility(View.GONE);
		}
	}

	@Override
	public void setAndStart(AyTransaction trasaction) {
		syncDate(false);
		super.setAndStart(trasaction);
		setTitle("保单详情");
		// initMainLayout has to run before initDoneFunction, since it creates the views that
		// controlDoneDisplay changes.
		initMainLayout();
		sentUpdateMainUiMessage();
		initDoneFunction();
	}
	
	
	
	@Override
	protected void updateChildUiByHandler() {
		if(orderClass == null ){
			return;
		}
		List<ResponseProduct> products = orderClass.products;
		if (products != null && products.size() > 0) {
			ResponseProduct responseProduct = products.get(0);
			baoxian_name.setText(responseProduct.product.getName());
		}
		String str = "元";
		// The amount carries the points label when traderCode is "0" and the currency label
		// otherwise, as in the list rows.
		if(orderClass.traderCode.equals("0")){
			str = "积分";
		}
		total.setText( MousekeTools.getShowDouble(orderClass.totalDue)+ str);
		// invoiceNumber is overwritten below, either by the first comment field when there are
		// seven parts or by an empty string.
		baodanhao.setText(orderClass.invoiceNumber);
		initBaoxianArray();
		if(baoxianArray.length == arrayLength){
			baodanhao.setText(baoxianArray[p_baodanNo]);
			baoxian_gongsi.setText(baoxianArray[p_gongsi]);
			start.setText(baoxianArray[p_start]);
			end.setText(baoxianArray[p_end]);
			max.setText(baoxianArray[p_max]);
			count.setText(baoxianArray[p_count]);
			phone.setText(baoxianArray[p_tel]);
		}else{
			baodanhao.setText("");
			baoxian_gongsi.setText("");
			start.setText("");
			end.setText("");
			max.setText("");
			count.setText("");
			phone.setText("");
		}
	}

}
