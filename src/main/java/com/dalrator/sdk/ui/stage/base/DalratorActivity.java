/*
 * Base activity for SDK screens. In onCreate it restarts the app when SpotLiveEngine has no
 * instance, mounts the resource table that ResourceLookup.getResId reads, and tags the screen for
 * task cleanup. It also wires a HomeWatcher that watches only between onResume and onPause. A Home
 * press sets a flag, and the next onResume then shows the switch dialog.
 */
package com.dalrator.sdk.ui.stage.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.ServiceEngine;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.HomeWatcher;
import com.dalrator.sdk.ui.module.task.BaseTask;

public class DalratorActivity extends FragmentActivity {
    public Intent mIntent;

    public String taskTag;

    private HomeWatcher homeWatcher;
    boolean hasBeHome = false;

    public SpotliveModule getModuleLayout() {
        return null;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // finish() only schedules closing, so the rest of onCreate still runs on this path.
        if (SpotLiveEngine.instance == null) {
            MousekeTools.startDalrator(this);
            finish();
        }
        // Subclasses call getResId right after super.onCreate, so the table has to be mounted here
        // first.
        if (ResourceLookup.size() == 0) {
            ResourceLookup.mountRessources("com.dalrator.apps.zhongguochihuo.R");
        }
        // A millisecond timestamp that onDestroy passes to BaseTask.deleteTaskByTag to remove the
        // tasks registered under it.
        taskTag = String.valueOf(System.currentTimeMillis());
        mIntent = getIntent();
        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                hasBeHome = true;
                // 点击home键，退出app
                if (CurrentApp.cAisLongchengHome()) {
                    // Ends the process 500 ms after Home, and only in the app that
                    // cAisLongchengHome selects.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 500);
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        BaseTask.deleteTaskByTag(taskTag);
        if (homeWatcher != null) {
            homeWatcher = null;
        }
    }

    protected void afterPressedHome() {
    }

    protected void onPause() {
        super.onPause();
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
        }
    }

    protected void onResume() {
        super.onResume();
        if (homeWatcher != null) {
            homeWatcher.startWatch();
        }
        if (hasBeHome) {
            hasBeHome = false;
            ServiceEngine.getSE().showSwitchDialog(this);
        }
    }

}
