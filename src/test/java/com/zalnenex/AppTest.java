/*
 * Base for Robolectric tests that run the whole app. Before each test it deletes the databases,
 * resets static state and sends serial I/O to a new temporary folder. After each test it destroys
 * every launched screen and shuts down the app's singletons. Between these, helpers launch
 * activities the way the system would, play the instrument or the bootloader on the ttySAC2 files
 * from daemon threads, build reply frames and scan data, and advance the main looper alongside
 * real time.
 */
package com.zalnenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalnenex.bean.TestResult;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.permission.LoginActivity;
import com.zalnenex.tick.Config;
import com.zalnenex.tick.POCTStatusTimer;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.AvoidFastClicked;
import com.zalnenex.utils.CRC8;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.Crc16;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.DoubleClick;
import com.zalnenex.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Base of the tests that run the app: a fresh database at its real path, the serial devices in a fresh folder, and
 * the helpers that let time pass for the app's threads and main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Folder for the serial device files, new for each test: the helpers read what the app wrote
	 * from <device>.out and append replies to <device>.in.
	 */
	protected File ports;

	@Before
	public void freshState() throws Exception {
		// Both database files are deleted at the fixed path the app opens, so each test starts
		// with empty tables; delete just returns false when a file is absent.
		for (String db : new String[]{"fincareplus.db", "system.db"}) {
			new File("/int_sd/Plus_Mac/" + db).delete();
		}
		// The preferences singleton would keep the previous test's application, the click guards its last click.
		Field prefs = SharedPreferencesUtils.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		for (Class<?> guard : new Class<?>[]{AvoidFastClicked.class, DoubleClick.class}) {
			Field last = guard.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.set(null, 0L);
		}
		// Static fields outlive the test that set them, so the mode flags go back to false and
		// zero here.
		Config.isTest = false;
		Config.isQCTest = false;
		CS.StartMode = 0;
		CS.attr = 0;
		// The folder is set as the serialport.dir system property before any screen opens.
		ports = Files.createTempDirectory("serialport").toFile();
		System.setProperty("serialport.dir", ports.getPath());
	}

	/**
	 * Every launched controller in launch order; closeAll destroys them newest first.
	 */
	protected final List<ActivityController<?>> launched = new ArrayList<>();
	/**
	 * Controllers already paused and stopped by a later launch, so no screen is stopped twice.
	 */
	private final Set<ActivityController<?>> stopped = new HashSet<>();
	/**
	 * Instrument threads, which closeAll interrupts.
	 */
	private final List<Thread> players = new ArrayList<>();

	/**
	 * Starts an activity as the system would: the screen started before stops under it (so its temperature poll ends
	 * and does not talk to the instrument across the new screen). All are destroyed after the test.
	 */
	protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
		// Only the newest controller needs stopping, because the ones before it were stopped when
		// it was launched.
		if (!launched.isEmpty() && stopped.add(launched.get(launched.size() - 1))) {
			try {
				launched.get(launched.size() - 1).pause().stop();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		// setup runs create, start, post-create, resume and visible, so the activity is on screen
		// when it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	protected <T extends Activity> T launch(Class<T> activity) {
		return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	@After
	public void closeAll() throws InterruptedException {
		// Newest screen first; screens that were stopped earlier are destroyed here as well.
		for (int i = launched.size() - 1; i >= 0; i--) {
			try {
				launched.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		// An interrupt ends each instrument loop at its next sleep or check; bootloader threads
		// are not in this list.
		for (Thread t : players) {
			t.interrupt();
		}
		if (!launched.isEmpty()) {
			// the app's resend timers run on for up to two seconds: let them end before the next test
			long end = System.currentTimeMillis() + 2100;
			// Looper time and real time both advance in 50 ms steps, so timers on the main looper
			// and on other threads both get to run.
			while (System.currentTimeMillis() < end) {
				try {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				} catch (RuntimeException e) {
					// messages for the destroyed screens
				}
				Thread.sleep(50);
			}
		}
		// what MainActivity.onDestroy does
		CommActivity.Close();
		POCTStatusTimer.getInstance().stopThreadToPoct();
		POCTConnect poct = POCTConnect.getInstance(RuntimeEnvironment.getApplication());
		if (poct.isConnect()) {
			poct.close();
		}
		// The static managers are closed and cleared so that no closed manager carries over into
		// the next test.
		if (CS.dbManager != null) {
			CS.dbManager.closeDB();
		}
		if (CS.sysDBM != null) {
			CS.sysDBM.closeSysDB();
		}
		CS.dbManager = null;
		CS.sysDBM = null;
	}

	/** Stores today's CRP result 12.5 mg/L of sample 7 (serial 202612150001, patient Ann, batch B1234567). */
	protected static void crpResult() {
		// CS.dbManager must already be open, or the add throws a NullPointerException; the test
		// time is read from the system clock.
		TestResult tr = new TestResult();
		tr.setSerialNumber("202612150001");
		tr.setSampleNumber("7");
		tr.setItem("CRP");
		tr.setResult("12.5");
		tr.setUnit("mg/L");
		tr.setItemcount("1");
		tr.setName("Ann");
		tr.setUser("Guest");
		tr.setLogNo("B1234567");
		tr.setTestTime(DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		CS.dbManager.addTestResult(tr);
	}

	/** Opens the main screen the login leads to, on its History tab. */
	protected MainActivity history(LoginActivity login) {
		// Launching the intent the login screen started also stops the login screen; idle then
		// runs whatever the click queued.
		MainActivity main = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
		main.findViewById(R.id.frmbutton_query).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/**
	 * Plays the instrument on ttySAC2: each command frame the app sends (01 00 len len, command in bytes 4-7) is
	 * acknowledged with 06 and, where the script gives data for its command, answered with a frame carrying it, or
	 * with several frames for data "a|b|...". Chip reads (00060001) are given with their address, "00060001@0640".
	 * Started before the screens open, as the instrument is there from the start: a frame it acknowledged late would
	 * be resent, and the late 06 would cancel the next screen's own command.
	 */
	protected Thread instrument(Function<String, String> script) {
		// The output file is created first because opening a RandomAccessFile for reading fails
		// when the file does not exist.
		File written = new File(ports, "ttySAC2.out");
		try {
			written.createNewFile();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		Thread t = new Thread(() -> {
			try (RandomAccessFile in = new RandomAccessFile(written, "r");
				 FileOutputStream out = new FileOutputStream(new File(ports, "ttySAC2.in"), true)) {
				while (!Thread.currentThread().isInterrupted()) {
					// A frame header is four bytes, and until all four are there the thread polls
					// every 10 ms.
					if (in.length() - in.getFilePointer() < 4) {
						Thread.sleep(10);
						continue;
					}
					// Any byte other than 01, such as the app's own 06 acknowledgements, is
					// dropped until the next frame start.
					if (in.readByte() != 0x01) {
						continue;
					}
					in.readByte();
					// The big-endian length counts the whole frame, header included, so
					// 010000090002000243 has len 9 and leaves five bytes: command 00020002 and the
					// CRC 43.
					int len = in.readUnsignedShort();
					byte[] frame = new byte[len - 4];
					while (in.length() - in.getFilePointer() < frame.length) {
						Thread.sleep(5);
					}
					in.readFully(frame);
					String command = CS.byteToHexString(frame, 4);
					// For chip reads, the two bytes after the command are appended as the address,
					// so the script can answer each address separately.
					String data = script.apply(command.equals("00060001")
							? command + "@" + CS.byteToHexString(new byte[]{frame[4], frame[5]}, 2) : command);
					// Null means no data, so the frame gets only the 06 acknowledgement.
					if (data == null) {
						out.write(6);
						continue;
					}
					// several packets ("a|b|..."): each after the app's 06 for the one before
					String[] packets = data.split("\\|", -1);
					for (int i = 0; i < packets.length; i++) {
						out.write(frame(i == 0 ? "06" : "", command, packets[i]));
						// Between packets the app's output is read one byte at a time until a 06
						// arrives; -1 at end of file just means wait, and the other bytes read
						// here are never parsed as frames.
						while (i < packets.length - 1 && in.read() != 6) {
							Thread.sleep(5);
						}
					}
				}
			} catch (InterruptedException e) {
				// the test is over
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so one left blocked cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
		players.add(t);
		return t;
	}

	/**
	 * Plays the MCU's bootloader on ttySAC2 in the given folder: once the app has written the boot frame (if one is
	 * given) it says 'C', then takes a YMODEM transfer: the header block's first 16 bytes go to header[0], the data
	 * blocks to received.
	 */
	public static Thread bootloader(File dir, String bootFrame, String[] header, ByteArrayOutputStream received) {
		// Not tracked for closeAll: it ends by itself after the closing block, or by throwing when
		// a read times out.
		Thread t = new Thread(() -> {
			try (RandomAccessFile fromApp = new RandomAccessFile(new File(dir, "ttySAC2.out"), "r");
				 FileOutputStream toApp = new FileOutputStream(new File(dir, "ttySAC2.in"), true)) {
				if (bootFrame != null) {
					String seen = "";
					// Bytes are read one at a time, each waiting up to five seconds, and appended
					// as hex until the boot frame's hex appears anywhere in them.
					while (!seen.contains(bootFrame)) {
						seen += CS.byteToHexString(read(fromApp, 1), 1);
					}
					toApp.write('C');
				}
				byte[] block = packet(fromApp);
				// Decoded with the platform charset; in YMODEM this block carries the file name
				// and size.
				header[0] = new String(block, 0, 16);
				// 06 accepts block 0, and C asks for the data blocks, as a YMODEM receiver does.
				toApp.write(new byte[]{0x06, 'C'});
				// Each payload is stored whole, padding included, until EOT arrives.
				while ((block = packet(fromApp)) != null) {
					received.write(block);
					toApp.write(0x06);
				}
				// EOT is answered with 06 and C, then the closing header block is read and
				// acknowledged, which ends the batch.
				toApp.write(new byte[]{0x06, 'C'});
				packet(fromApp);
				toApp.write(0x06);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** One YMODEM packet's payload, its block number and CRC checked; null for EOT. */
	private static byte[] packet(RandomAccessFile in) throws Exception {
		int type = read(in, 1)[0];
		// Bytes other than SOH 01, STX 02 and EOT 04 are skipped.
		while (type != 0x01 && type != 0x02 && type != 0x04) {
			type = read(in, 1)[0];
		}
		if (type == 0x04) {
			return null;
		}
		// The payload is 128 bytes for SOH or 1024 for STX, followed by the block number, its
		// complement and a two-byte CRC, so 132 or 1028 bytes are read.
		byte[] rest = read(in, (type == 0x02 ? 1024 : 128) + 4);
		byte[] payload = java.util.Arrays.copyOfRange(rest, 2, rest.length - 2);
		short crc = Crc16.CalcCrc16(payload, 0, payload.length, (short) 0);
		// The complement must match, and the CRC is compared high byte first; any mismatch throws
		// and fails the thread.
		if ((byte) ~rest[0] != rest[1] || (byte) (crc >> 8) != rest[rest.length - 2] || (byte) crc != rest[rest.length - 1]) {
			throw new IllegalStateException("bad YMODEM block");
		}
		return payload;
	}

	private static byte[] read(RandomAccessFile in, int n) throws Exception {
		// Waits up to five seconds for n bytes; if they never come, readFully throws EOFException.
		long end = System.currentTimeMillis() + 5000;
		while (in.length() - in.getFilePointer() < n && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	/** 600 samples on a baseline of 100: a T peak of 600 at 166 and a C peak of 1200 at 433, T/C = 0.5. */
	protected static String scan() {
		return scan(0);
	}

	/** The same scan with both peaks the given number of samples later, as from a strip lying off its place. */
	protected static String scan(int shift) {
		// Ten packets of 60 samples, joined by | so that instrument sends each one after the app's
		// 06 for the one before; every packet starts with the same fixed prefix.
		StringBuilder packets = new StringBuilder();
		for (int p = 0; p < 10; p++) {
			packets.append(p > 0 ? "|" : "").append("0258000000");
			for (int i = p * 60; i < p * 60 + 60; i++) {
				// Baseline 100 plus two triangles: the T peak falls by 25 per sample and the C
				// peak by 50 per sample. So with shift 0, sample 176 is 100 + 500 - 250 = 350, and
				// samples more than 20 away from T and 22 away from C stay at 100.
				int v = 100 + Math.max(0, 500 - 25 * Math.abs(i - 166 - shift)) + Math.max(0, 1100 - 50 * Math.abs(i - 433 - shift));
				// Each sample is written as eight upper-case hex digits, so 1200 becomes 000004B0.
				packets.append(String.format("%08X", v));
			}
		}
		return packets.toString();
	}

	/** A reply frame with its CRC, after the given prefix (e.g. the 06 ack). */
	protected static byte[] frame(String prefix, String command, String data) {
		// The length counts four header bytes, four command bytes, the data and one CRC byte, so
		// data 000000FA gives 9 + 4 = 13 and the header 0100000D.
		String body = "0100" + String.format("%04X", 9 + data.length() / 2) + command + data;
		byte[] b = CS.stringToByte(body + "00");
		// The CRC8 over every byte before it replaces the placeholder 00.
		b[b.length - 1] = CRC8.calcCrc8(b, 0, b.length - 1);
		// Prefix "06" puts the acknowledgement in the same write as the frame, while "" sends the
		// frame alone.
		return CS.stringToByte(prefix + CS.byteToHexString(b, b.length));
	}

	/** Runs the main looper, its clock kept with real time, until the condition holds, for at most ms milliseconds. */
	protected static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		// Each round moves the looper clock 20 ms and sleeps 20 ms of real time, checking the
		// condition in between. The body runs at least once, so waitFor(() -> false, ms) works as
		// a plain pause.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** What the app wrote to a serial device, as upper-case hex. */
	protected String written(String device) {
		try {
			// A missing file or a failed read gives "", so lengths can be compared before the app
			// has written anything.
			byte[] b = Files.readAllBytes(new File(ports, device + ".out").toPath());
			return CS.byteToHexString(b, b.length);
		} catch (Exception e) {
			return "";
		}
	}
}
