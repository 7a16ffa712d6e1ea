/*
 * Shows a dialog for editing seven sample-type coefficients and returns them through a Handler.
 * showCoefEdit splits the given comma-separated string into seven fields, labelled by entries 1 to
 * 7 of the sampletype array. An input filter limits each field to at most five integer and five
 * decimal digits. Save checks that no field is empty or ends in a dot, then joins the values with
 * ", " and posts MSG_SAVE_COEF. The context must be a BaseSubActivity, because both buttons cast
 * it after dismissing; release() clears it, so it must come after showCoefEdit.
 */
package com.zalnenex.finecareplus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;

public class SampleTypeCoefDialog {
	
	private Context context;
	
	/**
	 * These views are static and shared by all instances; each showCoefEdit call rebinds them to
	 * the newest dialog.
	 */
	private static Button btnSave,btnCancel;//保存、取消按钮
	
	private static EditText etSerum,etWholeBlood,etUrine,etExcrement,etQc,etSwab,etOther;//系数编辑
	
	private static TextView tvSerum,tvWholeBlood,tvUrine,tvExcrement,tvQc,tvSwab,tvOther;//类型
	
	/**
	 * The what code of the save message; its obj is the joined coefficient string.
	 */
	public final static int MSG_SAVE_COEF = 0x100;
	
	public SampleTypeCoefDialog(Context context){
		this.context = context;
	}
	
	public void release(){
		context = null;
	}
	
	/**
	 * coef must split on "," into at least seven parts, or the index reads below throw. The ", "
	 * that Save writes is removed by trim(), so saved text can be read back here.
	 */
	public void showCoefEdit(final Handler handler,String coef){
		View view = View.inflate(context, R.layout.sampletypecoef_edit, null);
		
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		// Not cancelable, so only the two buttons close it.
		budiler.setCancelable(false);
		budiler.show();
		
		// Width 550, height 600 and a y offset of 400 are applied after show(), once the window
		// exists.
		WindowManager.LayoutParams lp = budiler.getWindow().getAttributes();
		lp.width = 550;
		lp.height = 600;
		lp.y =400;
		budiler.getWindow().setAttributes(lp);

		tvSerum = (TextView) view.findViewById(R.id.tvSerum);
		tvWholeBlood = (TextView) view.findViewById(R.id.tvWholeBlood);
		tvUrine = (TextView) view.findViewById(R.id.tvUrine);
		tvExcrement = (TextView) view.findViewById(R.id.tvExcrement);
		tvQc = (TextView) view.findViewById(R.id.tvQc);
		tvSwab = (TextView) view.findViewById(R.id.tvSwab);
		tvOther = (TextView) view.findViewById(R.id.tvOther);
		
		etSerum = (EditText) view.findViewById(R.id.etSerum);
		etWholeBlood = (EditText) view.findViewById(R.id.etWholeBlood);
		etUrine = (EditText) view.findViewById(R.id.etUrine);
		etExcrement = (EditText) view.findViewById(R.id.etExcrement);
		etQc = (EditText) view.findViewById(R.id.etQc);
		etSwab = (EditText) view.findViewById(R.id.etSwab);
		etOther = (EditText) view.findViewById(R.id.etOther);
		
		String[] sampleType = context.getResources().getStringArray(R.array.sampletype);
		String[] coefs = coef.split(",");
		
		// Entry 0 of the array is not used by this dialog.
		tvSerum.setText(sampleType[1]);
		tvWholeBlood.setText(sampleType[2]);
		tvUrine.setText(sampleType[3]);
		tvExcrement.setText(sampleType[4]);
		tvQc.setText(sampleType[5]);
		tvSwab.setText(sampleType[6]);
		tvOther.setText(sampleType[7]);
		
		etSerum.setText(coefs[0].trim());
		etWholeBlood.setText(coefs[1].trim());
		etUrine.setText(coefs[2].trim());
		etExcrement.setText(coefs[3].trim());
		etQc.setText(coefs[4].trim());
		etSwab.setText(coefs[5].trim());
		etOther.setText(coefs[6].trim());
		
		// One filter array is shared by all seven fields; it keeps no state between calls.
		InputFilter[] filter0 = {new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				
				// Builds the text as it would read after the edit and returns "" to reject it if
				// it fails the pattern. Typing "." after "12" gives "12.", which passes; a sixth
				// integer digit does not. Deletions (end equal to start) are not checked.
				if (end>start) {
					String destTxt = dest.toString();
					String resultString = destTxt.substring(0, dstart)+source.subSequence(start, end)+destTxt.substring(dend);
					if (!resultString.matches("^\\d{1,5}(\\.\\d{0,5})?$")) {
						return "";
					}
				}
				return null;
			}
		}};
		
		
		etSerum.setFilters(filter0);
		etWholeBlood.setFilters(filter0);
		etUrine.setFilters(filter0);
		etExcrement.setFilters(filter0);
		etQc.setFilters(filter0);
		etSwab.setFilters(filter0);
		etOther.setFilters(filter0);
		
		btnSave = (Button) view.findViewById(R.id.btnSure);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				budiler.dismiss();
				((BaseSubActivity)context).performACTION_DOWN();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String serum = etSerum.getText().toString().trim();
				String wholeblood = etWholeBlood.getText().toString().trim();
				String urine = etUrine.getText().toString().trim();
				String excrement = etExcrement.getText().toString().trim();
				String qc = etQc.getText().toString().trim();
				String swab = etSwab.getText().toString().trim();
				String other = etOther.getText().toString().trim();
				
				// An empty field shows the coef_empty toast and keeps the dialog open.
				if (!TextUtils.isEmpty(serum)&&
					!TextUtils.isEmpty(wholeblood)&&
					!TextUtils.isEmpty(urine)&&
					!TextUtils.isEmpty(excrement)&&
					!TextUtils.isEmpty(qc)&&
					!TextUtils.isEmpty(swab)&&
					!TextUtils.isEmpty(other)) {
					
					// The filter accepts a trailing dot such as "12.", so it is rejected here with
					// the qc_endWithPoint toast.
					if (!serum.endsWith(".")&&
						!wholeblood.endsWith(".")&&
						!urine.endsWith(".")&&
						!excrement.endsWith(".")&&
						!qc.endsWith(".")&&
						!swab.endsWith(".")&&
						!other.endsWith(".")) {
						
						// Example: "1, 1, 1.5, 1, 1, 1, 1", the same order and form that
						// showCoefEdit splits.
						String saveCoef = serum + ", " +
										  wholeblood + ", " +
										  urine + ", " +
										  excrement + ", " +
										  qc + ", " +
										  swab + ", " +
										  other;
						
						Message save = new Message();
						save.what = MSG_SAVE_COEF;
						save.obj = saveCoef;
						
						// The message is posted before the dialog is dismissed.
						handler.sendMessage(save);
						
						budiler.dismiss();
						((BaseSubActivity)context).performACTION_DOWN();
						
					}
					else {
						ToastUtils.show(context, context.getString(R.string.qc_endWithPoint));
					}
				}
				else {
					ToastUtils.show(context, context.getString(R.string.coef_empty));
				}
			}
		});
		
	}

}
