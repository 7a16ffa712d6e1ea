/*
 * Builds the modal dialogs of the quality-control screens: adding and editing QC results, querying
 * and deleting them, setting up QC targets and rules, and choosing report and chart ranges. Each
 * public Show method inflates its own layout into a non-cancelable AlertDialog, binds the shared
 * static view fields to that layout, and wires Save and Cancel buttons. Data goes either straight
 * to CS.dbManager or back to the caller as a Handler message whose what is one of the MSG
 * constants, sometimes with a QcInfoItemCondition as obj. The Show methods can be called in any
 * order, with one exception: SelectProject and the rules dialog rely on checkBoxMap and nameList,
 * which only ShowSetRules fills.
 */
package com.zalnenex.newitem;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.QcInfoItemCondition;
import com.zalnenex.finecareplus.BaseSubActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * One instance holds a Context and the rule-list adapter; every dialog it opens reads and writes
 * the static view fields below, so only the dialog most recently opened is reflected in them.
 */
public class QcDialog {
	private Context context;
	/**
	 * Static, so these views are shared by every QcDialog instance; each Show method points them
	 * at the views of the dialog it opens, and the click listeners read them at click time.
	 */
	private static Spinner spItem, spBatch, spLevel, spQcName;
	private static EditText etProduct, etResult, etUnit, etBatchNumber, etLevel,
			etItem, etMeanVal, etOffsetMax, etOffsetMin, etNotes;
	private static CheckBox cb12s, cb13s, cb22s, cbr4s, cb41s, cb10x, cbLevel1,
			cbLevel2, cbLevel3, cbUseRemove;
	private static RadioGroup rgDelFlag;
	/**
	 * productCode is written by the ShowSetInfo item spinner, read by its save and cleared by
	 * ShowDataQuery. level is written by the ShowLjDraw level boxes.
	 */
	private static String level, productCode;
	private static ListView lvProjectName;
	private static TextView tvDateStart, tvDateEnd, tvDate;
	/**
	 * names is rebuilt by several Show methods, while batches and levels hold the last spinner
	 * lists loaded by the item and batch listeners.
	 */
	private ArrayList<String> names, batches, levels;
	private RuleAdapter ruleAdapter;
	/**
	 * Maps the rule keys "0" to "5" stored in the database to the six Westgard rule check boxes;
	 * filled by ShowSetRules and read by SelectProject and the rules Save button.
	 */
	private HashMap<String, CheckBox> checkBoxMap;
	/**
	 * Backing list of RuleAdapter; assigned in ShowSetRules, so the adapter has no data before
	 * that dialog is opened.
	 */
	private List<String> nameList;
	
	/**
	 * What codes for the caller's Handler: ShowDataAnalog sends MSG_DATA_ADD, ShowDataEdit
	 * MSG_DATA_EDIT, ShowDataQuery MSG_DATA_QUERY, ShowDataDel ELIMINATE or DEL, ShowSetInfo
	 * MSG_SET_ADD, ShowReportQuery MSG_REPORT_QUERY and ShowLjDraw MSG_LJ_DRAW.
	 */
	public static final int MSG_DATA_ADD = 256;
	public static final int MSG_DATA_EDIT = 257;
	public static final int MSG_DATA_QUERY = 258;
	public static final int MSG_DATA_ELIMINATE = 259;
	public static final int MSG_DATA_DEL = 260;
	public static final int MSG_DATA_DEL_COMPLETE = 261;
	public static final int MSG_DATA_REDUCTION = 262;
	public static final int MSG_SET_ADD = 263;
	public static final int MSG_SET_DEL = 264;
	public static final int MSG_REPORT_QUERY = 265;
	public static final int MSG_LJ_DRAW = 272;

	public QcDialog(Context context) {
		this.context = context;
		Init();
	}

	/**
	 * Drops the Context reference; every Show method inflates views and shows toasts with context,
	 * so none of them can be used after this call.
	 */
	public void release() {
		context = null;
	}

	private void Init() {
		ruleAdapter = new RuleAdapter();
		checkBoxMap = new HashMap<String, CheckBox>();
	}

	/**
	 * Clears the six rule boxes so a newly selected project shows only its own rules, not those
	 * left over from the previous one.
	 */
	private void InitCheckBox() {
		cb12s.setChecked(false);
		cb13s.setChecked(false);
		cb22s.setChecked(false);
		cbr4s.setChecked(false);
		cb41s.setChecked(false);
		cb10x.setChecked(false);
	}

