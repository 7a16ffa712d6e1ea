/*
 * Checks how results leave the app. A loopback UDP socket plays the LIS, and a PoctManager plays
 * the POCT manager: it reads the app's HL7 messages and sends back acknowledgements and commands.
 * Each test points the shared preferences at these listeners before logging in and seeds results
 * through CS.dbManager. It then clicks send in the History fragment, or drives the Test tab, and
 * checks the datagram, the HL7 segments, the database fields the replies change, and the recording
 * of the serial port ttySAC3. Each HL7 test reads the ESU^U01 status before the message it checks.
 */
package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.TestResult;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ScannerEditText;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Sending results from History: the LIS over UDP and the code port, the POCT manager over HL7/MLLP with its ACK. */
public class SendTest extends AppTest {

	@Test
	public void historySendsToTheLisAndThePoctManager() throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		// Both listeners sit in try-with-resources, so their ports are released when an assertion
		// fails.
		try (DatagramSocket lis = new DatagramSocket(0, local); PoctManager poct = new PoctManager()) {
			lis.setSoTimeout(5000);
			SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
			spu.setStringData("LIS", "127.0.0.1");
			spu.setStringData("PORT", String.valueOf(lis.getLocalPort()));
			spu.setStringData("POCT", "127.0.0.1");
			spu.setStringData("POCT_PORT", String.valueOf(poct.port()));
			spu.setBooleanData("B_POCT", true);
			LoginActivity login = launch(LoginActivity.class);
			crpResult();
			// The original result shares the serial number of the CRP result, and its value1 12.5
			// is what the datagram and the OBX segment must carry.
			OriResult or = new OriResult();
			or.setSerialNumber("202612150001");
			or.setValue1("12.5");
			CS.dbManager.addOriResult(or);
			MainActivity main = history(login);
			// Fragment index 1 of the main screen is the History fragment whose buttons are
			// clicked here.
			View history = main.getFragmentManager().getFragments().get(1).getView();
			history.findViewById(R.id.tv_item1s).performClick();
			history.findViewById(R.id.bt_lis).performClick();

			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			lis.receive(packet);
			String datagram = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			// The datagram is framed by FF at the start and EE at the end, with its fields
			// separated by &.
			assertTrue(datagram, datagram.startsWith("FF&7&12.5") && datagram.contains("&CRP&") && datagram.endsWith("EE"));

			// the power-up status (ESU^U01) comes first, then the result
			String hl7 = poct.next();
			assertTrue(hl7.contains("|ESU^U01"));
			hl7 = poct.next();
			assertTrue(hl7.contains("|ORU^R01"));
			assertTrue(hl7.contains("\rOBX|202612150001|NM||CRP|12.5|mg/L|"));
			// The ACK names the serial number and the item, and it must make the stored result's
			// poctOK field 1.
			poct.send("ACK^R01^ACK", "MSA|AA|202612150001|CRP");
			assertTrue(waitFor(() -> CS.dbManager.queryTestResultBySerialNumber("202612150001", "CRP").getPoctOK() == 1, 5000));
			// After the acknowledgement, something must also be written to ttySAC3.
			assertTrue(waitFor(() -> written("ttySAC3").length() > 0, 3000));
		}
	}

	@Test
	public void poctManagerLocksAndUnlocksAndAnswersTheSampleQuery() throws Exception {
		try (PoctManager poct = new PoctManager()) {
			SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
			spu.setStringData("POCT", "127.0.0.1");
			spu.setStringData("POCT_PORT", String.valueOf(poct.port()));
			spu.setBooleanData("B_POCT", true);
			spu.setBooleanData("SP_FS_ENABLE", true);
			// One command gets a fixed reply, and every other command falls through to
			// TestRunTest.cardRun so that a test can be run.
			instrument(command -> command.equals("00020002") ? "000000FA" : TestRunTest.cardRun(command));
			LoginActivity login = launch(LoginActivity.class);
			MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
			CS.dbManager.addID_Record(TestRunTest.card());
			assertTrue(poct.next().contains("|ESU^U01"));
			// ECD with LK asks the instrument to lock. The app records this in the LOCKED
			// preference and answers with two messages whose order is not checked, so both are
			// read and joined.
			poct.send("EAC^U07^EAC_U07", "EQU|1|20261215\rECD|1|LK^lock|Y||C7~LK~2");
			assertTrue(waitFor(() -> spu.getBooleanData("LOCKED", false), 3000));
			String reply = poct.next() + poct.next();
			assertTrue(reply.contains("|ACK^R09") && reply.contains("|EAR^U08"));
			// ECD with UC unlocks, clearing the LOCKED preference.
			poct.send("EAC^U07^EAC_U07", "EQU|1|20261215\rECD|2|UC^unlock|Y||C7~UC");
			assertTrue(waitFor(() -> !spu.getBooleanData("LOCKED", true), 3000));

			// a sample barcode scanned into the Test tab asks the manager for the sample
			ScannerEditText sample = main.findViewById(R.id.etsamplenumber);
			for (int key : new int[]{KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER}) {
				// Keys sent through dispatchKeyEventPreIme reach the scanner field as a scan of
				// 691 ended by Enter.
				sample.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			}
			String query;
			// Other messages may come before the query, so they are skipped until QRY^Q02 arrives.
			do {
				query = poct.next();
			} while (!query.contains("|QRY^Q02"));
			assertTrue(query.contains("691"));
			StringBuilder dsp = new StringBuilder("MSA|AA|1\rQRD|20261215|R|I|1|||1^RD||OTH|||T");
			String[] lines = {"D1", "B7", "Ann", "1", "P9", "ICU", "Li", "2026-12-14", "Wu", "Zhao", "2026-12-15", "note", "S7", "2"};
			for (int i = 0; i < lines.length; i++) {
				dsp.append("\rDSP|").append(i + 1).append("||").append(lines[i]);
			}
			poct.send("DSR^Q03^DSR_Q03", dsp.toString());
			assertTrue(waitFor(() -> sample.getText().toString().equals("S7"), 3000));
			// the next result carries the sample's details
			((Spinner) main.findViewById(R.id.spsampletype)).setSelection(1);
			// A 300 ms pause after choosing the sample type, before the test is started.
			waitFor(() -> false, 300);
			main.findViewById(R.id.btnTest).performClick();
			// A full card run can take long, so up to 25 s is allowed.
			assertTrue(waitFor(() -> CS.dbManager.getTestResultCount() > 0, 25000));
			TestResult stored = CS.dbManager.queryTestResultHistory("", "9999", null).get(0);
			assertEquals("Ann", stored.getName());
			assertEquals("S7", stored.getSampleNumber());
			assertEquals("ICU", stored.getSubmittingDivision());
		}
	}

	@Test
	public void plusFramesGoToTheLisAndOriginalResultsWhenChosen() throws Exception {
		try (DatagramSocket lis = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			lis.setSoTimeout(5000);
			SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
			spu.setStringData("LIS", "127.0.0.1");
			spu.setStringData("PORT", String.valueOf(lis.getLocalPort()));
			// With LIS_F2 false the LIS frame takes the plus format checked below.
			spu.setBooleanData("LIS_F2", false);
			LoginActivity login = launch(LoginActivity.class);
			crpResult();
			OriResult or = new OriResult();
			or.setSerialNumber("202612150001");
			or.setT1("600");
			or.setC("1200");
			CS.dbManager.addOriResult(or);
			MainActivity main = history(login);
			View history = main.getFragmentManager().getFragments().get(1).getView();
			history.findViewById(R.id.tv_item1s).performClick();
			history.findViewById(R.id.bt_lis).performClick();
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			lis.receive(packet);
			// Only the first 4 bytes are decoded, because just the frame prefix is checked.
			assertTrue(new String(packet.getData(), 0, 4, StandardCharsets.US_ASCII).equals("lis:"));
			assertTrue(waitFor(() -> written("ttySAC3").startsWith("6C69733A"), 3000));

			// With ORI_TRANSP on, the next send carries the original result as comma-separated
			// fields.
			spu.setBooleanData("ORI_TRANSP", true);
			history.findViewById(R.id.bt_lis).performClick();
			lis.receive(packet);
			// A limit of -1 keeps trailing empty fields, so the count of 20 includes fields left
			// blank in the original result.
			String[] fields = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split(",", -1);
			assertEquals(20, fields.length);
			assertEquals("202612150001", fields[0]);
			assertEquals("600", fields[1]);
			// Fields 1 and 4 carry the stored T1 and C values in that order.
			assertEquals("1200", fields[4]);
		}
	}
}
