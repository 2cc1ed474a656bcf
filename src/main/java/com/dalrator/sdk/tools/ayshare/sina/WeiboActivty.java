/*
 * Shares an item's title and link to Sina Weibo through the Weibo client app, then closes.
 * onCreate reads the item and parent ids from the intent, registers the share API and starts SSO
 * authorization; without an installed client it toasts and finishes. The authorization result
 * comes back through onActivityResult to the SsoHandler, whose SinaAuthListener saves the token
 * and calls sina_Share. sina_Share builds the text with getTextObject and sends it to the client.
 * The client's answer arrives in onNewIntent and ends in onResponse, which shows a toast and
 * finishes.
 */
package com.dalrator.sdk.tools.ayshare.sina;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboActivty extends DalratorActivity implements IWeiboHandler.Response
{
	/** 微博分享接口实例 */
	private IWeiboShareAPI shareWeiboApi;

	/** 授权认证所需的信息 */
	private AuthInfo mAuthInfo;

	private SsoHandler mSsoHandler;

	private long itemId, parentId;
	public final static String tag_itemId = "tag_itemId", tag_parentId = "tag_parentId";

	/**
	 * Text falls back in three steps: the item's title, or the app name if the title is blank,
	 * when the item exists; a fixed text when currentAppIsWuliushijie; otherwise the app name.
	 * Each text ends with two tabs and descUrl.
	 */
	private TextObject getTextObject(Context context, Long item_id, Long parent_id)
	{
		Item item = MousekeTools.getItemFromItemId(item_id, parent_id);
		TextObject textObject = new TextObject();
		String descUrl = "http://share.example/zapp/56011ff37d05a";
		if (item != null)
		{
			String desc_url = item.getDesc_url();
			if (desc_url != null && !"".equals(desc_url))
			{
				descUrl = DalratorConfSetting.CurrentHost
						.replace("https://mob", "http://my") + desc_url;
			}
		}
		if (item != null)
		{
			String item_title = item.getTitle();
			if (item_title == null || item_title.equals(""))
				item_title = MousekeTools.getTextFromResId(context,
						ResourceLookup.getIdByName("R.string.zhongguochihuo_app_name"));
			textObject.title = item_title;
			textObject.text = item_title + "\t\t" + descUrl;
		}
		else if (CurrentApp.currentAppIsWuliushijie())
		{
			textObject.title = "货运通";
			textObject.text = "货运通，车主，货主，运输公司信息共享并支付平台! 体验好，定位准，有保障。" + "\t\t"
					+ descUrl;
		}
		else
		{

			textObject.title = MousekeTools.getTextFromResId(context,
					ResourceLookup.getIdByName("R.string.zhongguochihuo_app_name"));
			textObject.text = MousekeTools.getTextFromResId(context,
					ResourceLookup.getIdByName("R.string.zhongguochihuo_app_name"))
					+ "\t\t" + descUrl;
		}
		return textObject;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initIds();
		shareWeiboApi = WeiboShareSDK.createWeiboAPI(this, "");
		shareWeiboApi.registerApp();

		// After the activity is recreated, the launching intent is handed back to the SDK so a
		// share result it carries still reaches onResponse.
		if (savedInstanceState != null)
			shareWeiboApi.handleWeiboResponse(getIntent(), this);

		initSina(new SinaListener()
		{
			@Override
			public void share2Sina()
			{
				sina_Share();
			}
		});

	}

	private void initIds()
	{
		mIntent = getIntent();
		// Missing extras default to 0, which is then passed as the id to
		// MousekeTools.getItemFromItemId.
		itemId = mIntent.getLongExtra(tag_itemId, 0);
		parentId = mIntent.getLongExtra(tag_parentId, 0);
	}

	/**
	 * 初始化新浪微博授权，未安装客户端时提示并关闭.
	 */
	private void initSina(SinaListener listener)
	{
		if (shareWeiboApi.isWeiboAppInstalled())
		{
			mAuthInfo = new AuthInfo(this, "", Constants.REDIRECT_URL,
					Constants.SCOPE);
			mSsoHandler = new SsoHandler(this, mAuthInfo);
			// Sharing waits for authorization: only SinaAuthListener.onComplete starts it.
			mSsoHandler.authorize(new SinaAuthListener(listener));
		}
		else
		{
			MousekeTools.showToast("没有安装新浪微博客户端", this);
			this.finish();
		}
	}

	final void sina_Share()
	{
		WeiboMessage weiboMessage = new WeiboMessage();
		TextObject textObject = getTextObject(this, itemId, parentId);
		weiboMessage.mediaObject = textObject;
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds, as a string, serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		shareWeiboApi.sendRequest(this, request);
	}

	interface SinaListener
	{
		public void share2Sina();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// 从微博客户端返回时，接收其返回的数据
		shareWeiboApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp)
	{
		// Codes 0, 1 and 2 get success, cancel and failure toasts, the last with the SDK's error
		// message. Any other code shows nothing, and the activity finishes in every case.
		switch (baseResp.errCode)
		{
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败" + baseResp.errMsg, Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwarding the result lets the SsoHandler finish authorization. mSsoHandler is null when
		// no client is installed, and the check skips that case.
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * 微博认证授权回调，授权成功后保存 Token 并开始分享。
	 */

	class SinaAuthListener implements WeiboAuthListener
	{
		SinaListener listener;

		public SinaAuthListener(SinaListener listener)
		{
			super();
			this.listener = listener;
		}

		@Override
		public void onComplete(Bundle values)
		{
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
			// The share request is sent only after the token has been saved, through the listener
			// that onCreate supplied.
			listener.share2Sina();
		}

		@Override
		public void onCancel()
		{

		}

		@Override
		public void onWeiboException(WeiboException e)
		{

		}
	}
}
