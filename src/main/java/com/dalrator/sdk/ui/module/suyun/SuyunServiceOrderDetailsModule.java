/*
 * Shows the details of one freight order and lets the two sides act on it. The carrier side
 * advances shipment steps and uploads photos; the customer side can cancel, confirm completion or
 * rate. The static currentOrderInfo must be set before the module starts, because initMainLayout
 * reads it straight away. setAndStart builds the views from that order and then asks the server
 * for the live order state (suyunOrderCurrentState). When the state arrives, refreshUi and
 * showProcess rebuild the step timeline in processList, and updateRightBtn picks the title button.
 * Each confirmed step then appends the next pending step through putNextProcess. Photos go through
 * an action sheet, the camera or gallery, and a cropper; the result lands in sendCropImageMessage,
 * where choosePic decides which slot it fills.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Order_allocation;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.rate.RateTools;
import com.dalrator.sdk.ui.module.rate.RateWithImageModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyUpdateOrderStateTask;
import com.dalrator.sdk.ui.module.suyun.order.OrderImage;
import com.dalrator.sdk.ui.module.suyun.order.OrderOptions;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.suyun.order.StepHistoric;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderCurrentState;
import com.dalrator.sdk.ui.module.suyun.order.SuyunOrderStepTime;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快运 货运  服务人员订单详情
 */
public class SuyunServiceOrderDetailsModule extends SpotliveModule {
	
	/**
	 * The order being shown, shared through a static field; the opener must set it, and ayRecycle
	 * sets it back to null.
	 */
	public static OrderResponseItem currentOrderInfo;
	/**
	 * Target for the next cropped picture: position_GoodsPic (0), position_PricePic (1), or 2 for
	 * the photo of a timeline step held in currentUploadImgProcess.
	 */
	int choosePic=0;
	UpdateUiHander uiHander;
	/**
	 * Live order state from the allocation request; it stays null until getOrderAllocation
	 * succeeds, so readers of it must cope with null before then.
	 */
	SuyunOrderCurrentState suyunOrderCurrentState;
	/**
	 * Rows of the step timeline (SuyunProcess), rebuilt by showProcess and extended by
	 * putNextProcess; the process adapter reads it directly.
	 */
	List processList;
	
	LinearLayout relatedUserLayout;
	SpotliveImageView sijiIcon;
	TextView sijiName;
	RatingBar sijiRating;
	TextView sijiId;
	TextView sijiPosition;
	TextView callSiji;
	TextView way_pay;
	TextView way_useCar;
	TextView serviceType;
	TextView orderStateTxt;
	TextView orderTime;
	TextView orderNumber;
	AyListView processListView;
	
	TextView totalMoney;
	TextView totalDistance;
	TextView baseMoney;
	TextView moreMoney;
	TextView jiedianMoney;
	TextView demand;
	TextView comment;
	AyListView ayListView;
	AddressAdapter addressAdapter;
	SuyunProcessAdapter processAdapter;
	ScrollView mainLayout;
	AyButton notifyBtn;
	AyButton submit;
	
	LinearLayout commonLayout;
	SpotliveImageView sivGoods;
	SpotliveImageView sivPrice;
	EditText_Login commonTxt;
	LinearLayout.LayoutParams sijiIconP ;
	LinearLayout.LayoutParams sivParams ;
	
	/**
	 * Sizes come from screen width; for example, a 1080-pixel screen gives a 216-pixel square
	 * driver icon with a 72-pixel right margin, and 216-pixel order photos with 14-pixel side
	 * margins (216 / 15 rounded down).
	 */
	public SuyunServiceOrderDetailsModule(Context context) {
		super(context);
		int sijiIconW = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		sijiIconP = new LinearLayout.LayoutParams(sijiIconW, sijiIconW);
		sijiIconP.rightMargin = SpotliveTabBarRootActivity.getScreenWidth() / 15;
		
		int sivW = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		sivParams = new LinearLayout.LayoutParams(sivW, sivW);
		int padding = sivW / 15;
		sivParams.setMargins(padding, 0, padding, 0);
		
		// processList has no initializer, so it is created here; showProcess also re-creates it if
		// it is null.
		if(processList == null) processList = new ArrayList();
	}
	
	/**
	 * Used only to defer the scroll to the bottom after a step is confirmed.
	 */
	Handler mHandler = new Handler();
	
	/**
	 * Order matters: initMainLayout creates notifyBtn and the adapters that updateRightBtn and the
	 * request callback use, so it must run before the request and before the button setup.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("订单详情");
		initMainLayout();
		getOrderAllocation();
		editRightBtn();
		updateRightBtn();
	}
	
	/**
	 * Role switch for the whole screen: true unless either CurrentApp check holds. When true the
	 * user sees cargo-owner contact labels and can tick and upload timeline steps; when false the
	 * user sees the vehicle-owner side and can cancel, confirm completion or rate.
	 */
	public static boolean isSiji(){
		return !CurrentApp.cAIsShunfengche_huozhu() && !CurrentApp.cAisLvkuang();
	}
	
	/**
	 * Smallest pathStep among the order's addresses, parsed from strings; for steps "2","1","3"
	 * min goes -1, 2, 1, 1 and returns 1. An empty address list returns -1, and a non-numeric step
	 * throws NumberFormatException.
	 */
	private int getMinPathStep(){
		int min = -1;
		List<SuyunSingleAddressInfo> addresses = currentOrderInfo.getAddresses();
		for (SuyunSingleAddressInfo suyunSingleAddressInfo : addresses) {
			int pathStep = Integer.parseInt(suyunSingleAddressInfo.pathStep);
			if(min == -1) min = pathStep;
			min = (pathStep < min ? pathStep : min);
		}
		return min;
	}
	
	/**
	 * Largest pathStep, starting from 0, so the result is never below 0; steps "1","3","2" return
	 * 3. The timeline uses it to decide whether another drop-off follows the current one.
	 */
	private int getMaxPathStep(){
		int max = 0;
		List<SuyunSingleAddressInfo> addresses = currentOrderInfo.getAddresses();
		for (SuyunSingleAddressInfo suyunSingleAddressInfo : addresses) {
			int pathStep = Integer.parseInt(suyunSingleAddressInfo.pathStep);
			max = (pathStep > max ? pathStep : max);
		}
		return max;
	}
	
	/**
	 * Finds the address whose pathStep string equals the number written as text, so "01" would not
	 * match 1; returns null when none matches, and callers that read street need a match.
	 */
	private SuyunSingleAddressInfo getAddress(int pathStep){
		List<SuyunSingleAddressInfo> addresses = currentOrderInfo.getAddresses();
		SuyunSingleAddressInfo address = null;
		for (SuyunSingleAddressInfo suyunSingleAddressInfo : addresses) {
			if(suyunSingleAddressInfo.pathStep.equals(pathStep + "")){
				address = suyunSingleAddressInfo;
				break;
			}
		}
		return address;
	}
	
