/*
 * Drives a quality-control screen made of a device self-check and a manager for stored QC records.
 * StartQC sends a start command through main.hm and arms a 15-second timeout. The activity then
 * passes readings to HandlerMessageMSG_DARK_CURRENT and completion or cancel to the public
 * HandlerMessageMSG_QC_* methods, and QCSuccess shows the three static flags as results. The
 * manager keeps three lists (data, set, report) loaded from CS.dbManager, each shown by an adapter
 * whose statemap holds the checked row positions. Buttons open QcDialog, which reports back
 * through setHandler message codes; slow database, export, network and print work runs on plain
 * threads and returns to the UI thread.
 */
package com.zalnenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.bean.QcInfoItem;
import com.zalnenex.bean.QcInfoItemCondition;
import com.zalnenex.bean.QcLJPara;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.MainActivity;
import com.zalnenex.net.HL7;
import com.zalnenex.net.LIS;
import com.zalnenex.net.POCTConnect;
import com.zalnenex.net.POCTUtils;
import com.zalnenex.net.UDPClient;
import com.zalnenex.newitem.QcDialog;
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
import com.zalnenex.tick.Config;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressDialog;
import com.zalnenex.utils.CustomProgressUpdateBack;
import com.zalnenex.utils.DateUtils;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.QcUtils;
import com.zalnenex.utils.ScatterView;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Handler and listeners are anonymous inner classes holding the fragment; the annotation only
 * silences the lint warning about such handlers.
 */
@SuppressLint("HandlerLeak")
public class QCFragment extends Fragment{
	
	/**
	 * Modes passed to PrintResult: the self-check result, one selected data record, or one
	 * selected report row.
	 */
	private static final int printTest = 0;
	private static final int printData = 1;
	private static final int printReport = 2;
	/**
	 * Outcome of the last self-check as set by QCSuccess: 0 after CleanAllView, 1 completed, 2
	 * cancelled; a self-check printout is allowed only when it is 1.
	 */
	private int PrinterMode = 0;
	/**
	 * Static flags read by QCSuccess and the printer: true is displayed as normal, false as
	 * abnormal. StartQC sets all three true, Dark_current recomputes the first and third, and the
	 * timeout task sets them to true, false, false.
	 */
	public static boolean QC_FAIL_M1 = true;
	public static boolean QC_FAIL_M2 = true;
	public static boolean QC_FAIL_M3 = true;
	private RadioGroup rgQC;
	private RelativeLayout rlSystem, rlReagent;
	private Button qcDataBtn,qcSetBtn,qcReportBtn,qcLJBtn,btnQCTest0,
	btnCardIn,btnCardOut,btnPrinter,dataAnalogBtn,dataEditBtn,dataQueryBtn,dataExportBtn,
	dataLisBtn,dataDelBtn,dataReductionBtn,dataPrintBtn,setAddBtn,setEditBtn,
	setDelBtn,setCtrlRulesBtn,reportQueryBtn,reportPrintBtn,diagDrawBtn;
	private TextView tvResult1,tvResult2,tvResult3,tvResultTime,tvResultState;
	private RelativeLayout rl_qcData,rl_qcSet,rl_qcReport,rl_qcLJ;
	private View line;
	private ListView lvQcData,lvQcSet,lvQcReport;
	private DataAdapter dataAdapter;
	private SetAdapter setAdapter;
	private ReportAdapter reportAdapter;
	/**
	 * Select-all boxes, each tied to one adapter's statemap through its listener in
	 * SetViewIncident.
	 */
	private CheckBox dataSelectAll,setSelectAll,reportSelectAll;
	private ScatterView diagView;
	private QcDialog qcDialog;
	/**
	 * Day labels and daily means for the L-J chart, replaced by new lists on every 0x110 message
	 * and filled by its worker thread.
	 */
	private ArrayList<String> xData;
	private ArrayList<Float> yData;
	/**
	 * Rule string looked up for the product code of the charted item and passed into QcLJPara.
	 */
	private String rules;
	/**
	 * Readings delivered with the dark-current message and checked by Dark_current.
	 */
	private int[] arrayResult;
	/**
	 * True while a print thread is running; PrintResult ignores new requests while it is set, and
	 * StartQC clears it.
	 */
	private boolean mQCPrinter = false;
	/**
	 * Host activity, cast in onAttach; supplies the command sender hm,
	 * cancelTempTimer/setTempTimer and sHandler.
	 */
	private MainActivity main;
	/**
	 * Pending self-check timeout timer and task; both are null when no timeout is armed.
	 */
	private Timer timeout2;
	private TimerTask timeOutTask;
	/**
	 * Set to 1 by an adapter just before it unchecks the select-all box because one row was
	 * cleared, so the select-all listener keeps the other checked rows instead of clearing them
	 * all; that listener then resets it to 0.
	 */
	private int dataAllFlag = 0, setAllFlag = 0, reportAllFlag = 0;
	/**
	 * Lists the adapters render; setList and reportList are both loaded from QueryQcInfos, and
	 * report rows additionally receive a computed mean and SD from the 0x109 query.
	 */
	private List<QcInfoItem> dataList = new ArrayList<QcInfoItem>();
	private List<QcInfoItem> setList = new ArrayList<QcInfoItem>();
	private List<QcInfoItem> reportList = new ArrayList<QcInfoItem>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are bound before listeners are attached, because SetViewIncident uses every field
		// set by InitView.
		View view = inflater.inflate(R.layout.qc_frgment, container, false);
		InitView(view);
		SetViewIncident();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosting the fragment in any other activity makes this cast throw ClassCastException. The
		// dialog is created here so it exists before any button can open it, and it is released in
		// onDetach.
		main = (MainActivity) activity;
		qcDialog = new QcDialog(activity);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads all three lists on every start, so changes made elsewhere show up.
		InitQcList();
		// For these two language settings the system/reagent switch, the reagent panel and the
		// separator line are hidden.
		if(CS.Language == 2 || CS.Language == 3){
			rgQC.setVisibility(View.GONE);
			rlReagent.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Unchecking the select-all boxes while their flags are 0 makes each listener clear its
		// adapter's statemap, so no stale row selection survives a return to this screen; the
		// lists are reloaded whether the fragment is shown or hidden.
		if(!hidden){
			dataSelectAll.setChecked(false);
			setSelectAll.setChecked(false);
			reportSelectAll.setChecked(false);
		}
		InitQcList();
	}
	
	@Override
	public void onDetach() {
		// Released and dropped here, matching its creation in onAttach.
		qcDialog.release();
		qcDialog = null;
		super.onDetach();
	}
	
