/*
 * Shows the stored card information for one project of a scanned bar code, read-only. onCreate
 * takes the bar code and a zero-based project index from the Intent, loads the card record, binds
 * the views, then fills them. Filling needs a calibration equation, found by trying the project's
 * stored temperatures in ascending order. Most values are appended after the captions already in
 * the layout. A button passes the same bar code and the one-based project number to
 * CodeInfoPLUSTempActivity, which shows the per-temperature equation details.
 */
package com.zalnenex.finecareplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDProjectInfoEx;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;

import java.util.Arrays;

public class CodeInfoPLUSExActivity extends BaseActivity{
	private TextView tvAttention, tvItem, tvBarCode, tvResult, tvUnit,
			tvDecimals, tvTitle, tvCountDown, tvTestTime, tvBlood,
			tvWholeBlood, tvQC, tvShit, tvNiaoYe, tvSwab, tvOther,tvRushName,tvRushFlag,tvRushValue,tvAddName,tvAddFlag,tvAddValue, tvItemName1,
			tvMin1, tvShowMin1, tvxMax1, tvShowMax1, tvxRang1, tvItemName2,
			tvMin2, tvShowMin2, tvxMax2, tvShowMax2, tvxRang2, tvparaA0,
			tvparaA1, tvparaP, tvparaX0;
	private Button btnTempControll;
	private IDProjectInfoEx cardInfo;
	/**
	 * Bar code from the Intent, passed unchanged to every database lookup and to the next screen.
	 */
	private String barCode = "";
	/**
	 * Zero-based project index from the "Which" extra, default 0; the equation queries and the
	 * button use which+1, so project 1 is which 0.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_temp_ex);
		this.setTitle(CS.appType + "[ v" + CS.appVersion + " ]");

		barCode = getIntent().getStringExtra("BarCode");
		which = getIntent().getIntExtra("Which", 0);

		// The card record is looked up with the zero-based index, while the equation queries below
		// use which+1.
		cardInfo = CS.dbManager.queryID_RecordEx(barCode, which);

		initView();
		setViewInCident();
	}
	
	private void initView() {
		tvAttention = (TextView) findViewById(R.id.tvAttention);
		tvItem = (TextView) findViewById(R.id.tvItem);
		tvBarCode = (TextView) findViewById(R.id.tvBarCode);
		tvResult = (TextView) findViewById(R.id.tvResult);
		tvUnit = (TextView) findViewById(R.id.tvUnit);
		tvDecimals = (TextView) findViewById(R.id.tvDecimals);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvCountDown = (TextView) findViewById(R.id.tvCountDown);
		tvTestTime = (TextView) findViewById(R.id.tvTestTime);
		tvBlood = (TextView) findViewById(R.id.tvBlood);
		tvWholeBlood = (TextView) findViewById(R.id.tvWholeBlood);
		tvQC = (TextView) findViewById(R.id.tvQC);
		tvShit = (TextView) findViewById(R.id.tvShit);
		tvNiaoYe = (TextView) findViewById(R.id.tvNiaoYe);
		tvSwab = (TextView) findViewById(R.id.tvSwab);
		tvOther = (TextView) findViewById(R.id.tvOther);

		tvRushName = (TextView) findViewById(R.id.tvRushName);
		tvRushFlag = (TextView) findViewById(R.id.tvRushFlag);
		tvRushValue = (TextView) findViewById(R.id.tvRushValue);
		
		tvAddName = (TextView) findViewById(R.id.tvAddName);
		tvAddFlag = (TextView) findViewById(R.id.tvAddFlag);
		tvAddValue = (TextView) findViewById(R.id.tvAddValue);

		tvItemName1 = (TextView) findViewById(R.id.tvItemName1);
		tvMin1 = (TextView) findViewById(R.id.tvMin1);
		tvShowMin1 = (TextView) findViewById(R.id.tvShowMin1);
		tvxMax1 = (TextView) findViewById(R.id.tvxMax1);
		tvShowMax1 = (TextView) findViewById(R.id.tvShowMax1);
		tvxRang1 = (TextView) findViewById(R.id.tvxRang1);

		tvItemName2 = (TextView) findViewById(R.id.tvItemName2);
		tvMin2 = (TextView) findViewById(R.id.tvMin2);
		tvShowMin2 = (TextView) findViewById(R.id.tvShowMin2);
		tvxMax2 = (TextView) findViewById(R.id.tvxMax2);
		tvShowMax2 = (TextView) findViewById(R.id.tvShowMax2);
		tvxRang2 = (TextView) findViewById(R.id.tvxRang2);
		
		btnTempControll = (Button) findViewById(R.id.btnTempControll);
		
		tvparaA0 = (TextView) findViewById(R.id.tvParaA0);
		tvparaA1 = (TextView) findViewById(R.id.tvParaA1);
		tvparaP =  (TextView) findViewById(R.id.tvParaP);
		tvparaX0 = (TextView) findViewById(R.id.tvParaX0);
	}
	

	private void setViewInCident() {
		Integer[] temps = CS.dbManager.queryEquationTemp(barCode,which+1);
		// Sorting makes index 0 the lowest temperature, so the fallback below tries temperatures
		// from the lowest upward.
		Arrays.sort(temps);
		
		// Falls back to the next temperature only when the lookup returns null. Index 1 or 2 is
		// read only then, and only when that many temperatures are stored.
		Equation e = temps.length > 0 ? CS.dbManager.queryEquation(barCode, temps[0], which+1) : null;
		if(e==null && temps.length > 1) e = CS.dbManager.queryEquation(barCode, temps[1], which+1);
		if(e==null && temps.length > 2) e = CS.dbManager.queryEquation(barCode, temps[2], which+1);
		// With no equation the screen keeps only its layout captions and the button gets no click
		// listener.
		if(e==null){
			ToastUtils.show(this, "找不到方程！");
			return;
		}
		tvAttention.setText("注:当前页面为第" + (which + 1) + "个项目信息");
		
		tvItem.append("第" + String.valueOf(which + 1) + "个项目");
		tvBarCode.append(cardInfo.m_barCode);
		// The int casts drop any fraction, so a value of 2.7 shows as X2.
		tvResult.append("X" + (int) cardInfo.m_t + "/X" + (int) cardInfo.m_c);
		tvUnit.append(String.valueOf(cardInfo.m_unit));
		tvDecimals.append(String.valueOf(cardInfo.m_decimalDigits));
		tvTitle.append(String.valueOf(cardInfo.m_title));
		tvCountDown.append(String.valueOf(cardInfo.m_countdowntime));
		tvTestTime.append(String.valueOf(cardInfo.m_testtime));
		
		// These three views are filled above but then hidden.
		tvTitle.setVisibility(View.GONE);
		tvCountDown.setVisibility(View.GONE);
		tvTestTime.setVisibility(View.GONE);
		
		// Factor indices don't follow the view order: index 2 goes to tvNiaoYe, 3 to tvShit and 4
		// to tvQC.
		tvBlood.append(String.valueOf(cardInfo.m_SampleTypeFactor[0]));
		tvWholeBlood.append(String.valueOf(cardInfo.m_SampleTypeFactor[1]));
		tvQC.append(String.valueOf(cardInfo.m_SampleTypeFactor[4]));
		tvShit.append(String.valueOf(cardInfo.m_SampleTypeFactor[3]));
		tvNiaoYe.append(String.valueOf(cardInfo.m_SampleTypeFactor[2]));
		tvSwab.append(String.valueOf(cardInfo.m_SampleTypeFactor[5]));
		tvOther.append(String.valueOf(cardInfo.m_SampleTypeFactor[6]));
		
		tvRushName.append(String.valueOf("X"+e.getRushTopName()));
		// Flag 0 shows both rush and add-sample as "是"; 0x10 marks only rush, 1 marks only
		// add-sample, and any other value marks neither.
		if(e.getSampleTopFlag()==0x10 || e.getSampleTopFlag()==0)
			tvRushFlag.append("是");
		else
			tvRushFlag.append("否");
		
		
		if(e.getSampleTopFlag()==1 || e.getSampleTopFlag()==0)
			tvAddFlag.append("是");
		else
			tvAddFlag.append("否");
		
		tvRushValue.append(String.valueOf(e.getRushTopValue()));
		
		tvAddName.append(String.valueOf("X"+e.getAddSampleName()));
		tvAddValue.append(String.valueOf(e.getAddSampleValue()));
		
		tvItemName1.append(String.valueOf(cardInfo.m_projectName[0]));
		tvMin1.append(String.valueOf(cardInfo.m_testBound[0][0]));
		// The "<min" and ">max" texts are built but stay hidden; the visible range reads as
		// "min-max", e.g. bounds 0.5 and 100.0 give "0.5-100.0".
		tvShowMin1.append(String.valueOf("<" + cardInfo.m_testBound[0][0]));
		tvShowMin1.setVisibility(View.GONE);
		tvxMax1.append(String.valueOf(cardInfo.m_testBound[0][1]));
		tvShowMax1.append(String.valueOf(">" + cardInfo.m_testBound[0][1]));
		tvShowMax1.setVisibility(View.GONE);
		tvxRang1.append(String.valueOf(cardInfo.m_testBound[0][0] + "-"
				+ cardInfo.m_testBound[0][1]));
		
		tvparaA0.append(String.valueOf(cardInfo.m_para[0]));
		tvparaA1.append(String.valueOf(cardInfo.m_para[1]));
		tvparaP.append(String.valueOf(cardInfo.m_para[2]));
		tvparaX0.append(String.valueOf(cardInfo.m_para[3]));

		// The second project row is filled only when the card has more than one project, so index
		// 1 of the name and bound arrays is read only then; otherwise those rows keep their bare
		// captions.
		if (cardInfo.m_projectCount > 1) {
			tvItemName2.append(String.valueOf(cardInfo.m_projectName[1]));
			tvMin2.append(String.valueOf(cardInfo.m_testBound[1][0]));
			tvShowMin2.append(String.valueOf("<" + cardInfo.m_testBound[1][0]));
			tvShowMin2.setVisibility(View.GONE);
			tvxMax2.append(String.valueOf(cardInfo.m_testBound[1][1]));
			tvShowMax2.append(String.valueOf(">" + cardInfo.m_testBound[1][1]));
			tvShowMax2.setVisibility(View.GONE);
			tvxRang2.append(String.valueOf(cardInfo.m_testBound[1][0] + "-"
					+ cardInfo.m_testBound[1][1]));
		}
		
		btnTempControll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both mItem and ItemCount carry which+1. The temp screen shows the
				// calculation-mode name only when ItemCount is 1, so project 1 (which 0) gets the
				// mode text and later projects get the X t / X c form.
				Intent i = new Intent(CodeInfoPLUSExActivity.this,CodeInfoPLUSTempActivity.class);
				i.putExtra("BarCode", barCode);
				i.putExtra("mItem", which+1);
				i.putExtra("ItemCount",which+1);
				startActivity(i);
			}
		});
		
	}
		

}
