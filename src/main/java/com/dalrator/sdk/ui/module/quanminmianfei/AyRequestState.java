/*
 * The two outcomes passed to AyTransactionInterface.onEnd.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

/**
 * How a transaction with the server ended.
 */
public enum AyRequestState {
	finished, failed
}
