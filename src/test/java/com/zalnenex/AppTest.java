package com.zalnenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnenex.database.DBManager;
import com.zalnenex.database.SystemDBManager;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app: a fresh database at its real path, the serial devices in a fresh folder, and
 * the helpers that let time pass for the app's threads and main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected File ports;

	@Before
	public void freshState() throws Exception {
		for (String db : new String[]{"fincareplus.db", "system.db"}) {
			new File("/int_sd/Plus_Mac/" + db).delete();
		}
		// The preferences singleton would keep the previous test's application.
		Field prefs = SharedPreferencesUtils.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		ports = Files.createTempDirectory("serialport").toFile();
		System.setProperty("serialport.dir", ports.getPath());
	}

	@After
	public void closeAll() {
		CommActivity.Close();
		if (CS.dbManager != null) {
			CS.dbManager.closeDB();
		}
		if (CS.sysDBM != null) {
			CS.sysDBM.closeSysDB();
		}
		CS.dbManager = null;
		CS.sysDBM = null;
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	protected static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** What the app wrote to a serial device, as upper-case hex. */
	protected String written(String device) {
		try {
			byte[] b = Files.readAllBytes(new File(ports, device + ".out").toPath());
			return CS.byteToHexString(b, b.length);
		} catch (Exception e) {
			return "";
		}
	}
}
