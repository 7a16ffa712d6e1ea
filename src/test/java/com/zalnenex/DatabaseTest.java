/*
 * Exercises DBManager directly on the database CS.init opens, with no screen involved. Each test
 * writes rows through add and update calls, then reads them back through queries and counters and
 * compares the stored text exactly. accountTest and accountWorkLoad also leave their counts in
 * static fields of CS, which the statistics test reads.
 */
package com.zalnenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnenex.bean.CalData;
import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.QcInfoItemCondition;
import com.zalnenex.bean.TestResult;
import com.zalnenex.bean.TestResultCondition;
import com.zalnenex.bean.User;
import com.zalnenex.bean.WorkLoad;
import com.zalnenex.database.DBManager;
import com.zalnenex.utils.CS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

/** The database rules the history, statistics, test, settings, QC and calibration jobs rest on. */
public class DatabaseTest extends AppTest {
	private DBManager db;

	@Before
	public void open() {
		CS.init(RuntimeEnvironment.getApplication());
		db = CS.dbManager;
	}

	/**
	 * Adds one result and returns it. The sample number is the serial's last character, so
	 * "202612150001" gives "1".
	 */
	private TestResult result(String serial, String item, String name, String time, String doctor, String type) {
		TestResult tr = new TestResult();
		tr.setSerialNumber(serial);
		tr.setSampleNumber(serial.substring(serial.length() - 1));
		tr.setItem(item);
		tr.setName(name);
		tr.setTestTime(time);
		tr.setSubmittingDoctor(doctor);
		tr.setSubmittingDivision("ICU");
		tr.setSimpleType(type);
		tr.setUser("Guest");
		db.addTestResult(tr);
		return tr;
	}

	@Test
	public void historyConditionsAndStatistics() {
		// Bob's CRP and hsCRP rows share one serial on the 15th. Every row except Ann's is of
		// simple type 2.
		result("202612140001", "CRP", "Ann", "2026-12-14 09:00:00", "Li", "0");
		result("202612150001", "CRP", "Bob", "2026-12-15 23:59:59", "Li", "2");
		result("202612150001", "hsCRP", "Bob", "2026-12-15 23:59:59", "Li", "2");
		result("202612160001", "PCT", "Bob", "2026-12-16 00:00:00", "Wu", "2");

		TestResultCondition trc = new TestResultCondition();
		TestResult inner = new TestResult();
		inner.setName("Bob");
		inner.setSimpleType("-1");
		trc.setInner(inner);
		// With a bare start date, an end at 23:59:59 and simple type -1, Bob's two rows from the
		// 15th are found, so the end second is inclusive.
		trc.setStartTime("2026-12-15");
		trc.setEndTime("2026-12-15 23:59:59");
		List<TestResult> found = db.queryTestResultByConditionHistory(trc, "");
		assertEquals(2, found.size());
		assertEquals("2026-12-15 23:59:59", found.get(0).getTestTime());
		// For a serial holding both items, asking with hsCRP names CRP. Ann's serial holds only
		// CRP, so the answer is empty.
		assertEquals("CRP##", db.queryCRPorHSCRP("202612150001", "hsCRP"));
		assertEquals("", db.queryCRPorHSCRP("202612140001", "CRP"));
		assertEquals(3, db.queryTestResultHistory("2026-12-15", "2026-12-17", null).size());

		// Over the 15th and 16th three rows are of type 2, giving "3". AccountTest counts those 3
		// and TotalTest counts all 4 rows.
		List<HashMap<String, String>> byType = db.accountTest("2026-12-15 00:00:00", "2026-12-16 23:59:59", 1);
		assertEquals("3", byType.get(0).get(CS.arraySample[2]));
		assertEquals(3, CS.AccountTest);
		assertEquals(4, CS.TotalTest);
		// Empty bounds count every row: Ann's CRP and Bob's CRP give "2".
		assertEquals("2", db.accountTest("", "", 0).get(0).get("CRP"));
		// Li's three rows make one WorkLoad with sample count "3".
		List<WorkLoad> work = db.accountWorkLoad("", "", "Li", "", "", 0);
		assertEquals(1, work.size());
		assertEquals("3", work.get(0).getSample());
		assertEquals(3, CS.AccountWork);
		assertEquals(4, CS.TotalWork);
	}

	@Test
	public void reagentCardRecordsAndEquations() {
		IDCardInfo card = new IDCardInfo();
		card.m_barCode = "00123456";
		card.m_batchNO = "B1234567";
		card.m_title = "CRP";
		card.m_ItemCount = 1;
		card.ID_Type = 1;
		card.m_SampleTypeFactor = new float[]{1, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f};
		card.m_testBound[0] = new float[]{0.5f, 200};
		card.m_printData[0][1] = "<0.5";
		db.addID_Record(card);
		// The equations are added at 27 and then 20 degrees, but the temperatures come back
		// ascending. A temperature of 30 has no equation and gives null.
		for (int temp : new int[]{27, 20}) {
			Equation e = new Equation();
			e.setM_barCode(card.m_barCode);
			e.setTemperature(temp);
			e.setA0(new double[]{temp, 2.5});
			db.addEquation(e);
		}
		IDCardInfo read = db.queryID_Record("00123456");
		assertEquals("B1234567", read.m_batchNO);
		assertArrayEquals(card.m_SampleTypeFactor, read.m_SampleTypeFactor, 0);
		assertArrayEquals(card.m_testBound[0], read.m_testBound[0], 0);
		assertEquals("<0.5", read.m_printData[0][1]);
		assertEquals("CRP#00123456#1#1", db.queryAllBarcode().get(0));
		assertArrayEquals(new Integer[]{20, 27}, db.queryEquationTemp("00123456", 1));
		assertEquals(27.0, db.queryEquation("00123456", 27, 1).getA0()[0], 0);
		assertNull(db.queryEquation("00123456", 30, 1));
		// One comma separated string sets all seven factors, so index 1 becomes 2.
		db.setSampleTypeCoef("00123456", "1, 2, 3, 4, 5, 6, 7");
		assertEquals(2f, db.queryID_Record("00123456").m_SampleTypeFactor[1], 0);
	}

