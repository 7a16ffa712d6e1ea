/*
 * Builds outgoing result messages for a lab information system from a TestResult or a QcInfoItem.
 * encodeF2 and encodeQc build text: each record is "FF&", then fields each followed by "&", then
 * "EE", and encodeF2 joins extra records with "####". encode instead fills a binary frame in this
 * instance's m_txbuf with a header, length words, GBK-encoded fields, a trailer and a one-byte
 * sum. Options such as appending the device serial number, adding arrows and the CRP print mode
 * are read through CS.dbManager.queryStatusMode on every call. The static m_bSendCompleted flag is
 * shared by every instance and gates each encode call.
 */
package com.zalnenex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.TestResult;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.PhoneUtils;

public class LIS {
	/**
	 * Shared by all instances; encode waits until it is true, then sets it false before writing
	 * into its buffer.
	 */
	public static volatile boolean m_bSendCompleted = true;
	private int BUF_SIZE = 1024;
	/**
	 * Reused by every encode call on this instance, and encode returns this same array, so a later
	 * call overwrites a frame the caller still holds.
	 */
	private byte[] m_txbuf = new byte[BUF_SIZE];
    /**
     * Written in order as the frame header and in reverse order as the frame trailer.
     */
    private byte[] PRECODE =new byte[]{(byte) 0x6c,(byte) 0x69,(byte) 0x73,(byte) 0x3a};

