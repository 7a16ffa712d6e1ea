/*
 * Drives the quality-control screens end to end under Robolectric. Each test logs in, opens the QC
 * tab through qcTab, then clicks buttons and fills the latest AlertDialog. It checks the outcome
 * in CS.dbManager, in the text recorded for a serial port, on a loopback UDP listener or on a
 * PoctManager. Results and materials are usually seeded straight into the database before the tab
 * opens, so the lists load them on their first display. The app's work finishes later than the
 * click, so assertions poll with waitFor instead of reading once. The last test calls
 * QcUtils.CalcLJPara directly on hand-built data to check the Levey-Jennings mean, SD, day count
 * and dot colours.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.QcLJPara;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.QcUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Quality control: the system QC run, and the Levey-Jennings statistics and rules. */
public class QcTest extends AppTest {

	@Test
	public void systemQcRunJudgesTheThreeLines() throws Exception {
		// Read into a local before the lambda, because the stub lambda can only capture an
		// effectively final value.
		String scan = scan();
		// The instrument stub answers by exact command string: three commands get fixed replies,
		// one of them empty, and any other command gets null.
		instrument(command -> {
			switch (command) {
				case "00010001": return "00123456";
				case "00010004": return "";
				case "00010003": return scan;
				default: return null;
			}
		});
		LoginActivity login = launch(LoginActivity.class);
		MainActivity main = qcTab(login);
		// A condition that is never true makes waitFor a plain 300 ms pause, giving the screen
		// time to settle before the QC run starts.
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnQCTest0).performClick();
		TextView line3 = main.findViewById(R.id.qcResult3);
		assertTrue(waitFor(() -> line3.getText().toString().endsWith(main.getString(R.string.normal)), 15000));
		for (int id : new int[]{R.id.qcResult1, R.id.qcResult2}) {
			assertTrue(((TextView) main.findViewById(id)).getText().toString().endsWith(main.getString(R.string.normal)));
		}
		// the QC slip
		main.findViewById(R.id.btnPrinte).performClick();
		// The port recording is turned back into bytes with CS.stringToByte before the slip text
		// is searched for the normal verdict.
		assertTrue(waitFor(() -> new String(CS.stringToByte(written("ttySAC0"))).contains(main.getString(R.string.normal)), 8000));
	}

	@Test
	public void qcMaterialIsSetUpThenItsResultsEntered() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// Registers CRP as a test item. The dialog below never names a project, yet the stored
		// material must come out as CRP.
		CS.dbManager.addItemParas("CRP", "1", "1", "0.5", "10", "", "Serum");
		MainActivity main = qcTab(login);
		main.findViewById(R.id.qcSetBtn).performClick();
		main.findViewById(R.id.setAddBtn).performClick();
		// Idling the main looper runs the work the click posted, so the dialog exists before
		// getLatestAlertDialog is called.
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
		// A new material starts with the rule string "0", and ticking cb13s below extends it to
		// "0|1".
		assertEquals("0", CS.dbManager.QueryQcRulesByCond(CS.dbManager.QueryQcInfos().get(0).GetProductCode()));
		main.findViewById(R.id.setCtrlRulesBtn).performClick();
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.CheckBox) rules.findViewById(R.id.cb13s)).setChecked(true);
		rules.findViewById(R.id.btnSure).performClick();
		assertEquals("0|1", CS.dbManager.QueryQcRulesByCond(CS.dbManager.QueryQcInfos().get(0).GetProductCode()));

		main.findViewById(R.id.qcDataBtn).performClick();
		main.findViewById(R.id.dataAnalogBtn).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Only the result field is filled here, so the batch Q1 checked below must come from the
		// material set up above.
		AlertDialog data = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) data.findViewById(R.id.etPara2)).setText("5.3");
		data.findViewById(R.id.btnSure).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(1, CS.dbManager.QueryQcDatas().size());
		assertEquals("5.3", CS.dbManager.QueryQcDatas().get(0).GetResult());
		assertEquals("Q1", CS.dbManager.QueryQcDatas().get(0).GetBatchNumber());
	}

	@Test
	public void qcDataEditedEliminatedRestoredExportedAndSent() throws Exception {
		// Port 0 takes any free port on the loopback interface. The 5 s timeout makes receive
		// throw instead of hanging if the app never sends.
		java.net.DatagramSocket lis = new java.net.DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"));
		lis.setSoTimeout(5000);
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// These LIS host and port preferences point the app's LIS sender at this listener.
		spu.setStringData("LIS", "127.0.0.1");
		spu.setStringData("PORT", String.valueOf(lis.getLocalPort()));
		LoginActivity login = launch(LoginActivity.class);
		qcData("L", "5.3", "2026-12-15 10:00:00");
		MainActivity main = qcTab(login);
		// The edit, delete, restore, export and send buttons all act on the ticked rows, so each
		// step selects the row again first.
		selectAll(main);

		main.findViewById(R.id.dataEditBtn).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.etInfo3)).setText("5.6");
		edit.findViewById(R.id.btnSure).performClick();
		assertEquals("5.6", CS.dbManager.QueryQcDatas().get(0).GetResult());

		main.findViewById(R.id.dataDelBtn).performClick();
		AlertDialog del = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.RadioGroup) del.findViewById(R.id.rgDelReal)).check(R.id.rgEliminate);
		del.findViewById(R.id.btnSure).performClick();
		assertTrue(waitFor(() -> "1".equals(CS.dbManager.QueryQcDatas().get(0).GetDelFlag()), 3000));
		// The list is reloaded after the elimination, so the row has to be ticked again before the
		// restore.
		selectAll(main);
		main.findViewById(R.id.dataReductionBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "0".equals(CS.dbManager.QueryQcDatas().get(0).GetDelFlag()), 3000));

		java.io.File usb = new java.io.File(CS.USB_PATH);
		usb.mkdirs();
		// Snapshot of the directory, so that only the file this export creates is read and
		// removed.
		java.util.List<String> before = java.util.Arrays.asList(usb.list());
		selectAll(main);
		main.findViewById(R.id.dataExportBtn).performClick();
		assertTrue(waitFor(() -> usb.list().length > before.size(), 3000));
		for (String name : usb.list()) {
			if (!before.contains(name)) {
				java.io.File csv = new java.io.File(usb, name);
				// The exported row must carry the edited value 5.6, not the seeded 5.3.
				assertTrue(new String(java.nio.file.Files.readAllBytes(csv.toPath()), "UTF-8").contains(",CRP,5.6,"));
				// Removed so the shared USB directory does not grow from run to run.
				csv.delete();
			}
		}

		selectAll(main);
		main.findViewById(R.id.dataLisBtn).performClick();
		java.net.DatagramPacket packet = new java.net.DatagramPacket(new byte[1024], 1024);
		// Blocks until the app's datagram arrives or the 5 s timeout set above expires.
		lis.receive(packet);
		lis.close();
		String sent = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
		// The datagram is the assertion message, so a failure shows what was actually sent.
		assertTrue(sent, sent.startsWith("FF&") && sent.contains("5.6") && sent.contains("CRP"));
	}

	@Test
	public void reportAndLeveyJenningsChartOfAMaterial() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		QcInfoItem material = new QcInfoItem();
		material.SetProjectName("CRP");
		material.SetBatchNumber("Q1");
		material.SetLevel("1");
		material.SetProductCode("7");
		CS.dbManager.AddQcInfo(material);
		// The days are inserted out of order, and each result encodes its day ("03" gives 5.03).
		// The chart expectations below are in date order, so they prove the chart sorts by date.
		// Mean (5.01+5.02+5.03)/3 = 5.02. The deviations are ±0.01 and 0, so the sample SD is
		// sqrt(0.0002/2) = 0.01 and the population SD of about 0.0082 also rounds to 0.01.
		for (String day : new String[]{"03", "01", "02"}) {
			qcData("1", "5." + day, "2026-12-" + day + " 10:00:00");
		}
		MainActivity main = qcTab(login);
		// the report: mean and SD of the material over the dates
		main.findViewById(R.id.qcReportBtn).performClick();
		main.findViewById(R.id.reportQueryBtn).performClick();
		shadowOf(main.getMainLooper()).idle();
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) report.findViewById(R.id.tvDateStart)).setText("2026-12-01");
		((TextView) report.findViewById(R.id.tvDateEnd)).setText("2026-12-03");
		report.findViewById(R.id.btnSure).performClick();
		// The report query replaces the adapter's rows, so the expected mean is polled on the
		// adapter.
		android.widget.ListView reports = main.findViewById(R.id.lv_qc_report);
		assertTrue(waitFor(() -> reports.getAdapter().getCount() == 1
				&& "5.02".equals(((QcInfoItem) reports.getAdapter().getItem(0)).GetAveConc()), 3000));
		assertEquals("0.01", ((QcInfoItem) reports.getAdapter().getItem(0)).GetSd());

		// the chart leaves an eliminated result out unless "use removed" is ticked
		CS.dbManager.UpdateQcDataDelFlag(CS.dbManager.QueryQcDatas().get(1), "1");
		// The expected lists show that the row at index 1 is the 5.02 result, so QueryQcDatas does
		// not return rows in insertion order.
		main.findViewById(R.id.qcLJBtn).performClick();
		// yData is private in ScatterView, so it is read through reflection after the draw dialog
		// is confirmed.
		java.lang.reflect.Field data = com.zalnenex.utils.ScatterView.class.getDeclaredField("yData");
		data.setAccessible(true);
		Object chart = main.findViewById(R.id.diagView);
		for (boolean useRemoved : new boolean[]{false, true}) {
			main.findViewById(R.id.diagDrawBtn).performClick();
			shadowOf(main.getMainLooper()).idle();
			AlertDialog draw = ShadowAlertDialog.getLatestAlertDialog();
			((TextView) draw.findViewById(R.id.tvDateStart)).setText("2026-12-01");
			((TextView) draw.findViewById(R.id.tvDateEnd)).setText("2026-12-03");
			((android.widget.CheckBox) draw.findViewById(R.id.cbLevel1)).setChecked(true);
			((android.widget.CheckBox) draw.findViewById(R.id.cbUseRemove)).setChecked(useRemoved);
			draw.findViewById(R.id.btnSure).performClick();
			// The Float lists are compared with List.equals against the field, so yData must hold
			// exactly these values in this order.
			Object expected = useRemoved ? Arrays.asList(5.01f, 5.02f, 5.03f) : Arrays.asList(5.01f, 5.03f);
			assertTrue(waitFor(() -> {
				try {
					return expected.equals(data.get(chart));
				} catch (IllegalAccessException e) {
					return false;
				}
			}, 3000));
		}
	}

	@Test
	public void qcMaterialEditedThenDeleted() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// The CRP item is registered as in the set-up test before the material that uses it is
		// stored.
		CS.dbManager.addItemParas("CRP", "1", "1", "0.5", "10", "", "Serum");
		QcInfoItem material = new QcInfoItem();
		material.SetProjectName("CRP");
		material.SetBatchNumber("Q1");
		material.SetLevel("1");
		material.SetProductCode("7");
		material.SetMeanVal("5.0");
		material.SetOffsetMax("6.0");
		material.SetOffsetMin("4.0");
		CS.dbManager.AddQcInfo(material);
		MainActivity main = qcTab(login);
		main.findViewById(R.id.qcSetBtn).performClick();
		// Ticks the select-all box of the materials list so the edit dialog opens on the single
		// stored material.
		main.findViewById(R.id.cb_set1).performClick();
		main.findViewById(R.id.setEditBtn).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		// The edit dialog starts from the stored mean, showing that it loads the existing row.
		assertEquals("5.0", ((EditText) edit.findViewById(R.id.etPara2)).getText().toString());
		((EditText) edit.findViewById(R.id.etPara2)).setText("5.5");
		edit.findViewById(R.id.btnSure).performClick();
		shadowOf(main.getMainLooper()).idle();
		// the row is replaced, keeping its item, level and product code
		assertEquals(1, CS.dbManager.QueryQcInfos().size());
		QcInfoItem edited = CS.dbManager.QueryQcInfos().get(0);
		// Only the mean was changed, yet the project, level and product code must all survive the
		// replace.
		assertEquals(Arrays.asList("5.5", "CRP", "1", "7"),
				Arrays.asList(edited.GetMeanVal(), edited.GetProjectName(), edited.GetLevel(), edited.GetProductCode()));
		// The list was reloaded after the edit, so select-all is applied again before deleting.
		selectAll(main, R.id.cb_set1);
		main.findViewById(R.id.setDelBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion is confirmed through the dialog's positive button and ends up with an empty
		// table.
		assertTrue(waitFor(() -> CS.dbManager.QueryQcInfos().isEmpty(), 3000));
	}

	@Test
	public void qcDataQueriedByLevelAndOneRowPrinted() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		for (String level : new String[]{"1", "2"}) {
			// Stores 5.01 at level 1 and 5.02 at level 2, each on its own day.
			qcData(level, "5.0" + level, "2026-12-0" + level + " 10:00:00");
		}
		MainActivity main = qcTab(login);
		main.findViewById(R.id.dataQueryBtn).performClick();
		AlertDialog query = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.Spinner) query.findViewById(R.id.spLevel)).setSelection(2);
		// Spinner index 2 is the entry that keeps only level 2 rows, as the single expected 5.02
		// row shows.
		query.findViewById(R.id.btnSure).performClick();
		android.widget.ListView rows = main.findViewById(R.id.lv_qc_data);
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1
				&& "5.02".equals(((QcInfoItem) rows.getAdapter().getItem(0)).GetResult()), 3000));
		selectAll(main);
		main.findViewById(R.id.dataPrintBtn).performClick();
		// The printed row is found in the printer port's recording after it is turned back into
		// bytes.
		assertTrue(waitFor(() -> new String(CS.stringToByte(written("ttySAC0"))).contains("5.02"), 8000));
	}

	@Test
	public void qcDataSentToThePoctManagerAsHl7() throws Exception {
		// try-with-resources closes the PoctManager's socket even when an assertion fails.
		try (PoctManager poct = new PoctManager()) {
			SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
			spu.setStringData("POCT", "127.0.0.1");
			spu.setStringData("POCT_PORT", String.valueOf(poct.port()));
			// POCT is switched on and LIS off, so the send button should take only the HL7 path.
			spu.setBooleanData("B_POCT", true);
			spu.setBooleanData("B_LIS", false);
			LoginActivity login = launch(LoginActivity.class);
			qcData("1", "5.3", "2026-12-15 10:00:00");
			MainActivity main = qcTab(login);
			// the power-up status comes first
			assertTrue(poct.next().contains("|ESU^U01"));
			// The HL7 power-up status has already been read, so the next message from the app is
			// the result.
			selectAll(main);
			main.findViewById(R.id.dataLisBtn).performClick();
			String hl7 = poct.next();
			// The OBX segment carries the value type NM, the item CRP and the result 5.3.
			assertTrue(hl7, hl7.contains("|ORU^R01") && hl7.contains("|NM||CRP|5.3|"));
		}
	}

	/** Opens the QC tab of the main screen the login leads to. */
	private MainActivity qcTab(LoginActivity login) {
		// MainActivity is started with the intent the login screen issued, as the real app would
		// start it.
		MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		main.findViewById(R.id.frmbutton_qc).performClick();
		// Runs the tab switch's posted work so the QC views are laid out before the caller looks
		// them up.
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** Stores a QC result of the CRP material Q1. */
	private static void qcData(String level, String result, String date) {
		QcInfoItem data = new QcInfoItem();
		data.SetProjectName("CRP");
		data.SetBatchNumber("Q1");
		data.SetLevel(level);
		data.SetResult(result);
		data.SetDate(date);
		// The date decides where the row falls in the report, chart and query date ranges.
		CS.dbManager.AddQcData(data);
	}

	/** Selects every QC data row, or every row of the list whose select-all box is given (lists are reloaded after each change). */
	private static void selectAll(MainActivity main) {
		selectAll(main, R.id.cb_data1);
	}

	private static void selectAll(MainActivity main, int id) {
		android.widget.CheckBox all = main.findViewById(id);
		// Clicking an already ticked box would clear the selection, so the box is first unticked
		// and then ticked again to select the current rows.
		if (all.isChecked()) {
			all.performClick();
		}
		all.performClick();
	}

	@Test
	public void leveyJenningsParametersAndRuleChecks() {
		QcLJPara para = new QcLJPara();
		para.SetPeriod("2026-12-01", "2026-12-10");
		ArrayList<String> days = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			days.add("2026-12-" + (i < 10 ? "0" : "") + i);
		}
		// Worked example: nine 10s and one 30 give mean 120/10 = 12. The squared deviations are
		// 9×4 + 18² = 360, so the sample SD is sqrt(40) ≈ 6.32 and the population SD is 6. The
		// range checked below accepts either.
		para.SetData(days, new ArrayList<>(Arrays.asList(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f, 30f)));
		// Rule string "0|1" is the one the set-up test produced by ticking cb13s.
		para.SetRules("0|1");
		QcUtils.CalcLJPara(para);
		assertEquals(12f, para.GetMean(), 1e-4);
		assertTrue(para.GetSd() > 5.9 && para.GetSd() < 6.4);
		// Nine is the span between the period's first and last day, not the count of ten results.
		assertEquals(9, para.GetDays());
		// beyond 2 SD but not 3: a warning, the others in control
		assertEquals(Color.YELLOW, (int) para.GetDotColor().get(9));
		// Index 0 lies 2 below the mean, well inside 2 SD.
		assertEquals(Color.GREEN, (int) para.GetDotColor().get(0));
		// 4:1s: the last four results beyond 1 SD on the same side
		para.SetData(days, new ArrayList<>(Arrays.asList(10f, 10f, 10f, 10f, 10f, 10f, 20f, 20f, 20f, 20f)));
		// Only rule "4" is active for the second data set.
		para.SetRules("4");
		// Second data set: six 10s and four 20s give mean 14. The squared deviations are 6×16 +
		// 4×36 = 240, so the SD is about 5.16 (or 4.90), and each 20 lies 6 above the mean, beyond
		// 1 SD.
		QcUtils.CalcLJPara(para);
		// Index 9 is the fourth consecutive result beyond +1 SD, so the 4:1s rule turns it red.
		assertEquals(Color.RED, (int) para.GetDotColor().get(9));
		// Index 7 is only the second 20 in the run, so the rule has not fired there yet.
		assertEquals(Color.GREEN, (int) para.GetDotColor().get(7));
	}
}
