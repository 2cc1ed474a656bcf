/*
 * Three public text fields with no checks; any of them may be null.
 */
package com.dalrator.sdk.pay;

/**
 * The delivery address the user keeps on the device.
 */
public class AddressInfo {
	public String username;
	public String phone;
	public String address;
}
