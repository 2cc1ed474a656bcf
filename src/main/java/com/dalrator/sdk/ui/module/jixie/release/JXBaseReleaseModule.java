/*
 * Publishes a machinery listing for renting, selling or requesting, with subclasses supplying the
 * layout and listing fields. On start it decides whether the shared static editProduct still
 * applies, loads the user's booth (merchant) from a preference cache and then the server, creating
 * a booth if none comes back, builds the subclass layout and asks for a single location fix. On
 * submit it posts the product, built from common defaults plus subclass registry and fields, and
 * in edit mode it may also upload a first-image change. A counter joins those two replies before
 * the success dialog closes the current activity. The booth list JSON is cached under one
 * preference key that is shared by the save, read and clear methods.
 */
package com.dalrator.sdk.ui.module.jixie.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsPricing;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.jixie.JXT;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.map.tools.MapLocationManager;
import com.dalrator.sdk.ui.module.miaomu.MMChooseImgAdapter;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseSingleBottomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租、售、求
 * 
 */
public abstract class JXBaseReleaseModule extends SpotliveModule {
	/**
	 * Booth that listings are published under. It stays null until it is read from the cache,
	 * parsed from the server list, or created by releaseBooth, and submit refuses to post while it
	 * is null.
	 */
	protected Merchants currentMerchants;
	/**
	 * Built lazily by getBoothPostMap and reused on later calls. releaseBooth's success handler
	 * also writes the new id into it.
	 */
	JSONObject boothJson;

	protected MMChooseImgAdapter imageAdapter;

	/**
	 * Maximum number of images. It is shown in the upload title and passed to the adapter as its
	 * limit.
	 */
	protected int IMG_count = 4;
	protected DalratorGridView dalratorGridView;
	protected TextView imgTitle, imgCount;

	protected String[] currentStr = new String[] { "拍照", "从相册中获取" };
	protected int space = 0;
	protected int gridViewPad = 0;

	public JXBaseReleaseModule(Context context) {
		super(context);
		// Gap between grid cells is one hundredth of the screen width, so a 1080 px wide screen
		// gives 10 px gaps.
		space = SpotliveTabBarRootActivity.getScreenWidth() / 100;
		// 10 dp converted to pixels and subtracted on both sides when the grid width is computed.
		gridViewPad = DensityUtil.dip2px(context, 10);
	}

	/**
	 * Caller-supplied code of the field a picker was opened for, stored by chooseDate and
	 * chooseSingleBottom; -1 until one of them runs.
	 */
	protected int action_current = -1;

	protected String[] sizeArray = new String[] { "大", "中", "小" };
	protected String[] danweiArray = new String[] { "元/月", "元/天", "元/小时" };
	protected String[] zhiweiArray = new String[] { "驾驶员", "操作手", "师傅", "学徒",
			"司机", "修理工", "指挥" };
	protected String[] pinpaiArray = new String[] { "阿特拉斯", "现代京城", "神钢", "斗山",
			"福田雷沃", "广西开元", "柳工", "詹阳动力", "卡特彼勒", "力士德", "利勃海尔", "日立", "三一",
			"卡特重工", "山东临工", "山河智能", "山重建机", "彭浦机器厂", "沃尔沃", "厦工机械", "现代江苏",
			"小松中国", "洋马", "玉柴", "中联重科", "住友建机", "久保田", "约翰迪尔", "徐工" };
	/**
	 * Parallel to jixingImageArray: index i in each refers to the same machine type, and both hold
	 * seven entries.
	 */
	public static String[] jixingArray = new String[] { "挖掘机", "轮式挖掘机", "装载机",
			"混泥土机械", "起重机", "平地机", "桩工机械" };
	public static String[] jixingImageArray = new String[] { "R.drawable.jx_wjj",
			"R.drawable.jx_lswjj", "R.drawable.jx_zzj", "R.drawable.jx_hntjx",
			"R.drawable.jx_qzj", "R.drawable.jx_pdj", "R.drawable.jx_zgjx" };

	/**
	 * Called by setAndStart after the booth is loaded and before the location request starts.
	 */
	protected abstract void initMainLayout();

