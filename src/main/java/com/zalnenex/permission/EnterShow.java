/*
 * Builds and shows a modal dialog for entering or editing the patient and sample details of one
 * test result, then hands the filled result to the main screen. setMoreInfoShow is the entry
 * point: it inflates a fresh view, binds it with initView, loads suggestion lists with frashACTV,
 * prefills with initInforData and wires the buttons, and it must do these in that order. On
 * confirm, setShowResult checks the three name parts and flashes the first empty one red through
 * mHandler. Otherwise it writes every field into a TestResult and passes it to
 * MainActivity.testFragment. One shared instance from getInstance keeps the widgets, the gender
 * choice and the result between calls, and each call rebinds them.
 */
package com.zalnenex.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.zalnenex.bean.TestResult;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnterShow {

	private Spinner spGender2;
	private AutoCompleteTextView etAge2;
	private AutoCompleteTextView etBedNumber2;
	private AutoCompleteTextView etPatientNumber2;
	private AutoCompleteTextView etAdmissionNumber2;
	private AutoCompleteTextView actvSubmittingdivision2;
	private AutoCompleteTextView actvSubmittingDoctor2;
	private Button btnSubmittingTime2;
	private AutoCompleteTextView actvReviewer2;
	private AutoCompleteTextView actvInspectingDoctor2;
	private Button btnDateOfBirth;
	private AutoCompleteTextView etNote2;
	private Button btnSure2;
	private Button btnCancel2;
	
	private AutoCompleteTextView etHospitalName;
	private AutoCompleteTextView etForename;
	private AutoCompleteTextView etSurname;
	/**
	 * Spinner position of the gender choice; it is set only by the spinner listener and copied
	 * into the result with setSex. As a field of the shared instance, it otherwise keeps the value
	 * from an earlier dialog.
	 */
	private int gender = 0;

	private Context mContext = null;
	/**
	 * Shared instance; its widget fields are overwritten on each setMoreInfoShow call, so only the
	 * most recent dialog's widgets are reachable.
	 */
	private static EnterShow enterShow;
	/**
	 * The result being edited. Null opens a form with only the hospital prefilled; setShowResult
	 * then creates a result, which stays here until the next setMoreInfoShow call.
	 */
	private TestResult infoTr = null;
	/**
	 * Message code that the handler checks before restoring a flashed field's background.
	 */
	private final int MSG_RED = 0x10;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static EnterShow getInstance() {

		if (enterShow == null) {
			enterShow = new EnterShow();
		}
		return enterShow;
	}

	public void setMoreInfoShow(final Context context, TestResult testResult) {
		
		this.mContext = context;
		this.infoTr = testResult;
		View view = View.inflate(context, R.layout.enter_show_eur, null);
		initView(view);
		frashACTV();
		
		initInforData();
		spGender2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				gender = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		btnSubmittingTime2.setOnClickListener(innerListener);
		btnDateOfBirth.setOnClickListener(innerListener);

		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		// Not cancelable, so the dialog closes only through the cancel and confirm buttons; on a
		// MainActivity context each of them then calls performACTION_DOWN.
		budiler.setCancelable(false);
		btnCancel2.setOnClickListener(new myOnClickListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Cancel writes nothing into infoTr; any edits in the fields are dropped with the
				// dialog.
				budiler.dismiss();
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).performACTION_DOWN();
				}
			}
		});
		btnCancel2.setOnTouchListener(new MYonTouchListener());

		btnSure2.setOnClickListener(new myOnClickListener() {

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// When validation fails the dialog stays open, so the flashed field can be filled
				// in.
				if (setShowResult()) {
					ToastUtils.show(mContext, mContext.getString(R.string.addSuccess));
					budiler.dismiss();
					if (mContext instanceof MainActivity) {
						((MainActivity) mContext).performACTION_DOWN();
					}
				}

			}
		});
		btnSure2.setOnTouchListener(new MYonTouchListener());
		
		budiler.show();
		
		WindowManager.LayoutParams params = budiler.getWindow().getAttributes();
		// Size in pixels, applied to the window attributes after show().
		params.width = 600;
		params.height = 550;
		budiler.getWindow().setAttributes(params);
		
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).removeHandlerMessages();
		}

		// Moving focus to the confirm button means no text field holds focus when the dialog
		// opens.
		btnSure2.setFocusable(true);
		btnSure2.setFocusableInTouchMode(true);
		btnSure2.requestFocus();
		btnSure2.requestFocusFromTouch();
		
		
	}

	/**
	 * Without a result, only the hospital part is filled, from PermissionUtils.hospitialNumber or,
	 * if that is empty, from the hospital part of the first distinct stored name. With a result,
	 * every field is copied from it.
	 */
	private void initInforData() {

		if (infoTr == null) {
			etHospitalName.setText(PermissionUtils.hospitialNumber);
			String nameString = etHospitalName.getText() + "";
			if (TextUtils.isEmpty(nameString)) {
				List<String> list = CS.dbManager.queryGivenFieldDistinceInResult("name");
				// An empty list makes this throw; the exception is swallowed and the hospital
				// field stays empty.
				try {
					String[] sss = list.get(0).split("#");
					etHospitalName.setText(sss[0]);
				} catch (Exception e) {
				}
			}
		} else {

			btnSubmittingTime2.setText(infoTr.getSubmittingTime());
			// The button named btnDateOfBirth shows the inspecting time, and setShowResult writes
			// its text back with setInspectingTime, so the round trip matches.
			btnDateOfBirth.setText(infoTr.getInspectingTime());

			// The name is stored as hospital#surname#forename. For example "A#B" fills hospital
			// and surname, then sss[2] throws and the forename stays empty.
			String[] sss = infoTr.getName().split("#");
			etHospitalName.setText(sss[0]);
			try {
				etSurname.setText(sss[1]);
				etForename.setText(sss[2]);
			} catch (Exception e) {
				// 找不到 前两项
			}

			// An age of 0 is shown as an empty field rather than "0".
			etAge2.setText(infoTr.getAge() == 0 ? "" : String.valueOf(infoTr.getAge()));
			etPatientNumber2.setText(""+infoTr.getPatientNumber());
			etAdmissionNumber2.setText(""+infoTr.getDoctorNumber());
			etBedNumber2.setText(""+infoTr.getBedNumber());
            etNote2.setText(infoTr.getNote());
			// The stored sex value is used directly as the spinner position.
			spGender2.setSelection(infoTr.getSex());
			actvSubmittingdivision2.setText(infoTr.getSubmittingDivision());
			actvSubmittingDoctor2.setText(infoTr.getSubmittingDoctor());
			actvInspectingDoctor2.setText(infoTr.getInspectingDoctor());
			actvReviewer2.setText(infoTr.getReviewer());

		}
	}

	private void initView(View view) {
		spGender2 = (Spinner) view.findViewById(R.id.spgender);
		etAge2 = (AutoCompleteTextView) view.findViewById(R.id.etage);
		etBedNumber2 = (AutoCompleteTextView) view.findViewById(R.id.etbednumber);
		etPatientNumber2 = (AutoCompleteTextView) view.findViewById(R.id.etpatientnumbe);
		etAdmissionNumber2 = (AutoCompleteTextView) view
				.findViewById(R.id.etadmission_numbe);
		actvSubmittingdivision2 = (AutoCompleteTextView) view
				.findViewById(R.id.actv_submitting_division);
		actvSubmittingDoctor2 = (AutoCompleteTextView) view
				.findViewById(R.id.actv_submitting_doctor);
		btnSubmittingTime2 = (Button) view.findViewById(R.id.btnSubmittingTime);
		actvReviewer2 = (AutoCompleteTextView) view.findViewById(R.id.actv_reviewer);
		actvInspectingDoctor2 = (AutoCompleteTextView) view
				.findViewById(R.id.actv_inspecting_doctor);
		btnDateOfBirth = (Button) view.findViewById(R.id.btnDateOfBirth);

		etHospitalName = (AutoCompleteTextView) view.findViewById(R.id.etHospitalName);
		etSurname = (AutoCompleteTextView) view.findViewById(R.id.etSurname);
		etForename = (AutoCompleteTextView) view.findViewById(R.id.etForename);
		etNote2 = (AutoCompleteTextView) view.findViewById(R.id.etNote);

		btnSure2 = (Button) view.findViewById(R.id.fubtnSure);
		btnCancel2 = (Button) view.findViewById(R.id.fubtnCancel);
	}

	/**
	 * Fills each text field's drop-down with the distinct values already stored for the matching
	 * column through CS.dbManager. Stored names are split into three separate suggestion lists for
	 * hospital, surname and forename.
	 */
	private void frashACTV() {

		List<String> list_Hospital = new ArrayList<String>();
		List<String> list_Surname = new ArrayList<String>();
		List<String> list_Forename = new ArrayList<String>();

		List<String> list_patientNumber = CS.dbManager
				.queryGivenFieldDistinceInResult("patientNumber");
		List<String> list_doctorNumber = CS.dbManager
				.queryGivenFieldDistinceInResult("doctorNumber");
		List<String> list_bedNumber = CS.dbManager
				.queryGivenFieldDistinceInResult("bedNumber");
		List<String> list_submittingDivision = CS.dbManager
				.queryGivenFieldDistinceInResult("submittingDivision");
		List<String> list_submittingDoctor = CS.dbManager
				.queryGivenFieldDistinceInResult("submittingDoctor");
		List<String> list_inspectingDoctor = CS.dbManager
				.queryGivenFieldDistinceInResult("inspectingDoctor");
		List<String> list_reviewer = CS.dbManager
				.queryGivenFieldDistinceInResult("reviewer");
		List<String> list_name = CS.dbManager
				.queryGivenFieldDistinceInResult("name");
		// An entry with fewer than three parts adds parts up to the first missing one: "A#B" adds
		// A and B, "A" adds only A. The three lists can therefore differ in length.
		for (int i = 0; i < list_name.size(); i++) {
			String[] sss = list_name.get(i).split("#");
			list_Hospital.add(sss[0]);
			try {
				list_Surname.add(sss[1]);
				list_Forename.add(sss[2]);
			} catch (Exception e) {
				// 找不到 前两项
			}
		}

		List<String> list_age = CS.dbManager
				.queryGivenFieldDistinceInResult("age");
		List<String> list_note = CS.dbManager
				.queryGivenFieldDistinceInResult("note");

		ArrayAdapter<String> adapterPatientNumber = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_patientNumber);
		ArrayAdapter<String> adapterDoctorNumber = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_doctorNumber);
		ArrayAdapter<String> adapterBedNumber = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_bedNumber);
		ArrayAdapter<String> adapterSubmittingDivision = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_dropdown_item_1line,
				list_submittingDivision);
		ArrayAdapter<String> adapterSubmittingDoctor = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_submittingDoctor);
		ArrayAdapter<String> adapterInspectingDoctor = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_inspectingDoctor);
		ArrayAdapter<String> adapterReviewer = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_reviewer);
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_age);
		ArrayAdapter<String> adapterNote = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_note);
		
		ArrayAdapter<String> adapterHospitalName = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_Hospital);
		ArrayAdapter<String> adapterSurName = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_Surname);
		ArrayAdapter<String> adapterForeName = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_dropdown_item_1line, list_Forename);
		
		etHospitalName.setAdapter(adapterHospitalName);
		etSurname.setAdapter(adapterSurName);
		etForename.setAdapter(adapterForeName);
		etAge2.setAdapter(adapterAge);
		etNote2.setAdapter(adapterNote);
		// The admission number field draws on the doctorNumber column, which matches
		// setDoctorNumber in setShowResult.
		etAdmissionNumber2.setAdapter(adapterDoctorNumber);
		etPatientNumber2.setAdapter(adapterPatientNumber);
		etBedNumber2.setAdapter(adapterBedNumber);
		actvSubmittingDoctor2.setAdapter(adapterSubmittingDoctor);
		actvSubmittingdivision2.setAdapter(adapterSubmittingDivision);
		actvReviewer2.setAdapter(adapterReviewer);
		actvInspectingDoctor2.setAdapter(adapterInspectingDoctor);

	}

	/**
	 * Returns true only when all three name parts are non-empty and the result has been handed on.
	 * Otherwise it flags the first empty part, checking hospital, surname, then forename, and
	 * returns false. Example: hospital filled, surname empty: the surname turns red, a message
	 * with arg1 1 restores it 200 ms later, and the forename is not checked.
	 */
	private boolean setShowResult() {
		boolean result = false;
		String sss = "";
		
		String nameString = "";
		
		
		if (TextUtils.isEmpty(etHospitalName.getText())) {
			etHospitalName.setBackgroundColor(0xffff3030);
			
			Message msg = new Message();
			msg.what = MSG_RED;
			msg.arg1 = 0;
			// The 200 ms delay is how long the red background stays before mHandler restores the
			// normal input box.
			mHandler.sendMessageDelayed(msg, 200);
			
			
		} else if (TextUtils.isEmpty(etSurname.getText())) {
			etSurname.setBackgroundColor(0xffff3030);
			
			Message msg = new Message();
			msg.what = MSG_RED;
			msg.arg1 = 1;
			mHandler.sendMessageDelayed(msg, 200);
			
		} else if(TextUtils.isEmpty(etForename.getText())) {
			etForename.setBackgroundColor(0xffff3030);
			
			Message msg = new Message();
			msg.what = MSG_RED;
			msg.arg1 = 2;
			mHandler.sendMessageDelayed(msg, 200);
			
		} else {

			if (infoTr == null) {
				infoTr = new TestResult();
			}
			
			// In each part, ' becomes ’, ; becomes the full-width ；, and & becomes -, before the
			// parts are joined with #. For example "O'Brien" is stored as "O’Brien". The other
			// text fields below get the same replacements.
			nameString = (etHospitalName.getText()+"").replace("'", "’").replace(";", "；").replace("&", "-")
					             +"#"+(etSurname.getText()+"").replace("'", "’").replace(";", "；").replace("&", "-")
					             +"#"+(etForename.getText()+"").replace("'", "’").replace(";", "；").replace("&", "-");
			infoTr.setName(nameString);
			
			infoTr.setSex(gender);
			try {
				// An empty or non-numeric age throws NumberFormatException, which is swallowed, so
				// the result keeps the age it already had.
				infoTr.setAge(Integer.valueOf((etAge2.getText()+"")));
			} catch (Exception e) {
			}
			sss = etPatientNumber2.getText()+"";
			infoTr.setPatientNumber(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = etAdmissionNumber2.getText()+"";
			infoTr.setDoctorNumber(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss= etBedNumber2.getText()+"";
			infoTr.setBedNumber(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = actvSubmittingdivision2.getText()+"";
			infoTr.setSubmittingDivision(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = actvSubmittingDoctor2.getText()+"";
			infoTr.setSubmittingDoctor(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = btnSubmittingTime2.getText()+"";
			infoTr.setSubmittingTime(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = actvInspectingDoctor2.getText()+"";
			infoTr.setInspectingDoctor(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = btnDateOfBirth.getText()+"";
			infoTr.setInspectingTime(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = actvReviewer2.getText()+"";
			infoTr.setReviewer(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
			sss = etNote2.getText()+"";
			infoTr.setNote(sss.replace("'", "’").replace(";", "；").replace("&", "-"));
		
			((MainActivity)mContext).testFragment.setDetialInformation(infoTr);
			// The hand-off above casts mContext without a check, so confirming requires the dialog
			// to have been opened with a MainActivity context.
			result = true;
		}
		return result;
	}

		/****
		 * 闪烁 提示
		 */
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// arg1 picks the field flashed in setShowResult: 0 is hospital, 1 surname, 2
				// forename; other values change nothing.
				if(msg.what == MSG_RED){
					switch (msg.arg1) {
					case 0:
						etHospitalName.setBackgroundResource(R.drawable.inputbox);
						break;
					case 1:
						etSurname.setBackgroundResource(R.drawable.inputbox);
						break;
					case 2:
						etForename.setBackgroundResource(R.drawable.inputbox);
						break;
					}
				}
			}
		};
		
	/**
	 * Shared by both date buttons; the clicked button's id decides which one receives the chosen
	 * date.
	 */
	private View.OnClickListener innerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSubmittingTime:
				// 弹出时间框
				showDateDialog(0);
				break;
			case R.id.btnDateOfBirth:
				showDateDialog(1);
				break;

			default:
				break;
			}

		}

		/**
		 * 显示日期的
		 */
		private void showDateDialog(final int type) {
			// The picker opens on the current day.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			Dialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
					// DatePicker months start at 0, so one is added before month and day are
					// padded to two digits with CS.addZeroForNum. A picked month index of 0 is
					// passed as "1", and the text reads year, month and day joined by "-".
					String date = new StringBuilder(String.valueOf(year)).append(
							"-").append(
							CS.addZeroForNum(String.valueOf(month + 1),2)).append("-")
							.append(CS.addZeroForNum(String.valueOf(dayOfMonth),2))
							.toString();
					// type 0 comes from the submitting-time button; any other value fills
					// btnDateOfBirth.
					if(type == 0){
					    btnSubmittingTime2.setText(date);
					} else {
					    btnDateOfBirth.setText(date);
					}
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

}
