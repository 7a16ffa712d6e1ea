/*
 * Runs an admin screen that lists the users from CS.dbManager in a ListView, lets rows be checked,
 * and offers buttons to add, view, edit and delete users, change the admin password and configure
 * timed logout. setViewIncident loads `list`, attaches MyAdapter and wires every listener, so it
 * must run after initView has found the views. MyAdapter records checked rows in Statemap, keyed
 * by position in `list`. editUser, check and delete read those positions to find their target
 * users. After each database change `list` is replaced by a fresh query and the adapter is
 * notified. Each action opens an AlertDialog built the same way: inflate a layout, show it
 * non-cancelable, then set a fixed window size.
 */
package com.zalnenex.permission;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.bean.User;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressDialog;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ManagerFragment extends Fragment{
	
	private CheckBox cb_selectAll;
	private Button btnChangePassword,btnAdd,btnCheck,btnDelete,btnEdit,btnSure;
	private ListView lvContent;
	private MyAdapter adapter;
	/**
	 * Replaced rather than refilled on every reload; the adapter reads this field on each call, so
	 * a new list shows after notifyDataSetChanged.
	 */
	private List<User> list = new ArrayList<User>();
	private TextView tvAdmin,tvUsers;
	private CheckBox cbTimeLogout;
	private EditText etTimeLogout;
	private SharedPreferencesUtils spu;
	/**
	 * True only while a row's uncheck is clearing the select-all box, so the select-all listener
	 * keeps the other rows' entries in Statemap.
	 */
	private boolean bKeepSelection = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_manager, container, false);
		initView(view);
		setViewIncident();
		
		return view;
	}
	
	private void initView(View view) {
		lvContent = (ListView) view.findViewById(R.id.lv_table_content);
		cb_selectAll = (CheckBox) view.findViewById(R.id.tv_item1s);
		tvAdmin = (TextView) view.findViewById(R.id.tvAdmin);
		tvUsers = (TextView) view.findViewById(R.id.tvUsers);
		btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
		btnAdd =(Button) view.findViewById(R.id.btnAdd);
		btnEdit = (Button) view.findViewById(R.id.btnEdit);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnCheck = (Button) view.findViewById(R.id.btnCheck);
		btnSure = (Button) view.findViewById(R.id.btnSure);
		etTimeLogout = (EditText) view.findViewById(R.id.etTimeLogout);
		cbTimeLogout = (CheckBox) view.findViewById(R.id.cbTimeLogout);
	}

	private void setViewIncident() {
		// spu is kept in a field because editUser and setUpTimeOut read and write preferences
		// later.
		spu = SharedPreferencesUtils.getInstance(getActivity());
		tvAdmin.append(":"+PermissionUtils.adminName);
		// Loaded before the adapter is created so the first layout pass already has the rows.
		list = CS.dbManager.queryAllUsers();
		tvUsers.append(":"+list.size());
		
		//初始化时间
		int iMin = spu.getIntData(CS.TimeLogoutMin, 5);
		etTimeLogout.setText(""+iMin);
		
		boolean bTimeLogout = spu.getBooleanData(CS.TimeLogout, false);
		cbTimeLogout.setChecked(bTimeLogout);
		
		adapter = new MyAdapter();
		lvContent.setAdapter(adapter);
		cb_selectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking select-all marks every index, e.g. 3 users give keys 0, 1 and 2;
				// notifyDataSetChanged then rebinds the rows, whose checkboxes take their state
				// from Statemap.
				if (isChecked) {
					adapter.Statemap.clear();
					for (int i = 0; i < list.size(); i++) {
						adapter.Statemap.put(i, true);
					}
				}else if(!bKeepSelection){
					adapter.Statemap.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		//Time选择监听
		cbTimeLogout.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The minutes field is editable only while timed logout is ticked.
				etTimeLogout.setEnabled(isChecked);
			}
		});
		
		btnAdd.setOnClickListener(listener);
		btnEdit.setOnClickListener(listener);
		btnChangePassword.setOnClickListener(listener);
		btnDelete.setOnClickListener(listener);
		btnCheck.setOnClickListener(listener);
		btnSure.setOnClickListener(listener);
		
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnCheck.setOnTouchListener(new MYonTouchListener());
		btnAdd.setOnTouchListener(new MYonTouchListener());
		btnEdit.setOnTouchListener(new MYonTouchListener());
		btnChangePassword.setOnTouchListener(new MYonTouchListener());
		btnDelete.setOnTouchListener(new MYonTouchListener());
	}
	
	/**
	 * One listener serves all six buttons and dispatches on view id; super.onClick runs first for
	 * every button.
	 */
	OnClickListener listener = new myOnClickListener(){

		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btnSure:
				setUpTimeOut();
				break;
			case R.id.btnAdd:
				addUser();
				break;
			case R.id.btnEdit:
				editUser(1);
				break;
			case R.id.btnDelete:
				delete();
				break;
			case R.id.btnChangePassword:
				editUser(0);	
				break;
			case R.id.btnCheck:
				check();
				break;
			default:
				break;
			}
		}
		
	};
	
	//修改Admin密码：类型 0 ;修改普通用户密码：类型 1
	private void editUser(final int type){
		// Editing a user needs exactly one checked row: an empty list or no selection shows
		// selectData, more than one shows select_one. The admin path (type 0) skips this check.
		if(type == 1){
			if(list.size() == 0||!adapter.Statemap.keySet().iterator().hasNext()){
				ToastUtils.show(getActivity(), CS.selectData);
				return;
			}
			else if(adapter.Statemap.keySet().size()>1){
				ToastUtils.show(getActivity(), getString(R.string.select_one));
				return;
			}
		}
		View view = View.inflate(getActivity(), R.layout.admin_edit_user, null);
		final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		// Width and height are set in pixels on the dialog's window after show().
		params.width=420;
		params.height=350;
		budiler.getWindow().setAttributes(params);
		
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final EditText etUserName = (EditText) view.findViewById(R.id.etUserName);
		final EditText etPasswordOld = (EditText) view.findViewById(R.id.etPasswordOld);
		final EditText etPasswordNew = (EditText) view.findViewById(R.id.etPasswordNew);
		
		// Name and old password are display-only; only the new password can be typed.
		etUserName.setEnabled(false);
		etPasswordOld.setEnabled(false);
		if(type == 0){
			etUserName.setText(PermissionUtils.adminName);
			// The admin password comes from preferences under the key
			// PermissionUtils.adminPassword, or PermissionUtils.defaultPassword when none is
			// stored.
			etPasswordOld.setText(spu.getStringData(PermissionUtils.adminPassword, PermissionUtils.defaultPassword));
		}else{
			Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
			if (iter.hasNext()) {
				// n is a position in `list`, so the user is looked up by index in the list as
				// currently loaded.
				int n = iter.next();
				User user = list.get(n);
				etUserName.setText(user.getName());
				etPasswordOld.setText(user.getPassword());
				if(PermissionUtils.DefaultName.equals(user.getName())){
					//如果是默认用户则禁掉修改密码的操作
					etPasswordNew.setEnabled(false);
				}
			}
		}
		
		/**
		 * 取消按钮的监听
		 */
		btnCancel.setOnClickListener(new myOnClickListener(){

			@Override
			public void onClick(View v) {
				super.onClick(v);
				budiler.dismiss();
			}
			
		});
		
		/**
		 * 确定按钮的监听
		 */
		btnSure.setOnClickListener(new myOnClickListener(){

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// All three fields must be non-empty, otherwise allInfo is shown and the dialog
				// stays open.
				if(!TextUtils.isEmpty(etPasswordOld.getText()) && !TextUtils.isEmpty(etPasswordNew.getText()) && !TextUtils.isEmpty(etUserName.getText())){
					if(type == 0){
						// For the admin, the trimmed new password is stored in preferences; for a
						// user, the database row with that name is updated and the list reloaded.
						spu.setStringData(PermissionUtils.adminPassword, etPasswordNew.getText().toString().trim());
					}else{
						String pwd = etPasswordNew.getText().toString();
						CS.dbManager.updateUser(etUserName.getText().toString(), pwd);
						// Statemap is left as is, so the same positions stay checked after the
						// reload.
						list.clear();
						list = CS.dbManager.queryAllUsers();
						adapter.notifyDataSetChanged();
					}
					ToastUtils.show(getActivity(), getString(R.string.editSuccess));
					budiler.dismiss();
				}else{
					ToastUtils.show(getActivity(), getString(R.string.allInfo));
				}
			}
			
		});
		
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
	}
	
	
	/**
	 * 查看选中的项
	 */
	private void check(){
		// Viewing uses the same exactly-one-selection rule as editing a user.
		if(list.size() == 0||!adapter.Statemap.keySet().iterator().hasNext()){
			ToastUtils.show(getActivity(), CS.selectData);
		}else{
			if(adapter.Statemap.keySet().size()>1){
				ToastUtils.show(getActivity(), getString(R.string.select_one));
			}else{
				// The checks above guarantee one key, so user is set before it is used.
				User user = null;
				Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
				if (iter.hasNext()) {
					int n = iter.next();
					user = list.get(n);
				}
				
				View view = View.inflate(getActivity(), R.layout.admin_check_user_show, null);
				final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
				budiler.setView(view);
				budiler.setCancelable(false);
				budiler.show();
				LayoutParams params = budiler.getWindow().getAttributes();
				params.width=420;
				params.height=330;
				budiler.getWindow().setAttributes(params);

				Button btnSure = (Button) view.findViewById(R.id.btnSure);
				Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
				EditText etUserName = (EditText) view.findViewById(R.id.etUserName);
				EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
				
				etUserName.setEnabled(false);
				etPassword.setEnabled(false);
				etUserName.setText(user.getName());
				etPassword.setText(user.getPassword());

				btnCancel.setOnClickListener(new myOnClickListener(){

					@Override
					public void onClick(View v) {
						super.onClick(v);
						budiler.dismiss();
					}
					
				});
				
				/**
				 * 确定按钮的监听
				 */
				btnSure.setOnClickListener(new myOnClickListener(){

					@Override
					public void onClick(View v) {
						super.onClick(v);
						budiler.dismiss();
					}
					
				});
				btnCancel.setOnTouchListener(new MYonTouchListener());
				btnSure.setOnTouchListener(new MYonTouchListener());
			}
		}
	}
	
	
	/**
	 * 添加用户
	 */
	private void addUser(){
		// Adding needs no selection, so the dialog opens right away.
		View view = View.inflate(getActivity(), R.layout.admin_add_user, null);
		final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
		budiler.setView(view);
		budiler.setCancelable(false);
		budiler.show();
		LayoutParams params = budiler.getWindow().getAttributes();
		params.width=420;
		params.height=350;
		budiler.getWindow().setAttributes(params);
		
		Button btnSure = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final EditText etUserName = (EditText) view.findViewById(R.id.etUserName);
		final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
		final EditText etPassword2 = (EditText) view.findViewById(R.id.etPassword2);
		
		/**
		 * 取消按钮的监听
		 */
		btnCancel.setOnClickListener(new myOnClickListener(){

			@Override
			public void onClick(View v) {
				super.onClick(v);
				budiler.dismiss();
			}
			
		});
		
		/**
		 * 确定按钮的监听
		 */
		btnSure.setOnClickListener(new myOnClickListener(){

			@Override
			public void onClick(View v) {
				super.onClick(v);
				// All three fields must be filled. The two passwords are compared after trimming,
				// so "abc " matches "abc".
				if(!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etPassword2.getText()) && !TextUtils.isEmpty(etUserName.getText())){
					if(!etPassword.getText().toString().trim().equals(etPassword2.getText().toString().trim())){
						ToastUtils.show(getActivity(), getString(R.string.wrongmatch));
					}else{
						// A non-null result from queryUser on the trimmed name means the name is
						// taken, and nothing is added.
						if(CS.dbManager.queryUser(etUserName.getText().toString().trim())!=null){
							ToastUtils.show(getActivity(), getString(R.string.user_has));
						}else{
							User user = new User();
							user.setName(etUserName.getText().toString().trim());
							user.setPassword(etPassword.getText().toString().trim());
							CS.dbManager.addUser(user);
							// The list and the count label are refreshed. The label is rebuilt
							// from user_number because append would add to the old count.
							list.clear();
							list = CS.dbManager.queryAllUsers();
							adapter.notifyDataSetChanged();
							tvUsers.setText(getString(R.string.user_number)+":"+list.size());
							budiler.dismiss();
						}
					}
				}else{
					ToastUtils.show(getActivity(), getString(R.string.allInfo));
				}
			}
			
		});
		
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
	}
	

	/**
	 * 删除
	 */
	private void delete(){
		// Deletion needs at least one checked row; unlike edit and view, several are allowed.
		if(list.size() == 0||!adapter.Statemap.keySet().iterator().hasNext()){
			ToastUtils.show(getActivity(), CS.selectData);
		}else{
			View view = View.inflate(getActivity(), R.layout.admin_dialog_show, null);
			final AlertDialog budiler = new AlertDialog.Builder(getActivity()).create();
			budiler.setView(view);
			budiler.setCancelable(false);
			budiler.show();
			LayoutParams params = budiler.getWindow().getAttributes();
			params.width=380;
			params.height=300;
			budiler.getWindow().setAttributes(params);

			TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
			Button btnSure = (Button) view.findViewById(R.id.btnSure);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
			
			// With one selection the prompt names that user; otherwise it refers to the operators
			// in general.
			if(adapter.Statemap.keySet().size() == 1){
				int temp = adapter.Statemap.keySet().iterator().next();
				tvMsg.setText(getString(R.string.sureTodeleteUser)+"'"+list.get(temp).getName()+"' "+"?");
			}else{
				tvMsg.setText(getString(R.string.sureTodeleteUser)+" "+getString(R.string.operators)+"?");
			}
			
			/**
			 * 取消按钮的监听
			 */
			btnCancel.setOnClickListener(new myOnClickListener(){

				@Override
				public void onClick(View v) {
					super.onClick(v);
					budiler.dismiss();
				}
				
			});
			
			/**
			 * 确定按钮的监听
			 */
			btnSure.setOnClickListener(new myOnClickListener(){

				@Override
				public void onClick(View v) {
					super.onClick(v);
					// Each selected position is resolved to a name in the old list before any
					// reload. The list is not touched until the loop ends, so the indexes stay
					// valid throughout.
					Iterator<Integer> iter = adapter.Statemap.keySet().iterator();
					// The progress dialog is shown around the deletes and closed afterwards
					// through its static field when that is non-null.
					CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);	
					while (iter.hasNext()) {
						int n = iter.next();
						CS.dbManager.deleteUser(list.get(n).getName());
					}
					// Positions refer to the old list, so the selection is dropped before the
					// reload.
					adapter.Statemap.clear();
					list.clear();
					list = CS.dbManager.queryAllUsers();
					tvUsers.setText(getString(R.string.user_number)+":"+list.size());
					adapter.notifyDataSetChanged();
					if(CustomProgressDialog.customProgressDialog != null){
						CustomProgressDialog.customProgressDialog.dismiss();
					}
					budiler.dismiss();
				}
				
			});

			btnCancel.setOnTouchListener(new MYonTouchListener());
			btnSure.setOnTouchListener(new MYonTouchListener());
		}
	}
	
	
	/**
	 * 设置超时注销
	 */
	private void setUpTimeOut(){
		// The minutes must be non-empty, a parseable int and at most 24*60 = 1440. For example,
		// "1440" passes, while "1441" and "abc" show wrongData.
		if(TextUtils.isEmpty(etTimeLogout.getText().toString())){
			ToastUtils.show(getActivity(), getString(R.string.allInfo));
		}else{
			int  comparation;
			try {
				comparation = Integer.parseInt(etTimeLogout.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(getActivity(), getString(R.string.wrongData));
				return;
			}
			if(comparation>24*60){
				ToastUtils.show(getActivity(), getString(R.string.wrongData));
				return;
			}
			
			// Nothing is saved until the confirmation's OK. The text is parsed again there, so it
			// reflects the field at the moment OK is pressed.
			MyDialog.show(getActivity(), getString(R.string.suretosave),new MyDialogInterface(){

				@Override
				public void okListener() {
					// The checkbox state and the minutes are saved separately, so the minutes are
					// stored even when timed logout is off.
					spu.setBooleanData(CS.TimeLogout, cbTimeLogout.isChecked());
					spu.setIntData(CS.TimeLogoutMin, Integer.parseInt(etTimeLogout.getText().toString()));
					ToastUtils.show(getActivity(), getString(R.string.SaveSuccess));
				}

				@Override
				public void cancelListener() {
				}
			});
		}
	}
	
	/**
	 * 用户列表的适配器
	 */
	class MyAdapter extends BaseAdapter {
		
		private ViewHolder holder;
		/**
		 * The row at this position gets the highlight colour; -1 matches no row.
		 */
		private int clickTemp = -1;
		/**
		 * Keys are positions in `list` of checked rows. getView only tests whether a key is
		 * present, so the value is always true.
		 */
		HashMap<Integer, Boolean> Statemap = new HashMap<Integer, Boolean>();
		
		public void setSeclection(int position) {
			clickTemp = position;
		}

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled row views reuse the ViewHolder kept in their tag instead of searching for
			// the child views again.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.admin_manager, null);
				holder = new ViewHolder();
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.tv_item1s);
				holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item1);
				holder.tvPassword = (TextView) convertView.findViewById(R.id.tv_item2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first column shows the user id; the view named tvPassword shows the user name.
			holder.tvUser.setText(""+list.get(position).getId());
			holder.tvPassword.setText(list.get(position).getName());
			
			if(clickTemp == position){
				convertView.setBackgroundColor(0xffffe4b5);
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// A new listener is attached before setChecked so a recycled checkbox doesn't report
			// to the position it showed earlier. setChecked may fire it, but it only writes this
			// row's existing state back.
			holder.cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						Statemap.put(position, true);
					} else {
						Statemap.remove(position);
						// Unchecking a row while select-all is on clears select-all with
						// bKeepSelection raised. For example, with 3 rows selected, unchecking row
						// 1 leaves keys 0 and 2 and select-all off.
						if(cb_selectAll.isChecked()){
							bKeepSelection = true;
							cb_selectAll.setChecked(false);
							bKeepSelection = false;
						}
					}
				}
			});

			// A row's checkbox state comes only from Statemap.
			holder.cbSelect.setChecked((Statemap.get(position) == null) ? false
					: true);
			return convertView;
		}
		
		class ViewHolder {
			CheckBox cbSelect;
			TextView tvUser, tvPassword;
		}

	}
}