	/**
	 * Reloads the rules from the database, takes the entry at pos, and ticks the boxes named in
	 * its rule string, then moves the list highlight to pos; with no rules it only clears the
	 * boxes.
	 */
	private void SelectProject(int pos) {
		InitCheckBox();
		List<QcInfoItem> rules = CS.dbManager.QueryQcRules();
		if (rules.size() > 0) {
			QcInfoItem selectedItem = rules.get(pos);
			String rule = selectedItem.GetRule();
			// The rule string is keys joined by "|", e.g. "0|3" splits into "0" and "3", which
			// tick cb12s and cbr4s through checkBoxMap.
			String[] rulesChecked = rule.split("\\|");
			for (int i = 0; i < rulesChecked.length; i++) {
				CheckBox checkBox = checkBoxMap.get(rulesChecked[i]);
				if (!checkBox.isChecked()) {
					checkBox.setChecked(true);
				}
			}
			// Highlighting is redrawn only through notifyDataSetChanged, since getView reads
			// selectIndex.
			ruleAdapter.setSeclection(pos);
			ruleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * List adapter for the project names of the rules dialog; it shows nameList and paints the row
	 * at selectIndex with a light background.
	 */
	private class RuleAdapter extends BaseAdapter {
		/**
		 * Index of the highlighted row, -1 until a selection is made; the rules Save button reads
		 * it directly to pick which rule row to update.
		 */
		private int selectIndex = -1;
		private ViewHolder holder;

		public void setSeclection(int position) {
			selectIndex = position;
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no distinct ids; callers use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when none is recycled, keeping its TextView in a ViewHolder tag
			// so reused rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.array_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(nameList.get(position));
			// Every row sets its background in both branches, because a recycled row may still
			// carry the highlight from another position.
			if (selectIndex == position) {
				holder.tvName.setBackgroundColor(0xffffe4b5);
			} else {
				holder.tvName.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}

	/**
	 * Dialog for entering a QC result by hand: the item spinner loads its batches, the batch
	 * spinner loads its levels, and Save stores one row through AddQcData and sends MSG_DATA_ADD
	 * on success.
	 */
	public void ShowDataAnalog(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_data_analog, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		// The size and vertical offset are applied after show(), replacing the layout the dialog
		// got when it was shown.
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		spItem = (Spinner) view.findViewById(R.id.spItem);
		spBatch = (Spinner) view.findViewById(R.id.spBatch);
		spLevel = (Spinner) view.findViewById(R.id.spLevel);
		etProduct = (EditText) view.findViewById(R.id.etPara1);
		etResult = (EditText) view.findViewById(R.id.etPara2);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		etUnit = (EditText) view.findViewById(R.id.etPara4);
		/** Accepts up to 6 integer digits and up to 4 decimal places */
		InputFilter[] filters = { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				// Deletions (empty source) are always let through, so the field can be cleared
				// even though the pattern needs at least one digit.
				if (end > start) {
					String destTxt = dest.toString();
					// Builds the text the field would hold after the edit by splicing the new
					// characters between the kept head and tail of the current text.
					String resultingTxt = destTxt.substring(0, dstart)
							+ source.subSequence(start, end)
							+ destTxt.substring(dend);
					// E.g. with "123.4567" typing "8" gives "123.45678", five decimals, so the
					// edit is rejected by returning ""; "12." still passes because the decimal
					// part may be empty.
					if (!resultingTxt
							.matches("^\\d{1,6}(\\.\\d{0,4})?$")) {
						return "";
					}
				}
				// Returning null keeps the source unchanged.
				return null;
			}
		} };
		etResult.setFilters(filters);
		tvDate.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});

		// Keys are project names and values their units; the LinkedHashMap keeps insertion order,
		// which the item listener relies on.
		final LinkedHashMap<String, String> map = CS.dbManager
				.QueryQcInfosNameUnit();
		if (map != null) {
			names = new ArrayList<String>(map.keySet());
		}
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spItem.setAdapter(itemAdapter);
		spItem.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Fires when the spinner reports a selection, including the first one, so the
				// batch spinner is filled as soon as an item is shown.
				String itemName = spItem.getSelectedItem().toString().trim();
				batches = CS.dbManager.QueryQcInfoBatches(
						"projectName", itemName);
				ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, batches);
				batchAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBatch.setAdapter(batchAdapter);

