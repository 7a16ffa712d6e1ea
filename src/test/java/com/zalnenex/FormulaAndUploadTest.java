package com.zalnenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.serialport.Ymodem;
import com.zalnenex.utils.Crc16;
import com.zalnenex.utils.ExpressionParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

/** Unit formulas as the conversions use them, and the firmware upload against a receiver played here. */
public class FormulaAndUploadTest {

	@Test
	public void unitFormulas() {
		assertEquals("16.0", ExpressionParser.FormulaXTranslation("0.8*x+8", "10", false));
		assertEquals("-6.25", ExpressionParser.FormulaXTranslation("(x-2)^2/-4", "7", false));
		String small = ExpressionParser.FormulaXTranslation("x*3+-0.5", "1.0E-4", false);
		assertFalse(small.contains("E"));
		assertEquals(-0.4997, Double.valueOf(small), 1e-12);
		assertEquals("3.0", ExpressionParser.FormulaXTranslation("lg(x)+√9-3!/6", "10", false));
		assertEquals("12.5", ExpressionParser.FormulaXTranslation("", "12.5", false));
		assertEquals("12.5", ExpressionParser.FormulaXTranslation(null, "12.5", false));
		assertTrue(ExpressionParser.IsFormula(""));
		assertFalse(ExpressionParser.IsFormula("x*(2"));
		assertFalse(ExpressionParser.IsFormula("x**2"));
	}

	@Test
	public void firmwareUploadReachesTheBootloader() throws Exception {
		File dir = Files.createTempDirectory("serialport").toFile();
		System.setProperty("serialport.dir", dir.getPath());
		byte[] firmware = new byte[2500];
		new Random(1).nextBytes(firmware);
		File bin = new File(dir, "fw.bin");
		Files.write(bin.toPath(), firmware);
		Ymodem.OpenSerial("/dev/ttySAC2");
		final RandomAccessFile fromApp = new RandomAccessFile(new File(dir, "ttySAC2.out"), "r");
		final FileOutputStream toApp = new FileOutputStream(new File(dir, "ttySAC2.in"), true);
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		final String[] header = new String[1];
		Thread bootloader = new Thread(() -> {
			try {
				byte[] block = packet(fromApp);
				header[0] = new String(block, 0, 16);
				toApp.write(new byte[]{0x06, 'C'});
				while ((block = packet(fromApp)) != null) {
					received.write(block);
					toApp.write(0x06);
				}
				toApp.write(new byte[]{0x06, 'C'});
				packet(fromApp);
				toApp.write(0x06);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bootloader.start();
		assertEquals(firmware.length, Ymodem.IapSend(bin.getPath()));
		bootloader.join(5000);
		assertTrue(header[0].startsWith("fw.bin\0" + "2500 "));
		byte[] data = received.toByteArray();
		assertEquals(3072, data.length);
		assertArrayEquals(firmware, java.util.Arrays.copyOf(data, firmware.length));
		assertEquals(0x1A, data[data.length - 1]);
		Ymodem.closeSerial();
	}

	/** One YMODEM packet's payload, its CRC checked; null for EOT. */
	private static byte[] packet(RandomAccessFile in) throws Exception {
		int type = read(in, 1)[0];
		if (type == 0x04) {
			return null;
		}
		byte[] rest = read(in, (type == 0x02 ? 1024 : 128) + 4);
		byte[] payload = java.util.Arrays.copyOfRange(rest, 2, rest.length - 2);
		short crc = Crc16.CalcCrc16(payload, 0, payload.length, (short) 0);
		assertEquals((byte) ~rest[0], rest[1]);
		assertEquals((byte) (crc >> 8), rest[rest.length - 2]);
		assertEquals((byte) crc, rest[rest.length - 1]);
		return payload;
	}

	private static byte[] read(RandomAccessFile in, int n) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (in.length() - in.getFilePointer() < n && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}
}
