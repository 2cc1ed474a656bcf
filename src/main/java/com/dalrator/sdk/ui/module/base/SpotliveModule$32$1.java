/*
 * Handles the result of the referrer-binding request sent by SpotliveModule$32, showing an OK-only
 * dialog through the outer module's context.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;

class SpotliveModule$32$1 implements BaseTask.ResponseListener {
    final SpotliveModule$32 owner;

    SpotliveModule$32$1(SpotliveModule$32 listener) {
        owner = listener;
    }

    public void onSuccess(String result) {
        AyDialog.showSimpleMsgOnlyOk(owner.owner.context, "绑定推荐人成功", new SpotliveModule$32$1$1(this));
    }

    public void onFailed(String reason) {
        // Error code 4560 is passed over silently, and every other failure shows the bind-failed
        // message.
        if (AyResponseTool.getErrorCode(reason) != 4560) {
            AyDialog.showSimpleMsgOnlyOk(owner.owner.context, "绑定推荐人失败");
        }
    }
}
