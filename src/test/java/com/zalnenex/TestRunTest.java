/*
 * Runs the Test tab against an instrument played from the serial port files. Each test hands
 * instrument() a function from command to reply payload, clicks a button on MainActivity, and
 * waits for the database, a dialog or a port to show the outcome. chip() answers the code-chip
 * reads and wraps test-run replies such as cardRun(), while card() builds the same CRP card as a
 * record to store directly. Tests that run a sample set SP_FS_ENABLE, pick sample type 1, and let
 * 300 ms pass after the start before pressing a button.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.TestResult;
import com.zalnenex.finecareplus.DetialActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.MoreActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Testing a sample on the Test tab, against the instrument played from the serial port files. */
public class TestRunTest extends AppTest {

	/**
	 * Launches the login, then MainActivity with the intent the login started.
	 */
	private MainActivity start() {
		LoginActivity login = launch(LoginActivity.class);
		return launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	/** An F2 card whose points lie on T/C = 0.1 x concentration. */
	/** The instrument's answers in a test run of the card 00123456: the card type, its barcode, the start and the scan. */
	static String cardRun(String command) {
		// Commands not listed get null, so cardRun can serve as the fallback of chip() or be
		// combined with other replies in a test.
		switch (command) {
			case "01000005": return "000007D0";
			case "00010001": return "00123456";
			case "00010002": return "";
			case "00010003": return scan();
			default: return null;
		}
	}

	/**
	 * Builds code card 00123456 of batch B1234567 for direct storage: one CRP item in mg/L,
	 * windows 40-60, 80-100 and 120-140, five standard points and test bounds 0.5 to 200. Its date
	 * is the current system time, and SettingsTest also uses it for the code card export.
	 */
	static IDCardInfo card() {
		IDCardInfo card = new IDCardInfo();
		card.m_barCode = "00123456";
		card.m_batchNO = "B1234567";
		card.m_date = DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss");
		card.ID_Type = 0;
		card.m_ItemCount = 1;
		card.m_projectCount = 1;
		card.m_projectName[0] = "CRP";
		card.m_title = "CRP";
		card.m_unit = "mg/L";
		card.X1_start = 40;
		card.X1_end = 60;
		card.X2_start = 80;
		card.X2_end = 100;
		card.X3_start = 120;
		card.X3_end = 140;
		card.m_T1Pos = 0;
		card.m_T2Pos = 1;
		card.m_CPos = 2;
		card.m_calcMethod = 1;
		card.m_unlog = 1;
		card.l_count = 5;
		card.m_decimalDigits = 2;
		card.m_dimen = new int[]{1, 1};
		card.ItemNum = new int[]{1, 1};
		// The points lie on tc = cc / 10; for example, cc 4 gives tc 0.4, so a concentration of 5
		// sits between the third and fourth points.
		double[] x = {1, 2, 4, 8, 16};
		for (int i = 0; i < x.length; i++) {
			card.cc[i] = x[i];
			card.tc[i] = x[i] / 10;
		}
		java.util.Arrays.fill(card.m_SampleTypeFactor, 1f);
		card.m_testBound[0] = new float[]{0.5f, 200};
		return card;
	}

	/**
	 * Each float becomes the eight hex digits of its IEEE 754 bits, most significant first, and
	 * the values are joined in order. For example, floats(1f) gives "3F800000".
	 */
	private static String floats(float... values) {
		StringBuilder hex = new StringBuilder();
		for (float v : values) {
			hex.append(String.format("%08X", Float.floatToIntBits(v)));
		}
		return hex.toString();
	}

	/**
	 * Writes one two-digit hex code per character, pads with "00" up to length, and drops
	 * characters beyond it. For example, text("CRP", 4) gives "43525000".
	 */
	private static String text(String s, int length) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < length; i++) {
			hex.append(String.format("%02X", i < s.length() ? (int) s.charAt(i) : 0));
		}
		return hex.toString();
	}

	/** The instrument with an F2 chip: 5 standard points T/C = 0.1 x concentration, windows 40-60/80-100/120-140, CRP in mg/L; then the given test replies. */
	private static java.util.function.Function<String, String> chip(java.util.function.Function<String, String> test) {
		// Each pair lists T/C before concentration, which is why the read card reports cc[4] as
		// 16.
		String points = "080305" + floats(0.1f, 1, 0.2f, 2, 0.4f, 4, 0.8f, 8, 1.6f, 16);
		String ext1 = "010C" + "010203" + "01" + "01" + "00" + "00" + "0101" + "01" + "0000"
				+ "0205" + "01" + text("CRP", 4) + "0305" + text("mg/L", 5) + "0605" + text("C123", 5);
		// The bounds are listed 200 first and then 0.5, yet the read card is expected to hold 0.5
		// in m_testBound[0][0].
		String ext2 = "0104" + "0A030102" + "0208" + floats(200f, 0.5f) + "032C" + floats(1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1);
		return command -> {
			switch (command) {
				case "00030004": return "01";
				case "00030010": return "00";
				case "00060001@01E1": return "060300";
				case "00060001@01E0": return "11";
				case "00060001@01F0": return "123456";
				case "00060001@0640": return text("CRP", 32);
				case "010000F1": return points;
				case "010000F6": return "283C5064788C050505000000";
				case "0003000A": return "00";
				case "00060001@020A": return "00";
				case "00060001@07D0": return text("WF001", 16);
				case "010000F2": return ext1;
				case "010000F3": return ext2;
				case "00020002": return "000000FA";
				// Commands the chip table doesn't answer go to the test replies, or get null when
				// none are given.
				default: return test == null ? null : test.apply(command);
			}
		};
	}

	@Test
	public void readingAnF2CardStoresItsRecords() throws Exception {
		// chip(null) answers only the chip reads and the temperature poll.
		instrument(chip(null));
		MainActivity main = start();
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnReadCode).performClick();
		// Reading the chip takes many exchanges, so the test waits up to 10 s for the
		// CS.readSuccess dialog before checking the stored record.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CS.readSuccess.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
		IDCardInfo card = CS.dbManager.queryID_Record("00123456");
		assertEquals("CRP", card.m_projectName[0]);
		assertEquals("mg/L", card.m_unit);
		assertEquals(5, card.l_count);
		assertEquals(16.0, card.cc[4], 1e-6);
		assertEquals(40, card.X1_start);
		assertEquals(0.5f, card.m_testBound[0][0], 1e-6);
	}

	@Test
	public void readingACardWithoutAChipEndsInItsMessage() throws Exception {
		// The reply "00" to 00030004, where chip() gives "01", makes the read stop with the
		// CS.idcard3 message and store no card.
		instrument(command -> command.equals("00030004") ? "00" : command.equals("00020002") ? "000000FA" : null);
		MainActivity main = start();
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnReadCode).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CS.idcard3.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 8000));
		assertTrue(CS.dbManager.queryAllID_Record().isEmpty());
	}

	@Test
	public void readingACardFromASilentInstrumentTimesOut() throws Exception {
		// No instrument function is set, and the read must end in the R.string.readID_Time_Out
		// dialog within 13 s.
		MainActivity main = start();
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnReadCode).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.readID_Time_Out)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 13000));
	}

	@Test
	public void patientDetailsNeedTheirRequiredFields() throws Exception {
		// The permission edition is switched on so the login asks for a user; Guest with password
		// "-" gets through.
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData(MoreActivity.SOFE_VERSION, true);
		LoginActivity login = launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.acUserName)).setText("Guest");
		((EditText) login.findViewById(R.id.acPassword)).setText("-");
		login.findViewById(R.id.btnUser).performClick();
		MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		main.findViewById(R.id.btnInfo).performClick();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etHospitalName)).setText("City");
		((EditText) dialog.findViewById(R.id.etForename)).setText("Ann");
		dialog.findViewById(R.id.fubtnSure).performClick();
		// Without a surname, the sure button leaves the dialog open. Once a surname is set, the
		// same button shows R.string.addSuccess and closes it.
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etSurname)).setText("Lee");
		dialog.findViewById(R.id.fubtnSure).performClick();
		assertEquals(main.getString(R.string.addSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void resultDetailShowsAndSavesAnEdit() {
		// The main screen is brought up first; its return value is not needed.
		start();
		TestResult tr = new TestResult();
		tr.setSerialNumber("202612150003");
		tr.setItem("CRP");
		tr.setResult("5.0");
		tr.setName("Ann");
		CS.dbManager.addTestResult(tr);
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DetialActivity.class);
		// DetialActivity finds the result by the serial number and item passed under DETIAL and
		// DETIAL_ITEM.
		intent.putExtra("DETIAL", "202612150003");
		intent.putExtra("DETIAL_ITEM", "CRP");
		DetialActivity detail = launch(DetialActivity.class, intent);
		assertEquals("Ann", ((EditText) detail.findViewById(R.id.etnameHistory)).getText().toString());
		((EditText) detail.findViewById(R.id.etnameHistory)).setText("Bob");
		// btnFix writes the edited name back to the stored result.
		detail.findViewById(R.id.btnFix).performClick();
		assertEquals("Bob", CS.dbManager.queryTestResultBySerialNumber("202612150003", "CRP").getName());
	}

	@Test
	public void testRunReadsTheChipOfANewCardFirst() throws Exception {
		// No card record is stored, so the run must read the chip before it can compute, and
		// afterwards card 00123456 exists in the database.
		instrument(chip(TestRunTest::cardRun));
		MainActivity main = start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		((Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnTest).performClick();
		assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() > 0, 25000));
		// The stored result can carry text after a space, so only its first token is compared with
		// 5.0.
		assertEquals("5.0", CS.dbManager.queryTestResultHistory("", "9999", null).get(0).getResult().split(" ")[0]);
		assertTrue(CS.dbManager.isExistIDcard("00123456"));
	}

	@Test
	public void testRunFollowsTheCPeakOfAStripLyingOffItsPlace() throws Exception {
		// 25 samples late: T at 191 leaves its window 149-183, C at 458 stays in 399-466 and moves T's window with it
		instrument(command -> command.equals("00010003") ? scan(25) : command.equals("00020002") ? "000000FA" : cardRun(command));
		MainActivity main = start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		IDCardInfo card = card();
		// The stored card narrows the first window to 45-55 before the run.
		card.X1_start = 45;
		card.X1_end = 55;
		CS.dbManager.addID_Record(card);
		((Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnTest).performClick();
		assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() > 0, 25000));
		assertEquals("5.0", CS.dbManager.queryTestResultHistory("", "9999", null).get(0).getResult().split(" ")[0]);
	}

	@Test
	public void testRunOnAStoredCardComputesAndStoresTheResult() throws Exception {
		instrument(command -> command.equals("00020002") ? "000000FA" : cardRun(command));
		MainActivity main = start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		// The card is stored in advance, so this run computes from the record.
		CS.dbManager.addID_Record(card());
		((Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
		((EditText) main.findViewById(R.id.etsamplenumber)).setText("42");
		// Clicking cb_printer_auto toggles automatic printing, which is why the report later
		// appears on ttySAC0.
		main.findViewById(R.id.cb_printer_auto).performClick();
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnTest).performClick();
		TextView shown = main.findViewById(R.id.tvresult);
		assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() > 0, 25000));
		List<TestResult> stored = CS.dbManager.queryTestResultHistory("", "9999", null);
		assertEquals(1, stored.size());
		assertEquals("5.0", stored.get(0).getResult().split(" ")[0]);
		// The sample number typed before the run and the card's batch number are stored with the
		// result. The raw data and the original result are stored under the same serial number.
		assertEquals("42", stored.get(0).getSampleNumber());
		assertEquals("B1234567", stored.get(0).getLogNo());
		assertTrue(shown.getText().toString().contains("5.0"));
		assertNotNull(CS.dbManager.queryOriResultBySerial(stored.get(0).getSerialNumber()));
		assertNotNull(CS.dbManager.queryRawData(stored.get(0).getSerialNumber()));
		// AUTOP prints the report after the test
		assertTrue(waitFor(() -> new String(CS.stringToByte(written("ttySAC0"))).contains("5.0"), 8000));
	}
}
