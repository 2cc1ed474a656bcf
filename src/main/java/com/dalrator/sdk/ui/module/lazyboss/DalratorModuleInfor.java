package com.dalrator.sdk.ui.module.lazyboss;

/**
 * Internal codes of the LazyBoss order screens.
 */
public class DalratorModuleInfor {
	/** LazyBossOrderDetailsModule */
	public static final int LAZY_BOSS_ORDER_DETAIL = 10152;
}
