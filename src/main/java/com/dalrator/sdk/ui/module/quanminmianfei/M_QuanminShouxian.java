/*
 * Runs a two-page insurance purchase screen on top of a product details module. Page one shows the
 * product, its coverage list, the points price, clause links and, for the time type, a start date
 * and a number of days. Page two collects the policyholder fields, plus the insured person's
 * fields when paying for someone else, and pays in points. The type read in setAndStart decides
 * which page-one fields show, which checks run and how the price and buy-list quantity are worked
 * out. Picker activities share the operation field, so each returned value lands in the field that
 * asked for it.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.merchants.product.BaseSyncProductDetails;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.quanminmianfei.order.M_QuanminBaodanDetails;
import com.dalrator.sdk.ui.module.quanminmianfei.xieyi.XieyiClickableSpan;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseSingleBottomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_QuanminShouxian extends BaseSyncProductDetails {
	public M_QuanminShouxian(Context context) {
		super(context);
	}

	/**
	 * The two screen types. shouxian_type_current stays at the time type when the module's JSON
	 * carries no shouxian_type key.
	 */
	public static final int shouxian_type_card = 1;
	public static final int shouxian_type_time = 2;
	public static final String shouxian_type = "shouxian_type";
	private int shouxian_type_current = shouxian_type_time;
	// view
	LinearLayout part1Layout;
	ScrollView part2Layout;

	LinearLayout shouxian_desc_img;
	TextView shouxian_title;
	TextView shouxian_subtitle;
	AyListView shouxian_desc;
	TextView shouxian_date;
	TextView shouxian_money;
	TextView shouxian_payOther;
	TextView shouxian_xieyi;

	TextView be_guanxi;
	EditText toubao_name;
	EditText toubao_id;
	EditText toubao_phone;
	EditText toubao_email;
	EditText toubao_address;
	EditText be_name;
	EditText be_id;
	EditText be_phone;
	View be_layout;
	AyButton part2Submit;
	AyButton paySoon;
	LinearLayout tishi;
	// 保险时间选择
	EditText shouxian_days;
	TextView danwei;

	/**
	 * Filled by initNameMap. Maps a product's clause or notice attribute value to the page name
	 * handed to XieyiClickableSpan.
	 */
	Map china_eng;
	/**
	 * When false, initPart1Layout hides the slide area and builds no SlideViewModule.
	 */
	protected boolean showSilde = true;

	SpotliveModule.LoginViewPagerAdapter loginViewPagerAdapter;
	IndexViewPager viewPager;
	int viewPagerPosition = 0;

	TableLayout dateTimeLayout;

	/**
	 * The card type needs nothing on page one. The time type needs a start date and a number of
	 * days. Any other type value fails without showing a dialog, for example shouxian_type 3
	 * returns false silently. The || stops at the first empty field, so only one message appears
	 * at a time.
	 */
	final boolean checkPart1Info() {
		boolean ok = true;
		switch (shouxian_type_current) {
		case shouxian_type_card:
			break;
		case shouxian_type_time:
			if (!checkEditText(shouxian_date) || !checkEditText(shouxian_days))
				ok = false;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	/**
	 * && binds tighter than ||, so the four insured-person fields are checked only when
	 * payForAnother is true. The chain stops at the first empty field, and that field's dialog is
	 * the only one shown.
	 */
	final boolean checkPart2Info() {
		return checkEditText(toubao_name) && checkEditText(toubao_id)
				&& checkEditText(toubao_phone) && checkEditText(toubao_email)
				&& checkEditText(toubao_address)
				&& (!payForAnother || checkEditText(be_guanxi)
						&& checkEditText(be_name) && checkEditText(be_id)
						&& checkEditText(be_phone));
	}

	/**
	 * Only an exactly empty text fails, so a field holding spaces passes. The message is the
	 * view's tag, which means every field checked here needs a String tag, as the init methods
	 * set.
	 */
	private boolean checkEditText(TextView tv) {
		boolean ok = true;
		if ("".equals(tv.getText().toString())) {
			AyDialog.showSimpleMsgOnlyOk(context, (String) tv.getTag());
			ok = false;
		}
		return ok;
	}

	/**
	 * Codes for the picker that is open. operation tells sendInitImageMessage whether the returned
	 * value is the start date or the relationship.
	 */
	private static final int op_chexian_date = 1;
	private static final int op_guanxi = 2;

	private int operation = op_chexian_date;

	/**
	 * Requires context to be an Activity. It records op before launching, so the later result
	 * fills the right field.
	 */
	final void chooseDate(int op) {
		operation = op;
		Intent intent = new Intent();
		intent.setClass(context, ChooseDateActivity.class);
		((Activity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_Date);
	}

	/**
	 * getObject() must be a JSONObject or null. If the value can't be read as an int, the
	 * exception is printed and the default type is kept.
	 */
	private void initShouxianType() {
		JSONObject json = (JSONObject) getObject();
		if (json != null) {
			if (json.has(shouxian_type)) {
				try {
					shouxian_type_current = json.getInt(shouxian_type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initPart1Layout() {
		part1Layout = (LinearLayout) View.inflate(context, ResourceLookup
				.getResId("R.layout.quanmin_shouxian_part1"), null);
		tishi = (LinearLayout) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_tixing"));
		LinearLayout slideLayout = (LinearLayout) findViewById(part1Layout,
				ResourceLookup.getResId("R.id.quanmin_shouxian_part1_slide"));
		// The slide images are filled only when tempProduct is already loaded, and only then is
		// slideLayoutHasShow set.
		if (showSilde) {
			slideLayout.setVisibility(View.VISIBLE);
			slideViewModule = new SlideViewModule(context);
			slideViewModule.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			slideLayout.addView(slideViewModule, params);
			if (null != tempProduct) {
				slideViewModule.setMerchantsImages(tempProduct.getProductImgs());
				slideViewModule.setAndStart(null, context);
				slideLayoutHasShow = true;
			}
		} else {
			slideLayout.setVisibility(View.GONE);
		}
		dateTimeLayout = (TableLayout) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_date_timelayout"));
		// The card type hides the date and days table and shows the reminder. The time type does
		// the reverse. Any other value leaves both as the layout defines them.
		switch (shouxian_type_current) {
		case shouxian_type_card:
			dateTimeLayout.setVisibility(View.GONE);
			tishi.setVisibility(View.VISIBLE);
			break;
		case shouxian_type_time:
			dateTimeLayout.setVisibility(View.VISIBLE);
			tishi.setVisibility(View.GONE);
			break;
		}
		shouxian_title = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_title"));
		shouxian_subtitle = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_subtitle"));
		shouxian_desc_img = (LinearLayout) findViewById(part1Layout,
				ResourceLookup.getResId("R.id.quanmin_shouxian_part1_desc_img"));
		shouxian_desc = (AyListView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_desc"));
		ShouxianDescAdapter descAdapter = new ShouxianDescAdapter(
				getDescList());
		shouxian_desc.setAdapter(descAdapter);
		shouxian_desc_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean gone = (shouxian_desc.getVisibility() == View.GONE);
				shouxian_desc.setVisibility(gone ? View.VISIBLE : View.GONE);
				if (!gone) {
					MousekeTools.setListViewHeightBasedOnChildren(shouxian_desc);
				}
			}
		});
		shouxian_date = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_date"));
		// Tags hold the message checkEditText shows when the field is left empty.
		shouxian_date.setTag("请选择生效日期");
		shouxian_money = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_pay"));
		shouxian_xieyi = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_xieyi"));
		shouxian_payOther = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_payforother"));
		shouxian_days = (EditText) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_days"));
		shouxian_days.setTag("请输入保障时间");
		danwei = (TextView) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_danwei"));
		// The unit text beside the days field comes from the product's P_TIME_TYPE attribute.
		if (tempProduct != null) {
			String timeType = tempProduct.getValueOtherAttr("P_TIME_TYPE");
			danwei.setVisibility(View.VISIBLE);
			danwei.setText(timeType);
		}
		paySoon = (AyButton) findViewById(part1Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part1_soon"));
		paySoon.setSpecialBtn(context, ThemeColors.paleBlue,
				ThemeColors.lightGray, ThemeColors.white);
		paySoon.setText("立即投保");

		paySoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old error marks are cleared first. Page-one checks run before the login check,
				// so an unlogged user with missing fields sees the field message, not the login
				// screen.
				shouxian_date.setError(null);
				shouxian_days.setError(null);
				if (!checkPart1Info())
					return;
				if (!DalratorLoginAdapter.hasLogin()) {
					LoginUiActivity.needLoginFromLoginActivity(context);
					return;
				}
				payForShopSoon();
			}
		});
		shouxian_payOther.setTextColor(ThemeColors.paleBlue);
		shouxian_payOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap turns on payForAnother, shows the insured block and opens page
				// two. Later taps only return to page one, and payForAnother stays true.
				if (!payForAnother) {
					payForAnother = true;
					updatePart2Layout();
					viewPager.setCurrentItem(1);
				} else {
					viewPager.setCurrentItem(0);
				}

			}
		});
		shouxian_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDate(op_chexian_date);
			}
		});
		// Shows the initial price. For the time type baozhang_days is still 0 here, so the price
		// starts at 0 points.
		updatePart1View();
		updateMoneyView();
		shouxian_days.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text resets the days to 0. Otherwise the text is parsed, for example "7"
				// gives 7 and the price is recomputed. Text that is not a valid int, such as
				// eleven digits, makes parseInt throw.
				if (s.toString() != null && !"".equals(s.toString())) {
					baozhang_days = Integer.parseInt(s.toString());
				} else {
					baozhang_days = 0;
				}
				updateMoneyView();
			}
		});
		initXieyiText();
	}

	/**
	 * Builds the sentence "我已认真阅读" + links + a suffix. A link is added only for a clause or notice
	 * whose attribute value is found in china_eng. With no product or no mapped page, the whole
	 * line is hidden. Example: clause mapped but notice not, so only 《保险条款》 is appended, with no
	 * "和".
	 */
	private void initXieyiText() {
		initNameMap();
		String xieyi_text1 = "《保险条款》";
		String xieyi_text2 = "《重要告知》";
		String eng1 = "";
		String eng2 = "";
		if (tempProduct != null) {
			String ng1 = tempProduct.getValueOtherAttr("P_INSURANCE_CLAUSE");
			String ng2 = tempProduct.getValueOtherAttr("P_IMPORTANT_INFORM");
			eng1 = (String) china_eng.get(ng1);
			eng2 = (String) china_eng.get(ng2);
		}
		SpannableString t1 = new SpannableString(xieyi_text1);
		SpannableString t2 = new SpannableString(xieyi_text2);
		XieyiClickableSpan clickableSpans1 = new XieyiClickableSpan(xieyi_text1,
				eng1, context);
		XieyiClickableSpan clickableSpans2 = new XieyiClickableSpan(xieyi_text2,
				eng2, context);
		// Each span covers its whole bracketed title, so tapping anywhere on it opens that page.
		t1.setSpan(clickableSpans1, 0, xieyi_text1.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		t2.setSpan(clickableSpans2, 0, xieyi_text2.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		shouxian_xieyi.setText("我已认真阅读");
		if (eng1 == null || "".equals(eng1)) {
			if (eng2 == null || "".equals(eng2)) {
				shouxian_xieyi.setVisibility(View.GONE);
			} else {
				shouxian_xieyi.append(t2);
			}
		} else {
			shouxian_xieyi.append(t1);
			if (eng2 == null || "".equals(eng2)) {
			} else {
				shouxian_xieyi.append("和");
				shouxian_xieyi.append(t2);
			}
		}
		shouxian_xieyi.append("，了解并接受包括有关责任条款及免除责任条款、承保地域限制等约定。");
		// Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
		shouxian_xieyi.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initNameMap() {
		china_eng = new HashMap();
		china_eng.put("宝贝无忧意外保障经典款_保险条款", "qm_baby_normal_tiaokuan.htm");
		china_eng.put("宝贝无忧意外保障经典款_重要告知", "qm_baby_normal_gaozhi.htm");
		china_eng.put("宝贝无忧意外保障升级款_保险条款", "qm_baby_shengji_tiaokuan.htm");
		china_eng.put("宝贝无忧意外保障升级款_重要告知", "qm_baby_shengji_gaozhi.htm");
		china_eng.put("君安驾_保险条款", "qm_junanjia_tiaokuan.htm");
		china_eng.put("君安行_保险条款", "qm_junanxing_tiaokuan.htm");
		china_eng.put("妈妈乐儿童疾病住院保障含意外医疗_保险条款", "qm_mama_tiaokuan.htm");
		china_eng.put("妈妈乐儿童疾病住院保障含意外医疗_重要告知", "qm_mama_gaozhi.htm");
	}

	/**
	 * The card type costs the sell price once. The time type costs the sell price times
	 * baozhang_days: price 5 and 7 days gives getShowDouble(35.0) plus "积分". With no product the
	 * text is left unchanged.
	 */
	final void updateMoneyView() {
		if (tempProduct != null) {
			switch (shouxian_type_current) {
			case shouxian_type_card:
				String moneyText = MousekeTools
						.getShowDouble(tempProduct.getSellPrice() * 1.0)
						+ "积分";
				shouxian_money.setText(moneyText);
				break;
			case shouxian_type_time:
				String moneyText2 = MousekeTools
						.getShowDouble(tempProduct.getSellPrice()
								* baozhang_days)
						+ "积分";
				shouxian_money.setText(moneyText2);
				break;
			}
		}
	}

	int baozhang_days = 0;

	/**
	 * Each separator douhao_C is first turned into douhao_E, then the text is split on douhao_E,
	 * so either separator gives one row per item: "A", separator, "B" gives two rows. Returns null
	 * when there is no product or the attribute is empty. split drops trailing empty items.
	 */
	private List getDescList() {
		if (tempProduct != null) {
			List it = new ArrayList();
			String P_ABLIGATIONS = tempProduct
					.getValueOtherAttr("P_ABLIGATIONS");
			if (P_ABLIGATIONS != null && !P_ABLIGATIONS.equals("")) {
				P_ABLIGATIONS = P_ABLIGATIONS.replaceAll(
						M_QuanminBaodanDetails.douhao_C,
						M_QuanminBaodanDetails.douhao_E);
				for (String s : P_ABLIGATIONS
						.split(M_QuanminBaodanDetails.douhao_E)) {
					it.add(s);
				}
				return it;
			}
		}
		return null;
	}

	private void updatePart1View() {
		if (tempProduct != null) {
			shouxian_title.setText(tempProduct.getName());
			shouxian_subtitle.setText(tempProduct.getShortDescription());
		}
	}

	/**
	 * updatePart2Layout is called only after be_layout is found, because it sets that view's
	 * visibility.
	 */
	private void initPart2Layout() {
		part2Layout = (ScrollView) View.inflate(context, ResourceLookup
				.getResId("R.layout.quanmin_shouxian_part2"), null);

		toubao_name = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_name"));
		toubao_name.setTag("请输入投保人姓名");
		toubao_id = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_id"));
		toubao_id.setTag("请输入投保人身份证");
		toubao_phone = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_phone"));
		toubao_phone.setTag("请输入投保人手机号");
		toubao_email = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_email"));
		toubao_email.setTag("请输入投保人邮箱");
		toubao_address = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_address"));
		toubao_address.setTag("请输入投保人居住地址");
		be_layout = (View) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_be_layout"));
		updatePart2Layout();
		be_name = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_be_name"));
		be_name.setTag("请输入被保人姓名");
		be_id = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_be_id"));
		be_id.setTag("请输入被保人身份证");
		be_phone = (EditText) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_be_phone"));
		be_phone.setTag("请输入被保人手机号");
		be_guanxi = (TextView) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_be_guanxi"));
		be_guanxi.setTag("请选择与被保人关系");
		be_guanxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_guanxi, guanxiArray);
			}
		});
		part2Submit = (AyButton) findViewById(part2Layout, ResourceLookup
				.getResId("R.id.quanmin_shouxian_part2_submit"));
		part2Submit.setSpecialBtn(context, ThemeColors.paleBlue,
				ThemeColors.lightGray, ThemeColors.white);
		part2Submit.setText("立即支付");
		part2Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment starts only when every required page-two field is filled. Whether page
				// one was checked depends on how page two was reached.
				if (checkPart2Info()) {
					payByPoint();
				}
			}
		});
	}

	/**
	 * The choices passed to the single-choice picker for the relationship field.
	 */
	String[] guanxiArray = new String[] { "配偶", "父母",
			"子女", "劳务关系", "有抚养或赡养关系的亲戚", "其他关系人" };
	int currentPoints = 0;

	/**
	 * Asks ShoppingPeople for an order number, sending the form options, then pays that order with
	 * currentPoints for the logged-in uid. Success is a result equal, ignoring case, to
	 * tixing_chenggong. On success the product's sync order is cancelled, the message center is
	 * flagged for refresh and opened, and order polling starts. Any other result shows a red
	 * failure message.
	 */
	private void payByPoint() {
		// The points charged are the buy list total, the figure updateMoneyView shows, truncated
		// to int. For example, 12.9 becomes 12.
		currentPoints = (int) ShoppingPeople.shoppingPeople
				.getPriceForBuyShops().doubleValue();
		ShoppingPeople.shoppingPeople.getOrderNumberByPoint(context,
				new ShoppingPeople.DoPayForResult() {
					@Override
					public void payResult(String orderId, String result) {
						PayForAyTransaction payForAyTransaction = new PayForAyTransaction(
								new AyTransactionInterface() {
									@Override
									public void onEnd(
											Object transactionReturn,
											AyRequestState state) {
										if (null != transactionReturn
												&& IDalratorPay.tixing_chenggong
														.equalsIgnoreCase((String) transactionReturn)) {
											goToCenter();
											if (tempProduct != null) {
												ShoppingPeople.shoppingPeople
														.synCancelOrder(tempProduct
																.getId());
											}

											BaseModule module = ActivityGroupManager
													.getCurrentModule();
											MsgCenterModule.refresh = true;
											module
													.goNext(
															ModuleType.msgcenter_module,
															module);
											ShoppingPeople.shoppingPeople
													.pollingInitSyncOrder();
										} else {
											donotGoToCenter();
											AnimatedInTopMsgService
													.show(
															context,
															"支付失败 , 请在稍后查看您的投保记录...",
															AnimatedInTopMsgService.colo_red);
										}
									}
								});
						payForAyTransaction
								.payByPoint(
										orderId,
										ThinksnsLogin
												.getThinksnsLogin(context).uid,
										currentPoints, true);
					}
				}, makeSubmitOptionsJson(), false, 1);
	}

	/**
	 * Keys are the Chinese labels of the form fields. Date and days are added only for the time
	 * type, and insured-person keys only when payForAnother is true. If put throws, the error is
	 * printed and the object filled so far is returned.
	 */
	private JSONObject makeSubmitOptionsJson() {
		JSONObject options = null;
		try {
			options = new JSONObject();
			switch (shouxian_type_current) {
			case shouxian_type_card:
				break;
			case shouxian_type_time:
				options.put("保障时间", shouxian_days.getText().toString());
				options.put("生效日期", shouxian_date.getText().toString());
				break;
			}
			options.put("投保人姓名", toubao_name.getText().toString());
			options.put("投保人居住地址", toubao_address.getText().toString());
			options.put("投保人手机号", toubao_phone.getText().toString());
			options.put("投保人身份证", toubao_id.getText().toString());
			options.put("投保人邮箱", toubao_email.getText().toString());
			if (payForAnother) {
				options.put("被保人关系", be_guanxi.getText().toString());
				options.put("被保人姓名", be_name.getText().toString());
				options.put("被保人手机号", be_phone.getText().toString());
				options.put("被保人身份证", be_id.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * A null Goods shows the choose-product message and stays on page one. Otherwise the goods are
	 * put on the buy list and page two opens, where payByPoint charges that list's total.
	 */
	final void payForShopSoon() {
		Goods g = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
				tempProduct, null);
		if (g == null) {
			AyDialog.showSimpleMsgOnlyOk(context, MousekeTools
					.getTextFromResId(context, "shop_cat_choose_product_tishi"));
		} else {
			// One unit a day of the time type, one of the card type, is put on the buy list before
			// paying, so its total is the price shown.
			g.setGoodsNum(shouxian_type_current == shouxian_type_time ? baozhang_days : 1);
			ShoppingPeople.shoppingPeople.addSingleShopToBuyShops(g);
			viewPager.setCurrentItem(1);
		}
	}

	final void updatePart2Layout() {
		if (payForAnother) {
			be_layout.setVisibility(View.VISIBLE);
		} else {
			be_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The choices go to the picker as a JSON array string under the "date_from_parent" extra. Its
	 * result is routed by the operation recorded here.
	 */
	protected void chooseSingleBottom(int operation, String[] array) {
		int length = array.length;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < length; i++) {
			jsonArray.put(array[i]);
		}
		this.operation = operation;
		Intent intent = new Intent();
		intent.putExtra("date_from_parent", jsonArray
				.toString());
		intent.setClass(context, ChooseSingleBottomActivity.class);
		((Activity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_Choose_Single_bottom);
	}

	/**
	 * Fills the field chosen by the most recent chooseDate or chooseSingleBottom call. Any other
	 * operation value changes nothing here.
	 */
	@Override
	public void sendInitImageMessage(String value) {
		super.sendInitImageMessage(value);
		switch (operation) {
		case op_chexian_date:
			shouxian_date.setText(value);
			break;
		case op_guanxi:
			be_guanxi.setText(value);
			break;
		}
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// The type is read before the superclass setup runs, so it is already set for anything
		// that setup does.
		initShouxianType();
		super.setAndStart(ayTransaction);
		if (DalratorLoginAdapter.hasLogin()) {
			hideLoginUi();
			initLoginUserInfo();
		} else {
			showLoginUi();
		}

	}

	/**
	 * On the home page, the two named app kinds show the menu icon and all others hide the button.
	 * Elsewhere the back icon shows. A click pops the menu on the home page and goes back
	 * otherwise.
	 */
	private void editLeftIcon(ImageView title_back) {
		title_back.setEnabled(true);
		title_back.setClickable(true);
		if (DalratorConfSetting.viewOnHomePage) {
			if (CurrentApp.currentAppIsKuaigou()
					|| CurrentApp.currentAppIsQrcode()) {
				title_back.setImageResource(DalratorConfSetting.app_menu_icon);
			} else
				title_back.setVisibility(View.GONE);
		} else {
			title_back.setVisibility(View.VISIBLE);
			title_back.setImageResource(DalratorConfSetting.app_back_icon);
		}
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DalratorConfSetting.viewOnHomePage) {
					MousekeCenter.popMenu();
				} else {
					MousekeCenter.arrowBack();
				}
			}
		});
	}

	/**
	 * Set to true only by the pay-for-another link, and never reset in this class.
	 */
	boolean payForAnother = false;

	@Override
	protected void initMainLayout() {
		LinearLayout mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.quanmin_chexian"), null);
		viewPager = (IndexViewPager) findViewById(mainLayout, ResourceLookup
				.getResId("R.id.quanmin_chexian_pager"));
		currentLayout.addView(mainLayout, params);
		viewPager.setScanScroll(false);
		// Page order matters: part one is index 0 and part two is index 1, the indexes the
		// setCurrentItem calls use.
		List viewList = new ArrayList();
		initPart1Layout();
		viewList.add(part1Layout);
		initPart2Layout();
		viewList.add(part2Layout);
		loginViewPagerAdapter = new SpotliveModule.LoginViewPagerAdapter(
				viewList);
		viewPager.setAdapter(loginViewPagerAdapter);
		editLeftIcon(title_back);
	}

	@Override
	public void loginSuccess() {
		super.loginSuccess();

	}
}
