/*
 * Device identity and environment helpers: command output lookup, a MAC and serial number kept
 * through FileUtils, window brightness, and the local IPv4 address. getMacAddress makes up a
 * random MAC when none is stored and saves it for later reads. saveSN checks the serial format and
 * shows a toast for each rejection.
 */
package com.zalnenex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.zalnenex.tick.Config;
import com.zalnenex.uii.finecareplus.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneUtils {

    /**
     * Runs cmd and returns the first output line that contains filter. It returns null when no
     * line matches, and "" when starting or reading the process throws.
     */
    public static String callCmd(String cmd, String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // 读到第一行包含 filter 的输出为止，读完仍未找到时 line 为 null
            while ((line = br.readLine()) != null && line.contains(filter) == false) {
            }
            result = line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return result;
    }

    public static String getLocalMacAddressFromBusybox() {
        String result = "";
        String Mac;

        result = callCmd("busybox ifconfig", "HWaddr");

        //如果返回的result == null，则说明网络不可取
        if (result == null) {
            // A null result means no output line contained HWaddr. A failed command yields ""
            // instead and skips this check.
            return "网络出错，请检查网络";
        }

        Mac = result;

        //对该行数据进行解析
        if (Mac.length() > 0 && Mac.contains("HWaddr") == true) {
            // Keeps the text after the 6-character marker, up to but not including the last
            // character, so any space right after HWaddr stays at the front.
            Mac = Mac.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
            Log.i("MAC", "MacBusyBox:" + Mac);
        }


        return Mac;
    }
    
    public static String getMacAddress(){
        String Mac = "";
        Mac = FileUtils.readMAC();
        
        if(!TextUtils.isEmpty(Mac)){
            Log.i("MAC", "Mac:" + Mac);
        }else {
            // With no stored MAC, a random colon-separated one is generated and saved for later
            // reads.
            Mac = RandomMACAddress.getMacAddrWithFormat(":");
            FileUtils.saveMAC(Mac);
            Log.i("MAC", "Mac_First:" + Mac);
        }
        return Mac;
    }

    public static String getSN(){
        String sn = FileUtils.readSN();
        Log.i("SN", "SN_Read:" + sn);
        return sn;
    }

    public static boolean saveSN(Context context,String sn){
        boolean isSaved = false;
        if(TextUtils.isEmpty(sn)){
            ToastUtils.show(context,context.getString(R.string.allInfo));
        }else{
            String s = sn.trim();
            // The trimmed serial must be exactly 15 characters long and start with FS113 in any
            // letter case. Each failed check shows its own toast and returns false.
            if(s.length() != 15){
                ToastUtils.show(context,context.getString(R.string.sn_15));
            }else if(!s.substring(0,5).equalsIgnoreCase("FS113")){
                ToastUtils.show(context,context.getString(R.string.sn_error));
            }else{
                isSaved = true;
                Log.i("SN", "SN_Save:" + s);
                FileUtils.saveSN(s);
            }
        }
        return isSaved;
    }
    
    /**
     * 设置亮度
     * 
     * @param activity
     * @param brightness
     */  
	public static void setBrightness(Activity activity, int brightness)
	{
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Zero or negative maps to -1, which lets the window follow the system brightness.
		// Otherwise 0–255 is scaled to 0–1, so 128 gives about 0.50.
		lp.screenBrightness = ((brightness <= 0) ? -1f : brightness / 255f);
		activity.getWindow().setAttributes(lp);
		Config.NowBrightness = brightness;
	}

    /**
     * 获取IP地址
     *
     * @return
     */
    public static String getLocalIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback IPv4 address in interface order. It returns
                    // null when there is none or the interface list cannot be read.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("BaseScanTvDeviceClient", "获取本机IP false =" + ex.toString());
        }
        return null;
    }

}
