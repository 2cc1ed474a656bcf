/*
 * Builds a screen where the user rates each product in the static products list, then uploads one
 * rating per product. initProductRates turns that list into ProductRate rows with a default score
 * of 5, shown through RateProductAdapter. A tap on an image slot records the row and slot and
 * opens a camera-or-gallery sheet; the picked image is sent to CropImageActivity, and the cropped
 * path is written into that slot. The send button checks the text, then posts one UploadRunnable
 * per row not yet accepted, and the screen closes once every row has been accepted.
 */
package com.dalrator.sdk.ui.module.rate.products;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.BaseListView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RateProductsModule extends SpotliveModule implements ActionSheet.ActionSheetListener {

	private static final int action_takePhoto =1;
	/**
	 * Row index and image slot (1 to 3) from the last slot tap; sendCropImageMessage writes the
	 * cropped path there.
	 */
	int itemPosition = 0;
	int imgPosition = 1;
	/**
	 * Tells onOtherButtonClick and the image callbacks which sheet is open; action_takePhoto is
	 * the only value handled.
	 */
	protected int action_current = -1;
	protected String[] currentStr;

	private RateProductAdapter rateProductAdapter;

	List<ProductRate> rates = new ArrayList<ProductRate>();
	/**
	 * Inputs set by RateTools.rateProducts before this screen opens.
	 */
	public static List products;
	public static String orderNumber;
	
	public RateProductsModule(Context context) {
		super(context);
	}
	
	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("");
		
		initMainLayout();
		// Turns the right title button into a text button that starts the uploads.
		editRightBtn2Send();
	}
	
	
	private void editRightBtn2Send() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setText("发送");
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// needSendCount is set before any upload is posted, so every response compares
				// against the count of this round. Each product not yet accepted is posted as its
				// own upload.
				if (hasSendCount >= needSendCount && checkInfo()) {
					hasSendCount=0;
					// Example: with three products and one already accepted, needSendCount becomes
					// 2 and two uploads are posted; further taps are ignored until both have
					// answered.
					needSendCount=rates.size()-sentRates.size();
					for (ProductRate productRate : rates) {
						if (!sentRates.contains(productRate)) {
							sendRats(productRate);
						}
					}
				}
			}
		});
	}

	
	/**
	 * Counts finished responses. The success dialog is shown only from onSuccess, once every
	 * product has been accepted.
	 */
	int needSendCount = 0;
	int hasSendCount = 0;
	/**
	 * Rows whose upload answered without error; a resend skips them, and the success dialog
	 * appears when this list is as long as rates.
	 */
	List<ProductRate> sentRates = new ArrayList<ProductRate>();
	/**
	 * Builds one multipart upload for a rating: each non-empty image path becomes an UploadFile,
	 * plus the requestData field from getPostMap.
	 */
	final void sendRats(final ProductRate productRate) {
		List iamgesPaths = new ArrayList();

		// The part name depends on the image count: one image uses images, two or three use
		// images[]. Example: imgUrl_1 and imgUrl_3 set gives c = 2, so both files are named
		// images[]. With no images the name stays null, but then no file is added.
		int c = 0;
		String imageParamName = null;
		if (productRate.imgUrl_1 != null && !productRate.imgUrl_1.equals("")) {
			c++;
		}
		if (productRate.imgUrl_2 != null && !productRate.imgUrl_2.equals("")) {
			c++;
		}
		if (productRate.imgUrl_3 != null && !productRate.imgUrl_3.equals("")) {
			c++;
		}
		if (c == 1) {
			imageParamName = "images";
		} else if (c > 1) {
			imageParamName = "images[]";
		}

		if (productRate.imgUrl_1 != null && !productRate.imgUrl_1.equals("")) {
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = imageParamName;
			uploadFile.filePath = productRate.imgUrl_1;
			iamgesPaths.add(uploadFile);
		}
		if (productRate.imgUrl_2 != null && !productRate.imgUrl_2.equals("")) {
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = imageParamName;
			uploadFile.filePath = productRate.imgUrl_2;
			iamgesPaths.add(uploadFile);
		}
		if (productRate.imgUrl_3 != null && !productRate.imgUrl_3.equals("")) {
			UploadFile uploadFile = new UploadFile();
			uploadFile.fileName = imageParamName;
			uploadFile.filePath = productRate.imgUrl_3;
			iamgesPaths.add(uploadFile);
		}

		Map postMap = getPostMap(productRate);
		UploadRunnable uploadRunnable = new UploadRunnable(context, DalratorConfSetting.CR_Rate_Product,
				iamgesPaths, postMap);
		uploadRunnable.hideDialog(false);
		BaseTask.ResponseListener responseListener = new  BaseTask.ResponseListener(){
			@Override
			public void onSuccess(String responseStr) {
				// Both callbacks increment hasSendCount, so the send button unlocks once every
				// posted upload has answered, whether it succeeded or not.
				boolean hasError = AyResponseTool.hasError(responseStr);
				hasSendCount++;
				// A response carrying an error counts as answered but keeps the row out of
				// sentRates, so the next send posts it again.
				if(!hasError){
					sentRates.add(productRate);
					if(sentRates.size()==rates.size()){
						AyDialog.showSimpleMsgOnlyOk(context, "评价成功", new AyDialog.AyDialogListener() {
							
							@Override
							public void afterClick() {
								// The screen closes only after the user confirms the success
								// dialog.
								ActivityHolder.finishCurrent();
							}
						});
					}
				}
			}

			@Override
			public void onFailed(String errorStr) {
				hasSendCount++;
			}
		};
		uploadRunnable.setResponseListener(responseListener);
		ThreadEngine.getTe().postRunnable(uploadRunnable);
	}
	
	/**
	 * Packs the rating into one JSON string under requestData. The single score fills both
	 * priceRating and qualityRating, and orderNumber and message are added only when present. On a
	 * JSONException the map still gets whatever fields were put before it.
	 */
	private Map getPostMap(ProductRate productRate) {
		Map dataMap = new HashMap();
		JSONObject jo = new JSONObject();
		try {
			jo.put("operation", "write");
			jo.put("id", 0);
			jo.put("appId", SpotLiveEngine.AppId);

			if(orderNumber!=null)
				jo.put("orderNumber", orderNumber);
			
			jo.put("priceRating", productRate.rateSocre);
			jo.put("qualityRating", productRate.rateSocre);
			// product must be non-null; each row gets it from an entry of the products list in
			// initProductRates.
			jo.put("product", productRate.product.getId());
			if (productRate.rateContent != null && productRate.rateContent.length() > 0) {
				jo.put("message", productRate.rateContent);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		dataMap.put("requestData", jo.toString());
		return dataMap;
	}

	/**
	 * Fails on an empty screen or at the first row without text, showing one toast; images are
	 * optional, and the score always has a value.
	 */
	final boolean checkInfo() {
		if (rates == null || rates.size() == 0) {
			return false;
		}
		for (ProductRate productRate : rates) {
			if (productRate.rateContent == null || productRate.rateContent.equals("")) {
				MousekeTools.showToast("请输入评价内容", context);
				return false;
			}
		}
		return true;
	}

	private void initMainLayout() {
		initProductRates();
		// init ListView
		BaseListView listView = new BaseListView(context);
		listView.setDividerHeight(0);
		listView.setFocusable(false);
		currentLayout.addView(listView, params);
		// The adapter holds the same rates list, so changes to a ProductRate show up after
		// notifyDataSetChanged.
		rateProductAdapter = new RateProductAdapter();
		rateProductAdapter.setChooseImgListener(chooseImgListener);
		rateProductAdapter.setList(rates);
		listView.setAdapter(rateProductAdapter);
	}

	/**
	 * The adapter calls this on an image slot tap. Row and slot are stored before the sheet opens
	 * because the image arrives later in a separate callback.
	 */
	RateProductAdapter.ChooseImgListener chooseImgListener = new RateProductAdapter.ChooseImgListener() {

		@Override
		public void choose(int itemPosition, int imgPosition) {
			action_current = action_takePhoto;
			RateProductsModule.this.itemPosition = itemPosition;
			RateProductsModule.this.imgPosition = imgPosition;
			showActionSheet();
		}
	};

	private void initProductRates() {
		// A null list leaves rates empty, and checkInfo then blocks sending.
		if(products!=null){
			for (Object object : products) {
				MerchantsProduct merchantsProduct = (MerchantsProduct) object;
				ProductRate productRate = new ProductRate();
				productRate.product = merchantsProduct;
				productRate.rateSocre = 5;
				rates.add(productRate);
			}
		}
	}

	/**
	 * context must be a FragmentActivity; the cast gives the fragment manager that the sheet
	 * needs.
	 */
	final void showActionSheet() {
		initCurrentStr();
		ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr).setCancelableOnTouchOutside(true)
				.setListener(RateProductsModule.this).show();
	}

	/**
	 * Only action_takePhoto sets the button labels; any other action leaves currentStr unchanged.
	 */
	private void initCurrentStr() {
		switch (action_current) {

		case action_takePhoto:
			currentStr = DalratorConfSetting.getPicture_Way;
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (action_current) {

		case action_takePhoto:
			// The index follows the order of the labels in getPicture_Way: 0 starts DalratorCamera
			// and 1 the system gallery picker, both for a result with request codes from
			// DazibaoModule.
			switch (index) {
			case 0:
				Intent takePhotoIntent = new Intent();
				takePhotoIntent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(takePhotoIntent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1:
				Intent selectFromImagesIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(selectFromImagesIntent,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void sendCropImageMessage(String result) {
		super.sendCropImageMessage(result);
		switch (action_current) {
		case action_takePhoto:
			ProductRate productRate = rates.get(itemPosition);
			switch (imgPosition) {
			case 1:
				productRate.imgUrl_1 = result;
				break;
			case 2:
				productRate.imgUrl_2 = result;
				break;
			case 3:
				productRate.imgUrl_3 = result;
				break;

			default:
				break;
			}
			if (rateProductAdapter != null) {
				rateProductAdapter.setList(rates);
				rateProductAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void sendInitImageMessage(String result) {
		super.sendInitImageMessage(result);
		switch (action_current) {
		case action_takePhoto:
			editImage(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the image under before_crop_image and starts CropImageActivity with the
	 * RESULT_CropImage request code.
	 */
	private void editImage(String img) {
		Intent editImageIntent = new Intent(context, CropImageActivity.class);
		editImageIntent.putExtra("before_crop_image", img);
		((FragmentActivity)context).startActivityForResult(editImageIntent, DazibaoModule.RESULT_CropImage);
	}

}
