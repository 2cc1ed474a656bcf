/*
 * Drives a four-page pager for sharing a web page. Page 0 shows the page in a WebView, page 1
 * edits an ad (image, link, title, description) with saved history, page 2 picks a cover image
 * scraped from the page, and page 3 previews the generated share link. At start the page HTML is
 * fetched in the background and base64-encoded for a content-check service; a positive check leads
 * to a goto request and a read request that supply the badge title and image. Those callbacks, or
 * a 20-second timer, set the shared initComplete and hasVideo flags, and share actions wait on
 * initComplete. Page moves go through move2partx, which records forward moves so controlBack can
 * unwind them. Shares upload images plus a JSON payload, turn the returned sid into a share URL,
 * then open the share activity or the preview.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.NoNetWebViewClient;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.helpers.ZizhuanWebViewClient;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.loadimg.LoadImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.zizhuan.adapter.WebViewImageAdapter;
import com.dalrator.sdk.ui.module.zizhuan.entity.CheckContentResult;
import com.dalrator.sdk.ui.module.zizhuan.entity.Chongzhi;
import com.dalrator.sdk.ui.module.zizhuan.entity.EditHistory;
import com.dalrator.sdk.ui.module.zizhuan.entity.MyPlan;
import com.dalrator.sdk.ui.module.zizhuan.entity.ReadContentResult;
import com.dalrator.sdk.ui.module.zizhuan.popwindow.EditHistoryPopWindow;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.ProgressWebView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Relies on inherited SpotliveModule members such as context, currentLayout, params, transaction,
 * item and the title bar views title_back, title_qrcode, title_right_btn and title_layout; the
 * pager pages are built only after the share body exists, because most builders read it.
 */
public class ZizhuanShareModule extends SpotliveModule {

    /**
     * Result of the content-check request; a non-null value with err 0 starts the goto/read chain,
     * and getBoothPostMap copies its kind, gotoUrl and videoUrl into the share payload whenever it
     * is set.
     */
    CheckContentResult checkContent;
    /**
     * Outer four-page pager with finger scrolling turned off, so pages change only through
     * move2partx and controlBack.
     */
    private IndexViewPager viewPager;
    private ScrollView part2Layout;
    private SpotliveModule.LoginViewPagerAdapter loginViewPagerAdapter;

    /**
     * Compared field by field in hisHasChange and copied into the form and share body by
     * updatePart2ByChooseEditHis.
     */
    EditHistory chooseEditHis; // 选中的编辑历史
    RelativeLayout imgLayout; // 图片布局
    SpotliveImageView part2_img; // 图片
    ImageView deleteTitle; // 删除按钮
    ImageView deleteDesc; // 删除按钮
    ImageView deleteLink; // 删除按钮
    /**
     * Local path of the ad image; stays null until a crop result or a selected history fills it,
     * and checkPart2 refuses to continue while it is null.
     */
    String part2EditImgUrl; // 编辑图片路径
    TextView linkUrl; // 链接地址
    TextView adTitle; // 广告标题
    TextView adDesc; // 广告简介
    /**
     * Central mutable state shared by every page and request; built once by initShareBody or
     * initShareBodyByWebPage and may stay null, which is why most paths test it first.
     */
    ShareBody shareBody;
    /**
     * Filled by readContent; its info field holds the whole read response, which getBoothPostMap
     * nests into htmlContent.
     */
    ReadContentResult readContentResult;
    AyButton btn_view;
    AyButton btn_share;
    private ProgressWebView webView;
    private ProgressBar progressBar;
    /**
     * Becomes true when the check chain ends in any way or the timer fires; until then shareNew,
     * clickShareSoon and the edit-image button only show a loading toast.
     */
    boolean initComplete = false;
    /**
     * Created on the first updatePart3Layout call and reused afterwards, with its items refreshed
     * from imgsInWebView.
     */
    WebViewImageAdapter imageAdapter;

    /**
     * Set true once the content check reports success; clickShareSoon then waits for initComplete
     * instead of jumping to image selection.
     */
    boolean hasVideo = false;

    private LinearLayout layout;
    private LinearLayout part1Layout;
    private ScrollView part3Layout;
    private LinearLayout image;
    private LinearLayout part4Layout;
    private ProgressWebView yulanWebView;
    /**
     * Read from the tag_Video key of the start object; when true, the layout is not built in
     * setAndStart but in updateList once a share body can be made from the transaction's items.
     */
    private boolean isMySelfVideoLink = false;

    /**
     * These values double as outer pager indices: moving to tag_yulan opens page 1 (ad editing)
     * and moving to tag_share opens page 2 (cover image selection).
     */
    private static final int tag_yulan = 1;
    private static final int tag_share = 2;

    public static final String tag_Video = "tag_Video";

    /**
     * Guards showShareDialog so the automatic dialog appears at most once per module.
     */
    boolean hasShow = false;
    /**
     * True when a copy-URL body has no http(s) URL and the item description is rendered locally;
     * the automatic share dialog is then suppressed.
     */
    boolean displayLocalH5 = false;
    /**
     * Candidate cover image URLs shown on page 2; appended from parseDoc on a background thread
     * and prepended with the read result's small image, so index 0 is used as the fallback cover.
     */
    List imgsInWebView = new ArrayList();
    /**
     * Set by any move away from page 0 or by the title share icon; once true the automatic share
     * dialog is no longer offered.
     */
    boolean userHasOperation = false;
    /**
     * Selected position in the page 2 image pager, used as an index into imgsInWebView.
     */
    int currentIndex = 0;
    String part3ChooseImgUrl = "";

    public ZizhuanShareModule(Context context) {
        super(context);
    }

