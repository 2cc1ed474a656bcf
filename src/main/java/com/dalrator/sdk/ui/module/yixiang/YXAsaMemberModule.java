/*
 * A screen module that lets a logged-in user bind a referrer code and shows the user's own code as
 * text and as a QR image. setAndStart builds the layout from the transaction's item, then starts
 * the own-code request and a page-1 query. The item's subtitle JSON can fill in a group label and
 * trigger a price lookup. The referrer code can be typed, scanned with the camera, or decoded from
 * a picked gallery image. action_current records which action sheet or scan is pending, so
 * onOtherButtonClick and sendInitImageMessage know how to read their input.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.SDCardHelper;
import com.dalrator.sdk.tools.ZXingT;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YXAsaMemberModule extends SpotliveModule {

    public static final String backCodeKey = "yx_backCodeKey";
    /**
     * The four action constants are the values action_current can take; each is distinct so the
     * switches in onOtherButtonClick and sendInitImageMessage can tell the pending action apart.
     */
    private static final int action_choose_way = 4;
    private static final int action_qrcode_img = 2;
    private static final int action_qrcode_soon = 1;
    private static final int action_save_img = 3;
    private ImageView chooseWayBtn;
    /**
     * The order matters: onOtherButtonClick maps index 0 to scanner() and index 1 to scannerImg().
     */
    String[] chooseArray = new String[] { "直接扫描", "选图扫描" };
    TextView myCode;
    TextView payMoney;
    /**
     * Starts at -1, which matches no case, so action-sheet clicks and image messages are ignored
     * until one of the listeners or scan methods sets a real action.
     */
    int action_current = -1;
    MerchantsProduct product;
    /**
     * Filled by sponsorshipNew, written to storage by the save action, and recycled in ayRecycle.
     */
    Bitmap qrBitmap;

    SpotliveImageView codeImg;
    private EditText tuijianRen;

    public YXAsaMemberModule(Context context) {
        super(context);
    }

    /**
     * Requests product details by id without a progress dialog. On success it keeps the first
     * product from the "options" array and shows its sell price in red. onFailed does nothing, so
     * the gray placeholder text stays.
     */
    private void getProductById(String id) {
        final Task_Body_JsonEntity e = new Task_Body_JsonEntity(context);
        JSONObject obj = TaskJsonBody.json_GetProductDetailsById(id);
        e.setRequestUrl(DalratorConfSetting.serverUrl_isupdate, obj);
        e.hideDialog(true);
        e.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    if (obj.has("options")) {
                        List<MerchantsProduct> products = MerchantsProduct
                                .getMerchantsProductsFromStr(obj.getString("options"));
                        // An empty or null list leaves product unchanged.
                        if (products != null && products.size() > 0) {
                            product = products.get(0);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Runs even after a JSON error, so a product kept from an earlier response would
                // be shown again.
                if (product != null) {
                    payMoney.setTextColor(ThemeColors.scarletRed);
                    payMoney.setText(String.valueOf(product.getSellPrice()));
                }
            }
        });
        e.execute();
    }

    /**
     * Inflates the layout and wires every view and listener; it must run before sponsorshipNew,
     * which writes to myCode and codeImg.
     */
    private void initMainLayout(Item item) {
        ScrollView view = (ScrollView) View.inflate(context,
                ResourceLookup.resolve("R.layout.yx_asamember"), null);
        currentLayout.addView(view, params);

        myCode = (TextView) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_my"));
        codeImg = (SpotliveImageView) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_code_img"));
        chooseWayBtn = (ImageView) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_choose"));
        tuijianRen = (EditText) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_people"));
        TextView payRen = (TextView) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_huiyuan"));
        payMoney = (TextView) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_money"));
        AyButton confirmBtn = (AyButton) findViewById(view,
                ResourceLookup.resolve("R.id.yx_asamember_submit"));

        // A null item, or a subtitle that is not JSON, leaves the group and price views at their
        // layout defaults. Example: a subtitle with buyPermissions holding groupType and productId
        // "12" sets the group label and fetches the price of product 12.
        if (item != null) {
            String itemsubtitle = item.getSubtitle();
            if (MousekeTools.isJsonString(itemsubtitle)) {
                try {
                    JSONObject obj = new JSONObject(itemsubtitle);
                    if (obj.has("buyPermissions")) {
                        // The buyPermissions value is read as a string and parsed again as its own
                        // JSON object.
                        JSONObject perJson = new JSONObject(
                                obj.getString("buyPermissions"));
                        if (perJson.has("groupType")) {
                            String groupNmae = perJson.getString("groupType");
                            payRen.setText(groupNmae);
                        }
                        if (perJson.has("productId")) {
                            // A gray placeholder is shown until getProductById replaces it with
                            // the price.
                            payMoney.setText("获取中...");
                            payMoney.setTextColor(ThemeColors.lightGray);
                            getProductById(perJson.getString("productId"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        confirmBtn.setSpecialBtnByTitleLayoutColor(context,
                ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
                ThemeColors.white);
        confirmBtn.setText("提\t\t交");
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // submit only runs when this login check returns false.
                if (!LoginUiActivity.needLoginFromLoginActivity(context)) {
                    submit();
                }
            }
        });

        chooseWayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action is recorded before the sheet opens so the chosen index is routed to
                // the scan options.
                action_current = action_choose_way;
                showActionSheet(chooseArray);
            }
        });

        codeImg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                action_current = action_save_img;
                showActionSheet(new String[] { "保存到相册" });
                // Returning true consumes the long click.
                return true;
            }
        });

    }

    /**
     * Marks a camera scan as pending and opens the scanner activity with action extra 6. While
     * action_current is action_qrcode_soon, sendInitImageMessage treats its argument as the
     * scanned text.
     */
    private void scanner() {
        action_current = action_qrcode_soon;
        Intent intent = new Intent();

        intent.setClass(context, QrCodeScannerActivity.class);
        intent.putExtra("qrcode_action_key", 6);
        ((FragmentActivity) context).startActivityForResult(intent,
                DazibaoModule.RESULT_YX_CODE_tuijian);
    }

    /**
     * Marks an image decode as pending and opens the system gallery picker under the image-decode
     * request code.
     */
    private void scannerImg() {
        action_current = action_qrcode_img;
        Intent innerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((FragmentActivity) context).startActivityForResult(innerIntent,
                DazibaoModule.RESULT_DECODE_IMAGE_ZXING);
    }

    /**
     * A null list shows nothing. The module itself is the listener, so any non-cancel choice
     * arrives in onOtherButtonClick.
     */
    final void showActionSheet(String[] list) {
        if (list != null) {
            ActionSheet
                    .createBuilder(
                            context,
                            ((FragmentActivity) context)
                                    .getSupportFragmentManager())
                    .setCancelButtonTitle("Cancel").setOtherButtonTitles(list)
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    /**
     * Fetches the user's own code with no body. On success the code is trimmed, shown in black,
     * and encoded as a QR bitmap in codeImg. On failure only the text changes, so it stays gray.
     */
    private void sponsorshipNew() {
        myCode.setText("获取中...");
        myCode.setTextColor(ThemeColors.lightGray);

        Task_Body_JsonEntity t = new Task_Body_JsonEntity(context);
        t.setRequestUrl(DalratorConfSetting.CR_sponsorship_new, null);
        t.hideDialog(true);
        t.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject object = new JSONObject(message);
                    if (object.has("code")) {
                        String codeStr = object.getString("code");
                        codeStr = codeStr.trim();
                        myCode.setText(codeStr);
                        myCode.setTextColor(Color.BLACK);

                        qrBitmap = ZXingT.generateQRCode(codeStr);
                        codeImg.setImageBitmap(qrBitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                myCode.setText("获取失败");

            }
        });
        t.execute();
    }

    /**
     * Sends a page-1 request with no response listener, so its result is not used by this module.
     */
    private void sponsorshipWho() {
        Task_Body_JsonEntity t = new Task_Body_JsonEntity(context);
        t.hideDialog(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        t.setRequestUrl(DalratorConfSetting.CR_sponsorship_who, obj);
        t.hideDialog(true);
        t.execute();
    }

	/**
	 * Posts the trimmed text of the referrer field. An empty field is sent as an empty string.
	 */
	final void submit() {
		Task_Body_JsonEntity e = new Task_Body_JsonEntity(context);
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", tuijianRen.getText().toString().trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		e.setRequestUrl(DalratorConfSetting.CR_bond_tuijianren, obj);
		e.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String message) {
				// After a successful bind, dismissing the dialog closes the current activity.
				AyDialog.showSimpleMsgOnlyOk(context, "绑定成功",
						new AyDialog.AyDialogListener() {

							@Override
							public void afterClick() {
								ActivityHolder.finishCurrent();
							}
						});
			}

			@Override
			public void onFailed(String message) {
				AyDialog.showSimpleMsgOnlyOk(context, "绑定推荐人失败");
			}
		});
		e.execute();
	}

    /**
     * Runs the base cleanup first, then frees the QR bitmap.
     */
    @Override
    public void ayRecycle() {
        super.ayRecycle();
        MousekeTools.recycleBitmap(qrBitmap);
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (action_current) {
        case action_save_img:
            // The file name comes from the current time: milliseconds divided by 1000 give whole
            // seconds, which are turned into a string and formatted by getDateFromTime, then
            // ".jpeg" is added.
            String fileName = MousekeTools
                    .getDateFromTime(System.currentTimeMillis() / 1000 + "")
                    + ".jpeg";
            if (SDCardHelper.saveBitmapToSDCardCamera(qrBitmap, fileName)) {
                MousekeTools.showToast("保存成功", context);
            } else {
                MousekeTools.showToast("保存失败", context);
            }
            break;
        case action_choose_way:
            // Indexes follow chooseArray; any other index does nothing.
            switch (index) {
            case 0:
                scanner();
                break;
            case 1:
                scannerImg();
                break;
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void sendInitImageMessage(final String imgPath) {
        super.sendInitImageMessage(imgPath);
        switch (action_current) {
        case action_qrcode_soon:
            // In camera-scan mode the argument is already the decoded text, so it goes straight
            // into the referrer field.
            tuijianRen.setText(imgPath);
            break;
        case action_qrcode_img:
            // The picked file is decoded and scanned for a QR code; a null result shows a "cannot
            // parse" toast and leaves the field unchanged.
            Bitmap mBitmap = BitmapFactory.decodeFile(imgPath);
            String str = AyQrcodeModule.readQRImage(mBitmap);
            if (str == null) {
                Toast.makeText(
                        context,
                        getResources().getString(
                                ResourceLookup
                                        .resolve("R.string.scanner_no_parsing")),
                        Toast.LENGTH_SHORT).show();
            } else {
                tuijianRen.setText(str);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Order matters: the item must be resolved before the layout reads its subtitle, and the
     * layout must exist before the requests update its views.
     */
    @Override
    public void setAndStart(AyTransaction t) {
        item = MousekeTools.getItemWithTransaction(t);
        initMainLayout(item);
        sponsorshipNew();
        sponsorshipWho();
    }

}
