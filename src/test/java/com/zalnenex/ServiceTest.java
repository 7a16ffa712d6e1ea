/*
 * Exercises the service screens under Robolectric: the technical-support settings and serial
 * number, the software edition, the machine attribution set over a socket, the firmware upgrade,
 * the barcode and RD tests, and the ageing run. Most tests log in through start, launch the screen
 * under test, and answer its instrument commands with a stub given to instrument. They then check
 * toasts, dialogs, shared preferences, the database or the text recorded for serial ports. The
 * attribution test plays the configuration server itself: send builds request frames with a
 * trailing CRC8, and reply parses the answers while skipping heartbeats. Password-protected steps
 * go through password, which fills the newest dialog.
 */
package com.zalnenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnenex.finecareplus.AttrActivity;
import com.zalnenex.finecareplus.BarCodeTestActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.ModemActivity;
import com.zalnenex.finecareplus.MoreActivity;
import com.zalnenex.finecareplus.TechnicalSupportActivity;
import com.zalnenex.net.CommUtils;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CRC8;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The service screens: technical support, the edition, the machine attribution, the barcode test. */
public class ServiceTest extends AppTest {

	/**
	 * Logs in and opens the main screen from the login's intent, so the app's shared state is set
	 * up before a service screen is launched.
	 */
	private MainActivity start() {
		LoginActivity login = launch(LoginActivity.class);
		return launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	/** Types the password into the latest password dialog and confirms it. */
	private static void password(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etName)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the confirmation posts, such as a toast or the next
		// dialog, before the caller checks it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void serialNumberIsCheckedThenSaved() {
		start();
		TechnicalSupportActivity ts = launch(TechnicalSupportActivity.class);
		((EditText) ts.findViewById(R.id.etSN)).setText("FS11300000001");
		ts.findViewById(R.id.btnSure).performClick();
		password("SNC");
		// The 13-character serial number is refused with a toast.
		assertEquals(ts.getString(R.string.sn_15), ShadowToast.getTextOfLatestToast());
		((EditText) ts.findViewById(R.id.etSN)).setText("FS1130000000001");
		ts.findViewById(R.id.btnSure).performClick();
		password("SNC");
		// The 15-character serial number is accepted and written where FileUtils.readSN reads it
		// back.
		assertEquals(CS.SaveSuccess, ShadowToast.getTextOfLatestToast());
		assertEquals("FS1130000000001", FileUtils.readSN());
	}

	@Test
	public void editionIsSavedBehindThePassword() {
		start();
		MoreActivity more = launch(MoreActivity.class);
		((RadioGroup) more.findViewById(R.id.rgSoft)).check(R.id.rbPermission);
		more.findViewById(R.id.btnExit).performClick();
		// The exit confirmation comes before the password dialog, and the idle lets that second
		// dialog appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		password("wf");
		assertTrue(SharedPreferencesUtils.getInstance(more).getBooleanData(MoreActivity.SOFE_VERSION, false));
	}

