/*
 * Robolectric tests of app start-up: LoginActivity is launched, the intent it starts is fed back
 * to launch MainActivity, and the effects are checked through the test tab, toasts, the activity
 * title and the bytes written to the emulated serial port files under ports. One test makes the
 * instrument port unopenable and checks that start-up still survives; another logs a user in
 * through the permission edition's login form.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.MoreActivity;
import com.zalnenex.fragment.TestFragment;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheTestTabAndQueriesTheTemperature() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// The intent LoginActivity started is reused below, so MainActivity receives whatever
		// extras the login screen put on it.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(MainActivity.class, next);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof TestFragment);
		// The first temperature query (mode 17: 00 02 00 02) goes to the MCU port.
		assertTrue(waitFor(() -> written("ttySAC2").contains("010000090002000243"), 2000));
	}

	@Test
	public void theAppStartsWhenTheInstrumentPortCannotOpen() throws Exception {
		// the MCU's device cannot be opened
		new File(ports, "ttySAC2.out").mkdir();
		// on the device, an exception that ends any thread ends the app
		List<Throwable> crashes = new ArrayList<>();
		// The previous handler is kept so the finally block can restore it; otherwise later tests
		// in the same JVM would keep collecting into this list.
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			LoginActivity login = launch(LoginActivity.class);
			MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
			// the temperature poll's time passes
			assertFalse(waitFor(() -> main.isFinishing(), 1000));
			assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof TestFragment);
			// Comparing against an empty list puts any recorded throwables into the failure
			// message.
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
	}

	@Test
	public void permissionEditionLogsInAUser() throws Exception {
		// With this flag set, the login screen waits for credentials instead of starting
		// MainActivity at once as in the first test.
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData(MoreActivity.SOFE_VERSION, true);
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.acUserName)).setText("Guest");
		((EditText) login.findViewById(R.id.acPassword)).setText("wrong");
		((Button) login.findViewById(R.id.btnUser)).performClick();
		assertEquals(login.getString(R.string.wrongpassword), ShadowToast.getTextOfLatestToast());
		// This also confirms that launching the login screen started nothing by itself.
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.acPassword)).setText("-");
		((Button) login.findViewById(R.id.btnUser)).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("Guest", PermissionUtils.UserName);
		MainActivity main = launch(MainActivity.class, next);
		assertTrue(main.getTitle().toString().endsWith("Guest"));
	}
}
