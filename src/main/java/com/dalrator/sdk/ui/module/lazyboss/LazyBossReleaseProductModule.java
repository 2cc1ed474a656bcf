/*
 * A single static field shared across screens; it stays 0 until something sets it.
 */
package com.dalrator.sdk.ui.module.lazyboss;

/**
 * When (epoch seconds) a product was last published or changed, so that the product lists
 * reload it once the server has taken it in.
 */
public class LazyBossReleaseProductModule {
	public static long modifySuccessTime;
}
