/*
 * Keeps app-wide static state: localized UI strings, network endpoints read from preferences, the
 * two database managers, the character encoder, print info, result adjustment and reference
 * ranges, plus text, hex and array conversion helpers. init(Context) fills almost all of it, so
 * the string fields and dbManager, sysDBM and EncodePro stay null until it has run.
 * SetAttrLanguage reads the system locale into Language, may force the resource locale, and then
 * calls init again so every cached string follows the new locale. StrToByteS depends on the
 * Language and EncodePro values set by that sequence, and exitApplication closes both databases
 * that init opened.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zalnenex.analyze.Encodeprocessor;
import com.zalnenex.bean.AntiCollusionInfo;
import com.zalnenex.database.DBManager;
import com.zalnenex.database.SystemDBManager;
import com.zalnenex.printer.MultiRange;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CS {

	public static final boolean isGuaiDiao = false;
	/**
	 * Prefix of every string built by GetAreaParam.
	 */
	public static final String AREA_VER = ".92";
	public static final String FULL_VERSION = "1.0.0.1.0.18.2";
	/**
	 * Fallback returned by getAreaCode when system.db is absent or holds no usable area code.
	 */
	public static final String DEFAULT_AREA = "WF001";
	/**
	 * Assigned in init and closed by exitApplication; the field keeps pointing at the closed
	 * manager afterwards.
	 */
	public static DBManager dbManager;
	public static SystemDBManager sysDBM;
	/**
	 * Created in init with its character set loaded; StrToByteS calls it only when Language is
	 * outside 1 to 3.
	 */
	public static Encodeprocessor EncodePro;
	public static PrintfInfo Printinfo;
	public static ResultAdjust resultAdjust;// 根据机器配置文件调节结果的类
	public static MultiRange rangeCtrl;// 当前项目参考值范围控制
	/**
	 * Cached by SetAttrLanguage only when it changes the locale; nothing else reads these three
	 * fields.
	 */
	private static Resources resources;
	private static Configuration config;
	private static DisplayMetrics dm;
	public static final int ID_MAIN_VER = 6; // 主版本号
	public static final int ID_SUB_VER = 5; // 次版本号
	/**
	 * Set only through SetAreaAttributes.
	 */
	public static String area; // 地区码
	public static boolean compatible; // true:为导入旧版本参数， false:为导入新版参数
	/*************************************************************
	 * 测式数值转换成温度使用的模板
	 ************************************************************/
	public static final int MM_Default = 0; //默认模板
	public static final int MM_PeopleDomestic = 1; //人体-国产
	public static final int MM_PeopleI18n = 2; //人体-进口
	public static final int MM_PetDomestic = 3; //宠物-国产
	public static final int MM_PetI18n = 4; //宠物-进口
	
	/**
	 * Default values; init overwrites these three paths according to TickUtils.isTick. USB_PATH_2
	 * is always USB_PATH with a trailing slash.
	 */
	public static String File_Path = "/sdcard";
	public static String USB_PATH = "/storage/usbdisk1";
	public static String USB_PATH_2 = "/storage/usbdisk1/";
	public static final String TAG = "GTC";
	/**
	 * GetLocalLanguage also writes 0xFF here for any locale it does not recognize, a value outside
	 * the list below.
	 */
	public static int Language = 1;// 语言标志 1:英文 2:简体中文 3:繁体中文 4:德语 5:法语 6:俄语
									// 7:波兰语 8:西班牙 9:土耳其 10:葡萄牙 11:意大利 12:希腊13:罗马尼亚 14:乌克兰
	public static int attr = 0;
	public static boolean versionMatch = true; // 版本维权标志，默认可用
	/**
	 * Reloaded from the TESTMODE preference in init, default 0.
	 */
	public static int glTestMode = 0;// 0:手动测试 1:自动测试
	public static String LIS_ip = "";
	public static String LIS_port = "";
	public static String POCT_ip = "";
	public static String POCT_port = "";
	/**
	 * Reloaded from the DB_NUM preference in init with the same default.
	 */
	public static int DB_Num = 10000;
	public static int T1S = 61;
	public static int T1E = 120;
	public static int AccountTest = 0;
	public static int AccountWork = 0;
	public static int TotalTest = 0;
	public static int TotalWork = 0;
	public static double TC_MAX = 3.33;
	public static int Test_SampleType = 0;
	public static final int[] Temps = { 20, 27, 29, 31, 35, 100 };
	public static int StartMode = 0;
	public static boolean isOldTest = false;
	public static boolean oldBoot = false;
	public static int FaileMode = 0;
	public static int ExportMode = 0;// 0:不导出 1:每次2:自动
	public static int Len = 8;
	public static String sStatus = "";
	public static boolean isThreeCal = false;
	public static String MAC = "";
	public static int PW_MODE = 0;
	/**
	 * Overwritten in init from the UpdateIP and UpdatePort preferences, which use these same
	 * defaults.
	 */
	public static String SerVerIP = "192.168.27.58"; //升级服务器IP
	public static String SerVerPort = "8111";
	public static boolean isResultChange = false;
	/**
	 * Milliseconds.
	 */
	public static final int PRINTER_SLEEP = 5 * 1000;// 5s
	public static final int TCP_WHAT = 288;
	public static final int TCP_DISCONNECT = 289;
	public static final int TCP_CONNECT = 290;
	public static final String TS_Password = "TS_PASSWORD_PLACEHOLDER";
	public static final String SP_FS_ENABLE = "SP_FS_ENABLE";
	public static String TimeLogout = "TimeLogout";
	public static String TimeLogoutMin = "TimeLogoutMin";
	public static String configerIP = "";
	public static String configerPort = "";
	public static String qcBatch = "";

	/**
	 * Localized strings, null until init runs and re-read from the current resources each time
	 * init runs again.
	 */
	public static String ok;
	public static String cancel;
	public static String yes;
	public static String no;
	public static String wait;
	public static String result;
	public static String reading;
	public static String warning;
	public static String testing;
	public static String qc_result1;
	public static String qc_result2;
	public static String qc_result3;
	public static String unit;
	public static String exportSuccess;
	public static String originalData;
	public static String temp_equation1_para;
	public static String temp_equation2_para;
	public static String temp_equation_other_para;
	public static String udis;
	public static String nextStep;
	public static String wrongTemp;
	public static String wrongDBNum;
	public static String qctestDate;
	public static String qc_wait;
	public static String putData;
	public static String qccard;
	public static String total;
	public static String SaveSuccess;
	public static String SaveFail;
	public static String idcard;
	public static String idcard2;
	public static String idcard3;
	public static String wrongData;
	public static String noThing;
	public static String noreagent;
	public static String testcancel;
	public static String testfaile;
	public static String sureReset;
	public static String resetSuccess;
	public static String readSuccess;
	public static String writeSuccess;
	public static String selectData;
	public static String addSuccess;
	public static String exportToday;
	public static String exportAll;
	public static String reference_range;
	public static String appType;
	public static String wrong_password;
	public static String lessMessage;
	public static String sureToDeleteSelect;
	public static String serialNumber;//序号
	public static String samplenumber;
	public static String item;
	public static String sampletype;
	public static String printeDate;
	public static String testFirst;
	public static String testTime;
	public static String testTemperature;
	public static String report;
	public static String testDeclaration;
	public static String noSample;
	public static String rushTop;
	public static String SwatchA;
	public static String inspecting_doctor;//检查医生
	public static String reviewer;//复审者
	/**
	 * Filled from a string array resource rather than a single string.
	 */
	public static String[] arraySample;
	public static String errorPrintfMode;
	public static String FormulaFormatErr;
	public static String frmRange_atleastone;
	public static String frmRange_digitsover5;

	/**
	 * Set in init from FULL_VERSION, not from the installed package; getAppVersionName reads the
	 * package value separately.
	 */
	public static String appVersion;

	/**
	 * Loads every string field and opens shared services; the resources' locale at call time
	 * decides which translation each field gets.
	 */
	public static void init(Context context) {
		ok = context.getResources().getString(R.string.ok);
		cancel = context.getResources().getString(R.string.cancel);
		yes = context.getResources().getString(R.string.yes);
		no = context.getResources().getString(R.string.no);
		wait = context.getResources().getString(R.string.waite);
		result = context.getResources().getString(R.string.result);
		warning = context.getResources().getString(R.string.warn);
		testing = context.getResources().getString(R.string.testing);
		reading = context.getResources().getString(R.string.data_reading);
		qc_result1 = context.getResources().getString(R.string.qc_result1);
		qc_result2 = context.getResources().getString(R.string.qc_result2);
		qc_result3 = context.getResources().getString(R.string.qc_result3);
		unit = context.getResources().getString(R.string.unit);
		exportSuccess = context.getResources().getString(R.string.exportSuccess);
		originalData = context.getResources().getString(R.string.originalData);
		temp_equation1_para = context.getResources().getString(R.string.temp_equation1_para);
		temp_equation2_para = context.getResources().getString(R.string.temp_equation2_para);
		temp_equation_other_para = context.getResources().getString(R.string.temp_equation_other_para);
		udis = context.getResources().getString(R.string.insertRightU);
		nextStep = context.getResources().getString(R.string.NextStep);
		wrongTemp = context.getResources().getString(R.string.wrongtemp);
		wrongDBNum = context.getResources().getString(R.string.wrongDBNum);
		qctestDate = context.getResources().getString(R.string.qctestdate);
		qc_wait = context.getResources().getString(R.string.qc_wait);
		putData = context.getResources().getString(R.string.PutData);
		qccard = context.getResources().getString(R.string.qccard);
		total = context.getResources().getString(R.string.total);
		SaveSuccess = context.getResources().getString(R.string.SaveSuccess);
		SaveFail = context.getResources().getString(R.string.SaveFail);
		idcard = context.getResources().getString(R.string.idcard);
		idcard2 = context.getResources().getString(R.string.idcard2);
		idcard3 = context.getResources().getString(R.string.idcard3);
		noThing = context.getResources().getString(R.string.noThing);
		noreagent = context.getResources().getString(R.string.noreagent);
		testcancel = context.getResources().getString(R.string.testcancel);
		testfaile = context.getResources().getString(R.string.testfaile);
		appType = context.getResources().getString(R.string.ver1);
		readSuccess = context.getResources().getString(R.string.readSuccess);
		writeSuccess = context.getResources().getString(R.string.writeSuccess);
		selectData = context.getResources().getString(R.string.selectData);
		exportToday = context.getResources().getString(R.string.ExportToday);
		exportAll = context.getResources().getString(R.string.ExportAll);
		reference_range = context.getResources().getString(R.string.reference_range);
		wrong_password = context.getResources().getString(R.string.wrongpassword);
		lessMessage = context.getResources().getString(R.string.lessMessage);
		addSuccess = context.getResources().getString(R.string.addSuccess);
		resetSuccess = context.getResources().getString(R.string.resetSuccess);
		sureReset = context.getResources().getString(R.string.sureReset);
		wrongData = context.getResources().getString(R.string.wrongData);
		sureToDeleteSelect = context.getResources().getString(R.string.sureTodeleteselect);
		serialNumber = context.getResources().getString(R.string.serialnumber2);
		samplenumber = context.getResources().getString(R.string.samplenumber);
		item = context.getResources().getString(R.string.item);
		sampletype = context.getResources().getString(R.string.sampletype);
		arraySample = context.getResources().getStringArray(R.array.sampletype);
		printeDate = context.getResources().getString(R.string.PrintDate);
		testTime = context.getResources().getString(R.string.TestTime);
		testTemperature = context.getResources().getString(R.string.testTemperature);
		report = context.getResources().getString(R.string.Report);
		testFirst = context.getResources().getString(R.string.testFirst);
		testDeclaration = context.getResources().getString(R.string.TestDeclaration);
		noSample = context.getResources().getString(R.string.NoSample);
		rushTop = context.getResources().getString(R.string.rushTop);
		SwatchA = context.getResources().getString(R.string.SwatchA);
		inspecting_doctor = context.getResources().getString(R.string.inspecting_doctor);
		reviewer = context.getResources().getString(R.string.reviewer);
		errorPrintfMode = context.getResources().getString(R.string.errorPrintfMode);
		FormulaFormatErr= context.getResources().getString(R.string.FormulaFormatErr);
		frmRange_atleastone = context.getResources().getString(R.string.frmRange_atleastone);
		frmRange_digitsover5 = context.getResources().getString(R.string.frmRange_digitsover5);
		
		// Each preference key falls back to the default shown when it has never been stored;
		// CONFIGER_IP defaults to an empty string.
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(context);
		LIS_ip = spu.getStringData("LIS", "192.168.0.88");
		LIS_port = spu.getStringData("PORT", "8001");
		POCT_ip = spu.getStringData("POCT", "192.168.8.60");
		POCT_port = spu.getStringData("POCT_PORT", "8004");
		configerIP = spu.getStringData("CONFIGER_IP", "");
		configerPort = spu.getStringData("CONFIGER_PORT", "7070");
		DB_Num = spu.getIntData("DB_NUM", 10000);
		SerVerIP = spu.getStringData("UpdateIP", "192.168.27.58");
		SerVerPort = spu.getStringData("UpdatePort", "8111");
		glTestMode = spu.getIntData("TESTMODE", 0);
		// Both database managers come from getInstance, so repeated calls of init reuse whatever
		// those factories hand back.
		dbManager = DBManager.getInstance(context);
		sysDBM = SystemDBManager.getInstance(context);
		rangeCtrl=new MultiRange(context);// 当前项目参考值范围初始化
		appVersion = CS.FULL_VERSION;
		EncodePro = new Encodeprocessor();
		// The character set must be loaded here before StrToByteS can route non-Chinese languages
		// through HandlerFunction.
		EncodePro.initChararcterSet();
		
		// Chooses storage and USB roots; when isTick is false the /int_sd and /mnt/usb roots are
		// used.
		if (!TickUtils.isTick) {
			File_Path = "/int_sd";
			USB_PATH = "/mnt/usb";
			USB_PATH_2 = "/mnt/usb/";
		} else {
			File_Path = "/sdcard";
			USB_PATH = "/storage/usbdisk1";
			USB_PATH_2 = "/storage/usbdisk1/";
		}
		
		Printinfo = PrintfInfo.getInstance();
		
		resultAdjust=ResultAdjust.getInstance();
		// The adjustment file path is fixed under /int_sd, even when File_Path was set to /sdcard
		// just above.
		resultAdjust.InitAdjusts("/int_sd/Plus_Mac/project_params_113.ini");
	}

	/**
	 * 关闭数据库连接，退出应用程序
	 * 
	 */
	public static void exitApplication() {
		// Both managers must be non-null, so this only works after init has run.
		dbManager.closeDB();
		sysDBM.closeSysDB();
	}

	/**
	 * Builds a "language-country" tag from the default locale and maps exact matches to a code:
	 * zh-CN gives 2, pt-BR and pt-PT both give 10, but en-GB gives 0xFF because only en-US maps to
	 * 1.
	 */
	private static void GetLocalLanguage(Context context) {
		// 获取当前系统语言环境
		Locale l = Locale.getDefault();
		// 例如：中文为zh-CN 英文为en-US
		String ls_Language = String.format("%s-%s", l.getLanguage(), l.getCountry());
		Log.i(TAG, "Ls_Language Type:" + ls_Language);
		if (ls_Language.equals("en-US")) {
			Language = 1;
		} else if (ls_Language.equals("zh-CN")) {
			Language = 2;
		} else if (ls_Language.equals("zh-TW")) {
			Language = 3;
		} else if (ls_Language.equals("de-DE")) {
			Language = 4;
		} else if (ls_Language.equals("fr-FR")) {
			Language = 5;
		} else if (ls_Language.equals("ru-RU")) {
			Language = 6;
		} else if (ls_Language.equals("pl-PL")) {
			Language = 7;
		} else if (ls_Language.equals("es-ES")) {
			Language = 8;
		} else if (ls_Language.equals("tr-TR")) {
			Language = 9;
		} else if (ls_Language.equals("pt-PT") || ls_Language.equals("pt-BR")) {
			Language = 10;
		} else if (ls_Language.equals("it-IT")) {
			Language = 11;
		} else if (ls_Language.equals("el-GR")) {
			Language = 12;
		} else if (ls_Language.equals("ro-RO")) {
			Language = 13;
		} else if (ls_Language.equals("uk-UA")) {
			Language = 14;
		} else {
			Language = 0XFF; // 使用英语
		}
		Log.i(TAG, "Ls_Language:" + Language);
	}

	public static void SetAttrLanguage(Context context, int setAttr) {
		// Logs the previous attr, since attr has not been updated yet at this point.
		Log.i(TAG, "CS SetAttrLanguage attr " + attr);
		// Runs first so Language reflects the system locale, even when setAttr is 0 and the method
		// returns without calling init.
		GetLocalLanguage(context); // 获取当前默认系统语言类型
		if (setAttr == 0) {
			return;
		}
		attr = setAttr;
		Log.i(TAG, "CS SetAttrLanguage setAttr " + attr);
		resources = context.getResources();
		config = resources.getConfiguration();
		dm = resources.getDisplayMetrics();
		// With attr 2, only Chinese (2, 3) or unknown (0xFF) system languages are switched to US
		// English and Language becomes 1; for example, a zh-TW system gives 3 and is switched to
		// 1, while de-DE stays at 4 with the locale untouched.
		if (attr == 2) {
			if ((Language == 2) || (Language == 3) || (0XFF == Language)) {
				config.locale = Locale.US; // 指定为英文不支持繁体
				resources.updateConfiguration(config, dm);
				Language = 1;
			}
		} else {
			// Any non-zero attr other than 2 forces simplified Chinese whatever the system
			// language, for example de-DE with attr 1 ends with Language 2.
			config.locale = Locale.SIMPLIFIED_CHINESE; // 指定为简体中文不支持繁体
			resources.updateConfiguration(config, dm);
			Language = 2;
		}
		// Reloads all cached strings so they match the locale just applied.
		init(context);
	}



	public static void SetAreaAttributes(String areaCode, boolean isCompatible) {
		area = areaCode;
		compatible = isCompatible;
	}

	/**
	 * Produces AREA_VER, the code left-padded to 16 characters, "0000", then "0" when compatible
	 * or "1" otherwise; "WF001" with compatible true gives ".92" + "00000000000WF001" + "0000" +
	 * "0", 24 characters. Codes longer than 16 are kept whole, so the result grows.
	 */
	public static String GetAreaParam(String areaCode, boolean compatible) {
		String bTestModel = addZeroForNum(areaCode, 16);
		return AREA_VER + bTestModel + "0" + "000" + ((compatible) ? "0" : "1");
	}

	
	/**
	 * Left-pads with zeros one character per pass; strings already at or beyond strLength come
	 * back unchanged, never truncated, and a null str throws on length().
	 */
	public static String addZeroForNum(String str, int strLength) {
		int strLen = str.length();
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);// 左补0
				str = sb.toString();
				strLen = str.length();
			}
		}
		return str;
	}
	
	
	/**
	 * 类型转换
	 * 
	 * @param Str
	 * @return
	 */
	public static byte[] StrToByteS(String Str) {
		// Stays null and is returned as null if encoding fails, after the exception is printed and
		// saved through FileUtils.
		byte[] srtbyte = null;
		try {

			// English and both Chinese variants use the JVM's GB2312 encoder directly; every other
			// code, including 0xFF, is handed to EncodePro with the current Language.
			if ((Language == 1) || (Language == 2) || (Language == 3)) {

				srtbyte = Str.getBytes("GB2312");

			} else {
				srtbyte = EncodePro.HandlerFunction(Str, "GB2312", Language);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
		return srtbyte;
	}

	/**
	 * 类型转换
	 * 
	 * @param Str
	 * @return
	 */
	public static byte[] StrToByteArray(String Str) {
		byte[] srtbyte = null;
		try {
			// Always GB2312 whatever Language holds; returns null on failure.
			srtbyte = Str.getBytes("GB2312");
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
		return srtbyte;
	}

	/**
	 * byte数组转16进制字符串
	 * 
	 * @param bArray
	 * @return
	 */
	public static String byteToHexString(byte[] bArray, int size) {
		// Converts the first size bytes into two uppercase hex digits each, e.g. {0x0A, 0xFF} with
		// size 2 gives "0AFF"; a size larger than the array throws ArrayIndexOutOfBoundsException.
		final StringBuffer sb = new StringBuffer(size / 2 + size);
		String sTemp;
		for (int i = 0; i < size; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] stringToByte(String str) {
		// Reads the text as hex pairs, so "0AFF" gives {10, -1} because 0xFF cast to byte is -1;
		// an odd final digit is dropped and any non-hex pair throws NumberFormatException.
		byte[] result = new byte[str.length() / 2];
		for (int i = 0; i < str.length() / 2; i++) {
			result[i] = (byte) Integer.parseInt(str.substring(i * 2, (i + 1) * 2), 16);
		}
		return result;
	}

	/**
	 * 将byte数组转换成16进制字符串
	 * 
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		String hv;
		// Null or empty input yields null rather than an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString().toUpperCase();
	}

	/**
	 * Same as above but starting at index start and without upper-casing, so start 1 over {0x01,
	 * 0xAB} gives "ab"; a start at or past the end gives "".
	 */
	public static String bytesToHexString(int start, byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		String hv;
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = start; i < src.length; i++) {
			int v = src[i] & 0xFF;
			hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * UTF-8编码的16进制字符串转中文
	 * 
	 * @param GB
	 * @return
	 */
	public static String UTF8ToCHN(String GB) {
		// Empty input returns "" directly; otherwise hex pairs become bytes decoded as UTF-8 and
		// trimmed, so "41420000" gives "AB" because the trailing zero characters are removed by
		// trim. A trailing odd digit is ignored.
		if (!GB.isEmpty()) {
			String Str = "";
			String Data;
			byte[] srtbyte = new byte[GB.length() / 2];
			for (int i = 0; i < GB.length() / 2; i++) {
				Data = GB.substring(i * 2, i * 2 + 2);
				if (!Data.isEmpty()) {
					srtbyte[i] = (byte) Integer.valueOf(Data, 16).intValue();
				}
			}
			try {
				Str = new String(srtbyte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return Str.trim();
		} else
			return "";

	}

	/**
	 * 将字符串数组转换至double数组
	 * 
	 * @param s
	 * @return
	 */
	public static double[] strings2doubles(String[] s) {
		// Each element is trimmed before parsing; one malformed element throws
		// NumberFormatException and no partial array is returned.
		double[] d_tc = new double[s.length];
		for (int i = 0; i < d_tc.length; i++) {
			d_tc[i] = Double.parseDouble(s[i].trim());
		}
		return d_tc;
	}

	/**
	 * 将字符串数组转换至int数组
	 * 
	 * @param s
	 * @return
	 */
	public static int[] strings2ints(String[] s) {
		// Same rule as strings2doubles, with integer parsing.
		int[] d_tc = new int[s.length];
		for (int i = 0; i < d_tc.length; i++) {
			d_tc[i] = Integer.parseInt(s[i].trim());
		}
		return d_tc;
	}

	/**
	 * Same rule as strings2doubles, with float parsing.
	 */
	public static float[] strings2floats(String[] s) {
		float[] d_tc = new float[s.length];
		for (int i = 0; i < d_tc.length; i++) {
			d_tc[i] = Float.parseFloat(s[i].trim());
		}
		return d_tc;
	}

	/**
	 * Values must fit -128 to 127; for example " 200 " throws NumberFormatException after
	 * trimming.
	 */
	public static byte[] strings2bytes(String[] s) {
		byte[] d_tc = new byte[s.length];
		for (int i = 0; i < d_tc.length; i++) {
			d_tc[i] = Byte.parseByte(s[i].trim());
		}
		return d_tc;
	}

	/**
	 * @param hex 16进制字符串
	 * @return 解码后的字符串
	 */
	public static String ConvertHexToString(String hex) {

		// Each hex pair becomes one char with that code from 0 to 255, with no multi-byte
		// decoding, so UTF-8 text is not rebuilt; the loop bound drops an odd trailing digit.
		StringBuilder sb = new StringBuilder();
		StringBuilder temp = new StringBuilder();

		// 49204c6f7665204a617661 split into two characters 49, 20, 4c...
		for (int i = 0; i < hex.length() - 1; i += 2) {

			// grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			// convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			// convert the decimal to character
			sb.append((char) decimal);

			temp.append(decimal);
		}

		return sb.toString();
	}

	/**
	 * 获取版本名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" both when the package reports no version name and when the lookup throws,
		// because the initial value is kept.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtils.saveException(e);
		}
		return versionName;
	}

	
	/**
	 * @return 项目类型（0简体中文/繁体中文，1其它语言）
	 */
	public static String getItemType(){
			// "0" for simplified or traditional Chinese (Language 2 or 3), "1" for every other
			// value including 0xFF.
			int type=1;
			if ((Language == 2) || (Language == 3)) {
				type=0;
			} else {
				type=1;
			}
		
		return String.valueOf(type);
	}

	/**
	 * Counts exact matches of one char, e.g. "1.0.0" with '.' gives 2; an empty string gives 0.
	 */
	public static int getCharCount(String str, char s) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			if (s == str.charAt(i)) {
				count++;
			}

		}
		return count;
	}
	public static String getAreaCode(){
		// Returns DEFAULT_AREA unless system.db exists and its stored code is non-null, not the
		// literal text "null" and not empty.
		String areaCode = CS.DEFAULT_AREA;
		File dbFile=new File("/int_sd/Plus_Mac/system.db");
	    if (dbFile .exists()) {
	    	// Relies on sysDBM having been set by init whenever the database file exists.
	    	AntiCollusionInfo antiCollusionInfo =CS.sysDBM.getAntiCollusionInfo();
	    	Log.i("dev","info.getAreaCode(): " + antiCollusionInfo.getAreaCode());
	        if(antiCollusionInfo.getAreaCode() !=null&&!antiCollusionInfo.getAreaCode().equals("null")&&!antiCollusionInfo.getAreaCode().equals("")){
				areaCode = antiCollusionInfo.getAreaCode();
			}
	    }
		   
		return areaCode;
		
	}
}