	/**
	 * Filled asynchronously by getCityInfo and left at these defaults until a fix arrives.
	 * getPostMap reads only city and province from here; its coordinates come from the engine's
	 * last known location.
	 */
	double lat = 0d;
	double lon = 0d;
	String city = "";
	String province = "";
	String district = "";
	/**
	 * Creates a new location manager on every call and asks for a single fix. A failed fix leaves
	 * the previous values unchanged.
	 */
	private void getCityInfo() {
		locationManager = new MapLocationManager(context);
		locationManager
				.startAndRunOneTime(new MapLocationManager.PositioningListener() {

					@Override
					public void onPositionSuccess(AMapLocation location) {
						// A null location also leaves every field as it was.
						if (location != null) {
							city = location.getCity();
							province = location.getProvince();
							lat = location.getLatitude();
							lon = location.getLongitude();
							district = location.getDistrict();
						}

					}

					@Override
					public void onPositionFailed() {

					}
				});
	}

	/**
	 * True only when both the transaction id and the parent id equal HomePageId; a difference of
	 * zero means the long values are equal. A null transaction counts as not editing.
	 */
	private boolean isEditProduct(AyTransaction mTransaction) {
		return mTransaction != null
				&& mTransaction.getTransactionId().longValue()
						- DalratorConfSetting.HomePageId.longValue() == 0
				&& mTransaction.getParentId().longValue()
						- DalratorConfSetting.HomePageId.longValue() == 0;
	}

	@Override
	public void setAndStart(AyTransaction mTransaction) {
		super.setAndStart(mTransaction);
		// editProduct is static and shared by every instance, so it is cleared here for any start
		// that is not an edit.
		if (!isEditProduct(mTransaction)) {
			editProduct = null;
		}
		// The booth is loaded only for a logged-in user; otherwise loginSuccess loads it after
		// login.
		if (DalratorLoginAdapter.hasLogin()) {
			initMyBooth();
		}
		initMainLayout();
		getCityInfo();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Runs on every resume, so the login UI follows a login or logout that happened while the
		// screen was away.
		if (DalratorLoginAdapter.hasLogin()) {
			hideLoginUi();
			initLoginUserInfo();
		} else {
			showLoginUi();
		}
	}

	protected void initUploadImgLayout(View parent) {
		dalratorGridView = (DalratorGridView) findViewById(parent,
				ResourceLookup.getResId("R.id.upload_img_part_imgs"));
		imgTitle = (TextView) findViewById(parent,
				ResourceLookup.getResId("R.id.upload_img_part_title"));
		imgCount = (TextView) findViewById(parent,
				ResourceLookup.getResId("R.id.upload_img_part_count"));

		imgTitle.setText("设备图片");
		// With IMG_count 4 the count reads "(最多4张)".
		imgCount.setText("(最多" + IMG_count + "张)");

	}

