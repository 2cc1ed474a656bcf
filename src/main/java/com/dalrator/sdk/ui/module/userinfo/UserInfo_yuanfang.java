/*
 * Builds the logged-in user's personal-centre page: a header with avatar, name and an optional
 * points or membership line, a logout button, and a list of function entries whose contents and
 * styling depend on which app variant CurrentApp reports. initUserInfo runs setup in a fixed
 * order: initListValue fills the inherited userInfoFuctions list, the UpdateUiHander is created,
 * initMainLayout inflates and styles the views, initList binds the list to an adapter, and a first
 * UI update is posted. Later refreshes from afterGetUserInfo and updateUserInfoUi go through the
 * same handler to setLayoutValue, which rereads the stored user JSON. For the cAisZizhuan variant,
 * afterGetUserInfo also requests a balance response and turns its plan data into a membership
 * line.
 */
package com.dalrator.sdk.ui.module.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoAboutOfHtml;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoBaodanList;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAbout;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionAddress;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionContactService;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMain;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionMyFavorite;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionPersonalData;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionShoppingCart;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionSysMessage;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionWallet;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoFuctionXieyi;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoJixieQiuzhi;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoJixieShou;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoJixieZu;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoMyAds;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoMySelfRatings;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoMyShares;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoOrderFuction;
import com.dalrator.sdk.ui.module.userinfo.functions.UserInfoSetting;
import com.dalrator.sdk.ui.module.userinfo.functions.YueMei_MyClient;
import com.dalrator.sdk.ui.module.userinfo.functions.YueMei_shoppers;
import com.dalrator.sdk.ui.module.zizhuan.entity.Chongzhi;
import com.dalrator.sdk.ui.module.zizhuan.entity.MyPlan;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as context, currentLayout, params, transaction,
 * phoneArray, userInfoFuctions, currentUiTxtSize and allViewsInLayout, come from UserInfo_Base.
 */
public class UserInfo_yuanfang extends UserInfo_Base {
	RelativeLayout mainLayout;
	RelativeLayout iconLayout;
	LinearLayout exitLayout;
	SpotliveImageView userImg;
	AyListView functionsList;
	/**
	 * Created only in initUserInfo, so any path that posts an update (sendUpdateUiMsg,
	 * afterGetUserInfo, updateUserInfoUi) depends on initUserInfo having run first, or it hits a
	 * null handler.
	 */
	UpdateUiHander updateUiHander;
	TextView userName, title_userInfo, zizhuan_huiyuan;
	AyButton exit;

	/**
	 * Points caption and value; they are only made visible for the currentAppIsQuanminmianfei
	 * variant, and the value text is filled in setLayoutValue.
	 */
	TextView shouru_title, shouru_value;
	SpotliveImageView head_bg;

	public UserInfo_yuanfang(Context context) {
		super(context);
		// Flags the page as one that needs a logged-in user; sysMsgs starts as an empty raw list.
		mustLogin = true;
		sysMsgs = new ArrayList();
	}

