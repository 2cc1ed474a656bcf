/*
 * Holds one photo slot's state for DriverAdapter to draw; iconPath stays null until a picture is
 * chosen.
 */
package com.dalrator.sdk.ui.module.suyun;

/**
 * One photo slot of a sign-up form: its title, whether it must be filled, and the picture's path
 * once the user has chosen one.
 */
public class AuditPhotoItem {
	public String name;
	public boolean nameMustEnter;
	public String iconPath;
}
