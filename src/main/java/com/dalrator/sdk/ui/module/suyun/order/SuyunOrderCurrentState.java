/*
 * Parses the checkStatus answer into one object in a single pass. The related user is handed to
 * UserInfo and the pictures to OrderImage. The stepTimes and historics arrays are read entry by
 * entry into lists of SuyunOrderStepTime and StepHistoric. Missing keys fall back to defaults
 * rather than stopping the parse.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.helpers.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a freight order stands, as CR_Order_allocation answers "checkStatus": the other party
 * (relatedUser: the driver for the shipper, the shipper for the driver), the device and carrier
 * ids, when it was assigned, its shipping status, the driver's last comment and pictures, and the
 * time of each shipment step.
 */
public class SuyunOrderCurrentState {
	public UserInfo suyunRelatedUser;
	public String deviceUser;
	public String supportUser;
	public String supportDate;
	public String shippingStatus;
	public String dropComment;
	public List<OrderImage> orderImages;
	public List<SuyunOrderStepTime> orderStepTimes = new ArrayList<SuyunOrderStepTime>();
	public List<StepHistoric> historics = new ArrayList<StepHistoric>();

	/**
	 * An answer that is not a JSON object gives a state with no steps and shipping status "".
	 */
	public static SuyunOrderCurrentState getSuyunOrderCurrentState(String json) {
		SuyunOrderCurrentState state = new SuyunOrderCurrentState();
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (Exception e) {
			object = new JSONObject();
		}
		JSONObject relatedUser = object.optJSONObject("relatedUser");
		if (relatedUser != null) {
			// The nested object is written back to text because UserInfo parses from a string.
			state.suyunRelatedUser = UserInfo.getUserInfo(relatedUser.toString());
		}
		state.deviceUser = object.optString("deviceUser");
		state.supportUser = object.optString("supportUser");
		// supportDate and dropComment are null when absent, unlike the other strings, which become
		// "".
		state.supportDate = object.optString("supportDate", null);
		state.shippingStatus = object.optString("shippingStatus");
		state.dropComment = object.optString("dropComment", null);
		state.orderImages = OrderImage.getOrderImages(object.optJSONArray("orderImages"));
		JSONArray steps = object.optJSONArray("stepTimes");
		// steps is null when stepTimes is missing or not an array; the loop then adds nothing and
		// orderStepTimes stays empty.
		for (int i = 0; steps != null && i < steps.length(); i++) {
			JSONObject step = steps.optJSONObject(i);
			SuyunOrderStepTime stepTime = new SuyunOrderStepTime();
			// Missing numbers read as 0, and a missing checkinDate reads as "".
			stepTime.shipmentStatus = step.optInt("shipmentStatus");
			stepTime.pathStep = step.optInt("pathStep");
			stepTime.checkinDate = step.optString("checkinDate");
			state.orderStepTimes.add(stepTime);
		}
		JSONArray historics = object.optJSONArray("historics");
		for (int i = 0; historics != null && i < historics.length(); i++) {
			JSONObject historic = historics.optJSONObject(i);
			StepHistoric stepHistoric = new StepHistoric();
			stepHistoric.pathStep = historic.optInt("pathStep");
			stepHistoric.imgs = OrderImage.getOrderImages(historic.optJSONArray("imgs"));
			state.historics.add(stepHistoric);
		}
		return state;
	}
}