	/**
	 * Needs initUploadImgLayout to have run first so dalratorGridView is set. In edit mode the
	 * existing product images fill the grid.
	 */
	protected void setGridViewFunction(AdapterView.OnItemClickListener onItemClickListener) {
		dalratorGridView.requestDisallowInterceptTouchEvent(false);
		dalratorGridView.setVerticalSpacing(space);
		dalratorGridView.setHorizontalSpacing(space);
		dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Usable width is the screen width minus the padding on both sides, e.g. 1080 − 2 × 30 =
		// 1020 px at density 3.
		int totalWidth = SpotliveTabBarRootActivity.getScreenWidth()
				- gridViewPad * 2;
		imageAdapter = new MMChooseImgAdapter(context, space, totalWidth);
		imageAdapter.setColumn(4, totalWidth);
		// The adapter is given the module's imagesUrl list, which releaseProduct and
		// modifyMerchantsPicture later read for upload.
		imageAdapter.setImageUrls(imagesUrl);
		imageAdapter.setMaxCount(IMG_count);
		dalratorGridView.setAdapter(imageAdapter);

		dalratorGridView.setOnItemClickListener(onItemClickListener);
		// In edit mode the images already stored on the product are placed in the grid.
		if (editProduct != null) {
			List imgs = editProduct.getProductImgs();
			imageAdapter.setImageList(imgs);
			imageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void loginSuccess() {
		initLoginUserInfo();
		initMyBooth();
	}

	/**
	 * A cached booth is used at once but still refreshed from the server without a progress
	 * dialog; without a cached booth the dialog is shown.
	 */
	private void initMyBooth() {
		currentMerchants = getBoothInfo(context);
		if (currentMerchants == null) {
			getAllBooth(false);
		} else {
			getAllBooth(true);
		}
	}

	private void getAllBooth(boolean isHideDialog) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
		task.hideDialog(isHideDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// The raw reply is cached before it is parsed, so even a reply that does not parse
				// replaces the stored booth list.
				saveBoothInfo(context, result);
				try {
					JSONArray array = new JSONArray(result);
					// Only the first array element is used, and its "object" value is itself a
					// JSON string that is parsed again.
					if (array.length() > 0) {
						JSONObject object = array.optJSONObject(0);
						if (object.has("object")) {
							JSONObject jsonObject = new JSONObject(
									object.getString("object"));
							currentMerchants = Merchants
									.getMerchants(jsonObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// currentMerchants is not cleared first, so a booth taken from the cache survives
				// an empty reply and no new booth is created. Only when no booth is known at all
				// does releaseBooth run.
				if (currentMerchants == null) {
					releaseBooth();
				}

			}

			@Override
			public void onFailed(String failMsg) {

			}

		});
		task.executeFirst(taskTag);
	}

	protected void submit() {
		if (currentMerchants == null) {
			// 没有商家
			AyDialog.showSimpleMsgOnlyOk(context, "没有商家信息");
			return;
		}

		String productId = null;
		if (editProduct != null) {
			productId = editProduct.getId() + "";
		}
		// 发布商品
		releaseProduct(productId);

	}

	/**
	 * Posts the booth map with no files. Only a reply with err 0 sets the booth; any other err
	 * value is ignored without a message.
	 */
	final void releaseBooth() {
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null,
				getBoothPostMap());
		task.setTag(taskTag);
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_Booth);
		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("err")) {
						int err = object.getInt("err");
						if (err == 0) {
							long id = object.getLong("id");
							// Stores the new booth id in the reused boothJson, so a later
							// getBoothPostMap posts it with this id, and the listings go to it.
							boothJson.put("id", id);
							currentMerchants = Merchants.getMerchants(boothJson);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String failMsg) {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");

			}

		});
		task.executeFirst();
	}

	private void releaseProduct(String productId) {
		// The counter is reset before modifyMerchantsPicture, which may raise it to 1 before this
		// method returns when no picture upload is needed.
		count_ReleaseProduct_Add_ModifyPic = 0;
		List bitmapPaths = null;
		modifyMerchantsPicture();
		// Images travel by exactly one route. They are attached to the product post for a new
		// product or for an edited product without a first image; otherwise modifyMerchantsPicture
		// uploads them.
		if (editProduct != null) {
			if (editProduct.getFirstImg() == null) {
				bitmapPaths = UploadFile.getUploadFiles(imagesUrl);
			}
		} else {
			bitmapPaths = UploadFile.getUploadFiles(imagesUrl);
		}

		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
				bitmapPaths, getPostMap(productId));
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
		task.setTag(taskTag);

		task.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Counted only when the reply parses with err 0, so a rejected product never
				// completes the pair.
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("err")) {
						int err = object.getInt("err");
						if (err == 0) {
							count_ReleaseProduct_Add_ModifyPic++;
							// The returned productHandler is copied into editProduct. The returned
							// image list replaces the product's images only when it is not empty.
							if (object.has("productHandler")) {
								JSONObject object2 = new JSONObject(object
										.getString("productHandler"));
								if (editProduct != null) {
									MerchantsProduct.clone2Product(object2,
											editProduct);
									if (object.has("images")) {
										List images = MerchantsImage
												.getMerchantsImages(object
														.getString("images"));
										if (images.size() > 0) {
											editProduct.setProductImgs(images);
										}
									}
									editProduct.beEditByManager = true;
								}
							}

							// Same completion check as in modifyMerchantsPicture; whichever reply
							// arrives second sees 2 and shows the dialog.
							if (count_ReleaseProduct_Add_ModifyPic == 2) {
								syncEditProduct();
								// Completion time is stored in whole seconds in a static field of
								// another module.
								LazyBossReleaseProductModule.modifySuccessTime = System.currentTimeMillis() / 1000;
								AyDialog.showSimpleMsgOnlyOk(context,
										getReleaseSuccessMsg(),
										new AyDialog.AyDialogListener() {

											@Override
											public void afterClick() {
												ActivityHolder.finishCurrent();

											}
										});
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String failMsg) {
				AyDialog.showSimpleMsgOnlyOk(context, "提交失败");

			}

		});
		task.execute();
	}

	final String getReleaseSuccessMsg() {
		String succeedMessage = "发布成功";
		return succeedMessage;
	}

	/**
	 * Public name constants for the listing categories and keywords.
	 */
	public static final String JX_FixKeyWords = "手机发布";
	public static final String JX_product_KeyWords = "租售";
	public static final String cateName_chuzu = "出租";
	public static final String cateName_qiuzu = "求租";
	public static final String cateName_chushou = "出售";
	public static final String cateName_qiushou = "求售";
	public static final String cateName_qiuzhi = "求职";

	/**
	 * Defaults go in first, then edit-mode overrides, location and registry. mergeProduct runs
	 * last, so a subclass can replace any key set earlier, because JSONObject.put overwrites an
	 * existing key.
	 */
	private Map getPostMap(String pid) {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty pid is left out, so the post creates a product instead of modifying
			// one.
			if (pid != null && !pid.equals("")) {
				jsonObject.put("pid", pid);

			}

			jsonObject.put("name", "");
			jsonObject.put("quantity", 1);
			long time = System.currentTimeMillis();
			// startDate is in seconds, e.g. 1700000000123 ms becomes 1700000000.
			jsonObject.put("startDate", time / 1000);
			jsonObject.put("quantityUnit", "");
			jsonObject.put("brand", "");
			jsonObject.put("price", "");

			double weight = 0;
			double shipping = 0;
			double minPrice = 0;
			double maxPrice = 0;
			String description = "description";

			String eDelivery = "no";
			int priority = MousekeTools.getCustomPriority();
			String sku = "";
			if (editProduct != null) {
				weight = editProduct.getWeight();
				shipping = editProduct.getShippingPrice();
				MerchantsPricing pricing = editProduct.getPricing();
				if (pricing != null) {
					minPrice = pricing.minimumPrice;
					maxPrice = pricing.maximumPrice;
				}
				String desc = editProduct.getDescription();
				if (desc != null && !desc.equals("")) {
					description = desc;
				}
				// A stored eDelivery of 1 maps to "no"; any other value maps to "yes".
				eDelivery = editProduct.geteDelivery() - 1 == 0 ? "no" : "yes";
				priority = editProduct.getPriority();
				sku = editProduct.getSku();

			}
			jsonObject.put("sku", sku);
			jsonObject.put("priority", priority);
			jsonObject.put("eDelivery", eDelivery);
			jsonObject.put("endDate", "");
			jsonObject.put("description", description);
			
			jsonObject.put("weight", weight);
			jsonObject.put("shipping", shipping);

			jsonObject.put("minPrice", minPrice);
			jsonObject.put("maxPrice", maxPrice);

			jsonObject.put("metaDescription", "");

			// Coordinates come from the engine's last known location, not from the fix taken by
			// getCityInfo.
			GpsLocation gpsLocation = SpotLiveEngine.instance
					.readLastKnownLocation();
			jsonObject.put("latitude", gpsLocation.getLatitude());
			jsonObject.put("longitude", gpsLocation.getLongitude());
			jsonObject.put("fromChinaMap", "no");
			// The literal placeholders "city" and "region" are sent while the fix has not supplied
			// a value.
			jsonObject.put(
					"city",
					city == null || city.equals("") ? "city"
							: city);
			jsonObject.put(
					"region",
					province == null || province.equals("") ? "region"
							: province);
			jsonObject.put("country", "China");

			jsonObject.put("metaKeywords", "");

			jsonObject.put("shortDescription", "描述");

			JSONObject registry = mergeRegistry();
			jsonObject.put("registry", registry);

			mergeProduct(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the keys added before it are still sent.
		map.put("requestData", jsonObject.toString());
		return map;
	}

	protected abstract JSONObject mergeRegistry();

	protected abstract void mergeProduct(JSONObject jsonObject);

	/**
	 * Builds the registry object: the discardForgotten flag plus one ordered
	 * property per attribute in the list.
	 * 
	 * @param list
	 * @return
	 */
	protected JSONObject getRegistryObj(List list) {
		JSONObject registry = new JSONObject();
		try {
			registry.put("discardForgotten", 1);
			JSONObject p = new JSONObject();
			// sortOrder is 1-based in list order, so [a, b] gives a: {sortOrder 1} and b:
			// {sortOrder 2}. If two attributes share a key, the later one replaces the earlier.
			for (int i = 0, size = list.size(); i < size; i++) {
				// Every list element must be a ReleaseOtherAttr, or the cast throws.
				ReleaseOtherAttr attr = (ReleaseOtherAttr) list.get(i);
				JSONObject obj = new JSONObject();
				obj.put("sortOrder", i + 1);
				obj.put("value", attr.value);
				p.put(attr.key, obj);
			}

			registry.put("properties", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return registry;
	}

	private Map getBoothPostMap() {
		Map map = new HashMap();
		if (boothJson == null) {
			boothJson = new JSONObject();
		}
		try {
			String label = "label";
			int priotiry = MousekeTools.getCustomPriority();
			if (currentMerchants != null) {
				label = currentMerchants.getLable();
				// An empty label is replaced by the literal "label" before it is sent.
				if (label.equals("")) {
					label = "label";
				}
				priotiry = currentMerchants.getPriority();
			}
			boothJson.put("priority", priotiry);
			boothJson.put("city", "");
			boothJson.put("lastname", "");
			boothJson.put("contactTelephone", "");
			boothJson.put("label", label);
			boothJson.put("province", "");
			boothJson.put("description", "");

			GpsLocation location = SpotLiveEngine.instance
					.readLastKnownLocation();
			boothJson.put("longitude", location.getLongitude());
			boothJson.put("latitude", location.getLatitude());
			boothJson.put("firstname", "");
			// The id is sent only when a booth is known. On a repeat call boothJson still holds
			// any id put earlier, including the one written by releaseBooth.
			if (currentMerchants != null) {
				boothJson.put("id", currentMerchants.getId());
			}

			String phoneNumber = "";
			if (loginUserInfo != null) {
				phoneNumber = loginUserInfo.getPhone();
			}
			// The booth name is the logged-in user's phone number, or empty when no user info is
			// loaded.
			boothJson.put("name", phoneNumber);
			boothJson.put("streetAddress", "");
			boothJson.put("streetAddress2", "安卓3.5.0");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonString = boothJson.toString();
		AyLog.d("AuditTask", "提交的json-->" + jsonString);
		map.put("requestData", jsonString);
		return map;
	}

	/**
	 * The first existing image is targeted by its id as sid, with sortOrder 0 and the product's
	 * name.
	 */
	private Map getModifyPicPostMap(MerchantsImage firstImg) {
		Map maps = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sid", firstImg.id);
			jsonObject.put("name", editProduct.getName());
			jsonObject.put("sortOrder", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		maps.put("requestData", jsonObject.toString());

		return maps;
	}

	/**
	 * Completion counter for one submit, reset to 0 by releaseProduct. The picture step adds 1,
	 * either at once when skipped or when its upload succeeds, and an accepted product adds 1. Only
	 * the call that brings it to exactly 2 shows the final dialog, so the two uploads may finish
	 * in either order.
	 */
	int count_ReleaseProduct_Add_ModifyPic = 0;

	private void modifyMerchantsPicture() {

		// With no images or no product being edited there is nothing to replace, so the step is
		// counted as done at once.
		if (imagesUrl.size() == 0 || editProduct == null) {
			count_ReleaseProduct_Add_ModifyPic++;
			return;
		}
		MerchantsImage firstImg = editProduct.getFirstImg();
		// A product without a first image sends its pictures with the product post instead, so
		// this step is also counted as done.
		if (firstImg == null) {
			count_ReleaseProduct_Add_ModifyPic++;
			return;
		}
		UploadFilesAndMapTask uploadTask = new UploadFilesAndMapTask(context,
				UploadFile.getUploadFiles(imagesUrl), getModifyPicPostMap(firstImg));
		uploadTask.setTag(taskTag);
		uploadTask.setCurrentUrl(DalratorConfSetting.CR_Modify_Booth_Pic);

		uploadTask.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				count_ReleaseProduct_Add_ModifyPic++;
				if (count_ReleaseProduct_Add_ModifyPic == 2) {
					syncEditProduct();
					LazyBossReleaseProductModule.modifySuccessTime = System.currentTimeMillis() / 1000;
					AyDialog.showSimpleMsgOnlyOk(context,
							getReleaseSuccessMsg(), new AyDialog.AyDialogListener() {

								@Override
								public void afterClick() {
									ActivityHolder.finishCurrent();

								}
							});
				}

			}

			@Override
			public void onFailed(String failMsg) {
				// A failure does not count as a finished step, so the pair never reaches 2 and
				// the failure message is shown in place of the success one.
				AyDialog.showSimpleMsgOnlyOk(context, "修改失败");

			}
		});
		// Unlike the product post, this upload is started with executeFirst.
		uploadTask.executeFirst();

	}

	/**
	 * Writes an empty string rather than removing the key. getBoothInfo then fails to parse it as
	 * an array and returns null.
	 */
	public static void clearLazyBossBoothsInfo(Context context) {
		PreferenceUtil.init(context);
		PreferenceUtil
				.commitString("jixie_merchants_info_all", "");
	}

	/**
	 * Returns the booth from the first cached array element's "object" string. A missing key
	 * defaults to "", whose parse throws, is caught, and yields null.
	 */
	private Merchants getBoothInfo(Context context) {
		PreferenceUtil.init(context);
		String boothInfo = PreferenceUtil
				.getString("jixie_merchants_info_all", "");
		try {
			JSONArray array = new JSONArray(boothInfo);
			if (array.length() > 0) {
				JSONObject jsonObject = array.getJSONObject(0);
				if (jsonObject.has("object")) {
					return Merchants.getMerchants(new JSONObject(jsonObject
							.getString("object")));

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Static, so the product being edited is shared across every instance of this module and its
	 * subclasses.
	 */
	public static MerchantsProduct editProduct = null;
	protected List imagesUrl = new ArrayList();
	MapLocationManager locationManager;

	final void saveBoothInfo(Context context, String boothInfo) {
		PreferenceUtil.init(context);
		PreferenceUtil
				.commitString("jixie_merchants_info_all", boothInfo);
	}

	/**
	 * The current product is captured in a final local, so reassigning the static field during the
	 * 10-second delay does not change which product is synced.
	 */
	final void syncEditProduct() {
		if (editProduct != null) {
			final MerchantsProduct product = editProduct;
			CrashApplication.getInstance().postDelayed(new Runnable() {

				@Override
				public void run() {
					product.syncCurrentProduct(context);

				}
			}, 10000);

		}
	}

	/**
	 * The context must be an Activity because of the cast. The result comes back under
	 * DazibaoModule.RESULT_Date.
	 */
	protected void chooseDate(int action_current) {
		this.action_current = action_current;
		Intent intent = new Intent();
		intent.putExtra("choose_day", true);
		intent.setClass(context, ChooseDateActivity.class);
		((Activity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_Date);

	}

	/**
	 * The choices are passed to the picker as one JSON array string, e.g. ["大","中","小"].
	 */
	protected void chooseSingleBottom(int action_current, String[] array) {
		int len = array.length;
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < len; i++) {
			jsonArray.put(array[i]);
		}
		this.action_current = action_current;
		Intent intentSinglT = new Intent();
		intentSinglT.putExtra("date_from_parent", jsonArray.toString());
		intentSinglT.setClass(context, ChooseSingleBottomActivity.class);
		((Activity) context).startActivityForResult(intentSinglT,
				DazibaoModule.RESULT_Choose_Single_bottom);
	}
	
	/**
	 * Decodes the drawable for the machine type and writes it as a JPEG at quality 30. The file
	 * name is fixed, so each call overwrites the last file, and the path is returned even when
	 * writing failed.
	 */
	protected String save2Local(Context context, String jixing) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				JXT.getResIdByJixing(jixing));
		File f = new File("/sdcard/Images/");
		f.mkdirs();
		String filePath = "/sdcard/Images/" + "jx_upload" + ".jpg";
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flush and close are tried separately, so a failed flush still lets the stream close.
			if (fOut != null) {
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return filePath;

	}
}
