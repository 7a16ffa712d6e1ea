/*
 * Shows one stored test result on a detail screen and lets the user edit its patient fields and
 * save them back. onCreate reads a serial number and an item from the intent extras and loads the
 * matching record into `result`. initView binds the views, then setViewIncident copies the record
 * into read-only labels and their editable counterparts. The save button runs
 * setHistoryDetailInformation, which validates the editable fields and writes them into that same
 * `result` object, and then passes it to updateTestResult. The two date buttons open a picker that
 * writes a year-month-day string into the button text, and the save reads that text back.
 */
package com.zalnenex.finecareplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.TestResult;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;

import java.util.Calendar;

public class DetialActivity extends BaseSubActivity {

	/**
	 * Editable copies of the record's fields. Save reads back only the name, age, patient,
	 * admission and bed numbers, division, doctors, reviewer and note; the serial, sample, item,
	 * sample type and log fields are filled but never read.
	 */
	private AutoCompleteTextView actSerialnumber2, actvSamplenumber2,
			actvLogNo2, etName2, etAge2, actvItemn2, actvSample2,
			etPatientNumber2, etAdmissionNumber2, etBedNumber2,
			actvSubmittingdivision2, actvSubmittingDoctor2,
			actvInspectingDoctor2, actvReviewer2, etNote2;
	/**
	 * The button text itself holds the submitting and inspecting dates, and save copies that text
	 * unchanged.
	 */
	private Button btnSubmittingTime2, btnInspectingTime2;
	/**
	 * The selected position of each spinner is stored directly as the sex code and the age-type
	 * code, so the spinner entries must stay in code order.
	 */
	private Spinner spGender2, spAgeType2;

