/*
 * Shows a read-only summary of a stored test-card record. onCreate reads the "BarCode" and
 * "BarCodeCount" extras, loads the record for that bar code, binds the views in initView, then
 * fills them in setViewInCident. setViewInCident picks the lowest temperature stored for the bar
 * code and loads the equation for it; if there is no equation, it shows a toast and closes the
 * screen. Single-item cards label the peak positions as T1/T2/C and show the calculation mode.
 * Multi-item cards show X1–X4 and a spinner whose button opens CodeInfoPLUSExActivity for a later
 * item; another button opens CodeInfoPLUSTempActivity.
 */
package com.zalnenex.finecareplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.ToastUtils;

import java.util.Arrays;

public class CodeInfoPLUSActivity extends BaseActivity {
	private String barCode = "";
	/**
	 * Comes from the "BarCodeCount" extra. A value of 1 selects the single-item display, 3 selects
	 * the spItem3 list, and any other value selects spItem2.
	 */
	private int barCodeCount = 1;
	/**
	 * Indexed directly by cardInfo.m_calcMethod, so the order is part of the stored format: method
	 * 0 shows "T2/C" and method 12 shows "(T1-B)/(C-B)". An index beyond the 16 entries would
	 * throw.
	 */
	private String[] mode = { "T2/C", "T1/C", "（T1+T2）/C", "T1", "T2", "C",
			"T1+T2", "T2+C", "C/T2", "C/T1", "T1/T2", "T2/T1", "(T1-B)/(C-B)",
			"(T2-B)/(C-B)", "(C-B)/(T1-B)", "(C-B)/(T2-B)" };
	/**
	 * Indexed by a one-based peak name minus one for single-item cards, so name 2 shows "T2".
	 */
	private String[] Peaks = { "T1", "T2", "C" };
	/**
	 * Same one-based lookup as Peaks, used for multi-item cards, so name 4 shows "X4".
	 */
	private String[] Peaks3 = { "X1", "X2", "X3", "X4" };
	private TextView tvItem;
	private TextView tvBarCode;
	private TextView tvStart1;
	private TextView tvEnd1;
	private TextView tvCount1;
	private TextView tvStart2;
	private TextView tvEnd2;
	private TextView tvCount2;
	private TextView tvStart3;
	private TextView tvEnd3;
	private TextView tvCount3;
	private TextView tvStart4;
	private TextView tvEnd4;
	private TextView tvCount4;
	private TextView tvX1;
	private TextView tvX2;
	private TextView tvX3;
	private TextView tvX4;
	private TextView tvBatNo;
	private TextView tvResult;
	private TextView tvUnit;
	private TextView tvDecimals;
	private TextView tvTitle;
	private TextView tvCountDown;
	private TextView tvTestTime;

	private TextView tvBlood;
	private TextView tvWholeBlood;
	private TextView tvQC;
	private TextView tvShit;
	private TextView tvNiaoYe;
	private TextView tvSwab;
	private TextView tvOther;

	private TextView tvRushName;
	private TextView tvRushFlag;
	private TextView tvRushValue;
	private TextView tvAddName;
	private TextView tvAddFlag;
	private TextView tvAddValue;

	private TextView tvItemName1;
	private TextView tvMin1;
	private TextView tvShowMin1;
	private TextView tvxMax1;
	private TextView tvShowMax1;
	private TextView tvxRang1;
	private TextView tvItemName2;
	private TextView tvMin2;
	private TextView tvShowMin2;
	private TextView tvxMax2;
	private TextView tvShowMax2;
	private TextView tvxRang2;
	private TextView tvItemType;

