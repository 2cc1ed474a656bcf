package com.dalrator.sdk.helpers;

/**
 * The web view client of a story page opened from its edit: the no-network page when it fails.
 */
public class ZizhuanWebViewClient extends NoNetWebViewClient {
}
