/*
 * Singleton that fetches server state (host plus country, region and area codes) from two
 * host-lookup URLs and caches it in the "gethost" SharedPreferences. sendGetHostRequest is
 * throttled by a three-minute window since the last save, and each response goes to
 * saveStatesJson, which sets currentStates, points the interfaces at the new host, stores the JSON
 * when the host changes and writes the app language. startDalratorTimer repeats the request on
 * that period. A second group of methods stores a switch-state JSON with result, appKey and
 * message fields, which showSwitchDialog uses to offer re-initialising with another key. Most
 * methods create preferences lazily; saveStatesJson and clearDateAfterLogout rely on an earlier
 * call having done so.
 */
package com.dalrator.sdk.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.main.ServerStates;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Get_Host;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.AyRunnable;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEngine {
    private static final String TAG = ServiceEngine.class.getSimpleName();

    private TimerTask dalratorTask;
    private static ServiceEngine sharedInstance;
    public ServerStates currentStates;
    private static final String getHostTaskSharedPreferences_name = "gethost";
    private static final String statesFromServerKey = "ay_state_from_server";
    private static final String hostSaveTimeKey = "last_save_time";
    /**
     * 180,000 ms: both the minimum gap between host saves and the timer period.
     */
    private static final int betweenTime = 3 * 60 * 1000;
    private static final int scheduleTime = 30 * 1000;
    private SharedPreferences preferences;
    private static final String inChina = "CN";
    private Timer dalratorTimer;
    private static String switchStatesKey = "switchStatesKey";
    private static String needSwitchOrNot = "needSwitchOrNot";
    private static final String needSwitch = "01";
    private static final String notNeedSwitch = "00";
    /**
     * Sticky flag: hasUpdated sets it, and only revertUpdate clears it again.
     */
    boolean hasUpdate = false;

    /**
     * The device id sent as the Aydevkey header and as the login mac.
     */
    public static String getPhoneMac() {
        return Settings.Secure.getString(SpotLiveEngine.instance.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static ServiceEngine getSE() {
        if (null == sharedInstance) {
            sharedInstance = new ServiceEngine();
        }
        return sharedInstance;
    }

    private ServiceEngine() {
    }

    /**
     * Sends only when at least betweenTime has passed since the stored save time; with a last save
     * at 1,000,000 ms, a call at 1,150,000 gives -30,000 and sends nothing, while one at 1,180,000
     * sends both requests. A stored time of 0 always passes. Both responses go to saveStatesJson,
     * and since the first one to save writes a new time, the second then only refreshes
     * currentStates and the language. The listener is never called here.
     */
    public void sendGetHostRequest(final Context context, HostListener listener) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        Long lastSaveTime = preferences.getLong(hostSaveTimeKey, 0);
        Long currentTime = System.currentTimeMillis();
        if (currentTime - lastSaveTime - betweenTime >= 0) {
            // The app name is URL-decoded from a string resource and appended as the t query
            // parameter of both requests.
            String appName = decoder(MousekeTools.getTextFromResId(context,
                    ResourceLookup.getIdentifier("R.string.zhongguochihuo_app_name")));
            HttpPost httpPost = new HttpPost(AppConstants.getHostUrl_1 + "?t=" + appName);
            new Req_Get_Host().processHttpParams(httpPost, null);

            AyRunnable runnable = new AyRunnable(context, httpPost);
            runnable.setResponseListener(new BaseTask.ResponseListener() {

                public void onSuccess(String json) {
                    if (json != null && !"".equals(json)) {
                        saveStatesJson(context, ServerStates.parse(json).getHost(), json);
                    }
                }

                public void onFailed(String errorMsg) {
                }
            });
            ThreadEngine.getTe().postRunnable(runnable);
            HttpPost httpPost1 = new HttpPost(AppConstants.getHostUrl_2 + "?t=" + appName);
            new Req_Get_Host().processHttpParams(httpPost1, null);

            AyRunnable runnable2 = new AyRunnable(context, httpPost1);
            runnable2.setResponseListener(new BaseTask.ResponseListener() {

                public void onSuccess(String json) {
                    if (json != null && !"".equals(json)) {
                        saveStatesJson(context, ServerStates.parse(json).getHost(), json);
                    }
                }

                public void onFailed(String errorMsg) {
                }
            });
            ThreadEngine.getTe().postRunnable(runnable2);
        }
    }

    private String decoder(String oldStr) {
        String decode = null;
        try {
            decode = URLDecoder.decode(oldStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }

    final void saveStatesJson(Context context, String host, String result) {
        // currentStates and the language are refreshed on every response; the host work below runs
        // only for a non-empty host and when the window has passed again, which stops the second
        // of the paired responses from switching the host a second time.
        ServerStates newStates = ServerStates.parse(result);
        initCurrentStatesValue(newStates);
        AyLog.d(TAG, "host = " + host);
        if (host != null && !"".equals(host)) {
            Long lastSaveTime = preferences.getLong(hostSaveTimeKey, 0l);
            Long currentTime = System.currentTimeMillis();
            if (currentTime - lastSaveTime >= betweenTime) {
                MousekeTools.initInterfaceWithNewHost(context, host);
                String backupJson = preferences.getString(statesFromServerKey, "");
                ServerStates old = ServerStates.parse(backupJson);
                String hostOld = old.getHost();
                AyLog.d(TAG, "hostOld = " + hostOld);
                if (null == hostOld || !hostOld.equals(host)) {
                    AyLog.d(TAG, "result 存入数据库 ");
                    // The state JSON is stored only when the host differs from the stored one, but
                    // the save time below is written in either case.
                    preferences.edit().putString(statesFromServerKey, result).commit();
                }
                String oldKey = old.getCountryCode();
                if (null != oldKey) {
                    // compare the stored states with the new ones
                    StringBuffer oldString = new StringBuffer();
                    oldString.append(oldKey).append(old.getRegionCode()).append(old.getAreaCode());
                    StringBuffer currentString = new StringBuffer();
                    currentString.append(newStates.getCountryCode()).append(newStates.getRegionCode())
                            .append(newStates.getAreaCode());
                    AyLog.d(TAG, "old.toString().trim() -- > " + oldString.toString().trim());
                    AyLog.d(TAG, "current.toString().trim() -- > " + currentString.toString().trim());
                    if (!oldString.toString().trim().equals(currentString.toString().trim())) {
                    }
                }
                preferences.edit().putLong(hostSaveTimeKey, currentTime).commit();
            }
        }
        String lang;
        // check is in china or not
        if (newStates.getCountryCode().equals(inChina)) {
            lang = "zh";
            DalratorConfSetting.map_state = 0;
        } else {
            lang = "en";
            DalratorConfSetting.map_state = 1;
        }
        if (null == SpotLiveEngine.userInfo) {
            SpotLiveEngine.userInfo = context.getSharedPreferences("next_ui", Context.MODE_PRIVATE);
        }
        SpotLiveEngine.userInfo.edit().putString(DalratorConfSetting.appLang, lang).commit();

    }

    /**
     * Reads appKey from the stored switch JSON; when nothing is stored, the JSON does not parse or
     * the key is missing, the catch branch returns a fixed fallback string.
     */
    public String getSwitchStatesFromSharedP(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        String switchStatesStr = preferences.getString(switchStatesKey, "");
        String appKey;
        try {
            JSONObject jsonObject = new JSONObject(switchStatesStr);
            appKey = jsonObject.getString("appKey");
        } catch (JSONException e) {
            appKey = "APP_KEY_PLACEHOLDER";
            e.printStackTrace();
        }

        return appKey;
    }

    private String getSwitchMessage(Context context) {
        // Returns the stored switch message, or "" when it is missing or does not parse.
        String msg = "";
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        String switchStatesStr = preferences.getString(switchStatesKey, "");
        try {
            JSONObject jsonObject = new JSONObject(switchStatesStr);
            msg = jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Stores the raw JSON, then derives the needSwitchOrNot flag from its "result" field, falling
     * back to "00" when that field is missing or the text does not parse.
     */
    public void saveSwitchStates2SharedP(Context context, String jsonStr) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        preferences.edit().putString(switchStatesKey, jsonStr).commit();
        String state = getSwitchStatesStr(jsonStr);
        preferences.edit().putString(needSwitchOrNot, state).commit();
    }

    private String getSwitchStatesStr(String jsonStr) {
        String result = notNeedSwitch;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the dialog only when the stored flag is "01" and the stored appKey differs from
     * SpotLiveEngine.SecretKey; OK re-initialises through MousekeTools.initMK with that key, and
     * cancel does nothing. The flag is left as it is here; updateSwitchStatesToNoSwitch resets it.
     */
    public void showSwitchDialog(final Context context) {
        if (getSwitchOrNot(context)) {
            final String switchKey = getSwitchStatesFromSharedP(context);
            if (!switchKey.equals(SpotLiveEngine.SecretKey)) {
                AyDialog dialog = new AyDialog(context);
                dialog.setListener(new AyDialog.DialogListener() {

                    public void onOK(String s) {
                    }

                    public void onOK() {
                        MousekeTools.initMK(switchKey, context, false);
                    }

                    public void onCancel() {
                    }
                });

                String msg = getSwitchMessage(context);
                dialog.show(null, msg);
            }
        }
    }

    public void updateSwitchStatesToNoSwitch(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        preferences.edit().putString(needSwitchOrNot, notNeedSwitch).commit();
    }

    /**
     * True only for the exact stored value "01"; a missing entry reads as "" and gives false.
     */
    private boolean getSwitchOrNot(Context context) {
        boolean hasOwnDeveloperKey = false;
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        String switchState = preferences.getString(needSwitchOrNot, "");
        if (switchState.equals(needSwitch))
            hasOwnDeveloperKey = true;
        return hasOwnDeveloperKey;
    }

    private void initCurrentStatesValue(ServerStates newStates) {
        this.currentStates = newStates;
    }

    /**
     * When true, timer ticks return without sending a request.
     */
    private boolean end = false;

    private void setEndTag(boolean endTag) {
        this.end = endTag;
    }

    /**
     * Cancels only when both timer and task exist; a cancelled java.util.Timer cannot schedule
     * again, so both are nulled for startDalratorTimer to recreate.
     */
    public void stopDalratorTimer() {
        if (dalratorTimer != null && dalratorTask != null) {
            dalratorTimer.cancel();
            dalratorTask.cancel();
            dalratorTimer = null;
            dalratorTask = null;
        }
    }

    /**
     * Stops any running schedule first so repeated calls leave only one; the first tick comes
     * after 15 s, then one every betweenTime. Each tick still passes the throttle in
     * sendGetHostRequest and hands it a listener that does nothing.
     */
    public void startDalratorTimer(final Context context) {
        stopDalratorTimer();

        if (dalratorTimer == null) {
            dalratorTimer = new Timer();
        }

        if (dalratorTask == null) {
            dalratorTask = new TimerTask() {

                @Override
                public void run() {
                    if (end) {
                        return;
                    }
                    sendGetHostRequest(context, new HostListener() {

                        public void onOtherSuccess() {
                        }

                        public void onFailed() {
                        }

                        public void onChinaSuccess() {
                        }
                    });

                }
            };
        }

        dalratorTimer.schedule(dalratorTask, 15000L, betweenTime);
    }

    /**
     * Clearing the state and save time makes the next sendGetHostRequest fetch at once;
     * preferences must already have been created by an earlier call.
     */
    public void clearDateAfterLogout() {
        preferences.edit().putString(statesFromServerKey, "").commit();
        preferences.edit().putLong(hostSaveTimeKey, 0).commit();
    }

    /**
     * True when the last save lies within betweenTime; once set it stays true on later calls, even
     * after the window has passed, until revertUpdate runs.
     */
    public boolean hasUpdated(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        Long lastSaveTime = preferences.getLong(hostSaveTimeKey, 0);
        Long currentTime = System.currentTimeMillis();
        long timeLeave = currentTime - lastSaveTime;
        if (timeLeave < betweenTime) {
            hasUpdate = true;
        }
        return hasUpdate;
    }

    /**
     * A save time of 0 makes the next throttle check in sendGetHostRequest pass immediately.
     */
    public void resetUpdateTime(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences(getHostTaskSharedPreferences_name, Context.MODE_PRIVATE);
        preferences.edit().putLong(hostSaveTimeKey, 0).commit();
    }

    public void revertUpdate() {
        hasUpdate = false;
    }

    /**
     * Same as sendGetHostRequest; the listener is passed on but that method does not call it.
     */
    public void initBestHost(final Context context, final HostListener listener) {
        sendGetHostRequest(context, listener);
    }

    public static interface HostListener {
        public void onOtherSuccess();

        public void onChinaSuccess();

        public void onFailed();
    }

}
