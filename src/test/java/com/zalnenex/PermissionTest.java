/*
 * Drives the permission screens through Robolectric. LoginActivity starts with the SOFE_VERSION
 * preference set, a button click there produces the next intent, and the test launches the target
 * activity with that intent. Checks then read toasts, dialogs, fragment list adapters, the
 * database and preferences. Several tests seed users or results straight into CS.dbManager before
 * logging in, and waitFor polls for deletions that finish later.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.bean.TestResult;
import com.zalnenex.bean.User;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.MoreActivity;
import com.zalnenex.permission.AdminActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.permission.QCUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission edition: logout, user administration, the admin's QC lock, statistics. */
public class PermissionTest extends AppTest {

	private Activity login() {
		// This is stored before the launch, so LoginActivity sees SOFE_VERSION as true when it
		// starts in every test.
		SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setBooleanData(MoreActivity.SOFE_VERSION, true);
		return launch(LoginActivity.class);
	}

	private MainActivity loginAsGuest() {
		Activity login = login();
		((EditText) login.findViewById(R.id.acUserName)).setText("Guest");
		((EditText) login.findViewById(R.id.acPassword)).setText("-");
		login.findViewById(R.id.btnUser).performClick();
		// The intent that btnUser started is launched here, so MainActivity gets whatever extras
		// the login put on it.
		return launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	private AdminActivity loginAsAdmin() {
		Activity login = login();
		((EditText) login.findViewById(R.id.acPassword)).setText("111111");
		// The admin logs in with a password alone, with no user name.
		login.findViewById(R.id.btnAdmin).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		return launch(AdminActivity.class, next);
	}

	@Test
	public void exitLogsOutAfterTheConfirm() {
		MainActivity main = loginAsGuest();
		main.findViewById(R.id.llExit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled after the confirm so the logout runs before the started activity is
		// read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void adminAddsUsersRefusingMismatchAndDuplicate() {
		AdminActivity admin = loginAsAdmin();
		// Three tries in order. Passwords that differ give wrongmatch, and the existing name Guest
		// gives user_has. Ann with matching passwords gives no toast, which is why the toast list
		// ends in null.
		String[][] tries = {{"Ann", "a", "b"}, {"Guest", "a", "a"}, {"Ann", "a", "a"}};
		String[] toasts = {admin.getString(R.string.wrongmatch), admin.getString(R.string.user_has), null};
		for (int i = 0; i < tries.length; i++) {
			// The toast is cleared each round, so null below means this try showed no toast.
			ShadowToast.reset();
			admin.findViewById(R.id.btnAdd).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.etUserName)).setText(tries[i][0]);
			((EditText) dialog.findViewById(R.id.etPassword)).setText(tries[i][1]);
			((EditText) dialog.findViewById(R.id.etPassword2)).setText(tries[i][2]);
			((Button) dialog.findViewById(R.id.btnSure)).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Only the third try stored Ann, with password a.
		assertEquals("a", CS.dbManager.queryUser("Ann").getPassword());
	}

	@Test
	public void adminQcItemLocksAndUnlocksTests() {
		AdminActivity admin = loginAsAdmin();
		admin.findViewById(R.id.ivQC).performClick();
		shadowOf(admin.getMainLooper()).idle();
		android.view.View qc = admin.getFragmentManager().getFragments().get(1).getView();
		qc.findViewById(R.id.btnAdd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etItem)).setText("CRP");
		((EditText) dialog.findViewById(R.id.etRangeMin)).setText("5");
		((EditText) dialog.findViewById(R.id.etRangeMax)).setText("10");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(admin.getMainLooper()).idle();
		// A new QC item lets CRP tests run. Status 1 locks it, and checking the row and clicking
		// cbUnlock sets the status back to 0.
		assertTrue(QCUtils.judgeQC(admin, "CRP"));
		CS.dbManager.updateQCItemStatus("CRP", 1);
		assertFalse(QCUtils.judgeQC(admin, "CRP"));
		android.widget.ListView list = qc.findViewById(R.id.lvItems);
		list.setItemChecked(0, true);
		qc.findViewById(R.id.cbUnlock).performClick();
		assertEquals(0, CS.dbManager.queryQcItem("CRP").getStatus());
		// Edit opens the range editor on the QC items: a row fills the fields
		qc.findViewById(R.id.btnEdit).performClick();
		// btnEdit starts frmRange. Clicking position 1 of its list fills the name and maximum
		// fields with the CRP item and its 10.
		Activity range = launch(com.zalnenex.finecareplus.frmRange.class, shadowOf(admin).getNextStartedActivity());
		((android.widget.ListView) range.findViewById(R.id.main_listview)).performItemClick(null, 1, 1);
		assertEquals("CRP", ((EditText) range.findViewById(R.id.edtProName)).getText().toString());
		assertEquals("10", ((EditText) range.findViewById(R.id.edtMax)).getText().toString());
	}

