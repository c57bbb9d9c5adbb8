/*
 * Runs the licence client under Robolectric, with its native library copied into the app's native
 * library folder before each test. The first test installs a fake verify package and binds a
 * service that reports success, then checks that the check still ends in one onArmResult call with
 * nNetState at SERVICE_FAIL. The second test walks ArmMainpageActivity from the login form
 * (VIEW_CODE 1), through the authentication screen (2), to the not-purchased screen (7) after the
 * background login.
 */
package com.telmeza.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmeza.arm.activity.ArmMainpageActivity;
import com.telmeza.verify.arm.aidl.IQArmService;
import com.telmeza.verify.arm.aidl.ResultArm;

/** The qiip licence client against its native part's stand-in, which refuses every licence. */
@RunWith(RobolectricTestRunner.class)
public class ArmTest {

	private Application app;

	/** Puts libARMService.so (built into java.library.path) where Android's installer puts an
	 *  app's native libraries: a lib folder of the app, named by nativeLibraryDir. */
	@Before
	public void install() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = app.getApplicationInfo();
		File lib = new File(info.dataDir, "lib");
		lib.mkdirs();
		// java.library.path is used as a single folder here, so it must name exactly the folder
		// that holds the built library; Files.copy throws if the file is not there.
		Files.copy(new File(System.getProperty("java.library.path"), "libARMService.so").toPath(),
				new File(lib, "libARMService.so").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Points the application's native library folder at the folder where the library was just
		// copied.
		info.nativeLibraryDir = lib.getPath();
	}

	@Test
	public void checkEndsInRefusalThroughOnArmResult() {
		// the store's verify tool is installed and vouches for the app; the licence-server client
		// must confirm its answer, and with no purchase it does not
		PackageInfo tool = new PackageInfo();
		tool.packageName = "com.telmeza.verify.arm";
		tool.applicationInfo = new ApplicationInfo();
		tool.applicationInfo.packageName = tool.packageName;
		Shadows.shadowOf(app.getPackageManager()).installPackage(tool);
		// One-element arrays let the anonymous classes record values, because they can only
		// capture effectively final locals.
		final String[] challenge = new String[1];
		// Binding to ArmService in that package returns this stub, which records the id it is
		// called with and always answers ARM_SUCCESS.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(tool.packageName, "ArmService"),
				new IQArmService.Stub() {
					public int executeArm(String aid) {
						challenge[0] = aid;
						return ResultArm.ARM_SUCCESS;
					}
				});
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		final ArmManager arm = new ArmManager(caller);
		final int[] results = new int[1];
		arm.setArmListener(new ArmListener() {
			public void onArmResult() {
				results[0]++;
			}
		});

		arm.ARM_Plugin_ExecuteARM("TEST_AID");
		// Idling the main looper for up to a second lets the queued bind and result callbacks run
		// before the checks.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		assertNotNull(challenge[0]);
		assertEquals(1, results[0]);
		// Despite the service's success answer, the state ends as SERVICE_FAIL and the listener is
		// called exactly once.
		assertEquals(ArmListener.SERVICE_FAIL, arm.nNetState);
	}

	@Test
	public void loginFormEndsOnNotPurchasedScreen() throws Exception {
		// the login form as the in-app check opens it
		Intent intent = new Intent(app, ArmMainpageActivity.class).putExtra("VIEW_CODE", 1)
				.putExtra("TEXT_AID", "TEST_AID").putExtra("TEXT_GDID", "020000000000");
		ArmMainpageActivity form = Robolectric.buildActivity(ArmMainpageActivity.class, intent).setup().get();
		Button next = (Button) form.findViewById(R.id.NextButton);
		((EditText) form.findViewById(R.id.editTextID)).setText("buyer");
		// Next stays disabled until both the id and the password fields have text.
		assertFalse(next.isEnabled());
		((EditText) form.findViewById(R.id.editTextPasssword)).setText("secret");
		assertTrue(next.isEnabled());

		next.performClick();
		// The click only records the start of the VIEW_CODE 2 screen with the typed id, so the
		// test builds that screen itself.
		Intent auth = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(2, auth.getIntExtra("VIEW_CODE", -1));
		assertEquals("buyer", auth.getStringExtra("TEXT_ID"));
		Robolectric.buildActivity(ArmMainpageActivity.class, auth).setup();
		// the login runs on a background task and its result opens the next screen
		Intent result = null;
		// Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper so the
		// task's result can post; if nothing arrives, result stays null and the next line throws.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			result = Shadows.shadowOf(app).getNextStartedActivity();
		}

		assertEquals(7, result.getIntExtra("VIEW_CODE", -1));
		ArmMainpageActivity refused = Robolectric.buildActivity(ArmMainpageActivity.class, result).setup().get();
		assertEquals(refused.getString(R.string.arm_user_not_purchase_text),
				((TextView) refused.findViewById(R.id.err_text)).getText().toString());
	}
}
