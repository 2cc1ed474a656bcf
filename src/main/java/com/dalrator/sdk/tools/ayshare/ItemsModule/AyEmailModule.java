/*
 * Builds an email-share form inside the module's container and posts what the user typed to the
 * server as JSON. setAndStart must run first: it sets the title and calls initEmailLayout, which
 * inflates the layout, binds the fields by resource name and wires the send button. A click reads
 * the recipient, message, name and sender fields at that moment and passes them to sendMsg.
 * sendMsg has createEmail build the payload, then hands it to MousekeTools.saveJson and
 * sendToServer. No field is checked before sending.
 */
package com.dalrator.sdk.tools.ayshare.ItemsModule;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AyEmailModule extends SpotliveModule
{

    LinearLayout emailLayout;
    EditText shoujianren, myName, myEmail, shareInfo, msg;
    AyButton send;

    public AyEmailModule(Context context)
    {
        super(context);
    }

    private void initEmailLayout()
    {
        // Layout and view ids are looked up by plain string names, so the compiler does not check
        // them against the resources.
        emailLayout = (LinearLayout) View.inflate(context,
                ResourceLookup.getIdByName("R.layout.ayshare_email_layout"), null);
        // Each call adds a new form to currentLayout, so calling setAndStart twice shows two
        // forms.
        currentLayout.addView(emailLayout, params);
        shoujianren = (EditText) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_email_shoujianren_edit"));
        myName = (EditText) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_email_myname_edit"));
        myEmail = (EditText) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_email_myemail_edit"));
        shareInfo = (EditText) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_email_shareinfo_edit"));
        // The share field shows the configured download URL and cannot take focus, so the user can
        // read it but not type into it.
        shareInfo.setText(DalratorConfSetting.CR_DownLoad_Zaap_URL);
        shareInfo.setFocusable(false);
        msg = (EditText) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_email_msg_edit"));
        send = (AyButton) emailLayout.findViewById(ResourceLookup
                .getIdByName("R.id.ayshare_send_btn"));
        send.setText(MousekeTools.getTextFromResId(context,
                ResourceLookup.getIdByName("R.string.ayshare_email_send")));
        send.setSpecialBtnByTitleLayoutColor(context, ThemeColors.cornflowerBlue,
                ThemeColors.lightGray, ThemeColors.white);
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Argument order matches sendMsg: recipient, message, name, sender email.
                sendMsg(shoujianren.getText().toString(), msg.getText().toString(),
                        myName.getText().toString(), myEmail.getText().toString());
            }
        });

    }

    final void sendMsg(String toEmail, String message, String name, String fromEmail)
    {
        AyLog.d("分享", "sendMsg");
        MousekeTools.sendToServer(MousekeTools.saveJson(
                createEmail(toEmail, message, name, fromEmail), 8));
    }

    /**
     * Returns a one-element JSON array whose object holds the fields under "data", with the last
     * known latitude and longitude, and "formname" set to "email". If any put throws, the stack
     * trace is printed and the array is returned before the object was appended, giving "[]". For
     * example, a NaN latitude makes JSONObject.put throw.
     */
    public static String createEmail(String toEmail, String message, String name,
            String fromEmail)
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject senObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try
        {
            dataObj.put("name", name);
            dataObj.put("toEmail", toEmail);
            dataObj.put("fromEmail", fromEmail);
            dataObj.put("message", message);
            dataObj.put("latitude", SpotLiveEngine.instance.readLastKnownLocation()
                    .getLatitude());
            dataObj.put("longitude", SpotLiveEngine.instance.readLastKnownLocation()
                    .getLongitude());
            senObj.put("data", dataObj);
            senObj.put("formname", "email");
            jsonArray.put(senObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setAndStart(AyTransaction transaction)
    {
        setTitle(context.getResources().getString(ResourceLookup
                .getIdByName("R.string.ayshare_email_title")));
        initEmailLayout();
    }

}