	/**
	 * Square size for the avatar, set in initMainLayout from the screen width.
	 */
	BitmapDisplaySize displaySize;
	LinearLayout.LayoutParams params_img;
	/**
	 * contactService is rebuilt on every initListValue call and appended only when phoneArray
	 * holds numbers; topUp is only read in setLayoutValue, where a null value skips the balance
	 * update.
	 */
	UserInfoFuctionMain contactService, topUp;
	UserInfoFunctionListViewAdapter weidaoAdapter;
	/**
	 * Static, so the value is shared by all instances of this page until ayRecycle resets it.
	 */
	public static boolean favoriteFromWeidao = false;
	List sysMsgs;

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// Resets the shared static flag on recycle so a true value does not carry over to the next
		// instance of the page.
		favoriteFromWeidao = false;
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// Drops the list reference on cleanup; the header views are then registered in the
		// inherited allViewsInLayout collection.
		if (functionsList != null) {
			functionsList = null;
		}

		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(userImg);
		allViewsInLayout.add(userName);
		allViewsInLayout.add(shouru_title);
		allViewsInLayout.add(shouru_value);
	}

	@Override
	public void afterGetUserInfo(String info) {
		// Posts a refresh through the handler instead of touching views directly; the membership
		// request is only made for the cAisZizhuan variant.
		sendUpdateUiMsg();
		if (CurrentApp.cAisZizhuan())
			getMyBalance();
	}

	/**
	 * Requests CR_zizhuan_total with the progress dialog hidden; the response is nested JSON whose
	 * data field is itself a JSON string holding balance and myPlan, and only the myPlan part
	 * changes what the page shows.
	 */
	private void getMyBalance() {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.setRequestUrl(DalratorConfSetting.CR_zizhuan_total, null);
		entity.hideDialog(true);
		entity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String obj) {

				// When AyResponseTool reports an error, the whole parse is skipped and the
				// membership label keeps whatever state it had.
				boolean error = AyResponseTool.hasError(obj);
				try {
					if (!error) {
						JSONObject responseJson = new JSONObject(obj);
						if (responseJson.has("data")) {
							// data is read as a string and parsed again, so a response whose data
							// field is not valid JSON ends in the JSONException handler.
							JSONObject dataJson = new JSONObject(responseJson.getString("data"));
							if (dataJson.has("balance")) {
								String moneyStr = dataJson.getString("balance");
								// balance is only parsed when MousekeTools says it is a JSON
								// string; its RMB entry is mapped to Chongzhi, but the result does
								// not affect the membership label.
								if (MousekeTools.isJsonString(moneyStr)) {
									JSONObject dollerJson = new JSONObject(moneyStr);
									if (dollerJson.has("RMB")) {
										Chongzhi chongzhi = JSON.parseObject(dollerJson.getString("RMB"), Chongzhi.class);

										if (chongzhi.credit >= 1)
											;
									}
								}
							}

							// When myPlan is missing, neither branch below runs, so the label is
							// neither updated nor hidden.
							if (dataJson.has("myPlan")) {
								List plan_list = JSON.parseArray(dataJson.getString("myPlan"),
										MyPlan.class);
								MyPlan current_plan = null;
								// Takes the first plan whose planType equals 100 and stops there;
								// for plan types [1, 100, 100] the second element is chosen and
								// the third is ignored.
								for (Object plan_obj : plan_list) {
									MyPlan _plan = (MyPlan) plan_obj;
									if (_plan.planType == 100) {
										current_plan = _plan;
										break;
									}
								}
								if (current_plan != null) {
									String value;
									// A usable plan shows the remaining days from expiryDate
									// between tab-separated labels; an unusable one shows the
									// expired text instead.
									if (current_plan.canUse())
										value = "会员剩余\t:\t" + current_plan.expiryDate() + "\t天";
									else
										value = "会员服务到期";
									updateZizhuanHuiyuan(true, value);
									return;
								}
								// A myPlan list with no matching plan, including an empty list,
								// hides the label.
								updateZizhuanHuiyuan(false, "");
								return;
							}

						}
					}
				} catch (JSONException e) {
					// Parse failures are only printed, leaving the label unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String errFlag) {
				// A failed request hides the membership label.
				updateZizhuanHuiyuan(false, "");
			}
		});
		entity.execute();
	}

	/**
	 * Lists the variants that draw their own title inside the header and hide the normal title
	 * bar; the same test decides where the contact-service entry goes in initListValue.
	 */
	private boolean hideTitleStyle() {
		return CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()
				|| CurrentApp.currentAppIsLoveTheCity_Booth()
				|| CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics();
	}

	/**
	 * Needs initMainLayout to have run first, because zizhuan_huiyuan is only looked up there.
	 */
	final void updateZizhuanHuiyuan(boolean show, String value) {
		if (show) {
			zizhuan_huiyuan.setVisibility(View.VISIBLE);
			zizhuan_huiyuan.setText(value);
		} else
			zizhuan_huiyuan.setVisibility(View.GONE);
	}

	/**
	 * 显示编辑个人信息的页面
	 */
	final void showEditUserInfo() {
		// Opens the profile editor; cAisLvkuangcz goes to UI id 10074 and every other variant to
		// 10029.
		if (CurrentApp.cAisLvkuangcz())
			MousekeTools.displayNextUi(10074, context);
		else
			MousekeTools.displayNextUi(10029, context);
	}

	/**
	 * Must follow initMainLayout, which sets functionsList, and initListValue, which fills
	 * userInfoFuctions; the adapter holds that same list so later changes show after
	 * notifyDataSetChanged.
	 */
	private void initList() {
		weidaoAdapter = new UserInfoFunctionListViewAdapter(context);
		weidaoAdapter.setFunctions(userInfoFuctions);
		functionsList.setAdapter(weidaoAdapter);
		functionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list item is a UserInfoFuctionMain, and a tap runs that entry's own
				// doAction, so the list itself does not need to know what any entry does.
				UserInfoFuctionMain fuction = (UserInfoFuctionMain) parent.getItemAtPosition(position);
				fuction.doAction();
			}
		});
	}

	private void initMainLayout() {
		// The inflated layout is attached to the inherited currentLayout with the inherited params
		// before any child is looked up inside it.
		mainLayout = (RelativeLayout) View.inflate(context,
				ResourceLookup.getId("R.layout.userinfo_shunfengche_siji"), null);
		currentLayout.addView(mainLayout, this.params);
		exitLayout = (LinearLayout) findViewById(mainLayout,
				ResourceLookup.getId("R.id.userinfo_siji_exit_layout"));
		zizhuan_huiyuan = (TextView) findViewById(mainLayout,
				ResourceLookup.getId("R.id.userinfo_siji_zizhuan_huiyuan"));
		// The membership label starts visible only for cAisZizhuan; getMyBalance can hide it again
		// later once the request completes.
		if (CurrentApp.cAisZizhuan()) {
			zizhuan_huiyuan.setVisibility(View.VISIBLE);
			zizhuan_huiyuan.setTextColor(ThemeColors.titleTextColor);
		} else
			zizhuan_huiyuan.setVisibility(View.GONE);
		iconLayout = (RelativeLayout) findViewById(mainLayout,
				ResourceLookup.getId("R.id.userinfo_siji_layout"));
		head_bg = (SpotliveImageView) findViewById(mainLayout,
				ResourceLookup.getId("R.id.userinfo_head_bg"));
		head_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		functionsList = (AyListView) mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_list"));
		functionsList.setDividerHeight(0);
		functionsList.setFocusable(false);
		exit = (AyButton) findViewById(mainLayout, ResourceLookup.getId("R.id.userinfo_siji_exit_txt"));
		exit.setText(MousekeTools.getTextFromResId(context, "_log_out_"));
		exit.setTextSize(14);
		// The logout button colour is the jixie theme colour for cAisJixie and the title-bar
		// colour otherwise; the two lvkuang variants ignore it and use setSpecialBtn with the exit
		// row's padding removed.
		int exitColor = CurrentApp.cAisJixie() ? ThemeColors.jixieThemeColor
				: ThemeColors.getTitleLayoutColor();
		if (!CurrentApp.cAisLvkuang() && !CurrentApp.cAisLvkuangcz()) {
			exit.setSpecialBtnByTitleLayoutColor(context, exitColor,
					ThemeColors.buttonAccentColor, ThemeColors.titleTextColor);
		} else {
			exitLayout.setPadding(0, 0, 0, 0);
			exit.setSpecialBtn(context, ThemeColors.titleTextColor,
					ThemeColors.buttonAccentColor, ThemeColors.getTitleLayoutColor(), 0);
		}
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AvoidDoubleClick.clickAble filters rapid repeat taps so logout is not started
				// twice.
				if (AvoidDoubleClick.clickAble()) {
					DalratorLoginAdapter.logout(context);
				}
			}
		});

		// 头像边长为屏幕宽度的五分之一
		int imgSize = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		params_img = new LinearLayout.LayoutParams(imgSize, imgSize);
		params_img.gravity = Gravity.CENTER_HORIZONTAL;
		displaySize = new BitmapDisplaySize();
		displaySize.setWidth(imgSize);
		displaySize.setHeight(imgSize);
		userImg = (SpotliveImageView) mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_img"));
		userImg.setLayoutParams(params_img);
		userImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The header takes a third of the screen height, so 640 px on a 1920 px screen, or a
		// quarter (480 px) for cAisJixie and cAisLvkuangcz.
		int headHeight = SpotliveTabBarRootActivity.getScreenHeight() / 3;
		if (CurrentApp.cAisJixie() || CurrentApp.cAisLvkuangcz())
			headHeight = SpotliveTabBarRootActivity.getScreenHeight() / 4;
		// 隐藏标题栏时，头部区域需包含标题栏的高度
		int layoutHeight = hideTitleStyle() ? headHeight + DalratorConfSetting.title_height : headHeight;
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
		iconParams.gravity = Gravity.CENTER;
		iconLayout.setLayoutParams(iconParams);
		// Tapping either the header area or the avatar opens the same profile editor, each guarded
		// against double taps.
		iconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showEditUserInfo();
				}
			}
		});
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					showEditUserInfo();
				}
			}
		});

		userName = (TextView) mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_username"));
		shouru_title = (TextView) mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_shouru_title"));
		shouru_value = (TextView) mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_shouru_value"));
		// Only the currentAppIsQuanminmianfei variant shows the points row; every other variant
		// hides the caption, the value and their container.
		if (CurrentApp.currentAppIsQuanminmianfei()) {
			shouru_title.setText("积分\t:\t");
			shouru_value.setVisibility(View.VISIBLE);
			mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_shourulayout"))
					.setVisibility(View.VISIBLE);
		} else {
			shouru_title.setText("总收入:");
			shouru_title.setVisibility(View.GONE);
			shouru_value.setVisibility(View.GONE);
			mainLayout.findViewById(ResourceLookup.getId("R.id.userinfo_siji_shourulayout"))
					.setVisibility(View.GONE);
		}
		userName.setTextSize(currentUiTxtSize);
		shouru_title.setTextSize(currentUiTxtSize);
		shouru_value.setTextSize(currentUiTxtSize);
		shouru_title.setTextColor(ThemeColors.subTextColor);
		shouru_value.setTextColor(ThemeColors.subTextColor);
		// Default name colour; the branches below override it per variant, and some variants only
		// change the header background.
		userName.setTextColor(DalratorConfSetting.app_title_color);

		// Five variants share one header background and keep the default name colour; all others
		// go through the per-variant chain below.
		if (!CurrentApp.currentAppIsYuanfang() && !CurrentApp.currentAppIsShigewanlixing()
				&& !CurrentApp.currentAppIsQuanminmianfei() && !CurrentApp.currentAppIsLoveTheCity()
				&& !CurrentApp.cAisLongchengHome()) {
			if (CurrentApp.cAisJixie()) {
				userName.setTextColor(ThemeColors.titleTextColor);
				head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.jixie_userinfo_bg"));
			} else if (CurrentApp.cAisEJina()) {
				userName.setTextColor(ThemeColors.darkTextColor);
				head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.ejina_userinfo_bg"));
			} else if (CurrentApp.cAisZizhuan()) {
				exit.setVisibility(View.VISIBLE);
				head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.zizhuan_userinfo_bg"));
				userName.setTextColor(ThemeColors.titleTextColor);
			} else if (!CurrentApp.cAisLvkuang() && !CurrentApp.cAisLvkuangcz()) {
				// The variants that hide the title bar also hide the logout button and its row and
				// draw their own title over the header, with separate background images for the
				// three lanzhuanggui variants and the rest.
				if (hideTitleStyle()) {
					hideTitle();
					exit.setVisibility(View.GONE);
					exitLayout.setVisibility(View.GONE);
					if (!CurrentApp.currentAppIsLanzhuanggui_booth() && !CurrentApp.currentAppIsLanzhuanggui()
							&& !CurrentApp.currentAppIsLanzhuanggui_logistics()) {
						head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.sanjinxing_userinfo_bg"));
						userName.setTextColor(ThemeColors.titleTextColor);
					} else {
						head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.lazyboss_userinfo_bg"));
						userName.setTextColor(Color.BLACK);
					}
					RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height);
					title_userInfo = (TextView) findViewById(mainLayout, ResourceLookup.getId("R.id.title_userinfo"));
					title_userInfo.setVisibility(View.VISIBLE);
					title_userInfo.setLayoutParams(titleParams);
					title_userInfo.setTextSize(DalratorConfSetting.window_title_txtsize);
					title_userInfo.setTextColor(ThemeColors.titleTextColor);
					// The in-header title comes from the item matching the current transaction, or
					// from the personal-centre string resource when no item is found.
					Item itemFromItemId = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
							transaction.getParentId());
					if (itemFromItemId == null)
						title_userInfo.setText(MousekeTools.getTextFromResId(context,
								ResourceLookup.getId("R.string._personal_center_")));
					else
						title_userInfo.setText(itemFromItemId.getTitle());
				} else {
					// Remaining variants get a plain header in the title-bar colour; the name is
					// switched to titleTextColor only when that differs from the background
					// colour, so it is never drawn in the same colour as the header.
					int titleColor = ThemeColors.getTitleLayoutColor();
					if (titleColor != ThemeColors.titleTextColor)
						userName.setTextColor(ThemeColors.titleTextColor);
					head_bg.setBackgroundColor(titleColor);
				}
			} else {
				exit.setVisibility(View.VISIBLE);
				head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.lvkuang_userinfo_bg"));
				userName.setTextColor(ThemeColors.darkTextColor);
			}
		} else {
			head_bg.setBackgroundResource(ResourceLookup.getId("R.drawable.guojiaxincaliao_userinfo_bg"));
		}
	}

	@Override
	public void initUserInfo(AyTransaction trans) {
		// The order matters: the function list must exist before initList binds it, and the
		// handler must exist before the first sendUpdateUiMsg.
		super.initUserInfo(trans);
		initListValue();
		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {
			@Override
			public void onUpdateUi() {
				setLayoutValue();
			}
		});

		initMainLayout();
		initList();
		sendUpdateUiMsg();
	}

	private void sendUpdateUiMsg() {
		updateUiHander.sendUpdateUiMsg();
	}

	/**
	 * Runs on the handler's callback; a null user string or a null parsed UserInfo leaves every
	 * view as it was.
	 */
	final void setLayoutValue() {
		String userInfoStr = DalratorLoginAdapter.getUserInfoStr();
		if (userInfoStr != null) {
			UserInfo userInfo = UserInfo.getUserInfo(userInfoStr);
			if (userInfo != null) {
				userName.setText(userInfo.getShowName(true));
				userInfo.showPersonImg(userImg, true, true);
				// The balance entry and the adapter refresh only happen when topUp is set; the
				// value text is the balance followed by the currency type.
				if (topUp != null) {
					topUp.setValue(userInfo.getAccountBalance()
							+ userInfo.getCurrencyType());
					weidaoAdapter.setFunctions(userInfoFuctions);
					weidaoAdapter.notifyDataSetChanged();
				}

				// 积分关联字段
				if (CurrentApp.currentAppIsQuanminmianfei()) {
					shouru_title.setVisibility(View.VISIBLE);
					shouru_value.setText(userInfo.getMainBonusPoint() + "");
				}
			}
		}
	}

	@Override
	public void updateUserInfoUi() {
		super.updateUserInfoUi();
		sendUpdateUiMsg();
	}

	// 初始化用户中心功能列表
	private void initListValue() {
		// The inherited list is cleared and reused rather than replaced, so repeat calls do not
		// pile up duplicate entries and an adapter already holding the list stays valid.
		if (userInfoFuctions != null)
			userInfoFuctions.clear();
		else
			userInfoFuctions = new ArrayList();
		UserInfoFuctionMain fuction;

		// Built up front because several branches and the final block may append it; it only gets
		// phone numbers when phoneArray is non-empty.
		contactService = new UserInfoFuctionContactService(context);
		if (CurrentApp.currentAppIsYuanfang() || CurrentApp.currentAppIsYuemei()
				|| CurrentApp.currentAppIsLoveTheCity()
				|| CurrentApp.currentAppIsZhongtuan()
				|| CurrentApp.currentAppIsShigewanlixing()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.cAisLongchengHome()
				|| CurrentApp.currentAppIsShangchengshenghuo()) {
			fuction = new UserInfoOrderFuction(context);
			UserInfoFuctionShoppingCart shoppingCartFuction = new UserInfoFuctionShoppingCart(
					context);
			UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			userInfoFuctions.add(fuction);
			userInfoFuctions.add(myFocusFuction);
			// Same entries as the other variants in this group, except that currentAppIsZhongtuan
			// has no shopping cart.
			if (!CurrentApp.currentAppIsZhongtuan())
				userInfoFuctions.add(shoppingCartFuction);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
		} else if (CurrentApp.currentAppIsQuanminmianfei()) {
			fuction = new UserInfoBaodanList(context);
			userInfoFuctions.add(fuction);
			fuction = new UserInfoOrderFuction(context);
			UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
					context);

			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoFuctionMain myClient = new YueMei_MyClient(context);
			UserInfoFuctionMain fuction2 = new YueMei_shoppers(context);

			userInfoFuctions.add(fuction);
			userInfoFuctions.add(fuction2);
			userInfoFuctions.add(myClient);
			userInfoFuctions.add(wallet);

			userInfoFuctions.add(myFocusFuction);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
		} else if (CurrentApp.cAisLvkuangcz()) {
			UserInfoFuctionSysMessage mSysMsg = new UserInfoFuctionSysMessage(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoMySelfRatings mySelfRatings = new UserInfoMySelfRatings(context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(context);

			userInfoFuctions.add(mSysMsg);
			userInfoFuctions.add(wallet);
			userInfoFuctions.add(mySelfRatings);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
			userInfoFuctions.add(messageBox);
		} else if(CurrentApp.currentAppIsMingde()){
            UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(context);
            UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
                    context);
            UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
            UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

            userInfoFuctions.add(myFocusFuction);
            userInfoFuctions.add(appHtml);
            userInfoFuctions.add(about);
            userInfoFuctions.add(messageBox);
        } else if (CurrentApp.cAisMufan()) {
			fuction = new UserInfoOrderFuction(context);
			UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMain aboutOfHtml = new UserInfoAboutOfHtml(context);
			// This html about-entry needs the current transaction, which is set before the entry
			// is added.
			aboutOfHtml.setAyTransaction(transaction);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(
					context);

			userInfoFuctions.add(fuction);
			userInfoFuctions.add(myFocusFuction);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
			userInfoFuctions.add(aboutOfHtml);
			userInfoFuctions.add(messageBox);
		} else if (CurrentApp.cAisZizhuan()) {
			UserInfoMyShares myShares = new UserInfoMyShares(context);

			UserInfoMyAds myInfo = new UserInfoMyAds(context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(
					context);

			fuction = new YueMei_MyClient(context);
			UserInfoFuctionMain fuction2 = new YueMei_shoppers(context);

			userInfoFuctions.add(myShares);
			userInfoFuctions.add(myInfo);
			userInfoFuctions.add(wallet);

			userInfoFuctions.add(fuction);
			userInfoFuctions.add(fuction2);
			userInfoFuctions.add(about);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(messageBox);
		} else if (CurrentApp.currentAppIsSanjinxing()
				|| CurrentApp.currentAppIsSanjinxing_Driver()) {
			UserInfoFuctionPersonalData psd = new UserInfoFuctionPersonalData(
					context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(
					context);
			UserInfoMySelfRatings mySelfRatings = new UserInfoMySelfRatings(context);
			UserInfoFuctionMain fuction2 = new UserInfoSetting(context);

			userInfoFuctions.add(psd);
			// Only the driver variant gets the wallet entry; both variants list contact service,
			// when numbers exist, just before settings.
			if (CurrentApp.currentAppIsSanjinxing_Driver())
				userInfoFuctions.add(wallet);

			userInfoFuctions.add(mySelfRatings);
			// Contact service is placed before the settings entry for this variant; the final
			// block skips it for all hideTitleStyle variants, so it is not added a second time.
			if (phoneArray != null && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(fuction2);
		} else if (CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			UserInfoFuctionPersonalData psd = new UserInfoFuctionPersonalData(context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			fuction = new UserInfoSetting(context);
			// The settings entry needs the current transaction for the three lanzhuanggui
			// variants.
			fuction.setAyTransaction(transaction);
			userInfoFuctions.add(psd);
			userInfoFuctions.add(wallet);
			if (phoneArray != null && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(fuction);
		} else if (CurrentApp.currentAppIsLoveTheCity_Booth()) {
			UserInfoFuctionPersonalData psd = new UserInfoFuctionPersonalData(context);
			UserInfoFuctionWallet wallet = new UserInfoFuctionWallet(context);
			UserInfoSetting fuction2 = new UserInfoSetting(context);

			userInfoFuctions.add(psd);
			userInfoFuctions.add(wallet);
			if (phoneArray != null && phoneArray.length > 0) {
				contactService.setPhoneNumbers(phoneArray);
				userInfoFuctions.add(contactService);
			}
			userInfoFuctions.add(fuction2);
		} else if (CurrentApp.currentAppIsHigpa()) {
			UserInfoFuctionSysMessage mSysMsg = new UserInfoFuctionSysMessage(
					context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

			userInfoFuctions.add(mSysMsg);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
		} else if (CurrentApp.cAisEJina()) {
			fuction = new UserInfoOrderFuction(context);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(
					context);
			UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
					context);
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

			userInfoFuctions.add(fuction);
			userInfoFuctions.add(myFocusFuction);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
			userInfoFuctions.add(messageBox);
		} else if (CurrentApp.cAisZhaohuoer() || CurrentApp.cAisZhaohuoer_booth()) {
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(
					context);
			// Only the booth variant gets the system-message entry, and it goes first.
			if (CurrentApp.cAisZhaohuoer_booth()) {
				UserInfoFuctionSysMessage mSysMsg = new UserInfoFuctionSysMessage(
						context);
				userInfoFuctions.add(mSysMsg);
			}
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
			userInfoFuctions.add(messageBox);
		} else if (CurrentApp.cAisJixie()) {
			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);

			UserInfoOrderFuction orderFuction = new UserInfoOrderFuction(context);
			UserInfoFuctionShoppingCart mShoppingCart = new UserInfoFuctionShoppingCart(context);
			UserInfoFuctionMyFavorite myFavorite = new UserInfoFuctionMyFavorite(context);

			UserInfoJixieZu zuchelihuo = new UserInfoJixieZu(context);
			UserInfoJixieShou sharechehuo = new UserInfoJixieShou(context);
			UserInfoJixieQiuzhi qiuzhi = new UserInfoJixieQiuzhi(context);

			userInfoFuctions.add(orderFuction);
			userInfoFuctions.add(zuchelihuo);
			userInfoFuctions.add(sharechehuo);
			userInfoFuctions.add(qiuzhi);
			userInfoFuctions.add(mShoppingCart);
			userInfoFuctions.add(myFavorite);
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
		} else {
			// Fallback variants start with all four optional entries on and turn them off below;
			// currentAppIsPizzas drops favourites and orders.
			boolean showFavoritesList = true;
			boolean showOrderList = true;
			boolean showShoppingCart = true;
			boolean showAddress = true;

			if (CurrentApp.currentAppIsPizzas())
				showFavoritesList = showOrderList = false;

			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_1")) {
			}

			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_2")) {
			}

			// Specific SecretKey values also remove entries: one removes the cart, another removes
			// orders, address and cart.
			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_3"))
				showShoppingCart = false;

			if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_4")) {
				showOrderList = false;
				showAddress = false;
				showShoppingCart = false;
			}

			UserInfoFuctionXieyi appHtml = new UserInfoFuctionXieyi(context);
			UserInfoFuctionAbout about = new UserInfoFuctionAbout(context);
			UserInfoFuctionMessage messageBox = new UserInfoFuctionMessage(
					context);

			// Optional entries go in a fixed order (orders, cart, favourites, address), followed
			// by the agreement, about and message entries.
			if (showOrderList) {
				fuction = new UserInfoOrderFuction(context);
				userInfoFuctions.add(fuction);
			}
			if (showShoppingCart) {
				UserInfoFuctionShoppingCart shoppingCartFuction = new UserInfoFuctionShoppingCart(
						context);
				userInfoFuctions.add(shoppingCartFuction);
			}

			if (showFavoritesList) {
				UserInfoFuctionMyFavorite myFocusFuction = new UserInfoFuctionMyFavorite(
						context);
				userInfoFuctions.add(myFocusFuction);
			}

			if (showAddress) {
				UserInfoFuctionAddress adressFuction = new UserInfoFuctionAddress(
						context);
				userInfoFuctions.add(adressFuction);
			}
			userInfoFuctions.add(appHtml);
			userInfoFuctions.add(about);
			userInfoFuctions.add(messageBox);

		}

		// Contact service is added last for variants outside hideTitleStyle; the hideTitleStyle
		// variants' own branches add it in their own position, so this append skips them.
		if (!hideTitleStyle()
				&& phoneArray != null
				&& phoneArray.length > 0) {
			contactService.setPhoneNumbers(phoneArray);
			userInfoFuctions.add(contactService);
		}
	}

}
