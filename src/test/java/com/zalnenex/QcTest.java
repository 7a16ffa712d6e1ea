package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.bean.QcLJPara;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.QcUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Quality control: the system QC run, and the Levey-Jennings statistics and rules. */
public class QcTest extends AppTest {

	@Test
	public void systemQcRunJudgesTheThreeLines() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		main.findViewById(R.id.frmbutton_qc).performClick();
		shadowOf(main.getMainLooper()).idle();
		String scan = scan();
		instrument(command -> {
			switch (command) {
				case "00010001": return "00123456";
				case "00010004": return "";
				case "00010003": return scan;
				default: return null;
			}
		});
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnQCTest0).performClick();
		TextView line3 = main.findViewById(R.id.qcResult3);
		assertTrue(waitFor(() -> line3.getText().toString().endsWith(main.getString(R.string.normal)), 15000));
		for (int id : new int[]{R.id.qcResult1, R.id.qcResult2}) {
			assertTrue(((TextView) main.findViewById(id)).getText().toString().endsWith(main.getString(R.string.normal)));
		}
	}

	@Test
	public void qcMaterialIsSetUpThenItsResultsEntered() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		CS.dbManager.addItemParas("CRP", "1", "1", "0.5", "10", "", "Serum");
		MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		main.findViewById(R.id.frmbutton_qc).performClick();
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.qcSetBtn).performClick();
		main.findViewById(R.id.setAddBtn).performClick();
		shadowOf(main.getMainLooper()).idle();
		AlertDialog set = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) set.findViewById(R.id.etInfo2)).setText("P01");
		((EditText) set.findViewById(R.id.etInfo3)).setText("Q1");
		((EditText) set.findViewById(R.id.etPara2)).setText("5.0");
		((EditText) set.findViewById(R.id.etPara3)).setText("6.0");
		((EditText) set.findViewById(R.id.etPara4)).setText("4.0");
		((EditText) set.findViewById(R.id.etPara5)).setText("mg/L");
		set.findViewById(R.id.btnSure).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, CS.dbManager.QueryQcInfos().size());
		assertEquals("CRP", CS.dbManager.QueryQcInfos().get(0).GetProjectName());
		assertEquals("0", CS.dbManager.QueryQcRulesByCond(CS.dbManager.QueryQcInfos().get(0).GetProductCode()));

		main.findViewById(R.id.qcDataBtn).performClick();
		main.findViewById(R.id.dataAnalogBtn).performClick();
		shadowOf(main.getMainLooper()).idle();
		AlertDialog data = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) data.findViewById(R.id.etPara2)).setText("5.3");
		data.findViewById(R.id.btnSure).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, CS.dbManager.QueryQcDatas().size());
		assertEquals("5.3", CS.dbManager.QueryQcDatas().get(0).GetResult());
		assertEquals("Q1", CS.dbManager.QueryQcDatas().get(0).GetBatchNumber());
	}

	@Test
	public void leveyJenningsParametersAndRuleChecks() {
		QcLJPara para = new QcLJPara();
		para.SetPeriod("2026-12-01", "2026-12-10");
		ArrayList<String> days = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			days.add("2026-12-" + (i < 10 ? "0" : "") + i);
		}
		para.SetData(days, new ArrayList<>(Arrays.asList(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f, 30f)));
		para.SetRules("0|1");
		QcUtils.CalcLJPara(para);
		assertEquals(12f, para.GetMean(), 1e-4);
		assertTrue(para.GetSd() > 5.9 && para.GetSd() < 6.4);
		assertEquals(9, para.GetDays());
		// beyond 2 SD but not 3: a warning, the others in control
		assertEquals(Color.YELLOW, (int) para.GetDotColor().get(9));
		assertEquals(Color.GREEN, (int) para.GetDotColor().get(0));
		// 4:1s: the last four results beyond 1 SD on the same side
		para.SetData(days, new ArrayList<>(Arrays.asList(10f, 10f, 10f, 10f, 10f, 10f, 20f, 20f, 20f, 20f)));
		para.SetRules("4");
		QcUtils.CalcLJPara(para);
		assertEquals(Color.RED, (int) para.GetDotColor().get(9));
		assertEquals(Color.GREEN, (int) para.GetDotColor().get(7));
	}
}
