/*
 * An EditText that takes key events before the input method sees them and collects them as a
 * scanned code for a ScanResultListener. A scan ends in one of two ways. One of the two
 * end-of-scan key codes delivers the collected text at once. Otherwise, 500 ms after the first
 * key, a Timer task posts a message to the Handler, which delivers the text and clears it. Every
 * key except Back is consumed, so the keys reach the listener rather than the field's text.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手动框输入框对扫描枪的输入进行一个过滤
 */
public class ScannerEditText extends EditText {

    public ScanResultListener mScanResultListener;
    /**
     * Characters collected for the current scan; an empty string means no scan is in progress.
     */
    public String mResult="";
    /**
     * Time of the first key of the current scan, read by MyTimerTask to measure elapsed time.
     */
    private long mBeginning;

    private Timer mTimer=null;
    private MyTimerTask mTask=null;

    public ScannerEditText(Context context) {
        super(context);
    }

    public ScannerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScannerEditText(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScanResultListener(ScanResultListener scanResultListener){
        this.mScanResultListener=scanResultListener;

    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
     try {

         if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
             return super.dispatchKeyEventPreIme(event);
         }

         // Only the first key of a scan starts the 500 ms timer. Later keys append without
         // restarting it, so the timeout counts from the start of the scan, not from the last key.
         if(mResult.equals("")) {
             if (event.getAction() == KeyEvent.ACTION_DOWN) {


                 if (event.getKeyCode() != 66 && event.getKeyCode() != 160) {

                     mBeginning = System.currentTimeMillis();

                     if (mTimer == null) {
                         mTimer = new Timer();
                     }

                     // Any pending task is cancelled before a new one is scheduled, so at most one
                     // timeout is pending at a time.
                     if (mTimer != null) {
                         if (mTask != null) {
                             mTask.cancel();
                         }
                     }

                     mTask = new MyTimerTask();

                     mTimer.schedule(mTask, 500);
                 }

             }

         }


             if (event.getAction() == KeyEvent.ACTION_DOWN) {

                 if (event.getKeyCode() != 66 && event.getKeyCode() != 160) {

                     // Each key adds at most one character, and anything other than an ASCII
                     // letter or digit becomes an empty string, so modifier keys and symbols are
                     // dropped.
                     mResult += String.valueOf((char) event.getUnicodeChar()).replaceAll("[^a-zA-Z0-9]","");

                 }

                 // 回车键表示一次扫描结束
                 if (event.getKeyCode() == 66 || event.getKeyCode() == 160) {

                     if (mScanResultListener != null) {
                         // 将扫描到的值回调给监听者
                         mScanResultListener.onScanCompleted(mResult);


                         // The timer is cancelled only when a listener is set, but mResult is
                         // cleared either way. A timeout that fires later then finds an empty
                         // result.
                         cancelTimeAccount();
                     }
                     System.out.println("show" + event.getKeyCode());
                     mResult = "";
                 }
             }
            }catch (Exception e){
                e.printStackTrace();
            }
        return true;
    }


    /**
     * 停掉定时器
     */
    public void cancelTimeAccount(){
        if(mTimer!=null){
            System.out.println("cancel");
            mTask.cancel();
            mTimer.cancel();
            // A cancelled Timer cannot schedule again, so it is dropped and a new one is created
            // for the next scan.
            mTimer=null;
        }
    }

    /**
     * 创建一个定时任务TimerTask，并在run()方法里写入要执行操作
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            try {
                // The task runs on the Timer's own thread, so it only posts to the handler and
                // leaves the listener call to the handler's thread.
                long longTime = (System.currentTimeMillis() - mBeginning);
                System.out.println("Begin1:" + longTime);
                int intTime = (int) longTime;
                System.out.println("Begin2:" + intTime);

                if (intTime >= 500) {
                    System.out.println("Begin3:" + mResult);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);//发送消息到主线程
                    cancelTimeAccount();

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while the view is constructed, so messages
     * are handled on that thread's looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){

                if (mScanResultListener != null) {
                    // An empty result is not reported again, for example after an end-of-scan key
                    // has already delivered and cleared it.
                    if(!mResult.equalsIgnoreCase("")) {
                        mScanResultListener.onScanCompleted(mResult);
                    }
                }
                System.out.println("clear mResult");
                mResult="";
            }
        }
    };

    /**
     * 条码扫描接口
     */
    public interface ScanResultListener {
        void onScanCompleted(String result);
    }


}