				// The unit is looked up by position in the map's values, which lines up with names
				// because both come from the same LinkedHashMap in the same order.
				ArrayList<String> values = new ArrayList<String>(map.values());
				String unit = values.get(position);
				etUnit.setText(unit);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Levels depend on both item and batch, so they are reloaded whenever the batch changes;
		// changing the item replaces the batch adapter, which in turn refreshes the levels.
		spBatch.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				levels = CS.dbManager.QueryQcInfoLevels(
						"projectName", spItem.getSelectedItem().toString()
								.trim(), spBatch.getSelectedItem().toString()
								.trim());
				ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, levels);
				levelAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spLevel.setAdapter(levelAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Created once per dialog and overwritten on each Save, so all fields it carries are set
		// again before each AddQcData.
		final QcInfoItem qcItem = new QcInfoItem();
		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any empty spinner means there is nothing to attach the result to; the dialog
				// closes with a failure toast instead of saving.
				if (spItem.getSelectedItem() == null
						|| spBatch.getSelectedItem() == null
						|| spLevel.getSelectedItem() == null) {
					ToastUtils.show(context, context.getString(R.string.SaveFail));
					budiler.dismiss();
					((BaseSubActivity) context).performACTION_DOWN();
					return;
				}
				qcItem.SetProjectName(spItem.getSelectedItem().toString()
						.trim());
				qcItem.SetBatchNumber(spBatch.getSelectedItem().toString()
						.trim());
				qcItem.SetLevel(spLevel.getSelectedItem().toString().trim());
				qcItem.SetQcName(etProduct.getText().toString().trim());
				qcItem.SetResult(etResult.getText().toString().trim());
				// The picked day text is combined with the current clock time, e.g. day text plus
				// " " plus "HH:mm:ss".
				qcItem.SetDate(tvDate.getText().toString().trim() + " "
						+ DateUtils.getSysemDate("HH:mm:ss"));
				qcItem.SetUnit(etUnit.getText().toString().trim());
				// New results are stored with delete flag "0", as opposed to the "" used by the
				// query dialogs.
				qcItem.SetDelFlag("0");
				// Uses the code saved with the QC info of the chosen project and batch, or "" if
				// there is none.
				qcItem.SetProductCode(CS.dbManager.QueryQcInfoProductCode(qcItem.GetProjectName(), qcItem.GetBatchNumber()));
				// Manual entries always get serial and sample number "1".
				qcItem.SetSerialNo("1");
				qcItem.SetSampleNo("1");

				// The dialog closes whatever the outcome; only a true result triggers MSG_DATA_ADD
				// so the caller can refresh.
				boolean ret = CS.dbManager.AddQcData(qcItem);
				if (ret) {
					handler.sendEmptyMessage(MSG_DATA_ADD);
					ToastUtils.show(context, context.getString(R.string.SaveSuccess));
				} else {
					ToastUtils.show(context, context.getString(R.string.SaveFail));
				}
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		// Runs once the dialog is set up, not on Save or Cancel.
		if (context instanceof BaseSubActivity) {
			((BaseSubActivity) context).removeHandlerMessages();
		}
	}

	/**
	 * Dialog for changing one stored QC result: the identifying fields of item are shown greyed
	 * and read-only, and only the result and notes can be edited.
	 */
	public void ShowDataEdit(final Handler handler, final QcInfoItem item) {
		View view = View.inflate(context, R.layout.qc_data_edit, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 500;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		etProduct = (EditText) view.findViewById(R.id.etInfo1);
		etBatchNumber = (EditText) view.findViewById(R.id.etPara1);
		etItem = (EditText) view.findViewById(R.id.etInfo2);
		etLevel = (EditText) view.findViewById(R.id.etPara2);
		etResult = (EditText) view.findViewById(R.id.etInfo3);
		etNotes = (EditText) view.findViewById(R.id.etPara3);

		// The update object carries only the id, result and notes, so UpdateQcData receives
		// nothing else from this dialog.
		final QcInfoItem qcItem = new QcInfoItem();
		etProduct.setText(item.GetQcName());
		etBatchNumber.setText(item.GetBatchNumber());
		etItem.setText(item.GetProjectName());
		etLevel.setText(item.GetLevel());
		etResult.setText(item.GetResult());
		etNotes.setText(item.GetNotes());

		// Disabled fields are also painted light grey so they read as fixed.
		etProduct.setEnabled(false);
		etBatchNumber.setEnabled(false);
		etItem.setEnabled(false);
		etLevel.setEnabled(false);
		etProduct.setTextColor(Color.LTGRAY);
		etBatchNumber.setTextColor(Color.LTGRAY);
		etItem.setTextColor(Color.LTGRAY);
		etLevel.setTextColor(Color.LTGRAY);

		/** Accepts up to 6 integer digits and up to 4 decimal places */
		InputFilter[] filters = { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart)
							+ source.subSequence(start, end)
							+ destTxt.substring(dend);
					if (!resultingTxt
							.matches("^\\d{1,6}(\\.\\d{0,4})?$")) {
						return "";
					}
				}
				return null;
			}
		} };
		etResult.setFilters(filters);

		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				qcItem.SetId(item.GetId());
				qcItem.SetResult(etResult.getText().toString().trim());
				qcItem.SetNotes(etNotes.getText().toString().trim());

				// On success MSG_DATA_EDIT is sent; the dialog closes on both success and failure.
				boolean ret = CS.dbManager.UpdateQcData(qcItem);
				if (ret) {
					handler.sendEmptyMessage(MSG_DATA_EDIT);
					ToastUtils.show(context, context.getString(R.string.SaveSuccess));
				} else {
					ToastUtils.show(context, context.getString(R.string.SaveFail));
				}
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		if (context instanceof BaseSubActivity) {
			((BaseSubActivity) context).removeHandlerMessages();
		}
	}

	/**
	 * Dialog that collects filter values for the QC data list and hands them back as a
	 * QcInfoItemCondition in a MSG_DATA_QUERY message, without querying the database itself.
	 */
	public void ShowDataQuery(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_data_query, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		tvDateStart = (TextView) view.findViewById(R.id.tvDateStart);
		tvDateEnd = (TextView) view.findViewById(R.id.tvDateEnd);
		tvDateStart.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});
		tvDateEnd.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});
		spLevel = (Spinner) view.findViewById(R.id.spLevel);
		spQcName = (Spinner) view.findViewById(R.id.spQcName);
		spItem = (Spinner) view.findViewById(R.id.spItem);
		spBatch = (Spinner) view.findViewById(R.id.spBatch);

		// The first entry is blank so the level can be left unset, followed by levels 1 to 3.
		ArrayList<String> levels = new ArrayList<String>();
		levels.add("");
		levels.add("1");
		levels.add("2");
		levels.add("3");
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, levels);
		levelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLevel.setAdapter(levelAdapter);

		// Clears the code shared with ShowSetInfo.
		productCode = "";
		ArrayList<String> items = CS.dbManager
				.QueryQcDatasItem("projectName");
		// Each list gets a leading blank entry at index 0, which is the initial selection, so a
		// field left alone is passed on as "".
		items.add(0, "");
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spItem.setAdapter(itemAdapter);

		ArrayList<String> batchNums = CS.dbManager
				.QueryQcDatasItem("batchNumber");
		batchNums.add(0, "");
		ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, batchNums);
		batchAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spBatch.setAdapter(batchAdapter);

		ArrayList<String> qcNames = CS.dbManager
				.QueryQcDatasItem("qcName");
		qcNames.add(0, "");
		ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, qcNames);
		nameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spQcName.setAdapter(nameAdapter);

		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String from = tvDateStart.getText().toString();
				String to = tvDateEnd.getText().toString();
				// Dates are optional here; the order check runs only when both are set.
				if (!from.equals("") && !to.equals("")) {
					Date dateBegin = DateUtils.string2Date(to, "yyyy-MM-dd");
					Date dateEnd = DateUtils.string2Date(from, "yyyy-MM-dd");
					// The parsed end text is passed first and the start text second; a negative
					// difference blocks the query with a toast and leaves the dialog open.
					if (DateUtils.differBetweenDates(dateBegin, dateEnd) < 0) {
						ToastUtils.show(context, context.getString(R.string.qc_startLaterEnd));
						return;
					}
				}

				QcInfoItem item = new QcInfoItem();
				QcInfoItemCondition qcCond = new QcInfoItemCondition();
				item.SetLevel(spLevel.getSelectedItem().toString().trim());
				item.SetQcName(spQcName.getSelectedItem().toString().trim());
				item.SetProjectName(spItem.getSelectedItem().toString().trim());
				item.SetBatchNumber(spBatch.getSelectedItem().toString().trim());
				// The delete flag is left as "", unlike the "0" written when results are added.
				item.SetDelFlag("");
				qcCond.SetInner(item);
				qcCond.SetStartTime(tvDateStart.getText().toString());
				qcCond.SetEndTime(tvDateEnd.getText().toString());

				// The dialog closes before the message is sent, so the caller gets the condition
				// after the dialog is gone.
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
				Message msg = new Message();
				msg.what = MSG_DATA_QUERY;
				msg.obj = qcCond;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Asks which kind of delete to perform and only reports the choice to the Handler; the
	 * deletion itself is left to the caller.
	 */
	public void ShowDataDel(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_data_del, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 400;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		rgDelFlag = (RadioGroup) view.findViewById(R.id.rgDelReal);

		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the rgEliminate button sends MSG_DATA_ELIMINATE; any other choice,
				// including no choice, sends MSG_DATA_DEL.
				int radiaId = rgDelFlag.getCheckedRadioButtonId();
				if (radiaId == R.id.rgEliminate) {
					handler.sendEmptyMessage(MSG_DATA_ELIMINATE);
				} else {
					handler.sendEmptyMessage(MSG_DATA_DEL);
				}
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
	}

	/**
	 * Dialog for adding or editing QC target settings (mean, upper and lower offsets, unit) of a
	 * control batch; isAdd picks spinners for level and project when adding, read-only text fields
	 * when editing, and item supplies the starting values in both modes.
	 */
	public void ShowSetInfo(final Handler handler, boolean isAdd,
			final QcInfoItem item) {
		View view = View.inflate(context, R.layout.qc_set_info, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		etProduct = (EditText) view.findViewById(R.id.etInfo2);
		etBatchNumber = (EditText) view.findViewById(R.id.etInfo3);
		spLevel = (Spinner) view.findViewById(R.id.spLevel);
		etLevel = (EditText) view.findViewById(R.id.etInfo4);
		spItem = (Spinner) view.findViewById(R.id.spItem);
		etItem = (EditText) view.findViewById(R.id.etPara1);
		etMeanVal = (EditText) view.findViewById(R.id.etPara2);
		etOffsetMax = (EditText) view.findViewById(R.id.etPara3);
		etOffsetMin = (EditText) view.findViewById(R.id.etPara4);
		etUnit = (EditText) view.findViewById(R.id.etPara5);

		// Unlike the query dialog there is no blank entry, so a level must always be chosen.
		ArrayList<String> levels = new ArrayList<String>();
		levels.add("1");
		levels.add("2");
		levels.add("3");
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, levels);
		levelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLevel.setAdapter(levelAdapter);

		// Project choices come from queryItemPara("1"); the list ip is kept so the spinner
		// position can be mapped back to its ItemPara.
		final List<ItemPara> ip = CS.dbManager.queryItemPara("1");
		ArrayList<String> names = new ArrayList<String>();
		for (ItemPara para : ip) {
			names.add(para.getName());
		}
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spItem.setAdapter(itemAdapter);
		spItem.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position in ip equals position in names, since names was built from ip in order;
				// the chosen item's unit and code overwrite etUnit and the shared productCode.
				ItemPara selectedItem = ip.get(position);
				etUnit.setText(selectedItem.getorigUnit());
				productCode = selectedItem.getCode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		etProduct.setText(item.GetQcName());
		etBatchNumber.setText(item.GetBatchNumber());
		etMeanVal.setText(item.GetMeanVal());
		etOffsetMax.setText(item.GetOffsetMax());
		etOffsetMin.setText(item.GetOffsetMin());
		etUnit.setText(item.GetUnit());

		// Each identifying value has a spinner and a text field in the layout; exactly one of each
		// pair is visible, depending on isAdd.
		spLevel.setVisibility(isAdd == true ? View.VISIBLE : View.GONE);
		etLevel.setVisibility(isAdd == true ? View.GONE : View.VISIBLE);
		spItem.setVisibility(isAdd == true ? View.VISIBLE : View.GONE);
		etItem.setVisibility(isAdd == true ? View.GONE : View.VISIBLE);
		// Identifying fields are only editable when adding
		etProduct.setEnabled(isAdd);
		etBatchNumber.setEnabled(isAdd);
		etLevel.setEnabled(isAdd);
		etItem.setEnabled(isAdd);
		etUnit.setEnabled(isAdd);

		etProduct.setTextColor(isAdd == true ? Color.BLACK : Color.LTGRAY);
		etBatchNumber.setTextColor(isAdd == true ? Color.BLACK : Color.LTGRAY);
		etLevel.setTextColor(isAdd == true ? Color.BLACK : Color.LTGRAY);
		etItem.setTextColor(isAdd == true ? Color.BLACK : Color.LTGRAY);
		etUnit.setTextColor(isAdd == true ? Color.BLACK : Color.LTGRAY);

		/** Accepts up to 6 integer digits and up to 4 decimal places */
		InputFilter[] filters = { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart)
							+ source.subSequence(start, end)
							+ destTxt.substring(dend);
					if (!resultingTxt
							.matches("^\\d{1,6}(\\.\\d{0,4})?$")) {
						return "";
					}
				}
				return null;
			}
		} };
		// Only the numeric target fields get the six-digit, four-decimal filter; the unit field is
		// left free because it may hold several units joined by "|".
		etMeanVal.setFilters(filters);
		etOffsetMax.setFilters(filters);
		etOffsetMin.setFilters(filters);

		// Preselects the spinners from item only when its values exist in the lists; getPosition
		// returns -1 otherwise and the first entry stays selected.
		if (isAdd) {
			int pos = levelAdapter.getPosition(item.GetLevel());
			if (pos != -1) {
				spLevel.setSelection(pos);
			}
			pos = itemAdapter.getPosition(item.GetProjectName());
			if (pos != -1) {
				spItem.setSelection(pos);
			}
		} else {
			etLevel.setText(item.GetLevel());
			etItem.setText(item.GetProjectName());
		}

		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Check for empty fields
				String batchNumber = etBatchNumber.getText().toString().trim();
				String meanVal = etMeanVal.getText().toString().trim();
				String offsetMax = etOffsetMax.getText().toString().trim();
				String offsetMin = etOffsetMin.getText().toString().trim();

				// Checks run in this order and stop at the first empty field, so only one toast is
				// shown.
				if (TextUtils.isEmpty(batchNumber)) {
					ToastUtils.show(context, context.getString(R.string.qc_lotEmpty));
					return;
				} else if (TextUtils.isEmpty(meanVal)) {
					ToastUtils.show(context, context.getString(R.string.qc_meanEmpty));
					return;
				} else if (TextUtils.isEmpty(offsetMax)) {
					ToastUtils.show(context, context.getString(R.string.qc_upperEmpty));
					return;
				} else if (TextUtils.isEmpty(offsetMin)) {
					ToastUtils.show(context, context.getString(R.string.qc_lowerEmpty));
					return;
				}

				// The input filter lets values like "12." through while typing, so a trailing
				// point is rejected here before saving.
				if (meanVal.endsWith(".") || offsetMax.endsWith(".")
						|| offsetMin.endsWith(".")) {
					ToastUtils.show(context, context.getString(R.string.qc_endWithPoint));
					return;
				}

				// Adding reads the level and project from the spinners; editing reads them from the
				// read-only fields and replaces the edited row.
				String[] splitProjects = (isAdd ? spItem.getSelectedItem().toString() : etItem.getText().toString())
						.trim().split("/");
				String[] splitUnits = etUnit.getText().toString().trim()
						.split("\\|");
				// E.g. project "A/B" with unit "mg|g" yields two rows, A with mg and B with g;
				// "A/B" with a single unit fails this count check and nothing is saved.
				if (splitProjects.length != splitUnits.length) {
					ToastUtils.show(context, context.getString(R.string.qc_numberNotMatch));
					return;
				}
				// Editing removes the old row first and then adds the new rows, so an edit that
				// changes the project split replaces one row with several.
				if (!isAdd) {
					CS.dbManager.DeleteQcInfo(item);
				}
				// All rows share name, batch, level, mean and offsets; only project and unit
				// differ per index.
				for (int i = 0; i < splitProjects.length; i++) {
					QcInfoItem qcItem = new QcInfoItem();
					qcItem.SetQcName(etProduct.getText().toString().trim());
					qcItem.SetBatchNumber(etBatchNumber.getText().toString()
							.trim());
					qcItem.SetLevel((isAdd ? spLevel.getSelectedItem().toString() : etLevel.getText().toString()).trim());
					qcItem.SetProjectName(splitProjects[i].trim());
					qcItem.SetMeanVal(etMeanVal.getText().toString().trim());
					qcItem.SetOffsetMax(etOffsetMax.getText().toString().trim());
					qcItem.SetOffsetMin(etOffsetMin.getText().toString().trim());
					qcItem.SetUnit(splitUnits[i].trim());
					// When adding, the code comes from the item spinner through the static
					// productCode; when editing, the original row's code is kept.
					qcItem.SetProductCode(isAdd ? productCode : item.GetProductCode());

					// The loop stops at the first failed insert with a failure toast and leaves
					// the dialog open; rows added before it stay stored.
					boolean ret = CS.dbManager.AddQcInfo(qcItem);
					if (!ret) {
						ToastUtils.show(context, context.getString(R.string.SaveFail));
						return;
					}
				}
				// MSG_SET_ADD is sent for both adding and editing.
				handler.sendEmptyMessage(MSG_SET_ADD);
				ToastUtils.show(context, context.getString(R.string.SaveSuccess));
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		if (context instanceof BaseSubActivity) {
			((BaseSubActivity) context).removeHandlerMessages();
		}
	}

	/**
	 * Dialog for picking the Westgard rules of each project: selecting a project in the list ticks
	 * its stored rules, and Save writes the ticked rule keys back for the highlighted project.
	 */
	public void ShowSetRules(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_set_rule, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 620;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		cb12s = (CheckBox) view.findViewById(R.id.cb12s);
		cb13s = (CheckBox) view.findViewById(R.id.cb13s);
		cb22s = (CheckBox) view.findViewById(R.id.cb22s);
		cbr4s = (CheckBox) view.findViewById(R.id.cbr4s);
		cb41s = (CheckBox) view.findViewById(R.id.cb41s);
		cb10x = (CheckBox) view.findViewById(R.id.cb10x);
		// The keys are the tokens stored in the rule string; SelectProject and Save both translate
		// through this map, so a box must be registered here to be read or written.
		checkBoxMap.put("0", cb12s);
		checkBoxMap.put("1", cb13s);
		checkBoxMap.put("2", cb22s);
		checkBoxMap.put("3", cbr4s);
		checkBoxMap.put("4", cb41s);
		checkBoxMap.put("5", cb10x);

		// The rule rows are loaded once for the dialog; list positions, nameList and the Save
		// lookup all index into this same list.
		final List<QcInfoItem> rules = CS.dbManager.QueryQcRules();
		names = new ArrayList<String>();
		for (QcInfoItem it : rules) {
			String projectName = it.GetProjectName();
			names.add(projectName);
		}
		nameList = names;

		// With no rule rows the boxes cannot be clicked, as there is no project to attach a rule
		// to.
		cb12s.setClickable(rules.size() > 0 ? true : false);
		cb13s.setClickable(rules.size() > 0 ? true : false);
		cb22s.setClickable(rules.size() > 0 ? true : false);
		cbr4s.setClickable(rules.size() > 0 ? true : false);
		cb41s.setClickable(rules.size() > 0 ? true : false);
		cb10x.setClickable(rules.size() > 0 ? true : false);

		lvProjectName = (ListView) view.findViewById(R.id.lvProject);
		lvProjectName.setAdapter(ruleAdapter);
		lvProjectName.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SelectProject(arg2);
			}
		});
		// The first project is selected and its rules shown when the dialog opens; with an empty
		// list SelectProject only clears the boxes.
		ruleAdapter.setSeclection(0);
		SelectProject(0);

		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Guards against an empty rule list, since selectIndex is set to 0 even when there
				// are no rows.
				if (ruleAdapter.selectIndex < 0 || rules.size() <= 0) {
					ToastUtils.show(context, CS.selectData);
					return;
				}
				QcInfoItem selectedItem = rules.get(ruleAdapter.selectIndex);
				StringBuilder stringBuilder = new StringBuilder();
				boolean useRule = false;
				// Checked keys are gathered in the HashMap's iteration order, each followed by a
				// space.
				for (Entry<String, CheckBox> entry : checkBoxMap.entrySet()) {
					if (entry.getValue().isChecked()) {
						stringBuilder.append(entry.getKey()).append(" ");
						useRule = true;
					}
				}

				if (!useRule) {
					ToastUtils.show(context, context.getString(R.string.qc_useRule));
					return;
				}

				// E.g. cb13s and cb41s ticked gives "1 4 ", trimmed to "1 4" and turned into
				// "1|4", the format SelectProject splits on.
				String rule = stringBuilder.toString().trim()
						.replace(" ", "|");
				CS.dbManager.UpdateQcRule(selectedItem, rule);

				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
	}

	/**
	 * Dialog that requires a date range and a project (or "ALL") and returns them as a
	 * QcInfoItemCondition in a MSG_REPORT_QUERY message.
	 */
	public void ShowReportQuery(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_report_query, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 500;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		spItem = (Spinner) view.findViewById(R.id.spItem);
		tvDateStart = (TextView) view.findViewById(R.id.tvDateStart);
		tvDateEnd = (TextView) view.findViewById(R.id.tvDateEnd);
		tvDateStart.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});
		tvDateEnd.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});

		// Project names are collected once each, in the order first seen, and "ALL" is put at
		// index 0, so it is the initial selection.
		List<QcInfoItem> infos = CS.dbManager.QueryQcInfos();
		names = new ArrayList<String>();
		for (QcInfoItem it : infos) {
			String projectName = it.GetProjectName();
			if (!names.contains(projectName)) {
				names.add(projectName);
			}
		}
		names.add(0, "ALL");
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spItem.setAdapter(itemAdapter);

		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String from = tvDateStart.getText().toString();
				String to = tvDateEnd.getText().toString();
				// Both dates are required here, unlike the data query, and the same order check
				// follows.
				if (from.equals("")) {
					ToastUtils.show(context, context.getString(R.string.qc_startTimeEmpty));
					return;
				} else if (to.equals("")) {
					ToastUtils.show(context, context.getString(R.string.qc_endTimeEmpty));
					return;
				} else {
					Date dateBegin = DateUtils.string2Date(to, "yyyy-MM-dd");
					Date dateEnd = DateUtils.string2Date(from, "yyyy-MM-dd");
					if (DateUtils.differBetweenDates(dateBegin, dateEnd) < 0) {
						ToastUtils.show(context, context.getString(R.string.qc_startLaterEnd));
						return;
					}
				}

				QcInfoItem item = new QcInfoItem();
				QcInfoItemCondition qcCond = new QcInfoItemCondition();
				item.SetProjectName(spItem.getSelectedItem().toString().trim());
				qcCond.SetInner(item);
				qcCond.SetStartTime(tvDateStart.getText().toString());
				qcCond.SetEndTime(tvDateEnd.getText().toString());

				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
				Message msg = new Message();
				msg.what = MSG_REPORT_QUERY;
				msg.obj = qcCond;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Dialog that collects project, batch, date range, a single level and whether eliminated
	 * results are included, and returns them in a MSG_LJ_DRAW message for the caller's chart.
	 */
	public void ShowLjDraw(final Handler handler) {
		View view = View.inflate(context, R.layout.qc_lj_draw, null);
		final AlertDialog budiler = new AlertDialog.Builder(context).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width = 600;
		params.height = 600;
		params.y = 400;
		budiler.getWindow().setAttributes(params);

		spItem = (Spinner) view.findViewById(R.id.spItem);
		spBatch = (Spinner) view.findViewById(R.id.spBatch);
		tvDateStart = (TextView) view.findViewById(R.id.tvDateStart);
		tvDateEnd = (TextView) view.findViewById(R.id.tvDateEnd);
		cbLevel1 = (CheckBox) view.findViewById(R.id.cbLevel1);
		cbLevel2 = (CheckBox) view.findViewById(R.id.cbLevel2);
		cbLevel3 = (CheckBox) view.findViewById(R.id.cbLevel3);
		cbUseRemove = (CheckBox) view.findViewById(R.id.cbUseRemove);

		tvDateStart.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});
		tvDateEnd.setOnClickListener(new myOnClickListener() {
			@Override
			public void onClick(View arg0) {
				super.onClick(arg0);
				SelectDate(context, arg0);
			}
		});

		List<QcInfoItem> infos = CS.dbManager.QueryQcInfos();
		names = new ArrayList<String>();
		for (QcInfoItem it : infos) {
			String projectName = it.GetProjectName();
			if (!names.contains(projectName)) {
				names.add(projectName);
			}
		}
		ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		itemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spItem.setAdapter(itemAdapter);
		// Batches are reloaded for each project chosen; levels are picked with check boxes instead
		// of a spinner.
		spItem.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String itemName = spItem.getSelectedItem().toString().trim();
				batches = CS.dbManager.QueryQcInfoBatches(
						"projectName", itemName);
				ArrayAdapter<String> batchAdapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, batches);
				batchAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spBatch.setAdapter(batchAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Level check boxes behave as a single choice
		OnCheckedChangeListener listener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only checking acts; unchecking a box clears nothing, so level keeps the last
				// value set, and the Save check below is what catches a state with no box ticked.
				if (isChecked) {
					if (buttonView == cbLevel1) {
						cbLevel2.setChecked(false);
						cbLevel3.setChecked(false);
						level = "1";
					} else if (buttonView == cbLevel2) {
						cbLevel1.setChecked(false);
						cbLevel3.setChecked(false);
						level = "2";
					} else if (buttonView == cbLevel3) {
						cbLevel1.setChecked(false);
						cbLevel2.setChecked(false);
						level = "3";
					}
				}
			}
		};
		cbLevel1.setOnCheckedChangeListener(listener);
		cbLevel2.setOnCheckedChangeListener(listener);
		cbLevel3.setOnCheckedChangeListener(listener);

		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String from = tvDateStart.getText().toString();
				String to = tvDateEnd.getText().toString();
				if (from.equals("")) {
					ToastUtils.show(context, context.getString(R.string.qc_startTimeEmpty));
					return;
				} else if (to.equals("")) {
					ToastUtils.show(context, context.getString(R.string.qc_endTimeEmpty));
					return;
				} else {
					Date dateBegin = DateUtils.string2Date(to, "yyyy-MM-dd");
					Date dateEnd = DateUtils.string2Date(from, "yyyy-MM-dd");
					if (DateUtils.differBetweenDates(dateBegin, dateEnd) < 0) {
						ToastUtils.show(context, context.getString(R.string.qc_startLaterEnd));
						return;
					}
				}

				// At least one level box must be ticked; the level sent is the static level field
				// set by the listener.
				if (!cbLevel1.isChecked() && !cbLevel2.isChecked()
						&& !cbLevel3.isChecked()) {
					ToastUtils.show(context, context.getString(R.string.qc_levelsNull));
					return;
				}

				QcInfoItem item = new QcInfoItem();
				QcInfoItemCondition qcCond = new QcInfoItemCondition();
				item.SetLevel(level);
				// The QC name is left blank so it does not narrow the selection.
				item.SetQcName("");
				item.SetProjectName(spItem.getSelectedItem().toString().trim());
				item.SetBatchNumber(spBatch.getSelectedItem().toString().trim());
				// Ticking cbUseRemove sends "" as the delete flag; otherwise "0", the flag that
				// new results are saved with.
				item.SetDelFlag(cbUseRemove.isChecked() == true ? "" : "0");
				qcCond.SetInner(item);
				qcCond.SetStartTime(tvDateStart.getText().toString());
				qcCond.SetEndTime(tvDateEnd.getText().toString());

				// Unlike the other query dialogs, the message is sent before the dialog is
				// dismissed.
				Message msg = new Message();
				msg.what = MSG_LJ_DRAW;
				msg.obj = qcCond;
				handler.sendMessage(msg);

				budiler.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
	}

	/**
	 * Opens a date picker starting at today and writes the chosen day into view as "yyyy-MM-dd";
	 * view must be a TextView, and the context parameter hides the field of the same name.
	 */
	private void SelectDate(Context context, final View view) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		Dialog dialog = new DatePickerDialog(context,
				new OnDateSetListener() {
					/**
					 * The picker's month is zero-based, so 1 is added to store 1-12.
					 */
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// The month from the picker is zero-based, so month 0 becomes "01"; day 7
						// is padded to "07" by addZeroForNum to width 2.
						String date = String.valueOf(year)
								+ "-"
								+ CS.addZeroForNum(String.valueOf(month + 1), 2)
								+ "-"
								+ CS.addZeroForNum(String.valueOf(dayOfMonth), 2);
						((TextView) view).setText(date);
					}
				}, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
