/*
 * Provides the calibration settings screen of the settings activity. It lists stored reagent
 * barcodes for viewing, coefficient editing and deletion, and lets the user build an instrument
 * calibration from eight pairs of test and standard values after a password check. The calibration
 * is either a set of piecewise lines saved to the database under one of three sets, or a
 * least-squares curve saved to shared preferences. It also bridges a TCP client and the serial
 * side: handleTCPMessage parses calibration frames or forwards commands, and SysCalFragment_0x105
 * passes replies to handlerFine2, which echoes them or, during a read, buffers and corrects them
 * with the stored lines. The etPeaks text selects the active set, strs holds the selected barcode
 * row, and isReadData links a forwarded command to the handling of its reply.
 */
package com.zalnenex.syssetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.bean.CalData;
import com.zalnenex.bean.LineParams;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.CodeInfoF2Activity;
import com.zalnenex.finecareplus.CodeInfoPLUSActivity;
import com.zalnenex.finecareplus.OriResultActivity;
import com.zalnenex.finecareplus.SampleTypeCoefDialog;
import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.net.TCPServer;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.CustomProgressDialog;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.LeastSquareMethodHomeTest;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SysCalFragment extends Fragment {

    /**
     * Every password dialog compares its input against this constant, after trimming and ignoring
     * case.
     */
    private final String PASSWORD = "WF";

    private LinearLayout llLayoutInstrument;
    private RelativeLayout rlLayoutReagent;
    private Button btnRe_reagent, btnCalibration, btnNextPeaks, btnPrevPeaks, btnYQRB, btnCodeInfo, btnTestResult, btnOriResult, btnIDVersion, btnEditCoef;
    private TextView etStatus, etPeaks;
    private EditText etPass;
    private EditText etS1, etS2, etS3, etS4, etS5, etS6, etS7, etS8;
    private EditText etT1, etT2, etT3, etT4, etT5, etT6, etT7, etT8;
    /**
     * Fields of the selected barcode row after the regrouping in onItemClick: [0] leading text,
     * [1] barcode, [2] count, [3] type flag. codeInfo, editCoef, coefHandler and the delete action
     * read it, so they act only after a row has been clicked.
     */
    private String[] strs;

    private ListView lvReagent;
    private List<String> mList;
    private RadioGroup rgCalibration;
    private CheckBox cbConnect;

    /**
     * Standard-value and test-value fields kept in index order 1..8, so TCP data and the clearing
     * loops can address them by position.
     */
    private List<EditText> listStandard = new ArrayList<EditText>();
    private List<EditText> listTest = new ArrayList<EditText>();
    /**
     * x holds the eight test values and y the eight standard values as parsed by setUpXY; both are
     * overwritten on every parse.
     */
    private double[] x = new double[8];
    private double[] y = new double[8];

    /**
     * Database flags of the three calibration sets, indexed by the number shown in etPeaks (0 to
     * 2).
     */
    private String[] sCal = new String[]{CalData.CAL1, CalData.CAL2, CalData.CAL3};

    private MyAdapter mAdapter; // 自定义条目布局适配器

    private SampleTypeCoefDialog coefDlg;
    private SharedPreferencesUtils sp;
    //---------------------------TCP---------------------------
    private CheckBox cbTCP;
    /**
     * Created anew each time cbTCP is checked, and null until then.
     */
    private TCPServer myServer;
    //-----------------------------------------------------------

    // 工具使用的复选框和文字
    private CheckBox cbTool;
    private LinearLayout llTool;

    private LinearLayout llx;

    /**
     * Static, so every instance sees the same mode; it decides which path initCurveData, matching,
     * ShowPasswordToRB and handlerFine2 take.
     */
    public static int iSubsection = 0;//0: Line;  1: curve

    public SysCalFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sys_cal_fragment, container, false);
        // Views must be bound before setViewIncident attaches listeners to them.
        initView(view);
        setViewIncident();

        // Loads the set named by the initial etPeaks text, which must parse as 0, 1 or 2. This
        // runs after setViewIncident because the curve path of initCurveData reads sp.
        initCurveData(sCal[Integer.parseInt(etPeaks.getText().toString())]);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new coefficient dialog is made on each attach; onDetach releases it and clears the
        // reference.
        coefDlg = new SampleTypeCoefDialog(activity);
    }

    @Override
    public void onDetach() {
        coefDlg.release();
        coefDlg = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the server only if it exists and is running. When TickUtils.isTick is set, it then
        // asks the activity to restart its timer, as the cbTCP listener does when unchecked.
        if (myServer != null) {
            if (myServer.isRunning) {
                myServer.stopServer();
                if (TickUtils.isTick) {
                    ((SettingActivity) getActivity()).setTempTimer();
                }
            }
        }
    }

    /**
     * Routes an incoming message's text. With both the TCP box and the connection box checked it
     * goes to handlerFine2 for the TCP client; otherwise it goes to the host SettingActivity's hm
     * together with the shared database manager. Any exception, including a missing activity or
     * view, is only printed.
     */
    public void SysCalFragment_0x105(Message msg) {
        String str = msg.obj.toString();
        try {
            if (cbTCP.isChecked() && cbConnect.isChecked()) {
                handlerFine2(str);
            } else {
                ((SettingActivity) getActivity()).hm.handlerMessage(msg.obj.toString(), CS.dbManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a TCP message's text to handleTCPMessage on the caller's thread.
     */
    public void CS_TCP_WHAT(Message msg) {
        handleTCPMessage(msg.obj.toString());
    }

    public void CS_TCP_DISCONNECT() {
        try {
            // Mirrors the client state in cbConnect, which gates handlerFine2 in
            // SysCalFragment_0x105, and shows a toast. Exceptions, such as those from a detached
            // fragment, are only printed.
            cbConnect.setChecked(false);
            ToastUtils.show(getActivity(), "Client Disconnect!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CS_TCP_CONNECT() {
        try {
            // Counterpart of CS_TCP_DISCONNECT: marks the client as connected, so that messages
            // reaching SysCalFragment_0x105 are routed to it.
            cbConnect.setChecked(true);
            ToastUtils.show(getActivity(), "Client Connect!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBytes(byte[] send) {
        // Writes raw bytes out through CommActivity.writeSpeed; used to forward TCP commands that
        // are not calibration frames.
        CommActivity.writeSpeed(send);
    }

    private void setViewIncident() {
        // sp must be set here, before any listener or initCurveData reads it.
        sp = SharedPreferencesUtils.getInstance(getActivity());

        // Each row is a '#'-joined string whose last three fields are used as barcode, count and
        // type flag.
        mList = CS.dbManager.queryAllBarcode();

        //试剂编号
        mAdapter = new MyAdapter();
        lvReagent.setAdapter(mAdapter);
        lvReagent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mAdapter.setSeclection(arg2);
                mAdapter.notifyDataSetChanged();

                // Regroups the split so that exactly four fields matter. If the leading part
                // contains '#', the extra pieces are joined back into strs[0] and the last three
                // fields are moved to indexes 1..3. Example: 'A#B#C#D#E#F' splits into six pieces
                // and becomes [0]='A#B#C', [1]='D', [2]='E', [3]='F'; entries past index 3 are
                // left as they were. A row with four or fewer fields is kept unchanged.
                strs = mList.get(arg2).split("#");
                if (strs.length > 4) {
                    for (int i = 1; i < strs.length - 3; i++) {
                        strs[0] += "#";
                        strs[0] += strs[i];
                    }

                    strs[1] = strs[strs.length - 3];
                    strs[2] = strs[strs.length - 2];
                    strs[3] = strs[strs.length - 1];
                }
            }
        });

        rgCalibration.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Switches between the instrument panel and the reagent panel; any other id
                // changes nothing.
                switch (arg1) {
                    case R.id.rbReagent:
                        llLayoutInstrument.setVisibility(View.GONE);
                        rlLayoutReagent.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbInstrument:
                        llLayoutInstrument.setVisibility(View.VISIBLE);
                        rlLayoutReagent.setVisibility(View.GONE);
                        break;
                }
            }
        });

//-----------------------TCP-----------------------------------
        cbTCP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Checking starts a new server whose events go to the activity's sHandler, and
                // cancels the activity's timer. A start failure is printed and saved, but
                // setEnable still runs with true.
                if (arg1) {
                    myServer = new TCPServer();
                    try {
                        myServer.startServer(((SettingActivity) getActivity()).sHandler);
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    } catch (Exception e) {

                        e.printStackTrace();
                        FileUtils.saveException(e);
                    }
                } else {
                    // Unchecking stops the server made by the last check and restarts the
                    // activity's timer.
                    myServer.stopServer();
                    ((SettingActivity) getActivity()).setTempTimer();
                }
                ((SettingActivity) getActivity()).setEnable(arg1);
            }
        });


        llTool.setOnClickListener(listener);
        // The tool option defaults to on. The llTool click toggles it after a password, and every
        // change, however it is made, is stored under CAL_USE. handlerFine2 applies the line
        // correction only while the box is checked.
        cbTool.setChecked(sp.getBooleanData("CAL_USE", true));
        cbTool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                sp.setBooleanData("CAL_USE", arg1);
            }
        });

        btnCalibration.setOnClickListener(listener);
        btnRe_reagent.setOnClickListener(listener);
        btnYQRB.setOnClickListener(listener);
        btnNextPeaks.setOnClickListener(listener);
        btnPrevPeaks.setOnClickListener(listener);
        btnCodeInfo.setOnClickListener(listener);
        btnTestResult.setOnClickListener(listener);
        btnOriResult.setOnClickListener(listener);
        btnIDVersion.setOnClickListener(listener);
        btnEditCoef.setOnClickListener(listener);
        btnOriResult.setOnTouchListener(new MYonTouchListener());
        btnTestResult.setOnTouchListener(new MYonTouchListener());

        btnNextPeaks.setOnTouchListener(new MYonTouchListener());
        btnPrevPeaks.setOnTouchListener(new MYonTouchListener());
        btnYQRB.setOnTouchListener(new MYonTouchListener());
        btnCalibration.setOnTouchListener(new MYonTouchListener());
        btnRe_reagent.setOnTouchListener(new MYonTouchListener());
        btnCodeInfo.setOnTouchListener(new MYonTouchListener());
        btnIDVersion.setOnTouchListener(new MYonTouchListener());
        btnEditCoef.setOnTouchListener(new MYonTouchListener());

        if (CS.isThreeCal == false) {
            // With a single calibration set the set selectors are hidden, so etPeaks keeps its
            // initial value.
            btnNextPeaks.setVisibility(View.GONE);
            btnPrevPeaks.setVisibility(View.GONE);
            llx.setVisibility(View.GONE);
        }

        // PW_MODE为2时只显示“试剂校准”Tab
        if (CS.PW_MODE == 2) {
            llLayoutInstrument.setVisibility(View.GONE);
            rlLayoutReagent.setVisibility(View.VISIBLE);
            // Hiding rgCalibration also removes the only control here that switches back to the
            // instrument panel.
            rgCalibration.setVisibility(View.GONE);
            llTool.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        rgCalibration = (RadioGroup) view.findViewById(R.id.rgCalibration);

        rlLayoutReagent = (RelativeLayout) view.findViewById(R.id.rlLayoutReagent);
        lvReagent = (ListView) view.findViewById(R.id.lvReagent);
        // btnRe_reagent is bound to the btnRe_calibration id, and that is the case the click
        // listener handles for it.
        btnRe_reagent = (Button) view.findViewById(R.id.btnRe_calibration);
        btnCodeInfo = (Button) view.findViewById(R.id.btnCodeInfo);

        llLayoutInstrument = (LinearLayout) view.findViewById(R.id.llLayoutInstrument);
        btnCalibration = (Button) view.findViewById(R.id.btnCalibration);
        btnYQRB = (Button) view.findViewById(R.id.btnYQRB);
        etStatus = (TextView) view.findViewById(R.id.etStatus);
        etPeaks = (TextView) view.findViewById(R.id.etPeaks);
        btnNextPeaks = (Button) view.findViewById(R.id.btnNextPeaks);
        btnPrevPeaks = (Button) view.findViewById(R.id.btnPrevPeaks);
        cbTCP = (CheckBox) view.findViewById(R.id.cbTCP);
        cbConnect = (CheckBox) view.findViewById(R.id.cbConnect);

        cbTool = (CheckBox) view.findViewById(R.id.cbTool);
        llTool = (LinearLayout) view.findViewById(R.id.llTool);
        btnTestResult = (Button) view.findViewById(R.id.btnResult);
        btnOriResult = (Button) view.findViewById(R.id.btnOriResult);
        btnIDVersion = (Button) view.findViewById(R.id.btnIDVersion);
        btnEditCoef = (Button) view.findViewById(R.id.btnEditCoef);

        llx = (LinearLayout) view.findViewById(R.id.llX);

        etS1 = (EditText) view.findViewById(R.id.etS1);
        etS2 = (EditText) view.findViewById(R.id.etS2);
        etS3 = (EditText) view.findViewById(R.id.etS3);
        etS4 = (EditText) view.findViewById(R.id.etS4);
        etS5 = (EditText) view.findViewById(R.id.etS5);
        etS6 = (EditText) view.findViewById(R.id.etS6);
        etS7 = (EditText) view.findViewById(R.id.etS7);
        etS8 = (EditText) view.findViewById(R.id.etS8);

        etT1 = (EditText) view.findViewById(R.id.etT1);
        etT2 = (EditText) view.findViewById(R.id.etT2);
        etT3 = (EditText) view.findViewById(R.id.etT3);
        etT4 = (EditText) view.findViewById(R.id.etT4);
        etT5 = (EditText) view.findViewById(R.id.etT5);
        etT6 = (EditText) view.findViewById(R.id.etT6);
        etT7 = (EditText) view.findViewById(R.id.etT7);
        etT8 = (EditText) view.findViewById(R.id.etT8);

        // Order matters: index i in each list is field i+1, and analyseTCPData relies on this when
        // it fills fields from TCP data.
        listStandard.add(etS1);
        listStandard.add(etS2);
        listStandard.add(etS3);
        listStandard.add(etS4);
        listStandard.add(etS5);
        listStandard.add(etS6);
        listStandard.add(etS7);
        listStandard.add(etS8);

        listTest.add(etT1);
        listTest.add(etT2);
        listTest.add(etT3);
        listTest.add(etT4);
        listTest.add(etT5);
        listTest.add(etT6);
        listTest.add(etT7);
        listTest.add(etT8);
    }

    /**
     * In line mode, fills the sixteen fields from the stored set named by flag and parses them
     * into x and y. When no set exists, it clears the fields and shows the noBuild text instead.
     * In curve mode it clears the fields only when no curve has been saved; otherwise the fields
     * keep whatever they hold. Other iSubsection values do nothing.
     */
    private void initCurveData(String flag) {
        if (iSubsection == 0) {
            if (CS.dbManager.isExistCalData(flag) == false) {
                for (EditText et : listTest) {
                    et.setText("");
                }
                for (EditText et1 : listStandard) {
                    et1.setText("");
                }
                etStatus.setText(getResources().getString(R.string.noBuild));
                return;
            }
            etStatus.setText(getString(R.string.hasBuild));
            CalData calData = CS.dbManager.queryCalData(flag);
            setUpEditText(calData);
            // Keeps x and y in step with the loaded set; Double.parseDouble throws on any stored
            // value that is not a number.
            setUpXY();
        } else if (iSubsection == 1) {
            if (sp.getBooleanData("CURVE", false) == false) {
                for (EditText et : listTest) {
                    et.setText("");
                }
                for (EditText et1 : listStandard) {
                    et1.setText("");
                }
                return;
            }
        }
    }

    private void getIDVersion() {
        String s_Message = getString(R.string.sys_cal_rea_IDVersion_tips) + "：" + 6 + "." + 5;
        MyDialog.show(getActivity(), s_Message, null);
    }

    private void gotoResult() {
        Intent i = new Intent(getActivity(), OriResultActivity.class);
        startActivity(i);
    }

    private void codeInfo() {
        // clickTemp stays -1 until a row is clicked, after which strs holds that row. A type flag
        // of exactly 1 opens the PLUS screen; any other number, including values the list labels
        // as Plus, opens the F2 screen.
        if (mAdapter.clickTemp >= 0) {
            Intent i;
            if (Integer.parseInt(strs[3]) == 1) {
                i = new Intent(getActivity(), CodeInfoPLUSActivity.class);
            } else {
                i = new Intent(getActivity(), CodeInfoF2Activity.class);
            }

            i.putExtra("BarCode", strs[1]);
            i.putExtra("BarCodeCount", strs[2]);

            startActivity(i);
        } else {
            ToastUtils.show(getActivity(), CS.selectData);
        }
    }

    private void editCoef() {
        if (mAdapter.clickTemp >= 0) {
            // Loads the current coefficient string for the selected barcode; the dialog reports
            // the edited value back through coefHandler.
            String coef = CS.dbManager.getSampleTypeCoef(strs[1]);
            coefDlg.showCoefEdit(coefHandler, coef);
        } else {
            ToastUtils.show(getActivity(), CS.selectData);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler coefHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String coef;

            switch (msg.what) {
                case 256:
                    coef = msg.obj.toString();
                    CS.dbManager.setSampleTypeCoef(strs[1], coef);
                    break;
            }
        }
    };

    private boolean isEmpty() {

        // True when any of the sixteen fields is empty. Only emptiness is checked, so non-numeric
        // text still passes and would make setUpXY throw.
        return TextUtils.isEmpty(etS1.getText()) || TextUtils.isEmpty(etS2.getText()) || TextUtils.isEmpty(etS3.getText())
                || TextUtils.isEmpty(etS4.getText()) || TextUtils.isEmpty(etS5.getText()) || TextUtils.isEmpty(etS6.getText()) || TextUtils.isEmpty(etS7.getText()) || TextUtils.isEmpty(etS8.getText())
                || TextUtils.isEmpty(etT1.getText()) || TextUtils.isEmpty(etT2.getText()) || TextUtils.isEmpty(etT3.getText())
                || TextUtils.isEmpty(etT4.getText()) || TextUtils.isEmpty(etT5.getText()) || TextUtils.isEmpty(etT6.getText()) || TextUtils.isEmpty(etT7.getText()) || TextUtils.isEmpty(etT8.getText());
    }

    /**
     * Entry point for a calibration run, reached after the password dialog or directly from a
     * test-value TCP frame. In curve mode the etStatus text is parsed as the parameter r for the
     * fit, and it must be present.
     */
    private void matching() {
        if (isEmpty()) {
            ToastUtils.show(getActivity(), getString(R.string.lessData));
            return;
        }

        if (iSubsection == 0) {
            lineMatching();
        } else {
            if (TextUtils.isEmpty(etStatus.getText())) {
                ToastUtils.show(getActivity(), getString(R.string.inputRR));
                return;
            }

            curveMatching(Integer.parseInt(etStatus.getText().toString()));
        }
    }

    private void lineMatching() {
        setUpXY();
        // Builds eight segments: segment i joins point i to point i+1 for i = 0..6, and segment 7
        // joins the origin to the last point. checkAD_Line later picks a segment by comparing a
        // raw value against X2..X8 in turn, so the points are expected in descending x order.
        double[][] doubleParams = new double[8][2];
        doubleParams[0] = getline(x[0], y[0], x[1], y[1]);
        doubleParams[1] = getline(x[1], y[1], x[2], y[2]);
        doubleParams[2] = getline(x[2], y[2], x[3], y[3]);
        doubleParams[3] = getline(x[3], y[3], x[4], y[4]);
        doubleParams[4] = getline(x[4], y[4], x[5], y[5]);
        doubleParams[5] = getline(x[5], y[5], x[6], y[6]);
        doubleParams[6] = getline(x[6], y[6], x[7], y[7]);
        doubleParams[7] = getline(0, 0, x[7], y[7]);
        LineParams lineParams = new LineParams();
        for (int i = 0; i < doubleParams.length; i++) {
            // Stores each pair as 'k, b' text; for example [0.2, -10.0] becomes '0.2, -10.0'.
            // getLineGongShi splits this text on the comma.
            String line = Arrays.toString(doubleParams[i]).replace("[", "").replace("]", "").trim();
            switch (i) {
                case 0:
                    lineParams.Line1 = line;
                    break;
                case 1:
                    lineParams.Line2 = line;
                    break;
                case 2:
                    lineParams.Line3 = line;
                    break;
                case 3:
                    lineParams.Line4 = line;
                    break;
                case 4:
                    lineParams.Line5 = line;
                    break;
                case 5:
                    lineParams.Line6 = line;
                    break;
                case 6:
                    lineParams.Line7 = line;
                    break;
                case 7:
                    lineParams.Line8 = line;
                    break;
            }
        }
        // Both records are saved under the set chosen by etPeaks, so changing the set before
        // calibrating writes to a different set.
        lineParams.Flag = sCal[Integer.parseInt(etPeaks.getText().toString())];
        CS.dbManager.updateLineParams(lineParams);

        CalData calData = getCalData();
        // Overwrites the Flag that getCalData copied from etStatus.
        calData.Flag = sCal[Integer.parseInt(etPeaks.getText().toString())];
        CS.dbManager.updateCalData(calData);
        // ShowPasswordToRB clears LINE_CURE again.
        sp.setBooleanData("LINE_CURE", true);

        etStatus.setText(getString(R.string.hasBuild));
        ToastUtils.show(getActivity(), getString(R.string.CalibrateSuccess));
    }

    /**
     * Returns slope k and intercept b of the line through the two points. Example: (100, 10) and
     * (200, 30) give k = 20 / 100 = 0.2 and b = (200*10 - 100*30) / 100 = -10, so y = 0.2x - 10.
     * Equal x values divide by zero, which in double arithmetic yields infinity or NaN instead of
     * throwing.
     */
    private double[] getline(double x1, double y1, double x2, double y2) {
        double k = (y2 - y1) / (x2 - x1);
        double b = (x2 * y1 - x1 * y2) / (x2 - x1);

        Log.i("TAG", "Line:y=" + k + "x + " + b);
        double[] result = {k, b};
        return result;
    }

    /**
     * Fits through the eight points with parameter r and stores each returned coefficient as a
     * float under CURVE0, CURVE1 and so on. It also stores the count, r, and the CURVE flag that
     * initCurveData and the reset path read. Nothing is written to the database in this mode.
     */
    private void curveMatching(int r) {
        setUpXY();
        LeastSquareMethodHomeTest hometest = new LeastSquareMethodHomeTest(x, y, r);
        double[] result = hometest.startCaculate();
        for (int i = 0; i < result.length; i++) {
            sp.setFloatData("CURVE" + i, (float) result[i]);
        }
        sp.setIntData("CURVE_NUM", result.length);
        sp.setIntData("CURVE_R", r);
        sp.setBooleanData("CURVE", true);

        ToastUtils.show(getActivity(), getString(R.string.CalibrateSuccess));
    }

    private void ShowPasswordToB() {
        ShowPassword(getResources().getString(R.string.calibration), new MyDialogInterface() {
            @Override
            public void okListener() {
                // Runs matching only when the entered text matches PASSWORD; a wrong entry shows a
                // warning and leaves the data untouched.
                if ((etPass.getText().toString().trim()).equalsIgnoreCase(PASSWORD)) {
                    matching();
                } else {
                    SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
                }
            }

            @Override
            public void cancelListener() {

            }
        });
    }

    /**
     * Reset after the password check. In line mode it deletes the calibration data and line
     * parameters of all three sets, whichever one is shown. In curve mode it only clears the CURVE
     * flag and keeps the stored coefficients. Reloading the shown set afterwards therefore clears
     * the fields in both modes.
     */
    private void ShowPasswordToRB() {
        ShowPassword(getResources().getString(R.string.re_calibration), new MyDialogInterface() {
            @Override
            public void okListener() {
                if ((etPass.getText().toString().trim()).equalsIgnoreCase(PASSWORD)) {
                    if (iSubsection == 0) {
                        for (int i = 0; i < sCal.length; i++) {
                            CS.dbManager.deleteCalData(sCal[i]);
                            CS.dbManager.deleteLineParams(sCal[i]);
                        }
                        sp.setBooleanData("LINE_CURE", false);
                    } else if (iSubsection == 1) {
                        sp.setBooleanData("CURVE", false);
                    }
                    initCurveData(sCal[Integer.parseInt(etPeaks.getText().toString())]);
                } else {
                    SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
                }
            }

            @Override
            public void cancelListener() {

            }
        });
    }

    /**
     * Shows a titled dialog with a fresh password field. etPass is replaced on every call, so the
     * callbacks read the field of the newest dialog. Each button dismisses the dialog before
     * running its callback and then calls the activity's performACTION_DOWN; removeHandlerMessages
     * is called right after the dialog is shown. The host must be a BaseActivity for these casts.
     */
    private void ShowPassword(String msg, final MyDialogInterface interYes) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frmpassword, null);
        etPass = (EditText) view.findViewById(R.id.etName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(msg);
        dialog.setView(view);

        dialog.setPositiveButton(CS.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
                interYes.okListener();
                ((BaseActivity) getActivity()).performACTION_DOWN();
            }
        });

        dialog.setNeutralButton(CS.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
                interYes.cancelListener();
                ((BaseActivity) getActivity()).performACTION_DOWN();
            }
        });

        dialog.create().show();
        ((BaseActivity) getActivity()).removeHandlerMessages();
    }

    private void setUpEditText(CalData calData) {
        // Fills test fields from X1..X8 and standard fields from Y1..Y8; getCalData uses the same
        // pairing in reverse.
        etT1.setText(calData.X1);
        etT2.setText(calData.X2);
        etT3.setText(calData.X3);
        etT4.setText(calData.X4);
        etT5.setText(calData.X5);
        etT6.setText(calData.X6);
        etT7.setText(calData.X7);
        etT8.setText(calData.X8);
        etS1.setText(calData.Y1);
        etS2.setText(calData.Y2);
        etS3.setText(calData.Y3);
        etS4.setText(calData.Y4);
        etS5.setText(calData.Y5);
        etS6.setText(calData.Y6);
        etS7.setText(calData.Y7);
        etS8.setText(calData.Y8);
    }

    private void setUpXY() {
        // Reads test fields into x and standard fields into y. Double.parseDouble throws
        // NumberFormatException on text that is not a number, and matching guards only against
        // empty fields.
        x[0] = Double.parseDouble(etT1.getText().toString());
        x[1] = Double.parseDouble(etT2.getText().toString());
        x[2] = Double.parseDouble(etT3.getText().toString());
        x[3] = Double.parseDouble(etT4.getText().toString());
        x[4] = Double.parseDouble(etT5.getText().toString());
        x[5] = Double.parseDouble(etT6.getText().toString());
        x[6] = Double.parseDouble(etT7.getText().toString());
        x[7] = Double.parseDouble(etT8.getText().toString());

        y[0] = Double.parseDouble(etS1.getText().toString());
        y[1] = Double.parseDouble(etS2.getText().toString());
        y[2] = Double.parseDouble(etS3.getText().toString());
        y[3] = Double.parseDouble(etS4.getText().toString());
        y[4] = Double.parseDouble(etS5.getText().toString());
        y[5] = Double.parseDouble(etS6.getText().toString());
        y[6] = Double.parseDouble(etS7.getText().toString());
        y[7] = Double.parseDouble(etS8.getText().toString());
    }

    private CalData getCalData() {
        // Snapshot of the current field text. Flag takes the etStatus text, and callers replace it
        // with the real set flag.
        CalData calData = new CalData();
        calData.Flag = etStatus.getText().toString();
        calData.X1 = etT1.getText().toString();
        calData.X2 = etT2.getText().toString();
        calData.X3 = etT3.getText().toString();
        calData.X4 = etT4.getText().toString();
        calData.X5 = etT5.getText().toString();
        calData.X6 = etT6.getText().toString();
        calData.X7 = etT7.getText().toString();
        calData.X8 = etT8.getText().toString();
        calData.Y1 = etS1.getText().toString();
        calData.Y2 = etS2.getText().toString();
        calData.Y3 = etS3.getText().toString();
        calData.Y4 = etS4.getText().toString();
        calData.Y5 = etS5.getText().toString();
        calData.Y6 = etS6.getText().toString();
        calData.Y7 = etS7.getText().toString();
        calData.Y8 = etS8.getText().toString();
        return calData;
    }

    //返回8个点的直线工式
    private double[][] getLineGongShi(String flag) {
        //定义出返回的工具式
        double[][] params = new double[8][2];
        String result;
        String results[];

        //查出试剂的直线方程
        LineParams lineParams = CS.dbManager.queryLineParams(flag);

        //将所有得线先装进一个数组中
        String[] lines = {lineParams.Line1, lineParams.Line2, lineParams.Line3, lineParams.Line4, lineParams.Line5, lineParams.Line6, lineParams.Line7, lineParams.Line8};

        //循环装入到 double[] 中
        for (int i = 0; i < params.length; i++) {
            // Turns each stored 'k, b' string back into params[i][0] = k and params[i][1] = b;
            // Double.parseDouble ignores the space after the comma. An empty string leaves that
            // row at 0 and 0, so checkAD_Line maps every value in that segment to 0.
            result = lines[i];
            results = result.split(",");
            for (int j = 0; j < results.length; j++) {
                if (!("").equals(result)) {
                    params[i][j] = Double.parseDouble(results[j]);
                }
                Log.i("YG", "YYYY:" + flag + ":" + i + "--" + j + ":" + results[j]);
            }
        }
        return params;
    }


    //--------------------自定义试剂代码的适配器----------------
    // 自己创建一个adapter

    private class MyAdapter extends BaseAdapter {
        private ViewHolder holder;
        /**
         * Index of the selected row, or -1 for none. The outer class reads it directly to require
         * a selection, and the delete action resets it after reloading the list.
         */
        private int clickTemp = -1;

        public void setSeclection(int position) {
            clickTemp = position;
        }

        @Override
        public int getCount() {
            // Reads the outer mList on every call, so a replacement list assigned after a delete
            // is picked up by notifyDataSetChanged.
            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; the click listener works from the position instead.
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            // Inflates a row only when no recycled view is passed in, and keeps its holder in the
            // view's tag.
            if (arg1 == null) {
                arg1 = View.inflate(getActivity(), R.layout.array_item, null);// 引用view资源
                holder = new ViewHolder();
                holder.tvResult = (TextView) arg1.findViewById(R.id.tv_result);
                arg1.setTag(holder);
            } else {
                // 降低view的加载次数，用view.setTag（holder）方法
                holder = (ViewHolder) arg1.getTag();
            }

            // Same regrouping as in onItemClick, repeated for display. The label shows leading
            // text, barcode and type, where a type flag of 0 is shown as F2 and any other number
            // as Plus.
            String[] Dlist = mList.get(arg0).split("#");

            if (Dlist.length > 4) {
                for (int i = 1; i < Dlist.length - 3; i++) {
                    Dlist[0] += "#";
                    Dlist[0] += Dlist[i];
                }

                Dlist[1] = Dlist[Dlist.length - 3];
                Dlist[2] = Dlist[Dlist.length - 2];
                Dlist[3] = Dlist[Dlist.length - 1];
            }

            String sType;
            if (Integer.parseInt(Dlist[3]) == 0) {
                sType = "F2";
            } else {
                sType = "Plus";
            }

            holder.tvResult.setText(Dlist[0] + "#" + Dlist[1] + "#" + sType);

            // The selected row gets a light highlight, and every other row is reset to transparent
            // because rows are recycled.
            if (clickTemp == arg0) {
                holder.tvResult.setBackgroundColor(0xffffe4b5);
            } else {
                holder.tvResult.setBackgroundColor(Color.TRANSPARENT);
            }

            return arg1;
        }

        class ViewHolder {
            TextView tvResult;// 控件对象

        }
    }

    /**
     * One click handler serves all the buttons and llTool; myOnClickListener's own onClick runs
     * first.
     */
    View.OnClickListener listener = new myOnClickListener() {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int p;
            switch (v.getId()) {
                case R.id.llTool:
                    ShowPassword(getResources().getString(R.string.usecal), new MyDialogInterface() {
                        @Override
                        public void okListener() {
                            if ((etPass.getText().toString().trim()).equalsIgnoreCase(PASSWORD)) {
                                cbTool.setChecked(!cbTool.isChecked());
                            } else {
                                SimpleDialogs.AlertDialogYes(getActivity(), CS.warning, CS.wrong_password, CS.yes);
                            }
                        }

                        @Override
                        public void cancelListener() {

                        }
                    });
                    break;

                case R.id.btnNextPeaks:
                    // Steps the set index forward with wrap-around (2 becomes 3, which wraps to
                    // 0), then reloads the fields for the new set.
                    p = Integer.parseInt(etPeaks.getText().toString());
                    p++;
                    if (p == 3) {
                        p = 0;
                    }
                    etPeaks.setText(p + "");
                    initCurveData(sCal[p]);
                    break;

                case R.id.btnPrevPeaks:
                    // Steps backward: 0 becomes -1, which wraps to 2.
                    p = Integer.parseInt(etPeaks.getText().toString());
                    p--;
                    if (p == -1) {
                        p = 2;
                    }
                    etPeaks.setText(p + "");
                    initCurveData(sCal[p]);
                    break;

                case R.id.btnCalibration:
                    ShowPasswordToB();
                    break;

                case R.id.btnYQRB:
                    ShowPasswordToRB();
                    break;

                case R.id.btnIDVersion:
                    getIDVersion();
                    break;

                case R.id.btnResult:
                    gotoResult();
                    break;

                case R.id.btnOriResult:
                    // Sets the shared export mode before the dialog that continues the export.
                    CS.ExportMode = 1;
                    SimpleDialogs.AlertDialogOrigExport(getActivity(), CS.warning, CS.nextStep);
                    break;

                case R.id.btnCodeInfo:
                    codeInfo();
                    break;
                case R.id.btnEditCoef:
                    editCoef();
                    break;
                case R.id.btnRe_calibration:
                    // Deletes the selected barcode's record after confirmation. The second record,
                    // removed through deleteID_Record_EX, is deleted only when the count field is
                    // above 1 and not 4: a count of 2 deletes both records, while a count of 1 or
                    // 4 deletes only the first.
                    if (mAdapter.clickTemp >= 0) {
                        String s_Message = getString(R.string.CleanCalibration);
                        MyDialog.show(getActivity(), s_Message, new MyDialogInterface() {
                            @Override
                            public void okListener() {
                                CS.dbManager.deleteID_Record(strs[1]);

                                if (Integer.parseInt(strs[2]) > 1 && Integer.parseInt(strs[2]) != 4) {
                                    CS.dbManager.deleteID_Record_EX(strs[1]);
                                }

                                // Reloads the list from the database and clears the selection,
                                // since positions may no longer match. strs keeps the deleted
                                // row's fields until another row is clicked.
                                mList.clear();
                                mList = CS.dbManager.queryAllBarcode();
                                mAdapter.clickTemp = -1;
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void cancelListener() {
                            }
                        });
                    } else {
                        ToastUtils.show(getActivity(), CS.selectData);
                    }
                    break;
            }
        }
    };

    //==========================================================================
    private boolean isReadData = false;

    /**
     * Marker bytes of the TCP calibration frame: a run of 0xDD bytes brackets the payload, and the
     * payload's first byte separates standard values (0xA1) from test values (0xA2).
     */
    private final byte tcp_Head = (byte) 0xDD;
    private final byte tcp_Standard = (byte) 0xA1;
    private final byte tcp_Test = (byte) 0xA2;

    /**
     * Handles one TCP message given as hex text, in one of three ways. The exact text 'BB' is
     * answered with '66'. A message longer than eight bytes that contains four 0xDD bytes in a row
     * is treated as a calibration frame. Anything else is checked for the read command and
     * forwarded unchanged.
     */
    private void handleTCPMessage(String msg) {
        if (msg.length() == 2 && msg.equals("BB")) {
            myServer.writeData(CS.stringToByte("66"));
        } else {
            byte[] msgBytes = CS.stringToByte(msg);

            boolean isCal = false;
            if (msgBytes.length > 8) {
                for (int i = 0; i < msgBytes.length - 4; i++) {
                    if (msgBytes[i] == tcp_Head && msgBytes[i + 1] == tcp_Head && msgBytes[i + 2] == tcp_Head && msgBytes[i + 3] == tcp_Head) {
                        isCal = true;
                    }
                }
            }

            if (isCal) {
                // Takes the text between the first and last 'DDDDDDDD'. The client gets '10' when
                // the payload's checksum holds and its values are applied, and '20' when the check
                // fails.
                int index = msg.indexOf("DDDDDDDD");
                int lastIndex = msg.lastIndexOf("DDDDDDDD");
                String msgIndex = msg.substring(index + "DDDDDDDD".length(), lastIndex);

                byte[] bytes = CS.stringToByte(msgIndex);
                if (checkSum(bytes)) {
                    analyseTCPData(msgIndex);
                    myServer.writeData(CS.stringToByte("10"));
                } else {
                    ToastUtils.show(getActivity(), "校验和出错！");
                    myServer.writeData(CS.stringToByte("20"));
                }

            } else {
                // Must run before forwarding, so that isReadData is already set when the reply
                // reaches handlerFine2.
                isReadDataCMD(msg);
                sendBytes(msgBytes);
            }
        }
    }

    /**
     * Adds every byte except the last using byte arithmetic, which wraps modulo 256, and compares
     * the sum with the last byte. Example: {0x01, 0x02, 0x03} sums to 0x03 and passes; {0x80,
     * 0x90, 0x10} sums to 0x110, which wraps to 0x10 and also passes.
     */
    private boolean checkSum(byte[] bytes) {
        byte sum = 0x00;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i];
        }
        if (sum == bytes[bytes.length - 1]) {
            return true;
        }
        return false;
    }

    /**
     * Drops the first byte and the checksum byte (two hex characters each), splits the rest on
     * 'FF', and reads each piece as a decimal number with 'CC' standing for the point. Example:
     * 'A1' + '12CC5FF3CC25' + checksum gives 12.5 and 3.25 for the first two standard fields.
     * Values fill fields by position, at most eight, and a test-value frame then starts matching
     * directly.
     */
    private void analyseTCPData(String msg) {
        byte[] bytes = CS.stringToByte(msg);
        String cutStrings;
        String[] msgs = msg.substring(2, msg.length() - 2).split("FF");
        double[] everyData = new double[msgs.length];
        for (int i = 0; i < msgs.length; i++) {
            cutStrings = msgs[i].replace("CC", ".");
            everyData[i] = Double.parseDouble(cutStrings);
        }

        if (bytes[0] == tcp_Standard) {
            for (int i = 0; i < everyData.length; i++) {
                listStandard.get(i).setText(everyData[i] + "");
            }
        } else if (bytes[0] == tcp_Test) {
            for (int i = 0; i < everyData.length; i++) {
                listTest.get(i).setText(everyData[i] + "");
            }
            matching();
        }
    }

    /**
     * Sets isReadData only for messages of at least 10 characters that start with '01000005'. In
     * that case it also clears the receive buffer and shows a progress dialog, which handlerFine2
     * later dismisses. Any other message ends read mode.
     */
    private void isReadDataCMD(String msg) {
        if (msg.length() < 10) {
            isReadData = false;
        } else {
            if (msg.subSequence(0, 8).equals("01000005")) {
                CustomProgressDialog.showDialog(getActivity(), null, getString(R.string.testing), true, false);

                ls_ReceivedDate = "";
                isReadData = true;
            } else {
                isReadData = false;
            }
        }
    }

    /**
     * Receive state for handlerFine2: ls_ReceivedDate buffers text during a read, lStringSave
     * keeps the complete raw reply, and sArray and iArray hold the split and converted values.
     */
    private String ls_ReceivedDate = "";
    private String lStringSave = "";
    private String[] sArray = null;
    private int[] iArray = null;

    /**
     * Outside a read, each message is sent straight back to the TCP client. During a read, text
     * accumulates until an 'FFFFFFFF' terminator (or failing that, 'FFFFFF') appears after
     * position 0, and the body is then split on 'FF'. In line mode, the client receives corrected
     * values when CAL1 data exists and the tool is on; otherwise it receives 'FE' and, one second
     * later, the raw reply. In curve mode nothing is sent at this point.
     */
    private void handlerFine2(String msg) {
        if (isReadData == false) {
            ls_ReceivedDate = "";

            myServer.writeData(CS.stringToByte(msg));
        } else {
            ls_ReceivedDate = ls_ReceivedDate + msg;

            int Pos = ls_ReceivedDate.indexOf("FFFFFFFF");
            if (Pos == -1) {
                Pos = ls_ReceivedDate.indexOf("FFFFFF");
            }

            if (Pos > 0) {
                lStringSave = ls_ReceivedDate;
                // A reply that starts with this fixed 20-character header keeps its body from
                // index 22; any other reply keeps its body from index 4. Both run up to the
                // terminator.
                if ("FE01000009000100047A".equals(ls_ReceivedDate.subSequence(0, 20))) {
                    ls_ReceivedDate = ls_ReceivedDate.substring(22, Pos);
                } else {
                    ls_ReceivedDate = ls_ReceivedDate.substring(4, Pos);

                }

                sArray = ls_ReceivedDate.split("FF");

                if (iSubsection == 0) {
                    if (CS.dbManager.isExistCalData(CalData.CAL1) && cbTool.isChecked()) {
                        iArray = sArray2iArray(sArray);

                        StringBuffer sBuffer = new StringBuffer();
                        double[][] peaks1 = getLineGongShi(CalData.CAL1);
                        double[][] peaks2 = null;
                        double[][] peaks3 = null;
                        CalData calData1 = CS.dbManager.queryCalData(CalData.CAL1);
                        CalData calData2 = null;
                        CalData calData3 = null;

                        if (CS.isThreeCal) {
                            peaks2 = getLineGongShi(CalData.CAL2);
                            peaks3 = getLineGongShi(CalData.CAL3);
                            calData2 = CS.dbManager.queryCalData(CalData.CAL2);
                            calData3 = CS.dbManager.queryCalData(CalData.CAL3);
                        }

                        // With three sets, values 0..60 use set 1, values 61..120 use set 2, and
                        // the rest use set 3; otherwise every value uses set 1.
                        for (int i = 0; i < iArray.length; i++) {
                            if (CS.isThreeCal) {
                                if (i < 61) {
                                    iArray[i] = checkAD_Line(iArray[i], peaks1, calData1);
                                } else if (i < 121) {
                                    iArray[i] = checkAD_Line(iArray[i], peaks2, calData2);
                                } else {
                                    iArray[i] = checkAD_Line(iArray[i], peaks3, calData3);
                                }
                            } else {
                                iArray[i] = checkAD_Line(iArray[i], peaks1, calData1);
                            }
                            // Each corrected value goes out as 'FF1A' plus the integer left-padded
                            // with zeros to eight digits, so 1234 becomes 'FF1A00001234'. A number
                            // longer than eight digits is neither padded nor cut.
                            sBuffer.append("FF1A");
                            String sTemp = String.valueOf(iArray[i]);
                            int c = 0;
                            c = 8 - sTemp.length();
                            for (int j = 0; j < c; j++) {
                                sTemp = "0" + sTemp;
                            }
                            sBuffer.append(sTemp);
                        }

                        // The terminator closes the rebuilt reply, and the progress dialog opened
                        // by isReadDataCMD is dismissed if it exists.
                        sBuffer.append("FFFFFFFF");
                        myServer.writeData(CS.stringToByte(sBuffer.toString()));

                        Log.i("TAG", "Temp2:" + sBuffer.toString());

                        if (CustomProgressDialog.customProgressDialog != null) {
                            CustomProgressDialog.customProgressDialog.dismiss();
                        }
                        return;
                    }

                    // Fallback without correction: send 'FE' now, and the raw reply with the
                    // header removed after one second.
                    byte[] tmpBytes = CS.stringToByte("FE");
                    myServer.writeData(tmpBytes);

                    lStringSave = lStringSave.replace("FE01000009000100047A", "");

                    // The timer runs off the main thread, so the write and the dialog dismissal
                    // are posted to the UI thread; the fragment must still be attached when the
                    // timer fires.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //更新ui 需要在 runOnUiThread中
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myServer.writeData(CS.stringToByte(lStringSave));
                                    Log.i("TAG", "Temp1:" + lStringSave);
                                    CustomProgressDialog.customProgressDialog.dismiss();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }
    }

    private int[] sArray2iArray(String[] sArray) {
        // Converts each field with Analyse_Data, keeping its position.
        int[] iArray = new int[sArray.length];
        for (int i = 0; i < sArray.length; i++) {
            iArray[i] = Analyse_Data(i, sArray);
        }
        return iArray;
    }

    /**
     * Extracts an integer from one field. '1A' or 'A' followed by eight digits yields those
     * digits, e.g. '1A00001234' gives 1234, while a field with either prefix and any other length
     * gives 0. Other fields are parsed as they are. A field too short for the prefix check also
     * gives 0, and text Integer.valueOf cannot parse is saved as an exception and returns 0.
     */
    public int Analyse_Data(int index, String[] sArray) {
        int n = 0;
        String str = sArray[index];

        try {
            if (str.substring(0, 2).equals("1A")) {
                if (str.length() == 10) {
                    str = str.substring(2, 10);
                } else {
                    str = "00000000";
                }
            } else if (str.substring(0, 1).equals("1")) {
                if (str.substring(1, 3).equals("A")) {
                    if (str.length() == 10) {
                        str = str.substring(2, 10);
                    } else {
                        str = "00000000";
                    }
                }
            } else if (str.substring(0, 1).equals("A")) {
                if (str.length() == 9) {
                    str = str.substring(1, 9);
                } else {
                    str = "00000000";
                }
            } else {
                str.length();
            }
        } catch (Exception e) {
            str = "00000000";
            FileUtils.saveException(e);
        }

        try {
            n = Integer.valueOf(str);
        } catch (Exception ex) {
            FileUtils.saveException(ex);
        }

        return n;
    }

    /**
     * Applies the segment whose range holds ori: above X2 uses segment 0, above X3 uses segment 1,
     * and so on, down to segment 7 (the one through the origin) for values at or below X8.
     * Example: with segment 0 being y = 0.2x - 10 and X2 = 100, ori = 150 gives 20.
     */
    private int checkAD_Line(double ori, double[][] lineParams, CalData calData) {
        double checkTc;

        if (ori > Double.parseDouble(calData.X2)) {
            checkTc = lineParams[0][0] * ori + lineParams[0][1];
        } else if (ori > Double.parseDouble(calData.X3)) {
            checkTc = lineParams[1][0] * ori + lineParams[1][1];
        } else if (ori > Double.parseDouble(calData.X4)) {
            checkTc = lineParams[2][0] * ori + lineParams[2][1];
        } else if (ori > Double.parseDouble(calData.X5)) {
            checkTc = lineParams[3][0] * ori + lineParams[3][1];
        } else if (ori > Double.parseDouble(calData.X6)) {
            checkTc = lineParams[4][0] * ori + lineParams[4][1];
        } else if (ori > Double.parseDouble(calData.X7)) {
            checkTc = lineParams[5][0] * ori + lineParams[5][1];
        } else if (ori > Double.parseDouble(calData.X8)) {
            checkTc = lineParams[6][0] * ori + lineParams[6][1];
        } else {
            checkTc = lineParams[7][0] * ori + lineParams[7][1];
        }

        // A negative result such as -2 is clamped to 0, and the final cast truncates toward zero,
        // so 20.9 becomes 20.
        if (checkTc < 0) {
            checkTc = 0;
        }

        Log.i("GTC", "曲线已经校正过...原始：" + ori + "  校正:" + checkTc);

        return (int) checkTc;
    }

}
