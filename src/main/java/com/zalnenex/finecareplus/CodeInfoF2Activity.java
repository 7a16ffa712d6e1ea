/*
 * Shows the stored record for one test card, looked up by the barcode in the launching intent. It
 * passes the card's data to FitCalcute.FitRise and shows the coefficient arrays it produces.
 * onCreate reads the extras and the database record before initView binds the views. Only after
 * both can setViewInCident fill them, because it reads cardInfo and appends to the bound views.
 * The barcode count decides whether the axis labels read T1/T2/C or X1 to X4, and which item
 * buttons appear; those buttons open CodeInfoF2ExActivity for the same barcode.
 */
package com.zalnenex.finecareplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnenex.analyze.FitCalcute;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import java.util.Arrays;

public class CodeInfoF2Activity extends BaseActivity {
	private TableRow trRow;
	private Button btnItem2,btnItem3;
	private TextView tvItem,tvBarCode, tvBatchNO, tvCalMode;
	private TextView tvStart1, tvEnd1, tvCount1, tvStart2, tvEnd2, tvCount2,
			tvStart3, tvEnd3, tvCount3, tvStart4, tvEnd4, tvCount4;
	private TextView tvTC, tvCC, tvMi, tvLog, tvSub, tvSubPosition, tvEquation1,
			tvEquation2;
	private TextView tvX1, tvX2, tvX3, tvX4;    //横坐标的文字
	private IDCardInfo cardInfo;
	private String barCode = "";
	/**
	 * Labels for the calculation method, indexed directly by cardInfo.m_calcMethod, so only values
	 * 0 to 15 have a label.
	 */
	private String[] mode ={"T2/C","T1/C","(T1+T2)/C","T1"," T2"," C"," T1+T2"," T2+C"," C/T2"," C/T1","T1/T2","T2/T1","(T1-B)/(C-B)","(T2-B)/(C-B)","(C-B)/(T1-B)","(C-B)/(T2-B)"};
	/**
	 * Taken from the BarCodeCount extra: 1 hides both item buttons, 3 shows both, and any other
	 * value shows only btnItem2.
	 */
	private int barCodeCount = 1;
	private FitCalcute fit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_info);
		setTitle(CS.appType+"["+" v"+CS.appVersion+" ]");
		barCode = getIntent().getStringExtra("BarCode");
		// The count arrives as a string extra, so parseInt throws NumberFormatException if it is
		// absent or not a whole number.
		barCodeCount = Integer.parseInt(getIntent().getStringExtra("BarCodeCount"));
		cardInfo = CS.dbManager.queryID_Record(barCode);
		initView();
		setViewInCident();

	}

	private void initView() {
		tvItem = (TextView) findViewById(R.id.tvItem);
		tvBarCode = (TextView) findViewById(R.id.tvBarCode);
		tvBatchNO = (TextView) findViewById(R.id.tvBatchNO);
		tvCalMode = (TextView) findViewById(R.id.tvCalMode);
		tvStart1 = (TextView) findViewById(R.id.tvStart1);
		tvEnd1 = (TextView) findViewById(R.id.tvEnd1);
		tvCount1 = (TextView) findViewById(R.id.tvCount1);
		tvStart2 = (TextView) findViewById(R.id.tvStart2);
		tvEnd2 = (TextView) findViewById(R.id.tvEnd2);
		tvCount2 = (TextView) findViewById(R.id.tvCount2);
		tvStart3 = (TextView) findViewById(R.id.tvStart3);
		tvEnd3 = (TextView) findViewById(R.id.tvEnd3);
		tvCount3 = (TextView) findViewById(R.id.tvCount3);
		tvStart4 = (TextView) findViewById(R.id.tvStart4);
		tvEnd4 = (TextView) findViewById(R.id.tvEnd4);
		tvCount4 = (TextView) findViewById(R.id.tvCount4);

		tvTC = (TextView) findViewById(R.id.tvTC);
		tvCC = (TextView) findViewById(R.id.tvCC);
		tvMi = (TextView) findViewById(R.id.tvMi);
		tvLog = (TextView) findViewById(R.id.tvLog);
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSubPosition = (TextView) findViewById(R.id.tvSubPosition);
		tvEquation1 = (TextView) findViewById(R.id.tvEquation1);
		tvEquation2 = (TextView) findViewById(R.id.tvEquation2);
		
		tvX1 = (TextView) findViewById(R.id.tvX1);
		tvX2 = (TextView) findViewById(R.id.tvX2);
		tvX3 = (TextView) findViewById(R.id.tvX3);
		tvX4 = (TextView) findViewById(R.id.tvX4);
		
		btnItem2 = (Button)findViewById(R.id.btnItem2);
		btnItem3 = (Button)findViewById(R.id.btnItem3);
		trRow =(TableRow)findViewById(R.id.trRow);
		
	}

	private void setViewInCident() {
		fit = new FitCalcute(this);
		tvItem.append(":"+cardInfo.m_title);
		tvBarCode.append(":" + cardInfo.m_barCode);
		tvBatchNO.append(":" + cardInfo.m_batchNO);
		tvCalMode.append(mode[cardInfo.m_calcMethod]);

		tvStart1.append(String.valueOf(cardInfo.X1_start));
		tvEnd1.append(String.valueOf(cardInfo.X1_end));
		tvCount1.append(String.valueOf(cardInfo.m_NumberX1));

		tvStart2.append(String.valueOf(cardInfo.X2_start));
		tvEnd2.append(String.valueOf(cardInfo.X2_end));
		tvCount2.append(String.valueOf(cardInfo.m_NumberX2));

		tvStart3.append(String.valueOf(cardInfo.X3_start));
		tvEnd3.append(String.valueOf(cardInfo.X3_end));
		tvCount3.append(String.valueOf(cardInfo.m_NumberX3));

		tvStart4.append(String.valueOf(cardInfo.X4_start));
		tvEnd4.append(String.valueOf(cardInfo.X4_end));
		tvCount4.append(String.valueOf(cardInfo.m_NumberX4));
		// With one barcode the four axis slots read T1, T2, C and blank. Otherwise they read X1 to
		// X4, and btnItem3 with trRow appear only for a count of 3.
		if(barCodeCount ==1){
			tvX1.setText("T1");
			tvX2.setText("T2");
			tvX3.setText("C");
			tvX4.setText("");
			btnItem2.setVisibility(View.GONE);
			btnItem3.setVisibility(View.GONE);
			trRow.setVisibility(View.GONE);
		}else
		{
			tvX1.setText("X1");
			tvX2.setText("X2");
			tvX3.setText("X3");
			tvX4.setText("X4");
			btnItem2.setVisibility(View.VISIBLE);
			if(barCodeCount==3)
			{
				btnItem3.setVisibility(View.VISIBLE);
                trRow.setVisibility(View.VISIBLE);				
			}else
			{
				btnItem3.setVisibility(View.GONE);
				trRow.setVisibility(View.GONE);
			}
		}
		// Arrays.toString gives "[a, b, ...]"; stripping the brackets leaves a comma list that
		// getValidData cuts to the first l_count values.
		tvTC.append("\n" + getValidData(Arrays.toString(cardInfo.tc).replace("[",
				"").replace("]", ""), cardInfo.l_count));
		tvCC.append("\n" + getValidData(Arrays.toString(cardInfo.cc).replace("[",
				"").replace("]", ""), cardInfo.l_count));

		// The same m_unlog == 0 test sets mLogFlag below, so this label and the flag given to
		// FitRise agree.
		tvLog.append(cardInfo.m_unlog == 0 ? "取" : "不取");
		tvSub.append(cardInfo.m_dimension + "");
		// The division index is shown only when m_dimension is above 1, the same test that sets
		// mSubFlag and shows tvEquation2.
		if (cardInfo.m_dimension > 1) {
			tvSubPosition.append(String.valueOf(cardInfo.m_divisionIndex));
		} else {
			tvSubPosition.append("无");
		}
		tvMi.append(Arrays.toString(cardInfo.m_dimen).replace("[", "").replace(
				"]", ""));
		
		boolean mSubFlag = false;
		if (cardInfo.m_dimension > 1){
			mSubFlag = true;
		}
		
		boolean mLogFlag = false;
		if(cardInfo.m_unlog == 0){
			mLogFlag = true;
		}

		// The coefficients shown below are read from fit after this call; note cc goes first and
		// tc second.
		fit.FitRise(cardInfo.cc, cardInfo.tc, mSubFlag, mLogFlag, cardInfo.l_count, cardInfo.m_divisionIndex, cardInfo.ItemNum ,cardInfo.m_dimen);
		
		// Coefficients equal to zero are removed, so they show as blanks.
		tvEquation1.append("\n" + Arrays.toString(fit.getA0()).replace("[", "").replace("]", "").replaceAll("(?<![\\d.])-?0\\.0(?!\\d)", ""));
		if(cardInfo.m_dimension > 1){
			// For example "1.5, 0.0, -0.0, 10.0, 0.05" becomes "1.5, , , 10.0, 0.05". The
			// look-behind keeps the 0.0 inside 10.0, and the look-ahead keeps 0.05.
			tvEquation2.append("\n" + Arrays.toString(fit.getA1()).replace("[", "").replace("]", "").replaceAll("(?<![\\d.])-?0\\.0(?!\\d)", ""));
		}else{
			tvEquation2.setVisibility(View.GONE);
		}
		
		// btnItem2 sends Which 1 and btnItem3 sends Which 2, which the extended activity passes to
		// queryID_RecordEx with this barcode.
		btnItem2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CodeInfoF2Activity.this,CodeInfoF2ExActivity.class);
				i.putExtra("BarCode",barCode);
				i.putExtra("Which",1);
				startActivity(i);
			}
			
		});
		btnItem3.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CodeInfoF2Activity.this,CodeInfoF2ExActivity.class);
				i.putExtra("BarCode",barCode);
				i.putExtra("Which",2);
				startActivity(i);
			}
			
		});
	}

	/**
	 * Returns the first count numbers of a comma list, joined without brackets. For example "4.0,
	 * 5.0, 6.0" with count 2 gives "4.0, 5.0". Copying stops at index 15, so slots past 16 stay
	 * 0.0, and a count of 0 returns an empty string.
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
