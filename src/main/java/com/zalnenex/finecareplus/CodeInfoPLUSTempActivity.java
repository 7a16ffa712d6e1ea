/*
 * Shows the calibration equation for one project of a bar code, with a spinner to switch between
 * two curves stored at different temperatures. onCreate reads the bar code, the one-based project
 * number and the item count, binds the views and loads the equation for the first stored
 * temperature. setViewInCident then renders that equation and wires up the spinner. setUpEquation
 * appends values after the captions, so the spinner handler resets each caption before it renders
 * the newly chosen equation.
 */
package com.zalnenex.finecareplus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.Equation;
import com.zalnenex.newitem.DoubleCureUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;

import java.util.Arrays;

public class CodeInfoPLUSTempActivity extends BaseActivity {
	private TextView tvItem, tvBarCode, tvMi, tvLog, tvSub, tvXXX, tvAMode,
			tvEquation1, tvEquation2, tvMax, tvMin, tvSubX, tvSubY, tvAValue,tvCalMode;
	private Spinner spinner;
	private String barCode = "";
	private int mItem = 1;
	private int mItemCount = 1;
	/**
	 * Calculation-mode names indexed by the equation's m_calcMethod, e.g. 2 shows "(T1+T2)/C";
	 * they are used only when ItemCount is 1.
	 */
	private String[] mode = { "T2/C", "T1/C", "(T1+T2)/C", // 0,1,2
			"T1", " T2", " C", " T1+T2", " T2+C", " C/T2", " C/T1", // 3,4,5,6,7,8,9
			"T1/T2", "T2/T1", // 10, 11
			"(T1-B)/(C-B)", "(T2-B)/(C-B)", "(C-B)/(T1-B)", "(C-B)/(T2-B)" // 12,
																			// 13,
																			// 14,
																			// 15
	};
	private Equation e;
	/**
	 * Original caption of tvMi, kept so that a new spinner selection can restore it before the
	 * exponents are appended again.
	 */
	private CharSequence miCaption;
	private Integer[] iTemp  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_control);
		this.setTitle(CS.appType + "[ v" + CS.appVersion + " ]");

		barCode = getIntent().getStringExtra("BarCode");
		mItem = getIntent().getIntExtra("mItem", 1);
		mItemCount = getIntent().getIntExtra("ItemCount", 1);

		initView();
		setViewInCident();
	}
	
	private void initView() {
		tvItem = (TextView) findViewById(R.id.tvItem);
		tvBarCode = (TextView) findViewById(R.id.tvBarCode);
		tvMi = (TextView) findViewById(R.id.tvMi);
		miCaption = tvMi.getText();
		tvLog = (TextView) findViewById(R.id.tvLog);
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvXXX = (TextView) findViewById(R.id.tvXXX);
		tvAMode = (TextView) findViewById(R.id.tvAMode);
		tvEquation1 = (TextView) findViewById(R.id.tvEquation1);
		tvEquation2 = (TextView) findViewById(R.id.tvEquation2);
		tvMax = (TextView) findViewById(R.id.tvMax);
		tvMin = (TextView) findViewById(R.id.tvMin);
		tvSubX = (TextView) findViewById(R.id.tvSubX);
		tvSubY = (TextView) findViewById(R.id.tvSubY);
		tvAValue=(TextView) findViewById(R.id.tvAValue);
		tvCalMode=(TextView) findViewById(R.id.tvCalMode);
		
		spinner=(Spinner) findViewById(R.id.spTemp);
		iTemp = CS.dbManager.queryEquationTemp(barCode, mItem);
		// The first temperature is taken as the query returns it, unsorted, and reading iTemp[0]
		// requires at least one stored temperature.
		e =CS.dbManager.queryEquation(barCode,iTemp[0],mItem);
		
		tvItem.setText("当前为第" + mItem + "个项目");
		tvBarCode.append(barCode);
	}
	
	private void setUpEquation(){
		// A null equation leaves every field unchanged and skips the spinner visibility and mode
		// setup.
		if(e==null){
			ToastUtils.show(this, "找不到当前温度的方程！");
			return;
		}
		tvLog.append(e.getM_unlog() == 1 ? "取" : "不取");
		// Stripping the brackets turns an array printed as "[a, b]" into "a, b".
		tvMi.append(Arrays.toString(e.getM_dimen()).replace("[", "")
				.replace("]", ""));
		tvXXX.setText((Arrays.toString(e.getCc()).replace("[", "").replace(
				"]", "")));
		tvSub.append((e.getM_dimension() > 0 ? "是" : "否"));
		tvMax.append(e.getxMax() + "");
		tvMin.append(e.getxMin() + "");
		tvSubX.append(e.getDivisionX() + "");
		tvSubY.append(e.getyMin() + "");
		tvEquation1.setText(getValidData(e.getA0()));
		tvEquation2.setText(getValidData(e.getA1()));
		
		if(DoubleCureUtils.getInstance().isMoreCure(e)){
			spinner.setVisibility(View.VISIBLE);
			// The A value and its relation appear only for the equation at the first configured
			// temperature; aMode 0 reads as ">", any other value as "<=".
			if(e.getTemperature()==CS.Temps[0]){
				tvAValue.setVisibility(View.VISIBLE);
				tvAValue.setText("A值："+e.getaValue());
				tvAMode.setVisibility(View.VISIBLE);
				tvAMode.setText("A值关系："+(e.getaMode()==0?">":"<="));
			}else{
				tvAValue.setVisibility(View.GONE);
				tvAMode.setVisibility(View.GONE);
			}
		}else{
			spinner.setVisibility(View.GONE);
			tvAValue.setVisibility(View.GONE);
			tvAMode.setVisibility(View.GONE);
		}
		
		if (mItemCount == 1) {
			tvCalMode.setText("测试值："+mode[e.getM_calcMethod()]);
		} else {
			tvCalMode.setText("测试值：X" + e.getM_t() + "X" + e.getM_c());
		}
		
		
	}

	private void setViewInCident() {
		setUpEquation();
		
		String[] cureTemp = new String[]{"曲线一","曲线二"};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, cureTemp);
		spinner.setAdapter(adapter);
	
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is used directly as an index into the unsorted iTemp list,
				// so the second curve needs a second stored temperature.
				e = CS.dbManager.queryEquation(barCode, iTemp[position], mItem);
				// Captions are reset here because setUpEquation appends; without the reset each
				// selection would stack its values onto the previous ones.
				tvLog.setText("取对数：");
				tvMi.setText(miCaption);
				tvSub.setText("是否分段:");
				tvMax.setText("浓度最大值:");
				tvMin.setText("浓度最小值：");
				tvSubX.setText("分段点浓度：");
				tvSubY.setText("TC最小值：");
				tvEquation1.setText("");
				tvEquation2.setText("");
				setUpEquation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
	}

	// Joins the leading non-zero coefficients with commas; null if there are none
	private String getValidData(double[] d) {
		StringBuffer sb = new StringBuffer();
		boolean isContent = false;
		for (int i = 0; i < d.length; i++) {
			// For {1.5, 2.0, 0.0, 3.0} the result is "1.5,2.0": the loop stops at the first zero,
			// so later coefficients are dropped, and the final substring removes the trailing
			// comma.
			if (d[i] == 0)
				break;
			isContent = true;
			sb.append(String.valueOf(d[i]) + ",");
		}
		if (!isContent)
			return null;
		String s = sb.toString();
		return s.substring(0, s.length() - 1);
	}

}
