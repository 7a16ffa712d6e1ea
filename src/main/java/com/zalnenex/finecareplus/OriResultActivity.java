/*
 * Lists stored test results for a date range ten at a time and can plot one result's raw curve in
 * a dialog. onCreate finds the views, then loads page one of the current day's results into mList
 * and wires the buttons. The confirm button builds a new range from the two date buttons' text and
 * resets paging. Prev and next reuse the last accepted range held in startTemp and endTemp and
 * step the shared PageUtils. The adapter renders mList back to front, and each row's curve button
 * loads raw data by serial number and hands the parsed ints to MyChartBuilder.
 */
package com.zalnenex.finecareplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.bean.OriResult;
import com.zalnenex.bean.RawData;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyChartBuilder;
import com.zalnenex.utils.MyCustomDialog;
import com.zalnenex.utils.PageUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OriResultActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * Single backing list for the adapter; it is cleared and refilled in place on every query and
	 * page turn so the adapter's view of it stays current.
	 */
	private List<OriResult> mList = new ArrayList<OriResult>();
	private MyAdapter adapter = null;
	private Button btnStart, btnEnd, btnSure, btnPrev, btnNext;
	private TextView tvPage;
	private PageUtils page;// 分页工具类
	private MyChartBuilder chartBuilder = null;
	/**
	 * Bounds of the last range that was actually queried, with times appended; paging uses these,
	 * not the button text, so editing a date without confirming does not change what prev and next
	 * fetch.
	 */
	private String startTemp, endTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oriresult);
		setTitle(CS.appType + "[ v" + CS.appVersion
				+ " ]");
		initView();
		setViewInCident();
	}

	/**
	 * The page object must exist before the buttons can be clicked and before the first query,
	 * because every handler reads and updates it.
	 */
	private void setViewInCident() {
		page = new PageUtils();
		page.setPageNow(1);
		page.setPageSize(10);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		btnStart.setOnTouchListener(new MYonTouchListener());
		btnEnd.setOnTouchListener(new MYonTouchListener());
		btnSure.setOnTouchListener(new MYonTouchListener());
		btnPrev.setOnTouchListener(new MYonTouchListener());
		btnNext.setOnTouchListener(new MYonTouchListener());

		btnStart.setOnClickListener(listener);
		btnEnd.setOnClickListener(listener);
		btnSure.setOnClickListener(listener);
		btnPrev.setOnClickListener(listener);
		btnNext.setOnClickListener(listener);
		// Both date buttons start on the same day, so pressing confirm right away queries that
		// one-day range.
		String now = DateUtils.getSysemDate("yyyy-MM-dd");
		btnEnd.setText(now);
		btnStart.setText(now);

		String startTime, endTime;
		startTime = DateUtils.getNowDate("yyyy-MM-dd") + " 00:00:00";
		endTime = DateUtils.getNowDate("yyyy-MM-dd") + " 23:59:59";
		mList.clear();
		page.setPageNow(1);
		// The total row count is set before page one is loaded so that getPageTotal and the
		// has-prev and has-next checks reflect the new range.
		page.setTotalSize(CS.dbManager.getOriResultCount(startTime,
				endTime));
		// Offset is (pageNow - 1) * pageSize, so page 1 with size 10 reads rows from offset 0, at
		// most 10 of them.
		mList.addAll(CS.dbManager.queryOriResultByLimit(startTime,
				endTime, page.getPageSize(), (page.getPageNow() - 1)
						* page.getPageSize()));
		tvPage.setText(page.getPageNow() + "/" + page.getPageTotal());
		startTemp = startTime;
		endTemp = endTime;
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.mListView);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnEnd = (Button) findViewById(R.id.btnEnd);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);
		tvPage = (TextView) findViewById(R.id.tvPage);
	}

	/**
	 * One listener serves all five buttons and dispatches on the view id; the super call runs
	 * first for every click.
	 */
	View.OnClickListener listener = new myOnClickListener() {
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btnStart:
				selectDate(v);
				break;
			case R.id.btnEnd:
				selectDate(v);
				break;
			case R.id.btnSure:
				query();
				break;
			case R.id.btnPrev:
				if (page.isHasPrev()) {
					mList.clear();
					// The offset is computed for the target page before pageNow is lowered: from
					// page 3 with size 10 it is (3 - 2) * 10 = 10, i.e. the second page, and
					// pageNow then becomes 2.
					mList.addAll(CS.dbManager.queryOriResultByLimit(
							startTemp, endTemp, page.getPageSize(),
							(page.getPageNow() - 1 - 1) * page.getPageSize()));
					page.setPageNow(page.getPageNow() - 1);
					tvPage.setText(page.getPageNow() + "/" + page.getPageTotal());
					adapter.notifyDataSetChanged();
				}
				break;
			case R.id.btnNext:
				if (page.isHasNext()) {
					mList.clear();
					// Offset pageNow * pageSize targets the following page: from page 1 with size
					// 10 it reads from offset 10, and pageNow then becomes 2.
					mList.addAll(CS.dbManager.queryOriResultByLimit(
							startTemp, endTemp, page.getPageSize(),
							(page.getPageNow() - 1 + 1) * page.getPageSize()));
					page.setPageNow(page.getPageNow() + 1);
					tvPage.setText(page.getPageNow() + "/" + page.getPageTotal());
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both dates are required. The start is widened to 00:00:00 and the end to 23:59:59 so that
	 * each chosen day is covered in full.
	 */
	private void query() {
		if (!TextUtils.isEmpty(btnStart.getText().toString())
				&& !TextUtils.isEmpty(btnEnd.getText().toString())) {
			String startTime, endTime;
			startTime = btnStart.getText().toString() + " 00:00:00";
			endTime = btnEnd.getText().toString() + " 23:59:59";
			int days = DateUtils.differBetweenDates(DateUtils.string2Date(
					endTime, "yyyy-MM-dd"), DateUtils.string2Date(startTime,
					"yyyy-MM-dd"));
			// A negative day difference means the end precedes the start; only a toast is shown
			// and the list, paging and stored bounds stay as they were.
			if (days < 0) {
				ToastUtils.show(this, getString(R.string.wrongDate));
			} else {
				mList.clear();
				page.setPageNow(1);
				page.setTotalSize(CS.dbManager.getOriResultCount(
						startTime, endTime));
				mList.addAll(CS.dbManager.queryOriResultByLimit(
						startTime, endTime, page.getPageSize(),
						(page.getPageNow() - 1) * page.getPageSize()));
				tvPage.setText(page.getPageNow() + "/" + page.getPageTotal());
				// The bounds are saved only after a query succeeds, so later paging stays within
				// the range that produced the current count.
				startTemp = startTime;
				endTemp = endTime;
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.show(this, getString(R.string.allInfo));
		}
	}

	/**
	 * The picker always opens on the current date, not the button's text. The chosen date is
	 * written back into whichever button was tapped.
	 */
	private void selectDate(final View view) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence month + 1; both parts are padded
						// to two digits, so month index 2 with day 5 gives "-03-05", matching the
						// yyyy-MM-dd text the query parses.
						String date = String.valueOf(year)
								+ "-"
								+ CS
										.addZeroForNum(String
												.valueOf(month + 1), 2)
								+ "-"
								+ CS
										.addZeroForNum(String
												.valueOf(dayOfMonth), 2);
						((TextView) view).setText(date);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	class MyAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A view is inflated and its holder built only when no recycled view is offered; otherwise
		 * the holder is taken from the view's tag.
		 */
		@Override
		public View getView(final int index, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = View
						.inflate(OriResultActivity.this,
								R.layout.item_oriresult, null);
				holder = new ViewHolder();
				holder.tvSerialNumber = (TextView) convertView
						.findViewById(R.id.tvSerialNumber);
				holder.tvItem = (TextView) convertView
						.findViewById(R.id.tvItem);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.tvNumber);
				holder.tvBarCode = (TextView) convertView
						.findViewById(R.id.tvBarCode);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				holder.tvTemp = (TextView) convertView
						.findViewById(R.id.tvTemp);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tvType);
				holder.tvTestMode = (TextView) convertView
						.findViewById(R.id.tvTestMode);
				holder.tvStarttemp = (TextView) convertView
						.findViewById(R.id.tvStarttemp);
				holder.tvEndtemp = (TextView) convertView
						.findViewById(R.id.tvEndtemp);
				holder.tvT1 = (TextView) convertView.findViewById(R.id.tvT1);
				holder.tvT2 = (TextView) convertView.findViewById(R.id.tvT2);
				holder.tvT3 = (TextView) convertView.findViewById(R.id.tvT3);
				holder.tvC = (TextView) convertView.findViewById(R.id.tvC);
				holder.tvTC1 = (TextView) convertView.findViewById(R.id.tvTC1);
				holder.tvTC2 = (TextView) convertView.findViewById(R.id.tvTC2);
				holder.tvTC3 = (TextView) convertView.findViewById(R.id.tvTC3);
				holder.tvValue1 = (TextView) convertView
						.findViewById(R.id.tvValue1);
				holder.tvValue2 = (TextView) convertView
						.findViewById(R.id.tvValue2);
				holder.tvValue3 = (TextView) convertView
						.findViewById(R.id.tvValue3);
				holder.btnCure = (Button) convertView
						.findViewById(R.id.btnCure);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Show the list in reverse order
			final int dataIndex = mList.size() - 1 - index;
			// With 10 rows loaded, position 0 shows mList index 9, so the last row of the page
			// appears at the top.
			holder.tvSerialNumber.setText(mList.get(dataIndex)
					.getSerialNumber());
			holder.tvItem.setText(mList.get(dataIndex).getItem());
			holder.tvNumber.setText(mList.get(dataIndex).getNumber());
			holder.tvBarCode.setText(mList.get(dataIndex).getBarCode());
			holder.tvTime.setText(mList.get(dataIndex).getTime());
			holder.tvStarttemp.setText("" + mList.get(dataIndex).getStartTemp());
			// Test mode 0 is shown as a quick test with no end temperature; any other value is
			// labelled standard and shows the stored end temperature.
			if (mList.get(dataIndex).getTestMode() == 0) {
				holder.tvEndtemp.setText("-");
			} else {
				holder.tvEndtemp.setText("" + mList.get(dataIndex).getEndTemp());
			}

			holder.tvTestMode.setText(mList.get(dataIndex).getTestMode() == 0 ? getString(R.string.quicktest)
					: getString(R.string.standardtest));
			holder.tvT1.setText(mList.get(dataIndex).getT1());
			holder.tvT2.setText(mList.get(dataIndex).getT2());
			holder.tvT3.setText(mList.get(dataIndex).getT3());
			holder.tvC.setText(mList.get(dataIndex).getC());
			holder.tvTC1.setText(mList.get(dataIndex).getTC1());
			holder.tvTC2.setText(mList.get(dataIndex).getTC2());
			holder.tvTC3.setText(mList.get(dataIndex).getTC3());
			holder.tvValue1.setText(mList.get(dataIndex).getValue1());
			holder.tvValue2.setText(mList.get(dataIndex).getValue2());
			holder.tvValue3.setText(mList.get(dataIndex).getValue3());

			// Type 0 is shown as F2 with no calibration temperature; any other value is labelled
			// Plus and shows getCalTemp.
			if (0 == mList.get(dataIndex).getID_Type()) {
				holder.tvType.setText("F2");
				holder.tvTemp.setText("-");
			} else {
				holder.tvType.setText("Plus");
				holder.tvTemp.setText(""
						+ mList.get(dataIndex).getCalTemp());
			}

			// A new listener is set on every bind, so a recycled row's button always acts on the
			// dataIndex of the row currently shown.
			holder.btnCure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RawData rawData = CS.dbManager
							.queryRawData(mList.get(dataIndex)
									.getSerialNumber());
					// Raw data is stored as comma-separated integers; each piece is trimmed before
					// parsing, and a piece that is not a number makes parseInt throw
					// NumberFormatException.
					String[] sData = rawData.getData().split(",");
					int[] rd = new int[sData.length];
					for (int i = 0; i < sData.length; i++) {
						rd[i] = Integer.parseInt(sData[i].trim());
					}
					chartBuilder = new MyChartBuilder(
							OriResultActivity.this, rd);
					// The data set and the renderer are initialised before getView is called to
					// obtain the chart view.
					chartBuilder.initData(chartBuilder.getDataSetInstance());
					chartBuilder.initRender(chartBuilder.getRenderInstance());
					showCure(chartBuilder.getView());
				}
			});
			return convertView;
		}

		class ViewHolder {
			/**
			 * Holds a row's looked-up child views so findViewById runs only once per inflated row.
			 */
			TextView tvSerialNumber, tvItem, tvNumber, tvBarCode, tvTime,
					tvTemp, tvType, tvTestMode, tvStarttemp, tvEndtemp, tvT1,
					tvT2, tvT3, tvC, tvTC1, tvTC2, tvTC3, tvValue1, tvValue2,
					tvValue3;
			Button btnCure;
		}
	}

	/**
	 * Shows the chart in a fixed 720 by 550 dialog. removeHandlerMessages is called after show,
	 * and performACTION_DOWN is called once the dialog is dismissed.
	 */
	private void showCure(View view) {
		MyCustomDialog dialog = new MyCustomDialog(this, view,
				R.style.myCustomeDialog);
		dialog.setHeight(550);
		dialog.setWidth(720);
		dialog.show();
		removeHandlerMessages();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				performACTION_DOWN();
			}
		});
	}
}
