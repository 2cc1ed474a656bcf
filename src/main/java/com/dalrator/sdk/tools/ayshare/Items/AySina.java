/*
 * Adds a Sina Weibo entry to the share menu. The entry has a display name and a logo bitmap.
 * showSendUi builds a text message from the item found by serviceId and ademId and hands it to the
 * installed Weibo client through the Weibo share SDK. The payload builders each look up the same
 * Item and fall back to fixed or resource-string titles when it is absent. getImageObject and
 * getWebpageObj write the shared bm field, so calling them replaces the logo that getBitmap
 * returns. Share results come back through onResponse, which shows a toast for each known error
 * code.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.ayshare.sina.AccessTokenKeeper;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;

/**
 * Implements IWeiboHandler.Response so the Weibo SDK can report the outcome of a share back to
 * this object.
 */
public class AySina extends DalratorShare implements AyShareItemFunctionInterface, IWeiboHandler.Response {

    private String name;
    /**
     * Starts as the menu logo; getImageObject and getWebpageObj overwrite it with the item's
     * cached picture or the app icon, and getBitmap returns whichever was set last.
     */
    private Bitmap bm;

    /**
     * Kept because onResponse receives no context and needs one to show its toasts; it shadows the
     * protected context inherited from DalratorShare.
     */
    private Context context;

    public AySina(Context context) {
        this.context = context;
        this.name = "新浪微博";
        bm = DalratorConfSetting.readlLocalBitMap(context, ResourceLookup.getResourceId("R.drawable.logo_sina"));
    }

    /**
     * Encodes bmp as JPEG at quality 80. Recycling happens only when needRecycle is true, and only
     * after compress, because a recycled bitmap can no longer be encoded.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on its data, so result is already complete
        // here; the catch only logs.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds an image payload. The picture comes from the web image cache keyed by serviceId, else
     * from the app icon; if both are null no image is set. The title falls back to the app-name
     * string when the item's title is null or empty.
     */
    private ImageObject getImageObject(Context context, Long serviceId, Long ademId) {
        Item item = MousekeTools.getItemFromItemId(serviceId, ademId);
        ImageObject imageObject = new ImageObject();
        bm = SpotliveBitmap.webImageCache.getBitmapWithItemId(serviceId);
        if (bm == null) {
            bm = DalratorConfSetting.readlLocalBitMap(context, getAppIconRes());
        }
        if (bm != null) {
            imageObject.setImageObject(bm);
        }
        if (item != null) {
            String title = item.getTitle();
            imageObject.title = title == null || title.equals("") ? MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name")) : title;
            // Strips p tags and then lets Html.fromHtml turn the remaining markup and entities
            // into plain text.
            imageObject.description = String.valueOf(Html.fromHtml(item.getDescription()
                    .replaceAll("<p>", "").replaceAll("</p>", "")));
        } else if (CurrentApp.currentAppIsWuliushijie()) {
            imageObject.title = "物流世界";
            imageObject.description = "物流世界，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
        } else {
            imageObject.title = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"));
        }
        return imageObject;
    }

    private TextObject getTextObject(Context context, Long serviceId, Long ademId) {
        Item item = MousekeTools.getItemFromItemId(serviceId, ademId);
        TextObject textObject = new TextObject();
        String description = "http://my.sharehost.example/zapp/56011ff37d05a";
        if (item != null) {
            description = item.getDesc_url();
            if (description != null && !"".equals(description))
                description = DalratorConfSetting.CurrentHost.replace("https://mob", "http://my")
                        + description;
            else
                description = "http://my.sharehost.example/zapp/56011ff37d05a";
        } else
            description = "http://my.sharehost.example/zapp/56011ff37d05a";

        // Each branch puts the title, two tabs and then the link in text, so the link appears
        // after whichever title was chosen.
        if (item != null) {
            String title = item.getTitle();
            title = title == null || title.equals("") ? MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name")) : title;
            textObject.title = title;
            textObject.text = title + "\t\t" + description;
        } else if (CurrentApp.currentAppIsWuliushijie()) {
            textObject.title = "物流世界";
            textObject.text = "物流世界，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。" + "\t\t" + description;
        } else {
            textObject.title = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"));
            textObject.text = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name")) + "\t\t" + description;
        }
        return textObject;
    }

    /**
     * Builds a webpage payload with a fresh GUID as identify. The thumbnail is the cached item
     * picture or app icon, scaled to 64 by 64 and JPEG-encoded. actionUrl follows the same
     * desc_url rule as getTextObject.
     */
    private WebpageObject getWebpageObj(Context context, Long serviceId, Long ademId) {

        Item item = MousekeTools.getItemFromItemId(serviceId, ademId);
        WebpageObject webpage = new WebpageObject();
        webpage.identify = Utility.generateGUID();
        bm = SpotliveBitmap.webImageCache.getBitmapWithItemId(serviceId);
        if (bm == null) {
            bm = DalratorConfSetting.readlLocalBitMap(context, getAppIconRes());
        }
        if (bm != null) {
            // The scaled copy is passed with needRecycle false, so neither it nor bm is recycled
            // here.
            webpage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bm, 64, 64, true), false);
        }

        if (item != null) {
            String description = item.getDesc_url();
            if (description != null && !"".equals(description))
                description = DalratorConfSetting.CurrentHost.replace("https://mob", "http://my")
                        + description;
            else
                description = "http://my.sharehost.example/zapp/56011ff37d05a";
            webpage.actionUrl = description;
        } else
            webpage.actionUrl = "http://my.sharehost.example/zapp/56011ff37d05a";

        if (item != null) {
            String title = item.getTitle();
            title = title == null || title.equals("") ? MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name")) : title;
            webpage.title = title;
            webpage.description = String.valueOf(Html.fromHtml(item.getDescription()
                    .replaceAll("<p>", "").replaceAll("</p>", "")));
            // defaultText repeats the resolved title, so it also gets the app-name fallback.
            webpage.defaultText = title;
        } else if (CurrentApp.currentAppIsWuliushijie()) {
            webpage.title = "物流世界";
            webpage.description = "物流世界，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
            webpage.defaultText = "物流世界，车主，货主，物流公司信息共享并支付平台! 体验好，定位准，有保障。";
        } else {
            webpage.title = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"));
            webpage.defaultText = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"));
        }
        return webpage;
    }

    /**
     * The body is empty, so sharing a ShareBody through this entry sends nothing; Weibo sharing
     * happens in showSendUi.
     */
    @Override
    public void shareTo(Context context, ShareBody shareBody) {
    }

    @Override
    public String getAyTitle() {
        return name;
    }

    @Override
    public Bitmap getBitmap() {
        return bm;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            // 0：成功，1：取消，2：失败
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showSendUi(Context context, Long serviceId, Long ademId) {
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "");
        weiboShareAPI.registerApp();
        boolean isInstalledWeibo = weiboShareAPI.isWeiboAppInstalled();
        if (isInstalledWeibo) {
            WeiboMessage weiboMessage = new WeiboMessage();
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            weiboMessage.mediaObject = getTextObject(context, serviceId, ademId);
            // The current time in milliseconds serves as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            new AuthInfo(context, "",
                    "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
            if (accessToken != null) {
                accessToken.getToken();
            }
            boolean shareResult = weiboShareAPI.sendRequest((Activity) context, request);
            // Logs only whether sendRequest returned true; the actual outcome arrives later
            // through onResponse.
            AyLog.d("微博分享", "shareResult = " + shareResult);
        } else {
            MousekeTools.showToast("没有安装新浪微博客户端", context);
        }
    }

}
