/*
 * Lets the user enter a server IP and port, connect through the ConfigerConnect singleton, and
 * receive settings that are then passed to hm.SendData. Connection events arrive on MyHandler as
 * Message codes 0 to 4, and onStart registers that handler with ConfigerConnect. Code 2 stores the
 * received attr, area and compatible values in static fields. Code 4 closes the link and sends the
 * text GetParam builds from the stored attr, with code 202. A later 1539 reply of "00000000" in
 * dealHandleMessage sends the area text with code 205, so code 2 has to arrive before 4 and 1539
 * or the defaults 0, null and false are used.
 */
package com.zalnenex.finecareplus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.bean.AntiCollusionInfo;
import com.zalnenex.net.CommUtils;
import com.zalnenex.net.ConfigerConnect;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.AvoidFastClicked;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.PhoneUtils;
import com.zalnenex.utils.Regex;
import com.zalnenex.utils.SharedPreferencesUtils;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.lang.ref.WeakReference;

public class AttrActivity extends BaseSubActivity {
    /**
     * Prefix placed before the device id in every text GetParam builds.
     */
    private static final String attrVer = ".91";
    /**
     * Created with this activity; onStart hands it to ConfigerConnect and onDestroy clears its
     * queue.
     */
    private final MyHandler attrHandler = new MyHandler(this);
    /**
     * Static so the static MyHandler can set connectionTv directly instead of going through the
     * activity reference; InitView reassigns them on each onCreate.
     */
    private static EditText ipEt, portEt;
    private static TextView localIpTv, connectionTv, attrTv, areaTv, compatibleTv;
    private static Button connectBtn,returnBtn;
    private static SharedPreferencesUtils spu;
    /**
     * Filled only by message 2; until then they hold 0, null and false, and GetParam and the 1539
     * branch use them as they are.
     */
    private static int setAttr;
    private static String setAreaAttr;
    private static boolean setCompatible;

