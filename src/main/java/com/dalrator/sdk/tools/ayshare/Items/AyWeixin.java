/*
 * Provides the two WeChat share entries: moments timeline and friend chat, chosen by the where
 * argument, each with its own menu name and logo. shareTo works from a ShareBody and showSendUi
 * from an item found by serviceId and ademId. Both build a webpage message with a thumbnail and
 * hand it to the WeChat SDK api made in the constructor. share_where picks the scene and how title
 * and description are filled. The shareBm field carries the thumbnail across calls, and shareTo
 * also reports the share to the server through the base class.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class AyWeixin extends DalratorShare implements AyShareItemFunctionInterface {

    /**
     * Created once in the constructor and reused for every request from this entry.
     */
    private IWXAPI api;
    private Bitmap bm;
    private String name;
    public static final int share_pengyouquan = 0;
    public static final int share_haoyou = 1;
    /**
     * The constructor always overwrites this. A value other than the two constants leaves name and
     * bm null and leaves the request scene at its default.
     */
    private int share_where = share_haoyou;

    public AyWeixin(Context context, int where) {
        this.share_where = where;
        // Assigns the protected context field inherited from DalratorShare.
        this.context = context;

        switch (where) {
            case share_pengyouquan:
                this.name = "微信朋友圈";
                bm = DalratorConfSetting.readlLocalBitMap(context,
                        ResourceLookup.getResourceId("R.drawable.logo_wechatmoments"));
                break;
            case share_haoyou:
                this.name = "微信好友";
                bm = DalratorConfSetting.readlLocalBitMap(context,
                        ResourceLookup.getResourceId("R.drawable.logo_wechat"));
                break;
        }

        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // 按32K估算压缩质量，限制在10到100之间
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int maxSize = 32 * 1024;
        // getRowBytes times height approximates the raw pixel bytes. For example, a 200 by 200
        // ARGB_8888 bitmap has 800 row bytes, so size is 160000 and quality is 32768/160000*100,
        // about 20.5, compressed at 20. A 64 by 64 one gives 200, which is clamped to 100.
        int width = bmp.getRowBytes();
        int height = bmp.getHeight();
        int size = width * height;
        double quality = (double) maxSize / (double) size * 100;
        if (quality < 10) {
            quality = 10;
        }
        if (quality > 100) {
            quality = 100;
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, (int) quality, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Gives the type followed by the current milliseconds, for example "webpage" plus the time; a
     * null type gives just the time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Falls back to a fixed link when shareUrl is null or empty, and to the app-name string when
     * badgeTitle is null or empty. The thumbnail is looked up in the in-memory cache by imageUrl,
     * else it is the app icon. sendShareCallBackRequest runs after sendReq regardless of sendReq's
     * result.
     */
    @Override
    public void shareTo(Context context, ShareBody shareBody) {
        WXWebpageObject webpage = new WXWebpageObject();
        String shareText = "";
        if (shareBody.shareUrl == null || shareBody.shareUrl.equals(""))
            webpage.webpageUrl = "http://my.sharehost.example/zapp/56011ff37d05a";
        else
            webpage.webpageUrl = shareBody.shareUrl;

        String shareTitle = shareBody.badgeTitle == null || shareBody.badgeTitle.equals("") ? MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"))
                : shareBody.badgeTitle;
        shareText = shareBody.badgeDescription == null ? "" : shareBody.badgeDescription;
        // When imageUrl is null, shareBm keeps whatever an earlier call left in it, and that
        // bitmap becomes the thumbnail.
        if (shareBody.imageUrl != null) {
            shareBm = SpotliveBitmap.webImageCache.getBitmapFromMemCache(
                    SpotliveBitmap.webImageCache.getCacheKey(shareBody.imageUrl));
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (shareBm == null) {
            shareBm = DalratorConfSetting.readlLocalBitMap(context, getAppIconRes());
        }
        if (shareBm != null) {
            msg.thumbData = bmpToByteArray(shareBm, false);
        }

        // Both scenes get the same title and description here; they differ only in req.scene
        // below.
        switch (share_where) {
            case share_pengyouquan:
                msg.title = shareTitle;
                msg.description = shareText;
                break;
            case share_haoyou:
                msg.title = shareTitle;
                msg.description = shareText;
                break;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Moments map to the timeline scene and friends to the chat session scene.
        switch (share_where) {
            case share_pengyouquan:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case share_haoyou:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        api.sendReq(req);
        sendShareCallBackRequest(shareBody, context);
    }

    @Override
    public String getAyTitle() {
        return name;
    }

    @Override
    public Bitmap getBitmap() {
        return bm;
    }

    /**
     * Shared thumbnail for shareTo and showSendUi. It is never cleared, so a bitmap set by one
     * call stays for later ones unless a lookup overwrites it.
     */
    Bitmap shareBm = null;

    @Override
    public void showSendUi(Context context, Long serviceId, Long ademId) {

        Item item = MousekeTools.getItemFromItemId(serviceId, ademId);
        // An item whose serviceId and ademId both equal defaultId is treated as absent, so the
        // default link and texts are used. The subtraction unboxes both Longs, so neither may be
        // null.
        if (serviceId - ademId == 0 && serviceId - DalratorConfSetting.defaultId == 0)
            item = null;
        WXWebpageObject webpage = new WXWebpageObject();
        String description = "";
        if (item != null) {
            description = item.getDesc_url();
            if (description != null && !"".equals(description))
                description = DalratorConfSetting.CurrentHost.replace("https://mob", "http://my")
                        + description;
            else
                description = "http://my.sharehost.example/zapp/56011ff37d05a";
            webpage.webpageUrl = description;
            // Only with an item is the cached picture fetched; if the cache returns null, the app
            // icon below takes its place.
            shareBm = SpotliveBitmap.webImageCache.getBitmapWithItemId(serviceId);
        } else {
            description = "http://my.sharehost.example/zapp/56011ff37d05a";
            webpage.webpageUrl = description;
        }

        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (shareBm == null) {
            shareBm = DalratorConfSetting.readlLocalBitMap(context, getAppIconRes());
        }
        if (shareBm != null) {
            msg.thumbData = bmpToByteArray(shareBm, false);
        }

        switch (share_where) {
            case share_pengyouquan:
                // Title and subtitle are joined with a newline. A null one is treated as
                // empty.
                StringBuffer b1 = new StringBuffer();
                if (item != null) {
                    String title = item.getTitle() == null ? "" : item.getTitle();
                    String subTitle = item.getSubtitle() == null ? "" : item.getSubtitle();
                    // For example, title "A" with subtitle "B" gives "A\nB", a blank title with
                    // subtitle "B" gives "B", and both blank gives an empty title.
                    if (title.trim().length() != 0) {
                        b1.append(title);
                        if (subTitle.trim().length() != 0) {
                            b1.append("\n" + subTitle);
                        }
                    } else if (subTitle.trim().length() != 0) {
                        b1.append(subTitle);
                    }
                    msg.title = b1.toString();
                } else {
                    // Without an item, moments use the static description shared through
                    // DalratorShare, which starts empty.
                    msg.title = DalratorShare.description;
                }
                break;
            case share_haoyou:
                if (item != null) {
                    String title = item.getTitle();
                    title = title == null || title.equals("") ? MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"))
                            : title;
                    msg.title = title;
                    // Only the subtitle read is guarded; if it throws, description stays unset.
                    try {
                        msg.description = item.getSubtitle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    msg.title = MousekeTools.getTextFromResId(context, ResourceLookup.getResourceId("R.string.zhongguochihuo_app_name"));
                    // Friend chat without an item gets the app-name title plus the shared static
                    // description.
                    msg.description = DalratorShare.description;
                }
                break;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        switch (share_where) {
            case share_pengyouquan:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case share_haoyou:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        api.sendReq(req);
    }

}