	/**
	 * 函数功能：控件对象实例化
	 */
	private void InitView(View view){
		rgQC = (RadioGroup) view.findViewById(R.id.rgQC);
		rlSystem = (RelativeLayout) view.findViewById(R.id.rlSystem);
		rlReagent = (RelativeLayout) view.findViewById(R.id.rlReagent);
		line = (View) view.findViewById(R.id.line);
		btnQCTest0 = (Button)view.findViewById(R.id.btnQCTest0);
		btnCardIn = (Button)view.findViewById(R.id.btnCardIn);
		btnCardOut = (Button)view.findViewById(R.id.btnCardOut);
		btnPrinter = (Button)view.findViewById(R.id.btnPrinte);
		
		tvResult1 = (TextView)view.findViewById(R.id.qcResult1);
		tvResult2 = (TextView)view.findViewById(R.id.qcResult2);
		tvResult3 = (TextView)view.findViewById(R.id.qcResult3);
		tvResultTime = (TextView)view.findViewById(R.id.qcResultTime);
		tvResultState = (TextView)view.findViewById(R.id.qcResultState);
	
		qcDataBtn  = (Button)view.findViewById(R.id.qcDataBtn);
		qcSetBtn  = (Button)view.findViewById(R.id.qcSetBtn);
		qcReportBtn  = (Button)view.findViewById(R.id.qcReportBtn);
		qcLJBtn  = (Button)view.findViewById(R.id.qcLJBtn);
		rl_qcData= (RelativeLayout) view.findViewById(R.id.rl_qcData);
		rl_qcSet= (RelativeLayout) view.findViewById(R.id.rl_qcSet);
		rl_qcReport= (RelativeLayout) view.findViewById(R.id.rl_qcReport);
		rl_qcLJ= (RelativeLayout) view.findViewById(R.id.rl_qcLJ);
		
		//data
		lvQcData = (ListView) view.findViewById(R.id.lv_qc_data);
		// Adapters are created here but attached to their ListViews in SetViewIncident.
		dataAdapter = new DataAdapter();
		//set
		lvQcSet = (ListView) view.findViewById(R.id.lv_qc_set);
		setAdapter = new SetAdapter();
		//report
		lvQcReport = (ListView) view.findViewById(R.id.lv_qc_report);
		reportAdapter = new ReportAdapter();
		//checkBox
		dataSelectAll = (CheckBox) view.findViewById(R.id.cb_data1);
		setSelectAll = (CheckBox) view.findViewById(R.id.cb_set1);
		reportSelectAll = (CheckBox) view.findViewById(R.id.cb_report1);
		diagView = (ScatterView) view.findViewById(R.id.diagView);
		
		dataAnalogBtn = (Button) view.findViewById(R.id.dataAnalogBtn);
		dataEditBtn = (Button) view.findViewById(R.id.dataEditBtn);
		dataQueryBtn = (Button) view.findViewById(R.id.dataQueryBtn);
		dataExportBtn = (Button) view.findViewById(R.id.dataExportBtn);
		dataLisBtn = (Button) view.findViewById(R.id.dataLisBtn);
		dataDelBtn = (Button) view.findViewById(R.id.dataDelBtn);
		dataReductionBtn = (Button) view.findViewById(R.id.dataReductionBtn);
		dataPrintBtn = (Button) view.findViewById(R.id.dataPrintBtn);
		setAddBtn = (Button) view.findViewById(R.id.setAddBtn);
		setEditBtn = (Button) view.findViewById(R.id.setEditBtn);
		setDelBtn = (Button) view.findViewById(R.id.setDelBtn);
		setCtrlRulesBtn = (Button) view.findViewById(R.id.setCtrlRulesBtn);
		reportQueryBtn = (Button) view.findViewById(R.id.reportQueryBtn);
		reportPrintBtn = (Button) view.findViewById(R.id.reportPrintBtn);
		diagDrawBtn = (Button) view.findViewById(R.id.diagDrawBtn);
	}
	
	/**
	 * Refills the existing list objects in place rather than replacing them, then notifies each
	 * adapter; the statemaps are left untouched.
	 */
	private void InitQcList(){
		dataList.clear();
		dataList.addAll(CS.dbManager.QueryQcDatas());
		dataAdapter.notifyDataSetChanged();
		setList.clear();
		setList.addAll(CS.dbManager.QueryQcInfos());
		setAdapter.notifyDataSetChanged();
		reportList.clear();
		reportList.addAll(CS.dbManager.QueryQcInfos());
		reportAdapter.notifyDataSetChanged();
	}
	
