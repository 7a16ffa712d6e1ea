/*
 * Shows one extra item of a card record, chosen by the BarCode and Which extras. It turns the
 * item's stored point pairs into x and y arrays and fits them to display the resulting
 * coefficients. onCreate loads the record before initView binds the views, and setViewInCident
 * then fills them. Many fields are masked with 0x00ff to keep their low eight bits, so a value
 * held as a signed byte such as -1 reads as 255.
 */
package com.zalnenex.finecareplus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.analyze.FitCalcute;
import com.zalnenex.bean.IDProjectInfoEx;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import java.util.Arrays;

public class CodeInfoF2ExActivity extends BaseActivity {
	private TextView tvItem,tvBarCode, tvBatchNO, tvCalMode;
	private TextView tvTC, tvCC, tvMi, tvLog, tvSub, tvSubPosition, tvEquation1,
			tvEquation2;
	private IDProjectInfoEx cardInfo;
	private String barCode = "";
	private int which = 1;
	private FitCalcute fit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_info_ex);
		setTitle(CS.appType+"["+" v"+CS.appVersion+" ]");
		barCode = getIntent().getStringExtra("BarCode");
		// Defaults to 1 when absent; CodeInfoF2Activity sends 1 or 2.
		which = getIntent().getIntExtra("Which", 1);
		cardInfo = CS.dbManager.queryID_RecordEx(barCode,which);
		initView();
		setViewInCident();

	}

	private void initView() {
		tvItem = (TextView) findViewById(R.id.tvItem);
		tvBarCode = (TextView) findViewById(R.id.tvBarCode);
		tvBatchNO = (TextView) findViewById(R.id.tvBatchNO);
		tvCalMode = (TextView) findViewById(R.id.tvCalMode);

		tvTC = (TextView) findViewById(R.id.tvTC);
		tvCC = (TextView) findViewById(R.id.tvCC);
		tvMi = (TextView) findViewById(R.id.tvMi);
		tvLog = (TextView) findViewById(R.id.tvLog);
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSubPosition = (TextView) findViewById(R.id.tvSubPosition);
		tvEquation1 = (TextView) findViewById(R.id.tvEquation1);
		tvEquation2 = (TextView) findViewById(R.id.tvEquation2);
	}

	private void setViewInCident() {
		fit = new FitCalcute(this);
		tvItem.append(":"+cardInfo.m_title);
		tvBarCode.append(":" + cardInfo.m_barCode);
		tvBatchNO.append(":" + cardInfo.m_batchNO);
		int t = (int)(cardInfo.m_t & 0x00ff);
		int c = (int)(cardInfo.m_c & 0x00ff);
		// The mode is shown as point indices, e.g. t 2 and c 3 give "X2/X3".
		tvCalMode.append("X"+t+"/X"+c);
		
		double[] mx = new double[16];
		double[] my = new double[16];
		// Each list entry is a map whose first key becomes an x value and whose first value
		// becomes a y value. Unfilled slots of the 16 stay 0.0 and are later cut off at m_DataLen.
		for(int j = 0;j<cardInfo.m_xy.size();j++)
		{
			mx[j] = Double.parseDouble(String.valueOf(cardInfo.m_xy.get(j).keySet().iterator().next()));
			my[j] = Double.parseDouble(String.valueOf(cardInfo.m_xy.get(j).values().iterator().next()));
		}

		// The y values fill the TC line and go first to FitRise; the x values fill the CC line and
		// go second.
		tvTC.append("\n" + getValidData(Arrays.toString(my).replace("[",
				"").replace("]", ""),(cardInfo.m_DataLen&0x00ff)));
		tvCC.append("\n" + getValidData(Arrays.toString(mx).replace("[",
				"").replace("]", ""),(cardInfo.m_DataLen&0x00ff)));

		tvLog.append(cardInfo.m_unlog == 0 ? "取" : "不取");
		tvSub.append((int) cardInfo.m_multiCurve + "");
		// Here the division index itself decides whether the sub-position and the second equation
		// appear, while mSubFlag comes from m_multiCurve.
		if (cardInfo.m_divisionIndex > 1) {
			tvSubPosition.append(String.valueOf((cardInfo.m_divisionIndex &0x00ff)));
		} else {
			tvSubPosition.append("无");
		}
		tvMi.append(Arrays.toString(cardInfo.m_dimen).replace("[", "").replace(
				"]", ""));
		
		boolean mSubFlag = false;
		if (cardInfo.m_multiCurve > 1){
			mSubFlag = true;
		}
		
		boolean mLogFlag = false;
		if(cardInfo.m_unlog == 0){
			mLogFlag = true;
		}
		// Copies m_dimen into an int array with each element masked, the form handed to FitRise.
		int[] dimen = new int[cardInfo.m_dimen.length];
		for(int i =0;i<cardInfo.m_dimen.length;i++)
		{
			dimen[i] = cardInfo.m_dimen[i] & 0x00ff;
		}

		fit.FitRise(my,mx, mSubFlag, mLogFlag, (cardInfo.m_DataLen&0x00ff),
				(cardInfo.m_divisionIndex&0x00ff),cardInfo.ItemNum, dimen);
		
		tvEquation1.append("\n" + Arrays.toString(fit.getA0()).replace("[", "").replace("]", "").replaceAll("(?<![\\d.])-?0\\.0(?!\\d)", ""));
		if(cardInfo.m_divisionIndex > 1){
			tvEquation2.append("\n" + Arrays.toString(fit.getA1()).replace("[", "").replace("]", "").replaceAll("(?<![\\d.])-?0\\.0(?!\\d)", ""));
		}else{
			tvEquation2.setVisibility(View.GONE);
		}
		
	
	}

	/**
	 * Same trimming as in CodeInfoF2Activity: keeps the first count numbers of the comma list,
	 * leaving slots past 16 at 0.0.
	 */
	private String getValidData(String tc,int count) {

		double[] mX0 = new double[count];
		String[] strings = tc.split(",");
		double[] mx = CS.strings2doubles(strings);
		for (int i = 0; i < 16; i++) 
		{
			if(i < count){
				mX0[i] = mx[i];
			}
		}
		return Arrays.toString(mX0).replace("[", "").replace("]", "");
	}

	

}