	@Test
	public void configurationServerSetsTheAttributeWrittenToTheInstrument() throws Exception {
		start();
		// Android answers the moved key from the secure settings; the shadow keeps them apart
		android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Backlog 1 and a 5 s accept timeout: the test expects exactly one connection from the app
		// and fails instead of hanging if none comes.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(5000);
			AttrActivity attr = launch(AttrActivity.class);
			((EditText) attr.findViewById(R.id.ipEt)).setText("127.0.0.1");
			((EditText) attr.findViewById(R.id.portEt)).setText(String.valueOf(server.getLocalPort()));
			attr.findViewById(R.id.connectBtn).performClick();
			try (Socket configer = server.accept()) {
				configer.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(configer.getInputStream());
				send(configer, CommUtils.ID_GET_CONFIG, new byte[0]);
				// Pauses 300 ms so the app can answer before the reply is read.
				waitFor(() -> false, 300);
				assertEquals(CommUtils.ID_GET_CONFIG, reply(in)[0]);
				send(configer, CommUtils.ID_SET_CONFIG, new byte[]{2, 1, 'W', 'F', '0', '0', '2'});
				waitFor(() -> false, 300);
				// The reply to SET_CONFIG must carry 0 as its first parameter byte.
				assertArrayEquals(new byte[]{CommUtils.ID_SET_CONFIG, 0}, reply(in));
				send(configer, CommUtils.ID_WRITE, new byte[0]);
				// the attribute 2 goes to the instrument's boot area as ".91" + device id + (2 ^ 1)
				assertTrue(waitFor(() -> new String(CS.stringToByte(written("ttySAC2"))).contains(".910123456789abcdef3"), 3000));
			}
		}
	}

	/** A request frame from the configuration server. */
	private static void send(Socket to, int id, byte[] param) throws Exception {
		// A frame has a 10-byte header, then the parameters, then one CRC byte, so an empty
		// request is 11 bytes with its CRC at index 10. The 7-byte SET_CONFIG request is 18 bytes,
		// with the parameters at 10..16 and the CRC at 17.
		byte[] f = new byte[11 + param.length];
		f[0] = 0x69;
		f[1] = (byte) 0xAA;
		f[2] = (byte) CommUtils.TYPE_REQUEST;
		f[4] = 7;
		f[5] = 1;
		f[7] = (byte) id;
		// Only the low byte of the big-endian length at bytes 8 and 9 is set, so byte 8 stays 0
		// and parameters are limited to 255 bytes.
		f[9] = (byte) param.length;
		System.arraycopy(param, 0, f, 10, param.length);
		// The CRC covers every byte before the last one.
		f[f.length - 1] = CRC8.calcCrc8(f, 0, f.length - 1);
		to.getOutputStream().write(f);
	}

	/** The next reply frame (heartbeats skipped): its message id and first parameter byte. */
	private static byte[] reply(DataInputStream in) throws Exception {
		while (true) {
			byte[] head = new byte[10];
			in.readFully(head);
			// Bytes 8 and 9 hold the parameter length high byte first, and one more byte is read
			// for the CRC. A length of 1 reads 2 bytes here.
			byte[] rest = new byte[((head[8] & 0xFF) << 8 | (head[9] & 0xFF)) + 1];
			in.readFully(rest);
			if (head[7] != CommUtils.ID_HEART) {
				assertEquals(CommUtils.TYPE_REPLY, head[2]);
				assertEquals(7, head[4]);
				// rest.length of 1 means there is only the CRC and no parameter, so 0 is returned
				// as the first parameter byte.
				return new byte[]{head[7], rest.length > 1 ? rest[0] : 0};
			}
		}
	}

	@Test
	public void firmwareUpgradeResetsTheMcuAndUploadsTheFile() throws Exception {
		File usb = new File("/mnt/usb");
		usb.mkdirs();
		File bin = new File(usb, "fw_test.bin");
		byte[] firmware = new byte[1500];
		// A fixed seed gives the same firmware bytes on every run.
		new java.util.Random(2).nextBytes(firmware);
		java.nio.file.Files.write(bin.toPath(), firmware);
		try {
			CS.init(RuntimeEnvironment.getApplication());
			ModemActivity modem = launch(ModemActivity.class);
			ListView files = modem.findViewById(R.id.mListView);
			int position = 0;
			// Walks the adapter until the file name matches; this assumes the file is listed.
			while (!"fw_test.bin".equals(files.getAdapter().getItem(position))) {
				position++;
			}
			files.performItemClick(null, position, position);
			modem.findViewById(R.id.btnUpdate).performClick();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			String[] header = new String[1];
			// bootloader plays the MCU side of the upload, filling received with the data the app
			// sends and header with what it records.
			bootloader(ports, "0100000D040000FFCC99CC9916", header, received);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(waitFor(() -> modem.getString(R.string.Upgrade_success).equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000));
			// Only the first 1500 bytes of the upload are compared with the file, so anything
			// received after them is not checked.
			assertArrayEquals(firmware, java.util.Arrays.copyOf(received.toByteArray(), firmware.length));
			assertTrue(new String(java.nio.file.Files.readAllBytes(new File(ports, "reset_mcu.out").toPath())).startsWith("01"));
		} finally {
			// The file is deleted in finally so a failed upgrade does not leave it in the shared
			// USB directory.
			bin.delete();
		}
	}

	@Test
	public void barcodeTestShowsTheCartridgeBarcode() throws Exception {
		// Two commands get fixed replies, and every other command gets null.
		instrument(command -> command.equals("01000005") ? "000007D0" : command.equals("00010001") ? "00123456" : null);
		start();
		BarCodeTestActivity test = launch(BarCodeTestActivity.class);
		waitFor(() -> false, 300);
		test.findViewById(R.id.btnStart).performClick();
		TextView barcode = test.findViewById(R.id.tvBarcode);
		assertTrue(waitFor(() -> barcode.getText().toString().contains("00123456"), 5000));
	}

	@Test
	public void rdLoopTestMeasuresAStoredCard() throws Exception {
		instrument(TestRunTest::cardRun);
		start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		CS.dbManager.addID_Record(TestRunTest.card());
		com.zalnenex.finecareplus.RDTestActivity rd = launch(com.zalnenex.finecareplus.RDTestActivity.class);
		waitFor(() -> false, 300);
		rd.findViewById(R.id.btnOldStart).performClick();
		TextView count = rd.findViewById(R.id.tvCount);
		assertTrue(waitFor(() -> count.getText().toString().endsWith(":5.0"), 25000));
		// The loop shows its measured count, but no test result is stored.
		assertEquals(0, CS.dbManager.getTestResultCount());
	}

	@Test
	public void barcodeReaderCheckShowsAndKeepsTheStripeValue() throws Exception {
		instrument(command -> command.equals("00010006") ? "0B0124" : null);
		start();
		com.zalnenex.finecareplus.BarCodeCheckActivity check = launch(com.zalnenex.finecareplus.BarCodeCheckActivity.class);
		waitFor(() -> false, 300);
		check.findViewById(R.id.btnBlack18).performClick();
		TextView black18 = check.findViewById(R.id.tvBlack18);
		assertTrue(waitFor(() -> black18.getText().toString().equals("36"), 3000));
		// The shown value is also kept in the preferences under the view's name.
		assertEquals("36", SharedPreferencesUtils.getInstance(check).getStringData("tvBlack18", ""));
	}

	@Test
	public void lisFormatAndF2CardsAreSwitched() {
		start();
		TechnicalSupportActivity ts = launch(TechnicalSupportActivity.class);
		ts.findViewById(R.id.rbLIS_Plus).performClick();
		assertEquals(false, SharedPreferencesUtils.getInstance(ts).getBooleanData("LIS_F2", true));
		MoreActivity more = launch(MoreActivity.class);
		more.findViewById(R.id.rbF2Yes).performClick();
		assertTrue(SharedPreferencesUtils.getInstance(more).getBooleanData("SP_FS_ENABLE", false));
	}

	@Test
	public void ageingTestRepeatsTestsAndStoresTheirResults() throws Exception {
		instrument(TestRunTest::cardRun);
		start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		CS.dbManager.addID_Record(TestRunTest.card());
		com.zalnenex.finecareplus.MachineActivity ageing = launch(com.zalnenex.finecareplus.MachineActivity.class);
		((EditText) ageing.findViewById(R.id.spHour)).setText("0");
		((EditText) ageing.findViewById(R.id.spMin)).setText("5");
		((android.widget.CheckBox) ageing.findViewById(R.id.cb_data)).setChecked(true);
		waitFor(() -> false, 300);
		((android.widget.CheckBox) ageing.findViewById(R.id.cb_switch)).setChecked(true);
		TextView count = ageing.findViewById(R.id.tvCount);
		assertTrue(waitFor(() -> count.getText().toString().equals("1"), 25000));
		// The stored result text starts with the value, so the first space-separated token is
		// compared.
		assertEquals("5.0", CS.dbManager.queryTestResultHistory("", "9999", null).get(0).getResult().split(" ")[0]);
		((android.widget.CheckBox) ageing.findViewById(R.id.cb_switch)).setChecked(false);
	}

	@Test
	public void reflashReadsEveryMcuParameterAndWritesThemBack() throws Exception {
		// every parameter reads 100 (the last two as the float 100.0); writes are answered the same way
		instrument(command -> command.matches("0[12]0000(0E|10)|0[12]0000(0F|11)") ? "42C80000"
				: command.matches("0[12]0000[0-9A-F]{2}") ? "00000064" : null);
		start();
		TechnicalSupportActivity ts = launch(TechnicalSupportActivity.class);
		// The controller of the last launched screen, the support screen, is kept to drive its
		// lifecycle later.
		org.robolectric.android.controller.ActivityController<?> screen = launched.get(launched.size() - 1);
		waitFor(() -> false, 400);
		ts.findViewById(R.id.btnResetMcu).performClick();
		assertTrue(waitFor(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(ts).getNextStartedActivityForResult();
			return next != null && next.requestCode == 1000 && next.intent.getComponent().getClassName().endsWith(".ModemActivity");
		}, 8000));
		assertEquals("100.0", CS.dbManager.queryMCUParas("Laser 22-bit fringe check value"));
		// back from a successful upgrade
		screen.pause().stop().restart().start();
		// The result code is 1 and the extra result is true. The shadow hands the result to the
		// request made with the upgrade screen's intent.
		shadowOf(ts).receiveResult(new Intent(ts, com.zalnenex.finecareplus.ModemActivity.class), 1,
				new Intent().putExtra("result", true));
		screen.resume();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && CS.writeSuccess.equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 12000));
		// The parameters read before the upgrade are written back to ttySAC2, each with the value
		// that was read.
		assertTrue(written("ttySAC2").contains("0100000D0100000200000064"));
	}
}