	private TextView tvSerialNumber, tvSampleNumber, tvItem, tvLogNo,
			tvSampltvype, tvName, tvAge, tvPatientNumber, tvAdmissionNumber,
			tvBedNumber, tvSubmittingdivision, tvSubmittingDoctor,
			tvInspectingDoctor, tvReviewer, tvNote, tvItemsum, tvItemName1,
			tvItemName2, tvItemName3, tvItemResult1, tvItemResult2,
			tvItemResult3;
	private TextView tvSubmittingTime, tvInspectingTime;
	private TextView tvGender;
	/**
	 * mButton leaves the screen without saving; fButton validates and saves while staying on the
	 * screen.
	 */
	private Button mButton, fButton;
	/**
	 * Loaded in onCreate, edited in place by setHistoryDetailInformation, and handed to
	 * updateTestResult.
	 */
	private TestResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects the feature
		// request once content has been set. The header layout can only be installed after that.
		if (TickUtils.isTick) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.result_detial_layout);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.header);
			this.setHeaderTittle();
		} else {
			setContentView(R.layout.result_detial_layout);
			setTitle(CS.appType + "[ v" + CS.appVersion
					+ " ]");
		}

		Intent intent = getIntent();
		// The starting intent must carry both the DETIAL and DETIAL_ITEM extras as strings.
		String serialNumber = (String) intent.getExtras().getSerializable(
				"DETIAL");
		String item = (String) intent.getExtras()
				.getSerializable("DETIAL_ITEM");
		// setViewIncident dereferences `result` immediately, so this lookup must return a record.
		result = CS.dbManager.queryTestResultBySerialNumber(
				serialNumber, item);

		// initView must run first, because setViewIncident writes into the fields that initView
		// binds.
		initView();
		setViewIncident();

	}

	/**
	 * Fills the labels and editable fields from `result`, then picks the item rows to show, then
	 * applies the Europe name layout, and finally wires the two buttons.
	 */
	private void setViewIncident() {
		tvSerialNumber.setText(result.getSerialNumber());
		actSerialnumber2.setText(result.getSerialNumber());
		tvSampleNumber.setText(result.getSampleNumber());
		actvSamplenumber2.setText(result.getSampleNumber());
		tvItem.setText(result.getItemTitle());
		actvItemn2.setText(result.getItemTitle());
		tvLogNo.setText(result.getLogNo());
		actvLogNo2.setText(result.getLogNo());
		tvSampltvype.setText(result.getSimpleType());
		actvSample2.setText(result.getSimpleType());

		tvName.setText(result.getName());
		etName2.setText(result.getName());
		// A sex code of 0 leaves the gender label as the layout has it. Code 1 shows Male and any
		// other nonzero code shows feMale, while the spinner always gets the raw code.
		if (result.getSex() != 0) {
			tvGender.setText((result.getSex() == 1) ? getString(R.string.Male)
					: getString(R.string.feMale));
		}
		spGender2.setSelection(result.getSex());
		// An age of 0 shows as blank, which matches the save, where a blank age parses to 0.
		tvAge.setText((result.getAge() == 0) ? "" : result.getAge() + "");
		etAge2.setText((result.getAge() == 0) ? "" : result.getAge() + "");
		spAgeType2.setSelection(result.getAgeType());

		tvPatientNumber.setText(result.getPatientNumber());
		etPatientNumber2.setText(result.getPatientNumber());

		tvAdmissionNumber.setText(result.getDoctorNumber());
		etAdmissionNumber2.setText(result.getDoctorNumber());

		tvBedNumber.setText(result.getBedNumber());
		etBedNumber2.setText(result.getBedNumber());

		tvSubmittingdivision.setText(result.getSubmittingDivision());
		actvSubmittingdivision2.setText(result.getSubmittingDivision());

		tvSubmittingDoctor.setText(result.getSubmittingDoctor());
		actvSubmittingDoctor2.setText(result.getSubmittingDoctor());

		tvSubmittingTime.setText(result.getSubmittingTime());
		btnSubmittingTime2.setText(result.getSubmittingTime());

		tvInspectingDoctor.setText(result.getInspectingDoctor());
		actvInspectingDoctor2.setText(result.getInspectingDoctor());

		tvInspectingTime.setText(result.getInspectingTime());
		btnInspectingTime2.setText(result.getInspectingTime());

		tvReviewer.setText(result.getReviewer());
		actvReviewer2.setText(result.getReviewer());
		tvNote.setText(result.getNote());
		etNote2.setText(result.getNote());

		// When the CrpPrint status is 2, item slots named CRP are left out of the three result
		// rows and the item count is lowered by one.
		int Crpmode = CS.dbManager.queryStatusMode("CrpPrint");
		int flag = 0; // bit set for each item slot that holds CRP
		if (Crpmode == 2) {

			if (result.getItem().equals("CRP"))
				flag = flag | 0x01;
			if (result.getItem2().equals("CRP"))
				flag = flag | 0x02;
			if (result.getItem3().equals("CRP"))
				flag = flag | 0x04;
			// Only a flag with a single bit set (one CRP slot) is handled specially; no CRP, or
			// CRP in two or three slots, falls to the default and shows all rows. Example: item2
			// is CRP and the count is "3", so flag=0x02, the sum shows 2, row 1 shows item 1, row
			// 2 shows item 3 and row 3 is blank.
			switch (flag) {
			case 0x01:
				// The count must parse as an integer. A count with no matching case leaves the
				// rows and the sum as the layout has them. With count 1 the only item is the CRP
				// one, so the sum shows 0 and every row is blank.
				switch (Integer.parseInt(result.getItemcount())) {
				case 1:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					tvItemName1.setText("");
					tvItemResult1.setText("");
					tvItemName2.setText("");
					tvItemResult2.setText("");
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;
				case 2:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					// A non-empty unit-changed name is preferred over the plain item name; this
					// rule holds for every row below.
					tvItemName1
							.setText((result.getUnitChangeItem2() != null && !result
									.getUnitChangeItem2().isEmpty()) ? result
									.getUnitChangeItem2() : result
							.getItem2());
					tvItemResult1.setText(result.getResult2());
					tvItemName2.setText("");
					tvItemResult2.setText("");
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;
				case 3:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					tvItemName1
							.setText((result.getUnitChangeItem2() != null && !result
									.getUnitChangeItem2().isEmpty()) ? result
									.getUnitChangeItem2() : result
							.getItem2());
					tvItemResult1.setText(result.getResult2());
					tvItemName2
							.setText((result.getUnitChangeItem3() != null && !result
									.getUnitChangeItem3().isEmpty()) ? result
									.getUnitChangeItem3() : result
							.getItem3());
					tvItemResult2.setText(result.getResult3());
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;

				default:
					break;
				}
				break;

			case 0x02:
				// A CRP item in the second slot only matters with 2 or 3 items; any other count
				// leaves the rows untouched.
				switch (Integer.parseInt(result.getItemcount())) {
				case 2:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					tvItemName1
							.setText((result.getUnitChangeItem1() != null && !result
									.getUnitChangeItem1().isEmpty()) ? result
									.getUnitChangeItem1() : result
							.getItem());
					tvItemResult1.setText(result.getResult());
					tvItemName2.setText("");
					tvItemResult2.setText("");
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;
				case 3:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					tvItemName1
							.setText((result.getUnitChangeItem1() != null && !result
									.getUnitChangeItem1().isEmpty()) ? result
									.getUnitChangeItem1() : result
							.getItem());
					tvItemResult1.setText(result.getResult());
					tvItemName2
							.setText((result.getUnitChangeItem3() != null && !result
									.getUnitChangeItem3().isEmpty()) ? result
									.getUnitChangeItem3() : result
							.getItem3());
					tvItemResult2.setText(result.getResult3());
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;
				default:
					break;
				}
				break;
			case 0x04:
				// A CRP item in the third slot is handled only when the count is 3.
				switch (Integer.parseInt(result.getItemcount())) {
				case 3:
					tvItemsum.setText(Integer.parseInt(result.getItemcount())
							- 1 + "");
					tvItemName1
							.setText((result.getUnitChangeItem1() != null && !result
									.getUnitChangeItem1().isEmpty()) ? result
									.getUnitChangeItem1() : result
							.getItem());
					tvItemResult1.setText(result.getResult());
					tvItemName2
							.setText((result.getUnitChangeItem2() != null && !result
									.getUnitChangeItem2().isEmpty()) ? result
									.getUnitChangeItem2() : result
							.getItem2());
					tvItemResult2.setText(result.getResult2());
					tvItemName3.setText("");
					tvItemResult3.setText("");
					break;

				default:
					break;
				}
				break;
			// Shows the raw count string and all three slots unchanged.
			case 0x00:
			default:
				tvItemsum.setText(result.getItemcount());
				tvItemName1
						.setText((result.getUnitChangeItem1() != null && !result
								.getUnitChangeItem1().isEmpty()) ? result
								.getUnitChangeItem1() : result.getItem());
				tvItemResult1.setText(result.getResult());
				tvItemName2
						.setText((result.getUnitChangeItem2() != null && !result
								.getUnitChangeItem2().isEmpty()) ? result
								.getUnitChangeItem2() : result.getItem2());
				tvItemResult2.setText(result.getResult2());
				tvItemName3
						.setText((result.getUnitChangeItem3() != null && !result
								.getUnitChangeItem3().isEmpty()) ? result
								.getUnitChangeItem3() : result.getItem3());
				tvItemResult3.setText(result.getResult3());
				break;
			}
		} else {
			// For any other CrpPrint mode, all three slots and the stored count are shown as they
			// are.
			tvItemsum.setText(result.getItemcount());
			tvItemName1
					.setText((result.getUnitChangeItem1() != null && !result
							.getUnitChangeItem1().isEmpty()) ? result
							.getUnitChangeItem1() : result.getItem());
			tvItemResult1.setText(result.getResult());
			tvItemName2
					.setText((result.getUnitChangeItem2() != null && !result
							.getUnitChangeItem2().isEmpty()) ? result
							.getUnitChangeItem2() : result.getItem2());
			tvItemResult2.setText(result.getResult2());
			tvItemName3
					.setText((result.getUnitChangeItem3() != null && !result
							.getUnitChangeItem3().isEmpty()) ? result
							.getUnitChangeItem3() : result.getItem3());
			tvItemResult3.setText(result.getResult3());
		}

		// In Europe mode the stored name packs a hospital number and a name as "hospital#name#".
		// The label with id tvInspText is changed to "Date of Birth", and the hospital number
		// field is made visible.
		if (PermissionUtils.isEurope) {
			((TextView) findViewById(R.id.tvInspText))
					.setText("Date of Birth");
			((TextView) findViewById(R.id.tvHospitalNumberText))
					.setVisibility(View.VISIBLE);
			((AutoCompleteTextView) findViewById(R.id.etHospitalNumberHistory))
					.setVisibility(View.VISIBLE);
			// split drops trailing empty strings, so "H1#Ann#" gives ["H1","Ann"]. The hospital
			// field then gets "H1", sss[2] throws, and the exception is swallowed, so tvName keeps
			// the full stored name. A value like "H1#Ann#Lee" would show "Lee Ann".
			String[] sss = result.getName().split("#");
			// The name field gets the stored text without the leading hospital number and the
			// trailing '#', so saving joins them back into the same form.
			String storedName = result.getName();
			// Example: "H1#Ann#" gives sep=2, namePart "Ann#" and then "Ann". Without any '#',
			// etName2 keeps the full stored name set earlier.
			int sep = storedName.indexOf('#');
			if (sep >= 0) {
				String namePart = storedName.substring(sep + 1);
				if (namePart.endsWith("#")) {
					namePart = namePart.substring(0, namePart.length() - 1);
				}
				etName2.setText(namePart);
			}
			try {
				((AutoCompleteTextView) findViewById(R.id.etHospitalNumberHistory))
						.setText(sss[0]);
				tvName.setText(sss[2] + " " + sss[1]);
			} catch (Exception e) {
			}
		}

		// Returns the original intent with RESULT_CANCELED, so the caller can tell that nothing
		// was saved here.
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();

			}
		});
		fButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The update runs only when validation passes. The success toast appears only when
				// updateTestResult returns true, and the screen stays open either way.
				if (setHistoryDetailInformation()) {
					boolean status = CS.dbManager
							.updateTestResult(result);
					if (status) {
						ToastUtils.show(DetialActivity.this,
								getString(R.string.addSuccess));
					}
				}
			}
		});

		// The touch listeners are added alongside the click listeners, so both handle each button.
		mButton.setOnTouchListener(new MYonTouchListener());
		fButton.setOnTouchListener(new MYonTouchListener());

	}

	/**
	 * Returns false at the first broken rule after showing its toast. Fields copied before that
	 * point are already written into `result` in memory, although no update runs.
	 */
	private boolean setHistoryDetailInformation() {
		if (result == null) {
			result = new TestResult();
		}
		// Languages 2 and 3 allow 18 characters and all others allow 30. The same limit applies to
		// the name, both doctors and the reviewer.
		int maxNameLen = (CS.Language == 2 || CS.Language == 3) ? 18
				: 30;
		String sName = etName2.getText().toString();
		// The limit is checked on the bare name field, before the hospital number and separators
		// are joined on in Europe mode.
		if (sName.length() > maxNameLen) {
			ToastUtils.show(this, getString(R.string.namerule));
			return false;
		} else {
			if (PermissionUtils.isEurope) {
				// Apostrophe, semicolon and ampersand are replaced in both parts before joining,
				// so "O'Neil" is stored as "O’Neil". The result is the "hospital#name#" form that
				// setViewIncident splits.
				sName = ((AutoCompleteTextView) findViewById(R.id.etHospitalNumberHistory))
						.getText().toString().replace("'", "’").replace(";", "；") .replace("&", "-")
						+ "#" + etName2.getText().toString().replace("'", "’").replace(";", "；") .replace("&", "-")
						+ "#";
			}
			result.setName(sName);
		}
		result.setSex(spGender2.getSelectedItemPosition());
		int iAge = 0;
		// An empty or non-numeric age stays 0.
		try {
			iAge = Integer.valueOf(etAge2.getText().toString());
		} catch (Exception e) {

		}
		// The age must be within 0 to 200.
		if (iAge > 200 || iAge < 0) {
			ToastUtils.show(this, getString(R.string.agerule));
			return false;
		}
		int ageType = spAgeType2.getSelectedItemPosition();

		// Age type 0 is allowed only with age 0. Type 2 caps the age at 12 and type 3 caps it at
		// 31. For example, age 15 with type 2 is rejected, while type 1 has only the 200 cap.
		if (iAge > 0 && ageType == 0) {
			ToastUtils.show(this, getString(R.string.ageunitrule));
			return false;
		} else if (iAge > 12 && ageType == 2) {
			ToastUtils.show(this, getString(R.string.agemonthsrule));
			return false;
		} else if (iAge > 31 && ageType == 3) {
			ToastUtils.show(this, getString(R.string.agedaysrule));
			return false;
		}
		result.setAge(iAge);

		// Reads the same spinner position that was checked above.
		result.setAgeType(spAgeType2.getSelectedItemPosition());
		result.setPatientNumber(etPatientNumber2.getText().toString());
		result.setDoctorNumber(etAdmissionNumber2.getText().toString());
		result.setBedNumber(etBedNumber2.getText().toString());
		result.setSubmittingDivision(actvSubmittingdivision2.getText()
				.toString());
		String strSubmittingDoctor = actvSubmittingDoctor2.getText().toString();
		if (strSubmittingDoctor.length() > maxNameLen) {
			ToastUtils.show(this, getString(R.string.sendnamerule));
			return false;
		}
		result.setSubmittingDoctor(strSubmittingDoctor);
		// The button text is stored as is, whether it came from the record or from the picker.
		result.setSubmittingTime(btnSubmittingTime2.getText().toString());

		String strInspectingDoctor = actvInspectingDoctor2.getText().toString();
		if (strInspectingDoctor.length() > maxNameLen) {
			ToastUtils.show(this, getString(R.string.inspecdoctorrule));
			return false;
		}
		result.setInspectingDoctor(strInspectingDoctor);
		result.setInspectingTime(btnInspectingTime2.getText().toString());
		String strReviewer = actvReviewer2.getText().toString();
		if (strReviewer.length() > maxNameLen) {
			ToastUtils.show(this, getString(R.string.checknamerule));
			return false;
		}
		result.setReviewer(strReviewer);
		result.setNote(etNote2.getText().toString());
		return true;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Each id must exist in result_detial_layout, because setViewIncident and the listeners
		// use these fields without null checks.
		tvSerialNumber = (TextView) findViewById(R.id.tvserialnumber);
		tvSampleNumber = (TextView) findViewById(R.id.tvsamplenumber);
		tvItem = (TextView) findViewById(R.id.tvitem);
		tvSampltvype = (TextView) findViewById(R.id.tvsampletype);
		tvName = (TextView) findViewById(R.id.tvname);
		tvGender = (TextView) findViewById(R.id.tvgender);
		tvAge = (TextView) findViewById(R.id.tvage);
		tvPatientNumber = (TextView) findViewById(R.id.tvpatientnumbe);
		tvAdmissionNumber = (TextView) findViewById(R.id.tvadmission_numbe);
		tvBedNumber = (TextView) findViewById(R.id.tvbednumber);
		tvLogNo = (TextView) findViewById(R.id.tvLogNo);
		tvSubmittingdivision = (TextView) findViewById(R.id.tv_submitting_division);
		tvSubmittingDoctor = (TextView) findViewById(R.id.tv_submitting_doctor);
		tvSubmittingTime = (TextView) findViewById(R.id.tvSubmittingTime);
		tvInspectingDoctor = (TextView) findViewById(R.id.tv_inspecting_doctor);
		tvInspectingTime = (TextView) findViewById(R.id.tvInspectingTime);
		tvReviewer = (TextView) findViewById(R.id.tv_reviewer);
		tvNote = (TextView) findViewById(R.id.tvNote);

		tvItemsum = (TextView) findViewById(R.id.tvItemSum);
		tvItemName1 = (TextView) findViewById(R.id.tvitem1name);
		tvItemName2 = (TextView) findViewById(R.id.tvitem2name);
		tvItemName3 = (TextView) findViewById(R.id.tvitem3name);
		tvItemResult1 = (TextView) findViewById(R.id.tvitem1result);
		tvItemResult2 = (TextView) findViewById(R.id.tvitem2result);
		tvItemResult3 = (TextView) findViewById(R.id.tvitem3result);

		mButton = (Button) findViewById(R.id.btnCure);
		fButton = (Button) findViewById(R.id.btnFix);

		// 修改
		btnSubmittingTime2 = (Button) findViewById(R.id.btnSubmittingTimeHistory);
		btnInspectingTime2 = (Button) findViewById(R.id.btnInspectingTimeHistory);
		etName2 = (AutoCompleteTextView) findViewById(R.id.etnameHistory);
		etAge2 = (AutoCompleteTextView) findViewById(R.id.etageHistory);
		etPatientNumber2 = (AutoCompleteTextView) findViewById(R.id.etpatientnumbeHistory);
		etAdmissionNumber2 = (AutoCompleteTextView) findViewById(R.id.etadmission_numbeHistory);
		etBedNumber2 = (AutoCompleteTextView) findViewById(R.id.etbednumberHistory);
		etNote2 = (AutoCompleteTextView) findViewById(R.id.etNoteHistory);
		spGender2 = (Spinner) findViewById(R.id.spgenderHistory);
		spAgeType2 = (Spinner) findViewById(R.id.spageTypeHistory);

		actSerialnumber2 = (AutoCompleteTextView) findViewById(R.id.etserialnumberHistory);
		actvSamplenumber2 = (AutoCompleteTextView) findViewById(R.id.etsamplenumberHistory);

		actvItemn2 = (AutoCompleteTextView) findViewById(R.id.etitemHistory);

		actvSample2 = (AutoCompleteTextView) findViewById(R.id.etsampleHistory);
		actvLogNo2 = (AutoCompleteTextView) findViewById(R.id.etLogNoHistory);
		actvSubmittingdivision2 = (AutoCompleteTextView) findViewById(R.id.actv_submitting_divisionHistory);

		actvSubmittingDoctor2 = (AutoCompleteTextView) findViewById(R.id.actv_submitting_doctorHistory);
		actvInspectingDoctor2 = (AutoCompleteTextView) findViewById(R.id.actv_inspecting_doctorHistory);
		actvReviewer2 = (AutoCompleteTextView) findViewById(R.id.actv_reviewerHistory);

		// Both date buttons share innerListener, which tells them apart by view id.
		btnSubmittingTime2.setOnClickListener(innerListener);
		btnInspectingTime2.setOnClickListener(innerListener);

		// Hints are set only after the editable fields are bound.
		this.initHint();
	}

	/**
	 * 初始化提示文字的大小
	 */
	private void initHint() {
		// The size 14 is in dip (the second argument is true) and spans the whole hint text, so
		// hints show at that size whatever text size each field uses.
		AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(14, true);
		SpannableString s = new SpannableString(getString(R.string.name));
		s.setSpan(textSize, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etName2.setHint(s);

		SpannableString s1 = new SpannableString(getString(R.string.age));
		s1.setSpan(textSize, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etAge2.setHint(s1);

		SpannableString s2 = new SpannableString(getString(R.string.bed_number));
		s2.setSpan(textSize, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etBedNumber2.setHint(s2);

		SpannableString s3 = new SpannableString(
				getString(R.string.patientnumber));
		s3.setSpan(textSize, 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etPatientNumber2.setHint(s3);

		SpannableString s4 = new SpannableString(
				getString(R.string.hospital_admission_number));
		s4.setSpan(textSize, 0, s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etAdmissionNumber2.setHint(s4);

		SpannableString s5 = new SpannableString(
				getString(R.string.submitting_division));
		s5.setSpan(textSize, 0, s5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actvSubmittingdivision2.setHint(s5);
		SpannableString s6 = new SpannableString(
				getString(R.string.submitting_doctor));
		s6.setSpan(textSize, 0, s6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actvSubmittingDoctor2.setHint(s6);
		SpannableString s7 = new SpannableString(getString(R.string.reviewer));
		s7.setSpan(textSize, 0, s7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actvReviewer2.setHint(s7);
		SpannableString s8 = new SpannableString(
				getString(R.string.inspecting_doctor));
		s8.setSpan(textSize, 0, s8.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actvInspectingDoctor2.setHint(s8);
		SpannableString s9 = new SpannableString(getString(R.string.note));
		s9.setSpan(textSize, 0, s9.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etNote2.setHint(s9);
	}

	/**
	 * Routes the submitting-time button to picker index 0 and the inspecting-time button to index
	 * 1; other views are ignored.
	 */
	private View.OnClickListener innerListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSubmittingTimeHistory:
				showDateDialog(0);
				break;
			case R.id.btnInspectingTimeHistory:
				showDateDialog(1);
				break;
			default:
				break;
			}
		}

		/**
		 * 设置日期
		 */
		private void showDateDialog(final int index) {
			// The picker always opens on the current date, not on the date already in the button.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			Dialog dialog = new DatePickerDialog(DetialActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// The picker month is zero-based, so 1 is added, and month and day are
							// padded to two digits; month index 0 and day 5 become "-01-05".
							String date = year + "-"
									+ CS.addZeroForNum(month + 1 + "", 2)
									+ "-"
									+ CS.addZeroForNum(dayOfMonth + "", 2);
							if (index == 0) {
								btnSubmittingTime2.setText(date);
							} else {
								btnInspectingTime2.setText(date);
							}

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
							.get(Calendar.DAY_OF_MONTH));
			dialog.show();

		}
	};

	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		// Dispatches on msg.what to the shared helpers; any code not listed is ignored.
		switch (msg.what) {
		case 241:
			setTempAndPower(msg.obj.toString());
			break;
		case 278:// 开启充电模式
			setPowerRecharge(msg.arg1);
			break;
		case 261:
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
			break;
		default:
			break;
		}
	}

}
