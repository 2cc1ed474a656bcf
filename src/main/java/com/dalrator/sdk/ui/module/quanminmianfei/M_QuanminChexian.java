/*
 * Runs a three-page car insurance application form inside a view pager. Page one collects vehicle,
 * owner, sponsor and applicant details, page two the city, start dates and coverage choices, and
 * page three four required photos, after which an order carrying the photos and form values is
 * uploaded. setAndStart builds all pages and starts an asynchronous fetch of the product the order
 * is placed against into currentProduct, and payForChexian will not submit until that has arrived.
 * Pickers for dates, city, coverage options and images are separate activities, and the shared
 * operation field records which one is pending so that sendInitImageMessage can write the returned
 * string into the right view. A picked photo goes through a crop activity whose result
 * sendCropImageMessage hands to the handler, which stores it in the slot chosen by pointIndex.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.AuditPhotoItem;
import com.dalrator.sdk.ui.module.suyun.DriverAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseSingleBottomActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M_QuanminChexian extends SpotliveModule {

	/**
	 * Codes stored in operation just before each picker or photo flow starts; sendInitImageMessage
	 * and onOtherButtonClick switch on them to decide which view or action a returned value
	 * belongs to, so every code must stay distinct.
	 */
	private final static int op_jiaoqiang_date = 1;
	private final static int op_shangye_date = 2;
	private final static int op_zhuche_date = 3;
	private final static int op_guohu_date = 4;
	private final static int op_choose_city = 5;
	private final static int op_sunshi = 6;
	private final static int op_disanfang = 7;
	private final static int op_siji = 8;
	private final static int op_chengke = 9;
	private final static int op_daoqiang = 10;
	private final static int op_boli = 11;
	private final static int op_huahen = 12;
	private final static int op_ziran = 13;
	private final static int op_sheshui = 14;
	private final static int op_teyue = 15;
	private final static int op_disanfang_notfound = 16;
	private final static int op_take_photo = 17;

	/**
	 * Adapter and backing list for the page-three photo grid; view1Data holds the four
	 * AuditPhotoItem slots whose iconPath is filled after cropping and checked by checkPart3Info.
	 */
	DriverAdapter view1Adapter;
	List view1Data;
	DalratorGridView gridView1;
	LinearLayout.LayoutParams gridView1P;

	/**
	 * Pager holding part1Layout, part2Layout and part3Layout in that order, so viewPagerPosition
	 * values 0 to 2 refer to these pages.
	 */
	IndexViewPager viewPager;
	ScrollView part1Layout;
	ScrollView part2Layout;
	ScrollView part3Layout;
	LoginViewPagerAdapter loginViewPagerAdapter;
	private AyButton nextBtn;
	private AyButton okBtn;
	private AyButton part3Ok;

	private EditText carNumber, ownerName, brandModel, vinNo, engineNumber;
	private TextView createDate;
	private TextView transferYes, transferNo, transferDate;
	private EditText ownerId, ownerPhone;

	private EditText sponsorName, sponsorID, sponsorPhone;
	private EditText applicantName, applicantID, applicantPhone;
	
	private ToggleButton be_bao_btn;
	TableRow be_bao_name, be_bao_id, be_bao_phone;
	LinearLayout be_bao_name_line, be_bao_id_line, be_bao_phone_line;
	
	private ToggleButton bao_btn;
	TableRow bao_name, bao_id, bao_phone;
	LinearLayout bao_name_line, bao_id_line, bao_phone_line;

	ToggleButton shangyeBtn;
	ToggleButton jiaoqiangBtn;

	LinearLayout jiaoqiangLayout;
	LinearLayout shangyeLayout;
	/**
	 * True once transferYes is tapped; decides whether the transfer date row is shown, validated
	 * and submitted.
	 */
	boolean isTransfer = false;

	/**
	 * Records which picker or photo flow was started last; sendInitImageMessage and
	 * onOtherButtonClick read it to decide where a returned value goes. It starts as
	 * op_jiaoqiang_date.
	 */
	int operation = op_jiaoqiang_date;

	/**
	 * Text colours for the chosen and unchosen transfer option, applied by updateTransferView.
	 */
	private int selectColor = ThemeColors.scarletRed;
	private int unSelectColor = Color.GRAY;

	// 选择保险城市
	TextView chooseCity;
	TextView chooseQuxian;

	TextView jiaoqing_choose_time;
	TextView shangye_choose_time;

	TextView sunshi;
	TextView disanfang;
	TextView siji;
	TextView chengke;
	TextView daoqiang;
	TextView boli;
	TextView huahen;
	TextView ziran;
	TextView sheshui;
	TextView teyue;
	TextView disanfang_notfound;
	
	/**
	 * Index of the page on screen, 0 to 2; the page buttons raise it and the back icon lowers it
	 * by one, each followed by setCurrentItem with the new value.
	 */
	int viewPagerPosition = 0;

	private String[] payWays = { "支付宝支付", "微信支付" };

	/**
	 * Product returned by getProduct; it stays null until a successful response yields one, and
	 * payForChexian checks it before building the order. productItem keeps the transaction item so
	 * the request can be repeated.
	 */
	MerchantsProduct currentProduct;
	Item productItem;

	/**
	 * Address list handed to the order builder; initAddressList creates it empty before the first
	 * submit.
	 */
	private List addressList;
	
	/**
	 * Payment code that payForChexian passes to the PayModuleItem checks to pick the order URL;
	 * nothing in this class changes it.
	 */
	private String payWayCode = "8601";

	/**
	 * Last cropped image path, set by sendCropImageMessage and read by the handler.
	 */
	String imagePath;
	String orderNumber;// 提交订单返回的订单号

	/**
	 * When true, the sponsor fields (be_bao) or applicant fields (bao) are taken from the owner:
	 * their rows are hidden, checkPart1Info skips them and makeSubmitOptionsJson sends the owner's
	 * name, phone and ID in their place. Both start true to match the initial toggle state.
	 */
	boolean theSame_be_bao = true;
	boolean theSame_bao = true;
	
	/**
	 * Whether the jiaoqiang and shangye sections are chosen. In production, page two needs at
	 * least one. Each flag decides whether its start date is validated and submitted, and
	 * hasShangye also governs the eleven coverage choices.
	 */
	boolean hasjiaoqiang = true;
	boolean hasShangye = true;

	/**
	 * Option lists for the bottom picker. toubao has two entries and is used for sunshi, daoqiang,
	 * boli, huahen, ziran, sheshui, teyue and disanfang_notfound. toubao_50 has ten entries and is
	 * used for disanfang, and toubao_1 has nine and is used for siji and chengke. The chosen
	 * entry's text is what gets shown and submitted.
	 */
	String[] toubao = { "投保", "不投保" };

	String[] toubao_50 = { "不投保", "50万(推荐)", "5万", "10万", "15万", "20万", "30万",
			"100万", "150万", "200万" };

	String[] toubao_1 = { "不投保", "1万", "2万", "3万", "4万", "5万", "10万", "15万",
			"20万" };

	public M_QuanminChexian(Context context) {
		super(context);
	}

	/**
	 * Creates the address list only once, so repeated submits reuse the same list.
	 */
	private void initAddressList() {
		if (addressList == null) {
			addressList = new ArrayList();
		}
	}

	/**
	 * Wraps the whole order as one JSON string under requestData; this map is the form part sent
	 * alongside the uploaded files.
	 */
	private Map getPostMap(OrderSubmitItem orderSubmit) {
		Map data = new HashMap();
		data.put("requestData", orderSubmit.toJsonString());
		return data;
	}

	/**
	 * Requests the product named by the item's option8 list without showing the loading dialog,
	 * and on success stores the first returned product in currentProduct. It runs at start and
	 * again from payForChexian whenever currentProduct is still null.
	 */
	private void getProduct(Item _child) {
		String filter = getFilter(_child);
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		JSONObject jsonInfo = TaskJsonBody.json_GetProductsByFilter(filter, null, 1);
		task.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, jsonInfo);
		task.hideDialog(true);
		task.setResponseListener(new BaseTask.ResponseListener() {
			// A failed product request leaves currentProduct null, which makes payForChexian
			// request the product again instead of submitting.
			@Override
			public void onFailed(String failedString) {

			}

			@Override
			public void onSuccess(String retString) {
				currentProduct = initCurrentProduct(retString);
			}
		});
		task.execute();
	}
	
	/**
	 * Builds the product filter from the first id in the item's option8 JSON array; for example,
	 * option8 "[105,7]" gives "productIds=[105]". A null item, a string that is not a JSON array,
	 * or an empty array yields null.
	 */
	private String getFilter(Item _child) {
		String filter = null;
		if (_child != null) {
			String id = _child.getOption8();

			List array = new ArrayList();
			try {
				JSONArray json = new JSONArray(id);
				int length = json.length();
				for (int i = 0; i < length; i++) {
					// optInt yields 0 for an entry that is not a number, so such an entry becomes
					// id 0 rather than being skipped.
					String productId = json.optInt(i) + "";
					array.add(Integer.valueOf(productId));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (array.size() != 0) {
				// Only the first id is used, even when option8 lists several.
				int productId = (Integer) array.get(0);
				StringBuffer sb = new StringBuffer();
				sb.append("productIds=[" + productId + "]");
				filter = sb.toString();
			}

		}
		return filter;
	}
	
	/**
	 * Parses the product response and returns the first product from its options string. It
	 * returns null when options is missing, when it yields no products, or when the JSON is
	 * malformed.
	 */
	final MerchantsProduct initCurrentProduct(String retString) {
		try {
			JSONObject json = new JSONObject(retString);
			if (json.has("options")) {
				List products = MerchantsProduct
						.getMerchantsProductsFromStr(json.getString("options"));
				if (products == null || products.size() <= 0) {
					return null;
				}
				MerchantsProduct tmp = (MerchantsProduct) products.get(0);
				return tmp;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the pages before reading the transaction item, then starts the product request;
	 * because that request completes later, the form is usable while currentProduct is still null.
	 */
	@Override
	public void setAndStart(AyTransaction ayTran) {
		super.syncDate(false);
		super.setAndStart(ayTran);
		initMainLayout();
		Item _child = MousekeTools.getItemWithTransaction(ayTran);
		productItem = _child;
		getProduct(_child);
		editLeftIcon(title_back);
	}

	/**
	 * Sets the back icon's image or hides it according to viewOnHomePage and the current app, then
	 * makes a tap step back one page. Only on page 0 does a tap leave: through
	 * ActivityHolder.handleBack when not on the home page, or through displayNextUi for the two
	 * app kinds checked here. AvoidDoubleClick drops rapid repeat taps.
	 */
	private void editLeftIcon(ImageView backIcon) {
		backIcon.setEnabled(true);
		backIcon.setClickable(true);
		if (DalratorConfSetting.viewOnHomePage) {
			if (CurrentApp.currentAppIsKuaigou() || CurrentApp.currentAppIsQrcode()) {
				backIcon.setImageResource(DalratorConfSetting.app_menu_icon);
			} else {
				backIcon.setVisibility(View.GONE);
			}
		} else {
			backIcon.setVisibility(View.VISIBLE);
			backIcon.setImageResource(DalratorConfSetting.app_back_icon);
		}
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble() == false)
					return;
				if (viewPagerPosition == 1) {
					viewPagerPosition = 0;
					viewPager.setCurrentItem(viewPagerPosition, true);
				} else if (viewPagerPosition == 2) {
					viewPagerPosition = 1;
					viewPager.setCurrentItem(viewPagerPosition, true);
				} else {
					if (!DalratorConfSetting.viewOnHomePage) {
						ActivityHolder.handleBack();
					} else {
						if (CurrentApp.currentAppIsKuaigou()) {
							MousekeTools.displayNextUi(null, null, 10064, "",
									null, SpotLiveEngine.userInfo, context);
						} else if (CurrentApp.currentAppIsQrcode()) {
							MousekeTools.displayNextUi(null, null, 10016, "", null,
									SpotLiveEngine.userInfo, context);
						}
					}
				}
			}
		});
	}

	/**
	 * Hides the three applicant (bao) rows and their divider lines together; showBaoLayout below
	 * is its exact counterpart, and bao_btn switches between them.
	 */
	final void hideBaoLayout(){
		bao_name.setVisibility(View.GONE);
		bao_id.setVisibility(View.GONE);
		bao_phone.setVisibility(View.GONE);
		bao_name_line.setVisibility(View.GONE);
		bao_id_line.setVisibility(View.GONE);
		bao_phone_line.setVisibility(View.GONE);
	}
	
	final void showBaoLayout(){
		bao_name.setVisibility(View.VISIBLE);
		bao_id.setVisibility(View.VISIBLE);
		bao_phone.setVisibility(View.VISIBLE);
		bao_name_line.setVisibility(View.VISIBLE);
		bao_id_line.setVisibility(View.VISIBLE);
		bao_phone_line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores op, passes the options as a JSON array string in the date_from_parent extra and opens
	 * the bottom picker for a result. sendInitImageMessage then writes any string it receives into
	 * the view matched by op; for example, disanfang passes toubao_50, so the picker gets its ten
	 * entries. context must be an Activity for the cast to succeed.
	 */
	final void chooseSingleBottom(int op, String[] items) {
		int len = items.length;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < len; i++) {
			jsonArray.put(items[i]);
		}
		operation = op;
		Intent intent = new Intent();
		intent.putExtra("date_from_parent", jsonArray.toString());
		intent.setClass(context, ChooseSingleBottomActivity.class);
		((Activity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_Choose_Single_bottom);
	}

	/**
	 * Same pattern as chooseSingleBottom but for dates: op decides which of createDate,
	 * transferDate, jiaoqing_choose_time or shangye_choose_time receives the result.
	 */
	final void chooseDate(int op) {
		this.operation = op;
		Intent i = new Intent();
		i.setClass(context, ChooseDateActivity.class);
		((Activity) context).startActivityForResult(i,
				DazibaoModule.RESULT_Date);
	}

	/**
	 * Inflates the container, attaches it to currentLayout and fills the pager with the three
	 * pages. Each initPartNLayout must run before its page is added, because it is what assigns
	 * the partNLayout field being added.
	 */
	private void initMainLayout() {
		LinearLayout mainLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.quanmin_chexian"), null);
		viewPager = (IndexViewPager) findViewById(mainLayout,
				ResourceLookup.getResId("R.id.quanmin_chexian_pager"));
		currentLayout.addView(mainLayout, params);

		viewPager.setScanScroll(false);

		List list = new ArrayList();

		initPart1Layout();
		list.add(part1Layout);

		initPart2Layout();
		list.add(part2Layout);
		
		initPart3Layout();
		list.add(part3Layout);
		
		loginViewPagerAdapter = new LoginViewPagerAdapter(list);
		viewPager.setAdapter(loginViewPagerAdapter);
	}
	
	/**
	 * Shows view when check is true, otherwise sets it to GONE so it takes no space in the layout.
	 */
	final void checkTheLayout(boolean check, View view) {
		if (check) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the four required photo slots in display order. pointIndex from a grid tap indexes
	 * this list, and checkPart3Info names the first slot still without an image.
	 */
	private void initView1Data() {
		view1Data = new ArrayList();
		AuditPhotoItem item = new AuditPhotoItem();
		item.iconPath = null;
		item.name = "身份证正面";
		item.nameMustEnter = true;
		
		AuditPhotoItem item3 = new AuditPhotoItem();
		item3.iconPath = null;
		item3.name = "银行卡";
		item3.nameMustEnter = true;
		
		AuditPhotoItem item1 = new AuditPhotoItem();
		item1.iconPath = null;
		item1.name = "行驶证正本";
		item1.nameMustEnter = true;

		AuditPhotoItem item2 = new AuditPhotoItem();
		item2.iconPath = null;
		item2.name = "行驶证副本";
		item2.nameMustEnter = true;

		view1Data.add(item);
		view1Data.add(item3);
		view1Data.add(item1);
		view1Data.add(item2);
	}
	
	/**
	 * Marks that a grid slot was tapped; the handler stores cropped images only once this flag is
	 * true. Nothing here sets it back to false, so each later crop goes to the slot in pointIndex.
	 */
	final void clickGridView1(){
		clickGridView1 = true;
	}
	
	/**
	 * Index into view1Data of the slot that the next cropped image fills; set on each grid tap.
	 */
	int pointIndex = 0;
	boolean clickGridView1 = false;

	/**
	 * Builds page three: its upload button validates all four photos before calling payForChexian,
	 * and the grid sizes its icons from the screen width.
	 */
	private void initPart3Layout() {
		part3Layout = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.quanmin_chexian_part3"), null);
		
		part3Ok = (AyButton) findViewById(part3Layout, ResourceLookup.getResId("R.id.quanmin_chexian_part3_ok"));
		part3Ok.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);
		part3Ok.setText("确定上传");
		part3Ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(checkPart3Info()){
					payForChexian();
				}
			}
		});
		
		// padding is a twentieth of the screen width, and each icon gets half of what remains
		// after three paddings; for a 1080 px screen, padding is 54 and imageWidth is (1080 - 162)
		// / 2 = 459.
		int padding = SpotliveTabBarRootActivity.getScreenWidth() / 20;
		
		int imageWidth = (SpotliveTabBarRootActivity.getScreenWidth()
				- padding * 3) / 2;
		
		gridView1P = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView1P.gravity = Gravity.CENTER_HORIZONTAL;
		// setMargins sets the top margin to zero and the next line sets it to padding again,
		// leaving padding above and below the grid.
		gridView1P.setMargins(0, 0, 0, padding);
		gridView1P.topMargin = padding;
		gridView1 = (DalratorGridView) findViewById(part3Layout, ResourceLookup.getResId("R.id.quanmin_chexian_part3_imgs"));
		gridView1.setLayoutParams(gridView1P);
		
		view1Adapter = new DriverAdapter(context);
		view1Adapter.setIconSize(imageWidth);
		initView1Data();
		view1Adapter.setPhotoItems(view1Data);
		gridView1.setAdapter(view1Adapter);
		
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView1.setHorizontalSpacing(padding);
		
		// Records the tapped slot and offers the picture sources. onOtherButtonClick reads
		// operation only after the user picks an entry, and by then this handler has already set
		// it to op_take_photo.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				clickGridView1();
				pointIndex = position;
				showActionSheet(DalratorConfSetting.getPicture_Way);
				operation = op_take_photo;
			}
		});
	}
	
	/**
	 * Collects the form into a JSON object keyed by Chinese field labels, sent as the order's
	 * options. Owner values replace the sponsor or applicant values when the matching
	 * same-as-owner flag is set. The transfer date is included only when isTransfer, the jiaoqiang
	 * date only with hasjiaoqiang, and the shangye date plus all eleven coverage choices only with
	 * hasShangye. The county key is always sent empty, and if a put throws, the fields added so
	 * far are returned.
	 */
	private JSONObject makeSubmitOptionsJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("车牌号码", carNumber.getText().toString());
			json.put("车主姓名", ownerName.getText().toString());
			json.put("品牌型号", brandModel.getText().toString());
			json.put("车架号", vinNo.getText().toString());
			json.put("发动机号", engineNumber.getText().toString());
			json.put("注册日期", createDate.getText().toString());

			if (isTransfer) {
				json.put("过户日期", transferDate.getText().toString());
			}
			json.put("身份证", ownerId.getText().toString());
			json.put("手机号", ownerPhone.getText().toString());

			if (theSame_be_bao) {
				json.put("被保人姓名", ownerName.getText().toString());
				json.put("被保人手机号", ownerPhone.getText().toString());
				json.put("被保人身份证", ownerId.getText().toString());
			} else {
				json.put("被保人姓名", sponsorName.getText().toString());
				json.put("被保人手机号", sponsorPhone.getText().toString());
				json.put("被保人身份证", sponsorID.getText().toString());
			}

			if (theSame_bao) {
				json.put("投保人姓名", ownerName.getText().toString());
				json.put("投保人手机号", ownerPhone.getText().toString());
				json.put("投保人身份证", ownerId.getText().toString());
			} else {
				json.put("投保人姓名", applicantName.getText().toString());
				json.put("投保人手机号", applicantPhone.getText().toString());
				json.put("投保人身份证", applicantID.getText().toString());
			}

			if (hasjiaoqiang) {
				json.put("交强险保险起期", jiaoqing_choose_time.getText().toString());
			}
			if (hasShangye) {
				json.put("商业险保险起期", shangye_choose_time.getText().toString());

				json.put("乘客座位险", chengke.getText().toString());
				json.put("划痕险", huahen.getText().toString());
				json.put("司机座位险", siji.getText().toString());
				json.put("指定专修厂特约险",teyue.getText().toString());
				json.put("无法找到第三方责任险", disanfang_notfound.getText().toString());
				json.put("涉水险", sheshui.getText().toString());
				json.put("玻璃破碎险", boli.getText().toString());

				json.put("盗抢险", daoqiang.getText().toString());
				json.put("第三方责任险", disanfang.getText().toString());
				json.put("自燃险", ziran.getText().toString());
				json.put("车辆损失险", sunshi.getText().toString());

			}

			json.put("投保区县", "");
			json.put("投保城市", chooseCity.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * Validates page two only when AyLog.isProduction; in any other build it passes at once. It
	 * stops at the first problem: it checks that at least one section is chosen, then the city,
	 * then the jiaoqiang date if chosen, then the shangye date and its eleven coverages in order.
	 */
	final boolean checkPart2Info(){
		boolean flag = true;
		if(AyLog.isProduction){
			if(!hasjiaoqiang && !hasShangye){
				flag = false;
				AyDialog.showSimpleMsgOnlyOk(context,"请选择至少一个保险");
				return flag;
			}
			if(!checkEditText(chooseCity)){
				flag = false;
				return flag;
			}
			if(hasjiaoqiang){
				if(!checkEditText(jiaoqing_choose_time)){
					flag = false;
					return flag;
				}
			}
			if(hasShangye){
				if(!checkEditText(shangye_choose_time)){
					flag = false;
					return flag;
				}
				if(!checkEditText(sunshi)){
					flag = false;
					return flag;
				}
				if(!checkEditText(disanfang)){
					flag = false;
					return flag;
				}
				if(!checkEditText(siji)){
					flag = false;
					return flag;
				}
				if(!checkEditText(chengke)){
					flag = false;
					return flag;
				}
				if(!checkEditText(daoqiang)){
					flag = false;
					return flag;
				}
				if(!checkEditText(boli)){
					flag = false;
					return flag;
				}
				if(!checkEditText(huahen)){
					flag = false;
					return flag;
				}
				if(!checkEditText(ziran)){
					flag = false;
					return flag;
				}
				if(!checkEditText(sheshui)){
					flag = false;
					return flag;
				}
				if(!checkEditText(teyue)){
					flag = false;
					return flag;
				}
				if(!checkEditText(disanfang_notfound)){
					flag = false;
					return flag;
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * A view counts as empty only when its text is exactly the empty string, so whitespace passes.
	 * The message shown is the view's tag, so each view checked here needs a String tag, which the
	 * initPart1Views and initPart2Views methods set.
	 */
	private boolean checkEditText(TextView view){
		boolean flag = true;
		if("".equals(view.getText().toString())){
			flag = false;
			AyDialog.showSimpleMsgOnlyOk(context, (String)view.getTag());
		}
		return flag;
	}
	
	/**
	 * Validates page one only in production, in on-screen order, and stops at the first empty
	 * field. It checks the vehicle and owner fields, the transfer date only when isTransfer, then
	 * the sponsor and applicant fields only when they are not taken from the owner.
	 */
	final boolean checkPart1Info(){
		boolean flag = true;
		if(AyLog.isProduction){
			if(!checkEditText(carNumber)){
				flag = false;
				return flag;
			}
			if(!checkEditText(ownerName)){
				flag = false;
				return flag;
			}
			if(!checkEditText(brandModel)){
				flag = false;
				return flag;
			}
			if(!checkEditText(vinNo)){
				flag = false;
				return flag;
			}
			if(!checkEditText(engineNumber)){
				flag = false;
				return flag;
			}
			if(!checkEditText(createDate)){
				flag = false;
				return flag;
			}
			if(isTransfer){
				if(!checkEditText(transferDate)){
					flag = false;
					return flag;
				}
			}
			if(!checkEditText(ownerId)){
				flag = false;
				return flag;
			}
			if(!checkEditText(ownerPhone)){
				flag = false;
				return flag;
			}
			if(!theSame_be_bao){
				if(!checkEditText(sponsorName)){
					flag = false;
					return flag;
				}
				if(!checkEditText(sponsorID)){
					flag = false;
					return flag;
				}
				if(!checkEditText(sponsorPhone)){
					flag = false;
					return flag;
				}
			}
			if(!theSame_bao){
				if(!checkEditText(applicantName)){
					flag = false;
					return flag;
				}
				if(!checkEditText(applicantID)){
					flag = false;
					return flag;
				}
				if(!checkEditText(applicantPhone)){
					flag = false;
					return flag;
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * Runs in every build, unlike the other two checks. Each of the four slots needs a non-empty
	 * iconPath, and the message names the first missing one; for example, it shows 请上传银行卡 when
	 * only the ID photo is set.
	 */
	final boolean checkPart3Info(){
		boolean flag = true;
		for(AuditPhotoItem item : (List<AuditPhotoItem>)view1Data){
			String imagePath = item.iconPath;
			if(imagePath == null || imagePath.equals("")){
				flag = false;
				AyDialog.showSimpleMsgOnlyOk(context, "请上传" + item.name);
				return flag;
			}
		}
		
		return flag;
	}

	/**
	 * Builds a one-item goods order from currentProduct and attaches the photo file names and the
	 * form JSON. It then uploads the photo files together with the order through
	 * UploadFilesAndMapTask, to the order URL chosen by payWayCode.
	 */
	final void payForChexian() {
		// currentProduct stays null until the product request succeeds and returns a product. A
		// tap before then, or after a failed request, submits nothing, requests the product again
		// and shows a prompt to retry.
		if (currentProduct == null) {
			getProduct(productItem);
			Toast.makeText(context, "商品信息加载中,请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		initAddressList();
		// A single unit of the product is ordered.
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
				currentProduct, null);
		// 购买个数
		float goodsNum = 1;

		goods.setGoodsNum(goodsNum);
		
		SapeCustomProduct sapeCustomProduct = new SapeCustomProduct();
		sapeCustomProduct.setLabel("label");
		sapeCustomProduct.setDescription("description");
		
		List uploadPaths = new ArrayList();
		List imagePaths = new ArrayList();// 图片路径集合
		
		// Paths are taken in slot order; checkPart3Info has already made sure none is null or
		// empty before this runs.
		for(AuditPhotoItem item : (List<AuditPhotoItem>)view1Data){
			imagePaths.add(item.iconPath);
		}
		
		// Each upload part uses the field name images[], or images when exactly one path is sent.
		// With the four slots built in initView1Data the list always holds four paths, so images[]
		// is used.
		String key = "images[]";
		if(imagePaths.size() == 1){
			key = "images";
		}
		
		// The order's image list carries only each file's last path segment from File.getName,
		// while the full paths go to the upload parts.
		JSONArray array = new JSONArray();
		for(String path : (List<String>)imagePaths){
			File file = new File(path);
			String fileName = file.getName();
			array.put(fileName);
			
			String filePath = path;
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = key;
			uploadFile.filePath = filePath;
			uploadPaths.add(uploadFile);
		}
		
		sapeCustomProduct.setImageList(array);

		goods.setSapeCustomProduct(sapeCustomProduct);

		List list = new ArrayList();
		list.add(goods);

		OrderSubmitItem orderSubmit = MakeProductOrderTask.getSapeOrderSubmitItem(
				list, addressList, null);

		// editable is set to 1 in the order's sysconfig before the form options are attached.
		JSONObject sysconfig = new JSONObject();
		try {
			sysconfig.put("editable", 1);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		orderSubmit.setSysconfig(sysconfig);
		orderSubmit.setOptions(makeSubmitOptionsJson());

		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
				uploadPaths, getPostMap(orderSubmit));
		// This first URL is always replaced by one of the three branches below, so the final URL
		// depends only on which payment check accepts payWayCode, with the cash URL as the
		// fallback.
		task.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		if (PayModuleItem.payWay_alipay(payWayCode)) {
			task.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);
		} else if (PayModuleItem.payWay_weixin(payWayCode)) {
			task.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Weixin);
		} else {
			task.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Cash);
		}
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onFailed(String failedString) {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String retString) {
				// When the response has no orderNumber key, orderNumber keeps its previous value.
				// The success dialog appears only for a non-empty number, and a malformed response
				// is only logged.
				try {
					JSONObject json = new JSONObject(retString);

					if (json.has("orderNumber")) {
						orderNumber = json.getString("orderNumber");
					}

					if (orderNumber != null && !orderNumber.equals("")) {
						AyDialog.showSimpleMsgOnlyOk(context, "提交成功,请等待报价!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}

	/**
	 * Colours the chosen transfer option and shows the transfer date row and its divider only when
	 * isTransfer is true.
	 */
	final void updateTransferView() {
		if (isTransfer) {
			transferYes.setTextColor(selectColor);
			transferNo.setTextColor(unSelectColor);
			part1Layout.findViewById(
					ResourceLookup.getResId("R.id.quanmin_chexian_transfer_date_layout"))
					.setVisibility(View.VISIBLE);
			part1Layout
					.findViewById(ResourceLookup.getResId("R.id.quanmin_chexian_transfer_date_line_layout"))
					.setVisibility(View.VISIBLE);
		} else {
			transferYes.setTextColor(unSelectColor);
			transferNo.setTextColor(selectColor);
			part1Layout.findViewById(
					ResourceLookup.getResId("R.id.quanmin_chexian_transfer_date_layout"))
					.setVisibility(View.GONE);
			part1Layout
					.findViewById(ResourceLookup.getResId("R.id.quanmin_chexian_transfer_date_line_layout"))
					.setVisibility(View.GONE);
		}
	}

	final void showBeBaoLayout(){
		be_bao_name.setVisibility(View.VISIBLE);
		be_bao_id.setVisibility(View.VISIBLE);
		be_bao_phone.setVisibility(View.VISIBLE);
		be_bao_name_line.setVisibility(View.VISIBLE);
		be_bao_id_line.setVisibility(View.VISIBLE);
		be_bao_phone_line.setVisibility(View.VISIBLE);
	}
	
	final void hideBeBaoLayout(){
		be_bao_name.setVisibility(View.GONE);
		be_bao_id.setVisibility(View.GONE);
		be_bao_phone.setVisibility(View.GONE);
		be_bao_name_line.setVisibility(View.GONE);
		be_bao_id_line.setVisibility(View.GONE);
		be_bao_phone_line.setVisibility(View.GONE);
	}
	
	/**
	 * Wires page one's date pickers and transfer buttons. updateTransferView runs once here, so
	 * the initial isTransfer value of false hides the date row before any tap.
	 */
	private void initPart1ViewsClick() {
		createDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDate(op_zhuche_date);

			}
		});

		transferDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDate(op_guohu_date);
			}
		});

		updateTransferView();

		transferYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isTransfer = true;
				updateTransferView();
			}
		});

		transferNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isTransfer = false;
				updateTransferView();

			}
		});
	}

	/**
	 * Finds page one's views and sets each input's tag to the message checkEditText shows when
	 * that input is empty.
	 */
	private void initPart1Views(View v) {

		carNumber = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_car_number"));
		carNumber.setTag("请输入车牌号码");
		
		ownerName = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_owner_name"));
		ownerName.setTag("请输入车主姓名");
		
		brandModel = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_brand_model"));
		brandModel.setTag("请输入品牌型号");
		
		vinNo = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_vin_no"));
		vinNo.setTag("请输入车架号");
		
		engineNumber = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_engine_number"));
		engineNumber.setTag("请输入发动机号");
		
		createDate = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_creation_date"));
		createDate.setTag("请选择注册日期");
		
		transferYes = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_transfer_yes"));
		transferNo = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_transfer_no"));
		transferDate = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_transfer_date"));
		transferDate.setTag("请选择过户日期");
		
		ownerId = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_owner_id"));
		ownerId.setTag("请输入车主身份证号");
		
		ownerPhone = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_owner_phone"));
		ownerPhone.setTag("请输入车主手机号");
		
		sponsorName = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_sponsor_name"));
		sponsorName.setTag("请输入被保人姓名");
		
		sponsorID = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_sponsor_id"));
		sponsorID.setTag("请输入被保人身份证");
		
		sponsorPhone = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_sponsor_phone"));
		sponsorPhone.setTag("请输入被保人手机号");
		
		initBeBaoLayout(v);
		
		be_bao_btn = (ToggleButton) findViewById(v,
				ResourceLookup.getResId("R.id.be_bao_tog_btn"));
		// setChecked runs before the listener is attached, so it triggers no callback; the if
		// below applies the initial row visibility itself. bao_btn further down follows the same
		// order.
		be_bao_btn.setChecked(theSame_be_bao);
		if (theSame_be_bao) {
			hideBeBaoLayout();
		} else {
			showBeBaoLayout();
		}
		be_bao_btn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						theSame_be_bao = isChecked;
						if (theSame_be_bao) {
							hideBeBaoLayout();
						} else {
							showBeBaoLayout();
						}
					}
				});

		applicantName = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_applicant_name"));
		applicantName.setTag("请输入投保人姓名");
		
		applicantID = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_applicant_id"));
		applicantID.setTag("请输入投保人身份证");
		
		applicantPhone = (EditText) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_applicant_phone"));
		applicantPhone.setTag("请输入投保人手机号");
		
		initBaoLayout(v);
		
		bao_btn = (ToggleButton) findViewById(v,
				ResourceLookup.getResId("R.id.bao_tog_btn"));
		bao_btn.setChecked(theSame_bao);
		if (theSame_bao) {
			hideBaoLayout();
		} else {
			showBaoLayout();
		}
		bao_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				theSame_bao = isChecked;
				if(theSame_bao){
					hideBaoLayout();
				}else{
					showBaoLayout();
				}
			}
		});
	}

	/**
	 * Builds page one. Its button moves to page two only after checkPart1Info passes, and unlike
	 * page two's button it has no double-click or login guard.
	 */
	private void initPart1Layout() {
		part1Layout = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.quanmin_chexian_part1"), null);
		initPart1Views(part1Layout);
		
		nextBtn = (AyButton) findViewById(part1Layout,
				ResourceLookup.getResId("R.id.quanmin_chexian_ok"));
		nextBtn.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);

		// The two tabs spread the label's two characters apart.
		nextBtn.setText("确\t\t定");
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkPart1Info()){
					viewPagerPosition = 1;
					viewPager.setCurrentItem(viewPagerPosition, true);
				}
			}
		});

		initPart1ViewsClick();
	}

	/**
	 * Builds page two. initPart2Views must come before initPart2ViewsClick, because the latter
	 * attaches listeners to views the former looks up.
	 */
	private void initPart2Layout() {
		part2Layout = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.quanmin_chexian_part2"), null);
		okBtn = (AyButton) findViewById(part2Layout,
				ResourceLookup.getResId("R.id.chexian_2_ok"));
		okBtn.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(),
				ThemeColors.lightGray, ThemeColors.white);

		okBtn.setText("确\t\t定");

		initPart2Views(part2Layout);
		
		initPart2ViewsClick();
	}

	/**
	 * Finds page two's views and gives each view checkPart2Info may report a tag, then binds the
	 * two section toggles and their date pickers. Each toggle's section is shown or hidden through
	 * checkTheLayout both at start and on every change.
	 */
	private void initPart2Views(View v) {
		chooseCity = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_2_city"));
		chooseCity.setTag("请选择城市");
		
		chooseQuxian = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.quanmin_chexian_2_quxian"));

		sunshi = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_che_sunshi"));
		sunshi.setTag("请选择车辆损失险");
		
		disanfang = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_disanfang"));
		disanfang.setTag("请选择第三方责任险");
		
		siji = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_zuowei_siji"));
		siji.setTag("请选择司机座位险");
		
		chengke = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_zuowei_chengke"));
		chengke.setTag("请选择乘客座位险");
		
		daoqiang = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_daoqiang"));
		daoqiang.setTag("请选择盗抢险");
		
		boli = (TextView) findViewById(v, ResourceLookup.getResId("R.id.chexian_2_boli"));
		boli.setTag("请选择玻璃破抢险");
		
		huahen = (TextView) findViewById(v, ResourceLookup.getResId("R.id.chexian_2_huahen"));
		huahen.setTag("请选择划痕险");
		
		ziran = (TextView) findViewById(v, ResourceLookup.getResId("R.id.chexian_2_ziran"));
		ziran.setTag("请选择自燃险");
		
		sheshui = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_sheshui"));
		sheshui.setTag("请选择涉水险");
		
		teyue = (TextView) findViewById(v, ResourceLookup.getResId("R.id.chexian_2_teyue"));
		teyue.setTag("请选择指定专修厂特约险");
		
		disanfang_notfound = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_not_found_disanfang"));
		disanfang_notfound.setTag("请选择无法找到第三方责任险");
		
		jiaoqiangLayout = (LinearLayout) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_jiaoqiang_date_layout"));
		shangyeLayout = (LinearLayout) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_shangye_layout"));

		jiaoqiangBtn = (ToggleButton) findViewById(v,
				ResourceLookup.getResId("R.id.jiaoqiang_tog_btn"));
		jiaoqiangBtn.setChecked(hasjiaoqiang);
		checkTheLayout(hasjiaoqiang, jiaoqiangLayout);
		
		jiaoqiangBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						hasjiaoqiang = isChecked;
						checkTheLayout(hasjiaoqiang, jiaoqiangLayout);
					}
				});

		shangyeBtn = (ToggleButton) findViewById(v,
				ResourceLookup.getResId("R.id.shangye_tog_btn"));
		shangyeBtn.setChecked(hasShangye);
		checkTheLayout(hasShangye, shangyeLayout);
		
		shangyeBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						hasShangye = isChecked;
						checkTheLayout(hasShangye, shangyeLayout);
					}
				});

		jiaoqing_choose_time = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_jiaoqiang_date"));
		jiaoqing_choose_time.setTag("请选择交强险保险起期");
		jiaoqing_choose_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDate(op_jiaoqiang_date);
			}
		});

		shangye_choose_time = (TextView) findViewById(v,
				ResourceLookup.getResId("R.id.chexian_2_shangye_date"));
		shangye_choose_time.setTag("请选择商业险保险起期");
		shangye_choose_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseDate(op_shangye_date);
			}
		});
	}

	/**
	 * Attaches the city picker, the page-two confirm button and one bottom picker per coverage
	 * view. Each picker call records its own op code, so sendInitImageMessage writes the choice
	 * back into that view.
	 */
	private void initPart2ViewsClick() {
		chooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operation = op_choose_city;
				Intent i = new Intent();
				// The chooser's answer reaches this module through sendInitImageMessage under
				// op_choose_city.
				i.putExtra("LazyBoss_choose_action", 2);
				i.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context).startActivityForResult(i,
						DazibaoModule.RESULT_LazyBoss_choose_city);
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order of checks matters: repeat taps are dropped first, then the move stops
				// if needLoginFromLoginActivity reports that a login is needed, and only then is
				// page two validated.
				if (AvoidDoubleClick.clickAble() == false)
					return;
				if (LoginUiActivity.needLoginFromLoginActivity(context))
					return;
				if(checkPart2Info()){
					viewPagerPosition = 2;
					viewPager.setCurrentItem(viewPagerPosition, true);
				}
			}
		});

		sunshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_sunshi, toubao);
			}
		});

		disanfang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_disanfang, toubao_50);
			}
		});

		siji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_siji, toubao_1);
			}
		});

		chengke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_chengke, toubao_1);
			}
		});

		daoqiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_daoqiang, toubao);
			}
		});

		boli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_boli, toubao);
			}
		});

		huahen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_huahen, toubao);
			}
		});

		ziran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_ziran, toubao);
			}
		});

		sheshui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_sheshui, toubao);
			}
		});

		teyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_teyue, toubao);
			}
		});

		disanfang_notfound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseSingleBottom(op_disanfang_notfound, toubao);
			}
		});
	}
	
	/**
	 * Looks up the sponsor (be_bao) rows and dividers. It must run before hideBeBaoLayout or
	 * showBeBaoLayout, which initPart1Views calls right after it.
	 */
	private void initBeBaoLayout(View v){
		be_bao_name = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_name"));
		be_bao_id = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_id"));
		be_bao_phone = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_phone"));
		
		be_bao_name_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_name_line"));
		be_bao_id_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_id_line"));
		be_bao_phone_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.be_bao_layout_phone_line"));
	}
	
	private void initBaoLayout(View v){
		bao_name = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_name"));
		bao_id = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_id"));
		bao_phone = (TableRow) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_phone"));
		
		bao_name_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_name_line"));
		bao_id_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_id_line"));
		bao_phone_line = (LinearLayout) findViewById(v, ResourceLookup.getResId("R.id.bao_layout_phone_line"));
	}
	
	/**
	 * Message code for a finished crop; the handler below acts on no other code.
	 */
	private final int initImage = 0;

	/**
	 * Applies a cropped image to the tapped slot. It needs a non-null path and a previous grid
	 * tap, then sets the slot's iconPath and refreshes the grid. Being built with the no-argument
	 * Handler constructor, it runs messages on the looper of the thread that constructed this
	 * module.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initImage:
				if (imagePath != null) {
					if(clickGridView1){
						((AuditPhotoItem)view1Data.get(pointIndex)).iconPath = imagePath;
						view1Adapter.setPhotoItems(view1Data);
						view1Adapter.notifyDataSetChanged();
					}
				}

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Stores the crop result and queues initImage, so the slot is updated when the handler runs
	 * rather than inside this call.
	 */
	@Override
	public void sendCropImageMessage(String result) {
		super.sendCropImageMessage(result);
		Message msg = new Message();
		msg.what = initImage;
		// A null result clears imagePath, so the message fills no slot.
		imagePath = result;
		handler.sendMessage(msg);
	}

	/**
	 * Routes a returned string by the pending operation. For op_take_photo the string is the
	 * picked image path and goes on to cropping; for the date, city and coverage codes it is shown
	 * as text. In a city result each | becomes " - ", so A|B is shown as A - B. Any other code is
	 * ignored.
	 */
	@Override
	public void sendInitImageMessage(String initPath) {
		super.sendInitImageMessage(initPath);
		switch (operation) {
			case op_take_photo:
				editImage(initPath);
				break;
				
			case op_guohu_date:
				transferDate.setText(initPath);
				break;
			case op_shangye_date:
				shangye_choose_time.setText(initPath);
				break;
			case op_jiaoqiang_date:
				jiaoqing_choose_time.setText(initPath);
				break;
			case op_zhuche_date:
				createDate.setText(initPath);
				break;
			case op_choose_city:
				initPath = initPath.replaceAll("\\|", " - ");
				chooseCity.setText(initPath);
				break;
			case op_sunshi:
				sunshi.setText(initPath);
				break;
			case op_disanfang:
				disanfang.setText(initPath);
				break;
			case op_siji:
				siji.setText(initPath);
				break;
			case op_chengke:
				chengke.setText(initPath);
				break;
			case op_daoqiang:
				daoqiang.setText(initPath);
				break;
			case op_boli:
				boli.setText(initPath);
				break;
			case op_huahen:
				huahen.setText(initPath);
				break;
			case op_ziran:
				ziran.setText(initPath);
				break;
			case op_sheshui:
				sheshui.setText(initPath);
				break;
			case op_teyue:
				teyue.setText(initPath);
				break;
			case op_disanfang_notfound:
				disanfang_notfound.setText(initPath);
				break;

			default:
				break;
		}

	}
	
	/**
	 * Opens the crop activity with the picked path in the before_crop_image extra, requesting
	 * RESULT_CropImage; context must be a FragmentActivity.
	 */
	private void editImage(String initPath) {
		Intent intent = new Intent(context, CropImageActivity.class); // 定义一个意图
		intent.putExtra("before_crop_image", initPath);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Shows the given items plus a cancel entry, dismissible by touching outside, with this module
	 * as the listener, so a tap reaches onOtherButtonClick.
	 */
	final void showActionSheet(String[] items) {
		ActionSheet
				.createBuilder(context,
						((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(items)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	/**
	 * Only the photo flow acts on the sheet. Index 0 opens the in-app camera after a 150 ms delay,
	 * and index 1 opens the system picker over external images. Any other operation or index does
	 * nothing.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (operation) {
			case op_take_photo:
				switch (index) {
					case 0:
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent();
								intent.setClass(context, DalratorCamera.class);
								((FragmentActivity) context).startActivityForResult(intent,
										DazibaoModule.RESULT_TAKE_PHOTO);
							}
						}, 150);
						break;
					case 1:
						Intent picIntent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						((FragmentActivity) context).startActivityForResult(picIntent,
								DazibaoModule.RESULT_LOAD_IMAGE);
						break;
					default:
						break;
				}
				break;
				
			default:
				break;
		}
	}

}