    /**
     * True only when an active network exists and reports itself available; no active network, or
     * any exception such as a null context, gives false.
     */
    public static boolean isNetworkConnect(Context mContext) {
    	boolean result = false;
    	try {
    		ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    		NetworkInfo netInfo = cm.getActiveNetworkInfo();

    		if(netInfo!=null) {
    			result = netInfo.isAvailable();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

	/**
	 * Builds one record per item name, in this order: names from item 1, item 2 when itemCount >
	 * 1, names from item 2, item 3 when itemCount > 2, names from item 3, then a CRP record when
	 * itemcount is "2" for a CRP test.
	 */
	public String encodeF2(TestResult data ) {
		String index = "####";
		String sHead = "FF&";
		String sTaile = "EE";
		String sn = PhoneUtils.getSN();
		boolean useSn = CS.dbManager
				   .queryStatusMode("UDPUseSn") == 1 ? true : false;
					
		// A non-numeric itemcount throws NumberFormatException out of this method.
		int itemCount = Integer.parseInt(data.getItemcount());
		
		StringBuffer sb = new StringBuffer();
		
		//获取CRP数组
		boolean isCRP = false;		//行为数据判断用
		boolean isCRPPCT = false;
		String[] sArrayCrp = null;
		
		// For CRP or hsCRP the stored record for this serial number is split on '#'; isCRP is set
		// only when that record is non-empty, and isCRPPCT moves the CRP value from the first
		// record into its own record at the end.
		if(data.getItem().equalsIgnoreCase("CRP") || data.getItem().equalsIgnoreCase("hsCRP")){
			String sCRP = CS.dbManager.queryCRPorHSCRP(data.getSerialNumber(),data.getItem());
			if(!TextUtils.isEmpty(sCRP)){
				isCRP = true;
				sArrayCrp = sCRP.split("#");
			}
			if(data.getItemcount().trim().equals("2")){
				isCRPPCT = true;
			}
		}
		
		String originItem;
		String item;
		String[] ItemArray;
		String[] resArray;
		
		//item
		originItem = data.getItem();
		// A non-empty unit-changed name replaces the raw item name in the message.
		if(data.getUnitChangeItem1() != null && !data.getUnitChangeItem1().equals("")){
			item = data.getUnitChangeItem1();
		}else{
			item = data.getItem();
		}
		// Without the PoctOK flag, names are separated by whitespace, and an original name that
		// itself contains spaces is masked as "abc" so it stays one entry: original "Free T4" in
		// "Free T4 TSH" becomes "abc TSH", then ["Free T4","TSH"]. With PoctOK equal to 1, names
		// are split on commas.
		if(data.getPoctOK() != 1){
			//非POCTOK位
			if(originItem.contains(" ")){
				//如果原始项目名称存在空格
				String regS = item.replace(originItem, "abc");
				ItemArray = regS.trim().replaceAll("\\s+", " ").split("[ ]");
				for(int i = 0; i<ItemArray.length;i++){
					ItemArray[i] = ItemArray[i].replace("abc", originItem);
				}
			}else{
				//如果原始项目名称不存在空格
				ItemArray = item.trim().replaceAll("\\s+", " ").split("[ ]");
			}
		}else{
			//POCTOK位
			ItemArray = item.trim().split(",");
		}
		
		//result
		resArray = data.getResult().trim().replaceAll("\\s+", " ").split("[ ]");
		
		String originItem2;
		String item2;
		String[] ItemArray2;
		
		String[] resArray2;
		
		//item2
		originItem2 = data.getItem2();
		if(data.getUnitChangeItem2() != null && !data.getUnitChangeItem2().equals("")){
			item2 = data.getUnitChangeItem2();
		}else{
			item2 = data.getItem2();
		}
		// Same split rules as item 1; item2, item3 and their results are read and split on every
		// call, even when itemCount does not use them.
		if(data.getPoctOK() != 1){
			//非POCTOK位
			if(originItem2.contains(" ")){
				//如果原始项目名称存在空格
				String regS = item2.replace(originItem2, "abc");
				ItemArray2 = regS.trim().replaceAll("\\s+", " ").split("[ ]");
				for(int i = 0; i<ItemArray2.length;i++){
					ItemArray2[i] = ItemArray2[i].replace("abc", originItem2);
				}
			}else{
				//如果原始项目名称不存在空格
				ItemArray2 = item2.trim().replaceAll("\\s+", " ").split("[ ]");
			}
		}else{
			//POCTOK位
			ItemArray2 = item2.trim().split(",");
		}
		
		//result2
		resArray2 = data.getResult2().trim().replaceAll("\\s+", " ").split("[ ]");
		
		String originItem3;
		String item3;
		String[] ItemArray3;
		
		String[] resArray3;
		
		//item3
		originItem3 = data.getItem3();
		if(data.getUnitChangeItem3() != null && !data.getUnitChangeItem3().equals("")){
			item3 = data.getUnitChangeItem3();
		}else{
			item3 = data.getItem3();
		}
		if(data.getPoctOK() != 1){
			//非POCTOK位
			if(originItem3.contains(" ")){
				//如果原始项目名称存在空格
				String regS = item3.replace(originItem3, "abc");
				ItemArray3 = regS.trim().replaceAll("\\s+", " ").split("[ ]");
				for(int i = 0; i<ItemArray3.length;i++){
					ItemArray3[i] = ItemArray3[i].replace("abc", originItem3);
				}
			}else{
				//如果原始项目名称不存在空格
				ItemArray3 = item3.trim().replaceAll("\\s+", " ").split("[ ]");
			}
		}else{
			//POCTOK位
			ItemArray3 = item3.trim().split(",");
		}
		
		//result3
		resArray3 = data.getResult3().trim().replaceAll("\\s+", " ").split("[ ]");
		
		sb.append(sHead);
		sb.append(data.getSampleNumber() );
		sb.append("&");
		
		//CRP,CRPPCT,hsCRP报文检测结果具体设置
		
		if(isCRP && !isCRPPCT){
			//如果含有CRP、hsCRP
			if(data.getItem().equalsIgnoreCase("CRP")){
				//CRP
				if(!(CS.dbManager.queryStatusMode("CrpPrint") == 2)){
					sb.append(resArray[0]);
				}else{
					sb.append(sArrayCrp[1].split(" ")[0]);
				}
			}else{
				//hsCRP
				//HCRP检测结果在sArrayCrp,各位置为 0:项目 1：CRP 2：箭头
				if(sArrayCrp != null && sArrayCrp.length > 1){
					if(CS.dbManager.queryStatusMode("CrpPrint") == 2){
						sb.append(resArray[0]);
					}else{
						sb.append(sArrayCrp[1].split(" ")[0]);
					}
				}
			}
		}else{
			// Closes an unbalanced parenthesis, so "12.3(H" is sent as "12.3(H)".
			if(resArray[0].contains("(") && !resArray[0].contains(")")){
				sb.append(resArray[0]+")");
			}else{
				sb.append(resArray[0]);
			}
		}

		// When CrpPrint is 2 for a CRP or hsCRP test, the arrow is taken from the CRP record (index 2)
		// instead of the arrow stored on the test result.
		if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
			if(!isCRP || !(CS.dbManager.queryStatusMode("CrpPrint") == 2)){
				if(data.getArrow() != null) {
					sb.append(data.getArrow());
				}
			}else{
				if(sArrayCrp!=null && sArrayCrp.length > 2 && sArrayCrp[2] != null) {
					sb.append(sArrayCrp[2]);
				}
			}
		}
		sb.append("&");
		
		// CRP and hsCRP records carry one more result field. For CRP, CrpPrint 1 repeats the
		// test's own result and any other mode sends the record value; for hsCRP, mode 1 sends the
		// record value and other modes the test's result.
		if(isCRP && !isCRPPCT){
			//如果含有CRP,要重打印一份
			if(data.getItem().equalsIgnoreCase("CRP")){
				//CRP
				if(sArrayCrp!=null && sArrayCrp.length > 1){
					if(!(CS.dbManager.queryStatusMode("CrpPrint") == 1)){
						sb.append(sArrayCrp[1].split(" ")[0]);
					}else{
						sb.append(resArray[0]);
					}
				}
			}else{
				//hsCRP
				//HCRP检测结果在sArrayCrp,各位置为 0:项目 1：CRP 2：箭头
				if(CS.dbManager.queryStatusMode("CrpPrint") == 1){
					sb.append(sArrayCrp[1].split(" ")[0]);
				}else{
					sb.append(resArray[0]);
				}
			}
			
			// Under CrpPrint 1 this second field takes the test's arrow; in any other mode it
			// takes the arrow at record index 2, when one exists.
			if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
				if(!(CS.dbManager.queryStatusMode("CrpPrint") == 1)){
					if(sArrayCrp!=null && sArrayCrp.length > 2 && sArrayCrp[2] != null) {
						sb.append(sArrayCrp[2]);
					}
				}else{
					if(data.getArrow() != null) {
						sb.append(data.getArrow());
					}
				}
			}
			sb.append("&");
		}
		sb.append(data.getTestTime());
		sb.append("&");
		
		//报文项目名称设置
		if(isCRP && itemCount == 1){
			if(CS.Language == 2 || CS.Language == 3){
				sb.append("全程CRP");
			}else{
				sb.append("CRP");
			}
		}else{
			sb.append(ItemArray[0]);
		}
		sb.append("&");
		
		// The device serial number becomes an extra field only when status mode UDPUseSn is 1.
		if(useSn){
			sb.append(sn+"&");
		}
		sb.append(sTaile);

		// Each further name from item 1 gets its own record with the same sample number, time and
		// arrow.
		if(ItemArray.length > 1){
			for (int i = 1 ; i < ItemArray.length ; i++) {
				sb.append(index);
				sb.append(sHead);
				sb.append(data.getSampleNumber());
				sb.append("&");
				// Results are split on whitespace, and name i reads token i*2, so the result
				// string has to alternate a value and one more token: "5.2 mmol/L 3.1 mmol/L"
				// gives name 1 the value 3.1.
				if(resArray[i*2].contains("(") && !resArray[i*2].contains(")")){
					sb.append(resArray[i*2]+")");
					}else{
						sb.append(resArray[i*2]);
					}
				if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
					if(data.getArrow() != null) {
						sb.append(data.getArrow());
					}
				}
				sb.append("&");
				sb.append(data.getTestTime());
				sb.append("&");
				sb.append(ItemArray[i]);
				sb.append("&");
				if(useSn){
					sb.append(sn+"&");
				}
				sb.append(sTaile);
			}
		}

		// The second item's record uses the first token of result2 and arrow2, without the
		// parenthesis completion applied to item 1.
		if(itemCount > 1){
			sb.append(index);
			sb.append(sHead);
			sb.append(data.getSampleNumber());
			sb.append("&");
			sb.append(resArray2[0]);
			if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
			if(data.getArrow2() != null) {
				sb.append(data.getArrow2());
			}
			}
			sb.append("&");
			sb.append(data.getTestTime());
			sb.append("&");
			sb.append(ItemArray2[0]);
			sb.append("&");
			if(useSn){
				sb.append(sn+"&");
			}
			sb.append(sTaile);
		}

