/*
 * Checks the link and analysis rules the test jobs rest on. CRC8 is exercised on two boot frames.
 * Through the running app, the test counts resends of an unanswered card-out command, feeds
 * replies straight into the ttySAC2 input file to show that a bad CRC is dropped, and shows that a
 * blank barcode ends the run. PeakSubBlank and FitCalcute are then called directly on built data
 * whose answers are known.
 */
package com.zalnenex.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalnenex.AppTest;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CRC8;
import com.zalnenex.utils.CS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The link rules and the analysis the test jobs rest on: CRC, resend, frame check, blank barcode, peak search, curve fit. */
public class InstrumentRulesTest extends AppTest {

	private MainActivity start() {
		LoginActivity login = launch(LoginActivity.class);
		return launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void crcOfTheBootFramesAndItsCheck() {
		// The last byte of each frame is the CRC over the bytes before it, so hands without its
		// last byte must give 0xFE.
		byte[] hands = CS.stringToByte("0100000D040000FFAA55AA55FE");
		byte[] area = CS.stringToByte("0100000D040000FFCC99CC9916");
		assertEquals((byte) 0xFE, CRC8.calcCrc8(hands, 0, hands.length - 1));
		assertTrue(CRC8.checkCRC8(area));
		// Flipping the low bit of one byte must make the check fail.
		area[5] ^= 1;
		assertFalse(CRC8.checkCRC8(area));
	}

	@Test
	public void unansweredCommandIsSentThreeTimesAndABadCrcIsIgnored() throws Exception {
		MainActivity main = start();
		waitFor(() -> false, 300);
		// Only what is written after this point is counted, so startup traffic doesn't enter the
		// tally.
		int before = written("ttySAC2").length();
		main.findViewById(R.id.btnCardOut).performClick();
		String cardOut = "0100000900020001";
		waitFor(() -> false, 3500);
		// split with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
		// pieces, even when the frame ends the log. After 3.5 s, three sends of the unanswered
		// card-out frame are expected.
		assertEquals(3, written("ttySAC2").substring(before).split(cardOut, -1).length - 1);
		// a temperature reply with a wrong CRC changes nothing
		main.hm.sendByte(17);
		// Appending to ttySAC2.in in ports feeds bytes to the app as the instrument's reply. This
		// reply ends in a 00 check byte that doesn't match.
		java.nio.file.Files.write(new java.io.File(ports, "ttySAC2.in").toPath(), CS.stringToByte("060100000D00020002000000FA00"),
				java.nio.file.StandardOpenOption.APPEND);
		android.widget.TextView temperature = main.findViewById(R.id.frmtextview);
		waitFor(() -> false, 500);
		assertFalse(temperature.getText().toString().startsWith("24.8"));
		main.hm.sendByte(17);
		// frame() builds the same reply with its check byte, and this one does change the shown
		// temperature.
		java.nio.file.Files.write(new java.io.File(ports, "ttySAC2.in").toPath(), frame("06", "00020002", "000000FA"),
				java.nio.file.StandardOpenOption.APPEND);
		assertTrue(waitFor(() -> temperature.getText().toString().startsWith("24.8"), 2000));
	}

	@Test
	public void blankBarcodeSendsTheCardOutAndAsksForAReagentCard() throws Exception {
		MainActivity main = start();
		// The instrument is set after the start and answers the barcode query with FFFFFF12, which
		// leads to the CS.noreagent dialog.
		instrument(command -> command.equals("01000005") ? "000007D0" : command.equals("00010001") ? "FFFFFF12" : null);
		((android.widget.Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
		waitFor(() -> false, 300);
		main.findViewById(R.id.btnTest).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CS.noreagent.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 8000));
		// The card-out frame must have been written as well.
		assertTrue(written("ttySAC2").contains("0100000900020001"));
	}

	@Test
	public void peakSearchTakesTheTallestPeakOfTheWindow() {
		int[] data = new int[600];
		for (int i = 0; i < data.length; i++) {
			// A baseline of 100 plus two triangular peaks: height 300 at 150 and 700 at 180, each
			// falling 30 per sample. At 180 the value is 100 + 0 + 700 = 800, at 150 only 100 +
			// 300 + 0 = 400, so the tallest point in 130-200 is at 180.
			data[i] = 100 + Math.max(0, 300 - 30 * Math.abs(i - 150)) + Math.max(0, 700 - 30 * Math.abs(i - 180));
		}
		PeakInfoStruct info = new PeakInfoStruct();
		new PeakSubBlank().GetPeakInfo(130, 200, data, data.length, info, 30, 3);
		assertEquals(180, info.sPeakVal.iPeakPos);
		assertEquals(800, info.sPeakVal.dPeakVal, 0);
	}

	@Test
	public void aSegmentedLogCurveGivesBackTheConcentrationAboveItsJoin() {
		double[] cc = new double[16];
		double[] tc = new double[16];
		for (int i = 0; i < 8; i++) {
			// The eight standard points are 1, 2, 4 up to 128, with tc = log10(cc). The other
			// eight entries of the 16-long arrays stay zero.
			cc[i] = 1 << i;
			tc[i] = Math.log10(cc[i]);
		}
		FitCalcute fit = new FitCalcute(RuntimeEnvironment.getApplication());
		fit.FitRise(cc, tc, true, true, 8, 4, new int[]{1, 1}, new int[]{1, 1});
		// 32 is the sixth point, with tc about 1.505, so fitting and then inverting must give it
		// back within 0.01.
		assertEquals(32, fit.GetChromaRise(Math.log10(32), cc, tc, true, true, 8, 4), 0.01);
	}
}
