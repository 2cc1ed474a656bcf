/*
 * Holds the redirect URL and comma-separated permission scope that WeiboActivty passes to AuthInfo
 * when it starts SSO authorization.
 */
package com.dalrator.sdk.tools.ayshare.sina;

public interface Constants
{
	/** 授权回调页 */
	public static final String REDIRECT_URL = "http://www.sina.com";

	/** 授权所申请的 Scope 权限，多个权限用逗号分隔 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
