/*
 * Runs barcode reader checks and shows their readings. Each button sends a code through
 * hm.sendByte, and the reading comes back in dealHandleMessage under one of the MSG_ codes. There
 * it is turned into text, shown in its row and saved in SharedPreferences under the row's field
 * name, then hm.sendByteWithoutTimeOut(0x5) is called. On opening, saved texts are loaded, so rows
 * show the last readings, or the barcodeCheck string before any reading exists. The red light
 * checkbox sends a pair of codes on each change, and a failure message sends 0x4, waits a second
 * and sends 0x5.
 */
package com.zalnenex.finecareplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

public class BarCodeCheckActivity extends BaseSubActivity {

    private Button btnBlack18;
    private Button btnBlack22;
    private Button btnWhite18;
    private Button btnWhite22;
    private Button btnCover;
    private Button btnLaser18;
    private Button btnLaser22;
    private TextView tvBlack18;
    private TextView tvBlack22;
    private TextView tvWhite18;
    private TextView tvWhite22;
    private TextView tvCover1;
    private TextView tvCover2;
    private TextView tvLaser18;
    private TextView tvLaser22;
    private CheckBox redLightCbx;
    private SharedPreferencesUtils spu;

    /**
     * Message codes 0x200 to 0x207 matched in dealHandleMessage; the codes are distinct, so a
     * reply fills only one row.
     */
    public static final int MSG_BLACK_18 = 0x200;
    public static final int MSG_BLACK_22 = 0x201;
    public static final int MSG_WHITE_18 = 0x202;
    public static final int MSG_WHITE_22 = 0x203;
    public static final int MSG_COVER = 0x204;
    public static final int MSG_FAIL = 0x205;
    public static final int MSG_LASER_18 = 0x206;
    public static final int MSG_LASER_22 = 0x207;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView and setFeatureInt after it, which
        // is why the custom header path uses this order; the other path sets a plain title with
        // the version.
        if(TickUtils.isTick){
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.activity_barcode_check);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
            setHeaderTittle();
        }else{
            setContentView(R.layout.activity_barcode_check);
            setTitle(CS.appType + "[ v" + CS.appVersion+" ]");
        }
        initView();
        setViewIncident();
    }

    private void setViewIncident(){
        btnBlack18.setOnClickListener(listener);
        btnBlack22.setOnClickListener(listener);
        btnWhite18.setOnClickListener(listener);
        btnWhite22.setOnClickListener(listener);
        btnCover.setOnClickListener(listener);
        btnLaser18.setOnClickListener(listener);
        btnLaser22.setOnClickListener(listener);
        btnBlack18.setOnTouchListener(new MYonTouchListener());
        btnBlack22.setOnTouchListener(new MYonTouchListener());
        btnWhite18.setOnTouchListener(new MYonTouchListener());
        btnWhite22.setOnTouchListener(new MYonTouchListener());
        btnCover.setOnTouchListener(new MYonTouchListener());
        btnLaser18.setOnTouchListener(new MYonTouchListener());
        btnLaser22.setOnTouchListener(new MYonTouchListener());
        // Each row starts from its saved text, keyed by the field's name, and falls back to
        // barcodeCheck before any reading exists.
        tvBlack18.setText(spu.getStringData("tvBlack18", getString(R.string.barcodeCheck)));
        tvBlack22.setText(spu.getStringData("tvBlack22", getString(R.string.barcodeCheck)));
        tvWhite18.setText(spu.getStringData("tvWhite18", getString(R.string.barcodeCheck)));
        tvWhite22.setText(spu.getStringData("tvWhite22", getString(R.string.barcodeCheck)));
        tvCover1.setText(spu.getStringData("tvCover1", getString(R.string.barcodeCheck)));
        tvCover2.setText(spu.getStringData("tvCover2", getString(R.string.barcodeCheck)));
        tvLaser18.setText(spu.getStringData("tvLaser18", getString(R.string.barcodeCheck)));
        tvLaser22.setText(spu.getStringData("tvLaser22", getString(R.string.barcodeCheck)));
        // Unchecked is set before the listener is attached, so no codes are sent here; it matches
        // the 0x5 that initView sends on opening.
        redLightCbx.setChecked(false);
        redLightCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends 0x4 then 0xc8; unchecked sends 0x5 then 0xc9.
                if(isChecked){
                    hm.sendByteWithoutTimeOut(0x4);
                    hm.sendByte(0xc8);
                } else {
                    hm.sendByteWithoutTimeOut(0x5);
                    hm.sendByte(0xc9);
                }
            }
        });
    }

    private void initView(){
        btnBlack18 = (Button) findViewById(R.id.btnBlack18);
        btnBlack22 = (Button) findViewById(R.id.btnBlack22);
        btnWhite18 = (Button) findViewById(R.id.btnWhite18);
        btnWhite22 = (Button) findViewById(R.id.btnWhite22);
        btnCover = (Button) findViewById(R.id.btnCover);
        btnLaser18 = (Button)findViewById(R.id.btnLaser18);
        btnLaser22 = (Button)findViewById(R.id.btnLaser22);
        tvBlack18 = (TextView) findViewById(R.id.tvBlack18);
        tvBlack22 = (TextView) findViewById(R.id.tvBlack22);
        tvWhite18 = (TextView) findViewById(R.id.tvWhite18);
        tvWhite22 = (TextView) findViewById(R.id.tvWhite22);
        tvCover1 = (TextView) findViewById(R.id.tvCover);
        tvCover2 = (TextView) findViewById(R.id.tvCover2);
        tvLaser18 = (TextView) findViewById(R.id.tvLaser18);
        tvLaser22 = (TextView) findViewById(R.id.tvLaser22);
        redLightCbx = (CheckBox) findViewById(R.id.redLightCbx);
        // Must be set here, because setViewIncident reads spu right after initView in onCreate.
        spu = SharedPreferencesUtils.getInstance(this);
        hm.sendByteWithoutTimeOut(0x5);
    }

    View.OnClickListener listener = new myOnClickListener() {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                // Both buttons of each 18/22 pair send the same code (100, 101 or 0x24e). The MSG_
                // code of the reply decides which row is filled, not the button pressed.
                case R.id.btnBlack18:
                    hm.sendByte(100);
                    break;
                case R.id.btnBlack22:
                    hm.sendByte(100);
                    break;
                case R.id.btnWhite18:
                    hm.sendByte(101);
                    break;
                case R.id.btnWhite22:
                    hm.sendByte(101);
                    break;
                case R.id.btnCover:
                    hm.sendByte(102);
                    break;
                case R.id.btnLaser18:
                    hm.sendByte(0x24e);
                    break;
                case R.id.btnLaser22:
                    hm.sendByte(0x24e);
                    break;
            }
        }
    };

    @Override
    protected void dealHandleMessage(Handler handler, Message msg) {
        switch (msg.what) {
            // 0xf1 and 0x116 go to setTempAndPower and setPowerRecharge from the base class; 0x105
            // goes to hm.handlerMessage.
            case 0xf1:
                setTempAndPower(msg.obj.toString());
                break;
            case 0x105:
                hm.handlerMessage(msg.obj.toString(), CS.dbManager);
                break;
            case MSG_BLACK_18:
                // obj is a hex string shown in decimal, e.g. "1A" shows 26; the saved text is read
                // back from the view, so it is the decimal form.
                tvBlack18.setText(""+Integer.parseInt(msg.obj.toString(), 16));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvBlack18",tvBlack18.getText().toString());
                break;
            case MSG_BLACK_22:
                tvBlack22.setText(""+Integer.parseInt(msg.obj.toString(), 16));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvBlack22",tvBlack22.getText().toString());
                break;
            case MSG_WHITE_18:
                tvWhite18.setText(""+Integer.parseInt(msg.obj.toString(), 16));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvWhite18",tvWhite18.getText().toString());
                break;
            case MSG_WHITE_22:
                tvWhite22.setText(""+Integer.parseInt(msg.obj.toString(), 16));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvWhite22",tvWhite22.getText().toString());
                break;
            case MSG_COVER:
                // The cover check carries both readings in arg1 and arg2 rather than in obj, and
                // each row's whole labelled text is stored.
                tvCover1.setText(getString(R.string.check_black_cover) + msg.arg1);
                tvCover2.setText(getString(R.string.check_white_cover) + msg.arg2);
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvCover1",tvCover1.getText().toString());
                spu.setStringData("tvCover2",tvCover2.getText().toString());
                break;
            case MSG_FAIL:
                // Shows a toast, sends 0x4, waits 1000 ms with delay, then sends 0x5; no row or
                // saved value changes.
                ToastUtils.show(this, getString(R.string.Calibration_Failure));
                hm.sendByteWithoutTimeOut(0x4);
                delay(1000);
                hm.sendByteWithoutTimeOut(0x5);
                break;
            case MSG_LASER_18:
                // The hex string is taken as float bits, e.g. "3F800000" shows 1.0.
                // The hex is read as a long and cast, so values with the sign bit set show as
                // negative floats.
                tvLaser18.setText(""+Float.intBitsToFloat((int) Long.parseLong(msg.obj.toString(),16)));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvLaser18",tvLaser18.getText().toString());
                break;
            case MSG_LASER_22:
                // Same float-bit conversion as the 18 row.
                tvLaser22.setText(""+Float.intBitsToFloat((int) Long.parseLong(msg.obj.toString(),16)));
                hm.sendByteWithoutTimeOut(0x5);
                spu.setStringData("tvLaser22",tvLaser22.getText().toString());
                break;
            case 0x116:
                setPowerRecharge(msg.arg1);
                break;
        }
    }

    /**
     * Sleeps the calling thread for time milliseconds; an interrupt prints the trace and ends the
     * wait early, and the code after the call still runs.
     */
    private void delay(int time) {
        try {
            Thread.currentThread();
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