	/** 
	 * Handler:查询质控数据信息
	 * 
	 */
	private final Handler setHandler = new Handler(){
		// Codes come from QcDialog and from this fragment's worker threads: 0x100/0x101 reload
		// data, 0x102 queries data, 0x103/0x104 delete, 0x105/0x106 finish a batch job on data,
		// 0x107/0x108 refresh the set and report lists, 0x109 builds the report and 0x110 draws
		// the L-J chart. Unlisted codes are ignored.
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0x100://256
			case 0x101:
				// Replaces the list object; the adapter reads the field on each call, so it shows
				// the new list. Row selections are kept, so checked positions now refer to the
				// reloaded rows.
				dataList = CS.dbManager.QueryQcDatas();
				dataAdapter.notifyDataSetChanged();
				break;
			// The list is emptied at once, then the conditional query runs on a worker thread and
			// its result is swapped in on the UI thread.
			case 0x102:
				dataList.clear();
				dataAdapter.notifyDataSetChanged();
				CustomProgressDialog.showDialog(getActivity(), null, getString(R.string.query_wait), true, false);
				final QcInfoItemCondition qcCond = (QcInfoItemCondition)msg.obj;
				new Thread(){
					public void run(){
						super.run();						
						final List<QcInfoItem> queried = CS.dbManager.QueryQcDatasByCond(qcCond,false);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								dataList = queried;
								dataAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				break;
			case 0x103:
				// 0x103 marks the selected records deleted; 0x104 removes them from the database.
				DeleteData(false);
				break;
			case 0x104:
				DeleteData(true);
				break;
			// Sent after export and after delete: reloads data, unchecks select-all when nothing
			// is left, and clears the selection because positions no longer match rows, then
			// closes the progress dialog.
			case 0x105:
				dataList = CS.dbManager.QueryQcDatas();
				if(dataList.size() == 0){
					dataSelectAll.setChecked(false);
				}
				dataAdapter.statemap.clear();
				dataAdapter.notifyDataSetChanged();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				((BaseActivity)getActivity()).performACTION_DOWN();
				break;
			// Sent after restoring records; the same refresh as 0x105 without the select-all
			// check.
			case 0x106:
				dataList = CS.dbManager.QueryQcDatas();
				dataAdapter.statemap.clear();
				dataAdapter.notifyDataSetChanged();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				((BaseActivity)getActivity()).performACTION_DOWN();
				break;
			// After a set item is added or edited: the set list is replaced and the report list
			// refilled from the same query, so both tabs agree.
			case 0x107://263
				setList = CS.dbManager.QueryQcInfos();
				setAdapter.notifyDataSetChanged();
				reportList.clear();
				reportList.addAll(CS.dbManager.QueryQcInfos());
				reportAdapter.notifyDataSetChanged();
				break;
			// After set items are deleted: also clears the set selection, since the deleted rows
			// shift positions.
			case 0x108:
				setList = CS.dbManager.QueryQcInfos();
				if(setList.size() == 0){
					setSelectAll.setChecked(false);
				}
				setAdapter.statemap.clear();
				setAdapter.notifyDataSetChanged();
				reportList.clear();
				reportList.addAll(CS.dbManager.QueryQcInfos());
				reportAdapter.notifyDataSetChanged();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				((BaseActivity)getActivity()).performACTION_DOWN();
				break;
			// Report query: for every matching info row, its stored results are fetched and the
			// mean and sample SD are written into that row.
			case 0x109:
				reportList.clear();
				reportAdapter.notifyDataSetChanged();
				CustomProgressDialog.showDialog(getActivity(), null, getString(R.string.query_wait), true, false);
				final QcInfoItemCondition reportCond = (QcInfoItemCondition)msg.obj;
				new Thread(){
					public void run(){
						super.run();
						final List<QcInfoItem> infos;
						// "ALL" selects every info row; any other name limits the rows to that
						// project.
						String projectName = reportCond.GetInner().GetProjectName();
						Log.d("qc", "infos: "+projectName);
						if(projectName.equals("ALL")){
							infos = CS.dbManager.QueryQcInfos();
						}else{
							infos = CS.dbManager.QueryQcInfosByField("projectName", projectName);
						}
						Log.d("qc", "infos: "+infos.size());
						// The same condition object is reused for each row, overwriting project,
						// level and batch and blanking qcName and delFlag before each query; the
						// second argument of QueryQcDatasByCond is true here and false in the data
						// and chart queries.
						for(int i = 0; i < infos.size(); i++){
							reportCond.GetInner().SetProjectName(projectName.equals("ALL")?infos.get(i).GetProjectName():projectName);
							reportCond.GetInner().SetLevel(infos.get(i).GetLevel());
							reportCond.GetInner().SetBatchNumber(infos.get(i).GetBatchNumber());
							reportCond.GetInner().SetQcName("");
							reportCond.GetInner().SetDelFlag("");
							List<QcInfoItem> reports = CS.dbManager.QueryQcDatasByCond(reportCond,true);
							Log.d("qc", "reports: "+reports.size());
							float sum = 0;
							// Each stored result must parse as a float; Float.parseFloat throws
							// NumberFormatException otherwise.
							for(int j = 0; j < reports.size(); j++){
								float result = Float.parseFloat(reports.get(j).GetResult());
								Log.d("qc", "result: "+result);
								sum+=result;
							}
							// Sample SD divides by n-1. Example: results 2, 4 and 6 give mean 4,
							// squared deviations 4+0+4 = 8, and SD = sqrt(8/2) = 2. With one
							// result the SD is forced to 0 so there is no division by zero; with
							// no results the float mean is 0/0 = NaN, formatted as "NaN", which
							// PrintResult refuses to print.
							float mean = sum / reports.size();
							double sd = 0;
							double tmp = 0;
							for(int j = 0; j < reports.size(); j++){
								float result = Float.parseFloat(reports.get(j).GetResult());
								tmp += Math.pow(result - mean, 2);
							}
							if(reports.size() == 1){
								sd = 0;
							}else{
								sd = Math.sqrt(tmp/(reports.size() - 1));
							}
							infos.get(i).SetAveConc(String.format("%.2f",mean));
							infos.get(i).SetSd(String.format("%.2f",sd));
						}
						// The computed list replaces reportList only on the UI thread, where the
						// adapter reads it.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								reportList = infos;
								reportAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				break;
			// L-J chart: results matching the condition are averaged per day, then passed with the
			// rules and period to QcUtils.CalcLJPara and on to diagView.
			case 0x110://272 L-J图绘制
				CustomProgressDialog.showDialog(getActivity(), null, getString(R.string.query_wait), true, false);
				xData = new ArrayList<String>();
				yData = new ArrayList<Float>();
				final QcInfoItemCondition cond = (QcInfoItemCondition)msg.obj;
				new Thread(){
					public void run(){
						super.run();
						LinkedHashMap<String, ArrayList<Float>> map = new LinkedHashMap<String, ArrayList<Float>>();
						final List<QcInfoItem> drawList = CS.dbManager.QueryQcDatasByCond(cond, false);
						//按日期分组
						for(int i = 0; i < drawList.size(); i++){
							// The first ten characters of the date string are the grouping key, so
							// dates must be at least that long; the LinkedHashMap keeps the days
							// in the order the query returned them.
							String date = drawList.get(i).GetDate().substring(0, 10);
							float result = Float.parseFloat(drawList.get(i).GetResult());
							if(!map.containsKey(date)){
								ArrayList<Float> results = new ArrayList<Float>();
								results.add(result);
								map.put(date, results);
							}else{
								map.get(date).add(result);
							}
						}
						//每日结果取平均值
						Iterator<Map.Entry<String, ArrayList<Float>>> iterator = map.entrySet().iterator();
						while(iterator.hasNext()){
							Map.Entry<String, ArrayList<Float>> entry = iterator.next();
							xData.add(entry.getKey());
							float sum = 0;
							for(Float f : entry.getValue()){
								sum += f;
							}
							yData.add(sum / entry.getValue().size());
						}
						// The rules come from the product code found by the project name and batch
						// number of the chosen item.
						String productCode = CS.dbManager.QueryQcInfoProductCode(cond.GetInner().GetProjectName(), cond.GetInner().GetBatchNumber());
						rules = CS.dbManager.QueryQcRulesByCond(productCode);
						Log.d("qc1", "draw: "+productCode);
						Log.d("qc1", "draw: "+rules);
						Log.d("qc1", "draw: "+cond.GetStartTime());
						Log.d("qc1", "draw: "+cond.GetEndTime());
						final QcLJPara para = new QcLJPara();
						para.SetRules(rules);
						para.SetData(xData, yData);
						para.SetLevel(cond.GetInner().GetLevel());
						para.SetPeriod(cond.GetStartTime(), cond.GetEndTime());
						QcUtils.CalcLJPara(para);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								// With no matching data the chart is cleared and a toast is shown;
								// otherwise the computed parameters are drawn.
								if(drawList.size() == 0){
									ToastUtils.show(getActivity(), getString(R.string.qc_noMatchData));
									diagView.Clear();
								}else{
									diagView.SetData(para);
								}
							}
						});
					}
				}.start();
				if(CustomProgressDialog.customProgressDialog != null){
					CustomProgressDialog.customProgressDialog.dismiss();
				}
				break;
			default:
				break;		
			}
		}
	};
	
	/**
	 * 函数功能：设置控件监听
	 */
    View.OnClickListener listener = new myOnClickListener(){
		// Every button in this fragment goes through here; while Config.isTest is set, all of them
		// only show a warning. The card in/out buttons send command bytes 4 and 5 through main.hm.
		public void onClick(View v){
			super.onClick(v);
			if(Config.isTest){
				ToastUtils.show(getActivity(), getString(R.string.prohibitedTesting));
				return;
			}
			
			switch(v.getId()){
				case R.id.btnCardIn:main.hm.sendByte(4);break;
				case R.id.btnCardOut:main.hm.sendByte(5);break;
				case R.id.btnPrinte:PrintResult(printTest);break;
				case R.id.btnQCTest0:StartQC();break;
				case R.id.qcDataBtn:
				case R.id.qcSetBtn:
				case R.id.qcReportBtn:
				case R.id.qcLJBtn:SetBtnPressed(v.getId());break;
				case R.id.dataAnalogBtn:
					qcDialog.ShowDataAnalog(setHandler);
					break;
				case R.id.dataEditBtn:
					EditData();
					break;
				case R.id.dataQueryBtn: 
					qcDialog.ShowDataQuery(setHandler);
					break;					
				case R.id.dataExportBtn: 
					// Any exception from export is caught and shown in a MyDialog with CS.udis as
					// its message.
					try{
						ExportData();
					}catch(Exception e){
						MyDialog.show(getActivity(), CS.udis, null);
					}
					break;
				case R.id.dataLisBtn:SendLis();break;
				case R.id.dataDelBtn:
					qcDialog.ShowDataDel(setHandler);
					break;
				case R.id.dataReductionBtn:
					ReductionData();
					break;
				case R.id.dataPrintBtn:PrintResult(printData);break;
				case R.id.setAddBtn:
				// Add and edit share AddSet; the button id picks the mode.
				case R.id.setEditBtn:AddSet(v.getId() == R.id.setAddBtn);break;
				case R.id.setDelBtn:DeleteSet();break;
				case R.id.setCtrlRulesBtn:qcDialog.ShowSetRules(setHandler);break;
				case R.id.reportQueryBtn:qcDialog.ShowReportQuery(setHandler);break;
				case R.id.reportPrintBtn:PrintResult(printReport);break;
				case R.id.diagDrawBtn:qcDialog.ShowLjDraw(setHandler);break;
			}
		}
	};
	
	/**
	 * 函数功能：添加控件监听
	 * 输入参数：无
	 */
	private void SetViewIncident(){
		//触摸监听
		btnCardIn.setOnTouchListener(new MYonTouchListener());
		btnCardOut.setOnTouchListener(new MYonTouchListener());
		btnPrinter.setOnTouchListener(new MYonTouchListener());
		btnQCTest0.setOnClickListener(listener);
		//单击监听
		btnCardIn.setOnClickListener(listener);
		btnCardOut.setOnClickListener(listener);
		btnPrinter.setOnClickListener(listener);
		qcDataBtn.setOnClickListener(listener);
		qcSetBtn.setOnClickListener(listener);
		qcReportBtn.setOnClickListener(listener);
		qcLJBtn.setOnClickListener(listener);
		// Runs through listener to highlight the data tab and show its panel at start, so the tab
		// listeners must already be attached; while Config.isTest is set, it shows the warning
		// toast instead.
		qcDataBtn.performClick();
		
		// Each ListView gets the adapter created in InitView; the adapters read the fragment's
		// list fields directly.
		lvQcData.setAdapter(dataAdapter);
		lvQcSet.setAdapter(setAdapter);
		lvQcReport.setAdapter(reportAdapter);
		
		dataAnalogBtn.setOnTouchListener(new MYonTouchListener());
		dataEditBtn.setOnTouchListener(new MYonTouchListener());
		dataQueryBtn.setOnTouchListener(new MYonTouchListener());
		dataExportBtn.setOnTouchListener(new MYonTouchListener());
		dataLisBtn.setOnTouchListener(new MYonTouchListener());
		dataDelBtn.setOnTouchListener(new MYonTouchListener());
		dataReductionBtn.setOnTouchListener(new MYonTouchListener());
		dataPrintBtn.setOnTouchListener(new MYonTouchListener());
		dataAnalogBtn.setOnClickListener(listener);
		dataEditBtn.setOnClickListener(listener);
		dataQueryBtn.setOnClickListener(listener);
		dataExportBtn.setOnClickListener(listener);
		dataLisBtn.setOnClickListener(listener);
		dataDelBtn.setOnClickListener(listener);
		dataReductionBtn.setOnClickListener(listener);
		dataPrintBtn.setOnClickListener(listener);
		
		setAddBtn.setOnTouchListener(new MYonTouchListener());
		setEditBtn.setOnTouchListener(new MYonTouchListener());
		setDelBtn.setOnTouchListener(new MYonTouchListener());
		setCtrlRulesBtn.setOnTouchListener(new MYonTouchListener());
		setAddBtn.setOnClickListener(listener);
		setEditBtn.setOnClickListener(listener);
		setDelBtn.setOnClickListener(listener);
		setCtrlRulesBtn.setOnClickListener(listener);
		
		reportQueryBtn.setOnTouchListener(new MYonTouchListener());
		reportPrintBtn.setOnTouchListener(new MYonTouchListener());
		reportQueryBtn.setOnClickListener(listener);
		reportPrintBtn.setOnClickListener(listener);
		
		diagDrawBtn.setOnTouchListener(new MYonTouchListener());
		diagDrawBtn.setOnClickListener(listener);
		
		// Checking select-all marks every current position; unchecking clears the selection unless
		// dataAllFlag shows that a single row was cleared, in which case only the flag is reset.
		// The set and report lists below follow the same pattern.
		dataSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					dataAdapter.statemap.clear();
					for(int i = 0;i < dataList.size();i++){
						dataAdapter.statemap.put(i, true);
					}
				}else{
					if(dataAllFlag != 1){
						dataAdapter.statemap.clear();
					}else{
						dataAllFlag = 0;
					}
				}
				dataAdapter.notifyDataSetChanged();
			}
		});
		
		setSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					setAdapter.statemap.clear();
					for(int i = 0;i < setList.size();i++){
						setAdapter.statemap.put(i, true);
					}
				}else{
					if(setAllFlag != 1){
						setAdapter.statemap.clear();
					}else{
						setAllFlag = 0;
					}
				}
				setAdapter.notifyDataSetChanged();
			}
		});
		
		reportSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					reportAdapter.statemap.clear();
					for(int i = 0;i < reportList.size();i++){
						reportAdapter.statemap.put(i, true);
					}
				}else{
					if(reportAllFlag != 1){
						reportAdapter.statemap.clear();
					}else{
						reportAllFlag = 0;
					}
				}
				reportAdapter.notifyDataSetChanged();
			}
		});
		
		//添加切换按钮监听，选择性对显示内容进行动态设置
		rgQC.setVisibility(View.VISIBLE);
		rgQC.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {			
				switch(checkedId){
				case R.id.rbSystem:
					rlSystem.setVisibility(View.VISIBLE);
					rlReagent.setVisibility(View.GONE);
					break;
				case R.id.rbReagent:
					rlSystem.setVisibility(View.GONE);
					rlReagent.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}
	
	/**
	 * 函数功能：控制button可用性
	 */
	private void SetButtonEnable(boolean enable){
		// Disables the self-check controls during a run; QCSuccess enables them again.
		btnQCTest0.setEnabled(enable);
		btnCardIn.setEnabled(enable);
		btnCardOut.setEnabled(enable);
		btnPrinter.setEnabled(enable);
	}
	
	private void StartQC(){
		// Clears mQCPrinter and pauses main's timer for the run; QCSuccess clears isQCTest and
		// restarts the timer.
		Config.isQCTest = true;
		mQCPrinter = false;
		main.cancelTempTimer();
		CS.StartMode = 1;
		btnQCTest0.setBackgroundResource(R.drawable.bigbutton_press);
		CustomProgressUpdateBack.showDialog(getActivity(), null, CS.qc_wait, true, false, false);
		SetButtonEnable(false);
		CleanAllView();
		tvResult1.setText(CS.qc_result1 + ": ...");
		tvResult2.setText(CS.qc_result2 + ": ...");
		tvResult3.setText(CS.qc_result3 + ": ...");
		
		// All three flags start true; Dark_current and the timeout task change them before
		// QCSuccess reads them.
		QC_FAIL_M1 = true;
		QC_FAIL_M2 = true;
		QC_FAIL_M3 = true;
	
		// The start command is sent from a timer thread after 200 ms, and the 15-second timeout is
		// armed right after it.
		new Timer().schedule(new TimerTask() {
				public void run() {
					main.hm.sendByte(1);
			        setQCTimeOut2();
				}
		}, 200);
	}
	
	private void Dark_current(Handler sHandler)
	{
		 // QC_FAIL_M1 becomes true if any reading exceeds 200, and QC_FAIL_M3 becomes true if any
		 // two neighbouring readings differ, that is, if they are not all equal; QC_FAIL_M2 keeps
		 // its value. Example: [10, 10, 10] gives false and false; [10, 250, 10] gives true and
		 // true. An empty or one-element array gives false for both.
		 QC_FAIL_M1 = false;
		 for(int i =0;i<arrayResult.length;i++)
		 {
			if(arrayResult[i]>200)
			{
				QC_FAIL_M1 = true;
				break;
			}
		 }
		 QC_FAIL_M3 = false;
		 //检查各位置的值是否全部相同
		 for(int i=1;i<arrayResult.length;i++)
		 {
			if(arrayResult[i-1] != arrayResult[i])
			{
				QC_FAIL_M3 = true;
				break;
			}
		 }
		 
		// The outcome goes to the handler passed in by the caller, not to setHandler.
		sHandler.sendEmptyMessage(0x101);
	}

	/**
	 * Public entry points for the activity: completion and cancel both go to QCSuccess, as modes 1
	 * and 2.
	 */
	public void HandlerMessageMSG_QC_COMPELETE(){
		QCSuccess(1);//complete
	}
	
	public void HandlerMessageMSG_QC_CANCEL(){
		QCSuccess(2);//cancel
	}
	
	private void QCSuccess(int mode){
		// Sends command byte 5 without a timeout, records the mode for self-check printing,
		// re-enables the controls and closes the wait dialog.
		main.hm.sendByteWithoutTimeOut(5);
		
		PrinterMode = mode;
		SetButtonEnable(true);
		if(CustomProgressUpdateBack.customProgressDialog != null){
			CustomProgressUpdateBack.customProgressDialog.dismiss();
		}
		// Collects the texts of abnormal results, separated by tabs; for example, if only the
		// second is abnormal, the string is a leading tab followed by that text. The POCT alarm is
		// raised only when at least one result is abnormal.
		String faileResult="";
		switch(mode){
			case 1: 
				if(QC_FAIL_M1){
					tvResult1.setText(CS.qc_result1 + ":"+getString(R.string.normal));
				}else{
					tvResult1.setText(CS.qc_result1 + ":"+getString(R.string.abnormal));
					faileResult=tvResult1.getText().toString();
				}
				
				if(QC_FAIL_M2){
					tvResult2.setText(CS.qc_result2 + ":"+getString(R.string.normal));
				}else{
					tvResult2.setText(CS.qc_result2 + ":"+getString(R.string.abnormal));
					faileResult=faileResult+"\t"+tvResult2.getText().toString();
				}
				
				if(QC_FAIL_M3){
					tvResult3.setText(CS.qc_result3 + ":"+getString(R.string.normal));
				}else{
					tvResult3.setText(CS.qc_result3 + ":"+getString(R.string.abnormal));
					faileResult=faileResult+"\t"+tvResult3.getText().toString();
				}
				
				if(!TextUtils.isEmpty(faileResult)){
					POCTUtils.startPOCT_Alarm_Result(getActivity(), faileResult);
				}
				
				break;
			// Cancel shows the cancel text for all three results; any other mode leaves the result
			// texts as they were but still stamps the time and state.
			case 2: 
				tvResult1.setText(CS.qc_result1 + ":"+getString(R.string.cancel));
				tvResult2.setText(CS.qc_result2 + ":"+getString(R.string.cancel));
				tvResult3.setText(CS.qc_result3 + ":"+getString(R.string.cancel));
				break;
			default:break;
		}
		
		tvResultTime.setText(DateUtils.getSysemDate("yyyy-MM-dd HH:mm:ss"));
		tvResultState.setText(getString(R.string.qc_complete));
		btnQCTest0.setBackgroundResource(R.drawable.bigbutton_normal);
		tvResultState.setVisibility(View.VISIBLE);
		tvResultTime.setVisibility(View.VISIBLE);
		// Ends the run by clearing isQCTest and restarting main's timer, undoing what StartQC did.
		Config.isQCTest = false;
		main.setTempTimer();
	}
	
	/**
	 * Highlights the chosen tab and shows its panel; the other panels are INVISIBLE, not GONE, so
	 * they keep their layout space.
	 */
	private void SetBtnPressed(int id){
		qcDataBtn.setBackgroundResource(id==R.id.qcDataBtn?R.drawable.submenu1_press:R.drawable.submenu1_normal);
		qcSetBtn.setBackgroundResource(id==R.id.qcSetBtn?R.drawable.submenu1_press:R.drawable.submenu1_normal);
		qcReportBtn.setBackgroundResource(id==R.id.qcReportBtn?R.drawable.submenu1_press:R.drawable.submenu1_normal);
		qcLJBtn.setBackgroundResource(id==R.id.qcLJBtn?R.drawable.submenu1_press:R.drawable.submenu1_normal);
		qcDataBtn.setTextColor(id==R.id.qcDataBtn?0xFF505050:0xFFFFFFFF);
		qcSetBtn.setTextColor(id==R.id.qcSetBtn?0xFF505050:0xFFFFFFFF);
		qcReportBtn.setTextColor(id==R.id.qcReportBtn?0xFF505050:0xFFFFFFFF);
		qcLJBtn.setTextColor(id==R.id.qcLJBtn?0xFF505050:0xFFFFFFFF);
		rl_qcData.setVisibility(id==R.id.qcDataBtn?View.VISIBLE:View.INVISIBLE);
		rl_qcSet.setVisibility(id==R.id.qcSetBtn?View.VISIBLE:View.INVISIBLE);
		rl_qcReport.setVisibility(id==R.id.qcReportBtn?View.VISIBLE:View.INVISIBLE);
		rl_qcLJ.setVisibility(id==R.id.qcLJBtn?View.VISIBLE:View.INVISIBLE);	
	}
	
	private void EditData(){
		// Needs a non-empty list and exactly one checked row; the statemap key is the row's
		// position in dataList.
		if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		if(dataAdapter.statemap.size() > 1){
			ToastUtils.show(getActivity(), getString(R.string.qc_onlyOneEdit));
			return;
		}
		int key =dataAdapter.statemap.keySet().iterator().next();
		QcInfoItem item = dataList.get(key);
		qcDialog.ShowDataEdit(setHandler,item);
	}
	
	private void ExportData(){
		if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		// Rows are copied out of dataList by checked position inside the worker, then FileUtils
		// writes them and 0x105 refreshes the list and closes the dialog.
		final List<QcInfoItem> exportList = new ArrayList<QcInfoItem>();
		CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
		new Thread(){
			public void run(){
				// The worker gets its own Looper before the export; Looper.loop blocks, so 0x105
				// is sent before it, and the thread then keeps running its message loop.
				Looper.prepare();
				Iterator iter = dataAdapter.statemap.keySet().iterator();
				while (iter.hasNext()) {
					int n = (Integer) iter.next();
					exportList.add(dataList.get(n));
				}
				FileUtils.ExportQcData(getActivity(), exportList);
				setHandler.sendEmptyMessage(0x105);
				Looper.loop();
			}
		}.start();
	}
	
	private void SendLis(){
		if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		// TCP is used when B_POCT is set; UDP is used when B_LIS is set or absent, since its check
		// defaults to true. Both may run for the same selection.
		SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(getActivity());
		Log.i("qc1", "tcp: "+spu.getBooleanData("B_POCT", false));
		Log.i("qc1", "udp: "+spu.getBooleanData("B_LIS", false));
		if(spu.getBooleanData("B_POCT", false) == true){
			SendTCP();
		}
		if(spu.getBooleanData("B_LIS", true) == true){
			SendUDP();
		}
	}
	
	private void SendTCP(){
		//传输
		if(LIS.isNetworkConnect(getActivity())){
			CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
			new Thread(){
				public void run(){	
					super.run();
					try{
						int idTmp = -1;
						Iterator iter = dataAdapter.statemap.keySet().iterator();
						while (iter.hasNext()) {
							int n = (Integer) iter.next();
							QcInfoItem tr = dataList.get(n);
							if(tr.GetId() != idTmp){
								idTmp = tr.GetId();
								String result = HL7.QcDataResult(tr);
								POCTConnect.getInstance(getActivity()).sendData(result);
							}				
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							if(CustomProgressDialog.customProgressDialog != null){
								CustomProgressDialog.customProgressDialog.dismiss();
							}
						}
					});		
				}
			}.start();
		}
	}
	
	private void SendUDP(){
		if(LIS.isNetworkConnect(getActivity())){
			CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
			new Thread(){
				public void run(){
					SharedPreferencesUtils spu = SharedPreferencesUtils.getInstance(getActivity());
					// Target host and port come from preferences, with built-in defaults when they
					// are unset.
					String ip = spu.getStringData("LIS", "192.168.0.88");
					String port = spu.getStringData("PORT", "8001");
						
					UDPClient client = new UDPClient(ip,Integer.valueOf(port));
					client.openUDP();
					LIS lis = new LIS();					
					try{
						Iterator iter = dataAdapter.statemap.keySet().iterator();
						while (iter.hasNext()) {
							int n = (Integer) iter.next();
							QcInfoItem tr = dataList.get(n);
							// Each record is encoded by LIS.encodeQc, converted to UTF-8 and sent
							// as its own datagram.
							byte[] tx = lis.encodeQc(tr).getBytes("UTF-8");
								
							client.sendData(tx);		
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
					//传输完毕后关闭socket连接
					client.CloseSocket();
					getActivity().runOnUiThread( new Runnable() {
						public void run() {
							if(CustomProgressDialog.customProgressDialog != null){
								CustomProgressDialog.customProgressDialog.dismiss();
							}
						}
					});		
				}
			}.start();
		}
	}
	
	/**
	 * flag true removes the records; false sets delFlag to "1", which the data adapter draws in
	 * grey and ReductionData can undo.
	 */
	private void DeleteData(final boolean flag){
		if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
		new Thread(){
			public void run(){
				Iterator iter = dataAdapter.statemap.keySet().iterator();
				while (iter.hasNext()) {
					int n = (Integer) iter.next();
					if(flag)
						CS.dbManager.DeleteQcData(dataList.get(n));
					else
						CS.dbManager.UpdateQcDataDelFlag(dataList.get(n),"1");//设置删除标识
				}
				setHandler.sendEmptyMessage(0x105);
			}
		}.start();
	}
	/**
	 * After confirmation, delFlag is set back to "0" for every checked record, then 0x106
	 * refreshes the list and clears the selection.
	 */
	private void ReductionData(){
		if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		MyDialog.show(getActivity(), getString(R.string.qc_sureReduction), new MyDialogInterface() {

			@Override
			public void okListener() {
				CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
				new Thread(){   
				public void run(){
					Iterator iter = dataAdapter.statemap.keySet().iterator();
					while (iter.hasNext()) {
						int n = (Integer) iter.next();
						CS.dbManager.UpdateQcDataDelFlag(dataList.get(n),"0");
					}
					setHandler.sendEmptyMessage(0x106);
				}
				}.start();
			}

			@Override
			public void cancelListener() {
			}
		});		
	}
	
	/**
	 * Add opens the dialog with a new empty item; edit needs exactly one checked set row and
	 * passes that row's item.
	 */
	private void AddSet(boolean isAdd){
		QcInfoItem item;
		if(isAdd){
			item = new QcInfoItem();
		}else{
			if(setList.size() == 0 || setAdapter.statemap.keySet().iterator().hasNext() == false){
				ToastUtils.show(getActivity(), CS.selectData);
				return;
			}
			if(setAdapter.statemap.size() > 1){
				ToastUtils.show(getActivity(), getString(R.string.qc_onlyOneEdit));
				return;
			}
			int key =setAdapter.statemap.keySet().iterator().next();
			item = setList.get(key);		
		}
		qcDialog.ShowSetInfo(setHandler, isAdd,item);
	}
	
	/**
	 * After confirmation, each checked set item is deleted on a worker thread; 0x108 then reloads
	 * the set and report lists and clears the set selection.
	 */
	private void DeleteSet(){
		if(setList.size() == 0 || setAdapter.statemap.keySet().iterator().hasNext() == false){
			ToastUtils.show(getActivity(), CS.selectData);
			return;
		}
		
		MyDialog.show(getActivity(), getString(R.string.qc_sureDelete), new MyDialogInterface() {
			@Override
			public void okListener() {
				CustomProgressDialog.showDialog(getActivity(), null, CS.wait, true, false);
				new Thread(){
					public void run(){
						Iterator iter = setAdapter.statemap.keySet().iterator();
						while (iter.hasNext()) {
							int n = (Integer) iter.next();
							CS.dbManager.DeleteQcInfo(setList.get(n));
						}
						setHandler.sendEmptyMessage(0x108);
					}
				}.start();
			}
			@Override
			public void cancelListener() {}
		});
	}
	
	
	private void PrintResult(int mode){
		Printer printer;
		
		// The printer subclass is picked from CS.Language, and values not listed here use the base
		// Printer; settings 4 and 11 both use PrinterGerman.
		switch (CS.Language) {
		case 4:
		case 11:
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
		
		// While a print thread is running, the request is dropped without any message.
		if(mQCPrinter)return;
		// The self-check printout needs PrinterMode 1, a completed run; after a cancelled run, or
		// with no run at all, CS.testFirst is shown.
		if(mode == printTest){
			if(PrinterMode == 1){
				final Printer threadPrinter = printer;
				new Thread(){
					public void run(){
						mQCPrinter = true;
						threadPrinter.printerQC(getActivity(), QC_FAIL_M1, QC_FAIL_M2, QC_FAIL_M3);
						mQCPrinter = false;
					}
				}.start();
			}else{
				ToastUtils.show(getActivity(), CS.testFirst);
			}
		}else if(mode == printData){
			// Data and report printing each need exactly one checked row.
			if(dataList.size() == 0 || dataAdapter.statemap.keySet().iterator().hasNext() == false){
				ToastUtils.show(getActivity(), CS.selectData);
				return;
			}
			if(dataAdapter.statemap.size() > 1){
				ToastUtils.show(getActivity(), getString(R.string.qc_onlyOnePrint));
				return;
			}
			int key =dataAdapter.statemap.keySet().iterator().next();
			final QcInfoItem item = dataList.get(key);
			final Printer threadPrinter = printer;
			new Thread(){
				public void run(){
					mQCPrinter = true;
					threadPrinter.PrintQcData(getActivity(), item);
					mQCPrinter = false;
				}
			}.start();
		}else if(mode == printReport){
			if(reportList.size() == 0 || reportAdapter.statemap.keySet().iterator().hasNext() == false){
				ToastUtils.show(getActivity(), CS.selectData);
				return;
			}
			if(reportAdapter.statemap.size() > 1){
				ToastUtils.show(getActivity(), getString(R.string.qc_onlyOnePrint));
				return;
			}
			int key =reportAdapter.statemap.keySet().iterator().next();
			final QcInfoItem item = reportList.get(key);
			// Report rows whose mean is missing or "NaN" cannot be printed; the mean is set only
			// by the 0x109 query and is "NaN" when it found no results.
			if(null == item.GetAveConc()||item.GetAveConc().equalsIgnoreCase("NaN")){
				ToastUtils.show(getActivity(), getString(R.string.qc_noCalc));
				return;
			}
			final Printer threadPrinter = printer;
			new Thread(){
				public void run(){
					mQCPrinter = true;
					threadPrinter.PrintQcReport(getActivity(), item);
					mQCPrinter = false;
				}
			}.start();
		}
	}
	
	public void CleanAllView(){
		// PrinterMode is reset even before the views exist; the text reset is skipped when
		// onCreateView has not run yet.
		PrinterMode = 0;
		
		if(tvResult1 == null) return;
		tvResult1.setText(CS.qc_result1);
		tvResult2.setText(CS.qc_result2);
		tvResult3.setText(CS.qc_result3);
		tvResultTime.setText("");
		tvResultState.setText("");
		tvResultState.setVisibility(View.GONE);
		tvResultTime.setVisibility(View.GONE);
	}
	
	/**
	 * Renders dataList; statemap maps checked row positions to true, and a position with no entry
	 * is unchecked. Positions go stale when the list changes, so the handlers clear the map after
	 * deletes and restores.
	 */
	class DataAdapter extends BaseAdapter{
		HashMap<Integer,Boolean> statemap = new HashMap<Integer,Boolean>();
		private ViewHolder holder;
		public void setSeclection(int position){}
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = View.inflate(getActivity(), R.layout.qc_data_item, null);
				holder = new ViewHolder();
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_data1);
				holder.tvQcName = (TextView) convertView.findViewById(R.id.tv_data2);
				holder.tvBatchNumber = (TextView) convertView.findViewById(R.id.tv_data3);
				holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_data4);
				holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_data5);
				holder.tvResult= (TextView) convertView.findViewById(R.id.tv_data6);
				holder.tvUnit= (TextView) convertView.findViewById(R.id.tv_data7);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_data8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows whose delFlag is "1" are drawn in light grey, all others in black.
			boolean delFlag = dataList.get(position).GetDelFlag().equals("1");
			holder.cbSelect.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvQcName.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvBatchNumber.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvProjectName.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvLevel.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvResult.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvUnit.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			holder.tvDate.setTextColor(delFlag ? Color.LTGRAY : Color.BLACK);
			
			holder.tvQcName.setText(dataList.get(position).GetQcName());
			holder.tvBatchNumber.setText(dataList.get(position).GetBatchNumber());
			holder.tvProjectName.setText(dataList.get(position).GetProjectName());
			holder.tvLevel.setText(dataList.get(position).GetLevel());
			holder.tvResult.setText(dataList.get(position).GetResult());
			holder.tvUnit.setText(dataList.get(position).GetUnit());
			holder.tvDate.setText(dataList.get(position).GetDate());
			
			// The listener is attached before setChecked, so restoring the state below triggers
			// this position's listener rather than one left on a recycled view, which would write
			// this row's state under another position. Checking the last unchecked row also checks
			// select-all; unchecking a row while select-all is on sets dataAllFlag first, so the
			// select-all listener keeps the other rows.
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						statemap.put(position, true);
						if(statemap.size() == dataList.size()){
							dataSelectAll.setChecked(true);
						}
					}else{
						statemap.remove(position);
						if(dataSelectAll.isChecked()){
							dataAllFlag = 1;
							dataSelectAll.setChecked(false);
						}
					}
				}
			});
			holder.cbSelect.setChecked(statemap.get(position) == null ? false : true);	
			return convertView;
		}
		class ViewHolder{
			CheckBox cbSelect;
			TextView tvBatchNumber,tvProjectName,tvLevel,tvResult,tvUnit,tvDate,tvQcName;
		}
	}
	
	/**
	 * Same selection scheme as DataAdapter, over setList with project, batch and level columns.
	 */
	class SetAdapter extends BaseAdapter{
		HashMap<Integer,Boolean> statemap = new HashMap<Integer,Boolean>();
		private ViewHolder holder;
		public void setSeclection(int position){}
		@Override
		public int getCount() {
			return setList.size();
		}
		@Override
		public Object getItem(int position) {
			return setList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = View.inflate(getActivity(), R.layout.qc_set_item, null);
				holder = new ViewHolder();
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_set1);
				holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_set2);
				holder.tvBatchNumber = (TextView) convertView.findViewById(R.id.tv_set3);
				holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_set4);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvProjectName.setText(setList.get(position).GetProjectName());
			holder.tvBatchNumber.setText(setList.get(position).GetBatchNumber());
			holder.tvLevel.setText(setList.get(position).GetLevel());
			
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						statemap.put(position, true);
						if(statemap.size() == setList.size()){
							setSelectAll.setChecked(true);
						}
					}else{
						statemap.remove(position);
						if(setSelectAll.isChecked()){
							setAllFlag = 1;
							setSelectAll.setChecked(false);
						}
					}
				}
			});
			holder.cbSelect.setChecked(statemap.get(position) == null ? false : true);	
			return convertView;
		}
		class ViewHolder{
			CheckBox cbSelect;
			TextView tvBatchNumber,tvProjectName,tvLevel;
		}
	}
	
	/**
	 * Same selection scheme over reportList; besides the stored fields it shows AveConc and Sd,
	 * which only the 0x109 report query fills in.
	 */
	class ReportAdapter extends BaseAdapter{
		HashMap<Integer,Boolean> statemap = new HashMap<Integer,Boolean>();
		private ViewHolder holder;
		public void setSeclection(int position){}
		@Override
		public int getCount() {
			return reportList.size();
		}
		@Override
		public Object getItem(int position) {
			return reportList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = View.inflate(getActivity(), R.layout.qc_report_item, null);
				holder = new ViewHolder();
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_report1);
				holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_report2);
				holder.tvQcName = (TextView) convertView.findViewById(R.id.tv_report3);
				holder.tvBatchNumber = (TextView) convertView.findViewById(R.id.tv_report4);
				holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_report5);
				holder.tvMeanVal = (TextView) convertView.findViewById(R.id.tv_report6);
				holder.tvOffsetMax = (TextView) convertView.findViewById(R.id.tv_report7);
				holder.tvOffsetMin = (TextView) convertView.findViewById(R.id.tv_report8);
				holder.tvAvgVal = (TextView) convertView.findViewById(R.id.tv_report9);
				holder.tvSdVal = (TextView) convertView.findViewById(R.id.tv_report10);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvProjectName.setText(reportList.get(position).GetProjectName());
			holder.tvQcName.setText(reportList.get(position).GetQcName());
			holder.tvBatchNumber.setText(reportList.get(position).GetBatchNumber());
			holder.tvLevel.setText(reportList.get(position).GetLevel());
			holder.tvMeanVal.setText(reportList.get(position).GetMeanVal());
			holder.tvOffsetMax.setText(reportList.get(position).GetOffsetMax());
			holder.tvOffsetMin.setText(reportList.get(position).GetOffsetMin());
			holder.tvAvgVal.setText(reportList.get(position).GetAveConc());
			holder.tvSdVal.setText(reportList.get(position).GetSd());
			
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if(isChecked){
						statemap.put(position, true);
						if(statemap.size() == reportList.size()){
							reportSelectAll.setChecked(true);
						}
					}else{
						statemap.remove(position);
						if(reportSelectAll.isChecked()){
							reportAllFlag = 1;
							reportSelectAll.setChecked(false);
						}
					}
				}
			});
			
			holder.cbSelect.setChecked(statemap.get(position) == null ? false : true);	
			return convertView;
		}
		class ViewHolder{
			CheckBox cbSelect;
			TextView tvBatchNumber,tvProjectName,tvLevel,tvQcName,
			tvMeanVal,tvOffsetMax,tvOffsetMin,tvAvgVal,tvSdVal;
		}
	}
			
	/**
	 *  方法 设置定时任务（质控超时判断）
	 *  在开始质控后开始计时，如果在15秒之内没收到结果则按超时处理
	 */
	public void setQCTimeOut2() {
		// Any pending timeout is cancelled first, so only one is armed. If 15 seconds pass before
		// cancelQCTimeOut2 runs, the task sets the flags to true, false, false and sends 0x101 to
		// main.sHandler from the timer thread.
		cancelQCTimeOut2();
		timeout2 = new Timer();
		timeOutTask = new TimerTask() {
			@Override
			public void run() {
				timeout2 = null;	
                QC_FAIL_M1 = true;
				QC_FAIL_M2 = false;
				QC_FAIL_M3 = false;
                main.sHandler.sendEmptyMessage(0x101);
			}
		};
		timeout2.schedule(timeOutTask, 1000*15);
	}
	
	/**		
	  *  方法 设置定时任务取消（取消超时判断）
	  */
	public void cancelQCTimeOut2() {
		// Cancels both the timer and the task and nulls them; with nothing armed it only resets
		// the fields.
		if(timeout2 != null){
			timeout2.cancel();
		}
		timeout2 = null;
		if(timeOutTask != null){
			timeOutTask.cancel();
		}
		timeOutTask = null;
	}
	
	public void HandlerMessageMSG_DARK_CURRENT(Handler sHandler,Message msg)
	{
		// msg.obj must be an int[]; it is kept in arrayResult and checked at once, and the outcome
		// goes to the given handler.
		arrayResult = (int[])msg.obj;
		Dark_current(sHandler);
	}
}
