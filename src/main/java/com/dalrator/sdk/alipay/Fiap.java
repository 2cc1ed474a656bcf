/*
 * Builds a signed Alipay order string for one order and hands it to PayTask.pay on a background
 * thread. The constructor fixes the order number, the cleaned goods name and the type, and
 * getOrderInfo turns the type into the shared static notify address in DalratorConfSetting. Pay
 * and account-check results come back as Messages to mHandler, which shows a Toast and calls the
 * optional AlipayListener, so set the listener before calling android_pay.
 */
package com.dalrator.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.view.AyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Fiap {

	/**
	 * getOrderInfo maps 1, 2 and 3 to separate notify addresses, while -1 or any other value keeps
	 * whatever address is already stored.
	 */
	public static final int type_default = -1;
	public static final int type_chongzhi_zizhuan = 1;
	public static final int type_old_product = 2;
	public static final int type_new_product = 3;

	private int type_current = type_default;

	Activity mActivity = null;
	private String orderSN = null;
	private String goodsName = null;
	private boolean newProduct = false;

	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	AlipayListener alipayListener;

	public void setAlipayListener(AlipayListener alipayListener) {
		this.alipayListener = alipayListener;
	}

	public interface AlipayListener {
		void onSuccess();

		void onFailed();

		void onCancel();
	}

	public Fiap(Activity activity, String orderNumber, String goods) {
		newProduct = false;
		type_current = type_old_product;
		mActivity = activity;
		orderSN = orderNumber;
		// trim throws on a null goods, and each '%' becomes 百分 (for example "9%" gives "9百分"), so
		// the name reaches the order string without a percent sign.
		goodsName = goods.trim();
		goodsName = goodsName.replaceAll("%", "百分");
	}

	public Fiap(Activity activity, String orderNumber, String goods, boolean curProduct) {
		newProduct = curProduct;
		type_current = type_new_product;
		mActivity = activity;
		orderSN = orderNumber;
		goodsName = goods.trim();
		goodsName = goodsName.replaceAll("%", "百分");
	}

	/**
	 * Any int is accepted here, and newProduct keeps its false default.
	 */
	public Fiap(Activity activity, String orderNumber, String goods, int type) {
		type_current = type;
		mActivity = activity;
		orderSN = orderNumber;
		goodsName = goods.trim();
		goodsName = goodsName.replaceAll("%", "百分");
	}

	/**
	 * Gives 0.01 when the locally stored user has exactly this phone number; otherwise, or with no
	 * stored user, the amount passes through unchanged, so 25.0 stays 25.0.
	 */
	private double getDeBugPayMoney(double deFaultMoney) {
		UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();
		if (null != userInfo) {
			String userPhoneNumber = userInfo.getPhone();
			if (null != userPhoneNumber && userPhoneNumber.equals("13800000000")) {
				return 0.01;
			}
		}
		return deFaultMoney;
	}

	/**
	 * pay method
	 * 
	 */
	public void android_pay(double total) {
		total = getDeBugPayMoney(total);
		// If any key or account is empty, nothing is sent and no listener callback fires.
		if (TextUtils.isEmpty(Keys.DEFAULT_PARTNER)
				|| TextUtils.isEmpty(Keys.PRIVATE)
				|| TextUtils.isEmpty(Keys.DEFAULT_SELLER)) {
			AyDialog.showSimpleMsgOnlyOk(mActivity,
					"需要配置PARTNER | RSA_PRIVATE| SELLER");
			return;
		}

		// The amount is joined in as text, so 12.5 gives "12.5" and 100 gives "100.0".
		String orderInfo = getOrderInfo(goodsName, "购买" + goodsName, ""
				+ total);

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
		 */
		String sign = sign(orderInfo);
		// UTF-8 is always supported, so the catch is not expected to run.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// The signature covers only orderInfo, and sign_type follows it. PayTask.pay blocks until
		// the payment flow ends, so it runs on its own thread and posts its String to mHandler
		// rather than touching the UI.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 
	 */
	public void check() {
		// Follows the same pattern as android_pay: the Boolean from checkAccountIfExist is posted
		// to mHandler, which reacts only when it is false.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(mActivity);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Runs on the calling thread and shows a Toast, so call it from the UI thread.
		PayTask payTask = new PayTask(mActivity);
		String version = payTask.getVersion();
		Toast.makeText(mActivity, version, Toast.LENGTH_SHORT).show();
	}

	public String get_order_id() {
		return orderSN;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, Keys.PRIVATE);
	}

	public String getOutTradeNo() {
		return get_order_id();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// This writes a static field, so the last Fiap to build an order sets the address for
		// every later caller, and type -1 reuses it.
		switch (type_current) {
		case type_chongzhi_zizhuan:
			DalratorConfSetting.alipayCallBackInfo = "http://notify.shop.example/cart/order/zhifubao/wayback";
			break;
		case type_old_product:
			DalratorConfSetting.alipayCallBackInfo = "http://notify.shop.example/c/pn";
			break;
		case type_new_product:
			DalratorConfSetting.alipayCallBackInfo = "http://notify.shop.example/cart/order/zhifubao/notify";
			break;
		case type_default:
			break;
		}

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + Keys.DEFAULT_PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + Keys.DEFAULT_SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + DalratorConfSetting.alipayCallBackInfo
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * new Handler() binds to the Looper of the constructing thread, so Fiap must be created on a
	 * thread with a Looper, normally the UI thread, where the Toasts and callbacks then run.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					if (null != alipayListener) {
						alipayListener.onSuccess();
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
					if (!TextUtils.equals(resultStatus, "8000")) {
						// Every status other than 9000 and 8000 ends here as onFailed, and
						// onCancel is reached only for 8000.
						Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
						if (null != alipayListener) {
							alipayListener.onFailed();
						}
					} else {
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
						if (null != alipayListener) {
							alipayListener.onCancel();
						}
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// 本地未检测到支付宝帐户
				if (!(Boolean) msg.obj) {
					Toast.makeText(mActivity,
							"检测到本地无支付宝帐户，建议使用支付宝网站版支付：www.alipay.com",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

}
