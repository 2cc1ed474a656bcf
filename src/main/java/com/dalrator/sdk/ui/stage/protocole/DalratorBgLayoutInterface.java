/*
 * Contract for a background that cycles items on a timer, with start and stop control.
 */
package com.dalrator.sdk.ui.stage.protocole;

/**
 * A background that shows the background items of a node one after the other.
 */
public interface DalratorBgLayoutInterface {
	int getBgSizeFromTransaction();

	void startTimer();

	void stopTimer();
}