    /**
     * Holds the activity weakly, so a queued message does nothing once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private static WeakReference<AttrActivity> mActivity;
        public MyHandler(AttrActivity activity) {
            mActivity = new WeakReference<AttrActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AttrActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Connection ended: an obj of "1" adds a timeout dialog, then every value
                    // leads to the same disconnect.
                    case 0:
                        if (msg.obj.toString().equalsIgnoreCase("1")) {
                            try {
                                MyDialog.show(activity, activity.getString(R.string.ConnectTimeout), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("CommUtils", "hm->HeartBeat");
                        activity.DisconnectToServer();
                        break;
                    // Connection up: shows success, then answers with the config through
                    // CommUtils.
                    case 1:
                        Log.i("CommUtils", "hm->Getconfig");
                        String str = activity.getString(R.string.ConnectSuccess);
                        connectionTv.setText(str);
                        CommUtils.SendConfig(CommUtils.GetCommMessage());
                        break;
                    case 2://设置参数
                        Log.i("fch", "Attr hm->Setconfig");
                        // obj must be an AntiCollusionInfo, or the cast throws; its values are
                        // kept for messages 4 and 1539, and a result of 0 is sent back.
                        AntiCollusionInfo config = (AntiCollusionInfo) msg.obj;
                        setAttr = config.getAttr();
                        setAreaAttr = config.getAreaAttr();
                        setCompatible = config.getCompatible();
                        Log.i("fch", "Attr: " + setAttr + "  AreaAttr: " + setAreaAttr + "  Compatible: " + setCompatible);
                        CommUtils.SendResult(CommUtils.GetCommMessage(), 0);
                        break;
                    // Acknowledged with result 0; nothing is stored.
                    case 3:
                        CommUtils.SendResult(CommUtils.GetCommMessage(), 0);
                        break;
                    case 4:
                        // The server link is closed before the parameter goes out with code 202;
                        // with setAttr 2 the text is ".91", then a 16-character id, then "3".
                        activity.DisconnectToServer();
                        String param = activity.GetParam(setAttr);
                        byte[] data = param.getBytes();
                        Log.i("fch", "Attr sendData: " + CS.byteToHexString(data, data.length));
                        activity.hm.SendData(202, data);
                        break;
                }
            }
        }
    }

    View.OnClickListener listener = new myOnClickListener() {
        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.returnBtn:
                    Exit();
                    break;
                case R.id.connectBtn:
                    if(!AvoidFastClicked.isFastDoubleClick()){
                        // The button's current label decides the action: the ServerConnect text
                        // means not connected, so it connects, and any other label disconnects.
                        // Taps that AvoidFastClicked reports as too quick are ignored.
                        if (connectBtn.getText().toString().equalsIgnoreCase(getString(R.string.ServerConnect))) {
                            ConnectToServer();
                        } else {
                            DisconnectToServer();
                        }
                    }
                    break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attr);
        setTitle(CS.appType + "[ v" + CS.appVersion+" ]");
        InitView();
        SetViewIncident();
	}

	@Override
	protected void onStart() {
		super.onStart();
        // Done in onStart, so the handler is registered again each time the activity becomes
        // visible.
        ConfigerConnect.getInstance().SetHandler(attrHandler);
	}

    @Override
    public void onBackPressed() {
        // Back goes through the same confirm dialog as the return button instead of finishing at
        // once.
        Exit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued connection messages so none are handled after the activity is destroyed.
        attrHandler.removeCallbacksAndMessages(null);
    }

    private void InitView() {
        ipEt = (EditText) findViewById(R.id.ipEt);
        portEt = (EditText) findViewById(R.id.portEt);
        localIpTv = (TextView) findViewById(R.id.localIpTv);
        connectionTv = (TextView) findViewById(R.id.connectionTv);
        attrTv = (TextView) findViewById(R.id.attrTv);
        areaTv = (TextView) findViewById(R.id.areaTv);
        compatibleTv = (TextView) findViewById(R.id.compatibleTv);
        connectBtn = (Button) findViewById(R.id.connectBtn);
        returnBtn = (Button) findViewById(R.id.returnBtn);
        spu = SharedPreferencesUtils.getInstance(this);
    }

    private void SetViewIncident(){
        connectBtn.setOnClickListener(listener);
        returnBtn.setOnClickListener(listener);
        connectBtn.setOnTouchListener(new MYonTouchListener());
        returnBtn.setOnTouchListener(new MYonTouchListener());
        // Shows the last saved address, or empty and 7070 the first time; ConnectToServer writes
        // these keys.
        ipEt.setText(spu.getStringData("CONFIGER_IP",""));
        portEt.setText(spu.getStringData("CONFIGER_PORT","7070"));
        // CS.attr values 1 to 4 pick the label; any other value leaves attrTv as the layout set
        // it.
        switch (CS.attr) {
            case 1:
                attrTv.setText(getString(R.string.PeopleDomestic));
                break;
            case 2:
                attrTv.setText(getString(R.string.PeopleI18n));
                break;
            case 3:
                attrTv.setText(getString(R.string.PetDomestic));
                break;
            case 4:
                attrTv.setText(getString(R.string.PetI18n));
                break;
        }
        areaTv.setText(CS.area);
        compatibleTv.setText(CS.compatible?getString(R.string.yess):getString(R.string.noo));
        localIpTv.setText(PhoneUtils.getLocalIPAddress());
    }

    private void Exit(){
        MyDialog.show(this, getString(R.string.sure_to_exit), new MyDialogInterface() {
            @Override
            public void okListener() {
                // The link is closed before finish, so the connection does not outlive the screen.
                ConfigerConnect.getInstance().Close();
                AttrActivity.this.finish();
            }

            @Override
            public void cancelListener() {

            }
        });
    }

    private void ConnectToServer(){
        // Empty fields show a tip and return before any parsing.
        if (TextUtils.isEmpty(ipEt.getText().toString()) || TextUtils.isEmpty(portEt.getText().toString())) {
            ToastUtils.show(this,getString(R.string.EmptyTips));
            return;
        }
        // The port is only checked against 65535: 7070 passes, while 70000 shows CS.wrongData.
        if (!Regex.isIPAdress(ipEt.getText().toString())||
                Integer.parseInt(portEt.getText().toString())>65535) {
            ToastUtils.show(this,CS.wrongData);
            return;
        }

        // Saved first, then read back into CS.configerIP and CS.configerPort, so both places hold
        // the same values.
        spu.setStringData("CONFIGER_IP",ipEt.getText().toString());
        spu.setStringData("CONFIGER_PORT",portEt.getText().toString());
        CS.configerIP = spu.getStringData("CONFIGER_IP","");
        CS.configerPort = spu.getStringData("CONFIGER_PORT","7070");
        // Connect returns whether the link started. The label reads Connecting because message 1
        // confirms success later.
        boolean isLink = ConfigerConnect.getInstance().Connect(CS.configerIP, Integer.parseInt(CS.configerPort));
        if(!isLink) {
            MyDialog.show(this,getString(R.string.ConnectFailed), null);
        }
        connectionTv.setText(isLink ? getString(R.string.Connecting):getString(R.string.Disconnect));
        // Fields are locked while linked, and the button flips to the disconnect label, which the
        // click listener reads to choose the next action.
        ipEt.setEnabled(!isLink);
        portEt.setEnabled(!isLink);
        connectBtn.setText(isLink?getString(R.string.ServerDisconnect):getString(R.string.ServerConnect));
    }

    private void DisconnectToServer(){
        // Resets the view to the unconnected state whether or not a link was open; messages 0 and
        // 4 both rely on this.
        ConfigerConnect.getInstance().Close();
        ipEt.setEnabled(true);
        portEt.setEnabled(true);
        connectionTv.setText(getString(R.string.Disconnect));
        connectBtn.setText(getString(R.string.ServerConnect));
    }

    private String GetParam(int mattr){
        String param;
        // XOR with 1 flips the lowest bit: 1 becomes 0, 2 becomes 3, 3 becomes 2, 4 becomes 5.
        int attr = mattr^1;
        String uuid = Settings.System.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An id shorter than 16 characters is passed to CS.addZeroForNum with length 16.
        if (uuid.length()<16){
            uuid= CS.addZeroForNum(uuid,16);
        }
        Log.i("CommUtils","uuid "+attrVer +uuid+attr);
        // The result is attrVer, then the id, then attr in decimal, e.g. ".91" + id + "0" when
        // setAttr is 1.
        param = attrVer + uuid+attr;
        return param;
    }

    @Override
    protected void dealHandleMessage(Handler handler, Message msg) {
        switch (msg.what) {
            // 261 is 0x105, the same code BarCodeCheckActivity passes to hm.handlerMessage.
            case 261:
                this.hm.handlerMessage(msg.obj.toString(), CS.dbManager);
                break;
            case 1539:
                // Only the reply "00000000" continues. The area text from CS.GetAreaParam, built
                // from the values stored by message 2, is sent with code 205, then an alert with
                // no buttons shows SetConfigTips.
                if (msg.obj.toString().equals("00000000")) {
                    String checkParam = CS.GetAreaParam(setAreaAttr, setCompatible);
                    byte[] data = checkParam.getBytes();
                    Log.i("fch", "Area sendData: " + CS.byteToHexString(data, data.length));
                    hm.SendData(205, data);
                    try {
                        SimpleDialogs.AlertDialogNoButton(this, CS.warning, getString(R.string.SetConfigTips),CS.yes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
