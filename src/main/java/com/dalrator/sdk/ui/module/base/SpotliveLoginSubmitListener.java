/*
 * Click handler for the profile form of a SpotliveModule. It reads the owner's name fields, checks
 * the required ones, and builds a JSON profile that combines the edited fields with the stored
 * user info. It then posts that profile with UploadFilesAndMapTask to the user-edit URL and hands
 * the response to a SpotliveLoginSubmitResponseListener that receives this listener.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SpotliveLoginSubmitListener implements View.OnClickListener {
    /**
     * The module whose lastName, firstName, displayName, sex and context fields this handler
     * reads.
     */
    final SpotliveModule owner;

    SpotliveLoginSubmitListener(SpotliveModule module) {
        owner = module;
    }

    public void onClick(View v) {
        if (AvoidDoubleClick.clickAble()) {
            String lastNameStr = owner.lastName.getText().toString().trim();
            String firstNameStr = owner.firstName.getText().toString().trim();
            // Taps rejected by AvoidDoubleClick.clickAble() are dropped with no feedback.
            String nickNameStr = owner.displayName.getText().toString().trim();
            // Last name and display name are required; first name may be empty and is sent as "".
            if (lastNameStr.equals("") || nickNameStr.equals("")) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(owner.context, MousekeTools.getTextFromResId(owner.context, ResourceLookup.getResourceId("R.string._incomplete_information_")), 0).show();
                return;
            }
            // Stays null if building the JSON fails, and that null is what goes into requestData.
            Object object = null;
            Map map = new HashMap();
            try {
                // If the stored user string is not valid JSON, the next line throws and none of
                // the fields are built.
                JSONObject jsonObject = new JSONObject();
                // Fields this form does not edit are sent as the user has them.
                JSONObject user = new JSONObject(DalratorLoginAdapter.getUserInfoStr());
                // optString returns "" for a missing key, so stored fields that are absent are
                // sent as empty strings.
                jsonObject.put("birthDay", user.optString("birthDay"));
                jsonObject.put("birthMonth", user.optString("birthMonth"));
                jsonObject.put("birthYear", user.optString("birthYear"));
                jsonObject.put("contactPhone", user.optString("contactPhone"));
                jsonObject.put("email", user.optString("email"));
                jsonObject.put("firstName", firstNameStr);
                // The owner's getSexStr turns the shown sex label back into the stored gender
                // value.
                jsonObject.put("gender", owner.getSexStr(owner.sex.getText().toString().trim()));
                jsonObject.put("lastName", lastNameStr);
                jsonObject.put("organization", user.optString("organization"));
                jsonObject.put("street", user.optString("street"));
                // The display name field is sent as the username.
                jsonObject.put("username", nickNameStr);
                object = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("requestData", object);
            // The body is one map entry, requestData, holding the whole profile as a JSON string.
            UploadFilesAndMapTask task = new UploadFilesAndMapTask(owner.context, null, map);
            // The URL must be set before execute starts the task.
            task.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
            task.setResponseListener(new SpotliveLoginSubmitResponseListener(this));
            // The empty varargs pass nothing; the task gets its inputs from the constructor and
            // the setters.
            task.execute(new String[0]);
        }
    }
}
