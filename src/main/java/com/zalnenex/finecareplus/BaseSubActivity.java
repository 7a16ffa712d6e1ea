/*
 * Adds instrument communication to BaseActivity: onCreate builds hm bound to sHandler, and every
 * message on sHandler goes to the subclass's dealHandleMessage. onStart hands sHandler to
 * CommActivity. In tick builds it also starts a timer that sends byte 0x11 every five seconds and
 * restores the charging icon; onStop cancels the timer. The header helpers update the title, a
 * battery percentage that moves only in the direction of the charging state, and the charging
 * icon, keeping their values in TickUtils statics shared across screens.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.analyze.HandlerMessage;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.tick.Config;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSubActivity extends BaseActivity {
    // 通信
    public HandlerMessage hm;
    protected Timer mTimerT;
    @SuppressLint("HandlerLeak")
    public Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseSubActivity.this.dealHandleMessage(sHandler, msg);
        }
    };
    protected TimerTask task = null;
    /**
     * Interval in ms between 0x11 sends; the first send comes 200 ms after scheduling.
     */
    protected final long period = 5000;

    public void setTempTimer() {
        // Cancelling first keeps a single timer alive when onStart runs again.
        cancelTempTimer();
        mTimerT = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread; nothing is sent in test or QC test mode, or before hm
                // exists.
                if (!Config.isTest && !Config.isQCTest && (hm != null)) {
                    hm.sendByte(0x11);
                }
            }
        };

        mTimerT.schedule(task, 200, period);
    }

    protected abstract void dealHandleMessage(Handler handler, Message msg);

    /**
     * Can be called with nothing scheduled; the fields are nulled so the next setTempTimer starts
     * fresh.
     */
    public void cancelTempTimer() {
        if (mTimerT != null) {
            mTimerT.cancel();

        }
        mTimerT = null;
        if (task != null) {
            task.cancel();
        }
        task = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so subclasses can use hm in their own onCreate, as
        // BarCodeTestActivity does through setViewIncident.
        hm = new HandlerMessage(this, sHandler);
    }


    @Override
    protected void onStart() {
        super.onStart();
        CommActivity.inithandler(sHandler);
        if (TickUtils.isTick) {
            setTempTimer();
            setPowerRecharge(TickUtils.ShowPower);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        cancelTempTimer();
    }

    /**
     * 主标题后面带版本号
     */
    public void setHeaderTittle() {
        TextView tvHeader = (TextView) findViewById(R.id.tvHeaderTittle);
        tvHeader.setText(CS.appType + "[ v" + CS.appVersion + " ]");
    }

    /**
     * 主标题自定义
     *
     * @param tittle
     */
    public void setHeaderTittle(String tittle) {
        TextView tvHeader = (TextView) findViewById(R.id.tvHeaderTittle);
        tvHeader.setText(tittle);
    }

    /**
     * 设置电池电量
     */
    protected void setHeaderPower(double power) {
        int iPower = (int) power;
        TextView tvPower = (TextView) findViewById(R.id.tvHeaderPower);
        if (tvPower != null) {
            // The first reading on a screen is shown as is. After that, while charging only a
            // higher value replaces it, and while not charging only a lower one: with 50 shown and
            // charging, 49 is ignored and 51 is shown.
            if (TextUtils.isEmpty(tvPower.getText())) {
                tvPower.setText("电池电量:" + iPower + "%");
                TickUtils.powerQuantity = String.valueOf(iPower);

            } else {
                if (getPowerStatus()) {
                    if (iPower > Integer.parseInt(TickUtils.powerQuantity)) {
                        tvPower.setText("电池电量:" + iPower + "%");
                        TickUtils.powerQuantity = String.valueOf(iPower);
                    }
                } else {
                    if (iPower < Integer.parseInt(TickUtils.powerQuantity)) {
                        tvPower.setText("电池电量:" + iPower + "%");
                        TickUtils.powerQuantity = String.valueOf(iPower);
                    }
                }

            }
        }
    }

    /**
     * 设置电量显示
     *
     * @param result
     */
    public void setTempAndPower(String result) {
        if (TickUtils.isTick) {
            double power = 0;
            try {
                // Chars 32 to 39 are hex tenths of a percent: "000002A3" = 675 gives 67.5, shown
                // as 67%. A short or malformed string leaves 0.
                power = Integer.valueOf(result.substring(32, 40), 16) / 10.0;
            } catch (Exception e) {
            }
            power = new BigDecimal(power).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            setHeaderPower(power);
        }

    }

    /**
     * 设置充电状态
     *
     * @param status
     */
    protected void setPowerRecharge(int status) {
        // Stored even for other values, so the next screen's onStart can restore the icon; values
        // other than 0 and 1 leave the icon as it is.
        TickUtils.ShowPower = status;
        ImageView ivPower = (ImageView) findViewById(R.id.ivPowerStatus);
        if (ivPower != null) {
            switch (status) {
                case 0: // 没有充电，不显示
                    ivPower.setVisibility(View.GONE);
                    break;
                case 1: // 充电，显示
                    ivPower.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取充电状态
     */
    protected boolean getPowerStatus() {
        // Any nonzero status counts as charging.
        return TickUtils.ShowPower != 0;
    }
}
