/*
 * Runs a three-page login flow on one pager. Page one signs in with a phone number and password.
 * Page two sends an SMS code and then either registers or resets the password, depending on the
 * register flag. Page three sends profile fields after a register. The three pages are inflated
 * once in onCreate, kept in a list and shown through the inner adapter, and the buttons move
 * between them with setCurrentItem. One action sheet serves the sex, country and QR choices, with
 * action_current recording which list is showing; a static launch flag and the bandTuijianmaIng
 * flag decide when the activity finishes or closes the app.
 */
package com.dalrator.sdk.ui.stage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.ServiceEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.module.yuemei.entity.Client;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the login callback handed to TelLoginTask and as the listener for every action sheet it
 * opens, so both result paths come back into this one activity.
 */
public class LoginUiActivity extends DalratorActivity implements LoginInterface, ActionSheet.ActionSheetListener {
    /**
     * Set to true only by needLoginFromLoginActivity, just before it launches this screen.
     * onResume reads it to decide whether to hide the holder's module layout, and onDestroy reads
     * it before resetting it to false. Being static, it carries from the caller into the new
     * instance.
     */
    private static boolean loginFromClickBtn = false;
    IndexViewPager loginViewpager;
    LoginViewPagerAdapter loginViewPagerAdapter;
    private TextView_Login registerTxt;// 注册
    private TextView_Login viewpager1_txt_xieyi;

    private TextView_Login viewpager_1_forget_psd;// 忘记密码
    LinearLayout loginViewpager1;

    private TextView_Login area_title;
    private TextView_Login area_name;// 选择地区
    private TextView_Login phone_title;// 手机号
    EditText_Login phone;
    private TextView_Login phone_tag;// + 86
    private TextView_Login psd_title;// 密码
    EditText_Login psd;
    /**
     * Dial prefixes shown beside both phone fields. phoneTag starts as the China tag and is
     * switched by the country sheet or by initPhoneTagInfo. Every check compares with equals, so
     * separately built strings with the same text still match.
     */
    String chinaTag = String.valueOf("+86");
    String phoneTag = chinaTag;
    String franceTag = String.valueOf("+33");
    /**
     * Longest phone number accepted by both phone fields: 11 digits with the +86 tag and 9 with
     * +33. It only takes effect once passed to setTxtLength.
     */
    private int phoneLength = 11;
    private AyButton viewpager1LoginBtn;// 登陆按钮
    private String hint_enter;

    LinearLayout loginViewpager2;

    TextView_Login viewpager2_area_title;
    TextView_Login viewpager2_area_name;// 选择地区
    TextView_Login viewpager2_phone_title;// 手机号
    EditText_Login viewpager2_phone;
    TextView_Login viewpager2_phone_tag;// + 86

    TextView_Login viewpager2_code_title;
    EditText_Login viewpager2_code_num;
    GetCodeForSMSButton viewpager2_getcode;
    TextView_Login viewpager2_psd_title;// 密码
    EditText_Login viewpager2_psd;
    TextView_Login viewpager2_psd_ag_title;// 再次输入密码
    EditText_Login viewpager2_psd_ag;

    private TextView_Login viewpager2_txt_xieyi;
    private AyButton viewpager2_registerBtn;// 注册按钮
    TextView_Login viewpager2_hasRegister;// 已有帐号，返回登陆

    LinearLayout loginViewpager3;
    private AyButton viewpager3_registerBtn;// 注册按钮

    EditText_Login lastName;
    EditText_Login firstName;
    EditText_Login displayName;
    TextView sex;
    TextView_Login birth;

    private TextView_Login lastNameTitle;
    private TextView_Login firstNameTitle;
    private TextView_Login displayNameTitle;
    private TextView_Login sexTitle;
    private TextView_Login birthTitle;

    /**
     * Holds whatever the SMS button reports through its checkUser callback.
     */
    boolean isNewUser = false;// 验证码验证后
    /**
     * True when page two was opened from the register link and false when it was opened from
     * forget-password. It picks the button texts, the visible rows, whether a display name is
     * required and which page follows a successful SMS login.
     */
    boolean register = false;// 注册状态

    private TableRow viewpager2_psd_ag_layout;
    private TableRow viewpager2_name_layout;
    private TableRow viewpager2_tuijian_layout;
    private ImageView codeImg;
    EditText_Login part2DisplayNameEdit;
    EditText_Login tuijian_code;

    /**
     * Sex choices for the action sheet, filled in onCreate from the men and women strings;
     * getSexStr maps the chosen text back to a one-letter code.
     */
    String[] currentStr;
    String[] countryArray;

    TextView login_title;
    ImageView login_back;
    RelativeLayout login_title_layout;
    RelativeLayout.LayoutParams params_title_icon_left;

