/*
 * Parses a content-check response from a JSON string into public fields. getCheckContent returns
 * null when the input is not JSON or a JSONException occurs. Otherwise each field is filled only
 * when its key is present, so a missing err stays 0 and a missing string stays null. The headers
 * value must itself be a JSON object string, whose keys and values are copied into a map.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

import com.dalrator.sdk.engine.MousekeTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckContentResult {

    public static final int err_12 = 12;
    public int              err;
    public String           gotoUrl;
    public String           kind;
    public String           msg;
    public String           videoUrl;
    public Map              headers;

    /**
     * Returns null for input that isn't JSON; a non-numeric err makes getInt throw, and that also
     * ends in null.
     */
    public static CheckContentResult getCheckContent(String json) {
        if (!MousekeTools.isJsonString(json)) {
            return null;
        }
        CheckContentResult checkContentResult = new CheckContentResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("err")) {
                checkContentResult.err = jsonObject.getInt("err");
            }
            if (jsonObject.has("gotoUrl")) {
                checkContentResult.gotoUrl = jsonObject.getString("gotoUrl");
            }
            if (jsonObject.has("kind")) {
                checkContentResult.kind = jsonObject.getString("kind");
            }
            if (jsonObject.has("msg")) {
                checkContentResult.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("videoUrl")) {
                checkContentResult.videoUrl = jsonObject.getString("videoUrl");
            }
            if (jsonObject.has("headers")) {
                String headers = jsonObject.getString("headers");
                // If headers isn't a JSON string, the result is returned early with every other
                // field already set and headers still null.
                if (!MousekeTools.isJsonString(headers)) {
                    return checkContentResult;
                }
                JSONObject jsonObject2 = new JSONObject(headers);
                Map headerFiels = new HashMap();
                Iterator keys = jsonObject2.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (jsonObject2.has(key)) {
                        // Each header value is read as a string, so the map holds only string
                        // values.
                        headerFiels.put(key, jsonObject2.getString(key));
                    }
                }
                checkContentResult.headers = headerFiels;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return checkContentResult;
    }

}
