package com.dalrator.sdk.ui.stage.protocole;

/**
 * Marks a view that shows item images.
 */
public interface ImageInterface {
}
