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
import com.sina.weibo.sdk.api.i;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.h;
import com.sina.weibo.sdk.api.share.n;
import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Authorizes through the installed Weibo client, then shares a text post for the item named in the
 * launching intent. The activity finishes after a share response arrives.
 */
public class WeiboActivty extends DalratorActivity implements e.a
{
	/** 微博分享接口实例 */
	private f shareWeiboApi;

	/** 授权认证所需的信息 */
	private com.sina.weibo.sdk.auth.a mAuthInfo;

	private SsoHandler mSsoHandler;

	private long itemId, parentId;
	public final static String tag_itemId = "tag_itemId", tag_parentId = "tag_parentId";

	/**
	 * Title falls back to the app-name string when empty. The body is the title, two tabs, then
	 * the link. The fixed descUrl is used when there is no item or desc_url is empty.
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
			textObject.d = item_title;
			textObject.g = item_title + "\t\t" + descUrl;
		}
		else if (CurrentApp.currentAppIsWuliushijie())
		{
			textObject.d = "货运通";
			textObject.g = "货运通，车主，货主，运输公司信息共享并支付平台! 体验好，定位准，有保障。" + "\t\t"
					+ descUrl;
		}
		else
		{

			textObject.d = MousekeTools.getTextFromResId(context,
					ResourceLookup.getIdByName("R.string.zhongguochihuo_app_name"));
			textObject.g = MousekeTools.getTextFromResId(context,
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
		shareWeiboApi = n.a(this, "");
		shareWeiboApi.b();

		// Same call as onNewIntent, applied to the launching intent only when the activity is
		// recreated from saved state.
		if (savedInstanceState != null)
			shareWeiboApi.a(getIntent(), this);

		// Sharing starts only from SinaAuthListener.onComplete, after the token has been saved.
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
		// Missing extras become 0.
		itemId = mIntent.getLongExtra(tag_itemId, 0);
		parentId = mIntent.getLongExtra(tag_parentId, 0);
	}

	/**
	 * 初始化新浪微博授权，未安装客户端时提示并关闭.
	 */
	private void initSina(SinaListener listener)
	{
		// Without the client, a toast is shown and the activity finishes before any authorization.
		if (shareWeiboApi.a())
		{
			mAuthInfo = new com.sina.weibo.sdk.auth.a(this, "", Constants.REDIRECT_URL,
					Constants.SCOPE);
			mSsoHandler = new SsoHandler(this, mAuthInfo);
			mSsoHandler.a(new SinaAuthListener(listener));
		}
		else
		{
			MousekeTools.showToast("没有安装新浪微博客户端", this);
			this.finish();
		}
	}

	final void sina_Share()
	{
		i weiboMessage = new i();
		TextObject textObject = getTextObject(this, itemId, parentId);
		weiboMessage.a = textObject;
		h request = new h();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		shareWeiboApi.a(this, request);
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
		shareWeiboApi.a(intent, this);
	}

	@Override
	public void onResponse(c baseResp)
	{
		// 0, 1 and 2 show success, cancel and failure toasts; any other value shows nothing. The
		// activity finishes in every case.
		switch (baseResp.b)
		{
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "分享失败" + baseResp.c, Toast.LENGTH_LONG).show();
			break;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null)
			mSsoHandler.a(requestCode, resultCode, data);
	}

	/**
	 * 微博认证授权回调，授权成功后保存 Token 并开始分享。
	 */

	class SinaAuthListener implements com.sina.weibo.sdk.auth.c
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
			b accessToken = b.a(values);
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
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