    /**
     * Switches page two between register mode and password-reset mode by changing the button and
     * link texts and the optional rows. Callers run resetViewpager2 first, so the fields are empty
     * whichever mode is chosen.
     */
    final void changeViewPager2(boolean register) {
        this.register = register;
        if (register) {
            viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this, "login_register"));
            viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(this, "login_has_id"));
        } else {
            viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this, "login_ok"));
            viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(this, "login_remember_psd"));
        }
        // For cAisZizhuan the confirm-password row is hidden, and the name and tuijian rows appear
        // only while registering. Every other app shows the confirm row and hides both extra rows,
        // which matches the checks in the page-two register click.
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
     * Raised by recommend once its request is started and lowered by that request's callbacks. The
     * SMS clear callback and loginSuccess read it so that they neither leave page two nor finish
     * the activity while binding is still running.
     */
    boolean bandTuijianmaIng = false;

    /**
     * Demands a non-blank display name only when registering with the name row visible; returns
     * false after showing a dialog if it is blank. In every other case it returns true, so reset
     * mode and apps without the row pass straight through.
     */
    final boolean checkPart2Complete() {
        if (register && viewpager2_name_layout.getVisibility() != View.GONE) {
            boolean goOne = true;
            if (part2DisplayNameEdit.getText().toString().trim().equals("")) {
                goOne = false;
            }
            if (!goOne) {
                AyDialog.showSimpleMsgOnlyOk(LoginUiActivity.this, "请输入昵称");
            }
            return goOne;
        }
        return true;
    }

    /**
     * Codes stored in action_current so onOtherButtonClick knows which list the shared action
     * sheet showed. The two QR values are written by scanner and scannerImg, and the switch has no
     * case for them, so a sheet click after a scan does nothing until a new sheet sets the code
     * again.
     */
    final int action_chooseSex = 1000;
    final int action_chooseCountry = 1001;
    final int action_chooseQrcode = 1002;
    final int action_qrcode_soon = 1003;
    final int action_qrcode_img = 1004;
    /**
     * -1 matches no case in onOtherButtonClick, so a sheet click before any chooser sets it is
     * ignored.
     */
    int action_current = -1;

    String[] chooseQrcodeArray = { "直接扫描", "选图扫描" };

    /**
     * Returns false with no side effect when already logged in. Otherwise it raises the static
     * flag, starts this activity from the given context and returns true, so the caller can stop
     * its own action and wait for the login.
     */
    public static boolean needLoginFromLoginActivity(Context context) {
        if (DalratorLoginAdapter.hasLogin()) {
            return false;
        }
        Intent intent = new Intent();
        loginFromClickBtn = true;
        intent.setClass(context, LoginUiActivity.class);
        context.startActivity(intent);
        return true;
    }

    /**
     * Binds a tuijian code in two requests, and only for cAisZizhuan with a non-empty code and a
     * user saved locally; any of these missing returns at once without touching the flag. The
     * first request fetches the user's client list, and Client.canBand decides from that list
     * whether the second, binding request is sent.
     */
    final void recommend(final boolean hideDialog, final String code) {
        if (!CurrentApp.cAisZizhuan()) {
            return;
        }
        if (code == null || "".equals(code))
            return;
        Task_Body_JsonEntity entity = new Task_Body_JsonEntity(LoginUiActivity.this);
        entity.hideDialog(hideDialog);
        UserInfo aUserInfo = DalratorLoginAdapter.getUserInfoFromLocal();
        if (aUserInfo == null)
            return;
        final String userId = aUserInfo.getUserId();
        // Fetches the client list through makeYuemeiGetMyClients, passing 1 and the local user id;
        // the response is parsed in onSuccess below.
        entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_farm, TaskJsonBody.makeYuemeiGetMyClients(1, userId));
        entity.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String response) {
                List<Client> clients = Client.getClients(response);
                // When canBand refuses the code, no binding request is sent and a message dialog
                // closes the activity once dismissed. The flag is not lowered on this path.
                if (Client.canBand(code, clients)) {
                    Task_Body_JsonEntity entity = new Task_Body_JsonEntity(LoginUiActivity.this);
                    entity.hideDialog(hideDialog);
                    entity.setRequestUrl(DalratorConfSetting.CR_sponsorship_tie, TaskJsonBody.makeYuemeiRecommend(code));
                    entity.setResponseListener(new BaseTask.ResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            // Lowered before the dialog appears. Closing the dialog then finishes
                            // the activity, because loginSuccess skipped finish while binding was
                            // in progress.
                            bandTuijianmaIng = false;
                            AyDialog.showSimpleMsgOnlyOk(LoginUiActivity.this, "绑定推荐人成功", new AyDialog.AyDialogListener() {

                                @Override
                                public void afterClick() {
                                    // The try around finish keeps an exception thrown here out of
                                    // the dialog click handler.
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(String failedResponse) {
                            bandTuijianmaIng = false;
                            int errorCode = AyResponseTool.getErrorCode(failedResponse);
                            // Any error code other than 4560 shows the failure dialog, whose
                            // dismissal finishes the activity. With 4560 no dialog appears and the
                            // activity stays open.
                            if (errorCode != 4560)
                                AyDialog.showSimpleMsgOnlyOk(LoginUiActivity.this, "绑定推荐人失败", new AyDialog.AyDialogListener() {

                                    @Override
                                    public void afterClick() {
                                        try {
                                            finish();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        }
                    });
                    entity.execute();
                } else {
                    AyDialog.showSimpleMsgOnlyOk(LoginUiActivity.this, "不能绑定自己的被推荐人!", new AyDialog.AyDialogListener() {

                        @Override
                        public void afterClick() {
                            try {
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String failedResponse) {
                // A failed client-list request only lowers the flag; no message is shown and no
                // binding is tried.
                bandTuijianmaIng = false;
            }

        });
        entity.execute();
        // The flag is raised after execute returns. The SMS clear callback checks it straight
        // after calling recommend, so a started binding holds it on the current page.
        bandTuijianmaIng = true;
    }

    /**
     * Maps the sex text back to a code: empty gives an empty string, the men string gives M, and
     * any other non-empty text gives F. For example, the women string returns F, and so would any
     * text that is not the men string.
     */
    final String getSexStr(String currentSex) {
        String sexStr = "";
        if (!currentSex.equals("")) {
            if (currentSex.equals(MousekeTools.getTextFromResId(this, "login_men"))) {
                sexStr = "M";
            } else {
                sexStr = "F";
            }
        }
        return sexStr;
    }

    /**
     * Sets up the back icon in the title. It is hidden when viewOnHomePage is set and otherwise
     * shows app_back_icon; the click listener is attached either way.
     */
    private void editLeftIcon(ImageView icon) {
        icon.setEnabled(true);
        icon.setClickable(true);
        if (DalratorConfSetting.viewOnHomePage) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(DalratorConfSetting.app_back_icon);
        }
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes this screen and then whatever ActivityHolder reports as current,
                // ignoring any exception from the second call, so going back also leaves the
                // screen below.
                finish();
                try {
                    ActivityHolder.getCurrent().finish();
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Builds the two country names (China at index 0, France at index 1) that the country sheet
     * and initPhoneTagInfo index into. When the service engine has current states, their country
     * code presets the tag and length.
     */
    private void initCountryArray() {
        countryArray = new String[] { MousekeTools.getTextFromResId(this, "_china_"), MousekeTools.getTextFromResId(this, "_france_") };
        if (ServiceEngine.getSE().currentStates != null) {
            initPhoneTagInfo(ServiceEngine.getSE().currentStates.getCountryCode());
        }
    }

    /**
     * 初始化界面
     */
    private void initLoginViewpager() {
        // The back icon is a square 70 percent of the title height; a title height of 100 gives a
        // 70 by 70 icon, centred vertically on the left. It must exist before
        // initLoginViewpagerTitle applies it.
        int h = DalratorConfSetting.title_height * 7 / 10;
        params_title_icon_left = new RelativeLayout.LayoutParams(h, h);
        params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        loginViewpager = (IndexViewPager) findViewById(ResourceLookup.resourceId("R.id.login_viewpager"));
        // Passes the inverse of AyLog.isProduction to the pager's setScanScroll.
        loginViewpager.setScanScroll(!AyLog.isProduction);
        initLoginViewpagerTitle();
        List<View> loginPagerList = new ArrayList<View>();
        initLoginViewpager1();// 登陆/注册页面
        initLoginViewpager2();// 验证码页面
        initLoginViewpager3();// 注册信息页面

        // Must run after the three page builders, because initPhoneTagInfo writes to area_name and
        // viewpager2_area_name, which are only found while page one and page two are inflated.
        initCountryArray();
        loginPagerList.add(loginViewpager1);
        loginPagerList.add(loginViewpager2);
        loginPagerList.add(loginViewpager3);
        // List order fixes the indexes used throughout the class: 0 is login, 1 is SMS code, 2 is
        // profile.
        loginViewPagerAdapter = new LoginViewPagerAdapter(loginPagerList);
        loginViewpager.setAdapter(loginViewPagerAdapter);
    }

    /**
     * 初始化第一个viewpager
     */
    private void initLoginViewpager1() {// 登陆界面
        loginViewpager1 = (LinearLayout) View.inflate(this, ResourceLookup.resourceId("R.layout.login_ui_viewpager_1"), null);
        area_title = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_area"));
        area_name = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_area_name"));
        // The country sheet opens only for the Pizzas app; in any other app a tap on the area name
        // does nothing.
        area_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CurrentApp.currentAppIsPizzas()) {
                    action_current = action_chooseCountry;
                    showActionSheet(countryArray);
                }
            }
        });
        phone_title = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_phone_title"));
        phone = (EditText_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_phone_name"));
        phone.setTextColor(ThemeColors.slateBlue);
        phone_tag = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_phone_tag"));
        phone_tag.setText(phoneTag);
        psd_title = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_phone_psd"));
        psd = (EditText_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_phone_psd_value"));
        viewpager1_txt_xieyi = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_xieyi_txt_click"));
        registerTxt = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.registration"));
        viewpager_1_forget_psd = (TextView_Login) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_forget_psd"));
        viewpager1LoginBtn = (AyButton) loginViewpager1.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_1_login"));
        // Styles the login button from the title layout colour, with light grey and white as the
        // other two colours.
        viewpager1LoginBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
                ThemeColors.white);
        viewpager1LoginBtn.setText(MousekeTools.getTextFromResId(this, ResourceLookup.resourceId("R.string._login_")));
        // Wuliushijie uses crimson links, and the register link's colour depends on whether the
        // huozhu variant is active; all other apps take their link colours from the title layout
        // colour.
        if (CurrentApp.currentAppIsWuliushijie()) {
            viewpager_1_forget_psd.setTextColor(ThemeColors.crimson);
            viewpager1_txt_xieyi.setTextColor(ThemeColors.crimson);
            if (WuliushijieTools.isHuozhuOnWuliushijie()) {
                registerTxt.setTextColor(ThemeColors.crimson);
                registerTxt.setBackgroundResource(ResourceLookup.resourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            } else {
                registerTxt.setTextColor(ThemeColors.orangeRed);
                registerTxt.setBackgroundResource(ResourceLookup.resourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            }
        } else {
            viewpager_1_forget_psd.setTextColor(ThemeColors.resolveTitleLayoutColor());
            registerTxt.setTextColor(ThemeColors.resolveTitleLayoutColor());
            viewpager1_txt_xieyi.setTextColor(ThemeColors.resolveTitleLayoutColor());
        }
        viewpager_1_forget_psd.setText(MousekeTools.getTextFromResId(this, "login_forget_psd"));
        registerTxt.setText(MousekeTools.getTextFromResId(this, "login_register_new"));

        // Caps the login phone field at the length known when the page is built; a later country
        // choice replaces this filter.
        setTxtLength(phoneLength, phone);
        psd.setHint(hint_enter);
        area_title.setText(MousekeTools.getTextFromResId(this, "_login_region_"));
        phone_title.setText(MousekeTools.getTextFromResId(this, "_login_phone_"));
        psd_title.setText(MousekeTools.getTextFromResId(this, "_login_psd_"));

        /**
         * 服务协议
         */
        viewpager1_txt_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    MousekeTools.showXieyiOfApp(LoginUiActivity.this);
                }
            }
        });
        registerTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both links clear page two and set its mode before switching to it, so no text
                // typed in the other mode carries over.
                resetViewpager2();
                changeViewPager2(true);
                loginViewpager.setCurrentItem(1);
            }
        });
        viewpager_1_forget_psd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetViewpager2();
                changeViewPager2(false);
                loginViewpager.setCurrentItem(1);
            }
        });
        viewpager1LoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the login id from the typed number. With +86 the digits are used alone;
                // with +33 the tag is put in front, so 612345678 becomes +33612345678. Any other
                // tag would also leave the digits alone.
                String phoneLog = phone.getText().toString().trim();
                if (!phoneTag.equals(chinaTag)) {
                    if (phoneTag.equals(franceTag)) {
                        phoneLog = phoneTag + phone.getText().toString().trim();
                    }
                }
                // Results are stored in fields, not locals, because the page-two register click
                // writes the same fields.
                LoginUiActivity.this.loginId = (getLoginId(phoneLog));
                LoginUiActivity.this.loginPsd = psd.getText().toString().trim();
                // An empty id or password stops here with a toast, and no request is made.
                if (LoginUiActivity.this.loginId.equals("") || LoginUiActivity.this.loginPsd.equals("")) {
                    Toast.makeText(LoginUiActivity.this,
                            MousekeTools.getTextFromResId(LoginUiActivity.this, ResourceLookup.resourceId("R.string._incomplete_information_")),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This constructor takes the id and password with no SMS code; the activity is
                    // passed as the login callback, so the result arrives in loginSuccess or
                    // loginUnSuccess.
                    TelLoginTask aTelLoginTask = new TelLoginTask(LoginUiActivity.this.loginId, LoginUiActivity.this.loginPsd, LoginUiActivity.this,
                            null);
                    aTelLoginTask.execute();
                }
            }
        });
    }

    /**
     * Credentials from the most recent login or register attempt on page one or page two; each
     * click overwrites them.
     */
    String loginId;
    String loginPsd;

    /**
     * 初始化第二个viewpager
     */
    private void initLoginViewpager2() {// 验证码界面
        loginViewpager2 = (LinearLayout) View.inflate(this, ResourceLookup.resourceId("R.layout.login_ui_viewpager_2"), null);
        viewpager2_area_title = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_area_title"));
        viewpager2_area_name = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_area_name"));
        viewpager2_phone_title = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_phone_title"));
        viewpager2_phone = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_phone_name"));
        viewpager2_code_title = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_code_title"));
        viewpager2_code_num = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_code_num"));
        viewpager2_getcode = (GetCodeForSMSButton) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_check_btn"));// 获取验证按钮

        viewpager2_psd_title = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_phone_psd"));
        viewpager2_psd = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_psd_value"));
        viewpager2_psd_ag_title = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_phone_psd_ag"));
        viewpager2_psd_ag = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_psd_value_ag"));

        viewpager2_txt_xieyi = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_xieyi_txt_click"));
        viewpager2_registerBtn = (AyButton) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_register"));
        viewpager2_hasRegister = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_hasid"));
        viewpager2_registerBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
                ThemeColors.white);
        viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this, ResourceLookup.resourceId("R.string._register_")));
        viewpager2_phone.setTextColor(ThemeColors.slateBlue);
        viewpager2_phone_tag = (TextView_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_phone_tag"));
        // Page two shows the dial prefix current at build time; onOtherButtonClick keeps both
        // prefix labels in step afterwards.
        viewpager2_phone_tag.setText(phoneTag);

        part2DisplayNameEdit = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_display_name"));
        tuijian_code = (EditText_Login) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_tuijian_code"));
        codeImg = (ImageView) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_tuijian_choose"));
        codeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                action_current = action_chooseQrcode;
                showActionSheet(chooseQrcodeArray);
            }

        });
        viewpager2_psd_ag_layout = (TableRow) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_psd_ag_layout"));
        viewpager2_name_layout = (TableRow) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_display_layout"));
        viewpager2_tuijian_layout = (TableRow) loginViewpager2.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_2_tuijian_layout"));
        // Same row visibility rules as changeViewPager2. At build time register is still false, so
        // for cAisZizhuan the name and tuijian rows start hidden.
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
                viewpager2_hasRegister.setBackgroundResource(ResourceLookup.resourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            } else {
                viewpager2_hasRegister.setTextColor(ThemeColors.orangeRed);
                viewpager2_hasRegister.setBackgroundResource(ResourceLookup.resourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            }
        } else {
            viewpager2_hasRegister.setTextColor(ThemeColors.resolveTitleLayoutColor());
            viewpager2_txt_xieyi.setTextColor(ThemeColors.resolveTitleLayoutColor());
        }

        viewpager2_code_num.setHint(MousekeTools.getTextFromResId(this, "login_hint_sms"));
        setTxtLength(phoneLength, viewpager2_phone);
        // The SMS code field accepts at most 6 characters.
        setTxtLength(6, viewpager2_code_num);
        viewpager2_getcode.setDefaultStyle(this, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);

        /**
         * 服务协议
         */
        viewpager2_txt_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    MousekeTools.showXieyiOfApp(LoginUiActivity.this);
                }
            }
        });

        viewpager2_getcode.setText(MousekeTools.getTextFromResId(this, ResourceLookup.resourceId("R.string._login_get_code_")));
        // Callbacks used by the SMS button: onClick supplies the number to send to, checkUser
        // reports the new-user state, and checkOver marks the end of the countdown.
        viewpager2_getcode.setSMSBtnListener(new GetCodeForSMSButton.SMSBtnListener() {

            @Override
            public void checkUser(boolean isNewUser) {
                LoginUiActivity.this.isNewUser = isNewUser;
            }

            @Override
            public void checkOver() {
                viewpager2_phone.setEnabled(true);
            }

            @Override
            public String onClick() {
                // The phone field is locked while a code is pending, so the number verified cannot
                // differ from the number later submitted; checkOver unlocks it. The number uses
                // the same tag rule as the login button.
                viewpager2_phone.setEnabled(false);
                String phoneLog = viewpager2_phone.getText().toString().trim();
                if (!phoneTag.equals(chinaTag)) {
                    if (phoneTag.equals(franceTag)) {
                        phoneLog = phoneTag + viewpager2_phone.getText().toString().trim();
                    }
                }
                return phoneLog;
            }

        });
        viewpager2_hasRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to page one without clearing page two; the next link click clears it.
                loginViewpager.setCurrentItem(0);
            }
        });
        viewpager2_registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    String phoneLog = viewpager2_phone.getText().toString().trim();
                    if (!phoneTag.equals(chinaTag)) {
                        if (phoneTag.equals(franceTag)) {
                            phoneLog = phoneTag + viewpager2_phone.getText().toString().trim();
                        }
                    }
                    loginId = getLoginId(phoneLog);
                    loginPsd = viewpager2_psd.getText().toString().trim();
                    // Every value is read and stored before validation, so loginSmsCode,
                    // loginPsdAg and part2DisplayName hold this click's input even when validation
                    // stops early.
                    loginSmsCode = viewpager2_code_num.getText().toString().trim();
                    loginPsdAg = viewpager2_psd_ag.getText().toString().trim();
                    part2DisplayName = part2DisplayNameEdit.getText().toString().trim();

                    // The length check comes first, so an empty password gets the too-short toast
                    // rather than the incomplete-information one; a password of abc, length 3, is
                    // rejected here.
                    if (loginPsd != null && loginPsd.length() < 6) {
                        Toast.makeText(LoginUiActivity.this, MousekeTools.getTextFromResId(LoginUiActivity.this, "login_enter_psd_tishi"), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (loginId.equals("") || loginPsd.equals("") || loginSmsCode.equals("")) {
                        Toast.makeText(LoginUiActivity.this,
                                MousekeTools.getTextFromResId(LoginUiActivity.this, ResourceLookup.resourceId("R.string._incomplete_information_")),
                                Toast.LENGTH_SHORT).show();
                    } else {// 完成信息
                        // Only apps that show the confirm row require the two passwords to match;
                        // cAisZizhuan hides that row and skips the check.
                        if (!CurrentApp.cAisZizhuan()) {
                            if (!loginPsd.equals(loginPsdAg)) {
                                MousekeTools.showToast("密码输入不一致", LoginUiActivity.this);
                                return;
                            }
                        }
                        // A missing display name in register mode stops here, after the dialog
                        // shown by checkPart2Complete.
                        if (!checkPart2Complete())
                            return;
                        // This constructor also carries the SMS code and a clear callback, which
                        // runs after the SMS login succeeds and decides where the user goes next.
                        TelLoginTask aTelLoginTask = new TelLoginTask(loginId, loginPsd, loginSmsCode, LoginUiActivity.this, null, LoginUiActivity.this,
                                new SpotliveModule.ClearSmsLoginUiListener() {

                                    @Override
                                    public void clear() {
                                        if (phone != null) {
                                            phone.setText("");
                                        }
                                        if (psd != null) {
                                            psd.setText("");
                                        }
                                        // A register outside cAisZizhuan continues to the profile
                                        // page. Every other case tries to bind the typed tuijian
                                        // code and returns to page one only when no binding was
                                        // started.
                                        if (register && !CurrentApp.cAisZizhuan()) {
                                            loginViewpager.setCurrentItem(2);
                                        } else {
                                            recommend(false, LoginUiActivity.this.tuijian_code.getText().toString().trim());
                                            if (!bandTuijianmaIng)
                                                loginViewpager.setCurrentItem(0);
                                        }
                                        if (viewpager2_getcode != null) {
                                            // Stops the SMS button countdown so a later visit to
                                            // page two does not see the old timer.
                                            viewpager2_getcode.stopTimer();
                                        }
                                    }
                                });
                        // The display name is handed to the task before execution; it is empty
                        // when the name row is hidden.
                        aTelLoginTask.setUserName(part2DisplayName);
                        aTelLoginTask.execute();
                    }
                }
            }
        });
    }

    /**
     * Returns its argument as is; both login paths send the built phone string through it.
     */
    final String getLoginId(String phoneStr) {
        return phoneStr;
    }

    /**
     * Clears only the phone, password, confirm and code fields; the display name and tuijian
     * fields keep their text.
     */
    final void resetViewpager2() {
        viewpager2_phone.setText("");
        viewpager2_psd.setText("");
        viewpager2_psd_ag.setText("");
        viewpager2_code_num.setText("");
    }

    /**
     * Replaces any existing input filters on the field with a single length limit, so calling it
     * again with 9 after 11 leaves only the 9 limit.
     */
    private void setTxtLength(int maxLength, EditText text) {
        text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    String loginSmsCode;
    String loginPsdAg;
    String part2DisplayName;

    // loginViewpager3---------------------------------------------------------------------------------------------------------------------------------------
    private void initLoginViewpager3() {// 完成信息界面
        loginViewpager3 = (LinearLayout) View.inflate(this, ResourceLookup.resourceId("R.layout.login_ui_viewpager_3"), null);
        lastName = (EditText_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_lastname"));
        firstName = (EditText_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_firstname"));
        displayNameTitle = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_display"));
        displayName = (EditText_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_display_enter"));
        sexTitle = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_sex"));
        sex = (TextView) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_sex_choose"));
        birthTitle = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_birth"));
        birth = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_birth_choose"));
        viewpager3_registerBtn = (AyButton) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_register"));
        viewpager3_registerBtn.setSpecialBtnByTitleLayoutColor(this, ThemeColors.resolveTitleLayoutColor(),
                ThemeColors.lightGray, ThemeColors.white);
        viewpager3_registerBtn.setText(MousekeTools.getTextFromResId(this, ResourceLookup.resourceId("R.string._register_")));

        lastNameTitle = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_lastname_title"));
        firstNameTitle = (TextView_Login) loginViewpager3.findViewById(ResourceLookup.resourceId("R.id.login_viewpager_3_firstname_title"));

        lastNameTitle.setText(MousekeTools.getTextFromResId(this, "login_xing"));
        firstNameTitle.setText(MousekeTools.getTextFromResId(this, "login_ming"));
        // Zhaohuoer and its booth variant use fixed hints for the surname and given name; all
        // other apps use the shared enter hint.
        if (CurrentApp.cAisZhaohuoer() || CurrentApp.cAisZhaohuoer_booth()) {
            lastName.setHint("请输入真实姓");
            firstName.setHint("请输入真实名");
        } else {
            lastName.setHint(hint_enter);
            firstName.setHint(hint_enter);
        }
        String nickname = MousekeTools.getTextFromResId(this, "login_nicheng");
        // The three Lanzhuanggui variants relabel the display name row with a fixed text in place
        // of the nickname string.
        if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui_logistics()) {
            nickname = "饭店名称";
        }
        displayNameTitle.setText(nickname);
        displayName.setHint(hint_enter);
        sexTitle.setText(MousekeTools.getTextFromResId(this, "login_sex"));
        birthTitle.setText("生日");
        birth.setHint(MousekeTools.getTextFromResId(this, "hint_choose"));

        sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                action_current = action_chooseSex;
                // Opens the sex choices; onOtherButtonClick writes the chosen entry into the sex
                // view.
                showActionSheet(currentStr);
            }
        });
        birth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a date picker whose result fills the birth field.
                showDialog();
            }
        });
        viewpager3_registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    GetUserInfoInterface getUserInfoInterface = null;
                    try {
                        getUserInfoInterface = (GetUserInfoInterface) LoginUiActivity.this;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String lastNameStr = lastName.getText().toString().trim();
                    String firstNameStr = firstName.getText().toString().trim();
                    String displayNameStr = displayName.getText().toString().trim();
                    // The surname and display name are required; the given name may be empty.
                    if (lastNameStr.equals("") || displayNameStr.equals("")) {
                        Toast.makeText(LoginUiActivity.this,
                                MousekeTools.getTextFromResId(LoginUiActivity.this, ResourceLookup.resourceId("R.string._incomplete_information_")),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String requestData = null;

                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            // The body always has the same keys; only firstName, gender, lastName
                            // and username carry input, and every other key is sent as an empty
                            // string.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("birthDay", "");
                            jsonObject.put("birthMonth", "");
                            jsonObject.put("birthYear", "");
                            jsonObject.put("contactPhone", "");
                            jsonObject.put("email", "");
                            jsonObject.put("firstName", firstNameStr);
                            jsonObject.put("gender", getSexStr(sex.getText().toString().trim()));
                            jsonObject.put("lastName", lastNameStr);
                            jsonObject.put("organization", "");
                            jsonObject.put("street", "");
                            jsonObject.put("username", displayNameStr);

                            requestData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When building the JSON fails, requestData stays null and is still put
                        // into the map under requestData.
                        params.put("requestData", requestData);
                        UploadFilesAndMapTask task = new UploadFilesAndMapTask(LoginUiActivity.this, null, params);
                        task.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
                        task.setResponseListener(new BaseTask.ResponseListener() {

                            @Override
                            public void onSuccess(String response) {
                                // After the profile is saved, the page-one fields are cleared, the
                                // pager goes back to the login page, and the user info is marked
                                // as edited and saved again through this activity as the callback.
                                if (phone != null) {
                                    phone.setText("");
                                }
                                if (psd != null) {
                                    psd.setText("");
                                }
                                loginViewpager.setCurrentItem(0);
                                DalratorLoginAdapter.tagEditUserInfo();
                                GetUserInfoInterface getUserInfoInterface = null;
                                try {
                                    getUserInfoInterface = (GetUserInfoInterface) LoginUiActivity.this;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this, getUserInfoInterface);
                            }

                            // A failed profile upload shows nothing and stays on the profile page.
                            @Override
                            public void onFailed(String failedResponse) {
                            }
                        });
                        task.execute();
                    }
                }
            }
        });
    }

    /**
     * Colours the title bar and sets up the back icon and title text. It looks views up in the
     * activity layout, so it runs after setContentView.
     */
    private void initLoginViewpagerTitle() {
        login_title = (TextView) findViewById(ResourceLookup.resourceId("R.id.title_aylist"));
        login_title_layout = (RelativeLayout) findViewById(ResourceLookup.resourceId("R.id.window_title_layout"));
        login_title_layout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        login_title.setTextColor(DalratorConfSetting.app_title_color);
        // Kuaigou wins over both Wuliushijie variants; with none of them, the configured title
        // colours set above stay.
        if (CurrentApp.currentAppIsKuaigou()) {
            login_title_layout.setBackgroundColor(ThemeColors.amberOrange);
            login_title.setTextColor(ThemeColors.white);
        } else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
            login_title_layout.setBackgroundColor(ThemeColors.crimson);
            login_title.setTextColor(ThemeColors.white);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            login_title_layout.setBackgroundColor(ThemeColors.orangeRed);
            login_title.setTextColor(ThemeColors.white);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DalratorConfSetting.title_height);
        login_back = (ImageView) login_title_layout.findViewById(ResourceLookup.resourceId("R.id.title_share"));
        editLeftIcon(login_back);
        login_back.setLayoutParams(params_title_icon_left);
        login_title_layout.setLayoutParams(params);
        login_title.setTextSize(DalratorConfSetting.window_title_txtsize);
        login_title.setText(MousekeTools.getTextFromResId(this, ResourceLookup.resourceId("R.string._login_first_")));
        login_title.setSingleLine();
    }

    // 以下是收集数据--------------------------------------------------------------------------------------------------------------------------------------
    private DatePickerDialog createDateDialog() {
        // The picker opens at the current date taken from the calendar.
        Calendar c = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                StringBuffer month = new StringBuffer();
                // The picker's month starts at 0, so one is added, and the month and day are
                // padded to two digits: month index 2 gives 03 and day 7 gives 07, joined with the
                // year as year-month-day.
                int m = monthOfYear + 1;
                if (m < 10) {
                    month.append("0").append("" + m);
                } else {
                    month.append("" + m);
                }
                StringBuffer day = new StringBuffer();
                if (dayOfMonth < 10) {
                    day.append("0").append("" + dayOfMonth);
                } else {
                    day.append("" + dayOfMonth);
                }
                birth.setText(year + "-" + month.toString() + "-" + day.toString());
            }
        };
        DatePickerDialog dp = new DatePickerDialog(this, dateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return dp;
    }

    /**
     * A null list shows no sheet. The chosen index comes back through onOtherButtonClick, with
     * action_current set by the caller beforehand.
     */
    final void showActionSheet(String[] r) {
        if (r != null) {
            ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("Cancel").setOtherButtonTitles(r).setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    final void showDialog() {
        createDateDialog().show();
    }

    /**
     * Serves the three prebuilt page views. Each view is created once and only attached or
     * detached here, so text typed on a page survives moving between pages.
     */
    public class LoginViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public LoginViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at child index 0 and returns the view itself as the page key, which is
            // why isViewFromObject can compare by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Closing the sheet needs no work; action_current stays as it was until the next chooser sets
     * it.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Routes the chosen index according to the list last shown. Country index 0 selects the
        // China prefix and 11 digits, and index 1 selects the France prefix and 9 digits.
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
            }
            // Both phone fields and both prefix labels are refreshed together, so page one and
            // page two always use the same country.
            setTxtLength(phoneLength, phone);
            setTxtLength(phoneLength, viewpager2_phone);
            phone_tag.setText(phoneTag);
            viewpager2_phone_tag.setText(phoneTag);
            break;
        case action_chooseQrcode:
            switch (index) {
            case 0:
                scanner();
                break;
            case 1:
                scannerImg();
                break;
            }
            break;
        }
    }

    /**
     * Starts the scanner screen, passing 6 under qrcode_action_key. Its result returns as
     * RESULT_YX_CODE_tuijian, and a successful scan fills tuijian_code from the yx_backCodeKey
     * extra.
     */
    private void scanner() {
        action_current = action_qrcode_soon;
        Intent intent = new Intent();
        intent.setClass(this, QrCodeScannerActivity.class);
        intent.putExtra("qrcode_action_key", 6);
        startActivityForResult(intent, DazibaoModule.RESULT_YX_CODE_tuijian);
    }

    /**
     * Opens the gallery picker; the chosen picture is decoded for a QR code in onActivityResult
     * under RESULT_DECODE_IMAGE_ZXING.
     */
    private void scannerImg() {
        action_current = action_qrcode_img;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, DazibaoModule.RESULT_DECODE_IMAGE_ZXING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a picked image, the file path comes from the media store DATA column, or from the
        // URI path when the query returns no cursor. The QR code read from that picture is written
        // into the referral code field. An error while reading the cursor leaves the path null and
        // the field untouched, as does a picture with no readable code.
        if ((requestCode == DazibaoModule.RESULT_LOAD_IMAGE || requestCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING) && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            String path = null;
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (null == cursor) {
                path = selectedImage.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                    cursor.close();
                } catch (Exception e) {
                }
            }
            if (null != path) {
                // The chosen file is decoded to a bitmap and passed to the QR reader; a null
                // result shows the no-parsing toast.
                String qrResult = AyQrcodeModule.readQRImage(BitmapFactory.decodeFile(path));
                if (qrResult == null) {
                    Toast.makeText(this, MousekeTools.getTextFromResId(this, "scanner_no_parsing"), Toast.LENGTH_SHORT).show();
                } else {
                    tuijian_code.setText(qrResult);
                }
            }
        } else if (requestCode == DazibaoModule.RESULT_YX_CODE_tuijian) {
            if (resultCode == RESULT_OK) {
                String backQrcode = data.getStringExtra("yx_backCodeKey");
                tuijian_code.setText(backQrcode);
            }
        }
    }

    /**
     * FR selects France, with 9 digits and the second country name. Any other non-null code
     * selects China; null changes nothing. Only the tag, the length and the area names are updated
     * here.
     */
    private void initPhoneTagInfo(String countryCode) {
        if (countryCode != null) {
            if (countryCode.equals("FR")) {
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
        }
    }

    /**
     * Called after a password or SMS login succeeds. The user info is marked edited and saved, and
     * the activity finishes once the info arrives, unless a referral binding is still pending; in
     * that case the binding dialogs finish it.
     */
    @Override
    public void loginSuccess() {
        DalratorLoginAdapter.tagEditUserInfo();

        DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this, new GetUserInfoInterface() {

            @Override
            public void afterGetUserInfo(String userInfoStr) {
                if (!bandTuijianmaIng)
                    LoginUiActivity.this.finish();
            }
        });
    }

    @Override
    public void loginUnSuccess() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.resourceId("R.layout.login_ui_viewpager"));
        // The sex choices and the enter hint are loaded before the pages are built, because the
        // page builders read hint_enter.
        currentStr = new String[] { MousekeTools.getTextFromResId(this, "login_men"), MousekeTools.getTextFromResId(this, "login_women") };
        hint_enter = MousekeTools.getTextFromResId(this, "login_hint_enter");
        initLoginViewpager();
        // Publishes this instance through the static field once the pages are built.
        loginUiActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A normal launch hides the current holder's module layout; a launch from
        // needLoginFromLoginActivity leaves it visible. Any exception from the holder is ignored.
        if (!loginFromClickBtn) {
            try {
                ActivityHolder.getCurrent().getModuleLayout().setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's static transaction and update callback so they do not outlive this
        // screen.
        DalratorLoginAdapter.transaction = null;
        DalratorLoginAdapter.ayModuleUpdateInterface = null;
        // leaving the login screen without logging in closes the app, unless it was opened from a button
        if (!DalratorConfSetting.hasLogin && !DalratorConfSetting.viewOnHomePage && !loginFromClickBtn) {
            ActivityHolder.exitApp();
        }
        // Reset here so the next launch from anywhere else starts without the flag.
        loginFromClickBtn = false;
        super.onDestroy();
    }

    /**
     * Set to the latest instance in onCreate and never cleared in this class.
     */
    public static FragmentActivity loginUiActivity;
}
