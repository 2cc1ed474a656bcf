/*
 * Builds fresh TranslateAnimations that move a view by its parent's height: inFromBottom from one
 * parent height below into place, outToBottom from its place to one parent height below. Both last
 * DURATION ms; the slide in slows down at the end and the slide out speeds up. A new object is
 * made per call, so each can be started on its own view.
 */
package com.dalrator.sdk.tools;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for panels that sit at the bottom of their parent.
 */
public class AnimationTools {
	public static final int DURATION = 300;

	public static Animation inFromBottomAnimation() {
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(DURATION);
		inFromBottom.setInterpolator(new DecelerateInterpolator());
		return inFromBottom;
	}

	public static Animation outToBottomAnimation() {
		Animation outToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		outToBottom.setDuration(DURATION);
		outToBottom.setInterpolator(new AccelerateInterpolator());
		return outToBottom;
	}
}
