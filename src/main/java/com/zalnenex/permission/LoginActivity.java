/*
 * Chooses the start path after CS.init, using the stored software-version flag. One value goes
 * straight to MainActivity and the other shows a login form with saved user names for completion.
 * A user login checks the database password and records the name in PermissionUtils.UserName. An
 * admin login checks the password kept in shared preferences.
 */
package com.zalnenex.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.zalnenex.bean.User;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.finecareplus.MoreActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：初始化后，通用版直接进入主界面；权限版由用户或管理员登录
 */
public class LoginActivity extends BaseActivity {
	private AutoCompleteTextView acUserName;
	private EditText acPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run first, because CS.dbManager is used further down to load the user names.
		CS.init(this);
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(this);
		PermissionUtils.isEurope = spu.getBooleanData(MoreActivity.SOFE_VERSION, PermissionUtils.isEuropeDefault);
		if (!PermissionUtils.isEurope) {
			startActivity(new Intent(this, MainActivity.class));
			// Finishing keeps the login screen out of the back stack.
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		acUserName = (AutoCompleteTextView) findViewById(R.id.acUserName);
		acPassword = (EditText) findViewById(R.id.acPassword);
		List<String> names = new ArrayList<String>();
		for (User user : CS.dbManager.queryAllUsers()) {
			names.add(user.getName());
		}
		acUserName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, names));
		findViewById(R.id.btnUser).setOnClickListener(listener);
		findViewById(R.id.btnAdmin).setOnClickListener(listener);
	}

	private final View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			String password = acPassword.getText().toString().trim();
			if (v.getId() == R.id.btnUser) {
				User user = CS.dbManager.queryUser(acUserName.getText().toString().trim());
				// An unknown name and a wrong password give the same message.
				if (user == null || !user.getPassword().equals(password)) {
					ToastUtils.show(LoginActivity.this, getString(R.string.wrongpassword));
					return;
				}
				PermissionUtils.UserName = user.getName();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			} else {
				// Falls back to PermissionUtils.defaultPassword until an admin password has been
				// stored.
				String adminPassword = SharedPreferencesUtils.getInstance(LoginActivity.this)
						.getStringData(PermissionUtils.adminPassword, PermissionUtils.defaultPassword);
				if (!adminPassword.equals(password)) {
					ToastUtils.show(LoginActivity.this, getString(R.string.admin_error));
					return;
				}
				// The field is cleared and this activity is kept, so returning from AdminActivity
				// shows an empty password box.
				acPassword.setText("");
				startActivity(new Intent(LoginActivity.this, AdminActivity.class));
			}
		}
	};
}
