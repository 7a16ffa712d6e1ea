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

	private SettingActivity settings(int tab) {
		CS.init(RuntimeEnvironment.getApplication());
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(tab).performClick();
		shadowOf(s.getMainLooper()).idle();
		return s;
	}

	@Test
	public void instrumentParameterReadAndOutOfRangeWriteRefused() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		instrument(command -> command.equals("01000001") ? "00000064" : null);
		// past the first temperature query, which would take the reply's place
		waitFor(() -> false, 400);
		s.findViewById(R.id.btnADRead).performClick();
		EditText ad = s.findViewById(R.id.etAD);
		assertEquals(true, waitFor(() -> ad.getText().toString().equals("100"), 3000));
		assertEquals("100", CS.dbManager.queryMCUParas("AD enlargement factor"));
		ad.setText("300");
		s.findViewById(R.id.btnADWrite).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lisAddressThatIsNotAnIpIsRefused() {
		SettingActivity s = settings(R.id.ivSys);
		((EditText) s.findViewById(R.id.etTemp)).setText("25");
		((EditText) s.findViewById(R.id.etLIS)).setText("lis.local");
		s.findViewById(R.id.btnApplication).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hospitalNameIsSaved() {
		SettingActivity s = settings(R.id.ivOther);
		((EditText) s.findViewById(R.id.etHospitalNameSetting)).setText("City Hospital");
		s.findViewById(R.id.btPrintOk).performClick();
		assertEquals("City Hospital", CS.dbManager.queryHospitalName().get(0));
	}

	@Test
	public void itemIsAddedToTheParameterList() {
		CS.init(RuntimeEnvironment.getApplication());
		CS.dbManager.addItemParas("CRP", "1", CS.getItemType(), "0.5", "10", "", "Serum");
		SettingActivity s = settings(R.id.ivPara);
		s.findViewById(R.id.btnSysAdd).performClick();
		android.app.AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2", ((EditText) add.findViewById(R.id.etCode)).getText().toString());
		((EditText) add.findViewById(R.id.etItem)).setText("PCT");
		((EditText) add.findViewById(R.id.etType)).setText("Serum");
		((EditText) add.findViewById(R.id.etRangeMin)).setText("0");
		((EditText) add.findViewById(R.id.etRangeMax)).setText("0.5");
		add.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(s.getMainLooper()).idle();
		assertEquals("0.5", CS.dbManager.queryRangeMax("PCT"));
		assertEquals("2", CS.dbManager.queryItemParaByName("PCT", CS.getItemType()).getCode());
	}

	@Test
	public void todaysResultsAreExportedAsCsv() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		java.io.File usb = new java.io.File(CS.USB_PATH);
		usb.mkdirs();
		com.zalnenex.bean.TestResult tr = new com.zalnenex.bean.TestResult();
		tr.setSerialNumber("202612150009");
		tr.setItem("CRP");
		tr.setResult("5.0");
		tr.setTestTime(com.zalnenex.utils.DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		CS.dbManager.addTestResult(tr);
		java.util.Set<String> before = new java.util.HashSet<>(java.util.Arrays.asList(usb.list()));
		s.findViewById(R.id.btnDataExport).performClick();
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
			assertTrue(text.contains("202612150009") && text.contains(",CRP,5.0,"));
		} finally {
			csv.delete();
		}
	}

	@Test
	public void rangeAndFormulaEditedAndAWrongFormulaRefused() {
		CS.init(RuntimeEnvironment.getApplication());
		CS.dbManager.addItemParas("CRP", "1", CS.getItemType(), "0.5", "10", "", "Serum");
		com.zalnenex.finecareplus.frmRange range = launch(com.zalnenex.finecareplus.frmRange.class);
		android.widget.ListView items = range.findViewById(R.id.main_listview);
		items.performItemClick(null, 1, 1);
		assertEquals("CRP", ((EditText) range.findViewById(R.id.edtProName)).getText().toString());
		((EditText) range.findViewById(R.id.edtReviseFormul)).setText("x*(2");
		range.findViewById(R.id.btnRegister).performClick();
		assertEquals(CS.FormulaFormatErr, ShadowToast.getTextOfLatestToast());
		((EditText) range.findViewById(R.id.edtMax)).setText("8");
		((EditText) range.findViewById(R.id.edtReviseFormul)).setText("x*1.1");
		range.findViewById(R.id.btnRegister).performClick();
		assertEquals("8", CS.dbManager.queryRangeMax("CRP"));
		assertEquals("x*1.1", CS.dbManager.queryItemParaByName("CRP", CS.getItemType()).getreviseFormula());
	}

	@Test
	public void displaySwitchAndStoredResultCountAreSaved() {
		SettingActivity s = settings(R.id.ivPara);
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
		CS.dbManager.addSemiQuantitativeItemParas("B1234567", "CRP", "1.0", "5.0");
		com.zalnenex.finecareplus.frmCutoff cutoff = launch(com.zalnenex.finecareplus.frmCutoff.class);
		((android.widget.ListView) cutoff.findViewById(R.id.main_listview)).performItemClick(null, 1, 1);
		assertEquals("B1234567", ((EditText) cutoff.findViewById(R.id.edtBatchNo)).getText().toString());
		((EditText) cutoff.findViewById(R.id.edtCutoffMax)).setText("6.0");
		cutoff.findViewById(R.id.btnRegister).performClick();
		assertEquals("6.0", CS.dbManager.querySemiQuantitativeItemParaByName("B1234567", "CRP").getCutoffMax());
	}
}