		// Further names from item 2 take tokens at even indexes of result2, as for item 1.
		if(ItemArray2.length > 1){
			for(int i = 1 ; i < ItemArray2.length ; i++){
				sb.append(index);
				sb.append(sHead);
				sb.append(data.getSampleNumber());
				sb.append("&");
				if(resArray2[i*2].contains("(") && !resArray2[i*2].contains(")")){
					sb.append(resArray2[i*2]+")");
					}else{
						sb.append(resArray2[i*2]);
					}
				if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
					if(data.getArrow2() != null) {
						sb.append(data.getArrow2());
					}
				}
				sb.append("&");
				sb.append(data.getTestTime());
				sb.append("&");
				sb.append(ItemArray2[i]);
				sb.append("&");
				if(useSn){
					sb.append(sn+"&");
				}
				sb.append(sTaile);
			}
		}

		// The third item's record follows the same shape, using result3 and arrow3.
		if(itemCount > 2){
			sb.append(index);
			sb.append(sHead);
			sb.append(data.getSampleNumber());
			sb.append("&");
			sb.append(resArray3[0]);
			if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
			if(data.getArrow3() != null) {
				sb.append(data.getArrow3());
			}
			}
			sb.append("&");
			sb.append(data.getTestTime());
			sb.append("&");
			sb.append(ItemArray3[0]);
			sb.append("&");
			if(useSn){
				sb.append(sn+"&");
			}
			sb.append(sTaile);
		}

		if(ItemArray3.length > 1){
			for(int i = 1 ; i < ItemArray3.length ; i++){
				sb.append(index);
				sb.append(sHead);
				sb.append(data.getSampleNumber());
				sb.append("&");
				if(resArray3[i*2].contains("(") && !resArray3[i*2].contains(")")){
					sb.append(resArray3[i*2]+")");
					}else{
						sb.append(resArray3[i*2]);
					}
				if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
					if(data.getArrow3() != null) {
						sb.append(data.getArrow3());
					}
				}
				sb.append("&");
				sb.append(data.getTestTime());
				sb.append("&");
				sb.append(ItemArray3[i]);
				sb.append("&");
				if(useSn){
					sb.append(sn+"&");
				}
				sb.append(sTaile);
			}
		}
		
		//如果含有CRPPCT
		if(isCRPPCT && sArrayCrp != null && sArrayCrp.length > 1){
			//CRPPCT
			//HCRP检测结果在sArrayCrp,各位置为 0:项目检测结果 1：CRP 2：箭头
			sb.append(index);
			sb.append(sHead);
			sb.append(data.getSampleNumber());
			sb.append("&");
			sb.append(sArrayCrp[1].split(" ")[0]);
			if(CS.dbManager.queryStatusMode("LISUseArrow") == 1) {
				if(data.getArrow() != null) {
					sb.append(data.getArrow());
				}
			}
			sb.append("&");
			sb.append(data.getTestTime());
			sb.append("&");
			sb.append(sArrayCrp[0]);
			sb.append("&");
			if(useSn){
				sb.append(sn+"&");
			}
			sb.append(sTaile);
		}
		
		return sb.toString();
	}
	
	/**
	 * Fields are separated by ampersands in a fixed order, and empty strings and zero sex or age
	 * give empty fields; GBK encoding and itemcount parse failures propagate as exceptions.
	 */
	public byte[] encode(TestResult data ) throws Exception{
		int i = 0 ;
		//0-3:帧头,4-7:总长度,8-15:长度及消息类型,16起:以'&'分隔的各字段
		//结尾:帧尾及校验码
		this.m_txbuf[0]=PRECODE[0];
		this.m_txbuf[1]=PRECODE[1];
		this.m_txbuf[2]=PRECODE[2];
		this.m_txbuf[3]=PRECODE[3];
		
		// i is the write cursor, placed after the 16-byte header; g starts at 8 to count bytes
		// 8-15 in the length word.
		i = 16;
		int g =8;
		
		//等待上一包发送完成
		synchronized(LIS.class){
		// Spins until m_bSendCompleted is true and claims it by setting it false, all while
		// holding the class lock, so a concurrent encode call blocks here.
		while(!m_bSendCompleted){
			
		}
		m_bSendCompleted = false;
		}
		
		//样本条码号
		if(!data.getSampleNumber().equals("")){
			byte[] b=data.getSampleNumber().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		
		//序列号
		byte[] b=data.getSerialNumber().getBytes("GBK");
		for(byte j:b){
			this.m_txbuf[i++]=j;
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//简单结果
		if(!data.getSimpleType().equals("")){
			b=data.getSimpleType().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//姓名	
		if(!data.getName().equals("")){
			b=data.getName().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//性别
		if(data.getSex()!=0){
			// A sex of 1 writes the first label, and any other non-zero value writes the second.
			if(data.getSex()==1){//1为男
				b="男".getBytes("GBK");
				for(byte j:b){
					this.m_txbuf[i++]=j;
				}
			}else{
				b="女".getBytes("GBK");
				for(byte j:b){
					this.m_txbuf[i++]=j;
				}
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//年龄
		if(data.getAge()!=0){
			b=String.valueOf(data.getAge()).getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//病号
		if(!data.getPatientNumber().equals("")){
			b=data.getPatientNumber().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//医生编号
		if(!data.getDoctorNumber().equals("")){
			b=data.getDoctorNumber().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//床号
		if(!data.getBedNumber().equals("")){
			b=data.getBedNumber().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//送检科室
		if(!data.getSubmittingDivision().equals("")){
			b=data.getSubmittingDivision().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//送检医生
		if(!data.getSubmittingDoctor().equals("")){
			b=data.getSubmittingDoctor().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//送检时间		
		if(!data.getSubmittingTime().equals("")){
			b=data.getSubmittingTime().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//检测医生Inspecting_Doctor
		if(!data.getInspectingDoctor().equals("")){
			b=data.getInspectingDoctor().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//检测时间		
		if(!data.getTestTime().equals("")){
			b=data.getTestTime().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//审核者
		if(!data.getReviewer().equals("")){
			b=data.getReviewer().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//备注
		if(!data.getNote().equals("")){
			b=data.getNote().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		// & 
		this.m_txbuf[i++]=0x26;
		//项目个数
		int itemCount = Integer.parseInt(data.getItemcount());
		String[] sCRP = null;
		if(!data.getItem().equals("")){
			//项目名称1
			String item;
			
			//item
			if(data.getUnitChangeItem1() != null && !data.getUnitChangeItem1().equals("")){
				item = data.getUnitChangeItem1();
			}else{
				item = data.getItem();
			}
			
			b=item.getBytes("GBK");
			
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
			
			// For CRP or hsCRP the stored record's name is added after the item name, and the same
			// split record later supplies the added result.
			if(data.getItem().equalsIgnoreCase("CRP") || data.getItem().equalsIgnoreCase("hsCRP")){
				String sCRP1 = CS.dbManager.queryCRPorHSCRP(data.getSerialNumber(),data.getItem());
				sCRP = sCRP1.split("#");
				if(sCRP.length > 1){
					//  : 
					this.m_txbuf[i++]=0x3a;
					//项目名称
					b=sCRP[0].getBytes("GBK");
					for(byte j:b){
						this.m_txbuf[i++]=j;
					}
				}
			}
			
			if(itemCount>1){
				// : 
				this.m_txbuf[i++]=0x3a;
				//项目名称2
				String item2;
				
				//item2
				if(data.getUnitChangeItem2() != null && !data.getUnitChangeItem2().equals("")){
					item2 = data.getUnitChangeItem2();
				}else{
					item2 = data.getItem2();
				}
				
				b=item2.getBytes("GBK");
				for(byte j:b){
					this.m_txbuf[i++]=j;
				}
			}
			if(itemCount>2){
				// :
				this.m_txbuf[i++]=0x3a;
				//项目名称3
				String item3;
				
				//item3
				if(data.getUnitChangeItem3() != null && !data.getUnitChangeItem3().equals("")){
					item3 = data.getUnitChangeItem3();
				}else{
					item3 = data.getItem3();
				}
				
				b=item3.getBytes("GBK");
				for(byte j:b){
					this.m_txbuf[i++]=j;
				}
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//检测结果1	
		b=data.getResult().getBytes("GBK");
		for(byte j:b){
			this.m_txbuf[i++]=j;
		}

		//CRP、hsCRP附加结果
		if( data.getItem().equalsIgnoreCase("CRP") || data.getItem().equalsIgnoreCase("hsCRP")  ){
			if(sCRP.length > 1){
				//  : 
				this.m_txbuf[i++]=0x3a;
				//CRP结果
				b=sCRP[1].getBytes("GBK");
				for(byte j:b){
					this.m_txbuf[i++]=j;
				}
			}
		}
		
		// Result 2 and result 3 are appended whole, with inner spaces kept, after a colon, in the
		// same order as their names.
		if(itemCount>1){
			// : 
			this.m_txbuf[i++]=0x3a;
			//检测结果2
			b=data.getResult2().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		if(itemCount>2){
			// : 
			this.m_txbuf[i++]=0x3a;
			//检测结果3
			b=data.getResult3().getBytes("GBK");
			for(byte j:b){
				this.m_txbuf[i++]=j;
			}
		}
		//'&'
		this.m_txbuf[i++]=0x26;
		//'\n'
		this.m_txbuf[i++]=0x0a;
		
		//字节数
		g+=i-16;
		
		//长度及消息类型
		this.m_txbuf[8] =(byte)(g>>8);
		// Bytes 8-9 hold g, which is 8 plus the payload length, as a big-endian value, and bytes
		// 12-13 hold g-4; bytes 10-11 and 14-15 are fixed at 0 and 1. With the payload ending at i
		// = 100, g is 92 and the second word is 88.
		this.m_txbuf[9] =(byte)g;
		this.m_txbuf[10] =0;
		this.m_txbuf[11] =1;
		
		this.m_txbuf[12] =(byte)((g-4)>>8);
		this.m_txbuf[13] =(byte)(g-4);
		this.m_txbuf[14] =0;
		this.m_txbuf[15] =1;
		
		//总长度
		g+=13;
		// Adding 13 gives the full frame size, trailer and checksum included: for i = 100, g
		// becomes 105, covering indexes 0 to 104.
		this.m_txbuf[4] =(byte)(g>>24);
		this.m_txbuf[5] =(byte)(g>>16);
		this.m_txbuf[6] =(byte)(g>>8);
		this.m_txbuf[7] =(byte)g;
		
		//帧尾
		this.m_txbuf[i++]=PRECODE[3];
		this.m_txbuf[i++]=PRECODE[2];
		this.m_txbuf[i++]=PRECODE[1];
		this.m_txbuf[i++]=PRECODE[0];
		
		//校验位
		this.m_txbuf[i]=0;
		for(int j=0; j<i;j++ ){
			this.m_txbuf[i]+=this.m_txbuf[j];
		}

		return this.m_txbuf;
	}
	
	/**
	 * Builds one record holding sample number, result, date and project name, with the serial
	 * number field only when UDPUseSn is 1; unlike encodeF2 it has no arrows.
	 */
	public String encodeQc(QcInfoItem data) {
		String sHead = "FF&";
		String sTaile = "EE";
		String sn = PhoneUtils.getSN();
		int useSn = CS.dbManager.queryStatusMode(
				"UDPUseSn") == 1 ? 1 : 0;

		StringBuffer sb = new StringBuffer();
		sb.append(sHead);
		sb.append(data.GetSampleNo() );
		sb.append("&");
		sb.append(data.GetResult() );
		sb.append("&");
		sb.append(data.GetDate());
		sb.append("&");
		sb.append(data.GetProjectName() );
		sb.append("&");
		if(useSn == 1){
			sb.append(sn+"&");
		}
		sb.append(sTaile);
		return sb.toString();
	}
}