    /**
     * initMyTag must run first so syncDate and the branch below see the flag read from the start
     * object; the non-video path builds the pager right after the base class starts.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        initMyTag();
        syncDate(isMySelfVideoLink);
        super.setAndStart(transaction);

        if (!isMySelfVideoLink) {
            initMainLayout();
            editLeftIcon(title_back);
        }
    }

    /**
     * The list order fixes the page indices 0 to 3. part1Layout must be built first because it
     * creates shareBody and starts the page load and content check, which the later builders and
     * their listeners read; part2 restores the selected history and part3 starts the image scrape.
     */
    private void initMainLayout() {
        LinearLayout mainLayout = (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.quanmin_chexian"), null);
        viewPager = (IndexViewPager) findViewById(mainLayout, ResourceLookup.getResId("R.id.quanmin_chexian_pager"));
        currentLayout.addView(mainLayout, params);
        viewPager.setScanScroll(false);
        List list = new ArrayList();
        list.add(part1Layout());
        list.add(part2Layout());
        list.add(part3Layout());
        list.add(part4Layout());
        loginViewPagerAdapter = new SpotliveModule.LoginViewPagerAdapter(list);
        viewPager.setAdapter(loginViewPagerAdapter);
        // Starts the 20-second fallback that unblocks sharing when the check chain does not
        // finish.
        setTimeOut(20000);
    }

    // After the timeout the page counts as loaded even if no response came back
    private void setTimeOut(int delay) {
        // The Handler is bound to the calling thread's looper; when it fires it sets hasVideo to
        // false even if the check chain had already set it true.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                hasVideo = false;
                initComplete = true;
            }
        }, delay);
    }

    /**
     * Reads the optional boolean flag from the start object; if the object is not a JSONObject or
     * is null, the cast or lookup throws, the exception is printed, and the flag stays false.
     */
    private void initMyTag() {
        try {
            JSONObject jsonObject = ((JSONObject) getObject());
            if (jsonObject.has(tag_Video)) {
                isMySelfVideoLink = jsonObject.getBoolean(tag_Video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the share body from the transaction's first type-"2" item and builds the pager only
     * when such an item exists.
     */
    @Override
    public void updateList() {
        super.updateList();
        initShareBodyByWebPage();
        if (shareBody != null) {
            initMainLayout();
            editLeftIcon(title_back);
        }
    }

    /**
     * Sends the hardware back key through the same page stack as the title back button and reports
     * it as handled.
     */
    @Override
    public boolean goBack() {
        controlBack();
        return true;
    }

    /**
     * Configures the title back icon: when the module sits on the home page it becomes a menu icon
     * for two app variants and is hidden otherwise; elsewhere it shows the back icon. Clicks are
     * throttled by AvoidDoubleClick before calling controlBack.
     */
    private void editLeftIcon(final ImageView title_back) {
        title_back.setEnabled(true);
        title_back.setClickable(true);
        if (DalratorConfSetting.viewOnHomePage) {
            if (CurrentApp.currentAppIsKuaigou() || CurrentApp.currentAppIsQrcode()) {
                title_back.setImageResource(DalratorConfSetting.app_menu_icon);
            } else {
                title_back.setVisibility(View.GONE);
            }
        } else {
            title_back.setVisibility(View.VISIBLE);
            title_back.setImageResource(DalratorConfSetting.app_back_icon);
        }
        title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    controlBack();
                }
            }
        });
    }

    /**
     * Pops the last recorded page from pagerPositionArray and returns to it, animating only when
     * the jump is one page. Example: moves 0 to 1 to 3 leave the stack as [0, 1]; back from 3
     * targets 1 without animation (3 - 1 = 2) and leaves [0]; back from 1 then animates to 0. On
     * page 0 it leaves the module or opens another screen.
     */
    final void controlBack() {
        int length = pagerPositionArray.size();
        int from = viewPagerPosition;
        int to = 0;
        if (length > 0) {
            to = (Integer) pagerPositionArray.get(length - 1);
        }
        AyLog.d("自赚", "from = " + from);
        AyLog.d("自赚", "to = " + to);
        if (from > 0) {
            if (from - to > 1) {
                move2partx(to, false);
            } else {
                move2partx(to, true);
            }
            pagerPositionArray.remove(length - 1);
        } else {
            // At the first page, outside the home page the activity stack handles back; on the
            // home page two app variants open a fixed next screen and the others do nothing.
            if (!DalratorConfSetting.viewOnHomePage)
                ActivityHolder.handleBack();
            else {
                if (CurrentApp.currentAppIsKuaigou())
                    MousekeTools.displayNextUi(null, null, 10064, "", null, SpotLiveEngine.userInfo, context);
                else if (CurrentApp.currentAppIsQrcode())
                    MousekeTools.displayNextUi(null, null, 10016, "", null, SpotLiveEngine.userInfo, context);
            }
        }

    }

    /**
     * Current outer page index plus the stack of pages to return to; move2partx pushes and
     * controlBack pops.
     */
    private int viewPagerPosition = 0;
    private List pagerPositionArray = new ArrayList();

    /**
     * Page title and meta description captured by parseDoc on a background thread; used for badge
     * text and the page 2 labels.
     */
    java.lang.String webViewTitle;
    java.lang.String webViewDesc;

    /**
     * Builds page 0. initShareBody runs first because every later step reads shareBody. The
     * WebView is created with the application context and added to the layout in code, with its
     * progress bar attached. Depending on the body it loads an edit URL, a copy URL, or the share
     * URL with login headers, and the last two paths also start the background content check.
     */
    private LinearLayout part1Layout() {
        initShareBody();
        editQrcode2Share();
        if (shareBody != null && shareBody.title != null)
            setTitle(shareBody.title);

        part1Layout = (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.zizhuan_share_module"), null);
        layout = (LinearLayout) part1Layout.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_webview"));
        webView = new ProgressWebView(context.getApplicationContext(), null);
        layout.addView(webView, params);
        progressBar = (ProgressBar) part1Layout.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_webview_bar"));
        webView.setProgressbar(progressBar);

        image = (LinearLayout) part1Layout.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_img"));
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // Before the content check finishes, the edit-ad button only shows a loading
                    // toast instead of opening page 1.
                    if (!initComplete) {
                        showLoading();
                    } else {
                        move2partx(tag_yulan, true);
                    }
                }
            }
        });

        isHideEditLayout();

        String loadUrl = null;
        if (shareBody != null) {
            loadUrl = shareBody.shareUrl;
            AyLog.d("网页图片链接", "shareBody url => " + loadUrl);
        }

        // When the page finishes loading, showShareDialog may pop the share dialog; its own
        // conditions decide whether it actually appears.
        MousekeTools.initWebView(webView, context, false, new NoNetWebViewClient.LoadWebViewListener() {

            @Override
            public void loadSuccess() {
                showShareDialog();
            }
        });

        webView.setFocusable(false);
        // Edit bodies load through ZizhuanWebViewClient and skip the content check, so
        // initComplete is then set only by the 20-second timer; other bodies start getWebViewH5
        // after loading.
        if (shareBody != null && shareBody.fromEdit) {
            webView.setWebViewClient(new ZizhuanWebViewClient());
            webView.loadUrl(loadUrl);
        } else {
            if (shareBody != null && shareBody.copyUrl) {
                displayCopyUrl(loadUrl);
            } else {
                webView.loadUrl(loadUrl, DalratorLoginAdapter.getWebViewHeaders());
                // Cookies are cleared right after the header-carrying load is issued, before the
                // content check starts.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Passing true makes the check requests run with hideDialog(true).
            getWebViewH5(loadUrl, true);
        }

        return part1Layout;
    }

    /**
     * Offers the share dialog only for a non-edit body on page 0, once, before any user
     * navigation, and not for locally rendered HTML; hasShow is set as soon as it is shown.
     */
    final void showShareDialog() {
        if (shareBody != null && !shareBody.fromEdit && !hasShow && viewPagerPosition == 0 && !userHasOperation && !displayLocalH5) {
            ZizhuanDialog.showSimpleMsg(context, new ZizhuanDialog.ZizhuanListener() {

                @Override
                public void insertAd() {
                    if (AvoidDoubleClick.clickAble()) {
                        move2partx(tag_yulan, true);
                    }
                }

                @Override
                public void shareSoon() {
                    // Share-now needs a throttled click and a logged-in user;
                    // needLoginFromLoginActivity returning true ends the action here.
                    if (!AvoidDoubleClick.clickAble()) {
                        return;
                    }
                    if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                        return;
                    }

                    clickShareSoon();
                }
            });
            hasShow = true;
        }
    }

    /**
     * Loads the copy URL directly, without the login headers, when it passes checkUrl or has an
     * http or https scheme; anything else is treated as non-web content and the item description
     * is rendered instead.
     */
    private void displayCopyUrl(final String loadUrl) {
        if (MousekeTools.checkUrl(loadUrl) || loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
            webView.loadUrl(loadUrl, null);
        } else {
            displayLocalH5 = true;
            displayCustomHtml();
        }
    }

    /**
     * Renders the transaction item's description as HTML sized to the screen width and hides the
     * share icon and edit-image button, since there is no page to share or scrape.
     */
    private void displayCustomHtml() {
        item = MousekeTools.getItemWithTransaction(transaction);
        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
        hideRightShare();
        hideEditImg();
        MousekeTools.loadDataWithBaseURL(webView, Item.getShowDescFromItem(item, context, screenWidth));
    }

    /**
     * Picks the share path. With a cover image it shares at once, charging only when on page 3.
     * Without one, on page 0 it moves to page 2 to pick an image, or waits for loading when a
     * video was detected; on any other page it shares with charging. Example: no imageUrl, page 0,
     * hasVideo false leads to move2partx(2).
     */
    final void clickShareSoon() {
        boolean copyClick = false;
        if (shareBody != null) {
            if (shareBody.imageUrl != null) {
                copyClick = viewPagerPosition == 3;
                shareNew(tag_share, copyClick); // 即分享
            } else {
                if (viewPagerPosition == 0) { // 未编辑过
                    if (hasVideo) {
                        if (!initComplete) {
                            showLoading();
                        }
                    } else {
                        move2partx(tag_share, true);
                    }
                } else { // 直接分享
                    shareNew(tag_share, true); // 先分享
                }
            }
        }
    }

    /**
     * Edit bodies hide the edit-ad button so page 1 cannot be reached from page 0.
     */
    private void isHideEditLayout() {
        if (shareBody != null && shareBody.fromEdit)
            image.setVisibility(View.GONE);
    }

    IndexViewPager part3ViewPager;
    TextView part3Title;
    TextView part3Desc;
    AyButton part3Ok;
    SpotliveImageView part3Icon;

    /**
     * Builds page 2: a swipeable pager of candidate images, the chosen image, the page title and
     * description, and an OK button. The OK button runs the action stored in part3Tag, charging
     * only for a share. The background scrape of the share URL refills this page when it finishes.
     */
    private ScrollView part3Layout() {
        part3Layout = (ScrollView) View.inflate(context, ResourceLookup.getResId("R.layout.zizhuan_share_part3"), null);
        part3ViewPager = (IndexViewPager) findViewById(part3Layout, ResourceLookup.getResId("R.id.zizhuan_share_part3_imgs"));
        part3ViewPager.setScanScroll(true);
        part3Icon = (SpotliveImageView) findViewById(part3Layout, ResourceLookup.getResId("R.id.zizhuan_share_part3_chooseimg"));
        part3Title = (TextView) findViewById(part3Layout, ResourceLookup.getResId("R.id.zizhuan_share_part3_title"));
        part3Desc = (TextView) findViewById(part3Layout, ResourceLookup.getResId("R.id.zizhuan_share_part3_desc"));

        part3Ok = (AyButton) findViewById(part3Layout, ResourceLookup.getResId("R.id.zizhuan_share_part3_ok"));
        part3Ok.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
        part3Ok.setText("确\t\t定");

        part3Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareNew(part3Tag, part3Tag == tag_share);
            }
        });

        if (shareBody != null && shareBody.shareUrl != null) {
            getImgUrlsFromHtml(shareBody.shareUrl, new GetWebViewInfoListener() {

                @Override
                public void getOver() {
                    updatePart3Layout();
                }
            });
        }

        return part3Layout;
    }

    /**
     * Fetches and parses the page with Jsoup on a new thread, then calls the listener from that
     * thread. URLs that fail checkUrl and lack an http or https scheme are skipped and the
     * listener is not called; fetch or parse errors are only printed.
     */
    private void getImgUrlsFromHtml(final java.lang.String url, final GetWebViewInfoListener listener) {
        if (MousekeTools.checkUrl(url) || url.startsWith("http://") || url.startsWith("https://")) {
            new Thread() {
                public void run() {
                    try {
                        Document document = Jsoup.connect(url).get();
                        parseDoc(document);
                        if (listener != null) {
                            listener.getOver();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Posts to the main looper because it is called from the scrape thread and image callbacks. It
     * creates or refreshes the adapter, shows the image at currentIndex, fills shareBody.imageUrl
     * only when it is still null, and copies the page title and description into the labels and
     * share body.
     */
    final void updatePart3Layout() {
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (imageAdapter == null) {
                    imageAdapter = new WebViewImageAdapter(((FragmentActivity) context).getSupportFragmentManager());
                    imageAdapter.setItems(imgsInWebView);
                    part3ViewPager.setAdapter(imageAdapter);
                    part3ViewPager.setOnPageChangeListener(pageListener);
                } else {
                    imageAdapter.setItems(imgsInWebView);
                    imageAdapter.notifyDataSetChanged();
                }
                if (imgsInWebView.size() > 0) {
                    part3ChooseImgUrl = (java.lang.String) imgsInWebView.get(currentIndex);
                    if (shareBody.imageUrl == null) {
                        shareBody.imageUrl = part3ChooseImgUrl;
                    }
                    part3Icon.setImageUrl(part3ChooseImgUrl, Integer.valueOf(DalratorConfSetting.defaultFallbackResource));
                }
                if (webViewTitle != null) {
                    part3Title.setText(webViewTitle);
                    // Lets the scraped page title replace an empty badge title.
                    setWebViewTitleByBadge();
                }
                if (webViewDesc != null) {
                    part3Desc.setText(webViewDesc);
                    shareBody.badgeDescription = webViewDesc;
                }
            }
        });
    }

    /**
     * Central share action. It waits for initComplete. On page 0 it asks the server for a
     * first-time link without the user's ad text. On later pages a preview always requests a link,
     * while a share either opens the share activity directly or, when payment is needed, requests
     * a link only if the balance check passed and otherwise opens the recharge screen.
     */
    final void shareNew(int tag, boolean needMoney) {
        if (!initComplete) {
            showLoading();
        } else if (shareBody != null) {
            if (viewPagerPosition == 0) {
                getShareUrlFromService(shareBody, tag, true);
            } else {
                AyLog.d("分享链接", "needMondy => " + needMoney);
                AyLog.d("分享链接", shareBody.shareUrl);
                switch (tag) {
                case tag_yulan:
                    getShareUrlFromService(shareBody, tag, false);
                    break;
                case tag_share:
                    if (shareBody.fromEdit) {
                        setWebViewTitleByBadge();
                        shareBody.badgeDescription = webViewDesc;
                        SpotLiveEngine.startShareActivity(context, shareBody);
                    } else {
                        // needMoney is true for shares that carry the user's ad; those need a
                        // positive result from getMyBalance.
                        if (needMoney) {
                            if (moneyIsEnough) {
                                setWebViewTitleByBadge();
                                shareBody.badgeDescription = webViewDesc;
                                getShareUrlFromService(shareBody, tag, false);
                            } else
                                showChongzhiModule();
                        } else {
                            setWebViewTitleByBadge();
                            shareBody.badgeDescription = webViewDesc;
                            SpotLiveEngine.startShareActivity(context, shareBody);
                        }
                    }
                    break;
                }
            }

        }
    }

    /**
     * Keeps currentIndex, the chosen image view and shareBody.imageUrl in step with swipes on the
     * page 2 pager.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            part3ViewPager.setCurrentItem(position);
            part3ChooseImgUrl = (java.lang.String) imgsInWebView.get(currentIndex);
            shareBody.imageUrl = part3ChooseImgUrl;
            part3Icon.setImageUrl(part3ChooseImgUrl, Integer.valueOf(DalratorConfSetting.defaultFallbackResource));
        }
    };

    /**
     * Gets a share link, reusing cached ones. A later request reuses editShareUrl while hasUserAd
     * holds, and a first request reuses oldShareUrl_edit when it is non-empty. Otherwise it
     * uploads images and the payload, and the returned data.sid becomes the link: first requests
     * fill oldShareUrl_edit, later ones fill editShareUrl and set hasUserAd. Saving changed ad
     * fields clears hasUserAd, which forces a new request.
     */
    private void getShareUrlFromService(final ShareBody shareBody, final int tag, final boolean isFirstTimeRequest) {
        if (shareBody.hasUserAd && !isFirstTimeRequest) {
            shareBody.shareUrl = shareBody.editShareUrl;
            showNextModule(shareBody, tag);
            return;
        } else if (isFirstTimeRequest && shareBody.oldShareUrl_edit != null && !shareBody.oldShareUrl_edit.equals("")) {
            shareBody.shareUrl = shareBody.oldShareUrl_edit;
            showNextModule(shareBody, tag);
            return;
        }
        // b means "not the first request"; it makes getBoothPostMap add the ad text and
        // getImageUrls add the user's uploaded images.
        boolean b = true;
        if (isFirstTimeRequest) {
            b = false;
        } else {
            b = true;
        }
        List myImgUrl = UploadFile.getUploadFiles(getImageUrls(shareBody, b));
        UploadRunnable runnable = new UploadRunnable(context, DalratorConfSetting.CR_Share_zizhuan, myImgUrl, getBoothPostMap(shareBody, b));
        // Unlike the content-check requests, this upload passes false to hideDialog.
        runnable.hideDialog(false);
        runnable.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(java.lang.String what) {
                boolean hasError = AyResponseTool.hasError(what);
                try {
                    if (!hasError) {
                        JSONObject json = new JSONObject(what);
                        if (json.has("data")) {
                            JSONObject json2 = json.getJSONObject("data");
                            if (json2.has("sid")) {
                                java.lang.String shareLink = "";
                                java.lang.String sid = json2.getString("sid");
                                // The sid is placed into a fixed story URL and stored in the slot
                                // that matches the request kind, so the two cached links stay
                                // separate.
                                if (!isFirstTimeRequest) {
                                    shareBody.hasUserAd = true;
                                    shareBody.editShareUrl = "http://share.example/zapp/" + sid + "/story";
                                    shareLink = shareBody.editShareUrl;
                                    shareBody.shareUrl = shareLink;
                                } else {
                                    shareBody.oldShareUrl_edit = "http://share.example/zapp/" + sid + "/story";
                                    shareLink = shareBody.oldShareUrl_edit;
                                    shareBody.shareUrl = shareLink;
                                }
                                // Keeps the sid on the body so later callbacks can use it.
                                shareBody.sid = sid;
                                showNextModule(shareBody, tag);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(java.lang.String what) {

            }
        });
        ThreadEngine.getTe().postRunnable(runnable);
    }

    /**
     * Builds page 1, the ad form. The delete icons clear their fields, tapping the image opens the
     * photo source sheet, and the two buttons validate the form and then preview or share.
     * initPopWindow runs last because restoring the selected history writes into the views created
     * above.
     */
    private ScrollView part2Layout() {
        part2Layout = (ScrollView) View.inflate(context, ResourceLookup.getResId("R.layout.zizhuan_share_part2"), null);
        imgLayout = (RelativeLayout) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_imglayout"));
        part2_img = (SpotliveImageView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_img"));
        linkUrl = (TextView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_url"));
        adTitle = (TextView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_title"));
        adDesc = (TextView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_desc"));
        btn_view = (AyButton) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_view"));
        btn_share = (AyButton) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_share"));
        btn_view.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
        btn_view.setText("预\t览");
        btn_share.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
        btn_share.setText("分\t享");
        deleteLink = (ImageView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_deletelink"));
        deleteTitle = (ImageView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_deletetitle"));
        deleteDesc = (ImageView) findViewById(part2Layout, ResourceLookup.getResId("R.id.zizhuan_share_part2_deletedesc"));

        deleteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkUrl.setText("");
            }
        });

        deleteTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adTitle.setText("");
            }
        });

        deleteDesc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adDesc.setText("");
            }
        });

        imgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                showActionSheet();
            }
        });

        btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                    return;
                }
                if (!checkPart2()) {
                    return;
                }
                MousekeTools.hideSoftInputWindow(context);
                // When the form differs from the selected history, the edits are saved as a new
                // selected history, applied to the share body, and hasUserAd is cleared so the
                // next share requests a fresh sid.
                boolean b = hisHasChange();
                if (b) {
                    EditHistory history = new EditHistory();
                    history.subTitle = adDesc.getText().toString().trim();
                    history.title = adTitle.getText().toString().trim();
                    history.imgPath = part2EditImgUrl;
                    history.isSelect = true;
                    history.linkUrl = linkUrl.getText().toString().trim();
                    addNewHis(history);

                    chooseEditHis = history;
                    updatePart2ByChooseEditHis();
                    if (shareBody != null) {
                        shareBody.hasUserAd = false;
                    }
                }
                if (shareBody != null) {
                    // Copy-URL bodies first go to page 2 to pick a cover image and remember that
                    // its OK button should preview; other bodies preview at once with no charge.
                    if (shareBody.copyUrl) {
                        move2partx(tag_share, true);
                        part3Tag = tag_yulan;
                    } else {
                        shareNew(tag_yulan, false); // 先预览
                    }
                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                    return;
                }
                if (!checkPart2()) {
                    return;
                }
                boolean b = hisHasChange();
                if (b) {
                    EditHistory history = new EditHistory();
                    history.subTitle = adDesc.getText().toString().trim();
                    history.title = adTitle.getText().toString().trim();
                    history.imgPath = part2EditImgUrl;
                    history.isSelect = true;
                    history.linkUrl = linkUrl.getText().toString().trim();
                    addNewHis(history);

                    chooseEditHis = history;
                    updatePart2ByChooseEditHis();
                    if (shareBody != null) {
                        shareBody.hasUserAd = false;
                    }
                }
                if (shareBody != null) {
                    // Same as the preview button, except page 2's OK button is set to share, and
                    // the direct path shares with charging.
                    if (shareBody.copyUrl) {
                        move2partx(tag_share, true);
                        part3Tag = tag_share;
                    } else {
                        shareNew(tag_share, true); // 先分享
                    }
                }
            }
        });
        initPopWindow();
        return part2Layout;
    }

    /**
     * Action run by page 2's OK button; defaults to preview and is set by the page 1 buttons for
     * copy-URL bodies.
     */
    int part3Tag = tag_yulan;

    /**
     * Persists one history entry through EditHistory; the caller marks it selected first.
     */
    final void addNewHis(EditHistory history) {
        EditHistory.saveOneEditHistory(context, history);
    }

    /**
     * Checks the image first, then the trimmed link, title and description, and shows a prompt for
     * the first missing one. Example: image set and link blank gives the link prompt and returns
     * false without checking the title.
     */
    final boolean checkPart2() {
        if (part2EditImgUrl == null) {
            AyDialog.showSimpleMsgOnlyOk(context, "请编辑图片");
            return false;
        } else if (linkUrl.getText().toString().trim().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请编辑外链地址");
            return false;
        } else if (adTitle.getText().toString().trim().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请编辑广告标题");
            return false;
        } else if (adDesc.getText().toString().trim().equals("")) {
            AyDialog.showSimpleMsgOnlyOk(context, "请编辑广告描述");
            return false;
        } else {
            return true;
        }
    }

    /**
     * With a selected history, returns false only when the image path and the trimmed link, title
     * and description all equal that history, so an unchanged form is not saved twice.
     */
    final boolean hisHasChange() {
        boolean b = false;
        java.lang.String itemDesc = adTitle.getText().toString();
        if (chooseEditHis != null || itemDesc.equals("")) {
            boolean b2 = false;
            if (part2EditImgUrl != null && part2EditImgUrl.equals(chooseEditHis.imgPath)) {
                b2 = true;
            }
            boolean b3 = linkUrl.getText().toString().trim().equals(chooseEditHis.linkUrl);
            boolean b4 = adTitle.getText().toString().trim().equals(chooseEditHis.title);
            boolean b5 = adDesc.getText().toString().trim().equals(chooseEditHis.subTitle);
            if (b2 && b3 && b4 && b5) {
                b = false;
            } else {
                b = true;
            }
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Copies the selected history into the form and the share body: title becomes title, subTitle
     * becomes message and linkUrl becomes readMoreUrl. Non-first share requests send these fields,
     * and the image path is registered as an upload through refreshUploadImg.
     */
    final void updatePart2ByChooseEditHis() {
        if (chooseEditHis != null) { // 含有历史
            part2EditImgUrl = chooseEditHis.imgPath;
            adTitle.setText(chooseEditHis.title);
            adDesc.setText(chooseEditHis.subTitle);
            linkUrl.setText(chooseEditHis.linkUrl);
            android.graphics.Bitmap bm = WebImageCache.readBitMap(part2EditImgUrl);
            part2_img.setImageBitmap(bm);
            if (shareBody != null) {
                shareBody.refreshUploadImg(part2EditImgUrl);
                shareBody.title = chooseEditHis.title;
                shareBody.message = chooseEditHis.subTitle;
                shareBody.readMoreUrl = chooseEditHis.linkUrl;
            }
        }
    }

    /**
     * Builds page 3, a preview WebView created with the application context and added in code.
     */
    private LinearLayout part4Layout() {
        part4Layout = (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.zizhuan_part4_yulan"), null);
        yulanWebView = new ProgressWebView(context.getApplicationContext(), null);
        part4Layout.addView(yulanWebView, params);
        MousekeTools.initWebView(yulanWebView, context, false);
        return part4Layout;
    }

    /**
     * Moves to page 3 before loading, so the preview shows the link just stored in
     * shareBody.shareUrl.
     */
    private void showYulanModule() {
        move2partx(3, true);
        yulanWebView.loadUrl(shareBody.shareUrl);
    }

    /**
     * Finishes a link request: previews it, or fills empty badge text from the page and opens the
     * share activity.
     */
    final void showNextModule(ShareBody body, int tag) {
        switch (tag) {
        case tag_yulan:
            showYulanModule();
            break;
        case tag_share:
            setWebViewTitleByBadge();
            body.badgeDescription = webViewDesc;
            SpotLiveEngine.startShareActivity(context, body);
            break;
        }
    }

    private void showChongzhiModule() {
        MousekeTools.displayNextUi(10163, context);
    }

    /**
     * Runs only while shareBody is null. It treats the start object as a Transmit and parses its
     * jsonString; a missing object or string leaves shareBody null, and a JSON error is only
     * printed.
     */
    private void initShareBody() {
        if (shareBody == null) {
            Object obj = getObject();
            Transmit transmit = (Transmit) obj;
            if (transmit != null && transmit.jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(transmit.jsonString);
                    shareBody = ShareBody.jsonToShareBody(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the title share icon; a click requires login, marks the user as active so the
     * automatic dialog stays hidden, then runs the share-now logic.
     */
    private void editQrcode2Share() {
        title_qrcode.setVisibility(View.VISIBLE);
        title_qrcode.setImageResource(ResourceLookup.getResId("R.drawable.zizhuan_share_right"));
        title_qrcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }

                if (LoginUiActivity.needLoginFromLoginActivity(context)) {
                    return;
                }
                userHasOperation = true;
                clickShareSoon();
            }
        });
    }

    /**
     * Turns the title right button into a history button; each click reloads the saved histories
     * before showing the dropdown under the title bar.
     */
    private void editQrcode2CheckHis() {
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setText("记录");
        title_right_btn.setTextColor(ThemeColors.white);
        title_right_btn.setTranBgBtn(context);
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                java.util.List<EditHistory> histories = EditHistory.getHistories(context);
                historyPopWindow.setFunctions(histories);
                historyPopWindow.showAsDropDown(title_layout);
            }
        });
    }

    EditHistoryPopWindow historyPopWindow;

    /**
     * Creates the history dropdown and restores the first entry flagged isSelect into the form, if
     * there is one.
     */
    private void initPopWindow() {
        historyPopWindow = new EditHistoryPopWindow(context);
        java.util.List<EditHistory> histories = EditHistory.getHistories(context);
        historyPopWindow.setFunctions(histories);

        for (EditHistory editHistory : histories) {
            if (editHistory.isSelect) {
                chooseEditHis = editHistory;
                updatePart2ByChooseEditHis();
                break;
            }
        }
        // Selecting an entry clears the flag on all others, marks this one, saves the whole list
        // so the selection persists, and applies it to the form.
        historyPopWindow.setOnPopItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<EditHistory> functions = historyPopWindow.getFunctions();
                int size = functions.size();
                EditHistory history;
                for (int i = 0; i < size; i++) {
                    history = functions.get(i);
                    if (i == position) {
                        history.isSelect = true;
                    } else {
                        history.isSelect = false;
                    }
                }
                EditHistory.saveEditHistories(context, functions);
                chooseEditHis = (EditHistory) historyPopWindow.getFunctions().get(position);
                updatePart2ByChooseEditHis();
                historyPopWindow.dismiss();
            }
        });
    }

    private void hideEditImg() {
        image.setVisibility(View.GONE);
    }

    private void hideRightBtn() {
        title_right_btn.setVisibility(View.GONE);
    }

    private void showRightBtn() {
        title_right_btn.setVisibility(View.VISIBLE);
    }

    private void showRightShare() {
        title_qrcode.setVisibility(View.VISIBLE);
    }

    private void hideRightShare() {
        title_qrcode.setVisibility(View.GONE);
    }

    /**
     * Releases both WebViews from their parent layouts along with the base class resources.
     */
    @Override
    public void ayRecycle() {
        super.ayRecycle();
        if (webView != null) {
            MousekeTools.clearWebView(webView, layout);
        }
        if (yulanWebView != null) {
            MousekeTools.clearWebView(yulanWebView,part4Layout);
        }
    }

    /**
     * Sets the title bar for the current page: page 0 shows the share icon and the badge title and
     * rebinds its click, page 1 shows the history button, page 2 shows only a title, and page 3
     * shows the share icon again.
     */
    private void setCurrentTitle() {
        switch (viewPagerPosition) {
        case 0:
            showRightShare();
            hideRightBtn();
            if (shareBody != null && shareBody.badgeTitle != null)
            	setTitle(shareBody.badgeTitle);
            else
            	setTitle("");
            editQrcode2Share();
            break;
        case 1:
            hideRightShare();
            showRightBtn();
            setTitle("广告设置");
            editQrcode2CheckHis();
            break;
        case 2:
            hideRightShare();
            hideRightBtn();
            setTitle("分享设置");
            break;
        case 3:
            showRightShare();
            hideRightBtn();
            setTitle("预览广告");
            break;
        }
    }

    /**
     * Records only forward moves: from 0 to 2 pushes 0, but from 3 back to 1 pushes nothing. Any
     * move away from page 0 marks the user as active.
     */
    final void move2partx(int to, boolean smooth) {
        int from = viewPagerPosition;
        if (to > from) {
            pagerPositionArray.add(from);
        }
        viewPagerPosition = to;
        viewPager.setCurrentItem(viewPagerPosition, smooth);
        setCurrentTitle();
        if (to != 0)
            userHasOperation = true;
    }

    /**
     * Callback fired on the scrape thread once parseDoc has filled the candidate images and page
     * text.
     */
    public static interface GetWebViewInfoListener {
        void getOver();
    }

    /**
     * Downloads the raw page body on a new thread and starts the content check from that thread.
     * Any failure sets initComplete so share actions stop waiting.
     */
    private void getWebViewH5(final java.lang.String url, final boolean dialog) {
        new Thread(){
            public void run() {
                try {
                    java.lang.String content = Jsoup.connect(url).execute().body();
                    checkContent(content, dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                    initComplete = true;
                }
            };
        }.start();
    };

    /**
     * Replaces the badge title with the scraped page title only when the badge title is an empty
     * string; a null badge title is left as it is.
     */
    final void setWebViewTitleByBadge() {
        if (shareBody != null && shareBody.badgeTitle != null && shareBody.badgeTitle.equals(""))
            shareBody.badgeTitle = webViewTitle;
    }

    /**
     * Sends the page HTML base64-encoded with the DEFAULT flag, together with the original share
     * URL. An error or unparsable result ends loading with no video. Success starts the goto
     * request and marks hasVideo, leaving initComplete to the read step or the timer.
     */
    final void checkContent(java.lang.String htmlContent, final boolean fromFirstTime) {
        java.lang.String dec = new java.lang.String(Base64.encode(htmlContent.getBytes(), Base64.DEFAULT));
        UploadRunnable runnable = new UploadRunnable(context, DalratorConfSetting.CR_zizhuan_checkContent, null, getCheckInPostMap(dec, shareBody.oldShareUrl));
        runnable.hideDialog(fromFirstTime);
        runnable.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(java.lang.String what) {
                checkContent = CheckContentResult.getCheckContent(what);
                if (checkContent == null || checkContent.err != 0) {
                    hasVideo = false;
                    initComplete = true;
                } else {
                    sendGotoUrlRequest(checkContent, fromFirstTime);
                    hasVideo = true;
                }
            }

            @Override
            public void onFailed(java.lang.String what) {
                initComplete = true;
                hasVideo = false;
            }
        });
        ThreadEngine.getTe().postRunnable(runnable);
    }

    /**
     * Sends the goto response body with the original URL, goto URL and kind to the read service. A
     * response with data.info sets the badge title and cover image, and initComplete is set only
     * after that image loads. A non-JSON or error response returns without touching the flags, so
     * the 20-second timer ends the wait.
     */
    final void readContent(java.lang.String gotoUrl_ResponseString, CheckContentResult result_, final boolean isFromFirstTimeRequest) {
        UploadRunnable runnable = new UploadRunnable(context, DalratorConfSetting.CR_zizhuan_readContent, null, getCheckOutPostMap(gotoUrl_ResponseString, shareBody.oldShareUrl,
                result_.gotoUrl, result_.kind));
        runnable.hideDialog(isFromFirstTimeRequest);
        runnable.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(java.lang.String what) {
                if (MousekeTools.isJsonString(what)) {
                    if (AyResponseTool.hasError(what))
                        return;
                    try {
                        JSONObject json = new JSONObject(what);
                        if (json.has("data")) {
                            JSONObject data = new JSONObject(json.getString("data"));
                            if (data.has("info")) {
                                java.lang.String info = data.getString("info");
                                readContentResult = (ReadContentResult) JSON.parseObject(info, ReadContentResult.class);
                                readContentResult.info = json;
                                if (shareBody != null) {
                                    shareBody.badgeTitle = readContentResult.title;
                                    shareBody.imageUrl = readContentResult.img.small;
                                    // The small image is inserted at index 0 only after it has
                                    // loaded, then page 2 is refreshed, making it the default
                                    // candidate.
                                    LoadImage.loadImage(shareBody.imageUrl, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(java.lang.String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(java.lang.String imageUri, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(java.lang.String imageUri, android.view.View view, Bitmap loadedImage) {
                                            imgsInWebView.add(0, readContentResult.img.small);
                                            updatePart3Layout();
                                            initComplete = true;
                                        }

                                        @Override
                                        public void onLoadingCancelled(java.lang.String imageUri, View view) {
                                        }
                                    });
                                }
                            }
                        } else {
                            hasVideo = false;
                            initComplete = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hasVideo = false;
                        initComplete = true;
                    }
                }
            }

            @Override
            public void onFailed(java.lang.String what) {
                hasVideo = false;
                initComplete = true;
            }
        });
        ThreadEngine.getTe().postRunnable(runnable);
    }

    final void parseDoc(Document doc) {
        if (shareBody != null) {
            if (shareBody.imageUrl != null)
                imgsInWebView.add(shareBody.imageUrl);
        }
        Elements element = doc.select("img");
        boolean hasDataType = false;
        Iterator<Element> iterable = element.iterator();
        while (iterable.hasNext()) {
            Element element2 = iterable.next();
            if (element2.hasAttr("data-type")) {
                hasDataType = true;
                break;
            }
        }
        for (Element element2 : element) {
            if (!element2.hasAttr("data-type")) {
                if (!hasDataType) {
                    java.lang.String imgUrl = element2.attr("src");
                    AyLog.d("网页图片链接", "img src imgUrl => " + imgUrl);
                    if (imgUrl != null && !imgUrl.equals("") && imgUrl.trim().startsWith("http://")) {
                        imgsInWebView.add(imgUrl);
                    } else {
                        imgUrl = element2.attr("data-ke-src");
                        if (imgUrl != null && !imgUrl.equals("") && imgUrl.trim().startsWith("http://")) {
                            imgsInWebView.add(imgUrl);
                        }
                    }
                }
            } else {
                java.lang.String dataType = element2.attr("data-type");
                if (dataType != null) {
                    dataType = dataType.trim();
                    if (dataType.equals("jpg") || dataType.equals("png") || dataType.equals("PNG") || dataType.equals("jpeg") || dataType.equals("JPG") || dataType.equals("JPEG")) {
                        java.lang.String imgUrl = element2.attr("data-src");
                        if (imgUrl != null && !imgUrl.equals("") && imgUrl.trim().startsWith("http://")) {
                            imgsInWebView.add(imgUrl);
                            AyLog.d("网页图片链接", "img data-src imgUrl => " + imgUrl);
                        }
                    }
                }
            }
        }
        Elements scripts = doc.select("script");
        for (Element scriptElement : scripts) {
            java.lang.String allData = scriptElement.data();
            if (allData.contains("var xissJsonData =")) {
                java.lang.String[] array = allData.split("var");
                if (array.length > 1) {
                    java.lang.String json = array[1];
                    json = json.replaceAll(" xissJsonData = ", "").trim().replaceAll(";", "");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("images")) {
                            JSONArray array2 = jsonObject.getJSONArray("images");
                            int size = array2.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject1 = array2.getJSONObject(i);
                                if (jsonObject1.has("url")) {
                                    java.lang.String url = jsonObject1.getString("url");
                                    if (url != null && !url.equals("") && url.trim().startsWith("http://")) {
                                        imgsInWebView.add(url);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The title is stored before the badge check so an empty badge title can take it.
        webViewTitle = doc.title();
        setWebViewTitleByBadge();
        AyLog.d("网页图片链接", "webViewTitle => " + webViewTitle);
        Elements metas = doc.getElementsByTag("meta");
        for (Element element2 : metas) {
            java.lang.String name = element2.attr("name");
            if (!name.equals("description")) {
                continue;
            }
            // Uses the first meta tag named description, keeping at most its first 99 characters.
            // Example: 250 characters gives length 100 and substring(0, 99); 10 characters gives
            // 9; an empty value stays empty.
            webViewDesc = element2.attr("content");
            int length = webViewDesc.length();
            if (length > 100) {
                length = 100;
            }
            webViewDesc = webViewDesc.substring(0, Math.max(length - 1, 0));
            AyLog.d("网页图片链接", "webViewDesc => " + webViewDesc);

            shareBody.badgeDescription = webViewDesc;
            break;
        }
    }

    /**
     * Requests the goto URL with the headers from the check result and passes the response body
     * straight to readContent.
     */
    final void sendGotoUrlRequest(final CheckContentResult result, final boolean fromFirstTime) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.hideDialog(fromFirstTime);
        task.setRequestUrl(result.gotoUrl, null);
        task.setCustomHeader(result.headers);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(java.lang.String what) {
                readContent(what, result, fromFirstTime);
            }

            @Override
            public void onFailed(java.lang.String what) {
            }
        });
        task.execute();
    }

    @Override
    public void getBroadCastMessage(Object obj) {
        super.getBroadCastMessage(obj);
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;

            if (!json.has("weixinShareCodeTag")) {
                return;
            }
            try {
                int weixinShareCode = json.getInt("weixinShareCodeTag");
                switch (weixinShareCode) {
                default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notifies the share-callback endpoint, appending the sid when one was issued; a null body
     * sends nothing.
     */
    protected void sendShareCallBackRequest(final ShareBody shareBody, Context context) {
        if (shareBody == null)
            return;
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.hideDialog(true);
        java.lang.String url = DalratorConfSetting.CR_zizhuan_share_callback;
        if (shareBody.sid != null) {
            url += "/" + shareBody.sid;
        }
        task.setRequestUrl(url, null);
        task.execute();
    }

    /**
     * Wraps the API key, the encoded HTML and the page URL into one JSON string under the
     * requestData form key.
     */
    private Map getCheckInPostMap(java.lang.String htmlContent, java.lang.String url) {
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "YOUR_API_KEY");
            jsonObject.put("htmlContent", htmlContent);
            jsonObject.put("htmlUrl", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        java.lang.String requestData = jsonObject.toString();
        map.put("requestData", requestData);
        return map;
    }

    /**
     * Same requestData wrapper for the read service; kind is sent only when it is non-empty.
     */
    private Map getCheckOutPostMap(java.lang.String jsonContent, java.lang.String htmlUrl, java.lang.String jsonUrl, java.lang.String kind) {
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", "YOUR_API_KEY");
            jsonObject.put("jsonContent", jsonContent);
            if (kind != null && !"".equals(kind)) {
                jsonObject.put("kind", kind);
            }
            jsonObject.put("htmlUrl", htmlUrl);
            jsonObject.put("jsonUrl", jsonUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        java.lang.String requestData = jsonObject.toString();
        map.put("requestData", requestData);
        return map;
    }

    /**
     * Builds the share request payload. Later requests add the ad title, plus message and
     * read-more link when non-empty. Every request carries the badge text, the original URL as
     * newsUrl, an empty myHtml and newsType "news". The video data is added under htmlContent only
     * after a successful check, with the read info nested when present. org.json drops any key
     * whose value is null.
     */
    private Map getBoothPostMap(ShareBody shareBody, boolean isNotFirstTimeRequest) {
        Map map = new HashMap();
        JSONObject jsonObject = new JSONObject();
        try {
            if (isNotFirstTimeRequest) {
                jsonObject.put("title", shareBody.title);
                java.lang.String message = shareBody.message;
                if (message != null && !"".equals(message)) {
                    jsonObject.put("message", message);
                }
                java.lang.String readMoreUrl = shareBody.readMoreUrl;
                if (readMoreUrl != null && !readMoreUrl.equals("")) {
                    jsonObject.put("readMoreUrl", readMoreUrl);
                }
            }
            java.lang.String iconName = shareBody.getIconName();
            if (iconName != null) {
                jsonObject.put("iconName", iconName);
            }
            jsonObject.put("badgeTitle", shareBody.badgeTitle);
            jsonObject.put("badgeDescription", shareBody.badgeDescription);
            jsonObject.put("newsUrl", shareBody.oldShareUrl);
            jsonObject.put("myHtml", "");
            jsonObject.put("newsType", "news");
            JSONObject htmlContent = null;
            if (checkContent != null) {
                htmlContent = new JSONObject();
                htmlContent.put("kind", checkContent.kind);
                htmlContent.put("gotoUrl", checkContent.gotoUrl);
                htmlContent.put("videoUrl", checkContent.videoUrl);
            }
            if (htmlContent != null && readContentResult != null && readContentResult.info != null) {
                htmlContent.put("info", readContentResult.info);
            }
            if (htmlContent != null) {
                jsonObject.put("htmlContent", htmlContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        java.lang.String requestData = jsonObject.toString();
        AyLog.d("requestData", requestData);
        map.put("requestData", requestData);
        return map;
    }

    /**
     * Chooses the cover first, then uploads its cached file when the URL is in the image cache.
     * Later requests also append the user's uploaded image paths.
     */
    private List getImageUrls(ShareBody shareBody, boolean isNotFirstTimeRequest) {
        List myImgUrl = new ArrayList();
        initImageUrlByImgInWebView();
        if (shareBody.imageUrl != null && SpotliveBitmap.webImageCache.get(shareBody.imageUrl) != null) {
            myImgUrl.add(SpotliveBitmap.webImageCache.getFilePath(shareBody.imageUrl));
        }
        if (isNotFirstTimeRequest) {
            List uploadImgUrlList = shareBody.uploadImgUrlList;
            if (uploadImgUrlList != null) {
                for (Object object : uploadImgUrlList) {
                    myImgUrl.add((java.lang.String) object);
                }
            }
        }
        return myImgUrl;
    }

    /**
     * A crop result becomes the ad image: it is registered on the share body as an upload, stored
     * for validation and history, and shown on page 1.
     */
    @Override
    public void sendCropImageMessage(java.lang.String imageUrl) {
        super.sendCropImageMessage(imageUrl);
        shareBody.refreshUploadImg(imageUrl);
        part2EditImgUrl = imageUrl;
        android.graphics.Bitmap bm = WebImageCache.readBitMap(imageUrl);
        part2_img.setImageBitmap(bm);
    }

    /**
     * A picked or captured image goes to the crop screen first; its result comes back through the
     * crop-image message.
     */
    @Override
    public void sendInitImageMessage(java.lang.String imageUrl) {
        super.sendInitImageMessage(imageUrl);
        editImage(imageUrl);
    }

    private void editImage(java.lang.String url) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("before_crop_image", url);
        ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_CropImage);
    }

    /**
     * Refreshes the balance after login so paid shares can proceed.
     */
    @Override
    public void loginSuccess() {
        super.loginSuccess();
        getMyBalance(false);
    }

    /**
     * Result of getMyBalance; paid shares check it, and a false value sends the user to the
     * recharge screen.
     */
    boolean moneyIsEnough = false;

    /**
     * Skipped when logged out or for edit bodies. The parsed RMB credit sets the flag (at least 1
     * counts as enough), then a usable plan of type 100 can also set it; otherwise the earlier
     * value stays. Example: credit 0.5 with a usable plan gives true, and credit 2 with no plan
     * gives true. A failed request resets it to false.
     */
    private void getMyBalance(final boolean isFromFirstTime) {
        if (!DalratorLoginAdapter.hasLogin() || (shareBody != null && shareBody.fromEdit)) {
            return;
        }
        java.lang.String myBalanceUrl = DalratorConfSetting.CR_zizhuan_total;
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(myBalanceUrl, null);
        task.hideDialog(isFromFirstTime);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(java.lang.String what) {
                boolean hasErr = AyResponseTool.hasError(what);
                try {
                    if (!hasErr) {
                        JSONObject jsonObject = new JSONObject(what);
                        if (jsonObject.has("data")) {
                            JSONObject jdata = new JSONObject(jsonObject.getString("data"));
                            if (jdata.has("balance")) {
                                java.lang.String balance = jdata.getString("balance");
                                if (MousekeTools.isJsonString(balance)) {
                                    JSONObject jsonObject2 = new JSONObject(balance);
                                    if (jsonObject2.has("RMB")) {
                                        Chongzhi chongzhi = (Chongzhi) JSON.parseObject(jsonObject2.getString("RMB"), Chongzhi.class);
                                        if (chongzhi.credit >= 1) {
                                            moneyIsEnough = true;
                                        } else {
                                            moneyIsEnough = false;
                                        }
                                    }
                                }
                            }
                            if (jdata.has("myPlan")) {
                                MyPlan myPlan = null;
                                List<MyPlan> myPlans = JSON.parseArray(jdata.getString("myPlan"), MyPlan.class);
                                for (MyPlan myPlan1 : myPlans) {
                                    if (myPlan1.planType == 100) {
                                        myPlan = myPlan1;
                                        break;
                                    }
                                }
                                if (myPlan != null && myPlan.canUse()) {
                                    moneyIsEnough = true;
                                } else {
                                    if (!moneyIsEnough) {
                                        moneyIsEnough = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(java.lang.String what) {
                moneyIsEnough = false;
            }
        });
        task.execute();
    }

    /**
     * Shown whenever an action needs loading to have finished first.
     */
    final void showLoading() {
        MousekeTools.showToast("网页加载中,请等待", context);
    }

    /**
     * Index 0 opens the custom camera and index 1 opens the gallery picker; each starts an
     * activity for result with its own request code.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
        case 0:
            Intent intent = new Intent();
            intent.setClass(context, DalratorCamera.class);
            ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_TAKE_PHOTO);
            break;
        case 1:
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((FragmentActivity) context).startActivityForResult(intent, DazibaoModule.RESULT_LOAD_IMAGE);
            break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Offers the configured photo sources; this module listens for the choice and the dismissal.
     */
    final void showActionSheet() {
        ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager()).setCancelButtonTitle("Cancel").setOtherButtonTitles(DalratorConfSetting.getPicture_Way)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Refreshes the balance each time the module resumes, passing true to hideDialog, and resumes
     * both WebViews.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void spotliveOnResume() {
        super.spotliveOnResume();
        getMyBalance(true);
        if (webView != null) {
            webView.onResume();
        }
        if (yulanWebView != null) {
            yulanWebView.onResume();
        }
    }

    /**
     * Pauses both WebViews when they exist, alongside the base class pause.
     */
    @Override
    @SuppressLint("NewApi")
    public void spotliveOnPause() {
        super.spotliveOnPause();
        if (webView != null) {
            webView.onPause();
        }
        if (yulanWebView != null) {
            yulanWebView.onPause();
        }
    }

    /**
     * Falls back to the first candidate when the cover is null, empty or not in the image cache.
     * Example: imageUrl "" with candidates [A, B] becomes A; with no candidates it stays as it is.
     */
    private void initImageUrlByImgInWebView() {
        if (shareBody.imageUrl == null || "".equals(shareBody.imageUrl) || (shareBody.imageUrl != null && SpotliveBitmap.webImageCache.get(shareBody.imageUrl) == null)) {
            if (imgsInWebView.size() > 0) {
                shareBody.imageUrl = (java.lang.String) imgsInWebView.get(0);
            }
        }
    }

    /**
     * Builds a copy-URL share body from the transaction's first item of type "2". The item URL
     * serves as both the share URL and the original URL sent to the services, the badge text comes
     * from the item, and the cover comes from the cache entry for the item id. With no such item
     * shareBody is left unchanged.
     */
    private void initShareBodyByWebPage() {
        Long transactionId = transaction.getTransactionId();
        List items = MousekeTools.getItemsFromType(transactionId, "2", 0);
        if (items.size() == 0) {
            return;
        }
        Item item = (Item) items.get(0);
        shareBody = new ShareBody();
        shareBody.copyUrl = true;

        shareBody.shareUrl = MousekeTools.getUrl(item);

        shareBody.oldShareUrl = MousekeTools.getUrl(item);

        shareBody.badgeTitle = item.getTitle();
        shareBody.badgeDescription = item.getDescription();
        shareBody.imageUrl = SpotliveBitmap.webImageCache.getUrlWithItemId(item.getItemId());
    }

}
