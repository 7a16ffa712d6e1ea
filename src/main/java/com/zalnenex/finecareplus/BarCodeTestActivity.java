/*
 * Drives a barcode-reader test screen: the Start button sends byte 0x0a to the instrument through
 * hm, and results come back as messages on sHandler, which dealHandleMessage dispatches. Each
 * barcode read is added to a rolling list of the last three. If Continuous is ticked, a delayed
 * MSG_TEST re-runs the test until the box is unticked. Leaving the screen sends byte 0x05 first,
 * and CS.StartMode is set to 5 before every run.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BarCodeTestActivity extends BaseSubActivity {
    private TextView tvBarcode, tvStatue;
    private EditText etTime;
    private CheckBox cbContinuous;
    private Button btnStart, btnBack;
    /**
     * Holds at most the three most recent barcodes, oldest first; testCompelete trims it before
     * each add.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Posted on sHandler, not standHandler, so it does not clash with STAND_BY_PERMISSION_FLAG,
     * which has the same value.
     */
    private final int MSG_TEST = 0X101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TickUtils.isTick) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.activity_barcode_test);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
            setHeaderTittle();
        } else {
            setContentView(R.layout.activity_barcode_test);
            this.setTitle(CS.appType + "[ v" + CS.appVersion + " ]");
        }
        initView();
        setViewIncident();

    }

    private void setViewIncident() {
        btnStart.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);
        btnStart.setOnTouchListener(new MYonTouchListener());
        btnBack.setOnTouchListener(new MYonTouchListener());
        // Byte 5 is sent as soon as the listeners are set; it is the same byte sent after a
        // completed read and before exit.
        hm.sendByte(5);
    }

    private void initView() {
        tvBarcode = (TextView) findViewById(R.id.tvBarcode);
        tvStatue = (TextView) findViewById(R.id.tvStatue);
        etTime = (EditText) findViewById(R.id.etTime);
        cbContinuous = (CheckBox) findViewById(R.id.cbContinuous);
        btnStart = (Button) findViewById(R.id.btnStart);
        btnBack = (Button) findViewById(R.id.btnBack);
    }

    View.OnClickListener listener = new myOnClickListener() {

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.btnStart:
                    startBarCodeTest();
                    break;
                case R.id.btnBack:
                    isExit();
                    break;
                default:
                    break;
            }
        }
    };

    private void startBarCodeTest() {
        // Stops the periodic 0x11 timer from BaseSubActivity and drops any queued MSG_TEST. A
        // manual Start while continuous mode is waiting therefore does not trigger a second run
        // later.
        cancelTempTimer();
        sHandler.removeMessages(MSG_TEST);
        CS.StartMode = 5;
        tvStatue.setText(getString(R.string.test_status_startTest) + "...");
        hm.sendByte(0x0a);
    }

    private void isExit() {
        MyDialog.show(this, getString(R.string.sure_to_exit_barcodeCheck), new MyDialogInterface() {

            @Override
            public void okListener() {
                exit();
            }

            @Override
            public void cancelListener() {
            }
        });
    }

    private void testCompelete(String barcode) {
        hm.sendByte(0x05);
        tvStatue.setText(getString(R.string.test_status_complete) + "！");
        // Rolling window: with [A, B, C] and a new D, A is dropped and the label shows "B, C, D"
        // once the brackets of List.toString are stripped.
        if (list.size() >= 3) {
            list.remove(0);
        }
        list.add(barcode);
        tvBarcode.setText(list.toString().replace("[", "").replace("]", ""));
        if (cbContinuous.isChecked()) {
            // Delay before the next run: "5" in etTime gives 5000 ms. An empty or non-numeric
            // field leaves 0, which falls back to 12000 ms.
            long time = 0;
            try {
                if (!TextUtils.isEmpty(etTime.getText().toString())) {
                    time = time + Integer.parseInt(etTime.getText().toString()) * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (time == 0) {
                time = 12000;
            }
            sHandler.sendEmptyMessageDelayed(MSG_TEST, time);
        }
    }

    private void exit() {
        hm.sendByte(0x05);
        finish();
    }

    @Override
    protected void dealHandleMessage(Handler handler, Message msg) {
        switch (msg.what) {
            // 261 hands raw data to hm.handlerMessage with CS.dbManager, 241 carries the status
            // string parsed by setTempAndPower, and 278 carries the charging flag in arg1.
            case 261:
                hm.handlerMessage(msg.obj.toString(), CS.dbManager);
                break;
            case 241:
                String power = msg.obj.toString();
                setTempAndPower(power);
                break;
            case 278:
                int showPower = msg.arg1;
                setPowerRecharge(showPower);
                break;
            case 0x211:
                String barcode = (String) msg.obj;
                // The barcode is used only in write mode 10. Chars 16 to 23 are read as hex into
                // hm.BarCodeTime, e.g. "000003E8" gives 1000, and a parse failure also falls back
                // to 1000; byte 1 is then sent.
                if (hm.WriteMode == 10) {
                    // 记录条码对应测试时间
                    String test_time = barcode.substring(16, 24);
                    try {
                        hm.BarCodeTime = Integer.parseInt(test_time, 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                        hm.BarCodeTime = 1000;
                    }
                    hm.sendByte(1);
                }
                break;
            case 0x115:
                String code = (String) msg.obj;
                testCompelete(code);
                break;
            case 255:
                tvStatue.setText(getString(R.string.testcancel));
                break;
            case MSG_TEST:
                // Rechecked here so that unticking Continuous during the wait ends the loop
                // without the message having to be cancelled.
                if (cbContinuous.isChecked()) {
                    startBarCodeTest();
                }
                break;
            default:
                break;
        }
    }
}
