package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** History and printing: today's results listed, the selected ones printed as the printer's bytes. */
public class HistoryPrintTest extends AppTest {

	@After
	public void englishAgain() {
		Locale.setDefault(Locale.US);
	}

	private MainActivity historyWithOneResult() {
		return historyWithOneResult("City Hospital");
	}

	private MainActivity historyWithOneResult(String hospital) {
		LoginActivity login = launch(LoginActivity.class);
		CS.dbManager.updateHospitalName(hospital);
		crpResult();
		return history(login);
	}

	private String printed() throws Exception {
		return new String(Files.readAllBytes(new File(ports, "ttySAC0.out").toPath()), StandardCharsets.ISO_8859_1);
	}


	/** Selects every row of History, prints, and returns the printer's bytes once the report is done. */
	private String printSelected(MainActivity main) throws Exception {
		View history = main.getFragmentManager().getFragments().get(1).getView();
		assertEquals(1, ((ListView) history.findViewById(R.id.lv_table_content)).getAdapter().getCount());
		history.findViewById(R.id.tv_item1s).performClick();
		history.findViewById(R.id.bt_printe).performClick();
		long[] size = {-1, 0};
		waitFor(() -> {
			long now = new File(ports, "ttySAC0.out").length();
			size[1] = now > 0 && now == size[0] ? size[1] + 1 : 0;
			size[0] = now;
			return size[1] > 40;
		}, 15000);
		return printed();
	}

	@Test
	public void todaysResultIsListedAndPrinted() throws Exception {
		String text = printSelected(historyWithOneResult());
		assertTrue(text.contains("City Hospital"));
		assertTrue(text.contains("CRP"));
		assertTrue(text.contains("12.5"));
	}

	@Test
	public void germanReportGoesThroughTheGermanPrinter() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		String text = printSelected(historyWithOneResult("Klinik Grün"));
		assertEquals(4, CS.Language);
		// ESC 8 02 selects the German character set
		assertTrue(text.contains("\u001b8\u0002"));
		assertTrue(text.contains("12.5"));
		// ü is the one byte 0xFC of that set, with no NUL left over from its two GB2312 bytes
		assertTrue(text.contains("Klinik Gr\u00fcn\r"));
	}

	@Test
	public void queryWithTheEndBeforeTheStartIsRefusedAndSelectedResultsAreDeleted() throws Exception {
		MainActivity main = historyWithOneResult();
		View history = main.getFragmentManager().getFragments().get(1).getView();
		history.findViewById(R.id.bt_search).performClick();
		android.app.AlertDialog query = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((TextView) query.findViewById(R.id.futvAppTimeStart)).setText("2026-12-15");
		((TextView) query.findViewById(R.id.futvAppTimeEnd)).setText("2026-12-14");
		query.findViewById(R.id.fubtnSure).performClick();
		assertEquals(main.getString(R.string.wrongDate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		history.findViewById(R.id.tv_item1s).performClick();
		history.findViewById(R.id.bt_delect).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() == 0, 3000));
		assertTrue(waitFor(() -> ((ListView) history.findViewById(R.id.lv_table_content)).getAdapter().getCount() == 0, 3000));
	}
}
