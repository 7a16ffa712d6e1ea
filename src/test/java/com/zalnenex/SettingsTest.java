/*
 * Drives the settings screen and its editor activities under Robolectric. Each test checks what an
 * action leaves behind: database rows, CS fields, shared preferences, toasts, dialogs, and the
 * bytes written to the ttySAC2 port. Each screen test opens one tab through settings(), which
 * first waits for the screen's own temperature poll, and instrument() sets the replies the played
 * instrument gives. The range and cutoff editors are launched directly once their rows are stored,
 * and password() answers the dialog that guards an action. Tests that write into CS.USB_PATH
 * delete their files in finally blocks.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs: instrument parameters, system addresses, hospital name. */
public class SettingsTest extends AppTest {

	/**
	 * Initialises CS for the test application before launching. It then waits up to 3 s for the
	 * poll frame on ttySAC2, clicks the tab, and idles the main looper so the tab's views and
	 * queries have run before the caller looks them up.
	 */
	private SettingActivity settings(int tab) throws InterruptedException {
		CS.init(RuntimeEnvironment.getApplication());
		SettingActivity s = launch(SettingActivity.class);
		// The screen polls the temperature 200 ms after its start (command 00020002); a poll that falls between a
		// tab's own query and its reply takes the reply's place (HandlerMessage.WriteMode), so the tab opens after it.
		waitFor(() -> written("ttySAC2").contains("010000090002000243"), 3000);
		s.findViewById(tab).performClick();
		shadowOf(s.getMainLooper()).idle();
		return s;
	}

	/** Stores the item CRP (code 1, 0.5-10) with the given formula. */
	private static void crpItem(String reviseFormula) {
		CS.init(RuntimeEnvironment.getApplication());
		// The item type comes from CS.getItemType(), the same value the tests query by, so
		// queryItemParaByName finds this row.
		CS.dbManager.addItemParas("CRP", "1", CS.getItemType(), "0.5", "10", reviseFormula, "Serum");
	}

