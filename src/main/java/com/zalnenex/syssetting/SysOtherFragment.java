/*
 * Lets the user view and change a stored hospital name. onCreateView inflates the layout, binds
 * the views in initView, and then wires listeners in setViewIncident, which also fills the field
 * from CS.dbManager. Sure accepts names of up to 40 characters and saves them. A failed save or
 * Cancel reloads the stored name into the field.
 */
package com.zalnenex.syssetting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;

public class SysOtherFragment extends Fragment {

	private EditText et_HospitalNameSetting;
	private Button btn_Sure;
	private Button btn_Cancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sys_other_fragment, container,
				false);
		// initView must run first because setViewIncident uses every field it assigns.
		initView(view);
		setViewIncident();
		return view;
	}

	private void setViewIncident() {
		// The prefill reads element 0 of queryHospitalName and casts it, so that result needs a
		// first item that is a String.
		et_HospitalNameSetting.setText((String) CS.dbManager
				.queryHospitalName().get(0));
		btn_Sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String str = et_HospitalNameSetting.getText().toString();
				// A 40-character name is saved; a 41-character one shows the rule toast and
				// returns without touching the database.
				final int maxNameLen = 40;
				if (str.length() > maxNameLen) {
					ToastUtils.show(getActivity(),
							getString(R.string.hospitalnamerule));
					return;
				}
				if (CS.dbManager.updateHospitalName(str)) {
					ToastUtils.show(getActivity(),
							getString(R.string.addSuccess));
				} else {
					ToastUtils.show(getActivity(), getString(R.string.addFail));
					// After a failed update, the field is reset to the stored value and the user's
					// edit is discarded.
					et_HospitalNameSetting.setText((String) CS.dbManager
							.queryHospitalName().get(0));
				}

			}
		});
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_HospitalNameSetting.setText((String) CS.dbManager
						.queryHospitalName().get(0));
			}
		});

		btn_Sure.setOnTouchListener(new MYonTouchListener());
		btn_Cancel.setOnTouchListener(new MYonTouchListener());
	}

	private void initView(View view) {
		et_HospitalNameSetting = (EditText) view
				.findViewById(R.id.etHospitalNameSetting);
		btn_Sure = (Button) view.findViewById(R.id.btPrintOk);
		btn_Cancel = (Button) view.findViewById(R.id.btnPrintCancel);
	}

}
