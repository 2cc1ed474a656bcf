/*
 * Builds a report screen for one forum message. setAndStart inflates the layout, fills the header
 * from the static forumMessage, and wires six category buttons and a submit button. Clicking a
 * category stores its position in choosePosition, repaints every button's drawable, and restyles
 * the submit button from gray to themed. Submitting does nothing until a category is chosen;
 * otherwise it posts a JSON body with the message id, the category label from position_value and
 * the free text, then shows a dialog when the response has no error. forumMessage must hold a
 * message before setAndStart, since the header and the request both read it.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.adapter.HAdapter;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumReportModule extends SpotliveModule {

    private TextView guanggao;
    private TextView seqing;
    private TextView baoli;
    private TextView fandong;
    private TextView xujia;
    private TextView touxiang;
    /**
     * -1 means no category is chosen; while it holds, submit returns early and updateAyButton
     * draws the gray style.
     */
    private int choosePosition = -1;
    private int selectD = ResourceLookup.getId("R.drawable.lazy_icon_select");
    private int unSelectD = ResourceLookup.getId("R.drawable.lazy_icon_unselect");
    /**
     * Side length of each button's left drawable, one twentieth of the screen width; a 1080-pixel
     * screen gives 54.
     */
    private int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 20;
    // Each category button carries its position as a string tag
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The parsed tag becomes choosePosition and later keys position_value, whose keys are
            // 1 to 6.
            int chooseNew = Integer.parseInt((String) v.getTag());
            updateChooseBtn(chooseNew);
        }
    };
    private AyButton ok;
    private List chooseBtns;
    /**
     * Maps category positions 1 to 6 to the label sent as "category"; keys are autoboxed Integers,
     * so a lookup with the int choosePosition boxes to a matching key.
     */
    private Map position_value = new HashMap();

    /**
     * Fills the label map and creates the empty button list; no views are looked up until
     * setAndStart builds the layout.
     */
    public ForumReportModule(Context context) {
        super(context);
        position_value.put(1, "Spam");
        position_value.put(2, "Erotic");
        position_value.put(3, "Violence");
        position_value.put(4, "Political");
        position_value.put(5, "Fake");
        position_value.put(6, "Privacy");
        chooseBtns = new ArrayList();
    }

    /**
     * Collects the six buttons and gives each the shared click listener and the unselected
     * drawable, so every category starts unselected. Positions come from each button's tag, not
     * from its place in chooseBtns.
     */
    private void initChooseLayout(View view) {
        guanggao = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_guanggao"));
        seqing = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_seqing"));
        baoli = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_baoli"));
        fandong = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_fandong"));
        xujia = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_xujia"));
        touxiang = (TextView) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_touxiang"));

        chooseBtns.add(guanggao);
        chooseBtns.add(seqing);
        chooseBtns.add(baoli);
        chooseBtns.add(fandong);
        chooseBtns.add(xujia);
        chooseBtns.add(touxiang);

        TextView tb = null;
        for (int i = 0, size = chooseBtns.size(); i < size; i++) {
            tb = (TextView) chooseBtns.get(i);
            tb.setOnClickListener(onClickListener);
            tb.setCompoundDrawables(MousekeTools.setDrawableSize(context,
                    unSelectD, drawableSize), null, null, null);
        }
    }

    private EditText moreInfo;

    /**
     * Binds the free-text field and the submit button; AvoidDoubleClick gates each tap before
     * submit runs.
     */
    private void initEditMoreInfo(View view) {
        moreInfo = (EditText) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_more_info"));
        ok = (AyButton) view.findViewById(ResourceLookup
                .getId("R.id.forum_report_ok"));
        ok.setText("提\t\t交");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    submit();
            }
        });
        // ok is bound just above, and no category is chosen yet, so this applies the gray style.
        updateAyButton();
    }

    /**
     * Inflates the report layout into currentLayout and binds its parts; initEditMoreInfo binds ok
     * before any category click can reach updateAyButton.
     */
    private void initMainLayout() {
        LinearLayout mainLayout = (LinearLayout) View.inflate(context, ResourceLookup
                .getId("R.layout.forum_report"), null);
        currentLayout.addView(mainLayout, params);

        initUserInfo(mainLayout);

        initEditMoreInfo(mainLayout);

        initChooseLayout(mainLayout);
    }

    /**
     * Shows the reported message's author icon, name, text and image strip; with forumMessage null
     * these views keep their layout defaults.
     */
    private void initUserInfo(View view) {

        SpotliveImageView usericon = (SpotliveImageView) view
                .findViewById(ResourceLookup.getId("R.id.forum_report_usericon"));
        TextView usernick = (TextView) view
                .findViewById(ResourceLookup.getId("R.id.forum_report_username"));
        TextView mess = (TextView) view
                .findViewById(ResourceLookup.getId("R.id.forum_report_rat_content"));

        HorizontalListView images = (HorizontalListView) view
                .findViewById(ResourceLookup.getId("R.id.forum_report_rat_imgs"));

        if (forumMessage != null) {
            UserInfo userInfo = forumMessage.getCurrentUser();
            userInfo.showPersonImg(usericon);
            usernick.setText(userInfo.getShowName());
            mess.setText(forumMessage.getMessage());
            HAdapter adapter = new HAdapter();
            List imags = forumMessage.getImages();
            // The horizontal image list is shown only when the message has at least one image;
            // otherwise GONE removes it from the layout.
            if (imags != null && imags.size() > 0
                    ) {
                adapter.setImgList(imags);
                images.setAdapter(adapter);
                images.setVisibility(View.VISIBLE);
            } else {
                images.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds and sends the report request; with no category chosen it returns before reading
     * moreInfo or forumMessage.
     */
    final void submit() {
        if (choosePosition == -1)
            return;

        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        JSONObject json = new JSONObject();
        try {
            String more = moreInfo.getText().toString();
            // An empty text field is replaced by a fixed placeholder, so "message" is never sent
            // blank.
            more = "".equals(more) ? "用户未填写" : more;
            json.put("message", more);
            json.put("id", forumMessage.getId());
            json.put("type", "POST_MESSAGE");
            // choosePosition is boxed to look up the label, e.g. position 3 gives "Violence".
            json.put("category", position_value.get(choosePosition));
        } catch (Exception e) {
            e.printStackTrace();
        }

        task.setRequestUrl(DalratorConfSetting.CR_Forum_Report, json);
        task.hideDialog(false);
        task.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String r) {
                // The confirmation dialog appears only when AyResponseTool finds no error in the
                // body; onFailed shows nothing.
                if (!AyResponseTool.hasError(r)) {
                    AyDialog
                            .showSimpleMsgOnlyOk(context, "举报信息提交成功!");
                }
            }

            @Override
            public void onFailed(String e) {

            }
        });
        task.executeFirst();
    }

    /**
     * Gray colors mark the button as inactive while nothing is chosen; after a choice it takes the
     * theme title color.
     */
    private void updateAyButton() {
        if (choosePosition == -1) {
            ok.setSpecialBtn(context, ThemeColors.lightGray, Color.GRAY,
                    Color.GRAY);
        } else {
            ok.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(),
                    ThemeColors.lightGray, ThemeColors.white);
        }
    }

    /**
     * Every button is repainted, not just the old and new choices, so only buttons whose tag
     * equals chooseNew show the selected drawable.
     */
    final void updateChooseBtn(int chooseNew) {
        this.choosePosition = chooseNew;
        TextView tb = null;
        for (int i = 0, size = chooseBtns.size(); i < size; i++) {
            tb = (TextView) chooseBtns.get(i);
            if (Integer.parseInt((String) tb.getTag()) == chooseNew) {
                tb.setCompoundDrawables(MousekeTools.setDrawableSize(context,
                        selectD, drawableSize), null, null, null);
            } else {
                tb.setCompoundDrawables(MousekeTools.setDrawableSize(context,
                        unSelectD, drawableSize), null, null, null);
            }
        }
        // Restyles the submit button, since choosePosition may have just left -1.
        updateAyButton();
    }

    @Override
    public void setAndStart(AyTransaction realParent) {
        syncDate(false);
        // The layout is built only after the base setAndStart returns.
        super.setAndStart(realParent);
        setTitle("举报");
        initMainLayout();
    }

    /**
     * Nothing in this class assigns it, so it must hold the message before setAndStart, when
     * initUserInfo reads it; submit reads it again.
     */
    public static ForumMessage forumMessage;

}
