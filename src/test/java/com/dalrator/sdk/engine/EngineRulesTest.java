package com.dalrator.sdk.engine;

import static org.junit.Assert.assertEquals;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class EngineRulesTest {

	@Test
	public void aNewHostRebuildsEveryUrlBuiltFromTheOldOneAndLeavesBarePaths() {
		String login = DalratorProductionConfiguration.CR_Login_URL;
		String path = login.substring(DalratorProductionConfiguration.fixedUrl.length());
		MousekeTools.initInterfaceWithNewHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
		assertEquals("http://127.0.0.1:9" + path, DalratorProductionConfiguration.CR_Login_URL);
		assertEquals("http://127.0.0.1:9/mob-user/sms-code", DalratorProductionConfiguration.CR_Get_SmsCode);
		assertEquals("http://127.0.0.1:9", DalratorProductionConfiguration.fixedUrl);
		assertEquals("http://127.0.0.1:9", AppConstants.MobUrlHttps);
		assertEquals("/social/user/read-value", DalratorProductionConfiguration.CR_collection_read_value);
	}

	@Test
	public void textsAreFoundByResourceNameOrByBareStringName() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		assertEquals(MousekeTools.getTextFromResId(context, "R.string.login_men"),
				MousekeTools.getTextFromResId(context, "login_men"));
		assertEquals("", MousekeTools.getTextFromResId(context, "no_such_string"));
	}
}
