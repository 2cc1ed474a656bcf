/*
 * Click listener that opens QrCodeScannerActivity from the owning module's context, with the value
 * 4 under the "qrcode_action_key" extra.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;

class SpotliveModule$7 implements View.OnClickListener {
    final SpotliveModule owner;

    SpotliveModule$7(SpotliveModule module) {
        owner = module;
    }

    public void onClick(View v) {
        // A click that AvoidDoubleClick.clickAble() turns down starts no activity.
        if (AvoidDoubleClick.clickAble()) {
            Intent intent = new Intent();
            intent.setClass(owner.context, QrCodeScannerActivity.class);
            intent.putExtra("qrcode_action_key", 4);
            owner.context.startActivity(intent);
        }
    }
}