	/**
	 * The title's right button serves two jobs set by updateRightBtn: rating the driver on a
	 * completed order, or cancelling an open one.
	 */
	private void editRightBtn() {
		notifyBtn = (AyButton) findViewById(this, ResourceLookup.getResId("R.id.title_right"));
		notifyBtn.setTranBgBtn(context, ThemeColors.titleButtonColor, ThemeColors.slateBlue);
		notifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick drops rapid repeat taps; a null order (after ayRecycle) also
				// ignores the tap.
				if(!AvoidDoubleClick.clickAble() || currentOrderInfo == null) return;
				if(currentOrderInfo.hasCompleted()){
					// Rating is offered only to the customer side, only once a related user is
					// known, and only when neither the order's own rate check nor the local
					// hasRate flag says it was already rated.
					if(!isSiji() && suyunOrderCurrentState.suyunRelatedUser != null
							&& !currentOrderInfo.hasRateTheDriver(suyunOrderCurrentState.suyunRelatedUser)
							&& !currentOrderInfo.hasRate){
						RateTools.evaluation(context, suyunOrderCurrentState.suyunRelatedUser, true,
								currentOrderInfo.orderSerialNumber, new RateWithImageModule.AfterRateListener() {
									@Override
									public void onSuccess() {
										// Set locally so updateRightBtn hides the button at once,
										// without waiting for a reload of the order.
										currentOrderInfo.hasRate = true;
										updateRightBtn();
									}
									
									@Override
									public void onFailed() {
									}
								});
					}
				}else if(!isSiji() && currentOrderInfo.canCancel()){
					// Cancellation is only for the customer side and only while the order reports
					// it can still be cancelled.
					cancelOrder();
				}
			}
		});
	}
	
	/**
	 * Inflates the layout, wires every view and click handler, and fills the static order fields;
	 * the parts that depend on the server state are filled later by refreshUi.
	 */
	private void initMainLayout() {
		// refreshUi is always reached through this handler, both here and from the allocation
		// callback, rather than by calling it directly.
		uiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
			public void onUpdateUi() {
				refreshUi();
			}
		});
		mainLayout = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.suyun_service_order_details"), null);
		currentLayout.addView(mainLayout, params);
		
		relatedUserLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_relatedUser"));
		// Hidden until refreshUi learns that a related user has taken the order.
		relatedUserLayout.setVisibility(View.GONE);
		
		// Both helpers look up views inside mainLayout, so they must run after it is inflated.
		initCommonLayout();
		initSubmitBtn();
		way_pay = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_way_pay"));
		way_useCar = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_way_usecar"));
		serviceType = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_type"));
		orderStateTxt = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_order_state"));
		orderTime = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_order_time"));
		orderNumber = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_order_num"));
		
		way_pay.setTextColor(ThemeColors.slateBlue);
		orderNumber.setTextColor(ThemeColors.slateBlue);
		way_useCar.setTextColor(ThemeColors.slateBlue);
		serviceType.setTextColor(ThemeColors.slateBlue);
		orderStateTxt.setTextColor(ThemeColors.scarletRed);
		orderTime.setTextColor(ThemeColors.slateBlue);
		
		// Reading invoiceNumber here is why currentOrderInfo must be non-null when the module
		// starts.
		orderNumber.setText("订单编号: " + currentOrderInfo.invoiceNumber);
		orderStateTxt.setText(OrderResponseItem.getOrderStateNameForSuyun(currentOrderInfo));
		String options = currentOrderInfo.options;
		// options is a JSON object string; any parse error is printed and skips the rest of these
		// three labels, leaving them as the layout had them.
		try {
			JSONObject jo = new JSONObject(options);
			String way_useCarMsg ;
			if (jo.has("用车时间")) {
				way_useCarMsg = "用车方式: " + jo.getString("用车时间");
				way_useCar.setText(way_useCarMsg);
			}
			if (jo.has("服务方式")) {
				way_useCarMsg = "服务方式: " + jo.getString("服务方式");
			} else {
				way_useCarMsg = "服务方式: 未提供";
			}
			serviceType.setText(way_useCarMsg);
			// For these app variants the service type line is hidden even though its text was set.
			if (CurrentApp.cAisLvkuang() || CurrentApp.cAisLvkuangcz()) {
				serviceType.setVisibility(View.GONE);
			}
			if (jo.has("支付方式")) {
				way_useCarMsg = "支付方式: " + jo.getString("支付方式");
			} else {
				way_useCarMsg = "支付方式: 未提供";
			}
			way_pay.setText(way_useCarMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The order date goes through ShopOrder.getStrTime for display.
		orderTime.setText("下单时间: " + ShopOrder.getStrTime(currentOrderInfo.orderDate));
		
		processListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_process"));
		processAdapter = new SuyunProcessAdapter();
		processListView.setAdapter(processAdapter);
		// Tapping a row only acts for the carrier side and only on unfinished rows. A row that
		// needs a photo and has none yet opens the picture picker first, with choosePic 2.
		// Otherwise the step is sent to the server at once.
		processListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SuyunProcess p = (SuyunProcess) processList.get(position);
				if(!isSiji() || p.hasComplete) return;
				if(isNeedUploadImg(p)){
					currentUploadImgProcess = p;
					choosePic = 2;
					showDialog(3, "选取图片");
				}else{
					updateCurrentOrderState(p);
				}
			}
		});
		// sijiIconP is the square size worked out in the constructor.
		sijiIcon = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_siji_img"));
		sijiIcon.setLayoutParams(sijiIconP);
		
		// For the customer side, tapping the icon opens the rating view in read-only mode (third
		// argument false, no listener) for the related user.
		sijiIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isSiji()){
					if(suyunOrderCurrentState.suyunRelatedUser != null)
					{
						RateTools.evaluation(context, suyunOrderCurrentState.suyunRelatedUser, false, currentOrderInfo.orderSerialNumber, null);
					}
				}
			}
		});
		
		sijiName = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_siji_name"));
		sijiRating = (RatingBar) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_siji_rating"));
		sijiId = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_siji_id"));
		callSiji = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_call_siji"));
		sijiPosition = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_siji_position"));
		// The carrier side contacts and locates the cargo owner; the customer side contacts and
		// locates the vehicle owner.
		String callStr = "";
		String positionStr = "";
		if(isSiji()){
			callStr = "联系货主";
			positionStr = "货主位置";
		}else{
			callStr = "联系车主";
			positionStr = "车主位置";
		}
		callSiji.setText(callStr);
		sijiPosition.setText(positionStr);
		
		totalMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_total_money"));
		totalDistance = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_total_distance"));
		baseMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_base_money"));
		moreMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_more_money"));
		jiedianMoney = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_jiedian_money"));
		demand = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_demand"));
		comment = (TextView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_comment"));
		// demand and comment stay hidden; refreshUi only sets their text.
		demand.setVisibility(View.GONE);
		comment.setVisibility(View.GONE);
		
		sijiName.setTextColor(ThemeColors.mediumGray);
		sijiId.setTextColor(ThemeColors.mediumGray);
		callSiji.setTextColor(ThemeColors.mediumGray);
		sijiPosition.setTextColor(ThemeColors.mediumGray);
		
		totalMoney.setTextColor(ThemeColors.scarletRed);
		totalDistance.setTextColor(ThemeColors.mediumGray);
		baseMoney.setTextColor(ThemeColors.mediumGray); 
		moreMoney.setTextColor(ThemeColors.mediumGray);
		jiedianMoney.setTextColor(ThemeColors.mediumGray);
		demand.setTextColor(ThemeColors.mediumGray);
		comment.setTextColor(ThemeColors.mediumGray);
		
		ayListView = (AyListView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_route"));
		
		// The route list is filled once from the order's addresses; it is not rebuilt when the
		// state refreshes.
		addressAdapter = new AddressAdapter(context);
		List<SuyunSingleAddressInfo> list = currentOrderInfo.getAddresses();
		addressAdapter.setList(list);
		ayListView.setAdapter(addressAdapter);
		
		// Needs the server state and its related user; an empty or missing phone number does
		// nothing.
		callSiji.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(suyunOrderCurrentState == null) return;
				String phone = suyunOrderCurrentState.suyunRelatedUser.getPhone();
				if(phone == null || phone.equals("")) return ;
				DalratorConfSetting.call(phone, context);
			}
		});
		// Passes both user ids and the order number to SuyunMapModule through its static fields,
		// then opens screen 10062; both branches pass the same values.
		sijiPosition.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isSiji()){
					SuyunMapModule.userId = suyunOrderCurrentState.deviceUser;
					SuyunMapModule.transporterId = suyunOrderCurrentState.supportUser;
				}else{
					SuyunMapModule.userId = suyunOrderCurrentState.deviceUser;
					SuyunMapModule.transporterId = suyunOrderCurrentState.supportUser;
				}
				SuyunMapModule.orderNumber = currentOrderInfo.orderSerialNumber;
				MousekeTools.displayNextUi(10062, context);
			}
		});
		
		// First refresh, so the order-level fields show before the state request returns.
		uiHander.sendUpdateUiMsg();
	}
	
	/**
	 * Reveals the block with the two order photos and the comment box, then fills it from the
	 * server state.
	 */
	private void showCommonLayout(){
		commonLayout.setVisibility(View.VISIBLE);
		showImagesAndComment();
	}
	
	/**
	 * Shows the stored drop comment, skipping the literal text "null". Saved photos are shown only
	 * when exactly two exist: index 0 for goods and index 1 for price, matching position_GoodsPic
	 * and position_PricePic.
	 */
	private void showImagesAndComment(){
		String comment = suyunOrderCurrentState.dropComment;
		
		List orderImages = suyunOrderCurrentState.orderImages;
		if(comment != null && !comment.equals("null")) commonTxt.setText(comment);
		// Each image URL is built from the image id and timestamp through MousekeTools, with the
		// thumbnail image kind.
		if(orderImages != null){
			if(orderImages.size() == 2){
				//显示既有图片
				OrderImage oi = (OrderImage) orderImages.get(position_GoodsPic);
				String ids = oi.id + "";
				String ts = oi.ts;
				PostImageState postInPis = MousekeTools.getImagePis(ids, "0",
						DalratorConfSetting.backGroundImageSize, "pimgthumb",
						"0_0");
				String imgUrl = MousekeTools
						.makeMerchantsImageUrl(ts, postInPis);
				sivGoods.setImageUrl("true", imgUrl, postInPis, null,
						DalratorConfSetting.defaultFallbackResource);
				
				oi = (OrderImage) orderImages.get(position_PricePic);
				ids = oi.id + "";
				ts = oi.ts;
				postInPis = MousekeTools.getImagePis(ids, "0",
						DalratorConfSetting.backGroundImageSize, "pimgthumb",
						"0_0");
				imgUrl = MousekeTools
						.makeMerchantsImageUrl(ts, postInPis);
				sivPrice.setImageUrl("true", imgUrl, postInPis, null,
						DalratorConfSetting.defaultFallbackResource);
			}
		}
	}
	
	/**
	 * The photo and comment block starts hidden and is shown by showCommonLayout once the shipment
	 * reaches the final stage.
	 */
	private void initCommonLayout(){
		commonLayout = (LinearLayout) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_common_layout"));
		commonLayout.setVisibility(View.GONE);
		sivGoods = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_goods_img"));
		sivPrice = (SpotliveImageView) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_money_img"));
		commonTxt = (EditText_Login) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_common"));
		// Only the carrier side may type the comment; the customer side sees it read-only.
		if(!isSiji()) commonTxt.setEnabled(false);
		sivGoods.setImageResource(ResourceLookup.getResId("R.drawable.sf_common_default"));
		sivPrice.setImageResource(ResourceLookup.getResId("R.drawable.sf_common_default"));
		sivGoods.setLayoutParams(sivParams);
		sivPrice.setLayoutParams(sivParams);
		sivGoods.setScaleType(ImageView.ScaleType.CENTER_CROP);
		sivPrice.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// Each photo slot records which slot it is in choosePic before opening the picker, so
		// sendCropImageMessage knows where the cropped image goes.
		sivGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosePic = position_GoodsPic;
				showDialog(3, "选择图片");
			}
		});
		
		sivPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choosePic = position_PricePic;
				showDialog(3, "选择图片");
			}
		});
	}
	
	/**
	 * One button with two meanings: the carrier side submits the two photos and comment, and the
	 * customer side confirms the whole order is done.
	 */
	private void initSubmitBtn(){
		submit = (AyButton) findViewById(mainLayout, ResourceLookup.getResId("R.id.suyun_service_submit"));
		submit.setDefaultView(context);
		submit.setVisibility(View.GONE);
		if(isSiji()) submit.setText("提交订单");
		else submit.setText("确认完成");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AyDialog.AyDialogListener orderSuccess = new AyDialog.AyDialogListener() {
					@Override
					public void afterClick() {
						orderSuccess();
					}
				};
				
				AyDialog.AyDialogListener uploadFile = new AyDialog.AyDialogListener() {
					@Override
					public void afterClick() {
						uploadFile();
					}
				};
				
				// Both paths ask for confirmation first; the action runs only from the dialog's
				// confirm click.
				if(isSiji()) {
					AyDialog.showSimpleMsg(context, "您确认提交此订单？", uploadFile);
				}
				else {
					AyDialog.showSimpleMsg(context, "确认完成整个订单流程？", orderSuccess);
				}
			}
		});
	}
	
	/**
	 * Sends the "service" update for the customer's completion confirmation; the state argument -1
	 * and null step fields show no shipment step is attached.
	 */
	final void orderSuccess(){
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
				context, "service", currentOrderInfo.orderSerialNumber,
				-1, null, null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			
			@Override
			public void onSuccess(String sMsg) {
				if(!AyResponseTool.hasError(sMsg)){
					// Flags the order list to reload when it is next shown.
					SuyunOrderListModule.Just_submit_an_order = true;
					hideSubmit();
					AyDialog.showSimpleMsgOnlyOk(context, "订单已完成");
					// The local status is set to 30 so later checks, such as showProcess's
					// serviceStatus test, treat the order as finished without a reload.
					currentOrderInfo.serviceStatus = 30;
					updateRightBtn();
				}
			}
			
			@Override
			public void onFailed(String sMsg) {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
			}
		});
		task.execute();
	}
	
	/**
	 * Uploads the goods and price photos together with the comment, and then moves the shipment to
	 * status 14 when the user dismisses the success dialog.
	 */
	final void uploadFile(){
		List filePaths = new ArrayList();
		filePaths.add(goodsPicUrl);
		filePaths.add(pricePicUrl);
		// Both slots need a cropped picture; saved server images don't count here, only paths
		// picked in this session.
		if (goodsPicUrl == null || pricePicUrl == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "请提供两张图片");
			return;
		}
		int size = filePaths.size();
		if (size == 0) return;
		List uffList = new ArrayList();
		// The form field name depends on the count: one file is sent as "images", more as
		// "images[]"; the two photos here always give "images[]".
		String fileName = size == 1 ? "images" : "images[]";
		for (int j = 0; j < size; j++) {
			UploadFile uf = new UploadFile();
			uf.fileName = fileName;
			uf.filePath = (String) filePaths.get(j);
			uffList.add(uf);
		}
		// requestData carries the typed comment and the order number as a JSON string.
		Map postMap = getPostMap();
		UploadRunnable ur = new UploadRunnable(context,
				DalratorConfSetting.CR_post_Order_Img, uffList, postMap);
		// hideDialog(false) is called on both upload runnables and on the allocation task.
		ur.hideDialog(false);
		ur.setResponseListener(new BaseTask.ResponseListener() {

			public void onSuccess(String sMsg) {
				if (AyResponseTool.hasError(sMsg)) {
					AyDialog.showSimpleMsgOnlyOk(context, "上传失败");
				}else{
					// The status change waits for the user to dismiss the success dialog, so it
					// only follows a successful upload.
					AyDialog.showSimpleMsgOnlyOk(context, "上传成功",
							new AyDialog.AyDialogListener() {
								public void afterClick() {
									modifyShippingStatus14();
								}
							});
				}
			}

			public void onFailed(String sMsg) {
			}
		});
		ThreadEngine.getTe().postRunnable(ur);
	}
	
	/**
	 * Builds the single "requestData" form field as a JSON string with comment and orderNumber; a
	 * JSON error is printed and the field then holds whatever was put before it.
	 */
	private Map getPostMap(){
		Map postMap = new HashMap();
		String requestData = null;
		JSONObject jbo = new JSONObject();
		try {
			jbo.put("comment", commonTxt.getText().toString());
			jbo.put("orderNumber", currentOrderInfo.orderSerialNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestData = jbo.toString();
		postMap.put("requestData", requestData);
		return postMap;
	}
	
	/**
	 * General upload used for one timeline photo: same field naming as the two-photo upload, but
	 * with a caller-built post map and no follow-up step. A null or empty list returns without a
	 * request.
	 */
	private void uploadFile(List filePaths, Map postMap){
		if(filePaths == null) return ;
		int size = filePaths.size();
		if (size == 0) return;
		List uffList = new ArrayList();
		String fileName = size == 1 ? "images" : "images[]";
		for (int j = 0; j < size; j++) {
			UploadFile uf = new UploadFile();
			uf.fileName = fileName;
			uf.filePath = (String) filePaths.get(j);
			uffList.add(uf);
		}
		UploadRunnable ur = new UploadRunnable(context,
				DalratorConfSetting.CR_post_Order_Img, uffList, postMap);
		ur.hideDialog(false);
		ur.setResponseListener(new BaseTask.ResponseListener() {

			public void onSuccess(String sMsg) {
				if (AyResponseTool.hasError(sMsg)) {
					AyDialog.showSimpleMsgOnlyOk(context, "上传失败");
				}else{
					AyDialog.showSimpleMsgOnlyOk(context, "上传成功");
				}
			}

			public void onFailed(String sMsg) {
				AyDialog.showSimpleMsgOnlyOk(context, "上传失败");
			}
		});
		ThreadEngine.getTe().postRunnable(ur);
	}
	
	/**
	 * Every picked or taken picture is sent to the cropper before it is used.
	 */
	public void sendInitImageMessage(String path) {
		super.sendInitImageMessage(path);
		editImage(path);
	}
	
	/**
	 * The context must be a FragmentActivity; the crop result comes back under
	 * DazibaoModule.RESULT_CropImage and reaches sendCropImageMessage.
	 */
	private void editImage(String imagePath) {
		FragmentActivity activity = (FragmentActivity) context;
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", imagePath);
		activity.startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
	}
	
	/**
	 * Local file paths of the cropped goods and price photos, read by uploadFile; both stay null
	 * until the user picks them.
	 */
	String goodsPicUrl;
	String pricePicUrl;
	public void sendCropImageMessage(String path) {
		super.sendCropImageMessage(path);
		// Routes the cropped picture by choosePic: slots 0 and 1 only keep the path and preview
		// until submit, while 2 uploads at once for the selected timeline step.
		switch (choosePic) {
		case position_GoodsPic:
			goodsPicUrl = path;
			sivGoods.setImageBitmap(WebImageCache.readBitMap(path));
			break;
		case position_PricePic:
			pricePicUrl = path;
			sivPrice.setImageBitmap(WebImageCache.readBitMap(path));
			break;
		// The row shows the local picture right away, and the upload runs in the background with
		// its own result dialogs.
		case 2: // 为Process替换图片
			currentUploadImgProcess.imgPath = path;
			processAdapter.notifyDataSetChanged();
			
			List filePaths = new ArrayList();
			filePaths.add(path);
			Map postMap = new HashMap();
			String requestData = null;
			JSONObject jbo = new JSONObject();
			try {
				// The server matches the photo to a step by pathStep and the order number.
				jbo.put("pathStep", currentUploadImgProcess.pathStep + "");
				jbo.put("orderNumber", currentOrderInfo.orderSerialNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestData = jbo.toString();
			postMap.put("requestData", requestData);
			uploadFile(filePaths, postMap);
			// Also copies the path to every unloading row (state 28) of that pathStep, so a
			// rebuilt row keeps the picture.
			updateProcess(currentUploadImgProcess.pathStep, path);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears the shared static order so a later screen can't read stale data; the click handlers
	 * and updateRightBtn check for null because of this.
	 */
	public void ayRecycle() {
		super.ayRecycle();
		currentOrderInfo = null;
	}
	
	/**
	 * Asks the allocation endpoint for this order's current state ("checkStatus", and whether the
	 * user is a driver). On success it replaces suyunOrderCurrentState, then schedules refreshUi
	 * and re-evaluates the title button; a failure leaves the screen as built.
	 */
	private void getOrderAllocation(){
		if(currentOrderInfo == null) return ;
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		JSONObject dataObject = TaskJsonBody.json_SuyunOrders(currentOrderInfo.orderSerialNumber, "checkStatus",
				Req_Order_allocation.isDriver(), -1);
		task.setRequestUrl(DalratorConfSetting.CR_Order_allocation, dataObject);
		task.hideDialog(false);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String sMsg) {
				suyunOrderCurrentState = SuyunOrderCurrentState.getSuyunOrderCurrentState(sMsg);
				uiHander.sendUpdateUiMsg();
				updateRightBtn();
			}
			
			@Override
			public void onFailed(String sMsg) {
			}
		});
		task.execute();
	}
	
	/**
	 * Picks the title button. A cancelled order hides it. A completed order shows "评价" (rate) only
	 * for the customer side once a related user is known and not yet rated. An open order shows
	 * "取消订单" (cancel order) only for the customer side while it can still be cancelled.
	 */
	final void updateRightBtn(){
		if(currentOrderInfo == null) return ;
		if(currentOrderInfo.hasCanceled()){ 
			notifyBtn.setVisibility(View.GONE);
		}
		else if(currentOrderInfo.hasCompleted()){
			if(isSiji()){//服务人员不能评论
				notifyBtn.setVisibility(View.GONE);
			}else{
				// Until the state request returns, there is no related user to rate, so the button
				// stays hidden.
				if(suyunOrderCurrentState == null) {
					notifyBtn.setVisibility(View.GONE);
					return ;
				}
				if(suyunOrderCurrentState.suyunRelatedUser == null 
						|| currentOrderInfo.hasRateTheDriver(suyunOrderCurrentState.suyunRelatedUser) 
						|| currentOrderInfo.hasRate){//车主没有关联 或者 已经评论过
					notifyBtn.setVisibility(View.GONE);
				}
				else{
					notifyBtn.setVisibility(View.VISIBLE);
					notifyBtn.setText("评价");
				}
			}
		}
		else{
			if(isSiji()){
				notifyBtn.setVisibility(View.GONE);
			}else{
				if(currentOrderInfo.canCancel()){
					notifyBtn.setVisibility(View.VISIBLE);
					notifyBtn.setText("取消订单");
				}else{
					notifyBtn.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation, then sends a "cancel" update. On success it flags the order list to
	 * reload and closes the current activity; a server error or failure leaves the screen
	 * unchanged.
	 */
	final void cancelOrder() {
		if (currentOrderInfo == null)
			return;
		if (currentOrderInfo.hasCanceled())
			return;
		final String orderSerialNumber = currentOrderInfo.orderSerialNumber;
		AyDialog.AyDialogListener listener = new AyDialog.AyDialogListener() {
			public void afterClick() {
				SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(
						context, "cancel",
						orderSerialNumber, -1, null, null);
				task.setResponseListener(new BaseTask.ResponseListener() {
					public void onSuccess(String s) {
						if (!AyResponseTool.hasError(s)) {
							SuyunOrderListModule.Just_submit_an_order = true;
							ActivityHolder.finishCurrent();
						}
					}

					@Override
					public void onFailed(String s) {
					}
				});
				task.execute();
			}
		};
		AyDialog.showSimpleMsg(context, "您确定申请取消订单吗？", listener);
	}
	
	/**
	 * Fills the parts that depend on the server state, then the order-level price lines. The order
	 * must have at least one product, since products.get(0) supplies both the estimated distance
	 * and the base price.
	 */
	final void refreshUi(){
		if(suyunOrderCurrentState != null){
			// Only the customer side sees the vehicle owner's plate number and rating; a missing
			// plate shows as empty text.
			if(!isSiji()) {
				String carNumber = null;
				if(suyunOrderCurrentState != null && suyunOrderCurrentState.suyunRelatedUser != null)
				{
					carNumber = suyunOrderCurrentState.suyunRelatedUser.getCarNumber();
				}
				if(carNumber == null) carNumber = "";
				sijiId.setText(carNumber);
				sijiId.setVisibility(View.VISIBLE);
				sijiRating.setVisibility(View.VISIBLE);
			}
			else {
				sijiId.setVisibility(View.GONE);
				sijiRating.setVisibility(View.GONE);
			}
			showProcess();
			
			// The related user block appears only once someone has taken the order; the default
			// profile image shows until showPersonImg loads the real one.
			if(suyunOrderCurrentState.suyunRelatedUser != null)//接单车主
			{
				relatedUserLayout.setVisibility(View.VISIBLE);
				sijiIcon.setImageResource(ResourceLookup.getResId("R.drawable.profile"));
				sijiName.setText(suyunOrderCurrentState.suyunRelatedUser.getShowName());
				
				suyunOrderCurrentState.suyunRelatedUser.showPersonImg(sijiIcon, true, true);
			}
			else {
				relatedUserLayout.setVisibility(View.GONE);
			}
		}
		if(currentOrderInfo != null){
			totalMoney.setText("约" + ShoppingPeople.RMB + currentOrderInfo.totalDue);
			// productOrder.quantity of the first product is shown as the estimated kilometres.
			totalDistance.setText("预估里程:" + 
					((ResponseProduct) currentOrderInfo.products.get(0)).productOrder.quantity + "km");
			ResponseProduct resp = (ResponseProduct) currentOrderInfo.products.get(0);
			double dd = resp.product.getPricing().settlementFee;
			baseMoney.setText("起步价: " + ShoppingPeople.RMB + dd);
			
			// getValueFromOptions returns null for a missing key, so this line can read "超里程费:
			// null"; the fee after it is hidden instead.
			String moreMoneyStr = getValueFromOptions(currentOrderInfo, "超里程费");
			moreMoney.setText("超里程费: " + moreMoneyStr);
			
			String jiedianMoneyMsg = getValueFromOptions(currentOrderInfo, "节点费");
			if(jiedianMoneyMsg == null) jiedianMoney.setVisibility(View.GONE);
			else jiedianMoney.setText("节点费: " + jiedianMoneyMsg);
			OrderOptions orderOptions = OrderOptions.getOrderOptions(currentOrderInfo.options);
			// With no parsed options both lines get "暂无" (none) text; with options, an empty field
			// leaves the line's previous text.
			if(orderOptions == null){
				demand.setText("特殊需求: 暂无");
				comment.setText("用户备注: 暂无");
			}else{
				if(orderOptions.demand != null && !orderOptions.demand.equals("")) demand.setText("特殊需求: " + orderOptions.demand);
				if(orderOptions.message != null && !orderOptions.message.equals("")) comment.setText("用户备注: " + orderOptions.message);
			}
		}
	}
	
	/**
	 * Reads one string value from the order's options JSON; returns null when the key is absent or
	 * the text is not valid JSON.
	 */
	private String getValueFromOptions(OrderResponseItem item, String key){
		String options = item.options;
		String val = null;
		try {
			JSONObject jo = new JSONObject(options);
			if(!jo.has(key)) return val;
			val = jo.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
	
	/**
	 * Returns the checkinDate of the first entry matching both the shipment status and the
	 * pathStep. If the same pair appears twice, every row for it gets the first entry's time.
	 */
	private String getTimeWithState(int orderState, int pathStep, List stepTimes){
		if(stepTimes == null) return null;
		if(stepTimes.size() == 0) return null;
		Iterator iterator = stepTimes.iterator();
		String val = null;
		while (iterator.hasNext()) {
			SuyunOrderStepTime osp = (SuyunOrderStepTime) iterator.next();
			if(orderState == osp.shipmentStatus && pathStep == osp.pathStep){
				val = osp.checkinDate;
				break;
			}
		}
		return val;
	}
	
	/**
	 * The timeline row whose photo is being picked; set before the picker opens with choosePic 2.
	 */
	SuyunProcess currentUploadImgProcess;
	
	/**
	 * Only unloading rows (state 28) for that step carry a photo, so only they get the new path
	 * before the list redraws.
	 */
	private void updateProcess(int pathStep, String path){
		if(processList.size() == 0) return ;
		for (SuyunProcess suyunProcess : (List<SuyunProcess>) processList) {
			if(suyunProcess.pathStep == pathStep && suyunProcess.orderState == 28){
				suyunProcess.imgPath = path;
			}
		}
		processAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the whole timeline from the server state. Two fixed rows (order placed, order
	 * assigned) come first, then one row per recorded step, then, for the carrier side, one
	 * pending row for the next action. For the customer side it shows the submit and photo blocks
	 * instead.
	 */
	private void showProcess(){
		if(currentOrderInfo == null) return ;
		if(processList == null) processList = new ArrayList();
		processList.clear();
		
		List stepTimes = suyunOrderCurrentState.orderStepTimes;
		// Both fixed rows use pathStep 0 and are complete, so a tap on them does nothing.
		SuyunProcess item1 = new SuyunProcess();
		item1.hasComplete = true;
		item1.time = currentOrderInfo.orderDate;
		item1.pathStep = 0;
		item1.processDesc = "下单成功";
		item1.inTransit = "no";
		SuyunProcess item2 = new SuyunProcess();
		item2.hasComplete = true;
		item2.time = suyunOrderCurrentState.supportDate;
		item2.pathStep = 0;
		item2.processDesc = "订单已分配给司机";
		item2.inTransit = "no";
		
		// The carrier side always sees the assignment row; the customer side sees it only once a
		// related user exists.
		if(isSiji()){
			processList.add(item1);
			processList.add(item2);
		}else{
			processList.add(item1);
			AyLog.d("SupportUser", suyunOrderCurrentState.supportUser);
			if(suyunOrderCurrentState.suyunRelatedUser != null)
			processList.add(item2);
		}
		
		SuyunProcess last = null;//记录最后
		
		// Recorded steps are numbered by state: 24 on the way to the address, 26 loaded, 27
		// arrived to unload, 28 unloaded (which needs a photo). Steps whose pathStep has no
		// address are skipped.
		if(stepTimes != null){
			int size = stepTimes.size();
			for (int i = 0; i < size; i++) {
				SuyunOrderStepTime steps = (SuyunOrderStepTime) stepTimes.get(i);
				SuyunProcess process = new SuyunProcess();
				process.pathStep = steps.pathStep;
				process.hasComplete = true;
				process.time = getTimeWithState(steps.shipmentStatus, steps.pathStep, stepTimes);
				SuyunSingleAddressInfo address = getAddress(process.pathStep);
				if(address == null) continue;
				process.orderState = steps.shipmentStatus;
				switch (process.orderState) {
				case 24:
					process.processDesc = "去" + address.street + " 的路上";
					process.inTransit = "no";
					break;
				case 26:
					process.processDesc = "在" + address.street + " 装货完成";
					process.inTransit = "yes";
					break;
				case 27:
					process.processDesc = "到达" + address.street + " 准备卸货";
					process.inTransit = "no";
					break;
				case 28:
					process.processDesc = "在" + address.street + " 卸货完成";
					process.inTransit = "no";
					process.needUploadImg = true;
					break;
				default:
					break;
				}
				// last is set only when the final entry itself is kept; if the final entry is
				// skipped for lack of an address, last stays null and the start row is added.
				if(i == size - 1) last = process;
				processList.add(process);
			}
		}
		
		// For the carrier side the next pending row follows from the last recorded state. For
		// example, last state 26 at pathStep 1 adds state 27 at pathStep 2 if that address exists.
		// Last state 28 at the highest pathStep instead shows the photo block and the submit
		// button.
		if(isSiji()){
			// No recorded step yet: the first pending row is heading to the lowest pathStep
			// address.
			if(last == null){//尚未开始任务
				SuyunSingleAddressInfo address = getAddress(getMinPathStep());
				SuyunProcess item3 = new SuyunProcess();
				item3.pathStep = getMinPathStep();
				item3.hasComplete = false;
				item3.orderState = 24;
				item3.processDesc = "在去" + address.street + "的路上";
				item3.inTransit = "no";
				processList.add(item3);
			}else if(suyunOrderCurrentState.shippingStatus.equals("14")){
				showCommonLayout();
				commonTxt.setEnabled(false);
				hideSubmit();
			}else{
				int lastOrderState = last.orderState;
				SuyunProcess newProcess = new SuyunProcess();
				newProcess.hasComplete = false;
				switch (lastOrderState) {
				case 14:
					showCommonLayout();
					commonTxt.setEnabled(false);
					hideSubmit();
					break;
				case 24:
					newProcess.pathStep = last.pathStep;
					SuyunSingleAddressInfo addressInfo = getAddress(newProcess.pathStep);
					newProcess.orderState = 26;
					newProcess.processDesc = "在" + addressInfo.street + ",已装货完成";
					newProcess.inTransit = "no";
					processList.add(newProcess);
					break;
				case 26:
					// After loading, the next stop is the following pathStep; if there is none, no
					// pending row is added.
					newProcess.pathStep = last.pathStep + 1;
					SuyunSingleAddressInfo nextAddress = getAddress(newProcess.pathStep);
					if(nextAddress != null){
						newProcess.orderState = 27;
						newProcess.processDesc = "到达" + nextAddress.street + ",准备卸货";
						newProcess.inTransit = "no";
						processList.add(newProcess);
					}
					break;
				case 27:
					newProcess.pathStep = last.pathStep;
					newProcess.processDesc = "在" + getAddress(newProcess.pathStep).street + "卸货完成";
					newProcess.orderState = 28;
					newProcess.inTransit = "no";
					newProcess.needUploadImg = true;
					processList.add(newProcess);
					break;
				// While higher pathSteps remain, the next row is arriving at the next address;
				// after the last drop-off the photo and comment step begins.
				case 28://已经卸货
					newProcess.pathStep = last.pathStep;
					if(getMaxPathStep() > newProcess.pathStep){
						newProcess.pathStep = last.pathStep + 1;
						newProcess.processDesc = "到达" + getAddress(newProcess.pathStep).street + ",准备卸货";
						newProcess.orderState = 27;
						newProcess.inTransit = "no";
						processList.add(newProcess);
					}else{//显示评论流程
						showCommonLayout();
						showSubmit();
					}
					break;
				default:
					break;
				}
			}
		}else{
			// The customer side shows the confirm button only when the order is not yet at service
			// status 30, cash state is not 110, and shipping status is 14. Any exception, such as
			// a non-numeric shipping status, skips these visibility changes.
			try {
				int serviceStatus = currentOrderInfo.serviceStatus;
				int cashTraded = currentOrderInfo.cashTraded;
				int shippingStatus = Integer.parseInt(suyunOrderCurrentState.shippingStatus);
				if(serviceStatus != 30){
					switch (cashTraded) {
					case 110:
						hideSubmit();
						break;
					default:
						if(shippingStatus == 14){
							showSubmit();
						}else {
							hideSubmit();
						}
						break;
					}
					// At shipping status 14 the customer can view the submitted photos and comment
					// but not edit them.
					if(shippingStatus == 14)
					{
						showCommonLayout();
						commonTxt.setEnabled(false);
					}
				}else{
					showCommonLayout();
					commonTxt.setEnabled(false);
					hideSubmit();
				}
			} catch (Exception e) {}
		}
		// The adapter reads processList directly, so it must be told after every rebuild.
		processAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Final carrier step after the two photos upload: status 14 on the highest pathStep. It is not
	 * marked complete, so updateCurrentOrderState does send it.
	 */
	final void modifyShippingStatus14(){
		SuyunProcess process = new SuyunProcess();
		process.orderState = 14;
		process.pathStep = getMaxPathStep();
		process.inTransit = "no";
		updateCurrentOrderState(process);
	}
	
	/**
	 * Sends one "shipmentStep" update with the row's state, pathStep and inTransit flag. Rows
	 * already complete, or a cleared order, are ignored. On success it marks the row done and
	 * appends the next pending row; status 14 instead locks the comment and hides submit.
	 */
	final void updateCurrentOrderState(final SuyunProcess process){
		if(currentOrderInfo == null || process.hasComplete) return;
		int orderState = process.orderState;
		String pathStep = process.pathStep + "";
		String inTransit = process.inTransit;
		SubsidyUpdateOrderStateTask task = new SubsidyUpdateOrderStateTask(context, "shipmentStep",
				currentOrderInfo.orderSerialNumber, orderState, pathStep, inTransit);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String sMsg) {
				if(AyResponseTool.hasError(sMsg)){
					MousekeTools.showToast("提交失败", context);
					return;
				}
				if(process.orderState == 14){
					commonTxt.setEnabled(false);
					hideSubmit();
				}else{
					process.hasComplete = true;
					AyLog.d("订单step", "pathStep => " + process.pathStep);
					// putNextProcess must run before the adapter refresh so the new pending row is
					// drawn in the same pass.
					putNextProcess(process);
					processAdapter.notifyDataSetChanged();
					// The scroll is posted so it runs after this callback returns, once the list
					// change has taken effect, bringing the new row into view.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mainLayout.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}
			
			@Override
			public void onFailed(String sMsg) {
				MousekeTools.showToast("提交失败", context);
			}
		});
		task.execute();
	}
	
	/**
	 * Same next-step rules as the carrier branch of showProcess, applied to a single
	 * just-confirmed row instead of the last recorded step. It appends to processList but leaves
	 * the adapter refresh to the caller.
	 */
	final void putNextProcess(SuyunProcess process){
		int lastOrderState = process.orderState;
		SuyunProcess newProcess = new SuyunProcess();
		SuyunSingleAddressInfo addressInfo;
		newProcess.hasComplete = false;
		switch (lastOrderState) {
		// A 14 row reaching here would only reveal the read-only photo block;
		// updateCurrentOrderState handles 14 itself and does not call this method for it.
		case 14:
			showCommonLayout();
			commonTxt.setEnabled(false);
			break;
		case 24:
			newProcess.pathStep = process.pathStep;
			addressInfo = getAddress(newProcess.pathStep);
			newProcess.orderState = 26;
			newProcess.processDesc = "在" + addressInfo.street + ",已装货完成";
			newProcess.inTransit = "no";
			processList.add(newProcess);
			break;
		case 26:
			newProcess.pathStep = process.pathStep + 1;
			SuyunSingleAddressInfo nextAddress = getAddress(newProcess.pathStep);
			// No address after the loaded stop: nothing is appended.
			if(nextAddress == null) return;
			newProcess.orderState = 27;
			newProcess.processDesc = "到达" + nextAddress.street + ",准备卸货";
			newProcess.inTransit = "no";
			processList.add(newProcess);
			break;
		case 27:
			newProcess.pathStep = process.pathStep;
			newProcess.processDesc = "在" + getAddress(newProcess.pathStep).street + "卸货完成";
			newProcess.orderState = 28;
			newProcess.inTransit = "no";
			newProcess.needUploadImg = true;
			processList.add(newProcess);
			break;
		// A completed drop-off either leads to the next address, or, at the highest pathStep,
		// opens the photo block and shows the submit button.
		case 28://已经卸货
			newProcess.pathStep = process.pathStep;
			if(getMaxPathStep() > newProcess.pathStep){
				newProcess.pathStep = process.pathStep + 1;
				newProcess.processDesc = "到达" + getAddress(newProcess.pathStep).street + ",准备卸货";
				newProcess.orderState = 27;
				newProcess.inTransit = "no";
				processList.add(newProcess);
			}else{//显示评论流程
				showCommonLayout();
				showSubmit();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws timeline rows from processList. The last row gets the "current" icon and the others
	 * the "over" icon. Unloading rows show a photo slot. Only the carrier side sees the done or
	 * not-done tick.
	 */
	class SuyunProcessAdapter extends BaseAdapter{
		LinearLayout.LayoutParams uploadP;
		LinearLayout.LayoutParams iconP;
		LinearLayout.LayoutParams chooseP;
		
		/**
		 * Sizes from screen width; on a 1080-pixel screen the icon is 60, the tick 90, and the
		 * photo 216 pixels square with 27-pixel margins.
		 */
		public SuyunProcessAdapter(){
			int iconW = SpotliveTabBarRootActivity.getScreenWidth() / 18;
			int chooseW = SpotliveTabBarRootActivity.getScreenWidth() / 12;
			int uploadW = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			int padding = SpotliveTabBarRootActivity.getScreenWidth() / 40;
			iconP = new LinearLayout.LayoutParams(iconW, iconW);
			chooseP = new LinearLayout.LayoutParams(chooseW, chooseW);
			uploadP = new LinearLayout.LayoutParams(uploadW, uploadW);
			uploadP.setMargins(padding, padding, padding, padding);
		}
		
		@Override
		public int getCount() {
			return processList.size();
		}

		@Override
		public Object getItem(int position) {
			return processList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh ;
			// Recycled rows reuse their ViewHolder, so every view state below is set again on each
			// call to avoid showing an older row's values.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = View.inflate(context, ResourceLookup.getResId("R.layout.suyun_process_item"), null);
				vh.icon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.suyun_process_item_icon"));
				vh.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.suyun_process_item_name"));
				vh.time = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.suyun_process_item_time"));
				vh.select = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.suyun_process_item_choose"));
				vh.uploadImg = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.suyun_process_item_upload"));
				
				vh.icon.setLayoutParams(iconP);
				vh.select.setLayoutParams(chooseP);
				vh.uploadImg.setLayoutParams(uploadP);
				
				vh.uploadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			final SuyunProcess process = (SuyunProcess) processList.get(position);
			if(position != processList.size() - 1){
				vh.icon.setImageResource(ResourceLookup.getResId("R.drawable.sf_process_over"));
			}else{
				vh.icon.setImageResource(ResourceLookup.getResId("R.drawable.sf_process_current"));
			}
			// Reset to the placeholder first because the view may be recycled from a row with a
			// photo.
			vh.uploadImg.setImageResource(ResourceLookup.getResId("R.drawable.add_image"));
			if(process.needUploadImg){
				vh.uploadImg.setVisibility(View.VISIBLE);
				// A server image for the step wins over a local picture; without either, the
				// add-image placeholder shows.
				OrderImage orderImage = getOrderImageWithPathStep(process.pathStep);
				if(orderImage == null){
					if(process.imgPath != null){
						vh.uploadImg.setImageBitmap(WebImageCache.readBitMap(process.imgPath));
					}else{
						vh.uploadImg.setImageResource(ResourceLookup.getResId("R.drawable.add_image"));
					}
				}else{
					vh.pis = MousekeTools.getImagePis(orderImage.id + "",
							"0", DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
					String imgUrl = MousekeTools.makeMerchantsImageUrl(orderImage.ts, vh.pis);
					vh.uploadImg.setImageUrl("true", imgUrl, vh.pis, null, 
							ResourceLookup.getResId("R.drawable.add_image"), true);
				}
				// The carrier side taps to pick a new photo for this step; the customer side opens
				// the saved server image full screen, which does nothing when none exists.
				vh.uploadImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isSiji()) {
							currentUploadImgProcess = process;
							choosePic = 2;
							showDialog(3, "选取图片");
						}else{
							showBigPicture(getOrderImageWithPathStep(process.pathStep));
						}
					}
				});
			}
			else {
				vh.uploadImg.setVisibility(View.GONE);
			}
			if(process.hasComplete){
				vh.select.setImageResource(ResourceLookup.getResId("R.drawable.sf_select_red"));
			}else{
				vh.select.setImageResource(ResourceLookup.getResId("R.drawable.sf_select_gray"));
			}
			// The tick only matters to the carrier side, who advances steps by tapping rows.
			if(isSiji()) {
				vh.select.setVisibility(View.VISIBLE);
			}else {
				vh.select.setVisibility(View.GONE);
			}
			String name = process.processDesc;
			vh.name.setText(name);
			String time = process.time;
			// Rows without a time, such as pending ones, hide the time line; a time that
			// getStrTime can't format also hides it.
			if(time == null) {
				vh.time.setVisibility(View.GONE);
			}
			else {
				vh.time.setVisibility(View.VISIBLE);
				try {
					String showTime = ShopOrder.getStrTime(time);
					vh.time.setText(showTime);
				} catch (Exception e) {
					vh.time.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Offers the ways to get a picture (kind 3: camera or gallery) in a bottom sheet; the picture
	 * comes back through sendInitImageMessage.
	 */
	private void showDialog(int kind, String title) {
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("取消").setOtherButtonTitles(DalratorConfSetting.getPicture_Way)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Index 0 opens the in-app camera; any other index opens the system gallery. Both results come
	 * back through the activity as RESULT_TAKE_PHOTO or RESULT_LOAD_IMAGE.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {
			((FragmentActivity) context).startActivityForResult(new Intent(context, DalratorCamera.class),
					DazibaoModule.RESULT_TAKE_PHOTO);
		} else {
			((FragmentActivity) context).startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), DazibaoModule.RESULT_LOAD_IMAGE);
		}
	}

	final void hideSubmit(){
		submit.setVisibility(View.GONE);
	}
	
	private void showSubmit(){
		submit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A row needs a photo before it can be sent only when it is an unloading row with neither a
	 * server image for its step nor a local picture.
	 */
	final boolean isNeedUploadImg(SuyunProcess process){
		OrderImage orderImage = getOrderImageWithPathStep(process.pathStep);
		if(process.needUploadImg && orderImage == null
				&& process.imgPath == null) return true;
		return false;
	}
	
	/**
	 * Opens the full-screen viewer for a saved server image, passing its id and timestamp with the
	 * "pimg" type; the current activity must be a UIViewAcitivity.
	 */
	final void showBigPicture(OrderImage orderImage)
	{
		if (orderImage == null) return;
		Intent intent = new Intent();
		intent.setClass((Context) ActivityHolder.getCurrent(),
				ShowBigPicture.class);
		intent.putExtra("bigPictureItemId",
				orderImage.id);
		intent.putExtra("bigPictureTimeKey",
				orderImage.ts);
		intent.putExtra("bigPictureTypeKey", "pimg");
		intent.putExtra("bigPicturePimg", true);
		((UIViewAcitivity) ActivityHolder.getCurrent())
				.startActivity(intent);
	}
	
	/**
	 * Finds the photo stored on the server for a pathStep. Only the first historic entry with that
	 * step counts: its first image is returned, or null if it has none, without looking further.
	 */
	final OrderImage getOrderImageWithPathStep(int pathStep){
		if(suyunOrderCurrentState == null) return null;
		List<StepHistoric> steps = suyunOrderCurrentState.historics;
		
		int size = steps.size();
		if(size == 0) return null;
		for(int i = 0; i < size; i++){
			StepHistoric his = steps.get(i);
			if(pathStep != his.pathStep) continue;
			List<OrderImage> imgs = his.imgs;
			if(imgs != null && imgs.size() > 0){
				return imgs.get(0);
			}
			break;
		}
		return null;
	}
	
	/**
	 * Values of choosePic; 0 and 1 also index the two saved order images in showImagesAndComment,
	 * while 2 is written as a plain literal where a timeline photo is picked.
	 */
	private static final int position_GoodsPic  = 0;
	private static final int position_PricePic  = 1;
	private static final int position_AddressBy  = 2;
	
	/**
	 * Cached child views of one timeline row, kept in the row's tag; pis holds the image state of
	 * the loaded server photo.
	 */
	class ViewHolder{
		SpotliveImageView icon;
		TextView name;
		PostImageState pis;
		TextView time;
		SpotliveImageView uploadImg;
		SpotliveImageView select;
	}
}
