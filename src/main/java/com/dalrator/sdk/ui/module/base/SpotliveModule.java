/*
 * Builds the shared base screen that content modules extend: a FrameLayout holding a title bar, a
 * content area with background, slide and no-data layers, and a three-page phone login pager laid
 * over them. The host calls initSpotliveModuleUi first to create the views, then setAndStart with
 * a transaction. setAndStart reads the screen type and theme from SpotLiveEngine.userInfo and then
 * shows the login pager, shows or hides the no-data layer, or starts DataEngine.syncData. The sync
 * engine reports back through syncComplete, and updateList then fills the title and picks the
 * title-bar buttons from the transaction's items and the JSON in their option7. Subclasses
 * customise the screen through empty hooks such as goBack, updateChildUiByHandler,
 * clearChildMemery, afterShowLoginUi and watchHome, and ayRecycle frees the view tree at the end.
 */
package com.dalrator.sdk.ui.module.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.DataEngine;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ServiceEngine;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.SyncDataListener;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.tools.player.MusicPlayer;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.tools.qrcode.Zxing.ZxingTools;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.BackGroundViewModule;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.longcheng.ZappCity;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.miaomu.MM_Tree;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.subsidy.SaveLocalCarInfo;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveBlankActivity;
import com.dalrator.sdk.ui.stage.SpotliveLayoutModuleActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.choose.ChooseSingleCityActivity;
import com.dalrator.sdk.ui.stage.lazyboss.LazyBossChooseKindActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces are how outside code calls back in: syncComplete ends a data sync,
 * loginSuccess ends a login started from the first pager page, and onOtherButtonClick receives the
 * row picked in any ActionSheet this module shows, with action_current telling which sheet it was.
 */
