/*
 * Holds one wallet log entry as two public text fields.
 */
package com.dalrator.sdk.ui.module.wallet.entity;

/**
 * One row of the wallet's log: when, and what.
 */
public class PayMentDetails {
	public String time;
	public String name;
}
