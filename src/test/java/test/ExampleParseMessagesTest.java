/*
 * Runs the console example with System.out captured and checks that its printed MSH, PID, OBR and
 * EQP segments carry the customised texts at fixed field positions, and that the app's own query
 * puts the barcode into QRD-8. It then uses segmentsOf to cut the printed LSU_U12 and LSR_U13
 * messages out of that output. It parses each with HAPI's pipe parser, reads fields back, and
 * requires that encoding gives the same text again.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v24.message.LSR_U13;
import ca.uhn.hl7v2.model.v24.message.LSU_U12;
import ca.uhn.hl7v2.parser.PipeParser;

public class ExampleParseMessagesTest {

	/** The console program's messages carry the customised fields as plain text at their positions. */
	@Test
	public void exampleEncodesCustomFieldsAndParsesThemBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output is captured as UTF-8 so the Chinese field texts survive, and the finally block
		// restores the console even when main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ExampleParseMessages.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// CR becomes LF so that every segment, including the first, starts after a newline, which
		// the contains checks below rely on.
		String text = out.toString("UTF-8").replace('\r', '\n');
		assertTrue(text.contains("\nMSH|^~\\&|发送应用程序|发送设备名称^发送设备唯一标识符^发送设备型号|接收应用程序|"));
		assertTrue(text.contains("\nPID|1|身份证号|病历号^住院号^床号||患者姓名||19750205102023|F||血型|患者地址||家中电话|手机号|"));
		// After OBR-1 = 2, the nineteenth pipe opens OBR-20, so 项目编号 must land in OBR-20 with
		// OBR-2 to OBR-19 empty.
		assertTrue(text.contains("\nOBR|2" + "|".repeat(19) + "项目编号|项目名称|20131010092536|1|质控编号|质控液名称|20151010235959|质控批号|"));
		assertTrue(text.contains("\nEQP|事件/日志类型ID^事件类型文本|事件ID|20151210130202|"));

		// The app's own query puts the sample barcode into QRD-8.
		String query = com.zalnenex.net.HL7.QRY_Q02("BC123").replace('\r', '\n');
		// Seven "field|" groups after QRD| span QRD-1 to QRD-7, so BC123 has to be QRD-8; (?s)
		// lets .* run across the newlines.
		assertTrue(query.matches("(?s).*\nQRD\\|([^|]*\\|){7}BC123\\|.*"));

		PipeParser parser = new DefaultHapiContext().getPipeParser();
		String lsu = segmentsOf(text, "LSU^U12^LSU_U12");
		Message parsed = parser.parse(lsu);
		assertEquals(LSU_U12.class, parsed.getClass());
		assertEquals("事件ID", ((LSU_U12) parsed).getEQP(0).getEventID().getValue());
		assertEquals("发送应用程序", ((LSU_U12) parsed).getMSH().getSendingApplication().getValue());
		// Re-encoding must reproduce the printed message exactly; trim drops the CR the encoder
		// ends the last segment with.
		assertEquals(lsu, parser.encode(parsed).trim());

		String lsr = segmentsOf(text, "LSR^U13^LSR_U13");
		Message reply = parser.parse(lsr);
		assertEquals(LSR_U13.class, reply.getClass());
		assertEquals("角色人", ((LSR_U13) reply).getROL().getRolePerson().getValue());
		assertEquals(lsr, parser.encode(reply).trim());
	}

	/** The printed message whose MSH-9 is the given type, its segments ended by CR as HL7 has them. */
	private static String segmentsOf(String text, String type) {
		// Finds the type within MSH-9 and then the last MSH start before it, which is the
		// beginning of that message.
		int start = text.lastIndexOf("\nMSH|", text.indexOf("|" + type + "|"));
		// A blank line, which is two newlines in a row, is taken to end each printed message.
		int end = text.indexOf("\n\n", start + 1);
		// start + 1 skips the leading newline, and LF goes back to CR because the parser splits
		// segments on CR.
		return text.substring(start + 1, end).trim().replace('\n', '\r');
	}
}
