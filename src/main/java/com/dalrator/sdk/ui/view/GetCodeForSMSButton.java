/*
 * Provides an SMS verification-code button. A click asks the listener for a phone number, requires
 * it to be 11 characters after trimming, and posts it on a background task to the code endpoint.
 * When the server's JSON "result" is the success code, a Handler counts down from 120 by
 * rescheduling itself each second, keeping the button disabled and showing the seconds left; the
 * other outcomes call the listener's checkOver. The child views exist only after init, which runs
 * from onFinishInflate, so the view must come from an XML layout before setText, setDefaultStyle
 * or stopTimer are called.
 */
package com.dalrator.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Tel_Login;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.ShapeTool;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForSMSButton extends LinearLayout{
	/**
	 * Values compared with the response fields: "result" uses 0 for sent, 1 for already sent and 2
	 * for an invalid number, while "isNewUser" uses 1 for a new user.
	 */
	private static final int isNewUser_no= 0;
	private static final int sendMsmSuccess = 0;
	private static final int smsAlreadySend = 1;
	private static final int invalidPhoneNumber = 2;
	private static final int isNewUser_yes = 1;
	/**
	 * onClick supplies the phone number to send, checkUser reports whether the server flagged the
	 * number as a new user, and checkOver signals that a request or countdown has ended.
	 */
	public interface SMSBtnListener{
		public void checkOver();
		public String onClick();
		public void checkUser(boolean isNewUser);
	}
	LinearLayout layout;
	TextView_Login send;
	Context context;
	String name;
	/**
	 * Seconds left in the countdown; each tick decrements it before display, and resetBtn sets it
	 * back to 120.
	 */
	int recLen = 120;
	String secondSuffix = " 秒";
	/**
	 * Set when the countdown reaches zero or stopTimer is called, so the next tick resets the
	 * button instead of rescheduling.
	 */
	boolean stop = false;
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			recLen--;
			if(recLen>=0){
				if(recLen == 0){
					stop = true;
				}
				if(!stop){
					send.setEnabled(false);
					
					send.setText(recLen + secondSuffix);
					Message message2 = handler.obtainMessage(1);
					handler.sendMessageDelayed(message2, 1000);
				}else{
					resetBtn();
				}
			}else{
				resetBtn();
			}
		}
	};
	
	/**
	 * Only the length is checked, so any 11-character string passes, for example "13800000000".
	 */
	final boolean checkEditPhoneRight(String pEdit){
		if(pEdit.length()==11){
			return true;
		}
		return false;
	}
	SMSBtnListener btnListener;
	private void init() {
		layout = (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.login_for_china_code_btn"), null);
		addView(layout);
		bar = (ProgressBar) layout.findViewById(ResourceLookup.getResId("R.id.login_for_china_getcodebar"));
		// The button area is a quarter of the screen width, with its text centered and kept on one
		// line.
		w_btn = SpotliveTabBarRootActivity.getScreenWidth() / 4;
		
		send = (TextView_Login) layout.findViewById(ResourceLookup.getResId("R.id.login_for_china_getcodebtn"));
		LayoutParams btnLayp = new LayoutParams(w_btn, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(btnLayp);

		LayoutParams btnTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		send.setLayoutParams(btnTv);
		layout.setGravity(Gravity.CENTER);
	
//		设置字号
		send.setTextSize(MousekeTools.getRightSize(12, 0, 0));
		send.setTextColor(Color.WHITE);
		send.setSingleLine();
		bar.setVisibility(GONE);
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// During the countdown the button is disabled and clicks do nothing. Without a
				// listener phoneNumber keeps its previous value, which starts as null and then
				// triggers the enter-number toast.
				if(send.isEnabled()){
					if(btnListener!=null){
						phoneNumber = btnListener.onClick();
					}
					if(phoneNumber==null){
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._please_phone_number_")), Toast.LENGTH_SHORT).show();
					}else if(!checkEditPhoneRight(phoneNumber.trim())){
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._phone_check_")), Toast.LENGTH_SHORT).show();
					}else {
						// isRequesting blocks a second task while one is in flight; onPostExecute
						// clears it.
						if (!isRequesting) {
							isRequesting = true;
							new TelLoginGetpsdTask(phoneNumber, context).execute();
						}
					}
				}
			}
		});
		
	}
	
	ProgressBar bar;
	class TelLoginGetpsdTask extends AsyncTask<String, Integer, AyResponse> {
		String phone;
		String getPsdUrl;
		Context context;

		public TelLoginGetpsdTask(String phone, Context context) {
			this.phone = phone;
			this.context = context;
		}

		@Override
		protected AyResponse doInBackground(String... params) {
			getPsdUrl = DalratorConfSetting.CR_Get_SmsCode;
			HttpPost post = new HttpPost(getPsdUrl);
			Req_Tel_Login tel_Login = new Req_Tel_Login(phone);
			tel_Login.processHttpParams(post, null);
			AyResponse response = MousekeTools.sendRequest(post, context);
			return response;
		}

		@Override
		protected void onPostExecute(AyResponse response) {
			super.onPostExecute(response);
			bar.setVisibility(GONE);
			isRequesting = false;
			// Only result code 0 leads to parsing the body as JSON; any other code is shown as a
			// send failure and ends with checkOver.
			if (response.getResultCode() == 0) {
				try {
					JSONObject o = new JSONObject(response.getContent());
					switch (o.getInt("result")) {
					case sendMsmSuccess:
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._short_code_send_notes_")) , Toast.LENGTH_SHORT).show();
						// Only this branch starts the countdown.
						sendTimerPost();
						if(o.has("isNewUser")){
							// If "isNewUser" is present but not an int, the default of 1 makes the
							// user count as new.
							int isNewUser = isNewUser_yes;
							try{
								isNewUser = o.getInt("isNewUser");
							}catch (Exception e) {
								
							}
							if(btnListener!=null){
								btnListener.checkUser(isNewUser==isNewUser_yes);
							}
						}
						break;
					case smsAlreadySend:
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._short_has_send_")), Toast.LENGTH_SHORT).show();
						btnListener.checkOver();
						break;
					case invalidPhoneNumber:
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._invalid__phone_")), Toast.LENGTH_SHORT).show();
						if(btnListener!=null){
							btnListener.checkOver();
						}
						break;
					default:
						Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._short_send_failure_")), Toast.LENGTH_LONG).show();
						if(btnListener!=null){
							btnListener.checkOver();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if(btnListener!=null){
					btnListener.checkOver();
				}
				Toast.makeText(context, MousekeTools.getTextFromResId(context, ResourceLookup.getResId("R.string._short_send_failure_")), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(VISIBLE);
		}
	}

	String phoneNumber;
	public GetCodeForSMSButton(Context context) {
		super(context);
		this.context = context;
	} 
	public GetCodeForSMSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	boolean isRequesting = false;
	/**
	 * Restores the label saved by setText, re-enables the button and resets recLen for the next
	 * countdown.
	 */
	final void resetBtn(){
		btnListener.checkOver();
		send.setEnabled(true);
		send.setText(name);
		recLen = 120;
	}
	/**
	 * When the configured title color is white, backColor is used as given and slateBlue is passed
	 * as the band color; otherwise the title color replaces backColor and both arguments to
	 * ShapeTool are that color.
	 */
	public void setDefaultStyle(Context context, int backColor, int BorderColor, int textColor){
		int color = DalratorConfSetting.app_title_layout_color;
		if (color == ThemeColors.white) {
			color = backColor;
		} else {
			backColor = color;
		}
		// The same 10dp padding is applied on every side.
		int bgOrStrokePadding25 = DensityUtil.dip2px(context, 10);

		layout.setPadding(bgOrStrokePadding25,
				bgOrStrokePadding25, bgOrStrokePadding25, bgOrStrokePadding25);
		int color_band = ThemeColors.slateBlue;
		if (color != ThemeColors.white) {
			color_band = backColor;
		}
		GradientDrawable shapNormal = ShapeTool.getNormalBtnShape(context,
				color_band, backColor);
		layout.setBackgroundDrawable(shapNormal);

		send.setTextColor(textColor);
	}
		public void setSMSBtnListener(SMSBtnListener btnListener){
			this.btnListener = btnListener;
		}
		
		
		
		int w_btn;
		
		  public void setText(String textBtn){
			  // Kept in name so resetBtn can restore this label after a countdown.
			  name = textBtn;
	     	 send.setText(name);
	     };
	
		    
		   
		    
		    
		    
		    
		    
		    
		    
		    /**
		     * 发送短信倒数120秒
		     */
		    private void sendTimerPost() {
		    	// The first tick comes after 200 ms rather than a full second, so the 119 label
		    	// appears almost at once.
		    	stop = false;
		    	if(send.isEnabled()){
		    		send.setEnabled(false);
		    	}
		    	Message message = handler.obtainMessage(1);
		    	handler.sendMessageDelayed(message, 200);
		    }
	 public void stopTimer(){
    	 // Setting stop first means a tick still queued will reset rather than continue counting.
    	 stop = true;
    	 resetBtn();
     }

		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			// init looks up child views, so it can only run once inflation has finished.
			init();
		}
	}
