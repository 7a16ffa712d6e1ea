/*
 * Shows test result records in a selectable list, by default those dated today, and lets the user
 * filter them, delete them, print them, or send them to LIS or POCT network endpoints. Selected
 * rows are held in the adapter's Statemap as positions into list, and every action reads those
 * keys, so each reload clears the map. Database, network and print work runs on plain threads.
 * Those threads report back through mHandler messages or runOnUiThread, which dismiss the shared
 * CustomProgressDialog and refresh the adapter. The last query condition is kept in trcTemp, plus
 * userNameTemp on the admin path, so a delete can reload the same filtered view. Whether records
 * are filtered by the logged-in user depends on whether the host activity is MainActivity.
 */
package com.zalnenex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.TestResult;
import com.zalnenex.bean.TestResultCondition;
import com.zalnenex.bean.User;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.DetialActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.net.HL7;
import com.zalnenex.net.LIS;
import com.zalnenex.net.LISCom;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.net.UDPClient;
import com.zalnenex.permission.PermissionUtils;
import com.zalnenex.printer.Printer;
import com.zalnenex.printer.PrinterFrence;
import com.zalnenex.printer.PrinterGerman;
import com.zalnenex.printer.PrinterGreek;
import com.zalnenex.printer.PrinterPolski;
import com.zalnenex.printer.PrinterPortuguese;
import com.zalnenex.printer.PrinterRomanian;
import com.zalnenex.printer.PrinterRussian;
import com.zalnenex.printer.PrinterSpanish;
import com.zalnenex.printer.PrinterTurkey;
import com.zalnenex.printer.PrinterUkrainian;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressDialog;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.DisplayUtil;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("HandlerLeak") public class HistoryFragment extends Fragment {
	private ListView lvContent;
	private CheckBox cb_selectAll;
	private Button btn_Delete;
	private Button btn_Print;
	private Button btn_LIS;
	private Button btn_Query;
	private TextView tvOperater;

	private MyAdapter adapter;
	/**
	 * Rows shown by MyAdapter. Reloads either assign a new list to this field or clear and refill
	 * it, so positions stored in adapter.Statemap are valid only until the next reload.
	 */
	private List<TestResult> list=new ArrayList<TestResult>();
	/**
	 * Condition of the last dialog query; null means the list holds today's records, and
	 * delecteComplete uses this to choose how it reloads after a delete.
	 */
	private TestResultCondition trcTemp;
	/**
	 * User name chosen in the admin dialog, or "" when "All" was picked; delecteComplete reuses it
	 * for the reload after a delete on the admin path.
	 */
	private String userNameTemp="";
	
	/**
	 * Set to 1 by a row checkbox just before it unchecks select-all, so the select-all listener
	 * keeps the remaining selections instead of clearing them all; that listener then resets it to
	 * 0.
	 */
	private int Flag = 0;
	/**
	 * Upper bound on records per print run; printe shows a toast and prints only this many when
	 * more are selected.
	 */
	private final static int MAX_NUMBER = 10;
	/**
	 * Clones of the selected rows queued for printing; printe fills it, the print thread reads it,
	 * and a paper status of "04" prints it again through setPrinterStart.
	 */
	private List<TestResult> pResult = new ArrayList<TestResult>();
	private Printer printer;
	LISCom com_2;

	/**
	 * Message codes handled by mHandler; MSG_GENERAL (user query) and MSG_PERMISSION (admin query)
	 * do the same work, dismissing the progress dialog and refreshing the list.
	 */
	private final static int MSG_GENERAL = 0X0100;
	private final static int MSG_PERMISSION = 0X0101;
	private final static int MSG_DELETE = 0X0102;
	private final static int MSG_DELETE_COMPLETE = 0X0104;
	/**
	 * Rows per page for the paged loaders initTestData and updateTestData; a page index n reads
	 * from offset n * 6.
	 */
	private final static int pageSize = 6;
	/**
	 * Index one past the last visible row, written by mOnScrollListener and read by
	 * updateTestData.
	 */
	private int lastShowItem = 0;
	private Handler pageHandler = null;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment; worker threads post here so that adapter refreshes and dialog
	 * handling run on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GENERAL:
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_PERMISSION:
				if (CustomProgressDialog.customProgressDialog != null) {
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_DELETE:
				// MSG_DELETE is posted from the delete confirmation dialog; the deletion itself
				// then moves to a worker thread.
				doLongDelecte();
				break;
			case MSG_DELETE_COMPLETE:
				delecteComplete();
			default:
				break;
			}
		};
	};

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_layout, container, false);
		// The list is loaded before the views are bound so the adapter has data at once; initView
		// must run before setViewIncident because the latter uses the view fields it fills.
		initTestResult();
		initView(view);
		setViewIncident();
		return view;
	}

	@Override public void onStart() {
		super.onStart();
		// Reloads today's records each time the fragment starts, which also drops any previous
		// selection.
		updateTestResult();
	}

	@Override public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// setChecked(false) fires the select-all listener only when the box was checked; that
			// listener then clears every selection unless Flag is 1.
			cb_selectAll.setChecked(false);
		}
	}

	/**
	 * 初始化控件触发事件
	 */
	private void setViewIncident() {
		// The adapter and the page handler are created here rather than in initView, so any code
		// reading them must run after onCreateView.
		com_2 = new LISCom(getActivity());
		adapter = new MyAdapter();
		pageHandler = new Handler();
		lvContent.setAdapter(adapter);
		// Long-press opens the detail screen for that row's serial number and item;
		// onActivityResult reloads the list on return. Returning false leaves the long click
		// unconsumed.
		lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getActivity(), DetialActivity.class);
				i.putExtra("DETIAL", list.get(position).getSerialNumber());
				i.putExtra("DETIAL_ITEM", list.get(position).getItem());
				startActivityForResult(i, 0);
				return false;
			}
		});
		// 给全选Checkbox设置一个事件
		cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all stores every position as a key, e.g. 4 rows give keys 0, 1, 2 and 3,
				// replacing whatever was selected before.
				if (isChecked) {
					adapter.Statemap.clear();
					for (int i = 0; i < list.size(); i++) {
						adapter.Statemap.put(i, true);
					}
				}
				else {
					// Flag is 1 when a single row was unchecked and that unchecked select-all; the
					// other rows stay selected, and only the flag is reset.
					if (Flag != 1) {
						adapter.Statemap.clear();
					}
					else {
						Flag = 0;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The operator column appears only in Europe mode; getView applies the same check to each
		// row's user cell.
		if (PermissionUtils.isEurope) {
			tvOperater.setVisibility(View.VISIBLE);
		}
		else {
			tvOperater.setVisibility(View.GONE);
		}

		btn_Query.setOnClickListener(listener);
		btn_Print.setOnClickListener(listener);
		btn_Delete.setOnClickListener(listener);
		btn_LIS.setOnClickListener(listener);
		btn_LIS.setOnTouchListener(new MYonTouchListener());
		btn_Query.setOnTouchListener(new MYonTouchListener());
		btn_Print.setOnTouchListener(new MYonTouchListener());
		btn_Delete.setOnTouchListener(new MYonTouchListener());
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		updateTestResult();
	}

	View.OnClickListener listener = new myOnClickListener() {
		@Override public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.bt_search:
				// Inside MainActivity the query is limited to the logged-in user; any other host
				// gets the admin query with a user picker.
				if (getActivity() instanceof MainActivity) {
					query();
				}
				else {
					adminQuery();
				}
				break;
			case R.id.bt_delect:
				delect();
				break;
			case R.id.bt_printe:
				printe();
				break;
			case R.id.bt_lis:
				boolean showing = false;

				// With ORI_TRANSP on, only the raw record of the first selected key in the
				// HashMap's iteration order is sent; the break then skips LIS and POCT entirely.
				if (SharedPreferencesUtils.getInstance(getActivity())
						.getBooleanData("ORI_TRANSP", false)) {
					Iterator<Integer> iter_3 = adapter.Statemap.keySet().iterator();
					if (iter_3.hasNext()) {
						TestResult tr = list.get(iter_3.next());
						OriResult ori = CS.dbManager.queryOriResultBySerial(tr
								.getSerialNumber());
						sendOri(ori);
					}
					else {
						ToastUtils.show(getActivity(), CS.selectData);
					}
					break;
				}

				// B_LIS defaults to true. showing records that the "select data" toast was already
				// shown, so the POCT branch below does not show it twice.
				if (SharedPreferencesUtils.getInstance(getActivity())
						.getBooleanData("B_LIS", true)) {
					Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
					if (iter.hasNext()) {
						sendLIS();
					}
					else {
						ToastUtils.show(getActivity(), CS.selectData);
						showing = true;
					}

				}
				if (SharedPreferencesUtils.getInstance(getActivity()).getBooleanData("B_POCT",
						false)) {
					Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
					if (iter.hasNext()) {
						sendPOCT();
					}
					else {
						if (!showing) {
							ToastUtils.show(getActivity(), CS.selectData);
						}
					}
				}

				// showing can only become true inside the B_LIS branch, so this toast appears
				// exactly when both channels are turned off.
				if (!SharedPreferencesUtils.getInstance(getActivity())
						.getBooleanData("B_LIS", true)
						&& !SharedPreferencesUtils.getInstance(getActivity()).getBooleanData(
								"B_POCT", false) && !showing) {
					ToastUtils.show(getActivity(), getString(R.string.lisenable));
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Builds today's range as D 00:00:00 to D+1 00:00:00 and replaces list with the matching
	 * records, clearing trcTemp so later reloads also use today's range.
	 */
	private void initTestResult() {
		DateUtils du = new DateUtils();
		String today = DateUtils.getSysemDate("yyyy-MM-dd");
		today += " 00:00:00";
		String tomorrow = DateUtils.date2String(
				du.addDateSelf(DateUtils.string2Date(today, "yyyy-MM-dd"), 1), "yyyy-MM-dd");
		tomorrow += " 00:00:00";
		trcTemp = null;
		list.clear();
		// MainActivity limits rows to PermissionUtils.UserName; other hosts pass null as the user
		// argument.
		if (getActivity() instanceof MainActivity) {
			list = CS.dbManager.queryTestResultHistory(today, tomorrow,
					PermissionUtils.UserName);
		}
		else {
			list = CS.dbManager.queryTestResultHistory(today, tomorrow, null);
		}
	}

	/**
	 * Reloads today's records and clears the selection map, since its keys would otherwise point
	 * at positions in the old list.
	 */
	public void updateTestResult() {
		initTestResult();
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		adapter.Statemap.clear();
		adapter.notifyDataSetChanged();
		// Resets the shared CS.isResultChange flag once the list has been reloaded.
		CS.isResultChange = false;
	}

	private void initView(View view) {
		lvContent = (ListView) view.findViewById(R.id.lv_table_content);
		cb_selectAll = (CheckBox) view.findViewById(R.id.tv_item1s);
		btn_Delete = (Button) view.findViewById(R.id.bt_delect);
		btn_Print = (Button) view.findViewById(R.id.bt_printe);
		btn_LIS = (Button) view.findViewById(R.id.bt_lis);
		btn_Query = (Button) view.findViewById(R.id.bt_search);
		tvOperater = (TextView) view.findViewById(R.id.tv_item8);
	}

	/**
	 * 管理者検索
	 */
	private void adminQuery() {
		// Admin search dialog: a date range plus an operator picker. It cannot be cancelled by
		// back or an outside touch, only by its two buttons.
		View view = View.inflate(getActivity(), R.layout.history_admin_query, null);
		final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();

		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final TextView tvAppStart2 = (TextView) view.findViewById(R.id.futvAppTimeStart); //起始時間
		final TextView tvAPPEnd2 = (TextView) view.findViewById(R.id.futvAppTimeEnd); //終止時間
		final Spinner spinner = (Spinner) view.findViewById(R.id.spUser); //操作者名前
		// 操作者一覧
		List<User> listUser = CS.dbManager.queryAllUsers();
		List<String> data = new ArrayList<String>();
		data.add("All");
		for (User u : listUser) {
			data.add(u.getName());
		}
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, data);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(provinceAdapter);

		btnCancel.setOnClickListener(new myOnClickListener() {
			@Override public void onClick(View v) {
				super.onClick(v);
				budiler.dismiss();
				((BaseActivity) getActivity()).performACTION_DOWN();
			}
		});
		btnSure.setOnClickListener(new myOnClickListener() {
			@Override public void onClick(View v) {
				super.onClick(v);
				if (TextUtils.isEmpty(tvAPPEnd2.getText())) {
					TextUtils.isEmpty(tvAppStart2.getText());
				}
				trcTemp = new TestResultCondition();
				TestResult tr = new TestResult();
				tr.setSimpleType("-1");
				String userName = spinner.getSelectedItem().toString().trim();
				// Picking "All" sends an empty user name both in the condition and as the separate
				// user argument of the query.
				if ("All".equals(userName)) {
					userName = "";
				}
				tr.setUser(userName);
				final TestResultCondition trc = new TestResultCondition();
				trc.setInner(tr);
				trc.setStartTime(tvAppStart2.getText().toString());
				// A picked end date gets " 23:59:59" appended so records from that whole day fall
				// inside the range; an empty end date is passed through unchanged.
				if (!TextUtils.isEmpty(tvAPPEnd2.getText())) {
					String finalstring = tvAPPEnd2.getText().toString() + " 23:59:59";
					trc.setEndTime(finalstring);
				}
				else {
					trc.setEndTime(tvAPPEnd2.getText().toString());
				}
				// The list is emptied before the worker thread refills it with addAll;
				// MSG_PERMISSION then refreshes the adapter on the handler's thread.
				list.clear();
				budiler.dismiss();
				((BaseActivity) getActivity()).performACTION_DOWN();
				CustomProgressDialog.showDialog(getActivity(), null, getString(R.string.query_wait), true,
						false);
				final String userNameThread = userName;
				new Thread() {
					@Override public void run() {
						super.run();
						list.addAll(CS.dbManager.queryTestResultByConditionHistory(trc,
								userNameThread));
						// The condition and user name are saved only after the query returns, so a
						// delete afterwards reloads this same filtered view.
						trcTemp = trc;
						userNameTemp = userNameThread;
						mHandler.sendEmptyMessage(MSG_PERMISSION);
					}
				}.start();
			}
		});
		// 開始日付選択
		tvAppStart2.setOnClickListener(click);
		// 終了日付選択
		tvAPPEnd2.setOnClickListener(click);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		// Window size is set after show(), giving the dialog a fixed 600 by 350 size.
		WindowManager.LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 350;
		budiler.getWindow().setAttributes(params);
		((BaseActivity) getActivity()).removeHandlerMessages();
	}

	// 日付選択
	View.OnClickListener click = new myOnClickListener() {
		@Override public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.futvAppTimeStart:
				selectDate(v);
				break;
			case R.id.futvAppTimeEnd:
				selectDate(v);
				break;

			default:
				break;
			}
		}

		// Opens a date picker on the current date and writes the choice back into the TextView
		// that was tapped, so one listener serves both the start and end fields.
		private void selectDate(final View view) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			Dialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							// DatePicker months are zero-based, so month + 1 is used, and both
							// month and day are zero-padded to two digits: month 2 and day 5
							// become "-03-05".
							String date = new StringBuilder().append(year).append("-")
									.append(CS.addZeroForNum(String.valueOf(month + 1), 2))
									.append("-")
									.append(CS.addZeroForNum(String.valueOf(dayOfMonth), 2))
									.toString();
							((TextView) view).setText(date);
						}

					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	private void query() {
		View view = View.inflate(getActivity(), R.layout.history_layout_query, null);
		final TextView tvAppStart2 = (TextView) view.findViewById(R.id.futvAppTimeStart);
		final TextView tvAPPEnd2 = (TextView) view.findViewById(R.id.futvAppTimeEnd);
		final AutoCompleteTextView etSampleNumber2 = (AutoCompleteTextView) view
				.findViewById(R.id.fuetsamplenumber);
		final AutoCompleteTextView etName2 = (AutoCompleteTextView) view.findViewById(R.id.fuetname);
		Button btnSure2 = (Button) view.findViewById(R.id.fubtnSure);
		Button btnCancel2 = (Button) view.findViewById(R.id.fubtnCancel);
		// 試料番号と名前の入力候補
		List<String> list_simpleNumber = CS.dbManager
				.queryGivenFieldDistinceInResult("sampleNumber");
		List<String> list_name = CS.dbManager.queryGivenFieldDistinceInResult("name");
		ArrayAdapter<String> adapterPatientNumber = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, list_simpleNumber);
		ArrayAdapter<String> adapterName = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, list_name);
		etSampleNumber2.setAdapter(adapterPatientNumber);
		etName2.setAdapter(adapterName);
		tvAppStart2.setOnClickListener(click);
		tvAPPEnd2.setOnClickListener(click);
		final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		btnCancel2.setOnClickListener(new myOnClickListener() {
			@Override public void onClick(View v) {
				super.onClick(v);
				budiler.dismiss();
				((BaseActivity) getActivity()).performACTION_DOWN();
			}
		});
		btnCancel2.setOnTouchListener(new MYonTouchListener());
		btnSure2.setOnClickListener(new myOnClickListener() {
			@Override public void onClick(View v) {
				super.onClick(v);
				// When all four fields are blank the dialog closes and today's records are shown
				// again, instead of running an empty-condition query.
				if (isEmpty()) {
					budiler.dismiss();
					((BaseActivity) getActivity()).performACTION_DOWN();
					// 条件が空の場合、今日のデータを再表示する
					updateTestResult();
				}
				else {
					String from = tvAppStart2.getText().toString();
					String to = tvAPPEnd2.getText().toString();
					// If the end date is earlier than the start date, a toast is shown and the
					// dialog stays open for correction.
					if (DateUtils.differBetweenDates(DateUtils.string2Date(to, "yyyy-MM-dd"),
							DateUtils.string2Date(from, "yyyy-MM-dd")) < 0) {
						ToastUtils.show(getActivity(), getString(R.string.wrongDate));
						return;
					}
					else {
						// trcTemp holds an empty condition here until the worker thread replaces
						// it with trc.
						trcTemp = new TestResultCondition();
						TestResult tr = new TestResult();
						tr.setSampleNumber(etSampleNumber2.getText().toString());

						tr.setName(etName2.getText().toString());
						tr.setSimpleType("-1");
						// The user query is always limited to the logged-in user, both inside the
						// condition and as the separate query argument.
						tr.setUser(PermissionUtils.UserName);
						final TestResultCondition trc = new TestResultCondition();
						trc.setInner(tr);
						trc.setStartTime(tvAppStart2.getText().toString());

						if (!TextUtils.isEmpty(tvAPPEnd2.getText())) {
							String finalstring = tvAPPEnd2.getText().toString() + " 23:59:59";
							trc.setEndTime(finalstring);
						}
						else {
							trc.setEndTime(tvAPPEnd2.getText().toString());
						}
						list.clear();
						budiler.dismiss();
						((BaseActivity) getActivity()).performACTION_DOWN();
						CustomProgressDialog.showDialog(getActivity(), null,
								getString(R.string.query_wait), true, false);
						new Thread() {
							@Override public void run() {
								super.run();
								list.addAll(CS.dbManager.queryTestResultByConditionHistory(trc,
										PermissionUtils.UserName));
								trcTemp = trc;
								mHandler.sendEmptyMessage(MSG_GENERAL);
							}
						}.start();
					}
				}
			}

			private boolean isEmpty() {
				return TextUtils.isEmpty(etSampleNumber2.getText())
						&& TextUtils.isEmpty(etName2.getText())
						&& TextUtils.isEmpty(tvAppStart2.getText())
						&& TextUtils.isEmpty(tvAPPEnd2.getText());
			}

		});
		btnSure2.setOnTouchListener(new MYonTouchListener());
		budiler.show();
		WindowManager.LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 350;
		budiler.getWindow().setAttributes(params);
		((MainActivity) getActivity()).removeHandlerMessages();
	}

	/**
	 * Runs the delete on a worker thread while a progress dialog is shown; each selected position
	 * is resolved against the current list and deleted by that row's serial number.
	 */
	private void doLongDelecte() {
		CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
		setButtonEnable(false);
		new Thread() {
			@Override public void run() {

				Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
				while (iter.hasNext()) {
					int n = iter.next();
					CS.dbManager.deleteTestResultBySerialNumber(list.get(n)
							.getSerialNumber());
				}
				// Posting MSG_DELETE_COMPLETE moves the reload and adapter refresh back to the
				// handler's thread.
				mHandler.sendEmptyMessage(MSG_DELETE_COMPLETE);
			}

		}.start();

	}

	/**
	 * Reloads whatever view was shown before the delete: the last dialog condition when trcTemp is
	 * set, otherwise today's records. Selections are cleared because the deleted rows shift the
	 * positions.
	 */
	private void delecteComplete() {
		// 一覧表の正しいデータ取得
		if (trcTemp != null) {
			list.clear();
			// The user argument matches the original query: the logged-in user under MainActivity,
			// the admin's saved choice otherwise.
			if (getActivity() instanceof MainActivity) {
				list = CS.dbManager.queryTestResultByConditionHistory(trcTemp,
						PermissionUtils.UserName);
			}
			else {
				list = CS.dbManager.queryTestResultByConditionHistory(trcTemp, userNameTemp);
			}
		}
		else {
			initTestResult();
		}
		adapter.Statemap.clear();
		adapter.notifyDataSetChanged();
		setButtonEnable(true);
		if (CustomProgressDialog.customProgressDialog != null) {
			CustomProgressDialog.customProgressDialog.dismiss();
		}
		((BaseActivity) getActivity()).performACTION_DOWN();
	}

	private void setButtonEnable(boolean flag) {
	}

	/**
	 * 選択したデータを削除する
	 */
	private void delect() {
		// Deleting needs a non-empty list and at least one selected row; otherwise only the
		// "select data" toast is shown.
		if (list.size() == 0 || !adapter.Statemap.keySet().iterator().hasNext()) {
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		MyDialog.show(getActivity(), CS.sureToDeleteSelect, new MyDialogInterface() {
			@Override public void okListener() {
				// The confirmation only posts MSG_DELETE; the handler starts doLongDelecte.
				mHandler.sendEmptyMessage(MSG_DELETE);
			}

			@Override public void cancelListener() {
			}
		});
	}

	/**
	 * プリンター処理する
	 */
	private void printe() {
		// The same iterator is used for the emptiness check and for filling pResult below, so no
		// selected key is skipped.
		Iterator<Integer> iterator = adapter.Statemap.keySet().iterator();
		if (list.size() <= 0 || !iterator.hasNext()) {
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
		setButtonEnable(false);
		// More than MAX_NUMBER selections only produce a warning; printing goes on with the first
		// ten in iteration order.
		if (adapter.Statemap.size() > MAX_NUMBER) {
			ToastUtils.show(getActivity(), getString(R.string.history_print_moreThanMax));
		}
		int count = 0;
		pResult.clear();
		while (iterator.hasNext() && count < MAX_NUMBER) {
			count++;
			// Clones are queued, so the print thread works on copies rather than on the list rows
			// that a later reload may replace.
			pResult.add(list.get(iterator.next()).clone());
		}

		setPrinterStart();
	}

	/**
	 * 選択した結果をLISComに追加する
	 */
	private void sendLisToCom() {
		// Queues each selected row on com_2 when LIS is enabled; sendLIS calls this before it
		// checks the network, so rows are queued even when offline.
		if (SharedPreferencesUtils.getInstance(getActivity()).getBooleanData("B_LIS", true)) {
			Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
			while (iter.hasNext()) {
				com_2.addPrinter(list.get(iter.next()));
			}
		}
	}

	/**
	 * Only starts when LIS.isNetworkConnect reports a connection; otherwise nothing is sent and no
	 * message is shown.
	 */
	private void sendPOCT() {

		if (LIS.isNetworkConnect(getActivity())) {
			CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
			new Thread() {
				@Override public void run() {
					super.run();
					try {
						String SerialNumberTemp = "";
						Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
						while (iter.hasNext()) {
							TestResult tr = (TestResult) list.get(iter.next());

							String temp = tr.getItem();
							// Rows are skipped while their serial number equals the one just sent,
							// so consecutive rows of one test go out once; this depends on the
							// map's iteration order.
							if (!tr.getSerialNumber().equals(SerialNumberTemp)) {
								SerialNumberTemp = tr.getSerialNumber();

								// A selected hsCRP row is reloaded as the hsCRP record for its ID;
								// every other row is reloaded by ID alone.
								if (temp.trim().equals("hsCRP")) {// 選択したのがhsCRPの場合、hsCRPデータを送信する
									tr = CS.dbManager.queryTestResultByIDandProjectName(
											tr.getID(), "hsCRP");
								}
								else {
									tr = CS.dbManager.queryTestResultByID(tr.getID());
								}
								// Simple type 5 goes out as a QC result. Any exception in this
								// loop, such as a non-numeric type, stops the remaining rows, and
								// the dialog is still dismissed below.
								if (Integer.parseInt(tr.getSimpleTypeBy()) == 5) {
									POCTUtils.startPOCT_Send_QC_Result(getActivity(), tr);
								}
								else {
									OriResult ori = CS.dbManager.queryOriResultBySerial(tr
											.getSerialNumber());
									String min = CS.dbManager.queryRangeMin(tr.getItem());
									String max = CS.dbManager.queryRangeMax(tr.getItem());
									String tc = "";
									// With one item, tc is value1 alone; otherwise the three
									// values are joined with "&", e.g. "1.2", "3.4" and "5.6" give
									// "1.2&3.4&5.6".
									if (Integer.parseInt(tr.getItemcount().trim()) == 1) {
										tc = ori.getValue1();
									}
									else {
										tc = ori.getValue1() + "&" + ori.getValue2() + "&" + ori.getValue3();
									}
									String result = HL7.SampleResult(tr, max, min, tc);

									POCTConnect.getInstance(getActivity()).sendData(result);

									// For CRP or hsCRP, when queryCRPorHSCRP finds a companion
									// entry, the other item's record is also sent, with its own
									// range but the same tc.
									if (tr.getItem().equalsIgnoreCase("CRP")
											|| tr.getItem().equalsIgnoreCase("hsCRP")) {

										if (!TextUtils.isEmpty(CS.dbManager.queryCRPorHSCRP(
												tr.getSerialNumber(), tr.getItem()))) {

											if (tr.getItem().equalsIgnoreCase("CRP")) {

												tr = CS.dbManager.queryTestResultBySerialNumber(
														tr.getSerialNumber(), "hsCRP");
												min = CS.dbManager.queryRangeMin(tr.getItem());
												max = CS.dbManager.queryRangeMax(tr.getItem());
												String result2 = HL7.SampleResult(tr, max, min, tc);
												POCTConnect.getInstance(getActivity()).sendData(result2);

											}
											else
												if (tr.getItem().equalsIgnoreCase("hsCRP")) {

													tr = CS.dbManager.queryTestResultBySerialNumber(
															tr.getSerialNumber(), "CRP");

													min = CS.dbManager.queryRangeMin(tr.getItem());
													max = CS.dbManager.queryRangeMax(tr.getItem());
													String result3 = HL7.SampleResult(tr, max, min, tc);
													POCTConnect.getInstance(getActivity()).sendData(result3);
												}
										}

									}
									// tr is the companion record at this point when one was sent,
									// so the sent flag is set on that record's serial number and
									// item.
									CS.dbManager.setTestResultHasSendPOCT(tr.getSerialNumber(),
											tr.getItem(), 1);
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// The dismissal runs on the UI thread because the progress dialog belongs to
					// the activity.
					getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							if (CustomProgressDialog.customProgressDialog != null) {
								CustomProgressDialog.customProgressDialog.dismiss();
							}
						}
					});

				}
			}.start();
		}

	}

	private void sendLIS() {
		sendLisToCom();

		if (LIS.isNetworkConnect(getActivity())) {
			CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
			new Thread() {
				@Override public void run() {
					// Host and port come from preferences, each with a built-in default;
					// Integer.valueOf turns the port string into a number for UDPClient.
					SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(getActivity());
					String ip = spu.getStringData("LIS", "192.168.0.88");
					String port = spu.getStringData("PORT", "8001");
					UDPClient client = new UDPClient(ip, Integer.valueOf(port));
					client.openUDP();

					byte[] tx;
					LIS lis = new LIS();
					try {
						TestResult trClone;
						Iterator<Integer> iter = adapter.Statemap.keySet().iterator();

						String SerialNumberTemp = "";
						while (iter.hasNext()) {
							// Each selected row is reloaded by ID, so the encoded data comes from
							// the database rather than from the row shown in the list.
							trClone = CS.dbManager.queryTestResultByID(list.get(iter.next())
									.getID());
							if (!trClone.getSerialNumber().equals(SerialNumberTemp)) {
								SerialNumberTemp = trClone.getSerialNumber();
								// In F2 mode the encoded text is split on "####" and each piece is
								// sent separately as UTF-8 bytes; otherwise lis.encode supplies
								// the bytes for a single send.
								if (spu.getBooleanData("LIS_F2", true)) {
									String sArrays[] = lis.encodeF2(trClone).split("####");
									for (int i = 0; i < sArrays.length; i++) {
										tx = sArrays[i].getBytes("UTF-8");
										client.sendData(tx);
									}
								}
								else {
									tx = lis.encode(trClone);
									client.sendData(tx);
								}

							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						// On any failure the shared LIS.m_bSendCompleted flag is set to true and
						// the remaining rows are skipped.
						LIS.m_bSendCompleted = true;
					}
					// The socket is closed after the loop whether it finished or failed, and only
					// then is the dialog dismissed.
					client.CloseSocket();

					getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							if (CustomProgressDialog.customProgressDialog != null) {
								CustomProgressDialog.customProgressDialog.dismiss();
							}
						}
					});

				}
			}.start();
		}

	}

	/**
	 * Sends one raw record as a single comma-separated line of 20 fields in a fixed order; unlike
	 * sendLIS, this runs on the calling thread.
	 */
	private void sendOri(final OriResult ori) {
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(getActivity());
		String ip = spu.getStringData("LIS", "192.168.0.88");
		String port = spu.getStringData("PORT", "8001");
		UDPClient client = new UDPClient(ip, Integer.valueOf(port));
		client.openUDP();
		try {
			client.sendData(ori.getSerialNumber() + "," + ori.getT1() + "," + ori.getT2() + ","
					+ ori.getT3() + "," + ori.getC() + "," + ori.getTC1() + "," + ori.getTC2() + ","
					+ ori.getTC3() + "," + ori.getValue1() + "," + ori.getValue2() + ","
					+ ori.getValue3() + "," + ori.getTime() + "," + ori.getNumber() + ","
					+ ori.getBarCode() + "," + ori.getItem() + "," + ori.getCalTemp() + ","
					+ ori.getStartTemp() + "," + ori.getEndTemp() + "," + ori.getID_Type() + ","
					+ ori.getTestMode());
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void ifPrintHasPaper() {
		// Asks for the paper state using a fresh base Printer, whatever language is set.
		printer = new Printer();
		printer.PrintHasPaper();
	}

	public void frgHandlerMessageMSG_PAPER_STATUS(Message msg) {
		String result = (String) msg.obj;
		// msg.obj carries a status string: "04" starts printing pResult, "55" shows a fixed
		// message, and any other value is ignored.
		if (result.equals("04")) {
			setPrinterStart();
		}
		else
			if (result.equals("55")) {
				ToastUtils.show(getActivity(),
						"\u6253\u5370\u673a\u7f3a\u7eb8\uff0c\u8bf7\u653e\u5165\u6253\u5370\u7eb8\u540e\u91cd\u65b0\u6253\u5370");
			}
	}

	private void setPrinterStart() {
		printer = null;
		// The language code picks the printer class: 4 and 11 both use PrinterGerman, while 0 and
		// any value not listed fall back to the base Printer.
		switch (CS.Language) {
		case 0:
			printer = new Printer();
			break;
		case 4:
			printer = new PrinterGerman();
			break;
		case 5:
			printer = new PrinterFrence();
			break;
		case 6:
			printer = new PrinterRussian();
			break;
		case 7:
			printer = new PrinterPolski();
			break;
		case 8:
			printer = new PrinterSpanish();
			break;
		case 9:
			printer = new PrinterTurkey();
			break;
		case 10:
			printer = new PrinterPortuguese();
			break;
		case 11:
			printer = new PrinterGerman();
			break;
		case 12:
			printer = new PrinterGreek();
			break;
		case 13:
			printer = new PrinterRomanian();
			break;
		case 14:
			printer = new PrinterUkrainian();
			break;
		default:
			printer = new Printer();
			break;
		}
		// Printing runs on a worker thread; the progress dialog stays up until the last queued
		// record has been handled.
		new Thread() {
			@Override public void run() {
				String SerialNumberTemp = "";
				for (int i = 0; i < pResult.size(); i++) {
					// A record is printed unless it is hsCRP and repeats the serial number just
					// printed. For example, A/CRP, A/hsCRP, B/CRP prints A/CRP and B/CRP only.
					if (!pResult.get(i).getSerialNumber().equals(SerialNumberTemp)
							|| !pResult.get(i).getItem().trim().equalsIgnoreCase("hsCRP")) {
						SerialNumberTemp = pResult.get(i).getSerialNumber();
						// Each record is reloaded by ID before printing, so the printout reflects
						// the database rather than the clone.
						TestResult result = CS.dbManager.queryTestResultByID(pResult.get(i)
								.getID());
						printer.printe(getActivity(), CS.dbManager, result);

						// The 5-second wait between printouts is left out only after the record at
						// the last index of pResult.
						if (i == pResult.size() - 1) {
							break;
						}
						try {
							sleep(5000);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override public void run() {
						if (CustomProgressDialog.customProgressDialog != null) {
							CustomProgressDialog.customProgressDialog.dismiss();
						}
						setButtonEnable(true);
					}
				});

			}
		}.start();
	}

	/**
	 * When the last visible row is the adapter's last row, it asks for the next page. For example,
	 * with 6 rows and rows 0 to 5 on screen, lastShowItem is 6 and 6 / 6 asks for page 1.
	 */
	class mOnScrollListener implements AbsListView.OnScrollListener {
		@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			lastShowItem = firstVisibleItem + visibleItemCount;

			if (lastShowItem == lvContent.getAdapter().getCount()) {
				// The load is posted to pageHandler, so it runs after the current scroll callback
				// instead of inside it.
				pageHandler.post(new Runnable() {
					@Override public void run() {
						updateTestData(lastShowItem / pageSize, false);
					}
				});
			}
		}

	}

	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;
		/**
		 * Position drawn with the highlight background; -1 means none.
		 */
		private int clickTemp = -1;
		/**
		 * Keys are selected positions in list; a key is present only while its row is selected and
		 * the value is always true.
		 */
		HashMap<Integer, Boolean> Statemap = new HashMap<Integer, Boolean>();
		/**
		 * Two accumulating strings, item names and results with one line per item, reset by
		 * getView for each row and extended by HisShowCtrl.
		 */
		private String[] StrList = new String[2];

		class ViewHolder {
			CheckBox cbSelect;
			TextView tvSampleNumber;
			TextView tvSerialNumber;
			TextView tvItem;
			TextView tvResult;
			TextView tvSampleType;
			TextView tvName;
			TextView tvTime;
			TextView tvUser;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override public int getCount() {
			return list.size();
		}

		@Override public Object getItem(int position) {
			return list.get(position);
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// Copied to a final local so the checkbox listener below can use this row's position.
			final int Final_position = position;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.history_layout_item, null);
				holder = new ViewHolder();
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.tv_item1s);
				holder.tvSampleNumber = (TextView) convertView.findViewById(R.id.tv_item1);
				holder.tvSerialNumber = (TextView) convertView.findViewById(R.id.tv_item2);
				holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item3);
				holder.tvResult = (TextView) convertView.findViewById(R.id.tv_item4);
				holder.tvSampleType = (TextView) convertView.findViewById(R.id.tv_item5);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_item6);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item7);
				holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item8);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvSampleNumber.setText(list.get(position).getSampleNumber());
			holder.tvSerialNumber.setText(list.get(position).getSerialNumber());
			// Both strings are cleared before the HisShowCtrl calls, which append to StrList
			// rather than replace it.
			StrList[0] = "";
			StrList[1] = "";
			// For three items all lines are appended in turn, and both columns use a fixed size
			// 14.
			if (Integer.parseInt(list.get(position).getItemcount().trim()) == 3) {
				StrList = HisShowCtrl(list.get(position).getItem().trim(), list.get(position).getResult());
				StrList = HisShowCtrl(list.get(position).getItem2().trim(), list.get(position)
						.getResult2());
				StrList = HisShowCtrl(list.get(position).getItem3().trim(), list.get(position)
						.getResult3());
				holder.tvItem.setText(StrList[0]);
				holder.tvResult.setText(StrList[1]);
				holder.tvItem.setTextSize(DisplayUtil.sp2px(getActivity(), 14));
				holder.tvResult.setTextSize(DisplayUtil.sp2px(getActivity(), 14));
			}
			else
				if (Integer.parseInt(list.get(position).getItemcount().trim()) == 2) {
					StrList = HisShowCtrl(list.get(position).getItem().trim(), list.get(position).getResult());
					StrList = HisShowCtrl(list.get(position).getItem2().trim(), list.get(position)
							.getResult2());
					holder.tvItem.setText(StrList[0]);
					holder.tvResult.setText(StrList[1]);
					// For two items both columns shrink to 10 when the names text is longer than
					// 24 characters, otherwise 14; both sizes depend on the names length only.
					holder.tvItem.setTextSize(DisplayUtil.sp2px(getActivity(),
							StrList[0].length() > 24 ? 10 : 14));
					holder.tvResult.setTextSize(DisplayUtil.sp2px(getActivity(),
							StrList[0].length() > 24 ? 10 : 14));
				}
				else {
					StrList = HisShowCtrl(list.get(position).getItem().trim(), list.get(position).getResult());
					holder.tvItem.setText(StrList[0]);
					holder.tvResult.setText(StrList[1]);
					// For one item the name uses 14 when longer than 10 characters and the result
					// uses 14 when longer than 15; otherwise each uses 18.
					holder.tvItem.setTextSize(DisplayUtil.sp2px(getActivity(),
							StrList[0].length() > 10 ? 14 : 18));
					holder.tvResult.setTextSize(DisplayUtil.sp2px(getActivity(),
							StrList[1].length() > 15 ? 14 : 18));
				}

			holder.tvUser.setText(list.get(position).getUser());
			holder.tvName.setText(list.get(position).getName());
			String sTime = list.get(position).getTestTime();
			// Drops everything up to and including the first "-", so a time like "yyyy-MM-dd
			// HH:mm:ss" is shown as "MM-dd HH:mm:ss".
			holder.tvTime.setText(sTime.substring(sTime.indexOf("-", 0) + 1, sTime.length()));
			holder.tvSampleType.setText(list.get(position).getSimpleType());

			if (clickTemp == position) {
				convertView.setBackgroundColor(0xFFFFE4B5);
			}
			else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			// The listener is replaced before setChecked below; otherwise a reused view's old
			// listener would be fired and would change the entry of the row it showed before.
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						Statemap.put(Final_position, isChecked);
						// Checking the last unchecked row turns on select-all, which then refills
						// the map with every position.
						if (Statemap.size() == list.size()) {
							cb_selectAll.setChecked(true);
						}
					}
					else {
						Statemap.remove(Final_position);
						if (cb_selectAll.isChecked()) {
							// Flag is set first so that unchecking select-all keeps the other
							// selections instead of clearing them all.
							Flag = 1;
							cb_selectAll.setChecked(false);
						}
					}
				}
			});
			// The checkbox state comes only from Statemap, so reused views never carry over the
			// check mark of another row.
			boolean res = Statemap.get(position) == null ? false : true;
			holder.cbSelect.setChecked(res);
			if (PermissionUtils.isEurope) {
				holder.tvUser.setVisibility(View.VISIBLE);
			}
			else {
				holder.tvUser.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * CrpPrint設定に応じて項目名と結果を表示用文字列に追加する
		 *
		 * @param projectName   項目名
		 * @param result    結果
		 */
		public String[] HisShowCtrl(String projectName, String result) {
			// Reads the CrpPrint mode each call. Mode 1 hides hsCRP, mode 2 hides CRP, mode 3
			// shows both, and any other value logs an error and shows the item.
			int Crpmode = CS.dbManager.queryStatusMode("CrpPrint");
			switch (Crpmode) {
			case 1:
				if (projectName.equals("hsCRP")) {
					// A hidden item still adds an empty line to both strings, keeping names and
					// results on matching lines. With mode 1, CRP then hsCRP gives names
					// "CRP\n\n".
					StrList[0] += "" + "\n";
					StrList[1] += "" + "\n";
					return StrList;
				}
				break;
			case 2:
				if (projectName.equals("CRP")) {
					StrList[0] += "" + "\n";
					StrList[1] += "" + "\n";
					return StrList;
				}
				break;
			case 3:
				break;
			default:
				System.out.println("error CrpPrintMode!");
				break;
			}
			StrList[0] += projectName + "\n";
			StrList[1] += result + "\n";
			return StrList;
		}
	}

	// 今日のデータをページ単位で読み込む
	private void initTestData(int count, boolean isNew) {
		// Loads one page of today's records: page n reads up to pageSize rows from offset pageSize
		// * n and appends them to list.
		DateUtils du = new DateUtils();
		String today = DateUtils.getSysemDate("yyyy-MM-dd");
		today += " 00:00:00";
		String tomorrow = DateUtils.date2String(
				du.addDateSelf(DateUtils.string2Date(today, "yyyy-MM-dd"), 1), "yyyy-MM-dd");
		tomorrow += " 00:00:00";
		trcTemp = null;
		// isNew starts from an empty list; otherwise the page is appended to the rows already
		// loaded.
		if (isNew)
			list.clear();
		if (getActivity() instanceof MainActivity) {
			// With pageSize 6, count 2 reads up to 6 rows starting at offset 12.
			list.addAll(CS.dbManager.queryTestResultHistoryLimit(today, tomorrow,
					pageSize, pageSize * count, PermissionUtils.UserName));
		}
		else {
			list.addAll(CS.dbManager.queryTestResultHistoryLimit(today, tomorrow,
					pageSize, pageSize * count, null));
		}
	}

	// 最後の行まで表示されたら次のページのデータを読み込む
	public void updateTestData(int count, boolean isNew) {
		// Rebuilds today's range to count all of today's results; the count is by date range only,
		// with no user filter.
		DateUtils du = new DateUtils();
		String today = DateUtils.getSysemDate("yyyy-MM-dd");
		today += " 00:00:00";
		String tomorrow = DateUtils.date2String(
				du.addDateSelf(DateUtils.string2Date(today, "yyyy-MM-dd"), 1), "yyyy-MM-dd");
		tomorrow += " 00:00:00";

		int curCount = lvContent.getAdapter().getCount();
		int total = CS.dbManager.getTestResultCount(today, tomorrow);
		Log.i("scroll", "total = " + total);

		// A page is loaded when isNew is set, or when the last visible row has reached the loaded
		// count and the total differs. For example, 6 rows shown of 14 loads the next page.
		if (isNew || (lastShowItem >= curCount && total != lastShowItem)) {

			initTestData(count, isNew);
			if (adapter == null) {
				adapter = new MyAdapter();
			}
			// Selections are cleared after each page load, as after every other reload.
			adapter.Statemap.clear();
			adapter.notifyDataSetChanged();
			CS.isResultChange = false;
		}
	}

}
