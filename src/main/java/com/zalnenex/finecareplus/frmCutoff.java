/*
 * Screen for viewing and editing cutoff ranges of semi-quantitative items. A list with a fixed
 * header row shows every record returned by CS.dbManager. Tapping a row copies its four values
 * into the edit fields. The register button checks those fields, writes them through
 * updateSemiQuantitativeItemParas and reloads the list.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.bean.SemiQuantitativeItemParas;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ListViewAdapter;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class frmCutoff extends BaseSubActivity implements OnScrollListener {
	private Button btnRegister,btnExit;
	private ListView main_listview;private EditText edtBatchNo,edtItemName,edtCutoffMin,edtCutoffMax;
	private TextView batchNo,itemName, cutoffMin, cutoffMax;
	/**
	 * Rows currently shown, one map per record with keys item1 to item4 for batch number, item
	 * name, minimum and maximum; each Query call replaces the whole list.
	 */
	private List<Map<String, String>> data;
	ListViewAdapter adapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frmcutoff);
		setTitle(CS.appType + "[ v" + CS.appVersion + " ]");

		// Init binds the buttons that ButtonListener attaches to, so these two calls must stay in
		// this order.
		Init();
		ButtonListener();
	}

	/****
	 * 当滚动时调用
	 * 
	 * @param
	 * 
	 *             firstVisibleItem为当前第一个可见的Item的位置，visibleItemCount为当前屏幕可见Item数量，totalItemCount为Item总数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/*****
	 * 滚动状态改变时回调
	 * 
	 ***/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	/* 绑定控件 */
	private void InitComponent() {
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnExit = (Button) findViewById(R.id.btnExit);
		main_listview = (ListView) findViewById(R.id.main_listview);
		edtBatchNo = (EditText) findViewById(R.id.edtBatchNo);
		edtItemName = (EditText) findViewById(R.id.edtItemName);
		edtCutoffMin = (EditText) findViewById(R.id.edtCutoffMin);
		edtCutoffMax = (EditText) findViewById(R.id.edtCutoffMax);
	}

	/* 保存数据 */
	private void DoData() {
		String batchNo = edtBatchNo.getText().toString();
		// A missing batch number is reported first. The range check applies only when both bounds
		// are filled in, so either bound may be left empty and still be saved. Example: min 5 and
		// max 3 gives 5 > 3 and shows wrongData, while min 3 and max 5 goes on to the update.
		if(TextUtils.isEmpty(edtBatchNo.getText().toString())){
			MyDialog.show(this, CS.putData, null);
		}else if(!TextUtils.isEmpty(edtCutoffMin.getText().toString()) && !TextUtils.isEmpty(edtCutoffMax.getText().toString().trim()) && minAboveMax(edtCutoffMin.getText().toString(), edtCutoffMax.getText().toString())){
			MyDialog.show(this, CS.wrongData, null);
		}else{
			// The batch number is passed untrimmed while the other three fields are trimmed; on
			// success the list is reloaded so the saved values appear.
			if (CS.dbManager.updateSemiQuantitativeItemParas(batchNo,edtItemName.getText().toString().trim(),
					edtCutoffMin.getText().toString().trim(), edtCutoffMax.getText().toString().trim())) {
				Query();
				 ToastUtils.show(this, CS.SaveSuccess);
			}else
				ToastUtils.show(this, CS.SaveFail);
		}
	}

	/**
	 * Returns true when min is greater than max, and also when either text is not a number, so
	 * input such as "abc" is refused by DoData as wrong data. Equal bounds return false and are
	 * accepted.
	 */
	private boolean minAboveMax(String min, String max) {
		try {
			return Double.parseDouble(min) > Double.parseDouble(max);
		} catch (NumberFormatException e) {
			return true;
		}
	}

	private void ButtonListener() {
		btnExit.setOnTouchListener(new MYonTouchListener());
		btnExit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmCutoff.this.finish();			}
		});

		btnRegister.setOnTouchListener(new MYonTouchListener());
		btnRegister.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoData();
			}
		});
	}

	private void Init() {
		InitComponent();
		TextView[] headerView={batchNo,itemName, cutoffMin,cutoffMax};
		String[] headerText = { "batchNo","itemName","cutoffMin",
	                        "cutoffMax" };
		LinearLayout lin = new LinearLayout(this);
		for (int j=0;j<4;j++){
			headerView[j] = new TextView(this);
			headerView[j].setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER_HORIZONTAL);
			headerView[j].setTextColor(Color.BLACK);
			headerView[j].setBackgroundResource(R.drawable.button3);
			headerView[j].setTextSize(16);
			headerView[j].setText(headerText[j]);		
			lin.addView(headerView[j], 127, 40);
		}
		// The header is added before Query attaches the adapter, an order older Android versions
		// require; it takes list position 0.
		main_listview.addHeaderView(lin);
		
		Query();
		main_listview.setOnScrollListener(this);
		main_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row and carries no data, so only the rows below it fill
				// the edit fields.
				if(position>0){
				// 设置选中状态,并获取选中位置
				int lposition = adapter.setSelectedPosition(position);
				Map<String, String> item = data.get(lposition);
				edtBatchNo.setText(item.get("item1").toString());
				edtItemName.setText(item.get("item2").toString());
				edtCutoffMin.setText(item.get("item3").toString());
				edtCutoffMax.setText(item.get("item4").toString());
				}
			}
		});
	}


	/**
	 * Reloads every record into a fresh data list and a new adapter sized to the screen width,
	 * replacing the previous ones; the click handler reads both. Always returns true.
	 */
	@SuppressLint("ParserError")
	public boolean Query() {
		data = new ArrayList<Map<String, String>>();
		List<SemiQuantitativeItemParas> sqip = CS.dbManager.querySemiQuantitativeItemPara();for(SemiQuantitativeItemParas sqit:sqip){
			Map<String, String> item = new HashMap<String, String>();
			item.put("item1", sqit.getBatchNo());
			item.put("item2", sqit.getItemName());
			item.put("item3", sqit.getCutoffMin());
			item.put("item4", sqit.getCutoffMax());
			data.add(item);
		}
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int screenWidth = dm.widthPixels;
		adapter = new ListViewAdapter(this, data,
				R.layout.table_item,
				new String[] { "item1", "item2", "item3", "item4" }, // 控件绑定
				new int[] { R.id.table_item_item1, R.id.table_item_item2,
						R.id.table_item_item3, R.id.table_item_item4 });
		adapter.setScreenWidth(screenWidth);
		main_listview.setAdapter(adapter);
		
		return true;
	}

	@Override
	protected void dealHandleMessage(Handler handler, Message msg) {
		// Dispatches on msg.what: one code forwards the message text and the database manager to
		// hm, one passes arg1 to setPowerRecharge, one passes the text to setTempAndPower, and
		// other codes are ignored.
		switch (msg.what) {
		case 261:
			hm.handlerMessage(msg.obj.toString(), CS.dbManager);
			break;
		case 278:
			setPowerRecharge(msg.arg1);
			break;
		case 241:
			setTempAndPower(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
