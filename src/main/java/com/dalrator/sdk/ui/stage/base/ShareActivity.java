/*
 * Shows a bottom sheet of share targets in a grid, slides it in on start, and closes the activity
 * after a slide-out once a target is chosen or cancel or Back is pressed. Extras supply an
 * optional JSON ShareBody plus item and parent ids. A target receives the body when it parsed, and
 * the ids otherwise. QQ results come back through onActivityResult, which forwards them to the
 * Tencent SDK and dismisses on completion, so the QQ空间 entry does not dismiss on click. hasDisMiss
 * records that the slide-out has begun so Back does not start it again.
 */
package com.dalrator.sdk.ui.stage.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ayshare.Items.AyEmail;
import com.dalrator.sdk.tools.ayshare.Items.AyQQ;
import com.dalrator.sdk.tools.ayshare.Items.AySMS;
import com.dalrator.sdk.tools.ayshare.Items.AySina;
import com.dalrator.sdk.tools.ayshare.Items.AyWeixin;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.tools.ayshare.ShareListener;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.ayshare.sina.WeiboActivty;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends DalratorActivity {

    LinearLayout shareLayout;
    GridView gridView;
    AyShareAdapter adapter;
    List shareItems;
    RelativeLayout shareMainLayout;
    TextView share_to;
    AyButton cancel;
    /**
     * One Tencent instance, passed to both AyQQ items.
     */
    private Tencent mTencent;
    private LinearLayout choose_time_main;
    long itemId;
    long parentId;
    ShareBody shareBody;

    /**
     * Set when dismissal starts and checked by cancel() on the Back key.
     */
    private boolean hasDisMiss = false;

    public final static String key_shareBody = "key_shareBody";
    public final static String key_itemId = "key_itemId";
    public final static String key_parentId = "key_parentId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResId("R.layout.ayshare_layout"));
        // initMain must come before showMainLayout, which animates the container found there.
        // Reading the extras afterwards is fine, since the grid needs only shareItems and the body
        // and ids are read at click time.
        initMain();
        showMainLayout();
        String shareBodyStr = mIntent.getStringExtra(key_shareBody);
        itemId = mIntent.getLongExtra(key_itemId, DalratorConfSetting.defaultId);
        parentId = mIntent.getLongExtra(key_parentId, DalratorConfSetting.defaultId);
        // A null or empty extra, or JSON that fails to parse (only a stack trace is printed),
        // leaves shareBody null, so targets fall back to showSendUi with the ids.
        if (shareBodyStr != null && !shareBodyStr.equals("")) {
            try {
                shareBody = ShareBody.jsonToShareBody(new JSONObject(shareBodyStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to a Tencent instance for this activity, then to onActivityResultData
        // with a ShareListener whose completion slides the sheet out and finishes.
        Tencent.createInstance("YOUR_QQ_APP_ID", this).onActivityResult(requestCode, resultCode, data);
        ShareListener listener = new ShareListener(this);
        listener.setOnCompleteListener(new ShareListener.OnCompleteListener() {

            @Override
            public void onComplete() {
                dismissMainLayout();
            }
        });
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    private void initMain() {
        choose_time_main = ((LinearLayout) findViewById(ResourceLookup.getResId("R.id.ay_share_layout")));
        createItems();
    }

    private void createItems() {
        // shareItems must be filled before the adapter is attached, because getCount and getView
        // read it directly.
        initShareItems();
        shareMainLayout = (RelativeLayout) findViewById(ResourceLookup.getResId("R.id.ay_share_mainlayout"));
        // Columns are a fifth of the screen width, with 4 per row: 1080 px gives 216 px columns,
        // 864 px in all, centred. The seven items fill two rows.
        int columnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
        shareLayout = (LinearLayout) shareMainLayout.findViewById(ResourceLookup
                .getResId("R.id.ay_share_layout"));
        share_to = (TextView) shareMainLayout.findViewById(ResourceLookup.getResId("R.id.ay_share_to"));
        share_to.setText(MousekeTools.getTextFromResId(this,
                ResourceLookup.getResId("R.string._share_the_")));
        share_to.setEnabled(false);
        share_to.setTextColor(ThemeColors.slateBlue);
        gridView = (GridView) shareMainLayout.findViewById(ResourceLookup.getResId("R.id.ay_share_gridview"));
        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(4);
        // A transparent selector (colour 0), so pressed cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        adapter = new AyShareAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (!AvoidDoubleClick.clickAble())
                    return;
                AyShareItemFunctionInterface item = (AyShareItemFunctionInterface) shareItems
                        .get(position);
                // Dispatch goes by the displayed title. "新浪微博" opens WeiboActivty with the ids
                // under its own extra names and does not use shareBody.
                if (item.getAyTitle().equals("新浪微博")) {
                    Intent i = new Intent();
                    i.setClass(ShareActivity.this, WeiboActivty.class);
                    i.putExtra("tag_itemId", itemId);
                    i.putExtra("tag_parentId", parentId);
                    startActivity(i);
                } else {
                    if (shareBody != null) {
                        ((AyShareItemFunctionInterface) shareItems.get(position)).shareTo(
                                ShareActivity.this, shareBody);
                    } else {
                        ((AyShareItemFunctionInterface) shareItems.get(position)).showSendUi(
                                ShareActivity.this, itemId, parentId);
                    }
                }
                // QQ空间分享完成后由回调关闭，这里不关闭
                if (!item.getAyTitle().equals("QQ空间")) {
                    // Every target except QQ空间 dismisses right after starting; QQ空间 waits for
                    // onComplete from onActivityResult.
                    dismissMainLayout();
                }
            }

        });

        cancel = (AyButton) shareMainLayout.findViewById(ResourceLookup.getResId("R.id.ay_share_cancel"));
        cancel.setSpecialBtnNoYuanjiao(this, ThemeColors.white, ThemeColors.lightGray,
                ThemeColors.slateBlue);
        // The padding unit is 1/25 of the screen width, doubled horizontally: 1080 px gives 43 px
        // top and bottom and 86 px at the sides.
        int pad = SpotliveTabBarRootActivity.getScreenWidth() / 25;
        cancel.setAyPadding(pad * 2, pad, pad * 2, pad);
        cancel.setText("取\t\t消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AvoidDoubleClick.clickAble())
                    return;
                dismissMainLayout();
            }
        });
    }

    /**
     * Sets the flag first, then slides the container out with fillAfter so it stays off-screen
     * instead of snapping back. When the animation ends, the main layout is hidden and finish runs
     * 20 ms later.
     */
    final void dismissMainLayout() {
        hasDisMiss = true;
        Animation animation = AnimationTools.outToBottomAnimation();
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareMainLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 20);

            }
        });
        choose_time_main.startAnimation(animation);
    }

    private void showMainLayout() {
        choose_time_main.startAnimation(AnimationTools.inFromBottomAnimation());
    }

    /**
     * Rebuilds the list from scratch, and clear() prevents duplicates if it runs again. Insertion
     * order is grid order: AyWeixin with 1 then 0, AyQQ with 1 then 0 sharing mTencent, then Sina,
     * SMS and email, seven entries in all.
     */
    private void initShareItems() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        if (shareItems == null)
            shareItems = new ArrayList();
        shareItems.clear();
        AyWeixin wxPyq = new AyWeixin(this, 1);
        shareItems.add(wxPyq);
        AyWeixin wxHy = new AyWeixin(this, 0);
        shareItems.add(wxHy);
        AyQQ QQkj = new AyQQ(this, 1, mTencent);
        shareItems.add(QQkj);
        AyQQ QQhy = new AyQQ(this, 0, mTencent);
        shareItems.add(QQhy);
        shareItems.add(new AySina(this));
        shareItems.add(new AySMS(this));
        shareItems.add(new AyEmail(this));
    }

    class AyShareAdapter extends BaseAdapter {

        Context context;
        LinearLayout.LayoutParams params_img;
        int img_w;

        public AyShareAdapter(Context context) {
            this.context = context;
            // Icons are a seventh of the screen width, e.g. 1080 px gives 154 px; one LayoutParams
            // object is reused for every cell's image.
            img_w = SpotliveTabBarRootActivity.getScreenWidth() / 7;
            params_img = new LinearLayout.LayoutParams(img_w, img_w);
        }

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, and ids are 0; clicks index shareItems directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SingleItemModuleViewHolder holder = null;
            // Views are found and styled once per inflated cell and kept in the tag; a recycled
            // cell only gets a new bitmap and title.
            if (convertView == null) {
                holder = new SingleItemModuleViewHolder();
                convertView = View.inflate(context, ResourceLookup
                        .getResId("R.layout.ayshare_gridview_item"), null);
                holder.spotliveImageView = (SpotliveImageView) convertView.findViewById(ResourceLookup
                        .getResId("R.id.ayshare_gridview_item_img"));
                holder.spotliveImageView.setLayoutParams(params_img);
                holder.txt_title = ((TextView) convertView.findViewById(ResourceLookup
                        .getResId("R.id.ayshare_gridview_item_txt")));
                holder.txt_title.setTextColor(ThemeColors.slateBlue);
                holder.txt_title.setSingleLine();
                holder.txt_title.setGravity(Gravity.CENTER_HORIZONTAL);
                convertView.setTag(holder);
            } else {
                holder = (SingleItemModuleViewHolder) convertView.getTag();
            }
            // show images
            holder.spotliveImageView.setImageBitmap(((AyShareItemFunctionInterface) shareItems
                    .get(position)).getBitmap());
            holder.txt_title
                    .setText(((AyShareItemFunctionInterface) shareItems.get(position)).getAyTitle());
            return convertView;
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Back is always consumed here and leads to cancel(), which slides the sheet out; every
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            handle = true;
            return true;
        } else
            handle = super.onKeyDown(keyCode, event);
        return handle;
    }

    /**
     * A method separate from the cancel button field. The flag stops repeated Back presses from
     * starting another slide-out while one is running.
     */
    private void cancel() {
        if (!hasDisMiss)
            dismissMainLayout();
    }
}
