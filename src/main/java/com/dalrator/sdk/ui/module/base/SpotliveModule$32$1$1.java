/*
 * Listener for the OK button of the bind-success dialog; afterClick is empty, so pressing OK does
 * nothing more.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.ui.view.AyDialog;

class SpotliveModule$32$1$1 implements AyDialog.AyDialogListener {
    final SpotliveModule$32$1 owner;

    SpotliveModule$32$1$1(SpotliveModule$32$1 listener) {
        owner = listener;
    }

    public void afterClick() {
    }
}
