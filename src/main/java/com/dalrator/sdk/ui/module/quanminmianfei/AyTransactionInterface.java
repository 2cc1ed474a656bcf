/*
 * One callback per transaction; PayForAyTransaction passes Strings as transactionReturn.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

/**
 * Told when a transaction with the server ends, with what it returned.
 */
public interface AyTransactionInterface {
	void onEnd(Object transactionReturn, AyRequestState state);
}
