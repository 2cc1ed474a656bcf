package com.dalrator.sdk.ui.stage.base;

import android.app.TabActivity;

/**
 * Base of the screens whose tabs are activities of their own (getTabHost).
 */
public class BaseTabActivity extends TabActivity {
}