	@Test
	public void statisticsCountTestsAndRefuseAnEndBeforeTheStart() {
		MainActivity main = loginAsGuest();
		for (String item : new String[]{"CRP", "CRP", "PCT"}) {
			TestResult tr = new TestResult();
			tr.setItem(item);
			// Two CRP tests by Li and one PCT test by Wu, all on the 15th.
			tr.setSubmittingDoctor(item.equals("CRP") ? "Li" : "Wu");
			tr.setTestTime("2026-12-15 10:00:00");
			CS.dbManager.addTestResult(tr);
		}
		main.findViewById(R.id.frmbutton_account).performClick();
		shadowOf(main.getMainLooper()).idle();
		// The workload button stays hidden while the test count panel is shown.
		assertFalse(main.findViewById(R.id.btnAccoount2).isShown());
		((Button) main.findViewById(R.id.btnFrom)).setText("2026-12-15");
		((Button) main.findViewById(R.id.btnTo)).setText("2026-12-14");
		// An end a day before the start is refused with the wrongDate toast.
		main.findViewById(R.id.btnAccoount).performClick();
		assertEquals(main.getString(R.string.wrongDate), ShadowToast.getTextOfLatestToast());
		((Button) main.findViewById(R.id.btnTo)).setText("2026-12-15");
		// With both bounds on the 15th all three tests fall inside, so the total reads 3(3) and
		// the list has one row each for CRP and PCT.
		main.findViewById(R.id.btnAccoount).performClick();
		assertTrue(((TextView) main.findViewById(R.id.tvTotal1)).getText().toString().endsWith("3(3)"));
		assertNotNull(main.findViewById(R.id.lv_result));
		assertEquals(2, ((android.widget.ListView) main.findViewById(R.id.lv_result)).getAdapter().getCount());

		// the workload of a submitting doctor, on its own panel
		main.findViewById(R.id.rbwork).performClick();
		// rbwork swaps the panels: the test count button hides and the workload button shows.
		assertFalse(main.findViewById(R.id.btnAccoount).isShown());
		assertTrue(main.findViewById(R.id.btnAccoount2).isShown());
		main.findViewById(R.id.rbSubmittingDoctor).performClick();
		((EditText) main.findViewById(R.id.at_inspecting_doctor)).setText("Li");
		((Button) main.findViewById(R.id.btnFrom2)).setText("2026-12-15");
		((Button) main.findViewById(R.id.btnTo2)).setText("2026-12-15");
		// Li submitted two of the three tests, hence 2(3) and a single row for that doctor.
		main.findViewById(R.id.btnAccoount2).performClick();
		assertTrue(((TextView) main.findViewById(R.id.tvTotal2)).getText().toString().endsWith("2(3)"));
		assertEquals(1, ((android.widget.ListView) main.findViewById(R.id.lv_result2)).getAdapter().getCount());
	}

