/*
 * Statistics panel with two modes chosen by a radio group. One mode counts tests over a date
 * range, grouped by item or by sample type. The other counts workload over a date range, filtered
 * by submitting doctor and division or by inspecting doctor. Each statistic button clears its
 * backing list, checks the input, queries CS.dbManager and refreshes its adapter. The date buttons
 * hold the range bounds as their text.
 */
package com.zalnenex.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.bean.WorkLoad;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AccountFragment extends Fragment {
	private RelativeLayout rlTestAccount, rlWorkloadAccount;
	private RadioGroup rgAccountMode, rgAccountCondition;
	private TextView tvTotal1, tvTotal2;
	private Button btnFrom, btnTo, btnFrom2, btnTo2, btnAccount, btnAccount2;
	private TextView tvAccountConditions;
	private ListView lvResult, lvResult2;
	private CheckBox rbCheckDoctor, rbSendDoctor;
	private AutoCompleteTextView actvSendDoctor, actvSendDivision,
			actvCheckDoctor;

	private MyAdapter adapter;
	/**
	 * Test statistic rows. MyAdapter shows only the first key and first value of each map, so each
	 * map is expected to hold one entry.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * 0 groups the test statistic by item and 1 by sample type. rgAccountCondition sets it and
	 * accountTest passes it to the query.
	 */
	private int accountCondition1 = 0;

	private MyAdapter2 adapter2;
	private List<WorkLoad> list2 = new ArrayList<WorkLoad>();
	/**
	 * 0 filters workload by submitting doctor and division, 1 by inspecting doctor; set by the two
	 * checkbox listeners.
	 */
	private int accountCondition2 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView binds the views and creates both adapters, which setViewIncident then
		// configures and attaches, so the order of the calls below matters.
		View view = inflater.inflate(R.layout.account_layout, container, false);
		// 初始化View
		initView(view);
		// 设置View事件
		setViewIncident();
		initActvData();
		return view;
	}

	/**
	 * Fills each autocomplete field with the distinct values the database holds for the matching
	 * result column, as read when the view is created.
	 */
	private void initActvData() {
		List<String> list1 = CS.dbManager
				.queryGivenFieldDistinceInResult("submittingDoctor");
		List<String> list2 = CS.dbManager
				.queryGivenFieldDistinceInResult("submittingDivision");
		List<String> list3 = CS.dbManager
				.queryGivenFieldDistinceInResult("inspectingDoctor");
		@SuppressWarnings("deprecation")
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, list1);
		@SuppressWarnings("deprecation")
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, list2);
		@SuppressWarnings("deprecation")
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, list3);
		actvSendDoctor.setAdapter(adapter1);
		actvSendDivision.setAdapter(adapter2);
		actvCheckDoctor.setAdapter(adapter3);
	}

	private void setViewIncident() {
		// All four date buttons start on today's date, so a range covers one day until the user
		// picks other dates. Their text is read back later as the range bounds.
		String date = DateUtils.getSysemDate("yyyy-MM-dd");
		btnFrom.setText(date);
		btnTo.setText(date);
		btnFrom2.setText(date);
		btnTo2.setText(date);

		btnFrom.setOnClickListener(listener);
		btnTo.setOnClickListener(listener);
		btnFrom2.setOnClickListener(listener);
		btnTo2.setOnClickListener(listener);

		btnFrom.setOnTouchListener(new MYonTouchListener());
		btnTo.setOnTouchListener(new MYonTouchListener());
		btnFrom2.setOnTouchListener(new MYonTouchListener());
		btnTo2.setOnTouchListener(new MYonTouchListener());

		// 统计
		btnAccount.setOnClickListener(listener);
		btnAccount.setOnTouchListener(new MYonTouchListener());
		btnAccount2.setOnClickListener(listener);
		btnAccount2.setOnTouchListener(new MYonTouchListener());

		rgAccountMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtest:
					rlWorkloadAccount.setVisibility(View.GONE);
					rlTestAccount.setVisibility(View.VISIBLE);
					break;
				case R.id.rbwork:
					rlTestAccount.setVisibility(View.GONE);
					rlWorkloadAccount.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

		rgAccountCondition
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rbItem:
							accountCondition1 = 0;
							break;
						case R.id.rbSample:
							accountCondition1 = 1;
							break;

						default:
							break;
						}
					}
				});
		// Each checkbox listener sets accountCondition2 from its own state: 0 when the submitting
		// doctor box is checked and 1 when it is cleared, the reverse for the inspecting doctor
		// box. It then calls setChecked on the other box, which runs that box's listener when its
		// state changes.
		rbSendDoctor
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							accountCondition2 = 0;
							if (rbCheckDoctor.isChecked()) {
								rbCheckDoctor.setChecked(false);
							}
						} else {
							accountCondition2 = 1;
							if (!rbCheckDoctor.isChecked()) {
								rbCheckDoctor.setChecked(true);
							}
						}
					}
				});
		rbCheckDoctor
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							accountCondition2 = 1;
							if (rbSendDoctor.isChecked()) {
								rbSendDoctor.setChecked(false);
							}
						} else {
							accountCondition2 = 0;
							rbSendDoctor.setChecked(isChecked);
							if (!rbSendDoctor.isChecked()) {
								rbSendDoctor.setChecked(true);
							}
						}
					}
				});
		// Both adapters come from initView, so the lists start empty and are refilled through
		// their backing lists.
		lvResult.setAdapter(adapter);
		lvResult2.setAdapter(adapter2);
	}

	/**
	 * 设置按钮监听事件
	 */
	View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			// The base class handler runs first. The view id then chooses between opening a date
			// picker for the clicked button and running one of the two statistics.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btnFrom:
				selectDate(v);
				break;
			case R.id.btnTo:
				selectDate(v);
				break;
			case R.id.btnAccoount:
				accountTest();
				break;
			case R.id.btnFrom2:
				selectDate(v);
				break;
			case R.id.btnTo2:
				selectDate(v);
				break;
			case R.id.btnAccoount2:
				accountWorkLoad();
				break;
			default:
				break;
			}
		}

		// Clears the previous rows and total and refreshes the list on every path, so a refused
		// request leaves an empty table rather than stale rows. Submitting-doctor mode needs a
		// doctor or a division; inspecting-doctor mode needs an inspecting doctor.
		private void accountWorkLoad() {
			list2.clear();
			tvTotal2.setText("");
			if (rbSendDoctor.isChecked()
					&& TextUtils.isEmpty(actvSendDoctor.getText())
					&& TextUtils.isEmpty(actvSendDivision.getText())) {
				ToastUtils.show(getActivity(),
						getString(R.string.sendNulltip));
				adapter2.notifyDataSetChanged();
			} else if (rbCheckDoctor.isChecked()
					&& TextUtils.isEmpty(actvCheckDoctor.getText())) {
				ToastUtils.show(getActivity(), getString(R.string.checkNulltip));
				adapter2.notifyDataSetChanged();
			} else {
				String from = btnFrom2.getText().toString(), to = btnTo2
						.getText().toString();
				// Widens the bounds to whole days: a from value of yyyy-MM-dd becomes yyyy-MM-dd
				// 00:00:00 and a to value becomes yyyy-MM-dd 23:59:59, so records on the end day
				// are included.
				if (!from.equals(""))
					from += " 00:00:00";
				if (!to.equals(""))
					to += " 23:59:59";
				// The request is refused with the wrongDate message when differBetweenDates(to,
				// from) is negative.
				if (DateUtils.differBetweenDates(
						DateUtils.string2Date(to, "yyyy-MM-dd"),
						DateUtils.string2Date(from,
								"yyyy-MM-dd")) < 0) {
					ToastUtils.show(getActivity(),
							getString(R.string.wrongDate));
					adapter2.notifyDataSetChanged();
				} else {
					list2.addAll(CS.dbManager.accountWorkLoad(from,
							to, actvSendDoctor.getText().toString(),
							actvSendDivision.getText().toString(),
							actvCheckDoctor.getText().toString(),
							accountCondition2));
					adapter2.notifyDataSetChanged();
					// CS.total is read after the query call returns and is shown with the workload
					// captions.
					tvTotal2.setText(String.valueOf(CS.total)
							+ CS.AccountWork + "("
							+ CS.TotalWork + ")");
				}
			}

		}

		// Same flow as accountWorkLoad without the doctor checks. The caption above the results is
		// chosen after the query from accountCondition1.
		private void accountTest() {
			list.clear();
			tvTotal1.setText("");
			String from = btnFrom.getText().toString(), to = btnTo.getText()
					.toString();
			if (!from.equals(""))
				from += " 00:00:00";
			if (!to.equals(""))
				to += " 23:59:59";
			if (DateUtils.differBetweenDates(
					DateUtils.string2Date(to, "yyyy-MM-dd"),
					DateUtils.string2Date(from, "yyyy-MM-dd")) < 0) {
				ToastUtils.show(getActivity(), getString(R.string.wrongDate));
				adapter.notifyDataSetChanged();
			} else {
				list.addAll(CS.dbManager.accountTest(from, to,
						accountCondition1));
				adapter.notifyDataSetChanged();
				if (accountCondition1 == 0) {
					tvAccountConditions.setText(CS.item);
				} else {
					tvAccountConditions.setText(CS.sampletype);
				}
				tvTotal1.setText(String.valueOf(CS.total)
						+ CS.AccountTest + "("
						+ CS.TotalTest + ")");
			}
		}

		// Opens a date picker set to today and writes the chosen date into the button that was
		// clicked.
		private void selectDate(final View view) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			Dialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months start at 0, hence the +1. Month and day are padded
							// to two digits, so month index 2 and day 5 give -03-05.
							String date = year
									+ "-"
									+ CS.addZeroForNum(
											String.valueOf(monthOfYear + 1), 2)
									+ "-"
									+ CS.addZeroForNum(
											String.valueOf(dayOfMonth), 2);
							((Button) view).setText(date);
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			// This listener and the call after show both cast the host to BaseActivity, so the
			// fragment must be attached to one.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					((BaseActivity) getActivity()).performACTION_DOWN();
				}
			});
			dialog.show();
			((BaseActivity) getActivity()).removeHandlerMessages();
		}

	};

	private void initView(View view) {
		rlTestAccount = (RelativeLayout) view.findViewById(R.id.rl_test_account);
		rlWorkloadAccount = (RelativeLayout) view
				.findViewById(R.id.rl_workload_account);
		rgAccountMode = (RadioGroup) view.findViewById(R.id.calRG);
		rgAccountCondition = (RadioGroup) view
				.findViewById(R.id.rg_account_condition);
		tvTotal1 = (TextView) view.findViewById(R.id.tvTotal1);
		tvTotal2 = (TextView) view.findViewById(R.id.tvTotal2);
		btnFrom = (Button) view.findViewById(R.id.btnFrom);
		btnTo = (Button) view.findViewById(R.id.btnTo);
		btnFrom2 = (Button) view.findViewById(R.id.btnFrom2);
		btnTo2 = (Button) view.findViewById(R.id.btnTo2);
		btnAccount = (Button) view.findViewById(R.id.btnAccoount);
		btnAccount2 = (Button) view.findViewById(R.id.btnAccoount2);
		tvAccountConditions = (TextView) view
				.findViewById(R.id.tvAccountConditionS);
		lvResult = (ListView) view.findViewById(R.id.lv_result);
		lvResult2 = (ListView) view.findViewById(R.id.lv_result2);
		rbCheckDoctor = (CheckBox) view.findViewById(R.id.rbInspectingDoctor);
		rbSendDoctor = (CheckBox) view.findViewById(R.id.rbSubmittingDoctor);
		actvSendDoctor = (AutoCompleteTextView) view
				.findViewById(R.id.at_inspecting_doctor);
		actvSendDivision = (AutoCompleteTextView) view
				.findViewById(R.id.at_inspecting_division);
		actvCheckDoctor = (AutoCompleteTextView) view
				.findViewById(R.id.at_check_doctor);
		adapter = new MyAdapter();
		adapter2 = new MyAdapter2();
	}

	/**
	 * Shows list as key and value rows, reusing recycled views through a ViewHolder kept in the
	 * view tag.
	 */
	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; every row reports 0.
			return 0;
		}

		class ViewHolder {
			TextView tvSampleNumber, tvSerialNumber;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.account_layout_test_item, null);
				holder = new ViewHolder();
				holder.tvSampleNumber = (TextView) convertView
						.findViewById(R.id.tvKeyKey);
				holder.tvSerialNumber = (TextView) convertView
						.findViewById(R.id.tvValueValue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The map's first key fills the left column and its first value the right one. A map
			// with more entries would show whichever entry comes first, since HashMap order is
			// unspecified.
			holder.tvSampleNumber.setText(list.get(position).keySet().iterator().next());
			holder.tvSerialNumber.setText(list.get(position).values().iterator().next());

			return convertView;
		}
	}

	/**
	 * Shows list2 as division, doctor and sample columns, using the same recycled-view pattern as
	 * MyAdapter.
	 */
	class MyAdapter2 extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView tvDivision, tvDoctor, tvSample;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.account_layout_work_item, null);
				holder = new ViewHolder();
				holder.tvDivision = (TextView) convertView
						.findViewById(R.id.tvItemDivision);
				holder.tvDoctor = (TextView) convertView
						.findViewById(R.id.tvItemDoctor);
				holder.tvSample = (TextView) convertView
						.findViewById(R.id.tvItemSample);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvDivision.setText(list2.get(position).getDivision());
			holder.tvDoctor.setText(list2.get(position).getDoctor());
			holder.tvSample.setText(list2.get(position).getSample());

			return convertView;
		}

	}
}