	@Test
	public void instrumentParameterReadAndOutOfRangeWriteRefused() throws Exception {
		// The played instrument answers only command 01000001, with 00000064, and the AD read
		// shows that as "100". Every other command gets null from this function.
		instrument(command -> command.equals("01000001") ? "00000064" : null);
		SettingActivity s = settings(R.id.ivPara);
		s.findViewById(R.id.btnADRead).performClick();
		EditText ad = s.findViewById(R.id.etAD);
		// The read reply arrives asynchronously, so the test waits up to 3 s for the field instead
		// of reading it at once. The same value is also stored as the MCU parameter named "AD
		// enlargement factor".
		assertEquals(true, waitFor(() -> ad.getText().toString().equals("100"), 3000));
		assertEquals("100", CS.dbManager.queryMCUParas("AD enlargement factor"));
		// The value 300 is refused with the CS.wrongData toast when written.
		ad.setText("300");
		s.findViewById(R.id.btnADWrite).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lisAddressThatIsNotAnIpIsRefused() throws Exception {
		// etTemp holds 25, a value the temperature test accepts, so the refusal here comes from
		// the LIS address "lis.local", a host name rather than a dotted IP.
		SettingActivity s = settings(R.id.ivSys);
		((EditText) s.findViewById(R.id.etTemp)).setText("25");
		((EditText) s.findViewById(R.id.etLIS)).setText("lis.local");
		s.findViewById(R.id.btnApplication).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hospitalNameIsSaved() throws Exception {
		SettingActivity s = settings(R.id.ivOther);
		((EditText) s.findViewById(R.id.etHospitalNameSetting)).setText("City Hospital");
		// btPrintOk saves the hospital name. queryHospitalName returns a list, and its first entry
		// is the name just saved.
		s.findViewById(R.id.btPrintOk).performClick();
		assertEquals("City Hospital", CS.dbManager.queryHospitalName().get(0));
	}

	@Test
	public void itemsAreAddedToTheParameterListFromTheFirst() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		// the first item on an empty list gets code 1, the next one the last code plus one
		for (String[] item : new String[][]{{"CRP", "1", "10"}, {"PCT", "2", "0.5"}}) {
			// Each round opens the add dialog and checks the code it proposes. It then fills in
			// the name, type Serum, lower bound 0 and the upper bound, and confirms; idling the
			// looper lets the save finish before the database is queried. Round one expects code 1
			// and bound 10 for CRP, round two code 2 and bound 0.5 for PCT.
			s.findViewById(R.id.btnSysAdd).performClick();
			android.app.AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(item[1], ((EditText) add.findViewById(R.id.etCode)).getText().toString());
			((EditText) add.findViewById(R.id.etItem)).setText(item[0]);
			((EditText) add.findViewById(R.id.etType)).setText("Serum");
			((EditText) add.findViewById(R.id.etRangeMin)).setText("0");
			((EditText) add.findViewById(R.id.etRangeMax)).setText(item[2]);
			add.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(s.getMainLooper()).idle();
			assertEquals(item[2], CS.dbManager.queryRangeMax(item[0]));
			assertEquals(item[1], CS.dbManager.queryItemParaByName(item[0], CS.getItemType()).getCode());
		}
	}

	@Test
	public void todaysResultsAreExportedAsCsv() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		// USB_PATH is created so the export has a directory to write into.
		java.io.File usb = new java.io.File(CS.USB_PATH);
		usb.mkdirs();
		com.zalnenex.bean.TestResult tr = new com.zalnenex.bean.TestResult();
		tr.setSerialNumber("202612150009");
		tr.setItem("CRP");
		tr.setResult("5.0");
		// The test time is the current system time, so the record falls on today's date.
		tr.setTestTime(com.zalnenex.utils.DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		CS.dbManager.addTestResult(tr);
		// Names present before the export are remembered, so the loop below picks only a .csv the
		// export created. If several appear, the last one listed is used.
		java.util.Set<String> before = new java.util.HashSet<>(java.util.Arrays.asList(usb.list()));
		s.findViewById(R.id.btnDataExport).performClick();
		// The export asks for confirmation first. The positive button starts it, and idling the
		// main looper lets it write the file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(s.getMainLooper()).idle();
		java.io.File csv = null;
		for (String name : usb.list()) {
			if (!before.contains(name) && name.endsWith(".csv")) {
				csv = new java.io.File(usb, name);
			}
		}
		try {
			String text = new String(java.nio.file.Files.readAllBytes(csv.toPath()), "UTF-8");
			// The row must hold the serial number, and the item and result as adjacent
			// comma-separated fields.
			assertTrue(text.contains("202612150009") && text.contains(",CRP,5.0,"));
		} finally {
			// The file is removed even when the assertion fails, so later runs see the same
			// directory content.
			csv.delete();
		}
	}

	@Test
	public void rangeAndFormulaEditedAndAWrongFormulaRefused() {
		// rangeEditorOnCrp stores CRP with formula x*1.1 and selects its row, so the editor shows
		// CRP.
		com.zalnenex.finecareplus.frmRange range = rangeEditorOnCrp();
		assertEquals("CRP", ((EditText) range.findViewById(R.id.edtProName)).getText().toString());
		((EditText) range.findViewById(R.id.edtReviseFormul)).setText("x*(2");
		range.findViewById(R.id.btnRegister).performClick();
		assertEquals(CS.FormulaFormatErr, ShadowToast.getTextOfLatestToast());
		((EditText) range.findViewById(R.id.edtMax)).setText("8");
		((EditText) range.findViewById(R.id.edtReviseFormul)).setText("x*1.2");
		range.findViewById(R.id.btnRegister).performClick();
		// The second register stores both the new upper bound 8 and the formula x*1.2.
		assertEquals("8", CS.dbManager.queryRangeMax("CRP"));
		assertEquals("x*1.2", CS.dbManager.queryItemParaByName("CRP", CS.getItemType()).getreviseFormula());
	}

	@Test
	public void displaySwitchAndStoredResultCountAreSaved() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		// Clicking rbCRP stores status mode 2 under "CrpPrint" at once, with no confirm button.
		s.findViewById(R.id.rbCRP).performClick();
		assertEquals(2, CS.dbManager.queryStatusMode("CrpPrint"));
		s.findViewById(R.id.ivSys).performClick();
		shadowOf(s.getMainLooper()).idle();
		((EditText) s.findViewById(R.id.etDBNum)).setText("3");
		s.findViewById(R.id.btnDBNumSet).performClick();
		assertEquals(CS.wrongDBNum, ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.etDBNum)).setText("500");
		s.findViewById(R.id.btnDBNumSet).performClick();
		assertEquals(500, CS.DB_Num);
	}

	@Test
	public void semiQuantitativeCutoffsAreEdited() {
		CS.init(RuntimeEnvironment.getApplication());
		// Batch B1234567 of CRP gets cutoffs 1.0 and 5.0 before the cutoff editor opens, so its
		// list has a row to select.
		CS.dbManager.addSemiQuantitativeItemParas("B1234567", "CRP", "1.0", "5.0");
		com.zalnenex.finecareplus.frmCutoff cutoff = launch(com.zalnenex.finecareplus.frmCutoff.class);
		((android.widget.ListView) cutoff.findViewById(R.id.main_listview)).performItemClick(null, 1, 1);
		assertEquals("B1234567", ((EditText) cutoff.findViewById(R.id.edtBatchNo)).getText().toString());
		((EditText) cutoff.findViewById(R.id.edtCutoffMax)).setText("6.0");
		// Registering stores the edited cutoff max, 6.0, for the same batch and item.
		cutoff.findViewById(R.id.btnRegister).performClick();
		assertEquals("6.0", CS.dbManager.querySemiQuantitativeItemParaByName("B1234567", "CRP").getCutoffMax());
	}

	/**
	 * Answers the latest dialog, a password prompt, by typing into its etName field and pressing
	 * the positive button. Idling the main looper then runs whatever an accepted password starts.
	 */
	private static void password(String password) {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etName)).setText(password);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Stores CRP with formula x*1.1, launches the range editor and clicks list position 1 to open
	 * CRP's fields.
	 */
	private com.zalnenex.finecareplus.frmRange rangeEditorOnCrp() {
		crpItem("x*1.1");
		com.zalnenex.finecareplus.frmRange range = launch(com.zalnenex.finecareplus.frmRange.class);
		((android.widget.ListView) range.findViewById(R.id.main_listview)).performItemClick(null, 1, 1);
		return range;
	}

	@Test
	public void itemListResetClearsTheFormulas() throws Exception {
		// The item is stored before the screen opens, so the reset has a formula to clear.
		crpItem("x*1.1");
		SettingActivity s = settings(R.id.ivPara);
		s.findViewById(R.id.btnSysReset).performClick();
		// The reset asks for confirmation first. After it, the latest dialog shows the
		// CS.resetSuccess message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(s.getMainLooper()).idle();
		assertEquals(CS.resetSuccess, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The item row survives the reset, since it can still be queried, but its revise formula
		// is empty.
		assertEquals("", CS.dbManager.queryItemParaByName("CRP", CS.getItemType()).getreviseFormula());
	}

	@Test
	public void unitConversionSavedAndAPrintedEmptyUnitRefused() {
		com.zalnenex.finecareplus.frmRange range = rangeEditorOnCrp();
		range.findViewById(R.id.btnUnitTransform).performClick();
		android.app.AlertDialog unit = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.CheckBox) unit.findViewById(R.id.cbPrintfTarget1)).setChecked(true);
		unit.findViewById(R.id.btnSure).performClick();
		assertEquals(CS.errorPrintfMode, ShadowToast.getTextOfLatestToast());
		// The unit dialog is opened again. With unit mg/dL and formula x/10 filled in, the ticked
		// print is accepted and both fields are stored on the CRP item.
		range.findViewById(R.id.btnUnitTransform).performClick();
		unit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) unit.findViewById(R.id.etTargetUnit1)).setText("mg/dL");
		((EditText) unit.findViewById(R.id.etTarget1Formula)).setText("x/10");
		((android.widget.CheckBox) unit.findViewById(R.id.cbPrintfTarget1)).setChecked(true);
		unit.findViewById(R.id.btnSure).performClick();
		assertEquals(CS.SaveSuccess, ShadowToast.getTextOfLatestToast());
		com.zalnenex.bean.ItemPara crp = CS.dbManager.queryItemParaByName("CRP", CS.getItemType());
		assertEquals("mg/dL", crp.gettargetUnit1());
		assertEquals("x/10", crp.getconverFormula1());
	}

	@Test
	public void primaryCareIsResetBehindItsPassword() {
		com.zalnenex.finecareplus.frmRange range = rangeEditorOnCrp();
		// Sets the primary-care flag under the empty name to "1", so the reset has something to
		// clear.
		CS.dbManager.updatePrimaryCareByName("", CS.getItemType(), "1");
		range.findViewById(R.id.btnPrimaryCareReset).performClick();
		// A wrong password leaves the flag set. Only the accepted password turns
		// queryPrimaryCare("") false.
		password("wrong");
		assertTrue(CS.dbManager.queryPrimaryCare(""));
		range.findViewById(R.id.btnPrimaryCareReset).performClick();
		password("fch5408");
		assertEquals(false, CS.dbManager.queryPrimaryCare(""));
	}

	@Test
	public void codeCardsExportedAndImportedBack() throws Exception {
		CS.init(RuntimeEnvironment.getApplication());
		// card() is the CRP code card with barcode 00123456, built in TestRunTest.
		CS.dbManager.addID_Record(TestRunTest.card());
		new java.io.File(CS.USB_PATH).mkdirs();
		SettingActivity s = settings(R.id.ivPara);
		try {
			// Export writes the card into USB_PATH. Deleting the record before the import shows
			// that the import restores it from those files.
			s.findViewById(R.id.btnCodeExport).performClick();
			CS.dbManager.deleteID_Record("00123456");
			s.findViewById(R.id.btnCodeImport).performClick();
			assertTrue(CS.dbManager.isExistIDcard("00123456"));
		} finally {
			// The three zalnenex_ files in USB_PATH are removed whether or not the test passes.
			for (String name : new String[] { "ids", "idExs", "equation" }) {
				new java.io.File(CS.USB_PATH, "zalnenex_" + name + ".txt").delete();
			}
		}
	}

	@Test
	public void adjustmentFileIsImportedFromTheUsbDisk() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		// The import reads this file name from USB_PATH.
		java.io.File usb = new java.io.File(CS.USB_PATH, "project_params_113.ini");
		// With no file present, the first import ends in a dialog showing CS.udis.
		s.findViewById(R.id.btnAdjustImport).performClick();
		assertEquals(CS.udis, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		usb.getParentFile().mkdirs();
		// Three arbitrary bytes are enough, because the check is only that ResultAdjust.ADJUST_INI
		// afterwards has the same length, 3.
		java.nio.file.Files.write(usb.toPath(), new byte[] { 1, 2, 3 });
		try {
			s.findViewById(R.id.btnAdjustImport).performClick();
			assertEquals(CS.SaveSuccess, ShadowToast.getTextOfLatestToast());
			assertEquals(3, new java.io.File(com.zalnenex.utils.ResultAdjust.ADJUST_INI).length());
		} finally {
			usb.delete();
		}
	}

	@Test
	public void temperatureControlIsSentBehindThePassword() throws Exception {
		// the instrument's setting first: control on at 20.0 degrees
		instrument(command -> command.equals("00020003") ? "00000001000000C8" : null);
		SettingActivity s = settings(R.id.ivSys);
		EditText temp = s.findViewById(R.id.etTemp);
		// etTemp is filled from the instrument's reply, so the test waits up to 3 s for 20.0
		// before overwriting it.
		assertTrue(waitFor(() -> temp.getText().toString().equals("20.0"), 3000));
		temp.setText("25");
		((EditText) s.findViewById(R.id.etLIS)).setText("127.0.0.1");
		((EditText) s.findViewById(R.id.etPOCT)).setText("127.0.0.1");
		s.findViewById(R.id.btnApplication).performClick();
		password("WF");
		// The written log is the assertion message, shown in full if the expected frame is not
		// written within 2 s. The same apply copies the LIS address into CS.LIS_ip.
		assertTrue(written("ttySAC2"), waitFor(() -> written("ttySAC2").contains("010000110002000400000003000000FA"), 2000));
		assertEquals("127.0.0.1", CS.LIS_ip);
	}

	@Test
	public void poctReplacesLisAndRawDataTransmissionIsSaved() throws Exception {
		SettingActivity s = settings(R.id.ivSys);
		android.widget.CheckBox lis = s.findViewById(R.id.cbLIS);
		// Checking POCT after LIS unchecks LIS and stores false under B_LIS. The default passed to
		// getBooleanData is true, so reading false shows the value was written.
		lis.setChecked(true);
		((android.widget.CheckBox) s.findViewById(R.id.cbPOCT)).setChecked(true);
		assertEquals(false, lis.isChecked());
		com.zalnenex.utils.SharedPreferencesUtils spu = com.zalnenex.utils.SharedPreferencesUtils.getInstance(s);
		assertEquals(false, spu.getBooleanData("B_LIS", true));
		((android.widget.CheckBox) s.findViewById(R.id.cb_Ori)).setChecked(true);
		// Raw data transmission is saved only behind a password. ORI_TRANSP, read with default
		// false, then comes back true.
		s.findViewById(R.id.btnOriSet).performClick();
		password("QC");
		assertTrue(spu.getBooleanData("ORI_TRANSP", false));
	}
}