	@Test
	public void historyShowsTheLoggedInUsersResultsOnly() {
		login();
		for (String user : new String[]{"Guest", "Ann"}) {
			TestResult tr = new TestResult();
			// The serial ends in the length of the user's name, so Guest and Ann get different
			// serials. The time is now, so the rows count as today's.
			tr.setSerialNumber("20261215000" + user.length());
			tr.setItem("CRP");
			tr.setItemcount("1");
			tr.setUser(user);
			tr.setTestTime(com.zalnenex.utils.DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
			CS.dbManager.addTestResult(tr);
		}
		MainActivity main = loginAsGuest();
		main.findViewById(R.id.frmbutton_query).performClick();
		shadowOf(main.getMainLooper()).idle();
		android.view.View history = main.getFragmentManager().getFragments().get(1).getView();
		// History lists only Guest's row, not Ann's.
		assertEquals(1, ((android.widget.ListView) history.findViewById(R.id.lv_table_content)).getAdapter().getCount());
	}

	@Test
	public void adminChangesPasswordsDeletesUsersAndSetsTheIdleLogout() throws Exception {
		login();
		User ann = new User();
		ann.setName("Ann");
		ann.setPassword("a");
		CS.dbManager.addUser(ann);
		AdminActivity admin = loginAsAdmin();
		// Fragment 0 of the admin screen holds the user manager.
		android.view.View manager = admin.getFragmentManager().getFragments().get(0).getView();

		manager.findViewById(R.id.btnChangePassword).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.etPasswordNew)).setText("222222");
		((Button) edit.findViewById(R.id.btnSure)).performClick();
		// The new admin password is stored in preferences under PermissionUtils.adminPassword.
		assertEquals("222222", SharedPreferencesUtils.getInstance(admin).getStringData(PermissionUtils.adminPassword, ""));

		android.widget.ListView users = manager.findViewById(R.id.lv_table_content);
		// Builds the row view for position 1 and ticks it. The delete that follows removes Ann, so
		// that row holds her.
		users.getAdapter().getView(1, null, users).findViewById(R.id.tv_item1s).performClick();
		manager.findViewById(R.id.btnDelete).performClick();
		((Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSure)).performClick();
		// The deletion finishes later, so the test polls for up to 3 s.
		assertTrue(waitFor(() -> CS.dbManager.queryUser("Ann") == null, 3000));

		((android.widget.CheckBox) manager.findViewById(R.id.cbTimeLogout)).setChecked(true);
		((EditText) manager.findViewById(R.id.etTimeLogout)).setText("1");
		// Saves an idle logout of one minute. The confirm dialog must be accepted and the looper
		// idled before logging in.
		manager.findViewById(R.id.btnSure).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(admin.getMainLooper()).idle();
		MainActivity main = loginAsGuest();
		// a minute without a touch logs out
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		// Idling the looper for 61 s, just past the minute, lets the idle logout start
		// LoginActivity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void adminHistoryQueriesAllUsersByDateAndUser() throws Exception {
		login();
		User ann = new User();
		ann.setName("Ann");
		ann.setPassword("a");
		CS.dbManager.addUser(ann);
		for (String user : new String[]{"Guest", "Ann", "Ann"}) {
			TestResult tr = new TestResult();
			tr.setSerialNumber("202612150001");
			tr.setItem("CRP");
			tr.setItemcount("1");
			tr.setUser(user);
			tr.setTestTime("2026-12-15 10:00:00");
			CS.dbManager.addTestResult(tr);
		}
		AdminActivity admin = loginAsAdmin();
		admin.findViewById(R.id.ivHistory).performClick();
		shadowOf(admin.getMainLooper()).idle();
		android.view.View history = admin.getFragmentManager().getFragments().get(1).getView();
		history.findViewById(R.id.bt_search).performClick();
		AlertDialog query = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) query.findViewById(R.id.futvAppTimeStart)).setText("2026-12-15");
		((TextView) query.findViewById(R.id.futvAppTimeEnd)).setText("2026-12-15");
		((android.widget.Spinner) query.findViewById(R.id.spUser)).setSelection(2);
		((Button) query.findViewById(R.id.btnSure)).performClick();
		android.widget.ListView list = history.findViewById(R.id.lv_table_content);
		// Spinner index 2 selects one user. Two rows are expected, matching Ann's two results on
		// that day rather than all three.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 3000));
	}
}
