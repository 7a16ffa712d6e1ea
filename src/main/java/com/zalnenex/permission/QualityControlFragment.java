/*
 * Lets the admin manage QC items. refresh reloads every QCItem into a single-choice list whose
 * rows line up by index with items, and it runs on each resume so range edits made in frmRange
 * appear. Selecting a row sets the checkbox to that item's unlocked state, and clicking the
 * checkbox writes the new status back. The add dialog checks the name and range before saving.
 */
package com.zalnenex.permission;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnenex.bean.QCItem;
import com.zalnenex.finecareplus.frmRange;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员的质控页：质控项目（项目、范围、是否锁定）的列表，新增项目，在frmRange中修改范围，解除锁定
 */
public class QualityControlFragment extends Fragment {
	private ListView lvItems;
	private CheckBox cbUnlock;
	/**
	 * Reassigned on each refresh. List position n always refers to items.get(n), so the two must
	 * be rebuilt together.
	 */
	private List<QCItem> items = new ArrayList<QCItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admin_qc, container, false);
		lvItems = (ListView) view.findViewById(R.id.lvItems);
		cbUnlock = (CheckBox) view.findViewById(R.id.cbUnlock);
		lvItems.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The checkbox means unlocked: it is checked for any status other than 1.
				cbUnlock.setChecked(items.get(position).getStatus() != 1);
			}
		});
		view.findViewById(R.id.btnAdd).setOnClickListener(listener);
		view.findViewById(R.id.btnEdit).setOnClickListener(listener);
		cbUnlock.setOnClickListener(listener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		items = CS.dbManager.queryAllQCItem();
		List<String> rows = new ArrayList<String>();
		for (QCItem item : items) {
			rows.add(item.getItem() + "    " + item.getMin() + " - " + item.getMax() + "    "
					+ getString(item.getStatus() == 1 ? R.string.locked : R.string.unlock));
		}
		// A new adapter drops the checked row, so callers that need the selection must set it
		// again.
		lvItems.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
	}

	private final View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.btnAdd:
					showAdd();
					break;
				case R.id.btnEdit:
					startActivity(new Intent(getActivity(), frmRange.class));
					break;
				case R.id.cbUnlock:
					int position = lvItems.getCheckedItemPosition();
					// With no row selected, the toggle the click just made is undone.
					if (position < 0) {
						ToastUtils.show(getActivity(), CS.selectData);
						cbUnlock.setChecked(false);
						return;
					}
					// Checked writes status 0 (unlocked) and unchecked writes 1 (locked).
					CS.dbManager.updateQCItemStatus(items.get(position).getItem(), cbUnlock.isChecked() ? 0 : 1);
					refresh();
					// Restores the selection lost by refresh, so later checkbox clicks still apply
					// to the same item.
					lvItems.setItemChecked(position, true);
					break;
			}
		}
	};

	private void showAdd() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.admin_add_qcitem, null);
		final EditText etItem = (EditText) view.findViewById(R.id.etItem);
		final EditText etMin = (EditText) view.findViewById(R.id.etRangeMin);
		final EditText etMax = (EditText) view.findViewById(R.id.etRangeMax);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.item).setView(view)
				.setPositiveButton(CS.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// All three fields must be filled in.
						if (TextUtils.isEmpty(etItem.getText()) || TextUtils.isEmpty(etMin.getText())
								|| TextUtils.isEmpty(etMax.getText())) {
							ToastUtils.show(getActivity(), CS.lessMessage);
						} else if (Double.parseDouble(etMin.getText().toString()) > Double.parseDouble(etMax.getText().toString())) {
							ToastUtils.show(getActivity(), CS.wrongData);
						} else {
							// Values are saved as trimmed text, the same form setQCJudgeShow later
							// parses as numbers.
							CS.dbManager.updateQCItem(etItem.getText().toString().trim(), etMin.getText().toString().trim(),
									etMax.getText().toString().trim());
							ToastUtils.show(getActivity(), CS.addSuccess);
							refresh();
						}
					}
				}).setNegativeButton(CS.cancel, null).show();
	}
}
