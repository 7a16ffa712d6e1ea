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

	private MainActivity start() {
		LoginActivity login = launch(LoginActivity.class);
		return launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	/** An F2 card whose points lie on T/C = 0.1 x concentration. */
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
		double[] x = {1, 2, 4, 8, 16};
		for (int i = 0; i < x.length; i++) {
			card.cc[i] = x[i];
			card.tc[i] = x[i] / 10;
		}
		java.util.Arrays.fill(card.m_SampleTypeFactor, 1f);
		card.m_testBound[0] = new float[]{0.5f, 200};
		return card;
	}

	@Test
	public void readingACardWithoutAChipEndsInItsMessage() throws Exception {
		MainActivity main = start();
		instrument(command -> command.equals("00030004") ? "00" : command.equals("00020002") ? "000000FA" : null);
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnReadCode).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CS.idcard3.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 8000));
		assertTrue(CS.dbManager.queryAllID_Record().isEmpty());
	}

	@Test
	public void patientDetailsNeedTheirRequiredFields() throws Exception {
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
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etSurname)).setText("Lee");
		dialog.findViewById(R.id.fubtnSure).performClick();
		assertEquals(main.getString(R.string.addSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void resultDetailShowsAndSavesAnEdit() {
		start();
		TestResult tr = new TestResult();
		tr.setSerialNumber("202612150003");
		tr.setItem("CRP");
		tr.setResult("5.0");
		tr.setName("Ann");
		CS.dbManager.addTestResult(tr);
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), DetialActivity.class);
		intent.putExtra("DETIAL", "202612150003");
		intent.putExtra("DETIAL_ITEM", "CRP");
		DetialActivity detail = launch(DetialActivity.class, intent);
		assertEquals("Ann", ((EditText) detail.findViewById(R.id.etnameHistory)).getText().toString());
		((EditText) detail.findViewById(R.id.etnameHistory)).setText("Bob");
		detail.findViewById(R.id.btnFix).performClick();
		assertEquals("Bob", CS.dbManager.queryTestResultBySerialNumber("202612150003", "CRP").getName());
	}

	@Test
	public void testRunOnAStoredCardComputesAndStoresTheResult() throws Exception {
		MainActivity main = start();
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData("SP_FS_ENABLE", true);
		CS.dbManager.addID_Record(card());
		String scan = scan();
		instrument(command -> {
			switch (command) {
				case "01000005": return "000007D0";
				case "00010001": return "00123456";
				case "00010002": return "";
				case "00010003": return scan;
				case "00020002": return "000000FA";
				default: return null;
			}
		});
		((Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
		((EditText) main.findViewById(R.id.etsamplenumber)).setText("42");
		main.findViewById(R.id.cb_printer_auto).performClick();
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnTest).performClick();
		TextView shown = main.findViewById(R.id.tvresult);
		assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() > 0, 25000));
		List<TestResult> stored = CS.dbManager.queryTestResultHistory("", "9999", null);
		assertEquals(1, stored.size());
		assertEquals("5.0", stored.get(0).getResult().split(" ")[0]);
		assertEquals("42", stored.get(0).getSampleNumber());
		assertEquals("B1234567", stored.get(0).getLogNo());
		assertTrue(shown.getText().toString().contains("5.0"));
		assertNotNull(CS.dbManager.queryOriResultBySerial(stored.get(0).getSerialNumber()));
		assertNotNull(CS.dbManager.queryRawData(stored.get(0).getSerialNumber()));
		// AUTOP prints the report after the test
		assertTrue(waitFor(() -> new String(CS.stringToByte(written("ttySAC0"))).contains("5.0"), 8000));
	}
}
