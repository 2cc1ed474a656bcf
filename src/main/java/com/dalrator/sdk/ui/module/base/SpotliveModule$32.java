/*
 * Handles the client list that is fetched before a referrer code is bound. Client.canBand checks
 * that list to decide whether the code captured at construction may be bound. If it may, the bind
 * request is sent and its result goes to SpotliveModule$32$1. If not, a message says that one's
 * own referee cannot be bound.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.yuemei.entity.Client;
import com.dalrator.sdk.ui.view.AyDialog;

class SpotliveModule$32 implements BaseTask.ResponseListener {
    final SpotliveModule owner;
    final String code;
    final boolean hideDialog;

    SpotliveModule$32(SpotliveModule module, String code, boolean hideDialog) {
        this.owner = module;
        this.code = code;
        this.hideDialog = hideDialog;
    }

    public void onSuccess(String result) {
        if (Client.canBand(code, Client.getClients(result))) {
            Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(owner.context);
            // The hideDialog flag given to the constructor is passed unchanged to the bind
            // request.
            task_Body_JsonEntity.hideDialog(hideDialog);
            // The request body comes from TaskJsonBody.makeYuemeiRecommend, built from the same
            // code that passed the canBand check.
            task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_sponsorship_tie, TaskJsonBody.makeYuemeiRecommend(code));
            task_Body_JsonEntity.setResponseListener(new SpotliveModule$32$1(this));
            task_Body_JsonEntity.execute();
        } else {
            AyDialog.showSimpleMsgOnlyOk(owner.context, "不能绑定自己的被推荐人!");
        }
    }

    /**
     * If fetching the client list fails, no bind is attempted and nothing is shown.
     */
    public void onFailed(String reason) {
    }
}