	@Test
	public void usersAddFindDelete() {
		User u = new User();
		u.setName("Ann");
		u.setPassword("pw");
		db.addUser(u);
		assertEquals("pw", db.queryUser("Ann").getPassword());
		db.updateUser("Ann", "new");
		assertEquals("new", db.queryUser("Ann").getPassword());
		// A fresh database already holds one user besides Ann.
		assertEquals(2, db.queryAllUsers().size());
		db.deleteUser("Ann");
		assertNull(db.queryUser("Ann"));
	}

	@Test
	public void itemRangesByNameAndPrefix() {
		String type = CS.getItemType();
		db.addItemParas("CRP", "1", type, "0.5", "10", "", "Serum");
		db.updatePrimaryCareByName("B123", type, "1");
		IDCardInfo card = new IDCardInfo();
		card.m_barCode = "00123456";
		card.m_batchNO = "B1234567";
		card.m_projectCount = 1;
		card.m_projectName[0] = "CRP";
		card.m_unit = "mg/L";
		db.addID_Record(card);
		db.updateItemIdcardOrigUnit("00123456");
		assertEquals("0.5", db.queryRangeMin("CRP"));
		// The card's batch number B1234567 starts with the prefix B123, and querying by that
		// prefix returns the CRP maximum of 10.
		assertEquals("10", db.queryRangeMaxByPrefix("B123"));
		// The name lookup ignores case. An unknown name gives an item whose name is null, rather
		// than null itself.
		assertEquals("mg/L", db.queryItemParaByName("crp", type).getorigUnit());
		assertEquals(null, db.queryItemParaByName("PCT", type).getName());
		assertTrue(db.updateItemParas("CRP", "8", "1", "x*2", type));
		assertEquals("8", db.queryRangeMax("CRP"));
		assertFalse(db.queryPrimaryCare("B123"));

		// The same NGAL row, added twice, is listed only once.
		db.addItemParasEXT("NGAL", "21", "0", "0.0", "131.7", "0.0", "200.0", "", "", "", "", "", "", "", "", "", "");
		db.addItemParasEXT("NGAL", "21", "0", "0.0", "131.7", "0.0", "200.0", "", "", "", "", "", "", "", "", "", "");
		assertEquals(1, db.queryAllItemParaEXTName("0").size());
		assertEquals("131.7", db.queryItemParaEXT("NGAL", "0").getManMax());
	}

	@Test
	public void qcDataByConditionInDateOrderAndCalibrationByFlag() {
		// The dates are inserted out of order, and only the 20th falls outside the range below.
		for (String date : new String[]{"2026-12-15 08:00:00", "2026-12-01 08:00:00", "2026-12-20 08:00:00", "2026-12-10 08:00:00"}) {
			QcInfoItem item = new QcInfoItem();
			item.SetProjectName("CRP");
			item.SetBatchNumber("Q1");
			item.SetLevel("L");
			item.SetResult("5");
			item.SetDate(date);
			db.AddQcData(item);
		}
		db.UpdateQcDataDelFlag(db.QueryQcDatas().get(0), "1");
		QcInfoItemCondition cond = new QcInfoItemCondition();
		QcInfoItem inner = new QcInfoItem();
		inner.SetProjectName("CRP");
		inner.SetLevel("");
		cond.SetInner(inner);
		cond.SetStartTime("2026-12-01");
		cond.SetEndTime("2026-12-15");
		// The three rows in range come back oldest first, with 08:00 on the 15th last, so a bare
		// end date still admits that time on that day. Passing true drops the row flagged above.
		List<QcInfoItem> all = db.QueryQcDatasByCond(cond, false);
		assertEquals(3, all.size());
		assertEquals("2026-12-15 08:00:00", all.get(2).GetDate());
		assertEquals(2, db.QueryQcDatasByCond(cond, true).size());

		CalData cal = new CalData();
		cal.Flag = CalData.CAL1;
		cal.X1 = "1";
		// Updating with the same flag changes X1 in place, so the query reads "2".
		db.updateCalData(cal);
		cal.X1 = "2";
		db.updateCalData(cal);
		assertEquals("2", db.queryCalData(CalData.CAL1).X1);
		db.deleteCalData(CalData.CAL1);
		assertFalse(db.isExistCalData(CalData.CAL1));
	}
}
