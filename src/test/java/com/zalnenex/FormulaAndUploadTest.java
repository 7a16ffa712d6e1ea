/*
 * Checks ExpressionParser on unit formulas where x stands for the value. Also checks Ymodem's
 * firmware upload over a serial port whose other side is played by AppTest.bootloader, then
 * inspects the header and data that side received.
 */
package com.zalnenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.serialport.Ymodem;
import com.zalnenex.utils.ExpressionParser;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Unit formulas as the conversions use them, and the firmware upload against a receiver played here. */
public class FormulaAndUploadTest {

	@Test
	public void unitFormulas() {
		assertEquals("16.0", ExpressionParser.FormulaXTranslation("0.8*x+8", "10", false));
		// 25 divided by -4: ^ is a power, and a minus may follow /.
		assertEquals("-6.25", ExpressionParser.FormulaXTranslation("(x-2)^2/-4", "7", false));
		// 3×0.0001−0.5 = −0.4997, and the result is written out without an exponent.
		String small = ExpressionParser.FormulaXTranslation("x*3+-0.5", "1.0E-4", false);
		assertFalse(small.contains("E"));
		assertEquals(-0.4997, Double.valueOf(small), 1e-12);
		// lg(10)=1, √9=3 and 3!/6=1, so 1+3−1 gives 3.0.
		assertEquals("3.0", ExpressionParser.FormulaXTranslation("lg(x)+√9-3!/6", "10", false));
		// An empty or null formula returns the value unchanged.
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
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		String[] header = new String[1];
		Thread bootloader = AppTest.bootloader(dir, null, header, received);
		// IapSend returns the number of bytes sent, 2500. The receiver gets three 1024-byte
		// blocks, 3072 bytes in all, with the tail padded with 0x1A.
		assertEquals(firmware.length, Ymodem.IapSend(bin.getPath()));
		bootloader.join(5000);
		assertTrue(header[0].startsWith("fw.bin\0" + "2500 "));
		byte[] data = received.toByteArray();
		assertEquals(3072, data.length);
		assertArrayEquals(firmware, java.util.Arrays.copyOf(data, firmware.length));
		assertEquals(0x1A, data[data.length - 1]);
		Ymodem.closeSerial();
	}
}