public class SpotliveModule extends FrameLayout implements SyncDataListener,
		AyModuleUpdateInterface, LoginInterface, ActionSheet.ActionSheetListener {
	/**
	 * Message code for handler; any other what value reaching the handler falls through to its
	 * default branch.
	 */
	private static final int updateMainUi = 2;
	private static final int playMp3 = 1;
	/**
	 * Values returned by chooseOnBtn to say which title button carries the city picker; its
	 * fallback of -1 equals noneBtn and ends in the default branch of the switch in
	 * sendInitImageMessage.
	 */
	private static final int leftBtn = 1;
	private static final int rightBtn = 2;
	private static final int noneBtn = -1;
	/**
	 * Side of the square title icons, set in the constructor to 7/10 of the title height, e.g. a
	 * title height of 120 gives 84; resetTitle2Search also sizes the search field and its padding
	 * from it.
	 */
	protected int titleIconSize;
	protected ImageView title_back;
	public ImageView title_qrcode;
	public RelativeLayout title_layout;
	protected TextView title_text;
	protected AyButton title_right_btn;
	private AyButton title_left_btn;
	protected LinearLayout backGroundLayout;
	public FrameLayout view_layout;
	public LinearLayout currentLayout;
	private LinearLayout mainLayout;
	public LinearLayout loginUiLayout;
	public LinearLayout underLoginUiViewLayout;
	public ScrollView hasSlideLayout;
	public LinearLayout hasSlideCurrentLayout;
	private RelativeLayout.LayoutParams params_title_icon_left;
	private RelativeLayout.LayoutParams params_title_icon_right;
	public FrameLayout.LayoutParams params;
	public FrameLayout.LayoutParams params_title;
	/**
	 * Starts 2 below the window title size and is rescaled through MousekeTools.getRightSize in
	 * the constructor; resetTitle2Search uses it minus a further 2 for the search hint.
	 */
	public int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;
	private BackGroundViewModule backGroundView;
	/**
	 * canAddBg lets showBg create and run the background module; showBgTag records that it did,
	 * and bgTimerHasStart tracks whether its timer is running so pause and resume never stop or
	 * start it twice.
	 */
	private boolean canAddBg = false;
	private boolean showBgTag = false;
	private boolean bgTimerHasStart = false;
	/**
	 * Set true when spotliveOnPause stops the slide timer, and back to false when spotliveOnResume
	 * or updateList starts it, so resume restarts only a timer that a pause stopped.
	 */
	private boolean slideViewModuleTimerIsStrated = false;

	/**
	 * Becomes true once updateList has run its online branch; read through isUpdate().
	 */
	private boolean isUpdate = false;
	/**
	 * Feature flags filled by setKongjian from the item types under the transaction; updateList
	 * turns at most one of search, qrcode and dazibao into a title icon per pass and clears the
	 * flag it used.
	 */
	public boolean hasDazibao = false;
	boolean dazibaoModule = false;
	public boolean hasSearch = false;
	public boolean hasQrcode = false;
	public boolean hasShare = false;
	private boolean showSlide = false;
	public SlideViewModule slideViewModule;
	protected boolean slideLayoutHasShow = false;
	public boolean isSearch = false;
	/**
	 * Set false in setAndStart for screen type 1 with themes 0, 2, 6 or 7, and for type 10018;
	 * when false, updateList skips the search icon and considers only qrcode and dazibao.
	 */
	private boolean showSearchOnTitleLayout = true;
	/**
	 * Passed to DalratorLoginAdapter.needLogin in setAndStart and spotliveOnResume; setAndStart
	 * sets it for screen types 24, 25, 31 and 10018.
	 */
	public boolean mustLogin = false;
	public AyTransaction transaction;
	/**
	 * Every view found through findViewById(View,int) is added here; ayRecycle adds the main
	 * containers, unbinds the drawables of all of them and then drops the list, and findViewById
	 * recreates it if it is null.
	 */
	public List allViewsInLayout = new ArrayList();
	/**
	 * Forwarded to DataEngine.syncData to decide whether a progress dialog is shown while syncing.
	 */
	private boolean hideDialog = false;
	public String titleName = "";
	private Object object;
	public Item item;
	public Item parentItem;
	private MusicPlayer mp;
	public String taskTag;

	/**
	 * Cast to Activity, FragmentActivity or UIViewAcitivity by finish, getAppModuleParent,
	 * showActionSheet and the scanner launches, so the module must be built with a context that is
	 * such an activity.
	 */
	public Context context;
	private Bundle savedInstanceState;
	private FragmentManager fragmentManager;
	protected UserInfo loginUserInfo;
	private TextView tv_nodata_desc;

	private TextView_Login area_name;
	private TextView_Login area_title;
	TextView_Login birth;
	private TextView_Login birthTitle;
	private ImageView codeImg;
	/**
	 * Country names in a fixed order: index 0 is China and index 1 is France, the same indexes
	 * that onOtherButtonClick and initPhoneTagInfo use to pick the dialling prefix and length.
	 */
	String[] countryArray;
	EditText_Login displayName;
	private TextView_Login displayNameTitle;
	EditText_Login firstName;
	private TextView_Login firstNameTitle;
	private String hint_enter;
	EditText_Login lastName;
	private TextView_Login lastNameTitle;
	/**
	 * Values entered on the login pages; loginId is the prefixed phone number sent to
	 * DalratorLoginAdapter.LoginWithLoginId.
	 */
	String loginId;
	String loginPsd;
	String loginPsdAg;
	String loginSmsCode;
	LoginViewPagerAdapter loginViewPagerAdapter;
	IndexViewPager loginViewpager;
	LinearLayout loginViewpager1;
	LinearLayout loginViewpager2;
	LinearLayout loginViewpager3;
	String part2DisplayName;
	EditText_Login part2DisplayNameEdit;
	EditText_Login phone;
	private TextView_Login phone_tag;
	private TextView_Login phone_title;
	EditText_Login psd;
	private TextView_Login psd_title;
	private TextView_Login registerTxt;
	TextView sex;
	private TextView_Login sexTitle;
	EditText_Login tuijian_code;
	private AyButton viewpager1LoginBtn;
	private LinearLayout.LayoutParams viewpager1_titleP;
	private TextView_Login viewpager1_txt_xieyi;
	TextView_Login viewpager2_area_name;
	TextView_Login viewpager2_area_title;
	EditText_Login viewpager2_code_num;
	TextView_Login viewpager2_code_title;
	GetCodeForSMSButton viewpager2_getcode;
	TextView_Login viewpager2_hasRegister;
	private TableRow viewpager2_name_layout;
	EditText_Login viewpager2_phone;
	TextView_Login viewpager2_phone_tag;
	TextView_Login viewpager2_phone_title;
	EditText_Login viewpager2_psd;
	EditText_Login viewpager2_psd_ag;
	private TableRow viewpager2_psd_ag_layout;
	TextView_Login viewpager2_psd_ag_title;
	TextView_Login viewpager2_psd_title;
	private AyButton viewpager2_registerBtn;
	private TableRow viewpager2_tuijian_layout;
	private TextView_Login viewpager2_txt_xieyi;
	private AyButton viewpager3_registerBtn;
	private TextView_Login viewpager_1_forget_psd;
	/**
	 * Set by resetTitle2Search; once true, both setTitle overloads ignore new text so the search
	 * field keeps its hint instead of a title.
	 */
	boolean resetTitle = false;
	/**
	 * Set by setAndStart unless a new-goods banner makes it return early; read through
	 * spotliveModuleHasAdd.
	 */
	boolean hasAdd = false;
	/**
	 * Gates syncData in setAndStart and loginSuccess; a subclass sets it false through
	 * syncDate(false) to load its data another way.
	 */
	private boolean syncDate = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the module, so
	 * sentUpdateMainUiMessage can be called from any thread and updateChildUiByHandler still runs
	 * on the module's own thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updateMainUi:
				updateChildUiByHandler();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set when a referral code scan starts; while true, spotliveOnResume leaves the login pager
	 * up, so coming back from the scanner does not drop the user off the registration page.
	 */
	protected boolean bandTuijianmaIng = false;
	/**
	 * phoneTag is the dialling prefix put before the typed number and phoneLength the digit cap on
	 * both phone fields: +86 with 11 digits by default, +33 with 9 for France.
	 */
	String chinaTag = "+86";
	String phoneTag = chinaTag;
	String franceTag = "+33";
	private int phoneLength = 11;

	/**
	 * Codes of the pending ActionSheet or scan; action_current keeps the latest one so
	 * onOtherButtonClick and sendInitImageMessage know what a result belongs to, and its start
	 * value -1 matches none of them.
	 */
	final int action_chooseSex = 1000;
	final int action_chooseCountry = 1001;
	final int action_chooseQrcode = 1002;
	final int action_qrcode_soon = 1003;
	final int action_qrcode_img = 1004;
	int action_current = -1;
	/**
	 * Row order matters: onOtherButtonClick sends index 0 to scanner() and index 1 to
	 * scannerImg().
	 */
	String[] chooseQrcodeArray = new String[] { "直接扫描", "选图扫描" };

	/**
	 * DatePicker months count from 0, so one is added before writing year-month-day into birth;
	 * the parts are not zero-padded, so a single-digit month or day stays single-digit.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			birth.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	};

	/**
	 * Sex choices shown by the action sheet on page three; index 0 holds the same resource text
	 * that getSexStr maps to "M".
	 */
	String[] currentStr;

	/**
	 * Prepares shared layout params only; no child view exists until initSpotliveModuleUi runs.
	 * The two title icon params are squares of titleIconSize, centred vertically and pinned left
	 * or right in the title RelativeLayout.
	 */
	public SpotliveModule(Context context) {
		super(context);
		this.context = context;
		currentStr = new String[] { MousekeTools.getTextFromResId(context,
				"login_men"), MousekeTools.getTextFromResId(context,
				"login_women"), };

		currentTxtSize = (int) MousekeTools.getRightSize(currentTxtSize, 0, 0);
		// Integer arithmetic, e.g. a title height of 125 gives 875 / 10 = 87.
		titleIconSize = DalratorConfSetting.title_height * 7 / 10;

		params_title_icon_left = new RelativeLayout.LayoutParams(titleIconSize,
				titleIconSize);
		params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);

		params_title_icon_right = new RelativeLayout.LayoutParams(titleIconSize,
				titleIconSize);
		params_title_icon_right.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		params_title_icon_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		params_title = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height);

	}

	/**
	 * Stores only the context; the layout params, sex choices and titleIconSize are filled by the
	 * one-argument constructor alone.
	 */
	public SpotliveModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Set true by syncData as soon as a sync has been started.
	 */
	public boolean hasMountData = false;

	/**
	 * Inflates the title bar and adds it to mainLayout, so mainLayout must already exist.
	 * initSpotliveModuleUi calls it before adding view_layout, which places the title above the
	 * content in the vertical layout.
	 */
	private void addTitle() {
		title_layout = (RelativeLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.window_title"), null);
		// Goes through the two-argument findViewById so the middle image is recorded in
		// allViewsInLayout for ayRecycle.
		title_img_middle = (SpotliveImageView) findViewById(title_layout,
				ResourceLookup.getResId("R.id.title_img_middle"));
		title_layout.setLayoutParams(params_title);

		title_text = (TextView) title_layout
				.findViewById(ResourceLookup.getResId("R.id.title_aylist"));
		title_text.setSingleLine();
		title_text.setTextSize(DalratorConfSetting.window_title_txtsize);
		title_right_btn = (AyButton) title_layout
				.findViewById(ResourceLookup.getResId("R.id.title_right"));

		title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		title_text.setTextColor(DalratorConfSetting.app_title_color);

		title_back = (ImageView) title_layout
				.findViewById(ResourceLookup.getResId("R.id.title_share"));
		title_back.setLayoutParams(params_title_icon_left);

		title_left_btn = (AyButton) title_layout
				.findViewById(ResourceLookup.getResId("R.id.title_left_name"));

		// Decides whether the left icon is a back arrow, a menu icon or hidden, and what tapping
		// it does.
		editLeftIcon(title_back);
		title_qrcode = (ImageView) title_layout
				.findViewById(ResourceLookup.getResId("R.id.title_qrcode"));
		title_qrcode.setLayoutParams(params_title_icon_right);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		// Kept hidden until updateList or editInstantByOption7 gives the right icon a job.
		title_qrcode.setVisibility(View.GONE);

		mainLayout.addView(title_layout, params_title);
	}

	/**
	 * Floats a scroll-to-top button over the whole module at the bottom-left corner, because it is
	 * added to this FrameLayout itself. Its width is a seventh of the screen and its margins a
	 * quarter of that, e.g. a 1080 px screen gives 154 px and 38 px margins.
	 */
	protected void addMove2TopBtn(View.OnClickListener onClick) {
		ImageView view = new ImageView(context);
		move2TopBtn = view;
		addView(view);
		int wid = SpotliveTabBarRootActivity.getScreenWidth() / 7;
		view.setImageResource(ResourceLookup
				.getResId("R.drawable.move_to_the_top"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wid,
				wid + 1);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.leftMargin = params.bottomMargin = wid / 4;
		view.setLayoutParams(params);
		view.setOnClickListener(onClick);
	}

	private ImageView move2TopBtn;

	/**
	 * Removes the button from this layout and forgets it.
	 */
	protected void removeMove2TopBtn() {
		removeView(move2TopBtn);
		move2TopBtn = null;
	}

	public void afterHideLoginUi() {
	}

	public void afterShowLoginUi() {
	}

	@Override
	public void ayRecycle() {
		mpOnDestory();
		if (SearchModule.selectItem != null)
			SearchModule.selectItem = null;
		if (allViewsInLayout == null) {
			allViewsInLayout = new ArrayList();
		}
		// Runs after the list is known to exist, so a subclass may add its own views to
		// allViewsInLayout here and have them unbound in the loop below.
		clearChildMemery();
		allViewsInLayout.add(slideViewModule);
		allViewsInLayout.add(title_layout);
		allViewsInLayout.add(currentLayout);
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(loginUiLayout);
		allViewsInLayout.add(hasSlideLayout);
		allViewsInLayout.add(hasSlideCurrentLayout);
		allViewsInLayout.add(underLoginUiViewLayout);
		allViewsInLayout.add(view_layout);
		allViewsInLayout.add(noDataLayoutForNoValue);

		allViewsInLayout.add(title_text);
		allViewsInLayout.add(title_qrcode);
		allViewsInLayout.add(title_back);
		allViewsInLayout.add(tv_nodata_desc);

		allViewsInLayout.add(login_title);
		allViewsInLayout.add(login_title_layout);
		allViewsInLayout.add(login_back);
		allViewsInLayout.add(this);

		for (Iterator iterator = allViewsInLayout.iterator(); iterator
				.hasNext();) {
			View view = (View) iterator.next();
			MousekeTools.unbindDrawables(view);
		}
		// Both clears and nulls the list; only findViewById(View,int) recreates it afterwards.
		allViewsInLayout.clear();
		allViewsInLayout = null;
		if (stageDelegate != null) {
			stageDelegate = null;
		}
		if (listView != null) {
			listView = null;
		}
		System.gc();

	}

	public void bgToTranstlate() {
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	protected void canAddBg(boolean canAdd) {
		canAddBg = canAdd;
	}

	public void clearChildMemery() {
	}

	/**
	 * Writing an empty string makes the title city pickers treat it as no city chosen, so they
	 * fill in a default and open the picker again.
	 */
	protected void clearLazyBossLastCity() {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("lazyboss_area_default", "");
	}

	/**
	 * A null spotLayout becomes 0 before the call; type goes through Integer.parseInt, so a
	 * non-numeric type throws NumberFormatException.
	 */
	public void displayNextLevel(Long itemId, Long transactionId, String type,
			String title, Long spotLayout) {

		if (spotLayout == null)
			spotLayout = Long.valueOf(0L);
		MousekeTools.displayNextUi(itemId, transactionId,
				Integer.parseInt(type), title, spotLayout,
				SpotLiveEngine.userInfo, context);
	}

	/**
	 * Shows the right title button as a transparent share button; the click reads transaction and
	 * parentItem when tapped, so they hold whatever updateMyTitle last set.
	 */
	protected void editRightBtn2Share() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("分享");
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MousekeTools.setShare(transaction, context, parentItem);
			}
		});
	}

	/**
	 * Looks the id up under the given view and records the result, even when nothing is found, so
	 * ayRecycle can unbind everything inflated through it.
	 */
	public View findViewById(View view, int id) {
		View viewTemp = view.findViewById(id);
		if (allViewsInLayout == null) {
			allViewsInLayout = new ArrayList();
		}
		allViewsInLayout.add(viewTemp);
		return viewTemp;
	}

	/**
	 * A sub-module that this one pops up shows in a screen of its own: finish closes it, and so
	 * does popping it, which shows the module under it again.
	 */
	public void finish() {
		((Activity) context).finish();
	}

	public void popSubModules() {
		finish();
	}

	/**
	 * The stage that shows this module.
	 */
	public UIViewAcitivity getAppModuleParent() {
		// Throws ClassCastException if the module's context is not a UIViewAcitivity.
		return (UIViewAcitivity) context;
	}

	public BackGroundViewModule getBackGroundViewModule() {
		return backGroundView;
	}

	public ImageView getBackIcon() {
		return this.title_back;
	}

	public void getBroadCastMessage(Object object) {
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	/**
	 * Reads the stored city, written by saveLazyBossLastCity as either "kind" or "kind-area"; an
	 * empty string means nothing chosen.
	 */
	public static String getLazyBossLastCity(Context context) {
		PreferenceUtil.init(context);
		return PreferenceUtil.getString("lazyboss_area_default", "");
	}

	public String getLazyBossLastCity() {
		PreferenceUtil.init(context);
		return PreferenceUtil.getString("lazyboss_area_default", "");

	}

	final String getLoginId(String ayId) {
		return ayId;
	}

	/**
	 * Maps the shown sex text to a code: empty text gives "", the "login_men" text gives "M", and
	 * any other text gives "F".
	 */
	String getSexStr(String sexText) {
		if (sexText.equals("")) {
			return "";
		}
		return sexText.equals(MousekeTools.getTextFromResId(context,
				"login_men")) ? "M" : "F";
	}

	public Object getObject() {
		return object;
	}

	/**
	 * Looks in the item's option7 JSON for a nav button whose interfaceViewType.fuction is
	 * "chooseZapp" and returns that button's relatedData. leftNavBtn is checked first and returned
	 * at once; rightNavBtn counts only if left did not match. Returns null for a null item,
	 * non-JSON option7, no match or a parse error.
	 */
	protected String getRelatedData(Item item) {
		String relatedData = null;
		if (item != null) {
			String option7 = item.getOption7();
			if (MousekeTools.isJsonString(option7)) {
				try {
					JSONObject usOb = new JSONObject(option7);
					if (usOb.has("leftNavBtn")) {
						JSONObject leftObject = usOb
								.getJSONObject("leftNavBtn");
						if (leftObject.has("interfaceViewType")) {
							JSONObject leftTaskObject = leftObject
									.getJSONObject("interfaceViewType");
							if (leftTaskObject.has("fuction")) {
								String fuction = leftTaskObject
										.getString("fuction");
								if (fuction != null
										&& fuction.equals("chooseZapp")) {
									if (leftObject.has("relatedData")) {
										return leftObject
												.getString("relatedData");
									}
								}
							}
						}
					}
					if (usOb.has("rightNavBtn")) {
						JSONObject rightObject = usOb
								.getJSONObject("rightNavBtn");
						if (rightObject.has("interfaceViewType")) {
							JSONObject rightTaskObject = rightObject
									.getJSONObject("interfaceViewType");
							if (rightTaskObject.has("fuction")) {
								String fuction = rightTaskObject
										.getString("fuction");
								if (fuction != null
										&& fuction.equals("chooseZapp")) {
									if (rightObject.has("relatedData")) {
										relatedData = rightObject
												.getString("relatedData");
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
		return relatedData;
	}

	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	/**
	 * Parses relatedData of the form {"chooseZappArray":[{displayName, realName, secretKey}, ...]}
	 * into ZappCity objects; missing keys leave the field at its default. Non-JSON input gives an
	 * empty list, and on a parse error the cities read so far are kept.
	 */
	protected List getZappCitys(String relatedData) {
		List citys = new ArrayList();
		if (MousekeTools.isJsonString(relatedData)) {
			try {
				JSONObject usOb = new JSONObject(relatedData);
				if (usOb.has("chooseZappArray")) {
					JSONArray jsonArray = usOb.getJSONArray("chooseZappArray");
					int count = jsonArray.length();
					for (int i = 0; i < count; i++) {
						ZappCity zappCity = new ZappCity();
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						if (jsonObj.has("displayName")) {
							zappCity.displayName = jsonObj
									.getString("displayName");
						}
						if (jsonObj.has("realName")) {
							zappCity.realName = jsonObj.getString("realName");
						}
						if (jsonObj.has("secretKey")) {
							zappCity.secretKey = jsonObj.getString("secretKey");
						}
						citys.add(zappCity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
		return citys;
	}

	/**
	 * Default back handling for subclasses: returning false lets the title back icon finish the
	 * activity, returning true keeps it open.
	 */
	public boolean goBack() {
		return false;
	}

	/**
	 * True once saveChooseCityOfZappTag has stored a non-empty tag; initChooseCityOfZapp opens the
	 * city module only while this is false.
	 */
	protected boolean haveChooseCityZapp() {
		PreferenceUtil.init(context);
		return !PreferenceUtil.getString("longcheng_choose_zapp", "").equals("");
	}

	public void hideBackBtn() {
		if (title_back != null)
			title_back.setVisibility(View.GONE);
	}

	public void hideDialog(boolean hideDialog) {
		this.hideDialog = hideDialog;
	}

	// **************login*******************
	public void hideLoginTitleLayout() {
		if (login_title_layout != null)
			login_title_layout.setVisibility(View.GONE);
	}

	/**
	 * Re-enables the title icons disabled by showLoginUi and brings mainLayout back. title_back
	 * and title_qrcode are used without a null check, so this must run after addTitle.
	 */
	public void hideLoginUi() {
		if (loginUiLayout != null) {
			title_back.setClickable(true);
			title_qrcode.setClickable(true);
			loginUiLayout.setVisibility(View.GONE);
			if (mainLayout != null)
				mainLayout.setVisibility(View.VISIBLE);
			afterHideLoginUi();
		}
	}

	private void hideNoDataLayoutForNoValue() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.VISIBLE) {
			noDataLayoutForNoValue.setVisibility(View.GONE);
		}
	}

	public void hideNodataLayout() {
		hideNoDataLayoutForNoValue();
	}

	public void hideSlidelayout() {
		hasSlideLayout.setVisibility(View.GONE);
	}

	/**
	 * Remembered so shouldShowNoDataLayout can reapply the title visibility it resets.
	 */
	boolean hideTitle = false;

	public void hideTitle() {
		if (title_layout != null) {
			hideTitle = true;
			title_layout.setVisibility(View.GONE);
		}
	}

	public void hideTitleTxt() {
		if (title_text != null)
			title_text.setVisibility(View.GONE);
	}

	/**
	 * Must run after pages one and two are built, because initPhoneTagInfo writes into both area
	 * fields and phone fields. With no currentStates, the China defaults from the field
	 * initialisers stay in place.
	 */
	private void initCountryArray() {
		countryArray = new String[] {
				MousekeTools.getTextFromResId(context, "_china_"),
				MousekeTools.getTextFromResId(context, "_france_"), };
		if (ServiceEngine.getSE().currentStates != null)
			initPhoneTagInfo(ServiceEngine.getSE().currentStates
					.getCountryCode());

	}

	/**
	 * Caches the user stored locally by DalratorLoginAdapter; returns false when no user is
	 * stored.
	 */
	protected boolean initLoginUserInfo() {
		loginUserInfo = DalratorLoginAdapter.getUserInfoFromLocal();
		return loginUserInfo != null;
	}

	/**
	 * Builds the login pager: page 0 logs in, page 1 registers or resets a password, page 2
	 * collects profile details. The title goes first because it reads loginUiLayout, and
	 * hint_enter is set before page one uses it for the password hint. Swiping between pages is
	 * allowed only when AyLog.isProduction is false.
	 */
	private void initLoginViewpager() {
		loginUiLayout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.login_ui_viewpager"), null);
		loginViewpager = (IndexViewPager) findViewById(loginUiLayout,
				ResourceLookup.getResId("R.id.login_viewpager"));
		loginViewpager.setScanScroll(!AyLog.isProduction);
		hint_enter = MousekeTools.getTextFromResId(context, "login_hint_enter");
		initLoginViewpagerTitle();
		List viewsList = new ArrayList();

		initLoginViewpager1();
		initLoginViewpager2();
		initLoginViewpager3();
		initCountryArray();

		viewsList.add(loginViewpager1);
		viewsList.add(loginViewpager2);
		viewsList.add(loginViewpager3);

		loginViewPagerAdapter = new LoginViewPagerAdapter(viewsList);
		loginViewpager.setAdapter(loginViewPagerAdapter);
	}

	/**
	 * Page one: country, phone and password fields, links to the agreement, registration and
	 * password reset, and the login button.
	 */
	private void initLoginViewpager1() {
		loginViewpager1 = (LinearLayout) View.inflate(context, ResourceLookup
				.getResId("R.layout.login_ui_viewpager_1"), null);

		area_title = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_area"));
		area_name = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_area_name"));
		area_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// action_current is set before the sheet opens so onOtherButtonClick treats the
				// picked row as a country.
				action_current = action_chooseCountry;
				showActionSheet(countryArray);
			}
		});

		phone_title = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_phone_title"));
		phone = (EditText_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_phone_name"));
		phone.setTextColor(ThemeColors.slateBlue);

		phone_tag = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_phone_tag"));
		phone_tag.setText(phoneTag);

		psd_title = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_phone_psd"));
		psd = (EditText_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_phone_psd_value"));

		viewpager1_txt_xieyi = (TextView_Login) findViewById(loginViewpager1, ResourceLookup
				.getResId("R.id.login_viewpager_1_xieyi_txt_click"));

		registerTxt = (TextView_Login) findViewById(loginViewpager1,
				ResourceLookup.getResId("R.id.registration"));

		viewpager_1_forget_psd = (TextView_Login) findViewById(loginViewpager1,
				ResourceLookup.getResId("R.id.login_viewpager_1_forget_psd"));
		viewpager1LoginBtn = (AyButton) findViewById(loginViewpager1,
				ResourceLookup.getResId("R.id.login_viewpager_1_login"));
		viewpager1LoginBtn
				.setSpecialBtnByTitleLayoutColor(context, ThemeColors
						.resolveTitleLayoutColor(), ThemeColors.lightGray,
						ThemeColors.white);
		viewpager1LoginBtn.setText(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._login_")));

		if (CurrentApp.currentAppIsWuliushijie()) {
			viewpager_1_forget_psd.setTextColor(ThemeColors.crimson);
			viewpager1_txt_xieyi.setTextColor(ThemeColors.crimson);
			if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				registerTxt.setTextColor(ThemeColors.crimson);
				registerTxt
						.setBackgroundResource(ResourceLookup
								.getResId("R.drawable.bg_aybutton_white_wuliushijie"));
			} else {
				registerTxt.setTextColor(ThemeColors.orangeRed);
				registerTxt
						.setBackgroundResource(ResourceLookup
								.getResId("R.drawable.bg_aybutton_white_wuliushijie"));
			}

		} else {
			viewpager_1_forget_psd.setTextColor(ThemeColors
					.resolveTitleLayoutColor());
			registerTxt.setTextColor(ThemeColors.resolveTitleLayoutColor());
			viewpager1_txt_xieyi.setTextColor(ThemeColors.resolveTitleLayoutColor());
		}
		
		viewpager_1_forget_psd.setText(MousekeTools.getTextFromResId(context,
				"login_forget_psd"));
		registerTxt.setText(MousekeTools.getTextFromResId(context,
				"login_register_new"));

		// Caps the phone field at the current phoneLength, 11 by default; a later country choice
		// resets the cap.
		setTxtLength(phoneLength, phone);
		psd.setHint(hint_enter);

		area_title.setText(MousekeTools.getTextFromResId(context,
				"_login_region_"));
		phone_title.setText(MousekeTools
				.getTextFromResId(context, "_login_phone_"));
		psd_title.setText(MousekeTools.getTextFromResId(context, "_login_psd_"));

		viewpager1_txt_xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", MousekeTools.getTextFromResId(context,
						"login_protocole"));
				intent.putExtra("protocole", MousekeTools.getProtocol());

				intent.setClass(context, SpotliveBlankActivity.class);
				context.startActivity(intent);
			}
		});

		registerTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both links open page 1; changeViewPager2 first switches it to register mode
				// (true) or password reset mode (false).
				changeViewPager2(true);
				loginViewpager.setCurrentItem(1, true);
			}
		});
		viewpager_1_forget_psd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeViewPager2(false);
				loginViewpager.setCurrentItem(1, true);
			}
		});
		viewpager1LoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the empty password first, then the phone format, showing one dialog and
				// stopping at the first failure. The login id is the dialling prefix followed by
				// the typed digits, e.g. "+33" and nine digits, and the result comes back through
				// loginSuccess or loginUnSuccess because this module is passed as the
				// LoginInterface.
				loginPsd = psd.getText().toString();
				if (loginPsd.equals("")) {
					AyDialog.showSimpleMsgOnlyOk(context,
							MousekeTools.getTextFromResId(context,
									"login_psd_no_empty"));
					return;
				}

				String loginName = phone.getText().toString();
				if (!MousekeTools.checkPhoneNumber(loginName)) {
					AyDialog.showSimpleMsgOnlyOk(context, MousekeTools
							.getTextFromResId(context, "login_phone_hint"));
					return;
				}
				loginId = phoneTag + loginName;
				DalratorLoginAdapter.LoginWithLoginId(context, null, loginId,
						ServiceEngine.getPhoneMac(), loginPsd,
						SpotliveModule.this, transaction);
			}
		});
	}

	/**
	 * Page two serves both registration and password reset; changeViewPager2 switches its button
	 * texts and optional rows. The code and register buttons hand their work to
	 * SpotliveSmsButtonListener and SpotliveRegisterListener, each holding this module.
	 */
	private void initLoginViewpager2() {
		loginViewpager2 = (LinearLayout) View.inflate(context, ResourceLookup
				.getResId("R.layout.login_ui_viewpager_2"), null);
		viewpager2_area_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_area_title"));
		viewpager2_area_name = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_area_name"));
		viewpager2_phone_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_phone_title"));
		viewpager2_phone = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_phone_name"));
		viewpager2_code_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_code_title"));
		viewpager2_code_num = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_code_num"));
		viewpager2_getcode = (GetCodeForSMSButton) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_check_btn"));
		viewpager2_psd_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_phone_psd"));
		viewpager2_psd = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_psd_value"));
		viewpager2_psd_ag_title = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_phone_psd_ag"));
		viewpager2_psd_ag = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_psd_value_ag"));
		viewpager2_txt_xieyi = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_xieyi_txt_click"));
		viewpager2_registerBtn = (AyButton) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_register"));
		viewpager2_hasRegister = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_hasid"));
		viewpager2_registerBtn.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);
		viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._register_")));
		viewpager2_phone.setTextColor(ThemeColors.slateBlue);
		viewpager2_phone_tag = (TextView_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_phone_tag"));
		viewpager2_phone_tag.setText(phoneTag);
		part2DisplayNameEdit = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_display_name"));
		tuijian_code = (EditText_Login) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_tuijian_code"));
		codeImg = (ImageView) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_tuijian_choose"));
		codeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action_current = action_chooseQrcode;
				showActionSheet(chooseQrcodeArray);
			}
		});
		viewpager2_psd_ag_layout = (TableRow) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_psd_ag_layout"));
		viewpager2_name_layout = (TableRow) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_display_layout"));
		viewpager2_tuijian_layout = (TableRow) findViewById(loginViewpager2,
				ResourceLookup.getResId("R.id.login_viewpager_2_tuijian_layout"));
		// Same row rule as changeViewPager2; at build time register is still false unless set
		// earlier, so the name and referral rows start hidden for cAisZizhuan.
		if (CurrentApp.cAisZizhuan()) {
			viewpager2_psd_ag_layout.setVisibility(View.GONE);
			if (register) {
				viewpager2_name_layout.setVisibility(View.VISIBLE);
				viewpager2_tuijian_layout.setVisibility(View.VISIBLE);
			} else {
				viewpager2_name_layout.setVisibility(View.GONE);
				viewpager2_tuijian_layout.setVisibility(View.GONE);
			}
		} else {
			viewpager2_psd_ag_layout.setVisibility(View.VISIBLE);
			viewpager2_name_layout.setVisibility(View.GONE);
			viewpager2_tuijian_layout.setVisibility(View.GONE);
		}
		if (CurrentApp.currentAppIsWuliushijie()) {
			viewpager2_txt_xieyi.setTextColor(ThemeColors.crimson);
			if (WuliushijieTools.isHuozhuOnWuliushijie()) {
				viewpager2_hasRegister.setTextColor(ThemeColors.crimson);
				viewpager2_hasRegister
						.setBackgroundResource(ResourceLookup
								.getResId("R.drawable.bg_aybutton_white_wuliushijie"));
			} else {
				viewpager2_hasRegister.setTextColor(ThemeColors.orangeRed);
				viewpager2_hasRegister
						.setBackgroundResource(ResourceLookup
								.getResId("R.drawable.bg_aybutton_white_wuliushijie"));
			}
		} else {
			viewpager2_hasRegister.setTextColor(ThemeColors
					.resolveTitleLayoutColor());
			viewpager2_txt_xieyi.setTextColor(ThemeColors
					.resolveTitleLayoutColor());
		}
		viewpager2_registerBtn.setTextColor(ThemeColors.white);
		viewpager2_code_num.setHint(MousekeTools.getTextFromResId(context,
				"login_hint_sms"));
		setTxtLength(phoneLength, viewpager2_phone);
		viewpager2_txt_xieyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", MousekeTools.getTextFromResId(context,
						"login_protocole"));
				intent.putExtra("protocole", MousekeTools.getProtocol());

				intent.setClass(context, SpotliveBlankActivity.class);
				context.startActivity(intent);
			}
		});
		viewpager2_getcode.setDefaultStyle(context,
				ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);
		viewpager2_getcode.setText(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._login_get_code_")));
		viewpager2_getcode.setSMSBtnListener(new SpotliveSmsButtonListener(this));
		viewpager2_hasRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the page-two fields before returning to the login page so a half-typed
				// registration is not kept.
				resetViewpager2();
				loginViewpager.setCurrentItem(0, true);
			}
		});
		viewpager2_registerBtn.setOnClickListener(new SpotliveRegisterListener(this));
	}

	/**
	 * Page three collects name, display name, sex and birthday; sex comes from an action sheet,
	 * birthday from a date dialog, and submission goes to SpotliveLoginSubmitListener.
	 */
	private void initLoginViewpager3() {
		loginViewpager3 = (LinearLayout) View.inflate(context, ResourceLookup
				.getResId("R.layout.login_ui_viewpager_3"), null);
		lastName = (EditText_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_lastname"));
		firstName = (EditText_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_firstname"));
		displayNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_display"));
		displayName = (EditText_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_display_enter"));
		sexTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_sex"));
		sex = (TextView) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_sex_choose"));
		birthTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_birth"));
		birth = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_birth_choose"));
		viewpager3_registerBtn = (AyButton) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_register"));
		viewpager3_registerBtn.setSpecialBtnByTitleLayoutColor(context,
				ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);
		viewpager3_registerBtn.setText(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._register_")));
		lastNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_lastname_title"));
		firstNameTitle = (TextView_Login) findViewById(loginViewpager3,
				ResourceLookup.getResId("R.id.login_viewpager_3_firstname_title"));
		lastNameTitle.setText(MousekeTools.getTextFromResId(context,
				"login_xing"));
		firstNameTitle.setText(MousekeTools.getTextFromResId(context,
				"login_ming"));
		// The Zhaohuoer apps get their own fixed hints; all other apps use the common "enter"
		// hint.
		if (!CurrentApp.cAisZhaohuoer() && !CurrentApp.cAisZhaohuoer_booth()) {
			lastName.setHint(hint_enter);
			firstName.setHint(hint_enter);
		} else {
			lastName.setHint("请输入真实姓");
			firstName.setHint("请输入真实名");
		}
		String nickTitle = MousekeTools.getTextFromResId(context,
				"login_nicheng");
		// The three Lanzhuanggui variants label the display name field with their own fixed text;
		// every other app uses the nickname resource.
		String displayTitle = CurrentApp.currentAppIsLanzhuanggui()
				|| CurrentApp.currentAppIsLanzhuanggui_booth()
				|| CurrentApp.currentAppIsLanzhuanggui_logistics() ? "饭店名称"
				: nickTitle;
		displayNameTitle.setText(displayTitle);
		displayName.setHint(hint_enter);
		sexTitle.setText(MousekeTools.getTextFromResId(context, "login_sex"));
		birthTitle.setText("生日");
		birth.setHint(MousekeTools.getTextFromResId(context, "hint_choose"));
		sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action_current = action_chooseSex;
				showActionSheet(currentStr);
			}
		});
		birth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		viewpager3_registerBtn.setOnClickListener(new SpotliveLoginSubmitListener(this));
	}

	/**
	 * The login pager has its own title bar; its back icon goes through editLeftIcon so it acts
	 * like the main title's back icon.
	 */
	private void initLoginViewpagerTitle() {
		login_title = (TextView) loginUiLayout.findViewById(ResourceLookup
				.getResId("R.id.title_aylist"));
		login_title_layout = (RelativeLayout) loginUiLayout
				.findViewById(ResourceLookup
						.getResId("R.id.window_title_layout"));
		login_title_layout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		login_title.setTextColor(DalratorConfSetting.app_title_color);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height);
		login_back = (ImageView) login_title_layout.findViewById(ResourceLookup
				.getResId("R.id.title_share"));

        editLeftIcon(login_back);
		login_back.setLayoutParams(params_title_icon_left);
		login_title_layout.setLayoutParams(params);
		login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
		login_title.setText(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._login_first_")));
		login_title.setSingleLine();
	}

	/**
	 * A null item does nothing. The player is created once and reused, and each call plays a URL
	 * made of a fixed base followed by the item's option3.
	 */
	final void initMusicPlayer(Item item) {

		if (item == null) {
			return;
		}
		String media_url = "http://media.example" + item.getOption3();
		if (mp == null) {
			mp = new MusicPlayer(null);
		}
		mp.playUrl(media_url);
	}

	/**
	 * Builds the no-data layer; its picture is shown only for cAisZizhuan, which is also the app
	 * that setNodataDesc leaves untouched.
	 */
	private void initNoDataFromLocalDbLayout() {
		noDataLayoutForNoValue = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.no_data_layout"), null);
		tv_nodata_desc = (TextView) noDataLayoutForNoValue
				.findViewById(ResourceLookup.getResId("R.id.no_data_text"));
		ImageView img = (ImageView) noDataLayoutForNoValue
				.findViewById(ResourceLookup.getResId("R.id.no_data_img"));

		if (CurrentApp.cAisZizhuan()) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}

	}

	/**
	 * "FR" selects +33 with 9 digits and country index 1; any other code selects +86 with 11
	 * digits and index 0. Both pages are updated together so they always agree.
	 */
	private void initPhoneTagInfo(String curCountryCode) {
		if (curCountryCode.equals("FR")) {
			phoneTag = franceTag;
			phoneLength = 9;
			area_name.setText(countryArray[1]);
			viewpager2_area_name.setText(countryArray[1]);
		} else {
			phoneTag = chinaTag;
			phoneLength = 11;
			area_name.setText(countryArray[0]);
			viewpager2_area_name.setText(countryArray[0]);
		}
		setTxtLength(phoneLength, phone);
		setTxtLength(phoneLength, viewpager2_phone);
		phone_tag.setText(phoneTag);
		viewpager2_phone_tag.setText(phoneTag);
	}

	/**
	 * Turns the right title icon into a search button that opens the given item, which
	 * editInstantByOption7 has already given a layout and type.
	 */
	private void initRigth2Search(final Item item) {
		title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.displayNextLevelSame(context);
			}
		});
	}

	/**
	 * For one fixed transaction id the title comes from the car selected in local storage, as
	 * mainName-childName, or a fixed prompt if none is selected; otherwise the given name is
	 * shown, null becoming empty. Any exception, e.g. from a null transaction, is swallowed and
	 * the title is left as it was.
	 */
	private void initSpecialTitle(String titleName) {
		try {
			if (transaction.getTransactionId() - 228761 == 0) {// 选择车型
				List<SaveLocalCarInfo> allCars = SaveLocalCarInfo
						.getLocalCarsList(context);
				SaveLocalCarInfo saveLocalCarInfo = SaveLocalCarInfo
						.getSelectCars(allCars);
				if (saveLocalCarInfo == null) {
					title_text.setText("选择车型");
				} else {
					String mainName = saveLocalCarInfo.mainName;
					String childName = saveLocalCarInfo.childName;
					title_text.setText(mainName + "-" + childName);
				}
			} else if (title_text != null) {
				if (titleName == null)
					title_text.setText("");
				else
					title_text.setText(titleName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before setAndStart, since it creates every container and the title. In this
	 * FrameLayout, views added later draw on top: mainLayout, then underLoginUiViewLayout, then
	 * the login pager. Inside view_layout the order is background, content, slide area, then the
	 * no-data layer.
	 */
	public void initSpotliveModuleUi() {
		view_layout = new FrameLayout(context);
		currentLayout = new LinearLayout(context);
		currentLayout.setOrientation(LinearLayout.VERTICAL);
		backGroundLayout = new LinearLayout(context);
		backGroundLayout.setOrientation(LinearLayout.VERTICAL);
		backGroundLayout.setBackgroundColor(ThemeColors.white);
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		underLoginUiViewLayout = new LinearLayout(context);
		underLoginUiViewLayout.setOrientation(LinearLayout.VERTICAL);
		underLoginUiViewLayout.setGravity(Gravity.BOTTOM);
		hasSlideLayout = (ScrollView) View.inflate(context,
				ResourceLookup.getResId("R.layout.spotlivemodule_slide_layout"),
				null);
		hasSlideCurrentLayout = (LinearLayout) hasSlideLayout
				.findViewById(ResourceLookup.getResId("R.id.hasSlideLayout"));
		initLoginViewpager();
		setLayoutParams(params);
		addView(mainLayout, params);
		mainLayout.setBackgroundColor(ThemeColors.white);
		addView(underLoginUiViewLayout, params);
		underLoginUiViewLayout.setVisibility(View.GONE);
		addView(loginUiLayout, params);
		loginUiLayout.setVisibility(View.GONE);
		addTitle();
		mainLayout.addView(view_layout, params);
		view_layout.addView(backGroundLayout, params);
		view_layout.addView(currentLayout, params);
		view_layout.addView(hasSlideLayout, params);
		hasSlideLayout.setVisibility(View.GONE);
		// Called after addTitle because hideLoginUi touches the title icons.
		hideLoginUi();
		// Clears a leftover "search" flag in the shared preferences each time a module is built.
		if (SpotLiveEngine.userInfo.getBoolean("search", false)) {
			SpotLiveEngine.userInfo.edit().putBoolean("search", false).commit();
		}
		// Added last so that, when shown, the no-data layer covers the content and slide area.
		initNoDataFromLocalDbLayout();
		view_layout.addView(noDataLayoutForNoValue, params);
		hideNoDataLayoutForNoValue();
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	@Override
	public void loginSuccess() {
		initLoginUserInfo();
		if (transaction != null && syncDate) {
			syncData();
		}
	}

	@Override
	public void loginUnSuccess() {
	}

	private void mpOnDestory() {
		if (mp != null) {
			mp.stop();
		}
	}

	private void mpOnPause() {
		if (mp != null) {
			mp.pause();
		}
	}

	private void mpOnResu() {
		if (mp != null) {
			mp.play();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (action_current) {
		case action_chooseSex:
			sex.setText(currentStr[index]);
			break;
		case action_chooseCountry:
			area_name.setText(countryArray[index]);
			viewpager2_area_name.setText(countryArray[index]);
			switch (index) {
			case 0:
				phoneTag = chinaTag;
				phoneLength = 11;
				break;
			case 1:
				phoneTag = franceTag;
				phoneLength = 9;
				break;
			default:
				break;
			}
			setTxtLength(phoneLength, phone);
			setTxtLength(phoneLength, viewpager2_phone);
			phone_tag.setText(phoneTag);
			viewpager2_phone_tag.setText(phoneTag);
			break;
		case action_chooseQrcode:
			switch (index) {
			case 0:
				scanner();
				return;
			case 1:
				scannerImg();
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Runs only for cAisZizhuan with a non-empty code and a locally stored user. It sends a
	 * request built from the user id, fills the referral field with code on success, and on
	 * failure shows the server message unless hide is true.
	 */
	void recommend(final boolean hide, final String code) {
		if (CurrentApp.cAisZizhuan() && code != null && !"".equals(code)) {
			Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
			entity.hideDialog(hide);
			UserInfo localUserInfo = DalratorLoginAdapter.getUserInfoFromLocal();
			if (localUserInfo != null) {
				String userId = localUserInfo.getUserId();
				entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_farm,
						TaskJsonBody.makeYuemeiGetMyClients(1, userId));
				entity.setResponseListener(new Task_Body_JsonEntity.ResponseListener() {

					@Override
					public void onSuccess(String result) {
						tuijian_code.setText(code);
					}

					@Override
					public void onFailed(String result) {
						if (!hide) {
							AyDialog.showSimpleMsgOnlyOk(context, result);
						}
					}
				});
				entity.execute();
			}
		}
	}

	boolean isNewUser = false;
	/**
	 * Mirrors the last argument to changeViewPager2; checkPart2Complete reads it to decide whether
	 * the display name is required.
	 */
	boolean register = false;

	/**
	 * Empties phone, password, repeated password and SMS code on page two.
	 */
	final void resetViewpager2() {
		viewpager2_phone.setText("");
		viewpager2_psd.setText("");
		viewpager2_psd_ag.setText("");
		viewpager2_code_num.setText("");
	}

	/**
	 * Stores "kind" when area is null, else "kind-area", e.g. kind "A" and area "B" give "A-B".
	 * Readers split on "-" and expect exactly two parts, so a name containing "-" is not shown.
	 */
	private void saveLazyBossLastCity(String kind, String area) {
		PreferenceUtil.init(context);
		if (area == null) {
			PreferenceUtil.commitString("lazyboss_area_default", kind);
		} else {
			PreferenceUtil.commitString("lazyboss_area_default", kind + "-"
					+ area);
		}
	}

	/**
	 * Sets bandTuijianmaIng and action_current before launching, so the scanned text that reaches
	 * sendInitImageMessage goes into the referral field and the login pager stays up on resume.
	 */
	private void scanner() {
		bandTuijianmaIng = true;
		action_current = action_qrcode_soon;
		Intent intent = new Intent();
		intent.setClass(context, QrCodeScannerActivity.class);
		intent.putExtra("qrcode_action_key", 6);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_YX_CODE_tuijian);
	}

	/**
	 * Opens the gallery picker; the picked file path later arrives in sendInitImageMessage, which
	 * decodes it and reads a QR code from it.
	 */
	private void scannerImg() {
		bandTuijianmaIng = true;
		action_current = action_qrcode_img;
		Intent intent = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_DECODE_IMAGE_ZXING);
	}

	/**
	 * Picks which item id to inspect: normally the transaction's, but on the home page, when
	 * exactly one non-background item exists, that item's id. Each item type found under it sets
	 * one feature flag; type "18" is ignored for dazibao screens, and type "14" sets up the share
	 * button at once.
	 */
	private void setKongjian() {
		Long id = transaction.getTransactionId();
		List allItems = new ArrayList();
		if (transaction.getTransactionId() == DalratorConfSetting.HomePageId) {
			allItems = MousekeTools.getItemsApartFromType(
					transaction.getTransactionId(),
					DalratorConfSetting.type_background);
			if (allItems.size() == 1) {
				Item item = (Item) allItems.get(0);
				id = item.getItemId();
			}
		}
		if (MousekeTools.getItemsFromType(id, "18", 0).size() > 0 && !dazibaoModule) {
			hasDazibao = true;
		}
		if (MousekeTools.getItemsFromType(id, "13", 0).size() > 0) {// 二维码
			hasQrcode = true;
		}
		if (MousekeTools.getItemsFromType(id, "14", 0).size() > 0) {// 得到是否应该显示分享功能
			hasShare = true;
			editRightBtn2Share();
			// Replaces the click listener that editRightBtn2Share just set, so a tap goes to
			// SpotliveShareListener.
			title_right_btn.setOnClickListener(new SpotliveShareListener(this));
		}
		if (MousekeTools.getItemsFromType(id, "22", 0).size() > 0) {// 得到是否应该显示搜索功能
			hasSearch = true;
		}

	}

	/**
	 * Replaces all input filters on the field with a single length cap.
	 */
	private void setTxtLength(int len, EditText editText) {
		InputFilter[] filters = { new InputFilter.LengthFilter(len) };
		editText.setFilters(filters);
	}

	/**
	 * A parent item of type "202" never gets the layer. Otherwise it counts the showable items and
	 * also reapplies the title visibility from hideTitle. With items, the layer shows only for
	 * type 1, theme "14" and no network; with none, it shows unless the type is one of the listed
	 * ones or the theme is "9". E.g. type 3 with no items gives true, type 8 gives false.
	 */
	private boolean shouldShowNoDataLayout() {
		boolean shouldShow = false;
		if (parentItem != null && parentItem.getType().equals("202"))
			shouldShow = false;
		else {
			int length = MousekeTools.getShowItems(
					transaction.getTransactionId(), 0, 1).size();
			if (hideTitle)
				title_layout.setVisibility(View.GONE);
			else
				title_layout.setVisibility(View.VISIBLE);
			if (length != 0) {
				if (typeShowUi == 1 && moduleTheme != null
						&& moduleTheme.equals("14")
						&& APNType.getAPNType(context) == APNType.NoNet) {
					shouldShow = true;
				}
			} else {
				if (typeShowUi != 8
						&& typeShowUi != 10
						&& typeShowUi != 202
						&& typeShowUi != 10018 && typeShowUi != 10019
						&& typeShowUi != 24 && typeShowUi != 25
						&& typeShowUi != 9 && typeShowUi != 21
						&& !(moduleTheme != null && moduleTheme.equals("9"))) {
					shouldShow = true;
				}
			}
		}
		return shouldShow;
	}

	/**
	 * A null array shows nothing. The sheet needs a FragmentActivity context, and the picked row
	 * returns to onOtherButtonClick.
	 */
	void showActionSheet(String[] titles) {
		if (titles != null) {
			ActionSheet
					.createBuilder(context,
							((FragmentActivity) context)
									.getSupportFragmentManager())
					.setCancelButtonTitle("Cancel")
					.setOtherButtonTitles(titles)
					.setCancelableOnTouchOutside(true).setListener(this)
					.show();
		}
	}

	public void sendCropImageMessage(String path) {
	}

	/**
	 * Receives scanned text or a picked image path. A picked image is decoded and read as a QR
	 * code, and a failure shows a toast and ends here. Then, if the transaction has a type "22"
	 * item, the text is split on "|" as kind and area for a title city button, e.g. "K|A" shows
	 * "A" and stores "K-A".
	 */
	public void sendInitImageMessage(String message) {
		switch (action_current) {
		case action_qrcode_soon:
			tuijian_code.setText(message);
			break;
		case action_qrcode_img: {
			String result = AyQrcodeModule.readQRImage(BitmapFactory
					.decodeFile(message));
			if (result == null) {
				Toast.makeText(
						context,
						getResources().getString(
								ResourceLookup
										.getResId("R.string.scanner_no_parsing")),
						Toast.LENGTH_SHORT).show();
				return;
			}
			tuijian_code.setText(result);
			message = result;
			break;
		}
		default:
			break;
		}
		if (transaction != null) {
			List items = MousekeTools.getItemsFromType(
					transaction.getTransactionId(), "22", 0);
			if (items != null && items.size() > 0) {
				Item item = (Item) items.get(0);
				// Items with this fixed title use a fixed button: the left one for Lanzhuanggui,
				// the right one for other apps, and none for the two booth apps. Any other item
				// gets its button from chooseOnBtn, where one part is stored as a kind alone.
				if (item.getTitle().equals("选择城市界面1")) {
					if (!CurrentApp.currentAppIsLanzhuanggui_booth()
							&& !CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
						String[] split = message.split("\\|");
						int length = split.length;
						if (CurrentApp.currentAppIsLanzhuanggui()) {
							if (length == 2) {
								String areaName = split[1].trim();
								title_left_btn.setText(areaName);
								saveLazyBossLastCity(split[0].trim(),
										split[1].trim());
								title_left_btn.setVisibility(View.VISIBLE);
							} else {
								title_left_btn.setVisibility(View.GONE);
							}
						} else if (length == 2) {
							String areaName = split[1].trim();
							title_right_btn.setText(areaName);
							saveLazyBossLastCity(split[0].trim(),
									split[1].trim());
							title_right_btn.setVisibility(View.VISIBLE);
						} else {
							title_right_btn.setVisibility(View.GONE);
						}
					}
				} else {
					int choose = chooseOnBtn(item);
					String[] split = message.split("\\|");
					int length = split.length;
					switch (choose) {
					case leftBtn:
						if (length == 2) {
							String areaName = split[1].trim();
							title_left_btn.setText(areaName);
							saveLazyBossLastCity(split[0].trim(),
									split[1].trim());
							title_left_btn.setVisibility(View.VISIBLE);
							break;
						}
						if (length == 1) {
							title_left_btn.setText(split[0].trim());
							saveLazyBossLastCity(split[0].trim(), null);
							title_left_btn.setVisibility(View.VISIBLE);
							break;
						}
						title_left_btn.setVisibility(View.GONE);
						break;
					case rightBtn:
						if (length == 2) {
							String areaName = split[1].trim();
							title_right_btn.setText(areaName);
							saveLazyBossLastCity(split[0].trim(),
									split[1].trim());
							title_right_btn.setVisibility(View.VISIBLE);
							break;
						}
						if (length == 1) {
							title_right_btn.setText(split[0].trim());
							saveLazyBossLastCity(split[0].trim(), null);
							title_right_btn.setVisibility(View.VISIBLE);
							break;
						}
						title_right_btn.setVisibility(View.GONE);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Safe to call from a worker thread; updateChildUiByHandler then runs on the handler's thread.
	 */
	public void sentUpdateMainUiMessage() {
		handler.sendEmptyMessage(updateMainUi);
	}

	/**
	 * Stores the transaction and sets the title first. When the slide module shows a new-goods
	 * banner it returns early, skipping background, login and sync. Otherwise it reads the screen
	 * type and theme from preferences and sets flags, then, for any transaction other than the
	 * home page, either shows the login pager, decides the no-data layer offline, or syncs.
	 */
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		updateMyTitle(transaction);
		if (showSlide && slideViewModule != null) {
			if (slideViewModule.showNewGoodsBanner) {
				slideViewModule.setAndStart(null, context);
				slideLayoutHasShow = true;
				return;
			} else {
				slideViewModule.setAndStart(transaction, context);
				slideLayoutHasShow = true;
			}
		}

		hasAdd = true;

		typeShowUi = SpotLiveEngine.userInfo.getInt("type", 0);
		moduleTheme = SpotLiveEngine.userInfo.getString("theme", "");

		// An empty or non-numeric theme stays 0, e.g. theme "" with type 1 turns on the background
		// and turns off search in the title.
		long theme = 0;
		try {
			theme = Long.parseLong(moduleTheme);
		} catch (Exception e) {
		}
		if (1 == typeShowUi && theme != 1) {
			canAddBg = true;
		}
		showBg();
		if (1 == typeShowUi
				&& (theme == 7 || theme == 2 || theme == 0 || theme == 6)) {
			showSearchOnTitleLayout = false;
		}
		if (10018 == typeShowUi) {
			dazibaoModule = true;
			mustLogin = true;
			showSearchOnTitleLayout = false;
		}

		if ((typeShowUi == 25 || typeShowUi == 24 || typeShowUi == 31)) {
			mustLogin = true;
		}

		// Compares ids by subtraction; the home page skips the backdrop, login check and sync
		// here.
		if (transaction.getTransactionId() - DalratorConfSetting.HomePageId != 0) {

			if (typeShowUi != 1 && typeShowUi != 8 && typeShowUi != 12)
				setBackgroundResource(ResourceLookup
						.getResId("R.drawable.toumingtu_03"));

			// needLogin receives this module and mustLogin and decides whether the pager must show
			// before any data loads.
			if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
				showLoginUi();
			} else {
				hideLoginUi();
				// Offline, no sync is started; the no-data layer is decided from the local data
				// alone.
				if (APNType.getAPNType(context) == APNType.NoNet) {
					if (shouldShowNoDataLayout()) {
						showNodataLayout();
					} else {
						hideNodataLayout();
					}
				} else {
					if (syncDate) {
						syncData();
					}
				}
			}
		}
	}

	protected void syncDate(boolean syncDate) {
		this.syncDate = syncDate;
	}

	/**
	 * Stores the title for later use by spotliveOnResume; Yangche builds it through
	 * initSpecialTitle, other apps show it directly with null shown as empty.
	 */
	@Override
	public void setAyTitle(String title) {
		this.titleName = title;
		if (CurrentApp.currentAppIsYangche()) {
			initSpecialTitle(title);
		} else if (title_text != null) {
			if (title == null) {
				title_text.setText("");
			} else
				title_text.setText(title);
		}
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setNodataDesc(String desc) {
		if (!CurrentApp.cAisZizhuan() && tv_nodata_desc != null)
			tv_nodata_desc.setText(desc);
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}

	public void setTaskTag(String taskTag) {
		this.taskTag = taskTag;
	}

	/**
	 * Both overloads do nothing once resetTitle2Search has turned the title into a search field.
	 */
	public void setTitle(int titleName) {
		if (!resetTitle)
			title_text.setText(titleName);
	}

	public void setTitle(String title) {
		if (!resetTitle)
			title_text.setText(title);
	}

	public void showBackBtn() {
		if (title_back != null)
			title_back.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the background module once and adds it to backGroundLayout, then restarts its
	 * content and timer on every call; setAndStart and updateList both call it. The flags it sets
	 * let pause and resume stop and restart the timer.
	 */
	private void showBg() {
		if (canAddBg) {
			if (backGroundView == null) {
				backGroundView = new BackGroundViewModule(context);
				backGroundLayout.addView(backGroundView, params);
				backGroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			}
			showBgTag = true;
			backGroundView.setAndStart(transaction, context);
			backGroundView.startTimer();
			bgTimerHasStart = true;

		}
	}

	/**
	 * In register mode the buttons show the register texts and cAisZizhuan shows the display name
	 * and referral rows; in reset mode they show the confirm texts and those rows hide. Other apps
	 * always show the repeated-password row and never the other two.
	 */
	final void changeViewPager2(boolean register) {
		this.register = register;
		if (register) {
			viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(
					context, "login_register"));
			viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(
					context, "login_has_id"));

		} else {
			viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(
					context, "login_ok"));
			viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(
					context, "login_remember_psd"));
		}
		if (CurrentApp.cAisZizhuan()) {
			viewpager2_psd_ag_layout.setVisibility(View.GONE);
			if (register) {
				viewpager2_name_layout.setVisibility(View.VISIBLE);
				viewpager2_tuijian_layout.setVisibility(View.VISIBLE);
			} else {
				viewpager2_name_layout.setVisibility(View.GONE);
				viewpager2_tuijian_layout.setVisibility(View.GONE);
			}
		} else {
			viewpager2_psd_ag_layout.setVisibility(View.VISIBLE);
			viewpager2_name_layout.setVisibility(View.GONE);
			viewpager2_tuijian_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only in register mode with the name row visible is an empty trimmed display name rejected,
	 * with a dialog and a false result.
	 */
	final boolean checkPart2Complete() {
		boolean canNetPost = true;
		if (register && viewpager2_name_layout.getVisibility() != View.GONE) {

			if (part2DisplayNameEdit.getText().toString().trim().equals("")) {
				AyDialog.showSimpleMsgOnlyOk(context, "请输入昵称");
				canNetPost = false;
			}
		}
		return canNetPost;
	}

	/**
	 * The picker opens on today's date and writes the chosen date into birth through dateListener.
	 */
	private void showDialog() {
		DatePickerDialog dateDialog = createDateDialog();
		dateDialog.show();
	}

	/**
	 * Only the Chihuo apps swap the title text for a fixed centre image.
	 */
	public void showImgMiddle() {
		if (title_img_middle != null
				&& (CurrentApp.currentAppIsChihuo() || CurrentApp
						.currentAppIsChihuo_booth())) {
			title_img_middle.setVisibility(View.VISIBLE);
			title_img_middle
					.setImageResource(ResourceLookup.getResId("R.drawable.title_img_mid_chihuo"));
			title_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Disables the main title icons and hides mainLayout so only the pager's own title and pages
	 * can be used.
	 */
	public void showLoginUi() {
		if (loginUiLayout != null) {
			title_back.setClickable(false);
			title_qrcode.setClickable(false);
			loginUiLayout.setVisibility(View.VISIBLE);
			if (mainLayout != null)
				mainLayout.setVisibility(View.GONE);
			afterShowLoginUi();
		}
	}

	/**
	 * Both show helpers reveal the same layer and differ only in name; showNodataLayout picks one
	 * by network state.
	 */
	private void showNoDataLayoutForNoValue() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.GONE) {
			noDataLayoutForNoValue.setVisibility(View.VISIBLE);
		}
	}

	private void showNodataForNoNetLayout() {
		if (noDataLayoutForNoValue != null
				&& noDataLayoutForNoValue.getVisibility() == View.GONE) {
			noDataLayoutForNoValue.setVisibility(View.VISIBLE);
		}
	}

	public void showNodataLayout() {
		if (APNType.getAPNType(context) == APNType.NoNet) {
			showNodataForNoNetLayout();
		} else {
			showNoDataLayoutForNoValue();
		}
	}

	@Override
	public void showProgressDialog() {
	}

	/**
	 * Sets showSlide, which makes setAndStart and updateList drive slideViewModule; updateList
	 * dereferences slideViewModule when showSlide is set, so a subclass must assign it first.
	 */
	public void showSlide() {
		showSlide = true;
		hasSlideLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Still sets showSlide when hide is true; only the visibility of the slide area differs.
	 */
	public void showSlide(boolean hide) {
		showSlide = true;
		if (hide)
			hasSlideLayout.setVisibility(View.GONE);
		else
			hasSlideLayout.setVisibility(View.VISIBLE);
	}

	public void showSlidelayout() {
		hasSlideLayout.setVisibility(View.VISIBLE);
	}

	public void showTitle() {
		if (title_layout != null) {
			hideTitle = false;
			title_layout.setVisibility(View.VISIBLE);
		}
	}

	public boolean spotliveModuleHasAdd() {
		return hasAdd;
	}

	@Override
	public void spotliveOnPause() {
		if (slideViewModule != null && showSlide
				&& !slideViewModuleTimerIsStrated) {
			slideViewModule.stopTimer();
			slideViewModuleTimerIsStrated = true;
		}

		if (showBgTag && bgTimerHasStart) {
			backGroundView.stopTimer();
			bgTimerHasStart = false;
		}
		mpOnPause();
	}

	@Override
	public void spotliveOnResume() {
		if (!DalratorLoginAdapter.hasLogin()
				&& DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
			showLoginUi();
		} else if (!bandTuijianmaIng) {
			hideLoginUi();
		}
		if (CurrentApp.currentAppIsYangche()) {
			initSpecialTitle(titleName);
		}

		if (slideViewModule != null && showSlide
				&& slideViewModuleTimerIsStrated) {
			slideViewModule.startTimer();
			slideViewModuleTimerIsStrated = false;
		}

		if (backGroundView != null && showBgTag && !bgTimerHasStart) {
			backGroundView.startTimer();
			bgTimerHasStart = true;
		}

		mpOnResu();
	}

	@Override
	public void syncComplete() {
		try {
			updateList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The sync engine calls syncComplete on this module when done, which leads to updateList.
	 */
	public void syncData() {
		hasMountData = true;
		DataEngine.getDE().syncData(transaction, context, hideDialog, this);
	}

	protected void updateChildUiByHandler() {
	}

	/**
	 * Sets parentItem from the transaction, then titles the screen with the first child item's
	 * screen title, or with parentItem's own title when there are no children; nothing changes
	 * when either lookup is null.
	 */
	private void updateMyTitle(AyTransaction at) {

		if (at != null) {
			parentItem = MousekeTools.getItemWithTransaction(at);
			if (parentItem != null) {
				List allItems = MousekeTools.getAllItems(at.getTransactionId());
				if (allItems != null && allItems.size() > 0) {
					Item item = (Item) allItems.get(0);
					String screentitle = item.getScreentitle();
					setTitle(screentitle);
				} else {
					String title = parentItem.getTitle();
					setTitle(title);
				}

			}
		}

	}

	@Override
	public void updateList() {
		updateMyTitle(transaction);
		if (CurrentApp.currentAppIsYangche()) {
			if (typeShowUi == 21) {
				return;
			}
		}

		if (APNType.getAPNType(context) == APNType.NoNet) {
			if (shouldShowNoDataLayout()) {
				showNodataLayout();
			} else {
				hideNodataLayout();
			}
		} else {
			if (shouldShowNoDataLayout()) {
				showNodataLayout();
			} else {
				hideNodataLayout();
			}

			if (CurrentApp.currentAppIsWuliushijie()) {
				if (parentItem != null
						&& parentItem.getOption7().equals("右上角添加分享")) {

					editRightBtn2Share();
				} else {
					setKongjian();
				}
			} else {
				setKongjian();
			}
			showBg();
			// Priority is search, then qrcode, then dazibao; only the first set flag gets the
			// right icon, and it is cleared so the next pass depends on setKongjian setting it
			// again.
			if (showSearchOnTitleLayout) {
				if (hasSearch) {
					editSearch();
					hasSearch = false;
				} else if (hasQrcode) {
					editQrcode();
					hasQrcode = false;
				} else if (hasDazibao) {
					editDazibao();
					hasDazibao = false;
				}

			} else if (hasQrcode) {
				editQrcode();
				hasQrcode = false;
			} else if (hasDazibao) {
				editDazibao();
				hasDazibao = false;
			}
			isUpdate = true;

			// 刷新轮播主界面
			if (showSlide) {
				if (slideViewModule.showNewGoodsBanner) {
					if (!slideLayoutHasShow) {
						slideViewModule.setAndStart(null, context);
					}
					slideViewModule.startTimer();
					slideViewModuleTimerIsStrated = false;

				} else {
					if (!slideLayoutHasShow) {
						slideViewModule.setAndStart(transaction, context);
					}
					slideViewModule.startTimer();
					slideViewModuleTimerIsStrated = false;

				}
			}
			handler.sendEmptyMessageDelayed(playMp3, 500);

		}

	}

	/**
	 * Right icon opens the group screen with a new DazibaoModule when logged in, else the login
	 * screen.
	 */
	private void editDazibao() {
		title_qrcode.setImageResource(ResourceLookup
				.getResId("R.drawable.forum"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DalratorLoginAdapter.hasLogin()) {
					Intent intent = new Intent(v.getContext(),
							SpotliveLayoutModuleActivity.class);
					intent.putExtra("title", "社群群组");
					intent.putExtra("homeModule", new DazibaoModule());
					v.getContext().startActivity(intent);
				} else {
					DalratorLoginAdapter.showAyLoginForSelf(v.getContext());
				}
			}
		});
	}

	/**
	 * Right icon launches the QR scanner for a result; the scanner's action key tells it to accept
	 * viewable links.
	 */
	private void editQrcode() {

		title_qrcode.setImageResource(ResourceLookup
				.getResId("R.drawable.scanner_icon"));
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent localIntent = new Intent(context,
						QrCodeScannerActivity.class);
				localIntent.putExtra(
						QrCodeScannerActivity.qrcode_action_key,
						QrCodeScannerActivity.qrcode_can_view_uri_type);
				((FragmentActivity) context)
						.startActivityForResult(
								localIntent,
								ZxingTools.Result_QrCode_Scanner_can_view_uri_type);

			}
		});
	}

	/**
	 * Left-side twin of initRigth2Search: the back icon becomes a search button for the given
	 * item.
	 */
	private void initLeft2Search(final Item item) {
		title_back.setImageResource(DalratorConfSetting.app_search_icon);
		title_back.setVisibility(View.VISIBLE);
		title_back.setEnabled(true);
		title_back.setClickable(true);
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.displayNextLevelSame(context);
			}
		});
	}

	/**
	 * Shows the given button as a city picker for two layout values; for any other value it is
	 * shown with no text or listener. For 147 the city is a single kind, defaulting to the first
	 * OneLevelCityData_1 entry; for 145 it is kind plus area, defaulting to the first LZRegionData
	 * kind and its first tree. With nothing stored, the default is saved and the picker opens at
	 * once.
	 */
	private void initTitleBtnChooseCity(AyButton title_left_btn, long layout) {
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setTranBgBtn(context);

		String lastCity = getLazyBossLastCity();
		if (layout - 147 == 0) {
			if (lastCity == null || "".equals(lastCity)) {
				String kindName = null;
				if (DalratorConfSetting.OneLevelCityData_1 != null
						&& DalratorConfSetting.OneLevelCityData_1.length > 0) {
					kindName = DalratorConfSetting.OneLevelCityData_1[0];
				}
				saveLazyBossLastCity(kindName, null);
				title_left_btn.setText(kindName);
				Intent intent = new Intent();
				intent.setClass(context, ChooseSingleCityActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_Choose_SingleCity);

			} else {
				title_left_btn.setText(lastCity);
			}
			title_left_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(context, ChooseSingleCityActivity.class);
					((FragmentActivity) context).startActivityForResult(intent,
							DazibaoModule.RESULT_Choose_SingleCity);
				}
			});
		} else if (layout - 145 == 0) {
			if (lastCity == null || "".equals(lastCity)) {
				String kindName = "";
				String areaName = "";
				if (MM_Kind.LZRegionData != null
						&& MM_Kind.LZRegionData.size() > 0) {
					MM_Kind data = (MM_Kind) MM_Kind.LZRegionData.get(0);
					kindName = data.kindName.trim();
					List trees = data.trees;
					if (trees != null && trees.size() > 0) {
						areaName = ((MM_Tree) trees.get(0)).name.trim();
					}
				}
				saveLazyBossLastCity(kindName, areaName);
				title_left_btn.setText(areaName);
				Intent intent = new Intent();
				intent.putExtra("LazyBoss_choose_action", 2);
				intent.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_LazyBoss_choose_city);
			} else {
				// A stored "K-A" shows "A"; a value without exactly one "-" leaves the button text
				// unchanged.
				String[] split = lastCity.split("-");
				if (split.length == 2) {
					title_left_btn.setText(split[1].trim());
				}
			}
			title_left_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("LazyBoss_choose_action", 2);
					intent.setClass(context, LazyBossChooseKindActivity.class);
					((FragmentActivity) context).startActivityForResult(intent,
							DazibaoModule.RESULT_LazyBoss_choose_city);
				}
			});
		}

	}

	/**
	 * Set true by editInstantByOption7 once a chooseZapp button with relatedData has been set up.
	 */
	boolean showChooseCityZappAfterUpdate = false;

	/**
	 * Reads option7 for a nav button whose fuction is "chooseCity". The left button is checked
	 * first and returned at once, so when both match the result is leftBtn; otherwise rightBtn or
	 * -1.
	 */
	private int chooseOnBtn(Item itemLayout) {
		int choo = -1;
		if (itemLayout != null) {
			String option7 = itemLayout.getOption7();
			if (MousekeTools.isJsonString(option7)) {
				try {
					JSONObject usOb = new JSONObject(option7);
					// left
					if (usOb.has("leftNavBtn")) {
						JSONObject leftObject = usOb
								.getJSONObject("leftNavBtn");
						if (leftObject.has("interfaceViewType")) {
							JSONObject leftTaskObject = leftObject
									.getJSONObject("interfaceViewType");
							if (leftTaskObject.has("fuction")) {
								String fuction = leftTaskObject
										.getString("fuction");
								if (fuction != null) {
									if (fuction.equals("chooseCity")) {
										return leftBtn;
									}
								}
							}
						}

					}

					// right
					if (usOb.has("rightNavBtn")) {
						JSONObject rightObject = usOb
								.getJSONObject("rightNavBtn");
						if (rightObject.has("interfaceViewType")) {
							JSONObject rightTaskObject = rightObject
									.getJSONObject("interfaceViewType");
							if (rightTaskObject.has("fuction")) {
								String fuction = rightTaskObject
										.getString("fuction");
								if (fuction != null) {
									if (fuction.equals("chooseCity")) {
										choo = rightBtn;
									}
								}
							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		}
		return choo;
	}

	/**
	 * Left icon becomes a product scanner: logged-out users get the login screen, logged-in users
	 * the scanner in product search mode.
	 */
	private void editLeftIcon2Qrcode() {

		if (CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()) {
			title_back.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_chihuo"));
		} else {
			title_back.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_product_white"));
		}
		title_back.setVisibility(View.VISIBLE);
		title_back.setEnabled(true);
		title_back.setClickable(true);
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DalratorLoginAdapter.hasLogin()) {
					SpotliveTabBarRootActivity.self.showLogin();
				} else {
					Intent localIntent = new Intent(context,
							QrCodeScannerActivity.class);
					localIntent.putExtra(
							QrCodeScannerActivity.qrcode_action_key,
							QrCodeScannerActivity.qrcode_scanner_search_good);
					((FragmentActivity) context)
							.startActivityForResult(
									localIntent,
									ZxingTools.Result_QrCode_Scanner_search_good);
				}

			}
		});
	}

	/**
	 * Turns the title text into a tappable search field and locks it against later setTitle calls.
	 * Its width is the screen minus two and a half icons, e.g. 1080 − 84 × 5 / 2 = 870 px, with
	 * padding of a seventh of an icon and a half-size search glyph.
	 */
	protected void resetTitle2Search(OnClickListener listener) {

		resetTitle = true;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				SpotliveTabBarRootActivity.getScreenWidth() - titleIconSize * 5
						/ 2, titleIconSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		title_text.setLayoutParams(layoutParams);
		GradientDrawable mBackground = ShapeTool.getNormalBtnShape(context,
				ThemeColors.mediumGray, ThemeColors.white);
		title_text.setBackground(mBackground);
		title_text.setGravity(Gravity.CENTER_VERTICAL);
		title_text.setTextColor(ThemeColors.slateBlue);
		title_text.setHint("搜索");
		title_text.setTextSize(currentTxtSize - 2);
		int padding = titleIconSize / 7;
		title_text.setPadding(padding, 0, padding, 0);
		title_text.setCompoundDrawablePadding(padding);
		Drawable smileDrawable = MousekeTools.setDrawableSize(context,
				ResourceLookup.getResId("R.drawable.search_icon_gray"),
				titleIconSize / 2);
		title_text.setCompoundDrawables(smileDrawable, null, null, null);
		if (listener != null)
			title_text.setOnClickListener(listener);

	}

	/**
	 * Takes the first type "22" item under the transaction, so it needs at least one. JSON option7
	 * hands control to editInstantByOption7; otherwise the item's title picks a city, scan or
	 * plain search layout.
	 */
	private void editSearch() {
		List items = MousekeTools.getItemsFromType(transaction
				.getTransactionId(), "22", 0);
		Item item = (Item) items.get(0);
		String option7 = item.getOption7();
		if (MousekeTools.isJsonString(option7)) {
			editInstantByOption7(false);
		} else {
			String title = item.getTitle();
			if (title.equals("选择城市界面1")) {
				if (CurrentApp.currentAppIsLanzhuanggui()) {
					editLeftCityRightSearch();
				} else {
					editLazyBossHomePageSearch();
				}
			} else if (title.equals("扫描商品")) {
				if (CurrentApp.currentAppIsChihuo()) {
					editLeftIcon2Qrcode();
					title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
					title_qrcode.setVisibility(View.VISIBLE);
					title_qrcode.setEnabled(true);
					title_qrcode.setClickable(true);
					title_qrcode.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							SearchModule local_searchForm = new SearchModule();
							Bundle args = new Bundle();
							args.putBoolean(
									SearchModule.showSearchOnTitleLayout, false);
							local_searchForm.setArguments(args);
							Intent local_searchIntent = new Intent(
									context,
									SpotliveLayoutModuleActivity.class);
							local_searchIntent.putExtra("title", "搜索");
							local_searchIntent.putExtra("homeModule",
									local_searchForm);
							context.startActivity(local_searchIntent);
						}
					});
				} else {
					editSearchToScannerProduct();
				}
			} else {

				title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
				title_qrcode.setVisibility(View.VISIBLE);
				title_qrcode.setEnabled(true);
				title_qrcode.setClickable(true);
				title_qrcode.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SearchModule local_searchForm = new SearchModule();
						Bundle args = new Bundle();
						args.putBoolean(SearchModule.showSearchOnTitleLayout,
								false);
						local_searchForm.setArguments(args);
						Intent local_searchIntent = new Intent(context,
								SpotliveLayoutModuleActivity.class);
						local_searchIntent.putExtra("title", "搜索");
						local_searchIntent.putExtra("homeModule",
								local_searchForm);
						context.startActivity(local_searchIntent);
					}
				});
			}

		}
	}

	/**
	 * Configures the left and then the right title button from the first type "22" item's option7,
	 * by the fuction in each nav button: search, chooseCity, scanProduct or chooseZapp. A
	 * non-numeric layout leaves spotLayout unchanged but still sets option1. On the left,
	 * chooseZapp runs whatever isResetTitle is; on the right, only when it is true.
	 */
	private void editInstantByOption7(boolean isResetTitle) {
		List items = MousekeTools.getItemsFromType(transaction
				.getTransactionId(), "22", 0);
		if (items == null || items.size() == 0)
			return;
		Item item = (Item) items.get(0);
		String option7 = item.getOption7();
		if (MousekeTools.isJsonString(option7)) {
			try {
				JSONObject usOb = new JSONObject(option7);
				// left
				if (usOb.has("leftNavBtn")) {
					JSONObject leftObject = usOb.getJSONObject("leftNavBtn");
					if (leftObject.has("interfaceViewType")) {
						JSONObject leftTaskObject = leftObject
								.getJSONObject("interfaceViewType");
						if (leftTaskObject.has("fuction")) {
							String fuction = leftTaskObject.getString("fuction");
							if (fuction != null) {
								if (fuction.equals("search") && !isResetTitle) {
									if (leftTaskObject.has("layout")) {
										String layout = leftTaskObject
												.getString("layout");
										try {
											long temp = Long.parseLong(layout);
											item.setSpotLayout(temp);
										} catch (Exception e) {

										}
										item.setOption1(layout);
									}
									if (leftTaskObject.has("type")) {
										String type = leftTaskObject
												.getString("type");
										item.setType(type);
									}
									initLeft2Search(item);
								} else if (fuction.equals("chooseCity")
										&& !isResetTitle) {

									// A missing or non-numeric layout leaves 0, which
									// initTitleBtnChooseCity shows as an empty button with no
									// picker.
									long temp = 0l;
									if (leftTaskObject.has("layout")) {
										String layout = leftTaskObject
												.getString("layout");
										try {
											temp = Long.parseLong(layout);
										} catch (Exception e) {
										}
									}
									initTitleBtnChooseCity(title_left_btn, temp);

									if (CurrentApp.currentAppIsScanner()) {
										title_back.setVisibility(View.GONE);
									}

								} else if (fuction.equals("scanProduct")
										&& !isResetTitle) {

									edit2Qrcode(title_back);
								} else if (fuction.equals("chooseZapp")) {
									if (leftTaskObject.has("layout")) {
										String layout = leftTaskObject
												.getString("layout");
										try {
											long temp = Long.parseLong(layout);
											item.setSpotLayout(temp);
										} catch (Exception e) {

										}

										item.setOption1(layout);
									}
									if (leftTaskObject.has("type")) {
										String type = leftTaskObject
												.getString("type");
										item.setType(type);
									}
									if (leftObject.has("relatedData")) {
										if (!showChooseCityZappAfterUpdate)
											showChooseCityZappAfterUpdate = true;
										String relatedData = leftObject
												.getString("relatedData");
										List citys = getZappCitys(relatedData);
										initChooseCityOfZapp(citys, item);
									}
								}
							}

						}
					}
				}
				// right
				if (usOb.has("rightNavBtn")) {
					JSONObject rightObject = usOb.getJSONObject("rightNavBtn");
					// 获取interfaceViewType内的数据
					if (rightObject.has("interfaceViewType")) {
						JSONObject rightTaskObject = rightObject
								.getJSONObject("interfaceViewType");
						if (rightTaskObject.has("fuction")) {
							String fuction = rightTaskObject
									.getString("fuction");
							if (fuction != null) {
								if (fuction.equals("search") && !isResetTitle) {
									if (rightTaskObject.has("layout")) {
										String layout = rightTaskObject
												.getString("layout");
										try {
											long temp = Long.parseLong(layout);
											item.setSpotLayout(temp);
										} catch (Exception e) {

										}
										item.setOption1(layout);
									}
									if (rightTaskObject.has("type")) {
										String type = rightTaskObject
												.getString("type");
										item.setType(type);
									}
									initRigth2Search(item);
								} else if (fuction.equals("chooseCity")
										&& !isResetTitle) {
									long temp = 0l;
									if (rightTaskObject.has("layout")) {
										String layout = rightTaskObject
												.getString("layout");
										try {
											temp = Long.parseLong(layout);
										} catch (Exception e) {
										}
									}
									initTitleBtnChooseCity(title_right_btn,
											temp);
								} else if (fuction.equals("scanProduct")
										&& !isResetTitle) {

									edit2Qrcode(title_qrcode);
								} else if (fuction.equals("chooseZapp")
										&& isResetTitle) {
									if (rightTaskObject.has("layout")) {
										String layout = rightTaskObject
												.getString("layout");
										try {
											long temp = Long.parseLong(layout);
											item.setSpotLayout(temp);
										} catch (Exception e) {

										}

										item.setOption1(layout);
									}
									if (rightTaskObject.has("type")) {
										String type = rightTaskObject
												.getString("type");
										item.setType(type);
									}
									if (rightObject.has("relatedData")) {
										if (!showChooseCityZappAfterUpdate)
											showChooseCityZappAfterUpdate = true;
										String relatedData = rightObject
												.getString("relatedData");
										List citys = getZappCitys(relatedData);
										initChooseCityOfZapp(citys, item);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Titles the screen with the display name of the city whose secretKey matches
	 * SpotLiveEngine.SecretKey. If no city has been chosen yet and the list is not empty, it opens
	 * the item's next module so the user picks one.
	 */
	private void initChooseCityOfZapp(List citys, Item item) {
		for (Iterator iterator = citys.iterator(); iterator.hasNext();) {
			ZappCity service = (ZappCity) iterator.next();
			if (service.secretKey.equals(SpotLiveEngine.SecretKey)) {
				titleName = service.displayName;
				setTitle(titleName);
			}
		}
		if (!haveChooseCityZapp()) {
			if (citys.size() > 0) {
				if (item != null) {
					item.displayNextModule(context);
				}
			}
		}
	}

	/**
	 * Any non-empty tag makes haveChooseCityZapp return true from then on.
	 */
	protected void saveChooseCityOfZappTag(String tag) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("longcheng_choose_zapp", tag);
	}

	/**
	 * Same kind-and-area flow as layout 145 in initTitleBtnChooseCity, but on the right title
	 * button.
	 */
	private void editLazyBossHomePageSearch() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTranBgBtn(context);

		String lastCity = getLazyBossLastCity();
		if (lastCity == null || "".equals(lastCity)) {
			String kindName = "";
			String areaName = "";
			if (MM_Kind.LZRegionData != null
					&& MM_Kind.LZRegionData.size() > 0) {
				MM_Kind data = (MM_Kind) MM_Kind.LZRegionData.get(0);
				kindName = data.kindName.trim();
				List trees = data.trees;
				if (trees != null && trees.size() > 0) {
					areaName = ((MM_Tree) trees.get(0)).name.trim();
				}
			}
			saveLazyBossLastCity(kindName, areaName);
			title_right_btn.setText(areaName);
			Intent intent = new Intent();
			intent.putExtra("LazyBoss_choose_action", 2);
			intent.setClass(context, LazyBossChooseKindActivity.class);
			((FragmentActivity) context).startActivityForResult(intent,
					DazibaoModule.RESULT_LazyBoss_choose_city);
		} else {
			String[] split = lastCity.split("-");
			if (split.length == 2) {
				title_right_btn.setText(split[1].trim());
			}
		}
		title_right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("LazyBoss_choose_action", 2);
				intent.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_LazyBoss_choose_city);
			}
		});
	}

	/**
	 * Left button picks kind and area like editLazyBossHomePageSearch; the right icon opens a
	 * search screen with the search field kept out of its title.
	 */
	private void editLeftCityRightSearch() {

		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setTranBgBtn(context);
		String lastCity = getLazyBossLastCity();
		if (lastCity == null || "".equals(lastCity)) {
			String kindName = "";
			String areaName = "";
			if (MM_Kind.LZRegionData != null
					&& MM_Kind.LZRegionData.size() > 0) {
				MM_Kind data = (MM_Kind) MM_Kind.LZRegionData.get(0);
				kindName = data.kindName.trim();
				List trees = data.trees;
				if (trees != null && trees.size() > 0) {
					areaName = ((MM_Tree) trees.get(0)).name.trim();
				}
			}
			saveLazyBossLastCity(kindName, areaName);
			title_left_btn.setText(areaName);
			Intent intent = new Intent();
			intent.putExtra("LazyBoss_choose_action", 2);
			intent.setClass(context, LazyBossChooseKindActivity.class);
			((FragmentActivity) context).startActivityForResult(intent,
					DazibaoModule.RESULT_LazyBoss_choose_city);
		} else {
			String[] split = lastCity.split("-");
			if (split.length == 2) {
				title_left_btn.setText(split[1].trim());
			}
		}
		title_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("LazyBoss_choose_action", 2);
				intent.setClass(context, LazyBossChooseKindActivity.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_LazyBoss_choose_city);
			}
		});

		title_qrcode.setImageResource(DalratorConfSetting.app_search_icon);
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchModule local_searchForm = new SearchModule();
				Bundle args = new Bundle();
				args.putBoolean(SearchModule.showSearchOnTitleLayout, false);
				local_searchForm.setArguments(args);
				Intent local_searchIntent = new Intent(context,
						SpotliveLayoutModuleActivity.class);
				local_searchIntent.putExtra("title", "搜索");
				local_searchIntent.putExtra("homeModule", local_searchForm);
				context.startActivity(local_searchIntent);
			}
		});
	}

	/**
	 * Right-icon version of the product scanner set up by edit2Qrcode.
	 */
	private void editSearchToScannerProduct() {

		if (CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()) {
			title_qrcode.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_chihuo"));
		} else {
			title_qrcode.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_product_white"));
		}
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setEnabled(true);
		title_qrcode.setClickable(true);
		title_qrcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DalratorLoginAdapter.hasLogin()) {
					SpotliveTabBarRootActivity.self.showLogin();
				} else {
					Intent localIntent = new Intent(context,
							QrCodeScannerActivity.class);
					localIntent.putExtra(
							QrCodeScannerActivity.qrcode_action_key,
							QrCodeScannerActivity.qrcode_scanner_search_good);
					((FragmentActivity) context)
							.startActivityForResult(
									localIntent,
									ZxingTools.Result_QrCode_Scanner_search_good);
				}

			}
		});
	}

	/**
	 * Starts the picker on today's year, month and day.
	 */
	private DatePickerDialog createDateDialog() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int monthDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog picker = new DatePickerDialog(context, dateListener,
				year, month, monthDay);

		return picker;
	}

	/**
	 * Works on whichever icon it is given, left or right; the parameter hides the field of the
	 * same name.
	 */
	private void edit2Qrcode(ImageView title_back) {

		if (CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()) {
			title_back.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_chihuo"));
		} else {
			title_back.setImageResource(ResourceLookup
					.getResId("R.drawable.qrcode_product_white"));
		}
		title_back.setVisibility(View.VISIBLE);
		title_back.setEnabled(true);
		title_back.setClickable(true);
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DalratorLoginAdapter.hasLogin()) {
					SpotliveTabBarRootActivity.self.showLogin();
				} else {
					Intent localIntent = new Intent(context,
							QrCodeScannerActivity.class);
					localIntent.putExtra(
							QrCodeScannerActivity.qrcode_action_key,
							QrCodeScannerActivity.qrcode_scanner_search_good);
					((FragmentActivity) context)
							.startActivityForResult(
									localIntent,
									ZxingTools.Result_QrCode_Scanner_search_good);
				}

			}
		});
	}

	/**
	 * On the home page the icon is hidden, except for Kuaigou and Qrcode, which show a menu icon
	 * that calls watchHome. Elsewhere it is a back arrow that first asks goBack and finishes the
	 * activity only when that returns false. The listener checks viewOnHomePage again at tap time.
	 */
	private void editLeftIcon(ImageView title_back) {
		title_back.setEnabled(true);
		title_back.setClickable(true);
		if (DalratorConfSetting.viewOnHomePage) {
			if (!CurrentApp.currentAppIsKuaigou()
					&& !CurrentApp.currentAppIsQrcode()) {
				title_back.setVisibility(View.GONE);
			} else {
				title_back.setImageResource(DalratorConfSetting.app_menu_icon);
			}
		} else {
			title_back.setVisibility(View.VISIBLE);
			title_back.setImageResource(DalratorConfSetting.app_back_icon);
		}
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DalratorConfSetting.viewOnHomePage) {
					if (CurrentApp.currentAppIsKuaigou()
							|| CurrentApp.currentAppIsQrcode()) {
						watchHome();
					}
				} else if (!goBack()) {
					// a subclass that handles the back itself returns true
					((Activity) context).finish();
				}
			}
		});

	}

	private DalratorStageDelegate stageDelegate;
	public RefreshListView listView;
	/**
	 * Set in setAndStart from preferences; before that they are 0 and null, which
	 * shouldShowNoDataLayout handles.
	 */
	private int typeShowUi;
	private String moduleTheme;
	private SpotliveImageView title_img_middle;
	private LinearLayout noDataLayoutForNoValue;
	private TextView login_title;
	private RelativeLayout login_title_layout;
	private ImageView login_back;

	public void watchHome() {
	}

	/**
	 * The three pages are fixed views made once. instantiateItem adds the stored view and returns
	 * the view itself as the page key, which is why isViewFromObject compares by identity.
	 */
	public class LoginViewPagerAdapter extends PagerAdapter {
		private List mListViews;

		public LoginViewPagerAdapter(List mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView((View) mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * One-method callback for clearing an SMS login form.
	 */
	public interface ClearSmsLoginUiListener {
		void clear();
	}
}
