/*
 * Drives the settings screens through Robolectric against the scripted instrument on the device
 * files. It covers line calibration and its reset, the TCP bridge between a PC socket and ttySAC2,
 * original results and their raw curve, reading the MCU version, reagent records, dark current,
 * database backup and restore, card moves, the result count and exit, and USB exports. Most tests
 * open the login screen, the main screen and then settings, so each earlier screen is stopped.
 * Tests that store data before any screen exists call CS.init first so that CS.dbManager is open.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.bean.CalData;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.RawData;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.OriResultActivity;
import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.MyChartBuilder;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.achartengine.model.XYSeries;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.Socket;

/** The settings' calibration page: the line calibration and the TCP bridge to a PC tool. */
public class CalibrationTest extends AppTest {

	/**
	 * Login, the main screen and settings are launched in that order, then the calibration entry
	 * is clicked and the looper idled so the page is shown.
	 */
	private SettingActivity calibrationPage() {
		LoginActivity login = launch(LoginActivity.class);
		launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.ivCal).performClick();
		shadowOf(settings.getMainLooper()).idle();
		return settings;
	}

	/**
	 * Types the password into the newest alert's etName field, confirms it, and runs what the
	 * confirmation queued.
	 */
	private static void password(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etName)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Only the serial number and the time are set; the time decides whether a record counts as
	 * today's.
	 */
	private static void oriResult(String serialNumber, String time) {
		OriResult ori = new OriResult();
		ori.setSerialNumber(serialNumber);
		ori.setTime(time);
		CS.dbManager.addOriResult(ori);
	}

	@Test
	public void lineCalibrationIsStoredForMeasurementsAndCleared() {
		SettingActivity settings = calibrationPage();
		int[] measured = {R.id.etT1, R.id.etT2, R.id.etT3, R.id.etT4, R.id.etT5, R.id.etT6, R.id.etT7, R.id.etT8};
		int[] standard = {R.id.etS1, R.id.etS2, R.id.etS3, R.id.etS4, R.id.etS5, R.id.etS6, R.id.etS7, R.id.etS8};
		// Measured values run from 1600 down to 200 in steps of 200 and standards from 800 down to
		// 100, so each standard is half its measurement (1000 against 500), which gives slope 0.5
		// and intercept 0.
		for (int i = 0; i < 8; i++) {
			((EditText) settings.findViewById(measured[i])).setText(String.valueOf(1600 - 200 * i));
			((EditText) settings.findViewById(standard[i])).setText(String.valueOf(800 - 100 * i));
		}
		settings.findViewById(R.id.btnCalibration).performClick();
		password("WF");
		// Line1 holds the fitted coefficients separated by commas, with 0.5 first.
		String[] line = CS.dbManager.queryLineParams(CalData.CAL1).Line1.split(",");
		assertEquals(0.5, Double.parseDouble(line[0]), 1e-9);
		assertEquals(0.0, Double.parseDouble(line[1]), 1e-9);
		// X1 keeps the first measured value exactly as typed.
		assertEquals("1600", CS.dbManager.queryCalData(CalData.CAL1).X1);
		// checkAD applies the calibration to a measurement only while this is set
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(settings);
		assertTrue(spu.getBooleanData("LINE_CURE", false));

		// Clearing asks for the same password and removes the stored calibration.
		settings.findViewById(R.id.btnYQRB).performClick();
		password("WF");
		assertNull(CS.dbManager.queryCalData(CalData.CAL1));
		// With a default of true, this check passes only if the key is stored as false.
		assertFalse(spu.getBooleanData("LINE_CURE", true));
	}

	@Test
	public void tcpBridgeCarriesThePcToolsCommandsToTheInstrumentAndBack() throws Exception {
		// Only command 00020002 gets data, 000000FA; every other frame is just acknowledged.
		instrument(command -> command.equals("00020002") ? "000000FA" : null);
		SettingActivity settings = calibrationPage();
		// Gives the instrument thread and the looper 300 ms before the bridge is ticked on.
		waitFor(() -> false, 300);
		settings.findViewById(R.id.cbTCP).performClick();
		// The app is expected to listen on local port 5051 once cbTCP is ticked; reads time out
		// after five seconds.
		try (Socket pc = new Socket("127.0.0.1", 5051)) {
			pc.setSoTimeout(5000);
			CheckBox connected = settings.findViewById(R.id.cbConnect);
			assertTrue(waitFor(connected::isChecked, 3000));
			InputStream in = pc.getInputStream();
			// The single byte BB must be answered with 66.
			pc.getOutputStream().write(0xBB);
			waitFor(() -> false, 300);
			assertEquals(0x66, in.read());
			// Length of the hex written so far; only output after this point is searched, so
			// frames the app sent earlier cannot match.
			int before = written("ttySAC2").length();
			// A nine-byte frame for command 00020002, sent as the PC tool would send it; it must
			// reach ttySAC2 unchanged.
			pc.getOutputStream().write(CS.stringToByte("010000090002000243"));
			assertTrue(waitFor(() -> written("ttySAC2").substring(before).contains("010000090002000243"), 3000));
			// Socket bytes are gathered as they arrive, because the reply may come in several
			// reads.
			byte[] reply = new byte[32];
			StringBuilder got = new StringBuilder();
			assertTrue(waitFor(() -> {
				try {
					if (in.available() > 0) {
						int n = in.read(reply);
						got.append(CS.byteToHexString(reply, n));
					}
				} catch (Exception e) {
					return false;
				}
				// The instrument's reply frame, with length 13 for four data bytes, must come back
				// to the PC.
				return got.toString().contains("0100000D00020002000000FA");
			}, 3000));
		} finally {
			// cbTCP is clicked again even when an assertion failed, toggling it back.
			settings.findViewById(R.id.cbTCP).performClick();
		}
	}

	@Test
	public void originalResultsListedByDateWithTheRawCurveInTheChart() throws Exception {
		// Opens the database before any screen exists, so records can be stored first.
		CS.init(org.robolectric.RuntimeEnvironment.getApplication());
		oriResult("202612150001", DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		RawData raw = new RawData();
		raw.setSerialNumber("202612150001");
		raw.setData("100,200,300,400,500");
		CS.dbManager.addRawData(raw);
		OriResultActivity results = launch(OriResultActivity.class);
		// A single stored record fits on one page.
		assertEquals("1/1", ((TextView) results.findViewById(R.id.tvPage)).getText().toString());
		ListView list = results.findViewById(R.id.mListView);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.btnCure).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// chartBuilder is private, so it is read by reflection.
		java.lang.reflect.Field builder = OriResultActivity.class.getDeclaredField("chartBuilder");
		builder.setAccessible(true);
		XYSeries series = ((MyChartBuilder) builder.get(results)).getDataSetInstance().getSeriesAt(0);
		assertEquals(3, series.getItemCount());
		assertEquals(500, series.getY(2), 0);
	}

	@Test
	public void mcuVersionIsReadWithItsAttribute() throws Exception {
		// "V1.02.3" and the attribute digit 3, read as 3 ^ 1 = 2
		instrument(command -> command.equals("010000EE") ? "56312E30322E3333" : null);
		LoginActivity login = launch(LoginActivity.class);
		launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		SettingActivity settings = launch(SettingActivity.class);
		waitFor(() -> false, 300);
		settings.findViewById(R.id.btnVersion).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith(":V1.02.3.F"), 3000));
		// with the attribute known, technical support's Set attr opens the attribution
		com.zalnenex.finecareplus.TechnicalSupportActivity support = launch(com.zalnenex.finecareplus.TechnicalSupportActivity.class);
		support.findViewById(R.id.btnSetAttr).performClick();
		assertEquals(com.zalnenex.finecareplus.AttrActivity.class.getName(),
				shadowOf(support).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reagentRecordsListedTheirCoefficientsEditedAndDeleted() {
		CS.init(org.robolectric.RuntimeEnvironment.getApplication());
		IDCardInfo card = new IDCardInfo();
		card.m_barCode = "00123456";
		card.m_title = "CRP";
		card.ID_Type = 1;
		card.m_ItemCount = 1;
		// Every sample-type factor starts at 1, so the edit to 1.25 can be told apart.
		java.util.Arrays.fill(card.m_SampleTypeFactor, 1f);
		CS.dbManager.addID_Record(card);
		SettingActivity settings = calibrationPage();
		ListView cards = settings.findViewById(R.id.lvReagent);
		assertEquals(1, cards.getAdapter().getCount());
		// Selecting row 0 makes it the record that the buttons act on.
		cards.performItemClick(null, 0, 0);
		settings.findViewById(R.id.btnEditCoef).performClick();
		AlertDialog coef = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) coef.findViewById(R.id.etWholeBlood)).setText("1.25");
		coef.findViewById(R.id.btnSure).performClick();
		shadowOf(settings.getMainLooper()).idle();
		// The whole-blood field is stored in slot 1 of m_SampleTypeFactor.
		assertEquals(1.25f, CS.dbManager.queryID_Record("00123456").m_SampleTypeFactor[1], 0);
		// After its confirmation, this button deletes the selected record.
		settings.findViewById(R.id.btnRe_calibration).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(settings.getMainLooper()).idle();
		assertFalse(CS.dbManager.isExistIDcard("00123456"));
	}

	@Test
	public void darkCurrentIsMeasuredAndDrawn() throws Exception {
		String scan = scan();
		// 00010004 gets one frame with no data, and 00010003 gets the ten-packet scan.
		instrument(command -> command.equals("00010004") ? "" : command.equals("00010003") ? scan : null);
		LoginActivity login = launch(LoginActivity.class);
		launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		SettingActivity settings = launch(SettingActivity.class);
		waitFor(() -> false, 300);
		((EditText) settings.findViewById(R.id.etRangeCurrent)).setText("300");
		settings.findViewById(R.id.btnCurrentTest).performClick();
		TextView max = settings.findViewById(R.id.tvCurrentResult);
		// 1200 is the C peak of scan(), its largest sample; the measurement is given up to 15
		// seconds.
		assertTrue(waitFor(() -> max.getText().toString().contains("(max:1200)"), 15000));
		settings.findViewById(R.id.btnCurrentCure).performClick();
		java.lang.reflect.Field builder = com.zalnenex.syssetting.SysSelfFragment.class.getDeclaredField("chartBuilder");
		builder.setAccessible(true);
		// The chart lives in the fragment shown in flContent.
		XYSeries series = ((MyChartBuilder) builder.get(settings.getFragmentManager().findFragmentById(R.id.flContent)))
				.getDataSetInstance().getSeriesAt(0);
		assertEquals(300, series.getItemCount());
		// the card goes out 200 ms after the measurement
		waitFor(() -> false, 300);
	}

	@Test
	public void databaseBackedUpToTheUsbDiskAndRestored() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		SettingActivity settings = launch(SettingActivity.class);
		// The backup has the same file name as the database that freshState deletes.
		java.io.File backup = new java.io.File(CS.USB_PATH, "fincareplus.db");
		new java.io.File(CS.USB_PATH).mkdirs();
		try {
			com.zalnenex.bean.TestResult kept = new com.zalnenex.bean.TestResult();
			kept.setSerialNumber("202612150001");
			// One record exists when the backup is made and a second is added after it; restoring
			// must drop the second.
			CS.dbManager.addTestResult(kept);
			settings.findViewById(R.id.btnDataBaseOut).performClick();
			assertTrue(backup.isFile());
			com.zalnenex.bean.TestResult later = new com.zalnenex.bean.TestResult();
			later.setSerialNumber("202612150002");
			CS.dbManager.addTestResult(later);
			settings.findViewById(R.id.btnDataBaseIn).performClick();
			assertEquals(1, CS.dbManager.getTestResultCount());
		} finally {
			// Deleted so that no backup is left in the USB folder for the next test.
			backup.delete();
		}
	}

	@Test
	public void reagentRecordDetailsOpenFromTheList() {
		CS.init(org.robolectric.RuntimeEnvironment.getApplication());
		IDCardInfo card = TestRunTest.card();
		for (int i = 0; i < card.l_count; i++) {
			// Every tc entry of the card becomes its cc entry divided by 20, so 100 gives 5, over
			// l_count points.
			card.tc[i] = card.cc[i] / 20;
		}
		CS.dbManager.addID_Record(card);
		SettingActivity settings = calibrationPage();
		((ListView) settings.findViewById(R.id.lvReagent)).performItemClick(null, 0, 0);
		// The detail screen is launched from the intent the settings screen started.
		settings.findViewById(R.id.btnCodeInfo).performClick();
		android.content.Intent next = shadowOf(settings).getNextStartedActivity();
		com.zalnenex.finecareplus.CodeInfoF2Activity info = launch(com.zalnenex.finecareplus.CodeInfoF2Activity.class, next);
		assertTrue(((TextView) info.findViewById(R.id.tvBarCode)).getText().toString().endsWith(":00123456"));
		// the fitted line T/C = 0.05 x concentration: its slope shows as it is, the unused coefficients blank
		String[] equation = ((TextView) info.findViewById(R.id.tvEquation1)).getText().toString().trim().split(", ", -1);
		assertEquals(0.05, Double.parseDouble(equation[1]), 1e-9);
		// Split with limit -1 keeps trailing empty fields, so the blank coefficient can be
		// checked.
		assertEquals("", equation[2]);
	}

	@Test
	public void cardIsResetAndTakenOut() throws Exception {
		// Every command is only acknowledged.
		instrument(command -> null);
		SettingActivity settings = launch(SettingActivity.class);
		waitFor(() -> false, 300);
		settings.findViewById(R.id.btnCardReset).performClick();
		// The reset frame, and then the card-out frame, must each appear in the hex written to
		// ttySAC2 within two seconds.
		assertTrue(waitFor(() -> written("ttySAC2").contains("0100000900020000"), 2000));
		settings.findViewById(R.id.btnCardOut).performClick();
		assertTrue(waitFor(() -> written("ttySAC2").contains("0100000900020001"), 2000));
	}

	@Test
	public void storedResultCountShownAndExitClosesTheScreens() {
		CS.init(org.robolectric.RuntimeEnvironment.getApplication());
		// One empty record makes the shown count 1.
		CS.dbManager.addTestResult(new com.zalnenex.bean.TestResult());
		SettingActivity settings = launch(SettingActivity.class);
		settings.findViewById(R.id.btnCount2).performClick();
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith(":1"));
		settings.findViewById(R.id.btnExit).performClick();
		// Confirming the exit dialog finishes the settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(settings.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void todaysOriginalResultsAreExported() throws Exception {
		CS.init(org.robolectric.RuntimeEnvironment.getApplication());
		// One record is stamped now and one in an earlier year; only the first may be exported.
		oriResult("202612150001", DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		oriResult("202001010001", "2020-01-01 08:00:00");
		SettingActivity settings = launch(SettingActivity.class);
		java.io.File usb = new java.io.File(CS.USB_PATH);
		usb.mkdirs();
		settings.findViewById(R.id.btnOriResult).performClick();
		// Confirms the export prompt, after which the newest alert must report CS.exportSuccess.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(settings.getMainLooper()).idle();
		assertEquals(CS.exportSuccess, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Exactly one oriresult_ file is expected, and it is deleted after it has been read.
		java.io.File[] exported = usb.listFiles((dir, name) -> name.startsWith("oriresult_"));
		assertEquals(1, exported.length);
		for (java.io.File f : exported) {
			String text = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
			f.delete();
			assertTrue(text.contains("202612150001") && !text.contains("202001010001"));
		}
	}

	@Test
	public void debugInformationIsExportedToTheUsbDisk() throws Exception {
		SettingActivity settings = launch(SettingActivity.class);
		java.io.File usb = new java.io.File(CS.USB_PATH);
		usb.mkdirs();
		settings.findViewById(R.id.btnInfoout).performClick();
		assertTrue(waitFor(() -> usb.listFiles((dir, name) -> name.startsWith("debug_")).length > 0, 3000));
		// Each debug_ folder is emptied and then removed, because File.delete cannot remove a
		// folder that still holds files.
		for (java.io.File dir : usb.listFiles((d, name) -> name.startsWith("debug_"))) {
			for (java.io.File f : dir.listFiles()) {
				f.delete();
			}
			dir.delete();
		}
	}
}