	private Button btnItem;
	private Button btnTempControll;
	private TableRow trRow;
	private Spinner spItem;
	private TextView tvparaA0;
	private TextView tvparaA1;
	private TextView tvparaP;
	private TextView tvparaX0;
	private TextView tvVersion;
	private IDCardInfo cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_temp);

		setTitle(CS.appType + "[ v" + CS.appVersion
				+ " ]");

		// Both extras must be passed as Strings. Integer.parseInt throws NumberFormatException
		// when "BarCodeCount" is missing or not numeric.
		barCode = getIntent().getStringExtra("BarCode");
		barCodeCount = Integer.parseInt(getIntent().getStringExtra(
				"BarCodeCount"));
		// Must run before setViewInCident, which dereferences cardInfo throughout.
		cardInfo = CS.dbManager.queryID_Record(barCode);
		// Views must be bound before setViewInCident appends to them; otherwise every field is
		// still null.
		initView();
		setViewInCident();
	}

	private void initView() {
		tvItem = (TextView) findViewById(R.id.tvItem);
		tvBarCode = (TextView) findViewById(R.id.tvBarCode);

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

		tvX1 = (TextView) findViewById(R.id.tvX1);
		tvX2 = (TextView) findViewById(R.id.tvX2);
		tvX3 = (TextView) findViewById(R.id.tvX3);
		tvX4 = (TextView) findViewById(R.id.tvX4);

		tvBatNo = (TextView) findViewById(R.id.tvBatNo);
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
		tvItemType = (TextView) findViewById(R.id.tvItemType);

		btnItem = (Button) findViewById(R.id.btnItem);
		btnTempControll = (Button) findViewById(R.id.btnTempControll);
		spItem = (Spinner) findViewById(R.id.spItem);
		trRow = (TableRow) findViewById(R.id.trRow);

		tvparaA0 = (TextView) findViewById(R.id.tvParaA0);
		tvparaA1 = (TextView) findViewById(R.id.tvParaA1);
		tvparaP = (TextView) findViewById(R.id.tvParaP);
		tvparaX0 = (TextView) findViewById(R.id.tvParaX0);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
	}

	/**
	 * 设置控件事件
	 */
	private void setViewInCident() {
		// The stored temperatures are sorted ascending so that index 0 is the lowest one. If the
		// array is empty, the index throws, the exception is saved with the bar code, and temp
		// keeps the default of 20.
		Integer[] iTemp = CS.dbManager.queryEquationTemp(barCode, 1);
		Arrays.sort(iTemp);
		int temp = 20;
		try {
			temp = iTemp[0];
		} catch (Exception e) {
			FileUtils.saveException(e, "条码号："+barCode);
		}

		// append keeps whatever text the layout already gives each view, so the value is added
		// after it rather than replacing it.
		tvItem.append(String.valueOf(cardInfo.m_ItemCount));
		tvBarCode.append(cardInfo.m_barCode);
		tvBatNo.append(cardInfo.m_batchNO);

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

		tvUnit.append(String.valueOf(cardInfo.m_unit));
		tvDecimals.append(String.valueOf(cardInfo.m_decimalDigits));
		tvTitle.append(String.valueOf(cardInfo.m_title));

		tvCountDown.append(String.valueOf(cardInfo.m_countdowntime));
		tvTestTime.append(String.valueOf(cardInfo.m_testtime));

		// Factors are read by array position, not in display order: index 4 goes to the QC view, 3
		// to tvShit, 2 to tvNiaoYe, and 5 and 6 to swab and other.
		tvBlood.append(String.valueOf(cardInfo.m_SampleTypeFactor[0]));
		tvWholeBlood.append(String.valueOf(cardInfo.m_SampleTypeFactor[1]));
		tvQC.append(String.valueOf(cardInfo.m_SampleTypeFactor[4]));
		tvShit.append(String.valueOf(cardInfo.m_SampleTypeFactor[3]));
		tvNiaoYe.append(String.valueOf(cardInfo.m_SampleTypeFactor[2]));
		tvSwab.append(String.valueOf(cardInfo.m_SampleTypeFactor[5]));
		tvOther.append(String.valueOf(cardInfo.m_SampleTypeFactor[6]));

		// Only flag values 0, 1 and 2 set a type text; any other value leaves the view as the
		// layout defines it.
		if (cardInfo.qualitativeFlag == 0) {
			tvItemType.setText("定量");
		} else if (cardInfo.qualitativeFlag == 1) {
			tvItemType.setText("定性");
		} else if (cardInfo.qualitativeFlag == 2) {
			tvItemType.setText("半定量");
		}

		tvparaA0.append(String.valueOf(cardInfo.m_para[0]));
		tvparaA1.append(String.valueOf(cardInfo.m_para[1]));
		tvparaP.append(String.valueOf(cardInfo.m_para[2]));
		tvparaX0.append(String.valueOf(cardInfo.m_para[3]));

		// The two parts are joined with a dot before conversion, so main 2 and sub 1 show "2.1".
		tvVersion.append(String.valueOf(cardInfo.ID_mainVer + "."
				+ cardInfo.ID_subVer));

		Equation e = CS.dbManager.queryEquation(barCode, temp, 1);
		// With no equation for this temperature the screen closes. The else branch below holds all
		// the remaining set-up, so none of it runs in that case.
		if (e == null) {
			ToastUtils.show(this, "找不到当前温度的方程！");
			finish();
		} else {
			// Rush flag shows yes only when the top flag is 0x10 or 0. The add flag below shows
			// yes only for 0x01 or 0. So 0 marks both yes, 0x10 only rush, 0x01 only add, and a
			// value such as 0x11 marks both no.
			if (e.getSampleTopFlag() != 0x10 && e.getSampleTopFlag() != 0) {
				tvRushFlag.append("否");
			} else {
				tvRushFlag.append("是");
			}
			if (e.getSampleTopFlag() != 0x01 && e.getSampleTopFlag() != 0) {
				tvAddFlag.append("否");
			} else {
				tvAddFlag.append("是");
			}
			tvRushValue.append(String.valueOf(e.getRushTopValue()));
			tvAddValue.append(String.valueOf(e.getAddSampleValue()));

			tvItemName1.append(String.valueOf(cardInfo.m_projectName[0]));
			tvMin1.append(String.valueOf(cardInfo.m_testBound[0][0]));
			tvShowMin1.append(String.valueOf("<" + cardInfo.m_testBound[0][0]));
			// The "<min" and ">max" texts are filled but hidden; only the plain bounds and range
			// stay visible.
			tvShowMin1.setVisibility(View.GONE);
			tvxMax1.append(String.valueOf(cardInfo.m_testBound[0][1]));
			tvShowMax1.append(String.valueOf(">" + cardInfo.m_testBound[0][1]));
			tvShowMax1.setVisibility(View.GONE);
			// The range is both bounds of the first project joined as "min-max".
			tvxRang1.append(String.valueOf(cardInfo.m_testBound[0][0] + "-"
					+ cardInfo.m_testBound[0][1]));

			// A second project's name and bounds are filled only when the record reports more than
			// one project.
			if (cardInfo.m_projectCount > 1) {
				tvItemName2.append(String.valueOf(cardInfo.m_projectName[1]));
				tvMin2.append(String.valueOf(cardInfo.m_testBound[1][0]));
				tvShowMin2.append(String.valueOf("<"
						+ cardInfo.m_testBound[1][0]));
				tvShowMin2.setVisibility(View.GONE);
				tvxMax2.append(String.valueOf(cardInfo.m_testBound[1][1]));
				tvShowMax2.append(String.valueOf(">"
						+ cardInfo.m_testBound[1][1]));
				tvShowMax2.setVisibility(View.GONE);
				tvxRang2.append(String.valueOf(cardInfo.m_testBound[1][0] + "-"
						+ cardInfo.m_testBound[1][1]));
			}

			// 双项目选择按钮是否可用控制
			if (barCodeCount == 1) {
				// Positions 0–2 map to the X1–X3 labels. If two peaks share a position, the later
				// switch overwrites the label. Values outside 0–2 leave that label unchanged.
				switch (cardInfo.m_T1Pos) {
				case 0:
					tvX1.setText("T1");
					break;
				case 1:
					tvX2.setText("T1");
					break;
				case 2:
					tvX3.setText("T1");
					break;
				}

				switch (cardInfo.m_T2Pos) {
				case 0:
					tvX1.setText("T2");
					break;
				case 1:
					tvX2.setText("T2");
					break;
				case 2:
					tvX3.setText("T2");
					break;
				}
				switch (cardInfo.m_CPos) {
				case 0:
					tvX1.setText("C");
					break;
				case 1:
					tvX2.setText("C");
					break;
				case 2:
					tvX3.setText("C");
					break;
				}
				// Single-item cards use at most three peak positions, so the fourth label is
				// cleared.
				tvX4.setText("");
				tvResult.append(mode[cardInfo.m_calcMethod]);
				// The multi-item row is hidden and the spinner and button are disabled, so no
				// further item can be opened from a single-item card.
				trRow.setVisibility(View.GONE);
				spItem.setEnabled(false);
				btnItem.setEnabled(false);

				try {
					// Peak names are one-based. A 0 or a value above 3 throws
					// ArrayIndexOutOfBoundsException, which is saved, and "T1" is shown instead.
					tvRushName.append(Peaks[e.getRushTopName() - 1]);
				} catch (Exception ex) {
					ex.printStackTrace();
					tvRushName.append(Peaks[0]);
					FileUtils.saveException(ex);
				}

				try {
					tvAddName.append(Peaks[e.getAddSampleName() - 1]);
				} catch (Exception ex) {
					ex.printStackTrace();
					tvAddName.append(Peaks[0]);
					FileUtils.saveException(ex);
				}

			} else {
				tvX1.setText("X1");
				tvX2.setText("X2");
				tvX3.setText("X3");
				tvX4.setText("X4");

				// Shows the ratio of the two peak indices, so m_t 1 and m_c 3 give "X1/X3".
				tvResult.append("X" + cardInfo.m_t + "/X" + cardInfo.m_c);
				// Three-item cards show the extra row and use the spItem3 list. Every other count
				// keeps the row hidden and uses spItem2.
				if (barCodeCount == 3) {
					trRow.setVisibility(View.VISIBLE);
					String[] arrays = getResources()
							.getStringArray(R.array.spItem3);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1, arrays);
					spItem.setAdapter(adapter);
				} else {
					trRow.setVisibility(View.GONE);
					String[] arrays = getResources()
							.getStringArray(R.array.spItem2);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1, arrays);
					spItem.setAdapter(adapter);
				}

				try {
					// Same fallback as the single-item case: an out-of-range name (0 or above 4)
					// is saved and "X1" is shown.
					tvRushName.append(Peaks3[e.getRushTopName() - 1]);
				} catch (Exception ex) {
					ex.printStackTrace();
					tvRushName.append(Peaks3[0]);
					FileUtils.saveException(ex);
				}

				try {
					tvAddName.append(Peaks3[e.getAddSampleName() - 1]);
				} catch (Exception ex) {
					ex.printStackTrace();
					tvAddName.append(Peaks3[0]);
					FileUtils.saveException(ex);
				}
			}

			// This listener is attached for every card, but on single-item cards the spinner is
			// disabled. Spinner position 0 labels the button as the 2nd item, since the first item
			// is the one shown on this screen.
			spItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					btnItem.setText("第" + (position + 2) + "个项目");
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			btnItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getSelectedItemPosition returns -1 when nothing is selected; the check skips
					// opening the detail screen in that case.
					int position = spItem.getSelectedItemPosition();
					if (position >= 0) {
						Intent i = new Intent(CodeInfoPLUSActivity.this,
								CodeInfoPLUSExActivity.class);
						// "Which" is one-based, so spinner position 0 opens item 1, which the
						// button label calls the 2nd item.
						i.putExtra("Which", position + 1);
						i.putExtra("BarCode", barCode);
						startActivity(i);
					}
				}
			});

			btnTempControll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(CodeInfoPLUSActivity.this,
							CodeInfoPLUSTempActivity.class);
					i.putExtra("BarCode", barCode);
					// Always passes item 1 together with the record's item count, whichever
					// spinner entry is selected.
					i.putExtra("mItem", 1);
					i.putExtra("ItemCount", cardInfo.m_ItemCount);
					startActivity(i);
				}
			});
		}
	}
}
