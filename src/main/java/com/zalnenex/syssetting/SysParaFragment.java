/*
 * Settings screen that reads and writes instrument parameters over the link held by
 * SettingActivity and keeps local copies through CS.dbManager. A Read button calls cancelTempTimer
 * when TickUtils.isTick is set and sends a command code through hm.sendByte. The reply arrives in
 * SysParaFragment_MSG_SYS_PARAM, which picks its branch from hm.WriteMode, parses the reply, fills
 * the field, passes the value to updateMCUParas and calls setTempTimer again. A Write button
 * range-checks its field and asks for a password, and only then sends the code with the value; its
 * echo is handled by the same method. Six tab buttons switch between panels, two adapters list
 * item and semi-quantitative parameters reloaded in onStart, and further buttons export or import
 * code records as serialised lists on USB storage.
 */
package com.zalnenex.syssetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenex.bean.Equation;
import com.zalnenex.bean.IDCardInfo;
import com.zalnenex.bean.IDProjectInfoEx;
import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.SemiQuantitativeItemParas;
import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.finecareplus.frmCutoff;
import com.zalnenex.finecareplus.frmRange;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.FileUtils;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统参数
 */
@SuppressLint("HandlerLeak")
public class SysParaFragment extends Fragment {
    public static final int MSG_SYS_PARAM = 0x211;

    /**
     * Read/write button pairs, one pair per instrument parameter. Every button here gets the same
     * click listener, which dispatches on the view id returned by getId, not on which field holds
     * the button, so the field a button is stored in does not decide what it does.
     */
    private Button btn_Read1, btn_Write1, btn_Read2, btn_Write2, btn_Read3,
            btn_Write3, btn_Read4, btn_Write4, btn_Read5, btn_Write5,
            btnDataExport, btnCodeExport, btnCodeImport, btnAdjustImport,
            btn_Read11, btn_Write11, btn_Read12, btn_Write12, btn_Read13,
            btn_Write13, btn_Read14, btn_Write14;
    private Button btn_Read15, btn_Write15, btn_Read16, btn_Write16, btn_Read21,
            btn_Write21, btn_Read22, btn_Write22;
    private Button btn_Reset, btn_Add, btn_Edit, btn_SemiQReset, btn_SemiQEdit;

    /**
     * Tab buttons. Clicking one gives it the pressed background and dark text, resets the other
     * five, and shows the matching RelativeLayout panel while hiding the other five panels.
     */
    private Button iv_item, iv_sqitem, iv_dev, iv_barCode, iv_others, iv_barCode2;
    /**
     * Fields that show values returned by the instrument and hold values typed for writing. The
     * reply handler fills them, and each Write branch of the click listener parses one before
     * sending.
     */
    private EditText et_AD, et_Length, et_BarCode, et_Sample, et_WhiteStripeCheckValue_18,
            et_BlackStripeCheckValue_18, et_WhiteStripeCheckValue_22,
            et_BlackStripeCheckValue_22;
    private EditText et_BlackFringeThreshold, et_WhiteFringeThreshold,
            et_LaserCalibrationValue_18, et_LaserCalibrationValue_22;
    /**
     * One panel per tab. Exactly one is VISIBLE after any tab click; the others are INVISIBLE, so
     * they keep their place in the layout.
     */
    private RelativeLayout rl_ItemPara, rl_DevPara, rl_SemiQItemPara, rl_BarCodePara, rl_OthersPara, rl_BarCodePara2;
    private ListView lvItems, lvSemiQItems;
    /**
     * Payload of the last reply, taken from msg.obj. The handler reads hex characters at fixed
     * positions in it, so it must be at least 24 characters long for any branch to parse.
     */
    private String result = "";
    private RadioButton rbLaser, rbPrintingInk, rbCRP, rbhsCRP, rbCRPhsCRP,
            rbQualValueShowon, rbQualValueShowoff, rbPrintTempShowon, rbPrintTempShowoff,
            rbLinearRangeShowon, rbLinearRangeShowoff, rbLISUseArrowon, rbLISUseArrowoff, rbUDPUseSnOn, rbUDPUseSnOff;
    private RadioGroup rg_CRPhsCRP, rg_QualValueShow, rg_PrintTempShow, rg_LinearRangeShow, rg_LISUseArrow, rg_UDPUseSn;
    /**
     * Backing list for MyAdapter. The adapter reads this field on every call, so both clearing and
     * refilling it in place (initListData) and replacing the reference (resetItemPara, the add
     * dialog) are picked up by the next notifyDataSetChanged.
     */
    private List<ItemPara> list = new ArrayList<ItemPara>();
    /**
     * Backing list for SemiQAdapter, cleared and refilled in place by initSemiQListData each time
     * onStart runs.
     */
    private List<SemiQuantitativeItemParas> sqList = new ArrayList<SemiQuantitativeItemParas>();
    private MyAdapter listAdapter;
    private SemiQAdapter sqListAdapter;

    /**
     * Set from the fragment tag in onCreateView and -1 until then. The value 1 hides the device,
     * both barcode and the other-settings tabs; the value is also passed to frmRange as the MODE
     * extra.
     */
    private int StartMode = -1;
    /**
     * Compared, ignoring case, with the trimmed text of the password dialog before any write
     * command is sent; a mismatch shows the wrong-password alert instead.
     */
    private final String PASSWORD = "WF";

    /**
     * Handles an instrument reply. The branch is chosen by hm.WriteMode, whose values match the
     * command codes this fragment passes to hm.sendByte. Most branches parse characters 16 to 24
     * of the reply as an 8-digit hex number, e.g. "000000C8" gives 200. Read branches clear the
     * field when the value is out of range and call setTempTimer outside the try, so the timer
     * cancelled by the Read button is restarted even when parsing fails. Write branches keep the
     * typed text and do not call setTempTimer. Any exception is caught and only printed, so no
     * toast appears then.
     */
    public void SysParaFragment_MSG_SYS_PARAM(Message msg) {
        result = (String) msg.obj;
        switch (((SettingActivity) getActivity()).hm.WriteMode) {
            // AD read (0x06): accepted from 0 to 255 inclusive. "000000C8" = 200 is shown, passed
            // to updateMCUParas and confirmed with readSuccess; "00000100" = 256 clears the field
            // and shows wrongData.
            case 0x06:
                try {
                    String hex = result.substring(16, 24);
                    // Integer.valueOf parses the 8 hex digits as a signed int, so a value of
                    // 80000000 or more throws NumberFormatException and ends in the catch below
                    // with nothing shown; a reply shorter than 24 characters ends there too
                    // through substring.
                    if (Integer.valueOf(hex, 16) <= 255) {
                        et_AD.setText("" + Integer.valueOf(hex, 16));
                        // The value is taken from the field's text after setText rather than from
                        // the parsed int, so what is stored is the same decimal string the user
                        // sees, e.g. "200".
                        CS.dbManager.updateMCUParas(
                                "AD enlargement factor", et_AD.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_AD.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // AD write echo (0x07): same 0 to 255 window as the read. Out of range it only shows
            // wrongData and leaves the typed value in the field, so the user can see what was
            // sent.
            case 0x07:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) <= 255) {
                        et_AD.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "AD enlargement factor", et_AD.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Total length read (0x08): accepted from 10000 to 40000 inclusive. "00002710" = 10000
            // is the lowest value kept and "00007530" = 30000 passes; "0000270F" = 9999 clears the
            // field.
            case 0x08:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 10000
                            && Integer.valueOf(hex, 16) <= 40000) {
                        et_Length.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Total running length of card slot", et_Length
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_Length.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Total length write echo (0x09): same 10000 to 40000 window; an out-of-range echo
            // shows wrongData and keeps the typed text.
            case 0x09:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 10000
                            && Integer.valueOf(hex, 16) <= 40000) {
                        et_Length.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Total running length of card slot", et_Length
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Barcode deadline read (0x0A): accepted from 1500 to 2500 inclusive. "000007D0" =
            // 2000 is shown and stored; anything outside clears the field and shows wrongData.
            case 0x0A:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 1500
                            && Integer.valueOf(hex, 16) <= 2500) {
                        et_BarCode.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition deadline", et_BarCode
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_BarCode.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Barcode deadline write echo (0x0B): same 1500 to 2500 window as the Write button
            // used before sending.
            case 0x0B:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 1500
                            && Integer.valueOf(hex, 16) <= 2500) {
                        et_BarCode.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition deadline", et_BarCode
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Sampling start read (0x0C): accepted from 2500 to 6500 inclusive. "00001388" = 5000
            // is kept, while "00001B59" = 7001 clears the field and shows wrongData.
            case 0x0C:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 2500
                            && Integer.valueOf(hex, 16) <= 6500) {
                        et_Sample.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Sampling starting point", et_Sample
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_Sample.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Sampling start write echo (0x0D): same 2500 to 6500 window; out of range only shows
            // wrongData.
            case 0x0D:
                try {
                    String hex = result.substring(16, 24);
                    if (Integer.valueOf(hex, 16) >= 2500
                            && Integer.valueOf(hex, 16) <= 6500) {
                        et_Sample.setText("" + Integer.valueOf(hex, 16));
                        CS.dbManager.updateMCUParas(
                                "Sampling starting point", et_Sample
                                        .getText().toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code mode read (0x77): only the two hex characters at 22 to 24 matter. "00" checks
            // the laser button and stores "0"; any other pair, not only "01", checks printing ink
            // and stores "1". Substring past the end of a short reply throws and is caught.
            case 0x77:
                try {
                    String mode = result.substring(22, 24);
                    if (mode.equals("00")) {
                        rbLaser.setChecked(true);
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition mode", "0");
                    } else {
                        rbPrintingInk.setChecked(true);
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition mode", "1");
                    }
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Code mode write echo (0x78): same mapping as the read. The Write button has already
            // passed the mode to updateCodeMode; this branch passes it again, under the parameter
            // name, to updateMCUParas.
            case 0x78:
                try {
                    String mode = result.substring(22, 24);
                    if (mode.equals("00")) {
                        rbLaser.setChecked(true);
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition mode", "0");
                    } else {
                        rbPrintingInk.setChecked(true);
                        CS.dbManager.updateMCUParas(
                                "Barcode recognition mode", "1");
                    }
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 18-bit white stripe read (0x7a): the reply has no range check here, so whatever the
            // 8 hex digits parse to is shown and stored, while the matching Write button only lets
            // 33 to 40 through.
            case 0x7a:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteStripeCheckValue_18.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "18-bit white stripe check value",
                            et_WhiteStripeCheckValue_18.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // 18-bit white stripe write echo (0x7b): shown and stored as parsed, with
            // writeSuccess; no window is applied to the echo.
            case 0x7b:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteStripeCheckValue_18.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "18-bit white stripe check value",
                            et_WhiteStripeCheckValue_18.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 18-bit black stripe read (0x7c): shown and stored without a range check, then
            // setTempTimer is called after the try.
            case 0x7c:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackStripeCheckValue_18.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "18-bit black stripe check value",
                            et_BlackStripeCheckValue_18.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // 18-bit black stripe write echo (0x7d): same parse as the read, confirmed with
            // writeSuccess.
            case 0x7d:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackStripeCheckValue_18.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "18-bit black stripe check value",
                            et_BlackStripeCheckValue_18.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 22-bit white stripe read (0x7e): shown and stored without a range check; the Write
            // button's window is 33 to 40.
            case 0x7e:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteStripeCheckValue_22.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "22-bit white stripe check value",
                            et_WhiteStripeCheckValue_22.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // 22-bit white stripe write echo (0x7f): shown and stored as parsed.
            case 0x7f:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteStripeCheckValue_22.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "22-bit white stripe check value",
                            et_WhiteStripeCheckValue_22.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 22-bit black stripe read (0x80): shown and stored without a range check, followed by
            // setTempTimer.
            case 0x80:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackStripeCheckValue_22.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "22-bit black stripe check value",
                            et_BlackStripeCheckValue_22.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // 22-bit black stripe write echo (0x81): shown and stored as parsed, confirmed with
            // writeSuccess.
            case 0x81:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackStripeCheckValue_22.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "22-bit black stripe check value",
                            et_BlackStripeCheckValue_22.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // White stripe threshold read (0x82): shown and stored without a range check; the
            // Write button limits input to 30 to 70.
            case 0x82:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteFringeThreshold.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "White stripe threshold",
                            et_WhiteFringeThreshold.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // White stripe threshold write echo (0x83): shown and stored as parsed.
            case 0x83:
                try {
                    String hex = result.substring(16, 24);
                    et_WhiteFringeThreshold.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "White stripe threshold",
                            et_WhiteFringeThreshold.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Black stripe threshold read (0x84): shown and stored without a range check, followed
            // by setTempTimer.
            case 0x84:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackFringeThreshold.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "Black stripe threshold",
                            et_BlackFringeThreshold.getText().toString());
                    ToastUtils.show(getActivity(), CS.readSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Black stripe threshold write echo (0x85): shown and stored as parsed.
            case 0x85:
                try {
                    String hex = result.substring(16, 24);
                    et_BlackFringeThreshold.setText(""
                            + Integer.valueOf(hex, 16));
                    CS.dbManager.updateMCUParas(
                            "Black stripe threshold",
                            et_BlackFringeThreshold.getText().toString());
                    ToastUtils.show(getActivity(), CS.writeSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Laser 18-bit read (0x96): the 8 hex digits are IEEE-754 single-precision bits
            // decoded with Float.intBitsToFloat, and the value is kept only from 30.0 to 40.0.
            // "420C0000" decodes to 35.0 and is shown as "35.0"; a value outside the window clears
            // the field.
            case 0x96:
                try {
                    String hex = result.substring(16, 24);
                    if (Float.intBitsToFloat(Integer.valueOf(hex, 16)) >= 30.0
                            && Float.intBitsToFloat(Integer.valueOf(hex, 16)) <= 40.0) {
                        et_LaserCalibrationValue_18.setText(""
                                + (Float.intBitsToFloat(Integer.valueOf(hex, 16))));
                        CS.dbManager.updateMCUParas(
                                "Laser 18-bit fringe check value",
                                et_LaserCalibrationValue_18.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_LaserCalibrationValue_18.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Laser 18-bit write echo (0x97): same float decoding and 30.0 to 40.0 window; out of
            // range it only shows wrongData and keeps the typed value.
            case 0x97:
                try {
                    String hex = result.substring(16, 24);
                    if (Float.intBitsToFloat(Integer.valueOf(hex, 16)) >= 30.0
                            && Float.intBitsToFloat(Integer.valueOf(hex, 16)) <= 40.0) {
                        et_LaserCalibrationValue_18.setText(""
                                + (Float.intBitsToFloat(Integer.valueOf(hex, 16))));
                        CS.dbManager.updateMCUParas(
                                "Laser 18-bit fringe check value",
                                et_LaserCalibrationValue_18.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Laser 22-bit read (0x98): same float decoding as 0x96, with its own field and
            // parameter name.
            case 0x98:
                try {
                    String hex = result.substring(16, 24);
                    if (Float.intBitsToFloat(Integer.valueOf(hex, 16)) >= 30.0
                            && Float.intBitsToFloat(Integer.valueOf(hex, 16)) <= 40.0) {
                        et_LaserCalibrationValue_22.setText(""
                                + (Float.intBitsToFloat(Integer.valueOf(hex, 16))));
                        CS.dbManager.updateMCUParas(
                                "Laser 22-bit fringe check value",
                                et_LaserCalibrationValue_22.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.readSuccess);
                    } else {
                        et_LaserCalibrationValue_22.setText("");
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((SettingActivity) getActivity()).setTempTimer();
                break;
            // Laser 22-bit write echo (0x99): same float window as the read; no setTempTimer call,
            // because the Write path never cancelled the timer.
            case 0x99:
                try {
                    String hex = result.substring(16, 24);
                    if (Float.intBitsToFloat(Integer.valueOf(hex, 16)) >= 30.0
                            && Float.intBitsToFloat(Integer.valueOf(hex, 16)) <= 40.0) {
                        et_LaserCalibrationValue_22.setText(""
                                + (Float.intBitsToFloat(Integer.valueOf(hex, 16))));
                        CS.dbManager.updateMCUParas(
                                "Laser 22-bit fringe check value",
                                et_LaserCalibrationValue_22.getText()
                                        .toString());
                        ToastUtils.show(getActivity(),
                                CS.writeSuccess);
                    } else {
                        ToastUtils.show(getActivity(), CS.wrongData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Any other WriteMode value does nothing, and the reply is still kept in result.
            default:
                break;
        }
    }

    /**
     * Inflates the layout and binds the views, then reads StartMode from the fragment tag, which
     * must be a decimal string such as "1"; a non-numeric tag makes Integer.valueOf throw.
     * Listeners are attached last, after the tab visibility for the mode is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sys_para_fragment, container,
                false);
        initView(view);
        StartMode = Integer.valueOf(getTag());
        // In mode 1 only the item and semi-quantitative tabs remain; GONE also takes the hidden
        // buttons out of the layout so the others close up.
        if (StartMode == 1) {
            iv_dev.setVisibility(View.GONE);
            iv_barCode.setVisibility(View.GONE);
            iv_barCode2.setVisibility(View.GONE);
            iv_others.setVisibility(View.GONE);
        }
        setViewIncident();
        return view;
    }

    /**
     * Reloads both lists from the database each time the fragment starts, so rows changed while
     * frmRange or frmCutoff was in front show up on return. It relies on initView having created
     * both adapters in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        initListData();
        initSemiQListData();
    }

    /**
     * Type filter: language 2 or 3 selects item type "0", every other language type "1". The list
     * is cleared and refilled in place before the adapter is notified.
     */
    private void initListData() {
        list.clear();
        int type = 1;
        if (CS.Language == 2 || CS.Language == 3) {
            type = 0;
        }
        list.addAll(CS.dbManager.queryItemPara(String.valueOf(type)));
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills sqList from querySemiQuantitativeItemPara, then tells SemiQAdapter to
     * redraw.
     */
    private void initSemiQListData() {
        sqList.clear();
        sqList.addAll(CS.dbManager.querySemiQuantitativeItemPara());
        sqListAdapter.notifyDataSetChanged();
    }

    /**
     * Binds every widget by id and creates both adapters. It has to run before setViewIncident and
     * onStart, which use these references without null checks on the buttons.
     */
    private void initView(View view) {
        iv_item = (Button) view.findViewById(R.id.ivItem);
        iv_sqitem = (Button) view.findViewById(R.id.ivSemiQItem);
        iv_dev = (Button) view.findViewById(R.id.ivDev);
        iv_barCode = (Button) view.findViewById(R.id.ivBarCode);
        iv_barCode2 = (Button) view.findViewById(R.id.ivBarCode2);
        iv_others = (Button) view.findViewById(R.id.ivOther);

        et_AD = (EditText) view.findViewById(R.id.etAD);
        et_Length = (EditText) view.findViewById(R.id.ettotallength);
        et_BarCode = (EditText) view.findViewById(R.id.etBareCode);
        et_Sample = (EditText) view.findViewById(R.id.etSampleing);
        et_WhiteStripeCheckValue_18 = (EditText) view.findViewById(R.id.etWhiteStripeCheckValue_18);
        et_BlackStripeCheckValue_18 = (EditText) view.findViewById(R.id.etBlackStripeCheckValue_18);
        et_WhiteStripeCheckValue_22 = (EditText) view.findViewById(R.id.etWhiteStripeCheckValue_22);
        et_BlackStripeCheckValue_22 = (EditText) view.findViewById(R.id.etBlackStripeCheckValue_22);
        et_WhiteFringeThreshold = (EditText) view.findViewById(R.id.etWhiteFringeThreshold);
        et_BlackFringeThreshold = (EditText) view.findViewById(R.id.etBlackFringeThreshold);
        et_LaserCalibrationValue_18 = (EditText) view.findViewById(R.id.etLaserCalibrationValue_18);
        et_LaserCalibrationValue_22 = (EditText) view.findViewById(R.id.etLaserCalibrationValue_22);

        btn_Read1 = (Button) view.findViewById(R.id.btnADRead);
        btn_Write1 = (Button) view.findViewById(R.id.btnADWrite);
        btn_Read2 = (Button) view.findViewById(R.id.btnTLRead);
        btn_Write2 = (Button) view.findViewById(R.id.btnTLWrite);
        btn_Read3 = (Button) view.findViewById(R.id.btnBareRead);
        btn_Write3 = (Button) view.findViewById(R.id.btnBareWrite);
        btn_Read4 = (Button) view.findViewById(R.id.btnSampleRead);
        btn_Write4 = (Button) view.findViewById(R.id.btnSampleWrite);
        btn_Read5 = (Button) view.findViewById(R.id.btnCodeModeRead);
        btn_Write5 = (Button) view.findViewById(R.id.btnCodeModeWrite);
        btn_Read11 = (Button) view.findViewById(R.id.btnWhiteStripeCheckValue_18Read);
        btn_Write11 = (Button) view.findViewById(R.id.btnWhiteStripeCheckValue_18Write);
        btn_Read12 = (Button) view.findViewById(R.id.btnBlackStripeCheckValue_18Read);
        btn_Write12 = (Button) view.findViewById(R.id.btnBlackStripeCheckValue_18Write);
        btn_Read13 = (Button) view.findViewById(R.id.btnWhiteStripeCheckValue_22Read);
        btn_Write13 = (Button) view.findViewById(R.id.btnWhiteStripeCheckValue_22Write);
        btn_Read14 = (Button) view.findViewById(R.id.btnBlackStripeCheckValue_22Read);
        btn_Write14 = (Button) view.findViewById(R.id.btnBlackStripeCheckValue_22Write);
        btn_Read15 = (Button) view.findViewById(R.id.btnBlackFringeThresholdRead);
        btn_Write15 = (Button) view.findViewById(R.id.btnBlackFringeThresholdWrite);
        btn_Read16 = (Button) view.findViewById(R.id.btnWhiteFringeThresholdWrite);
        btn_Write16 = (Button) view.findViewById(R.id.btnWhiteFringeThresholdRead);
        btn_Read21 = (Button) view.findViewById(R.id.btnLaserCalibrationValue_18Read);
        btn_Write21 = (Button) view.findViewById(R.id.btnLaserCalibrationValue_18Write);
        btn_Read22 = (Button) view.findViewById(R.id.btnLaserCalibrationValue_22Read);
        btn_Write22 = (Button) view.findViewById(R.id.btnLaserCalibrationValue_22Write);
        btn_Reset = (Button) view.findViewById(R.id.btnSysReset);
        btnDataExport = (Button) view.findViewById(R.id.btnDataExport);
        btnAdjustImport = (Button) view.findViewById(R.id.btnAdjustImport);
        btn_Add = (Button) view.findViewById(R.id.btnSysAdd);
        btn_Edit = (Button) view.findViewById(R.id.btnSysEdit);
        btn_SemiQReset = (Button) view.findViewById(R.id.btnSemiQReset);
        btn_SemiQEdit = (Button) view.findViewById(R.id.btnSemiQEdit);
        btnCodeExport= (Button) view.findViewById(R.id.btnCodeExport);
        btnCodeImport= (Button) view.findViewById(R.id.btnCodeImport);
        rl_DevPara = (RelativeLayout) view.findViewById(R.id.rlDevParas);
        rl_ItemPara = (RelativeLayout) view.findViewById(R.id.rlItemParas);
        rl_SemiQItemPara = (RelativeLayout) view.findViewById(R.id.rlSemiQItemParas);
        rl_BarCodePara = (RelativeLayout) view.findViewById(R.id.rlBarCodeParas);
        rl_BarCodePara2 = (RelativeLayout) view.findViewById(R.id.rlBarCodeParas2);
        rl_OthersPara = (RelativeLayout) view.findViewById(R.id.rlOthersParas);

        lvItems = (ListView) view.findViewById(R.id.lvItems);
        lvSemiQItems = (ListView) view.findViewById(R.id.lvSemiQItems);
        // The adapters are only created here; setViewIncident attaches them to the list views.
        listAdapter = new MyAdapter();
        sqListAdapter = new SemiQAdapter();

        rg_CRPhsCRP = (RadioGroup) view.findViewById(R.id.rgCPRhsCRP);
        rg_QualValueShow = (RadioGroup) view.findViewById(R.id.rgQualValueShow);
        rg_PrintTempShow = (RadioGroup) view.findViewById(R.id.rgPrintTemperatureShow);
        rg_LinearRangeShow = (RadioGroup) view.findViewById(R.id.rgLinearRangeShow);
        rg_LISUseArrow = (RadioGroup) view.findViewById(R.id.rgLISUseArrow);
        rg_UDPUseSn = (RadioGroup) view.findViewById(R.id.rgUDPUseSn);

        rbLaser = (RadioButton) view.findViewById(R.id.rbLaser);
        rbPrintingInk = (RadioButton) view.findViewById(R.id.rbPrintingInk);
        rbCRP = (RadioButton) view.findViewById(R.id.rbCRP);
        rbhsCRP = (RadioButton) view.findViewById(R.id.rbhsCRP);
        rbCRPhsCRP = (RadioButton) view.findViewById(R.id.rbCPRhsCRP);
        rbQualValueShowon = (RadioButton) view.findViewById(R.id.rgQualValueShowon);
        rbQualValueShowoff = (RadioButton) view.findViewById(R.id.rgQualValueShowoff);
        rbPrintTempShowon = (RadioButton) view.findViewById(R.id.rgPrintTemperatureShowon);
        rbPrintTempShowoff = (RadioButton) view.findViewById(R.id.rgPrintTemperatureShowoff);
        rbLinearRangeShowon = (RadioButton) view.findViewById(R.id.rgLinearRangeShowon);
        rbLinearRangeShowoff = (RadioButton) view.findViewById(R.id.rgLinearRangeShowoff);
        rbLISUseArrowon = (RadioButton) view.findViewById(R.id.rgLISUseArrowon);
        rbLISUseArrowoff = (RadioButton) view.findViewById(R.id.rgLISUseArrowoff);
        rbUDPUseSnOn = (RadioButton) view.findViewById(R.id.rbUDPUseSnOn);
        rbUDPUseSnOff = (RadioButton) view.findViewById(R.id.rbUDPUseSnOff);
    }

    /**
     * Attaches the shared click listener and the touch listeners, sets the adapters, opens the
     * item tab, and links each option radio group to a status-mode key in the database.
     */
    private void setViewIncident() {
        btn_Read1.setOnClickListener(listener);
        btn_Write1.setOnClickListener(listener);
        btn_Read2.setOnClickListener(listener);
        btn_Write2.setOnClickListener(listener);
        btn_Read3.setOnClickListener(listener);
        btn_Write3.setOnClickListener(listener);
        btn_Read4.setOnClickListener(listener);
        btn_Write4.setOnClickListener(listener);
        btn_Read5.setOnClickListener(listener);
        btn_Write5.setOnClickListener(listener);
        btn_Read11.setOnClickListener(listener);
        btn_Write11.setOnClickListener(listener);
        btn_Read12.setOnClickListener(listener);
        btn_Write12.setOnClickListener(listener);
        btn_Read13.setOnClickListener(listener);
        btn_Write13.setOnClickListener(listener);
        btn_Read14.setOnClickListener(listener);
        btn_Write14.setOnClickListener(listener);
        btn_Read15.setOnClickListener(listener);
        btn_Write15.setOnClickListener(listener);
        btn_Read16.setOnClickListener(listener);
        btn_Write16.setOnClickListener(listener);
        btn_Read21.setOnClickListener(listener);
        btn_Write21.setOnClickListener(listener);
        btn_Read22.setOnClickListener(listener);
        btn_Write22.setOnClickListener(listener);
        btn_Reset.setOnClickListener(listener);
        btn_Add.setOnClickListener(listener);
        btn_Edit.setOnClickListener(listener);
        btn_SemiQReset.setOnClickListener(listener);
        btn_SemiQEdit.setOnClickListener(listener);
        btnCodeExport.setOnClickListener(listener);
        btnCodeImport.setOnClickListener(listener);
        btnDataExport.setOnClickListener(listener);
        btnAdjustImport.setOnClickListener(listener);

        // Touch listeners go only on the action buttons; the six tab buttons get the click
        // listener alone.
        btnDataExport.setOnTouchListener(new MYonTouchListener());
        btnCodeImport.setOnTouchListener(new MYonTouchListener());
        btnCodeExport.setOnTouchListener(new MYonTouchListener());
        btnAdjustImport.setOnTouchListener(new MYonTouchListener());
        btn_Read1.setOnTouchListener(new MYonTouchListener());
        btn_Write1.setOnTouchListener(new MYonTouchListener());
        btn_Read2.setOnTouchListener(new MYonTouchListener());
        btn_Write2.setOnTouchListener(new MYonTouchListener());
        btn_Read3.setOnTouchListener(new MYonTouchListener());
        btn_Write3.setOnTouchListener(new MYonTouchListener());
        btn_Read4.setOnTouchListener(new MYonTouchListener());
        btn_Write4.setOnTouchListener(new MYonTouchListener());
        btn_Read5.setOnTouchListener(new MYonTouchListener());
        btn_Write5.setOnTouchListener(new MYonTouchListener());
        btn_Read11.setOnTouchListener(new MYonTouchListener());
        btn_Write11.setOnTouchListener(new MYonTouchListener());
        btn_Read12.setOnTouchListener(new MYonTouchListener());
        btn_Write12.setOnTouchListener(new MYonTouchListener());
        btn_Read13.setOnTouchListener(new MYonTouchListener());
        btn_Write13.setOnTouchListener(new MYonTouchListener());
        btn_Read14.setOnTouchListener(new MYonTouchListener());
        btn_Write14.setOnTouchListener(new MYonTouchListener());
        btn_Read15.setOnTouchListener(new MYonTouchListener());
        btn_Write15.setOnTouchListener(new MYonTouchListener());
        btn_Read16.setOnTouchListener(new MYonTouchListener());
        btn_Write16.setOnTouchListener(new MYonTouchListener());
        btn_Read21.setOnTouchListener(new MYonTouchListener());
        btn_Write21.setOnTouchListener(new MYonTouchListener());
        btn_Read22.setOnTouchListener(new MYonTouchListener());
        btn_Write22.setOnTouchListener(new MYonTouchListener());
        btn_Reset.setOnTouchListener(new MYonTouchListener());
        btn_Add.setOnTouchListener(new MYonTouchListener());
        btn_Edit.setOnTouchListener(new MYonTouchListener());
        btn_SemiQReset.setOnTouchListener(new MYonTouchListener());
        btn_SemiQEdit.setOnTouchListener(new MYonTouchListener());

        iv_dev.setOnClickListener(listener);
        iv_item.setOnClickListener(listener);
        iv_sqitem.setOnClickListener(listener);
        iv_barCode.setOnClickListener(listener);
        iv_barCode2.setOnClickListener(listener);
        iv_others.setOnClickListener(listener);

        lvItems.setAdapter(listAdapter);
        lvSemiQItems.setAdapter(sqListAdapter);
        // The simulated click runs the item-tab branch of the listener, so the screen opens on the
        // item panel with that tab highlighted.
        iv_item.performClick();

        // Each radio group below follows one pattern: the listener is attached before the stored
        // value is checked, so the first setChecked fires the listener and writes the same value
        // back. A stored value that matches no case leaves every button of that group unchecked.
        if (rg_CRPhsCRP != null) {
            // CrpPrint mapping: hsCRP = "1", CRP = "2", both = "3"; the switch below reads the
            // same numbers back.
            rg_CRPhsCRP.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbhsCRP.getId()) {
                        CS.dbManager.updateStatuesMode("CrpPrint", "1");
                    } else if (id == rbCRP.getId()) {
                        CS.dbManager.updateStatuesMode("CrpPrint", "2");
                    } else if (id == rbCRPhsCRP.getId()) {
                        CS.dbManager.updateStatuesMode("CrpPrint", "3");
                    }
                }
            });
            switch (CS.dbManager.queryStatusMode("CrpPrint")) {
                case 1:
                    rbhsCRP.setChecked(true);
                    break;
                case 2:
                    rbCRP.setChecked(true);
                    break;
                case 3:
                    rbCRPhsCRP.setChecked(true);
                    break;
            }
        }

        // QualValueShow: on = "1", off = "0".
        if (rg_QualValueShow != null) {
            rg_QualValueShow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbQualValueShowon.getId()) {
                        CS.dbManager.updateStatuesMode("QualValueShow", "1");
                    } else if (id == rbQualValueShowoff.getId()) {
                        CS.dbManager.updateStatuesMode("QualValueShow", "0");
                    }
                }
            });
            switch (CS.dbManager.queryStatusMode("QualValueShow")) {
                case 0:
                    rbQualValueShowoff.setChecked(true);
                    break;
                case 1:
                    rbQualValueShowon.setChecked(true);
                    break;
            }
        }

        // PrintTempShow: on = "1", off = "0".
        if (rg_PrintTempShow != null) {
            rg_PrintTempShow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbPrintTempShowon.getId()) {
                        CS.dbManager.updateStatuesMode("PrintTempShow", "1");
                    } else if (id == rbPrintTempShowoff.getId()) {
                        CS.dbManager.updateStatuesMode("PrintTempShow", "0");
                    }
                }
            });
            switch (CS.dbManager.queryStatusMode("PrintTempShow")) {
                case 0:
                    rbPrintTempShowoff.setChecked(true);
                    break;
                case 1:
                    rbPrintTempShowon.setChecked(true);
                    break;
            }
        }

        // LinearRangeShow: on = "1", off = "0".
        if (rg_LinearRangeShow != null) {
            rg_LinearRangeShow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbLinearRangeShowon.getId()) {
                        CS.dbManager.updateStatuesMode("LinearRangeShow", "1");
                    } else if (id == rbLinearRangeShowoff.getId()) {
                        CS.dbManager.updateStatuesMode("LinearRangeShow", "0");
                    }
                }
            });
            switch (CS.dbManager.queryStatusMode("LinearRangeShow")) {
                case 0:
                    rbLinearRangeShowoff.setChecked(true);
                    break;
                case 1:
                    rbLinearRangeShowon.setChecked(true);
                    break;
            }
        }

        // LISUseArrow: on = "1", off = "0".
        if (rg_LISUseArrow != null) {
            rg_LISUseArrow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbLISUseArrowon.getId()) {
                        CS.dbManager.updateStatuesMode("LISUseArrow", "1");
                    } else if (id == rbLISUseArrowoff.getId()) {
                        CS.dbManager.updateStatuesMode("LISUseArrow", "0");
                    }
                }
            });
            switch (CS.dbManager.queryStatusMode("LISUseArrow")) {
                case 0:
                    rbLISUseArrowoff.setChecked(true);
                    break;
                case 1:
                    rbLISUseArrowon.setChecked(true);
                    break;
            }
        }

        // UDPUseSn: on = "1", off = "0".
        if (rg_UDPUseSn != null) {
            rg_UDPUseSn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int id) {
                    if (id == rbUDPUseSnOn.getId()) {
                        CS.dbManager.updateStatuesMode("UDPUseSn", "1");
                    } else if (id == rbUDPUseSnOff.getId()) {
                        CS.dbManager.updateStatuesMode("UDPUseSn", "0");
                    }
                }
            });
            // any value other than 1 selects "off"
            (CS.dbManager.queryStatusMode("UDPUseSn") == 1 ? rbUDPUseSnOn : rbUDPUseSnOff).setChecked(true);
        }

        // true checks printing ink and false checks laser. No change listener is attached for
        // these two buttons, so picking one only reaches the instrument and updateCodeMode when
        // the code mode Write button is pressed.
        if (CS.dbManager.queryCodeMode()) {
            rbPrintingInk.setChecked(true);
        } else {
            rbLaser.setChecked(true);
        }
    }

    /**
     * Password field of the dialog most recently built by ShowPassword. The okListener callbacks
     * read it after the dialog closes, so it always refers to the last dialog shown.
     */
    private EditText etPass;

    /**
     * Shows a password prompt titled msg. Yes dismisses the dialog, calls okListener (which checks
     * etPass itself) and then performACTION_DOWN; the neutral button does the same with
     * cancelListener. removeHandlerMessages runs right after the dialog is shown.
     */
    private void ShowPassword(String msg, final MyDialogInterface interYes) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.frmpassword, null);
        etPass = (EditText) view.findViewById(R.id.etName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(msg);
        dialog.setView(view);
        dialog.setPositiveButton(CS.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int arg1) {
                        dialoginterface.dismiss();
                        interYes.okListener();
                        ((BaseActivity) getActivity()).performACTION_DOWN();
                    }
                });
        dialog.setNeutralButton(CS.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int arg1) {
                        dialoginterface.dismiss();
                        interYes.cancelListener();
                        ((BaseActivity) getActivity()).performACTION_DOWN();
                    }
                });
        dialog.create().show();
        ((BaseActivity) getActivity()).removeHandlerMessages();
    }

    /**
     * Single click listener for every button of this screen. It extends myOnClickListener and
     * calls its onClick first, then dispatches on the view id. It also holds the export and import
     * paths and the fields of the add dialog.
     */
    View.OnClickListener listener = new myOnClickListener() {
        private EditText etItems, etCodes, etTypes, etMins, etMaxs;
        // Files under CS.USB_PATH used by code export and import: card records, extended project
        // records and equations, one serialised list per file.
        private String IDpath = CS.USB_PATH + "/zalnenex_ids" + ".txt";
        private String IDExpath = CS.USB_PATH + "/zalnenex_idExs" + ".txt";
        private String IDEquationpath = CS.USB_PATH + "/zalnenex_equation" + ".txt";

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                // Tab branches share one pattern: the clicked tab gets submenu1_press and text
                // colour 0xff505050, the other five get submenu1_normal and white text, and its
                // panel is made VISIBLE while the other five become INVISIBLE.
                case R.id.ivOther:
                    iv_others.setBackgroundResource(R.drawable.submenu1_press);
                    iv_dev.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_item.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setTextColor(0xff505050);
                    iv_dev.setTextColor(Color.WHITE);
                    iv_item.setTextColor(Color.WHITE);
                    iv_sqitem.setTextColor(Color.WHITE);
                    iv_barCode.setTextColor(Color.WHITE);
                    iv_barCode2.setTextColor(Color.WHITE);

                    rl_OthersPara.setVisibility(View.VISIBLE);
                    rl_DevPara.setVisibility(View.INVISIBLE);
                    rl_SemiQItemPara.setVisibility(View.INVISIBLE);
                    rl_ItemPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara2.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivItem:
                    iv_item.setBackgroundResource(R.drawable.submenu1_press);
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_dev.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_item.setTextColor(0xff505050);
                    iv_sqitem.setTextColor(Color.WHITE);
                    iv_dev.setTextColor(Color.WHITE);
                    iv_barCode.setTextColor(Color.WHITE);
                    iv_barCode2.setTextColor(Color.WHITE);
                    iv_others.setTextColor(Color.WHITE);

                    rl_ItemPara.setVisibility(View.VISIBLE);
                    rl_SemiQItemPara.setVisibility(View.INVISIBLE);
                    rl_DevPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara2.setVisibility(View.INVISIBLE);
                    rl_OthersPara.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivSemiQItem:
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_press);
                    iv_item.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_dev.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_sqitem.setTextColor(0xff505050);
                    iv_item.setTextColor(Color.WHITE);
                    iv_dev.setTextColor(Color.WHITE);
                    iv_barCode.setTextColor(Color.WHITE);
                    iv_barCode2.setTextColor(Color.WHITE);
                    iv_others.setTextColor(Color.WHITE);

                    rl_SemiQItemPara.setVisibility(View.VISIBLE);
                    rl_ItemPara.setVisibility(View.INVISIBLE);
                    rl_DevPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara2.setVisibility(View.INVISIBLE);
                    rl_OthersPara.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivDev:
                    iv_dev.setBackgroundResource(R.drawable.submenu1_press);
                    iv_item.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_dev.setTextColor(0xff505050);
                    iv_item.setTextColor(Color.WHITE);
                    iv_sqitem.setTextColor(Color.WHITE);
                    iv_barCode.setTextColor(Color.WHITE);
                    iv_barCode2.setTextColor(Color.WHITE);
                    iv_others.setTextColor(Color.WHITE);

                    rl_DevPara.setVisibility(View.VISIBLE);
                    rl_ItemPara.setVisibility(View.INVISIBLE);
                    rl_SemiQItemPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara2.setVisibility(View.INVISIBLE);
                    rl_OthersPara.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivBarCode:
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_press);
                    iv_dev.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_item.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setTextColor(0xff505050);
                    iv_dev.setTextColor(Color.WHITE);
                    iv_item.setTextColor(Color.WHITE);
                    iv_sqitem.setTextColor(Color.WHITE);
                    iv_barCode2.setTextColor(Color.WHITE);
                    iv_others.setTextColor(Color.WHITE);

                    rl_BarCodePara.setVisibility(View.VISIBLE);
                    rl_DevPara.setVisibility(View.INVISIBLE);
                    rl_SemiQItemPara.setVisibility(View.INVISIBLE);
                    rl_ItemPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara2.setVisibility(View.INVISIBLE);
                    rl_OthersPara.setVisibility(View.INVISIBLE);
                    break;
                case R.id.ivBarCode2:
                    iv_barCode2.setBackgroundResource(R.drawable.submenu1_press);
                    iv_dev.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_item.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_sqitem.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_others.setBackgroundResource(R.drawable.submenu1_normal);
                    iv_barCode2.setTextColor(0xff505050);
                    iv_dev.setTextColor(Color.WHITE);
                    iv_item.setTextColor(Color.WHITE);
                    iv_sqitem.setTextColor(Color.WHITE);
                    iv_barCode.setTextColor(Color.WHITE);
                    iv_others.setTextColor(Color.WHITE);

                    rl_BarCodePara2.setVisibility(View.VISIBLE);
                    rl_DevPara.setVisibility(View.INVISIBLE);
                    rl_SemiQItemPara.setVisibility(View.INVISIBLE);
                    rl_ItemPara.setVisibility(View.INVISIBLE);
                    rl_BarCodePara.setVisibility(View.INVISIBLE);
                    rl_OthersPara.setVisibility(View.INVISIBLE);
                    break;
                // Read pattern: cancelTempTimer is called first when TickUtils.isTick is set, then
                // the command code is sent; the reply branch calls setTempTimer. No field is read,
                // so Read works with an empty field.
                case R.id.btnADRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x06);
                    break;
                // Write pattern: an empty field toasts noThing. Otherwise the text must parse as
                // an int from 0 to 255, else wrongData; the break inside try or catch leaves this
                // case, so no password is asked for.
                case R.id.btnADWrite:
                    if (!TextUtils.isEmpty(et_AD.getText())) {
                        try {
                            int at = Integer.parseInt(et_AD.getText().toString());
                            if (at < 0 || at > 255) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        // A matching password sends 0x07 with the field parsed
                                        // again, e.g. 200; a mismatch shows the wrong-password
                                        // alert and sends nothing. The echo then goes through the
                                        // 0x07 branch of the reply handler.
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x07,
                                                            Integer.parseInt(et_AD
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x08; the reply is checked against 10000 to 40000 by the handler.
                case R.id.btnTLRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x08);
                    break;
                // Length must be an int from 10000 to 40000 inclusive, e.g. 9999 or 40001 shows
                // wrongData; after the password it is sent with 0x09.
                case R.id.btnTLWrite:
                    if (!TextUtils.isEmpty(et_Length.getText())) {
                        try {
                            int tl = Integer.parseInt(et_Length.getText().toString());
                            if (tl < 10000 || tl > 40000) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x09,
                                                            Integer.parseInt(et_Length
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x0A; the reply window is 1500 to 2500.
                case R.id.btnBareRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x0A);
                    break;
                // Deadline must be an int from 1500 to 2500 inclusive; after the password it is
                // sent with 0x0B.
                case R.id.btnBareWrite:
                    if (!TextUtils.isEmpty(et_BarCode.getText())) {
                        try {
                            int at = Integer.parseInt(et_BarCode.getText().toString());
                            if (at < 1500 || at > 2500) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x0B,
                                                            Integer.parseInt(et_BarCode
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x0C; the reply window is 2500 to 6500.
                case R.id.btnSampleRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x0C);
                    break;
                // Start point must be an int from 2500 to 6500 inclusive, sent with 0x0D. A parse
                // failure here is printed and toasted but not passed to FileUtils.saveException,
                // unlike the other write branches.
                case R.id.btnSampleWrite:
                    if (!TextUtils.isEmpty(et_Sample.getText())) {
                        try {
                            int at = Integer.parseInt(et_Sample.getText().toString());
                            if (at < 2500 || at > 6500) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x0D,
                                                            Integer.parseInt(et_Sample
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x77; only two characters of the reply are read back.
                case R.id.btnCodeModeRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x77);
                    break;
                // Code mode has no field to check. After the password it sends 0x78 with 0x00 for
                // laser or 0x01 for printing ink and passes "0" or "1" to updateCodeMode. If
                // neither button is checked nothing is sent.
                case R.id.btnCodeModeWrite:
                    ShowPassword(CS.warning,
                            new MyDialogInterface() {
                                @Override
                                public void okListener() {
                                    if (etPass.getText().toString().trim()
                                            .equalsIgnoreCase(PASSWORD)) {
                                        if (rbLaser.isChecked()) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x78,
                                                            0x00);
                                            CS.dbManager.updateCodeMode("0");
                                        } else if (rbPrintingInk.isChecked()) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(0x78,
                                                            0x01);
                                            CS.dbManager.updateCodeMode("1");
                                        }
                                    } else {
                                        SimpleDialogs.AlertDialogYes(
                                                getActivity(),
                                                CS.warning,
                                                CS.wrong_password,
                                                CS.yes);
                                    }
                                }

                                @Override
                                public void cancelListener() {
                                }
                            });
                    break;
                // CS.ExportMode is shared static state; it is set to 0 before the export dialog
                // opens, so code that reads it while handling the dialog sees this screen's value.
                case R.id.btnDataExport:
                    CS.ExportMode = 0;
                    SimpleDialogs.AlertDialogExport(getActivity(), CS.warning,
                            CS.nextStep);
                    break;
                // Calls FileUtils.AdjustConfigIn, then reloads adjustments from the fixed ini path
                // on internal storage. Any exception from either step shows the udis dialog and is
                // not logged.
                case R.id.btnAdjustImport:
                    try {
                        FileUtils.AdjustConfigIn(getActivity());
                        CS.resultAdjust.InitAdjusts("/int_sd/Plus_Mac/project_params_113.ini");
                    } catch (Exception e) {
                        MyDialog.show(getActivity(), CS.udis, null);
                    }
                    break;
                // Exceptions from codeExport, for example when the USB path cannot be opened for
                // writing, are passed to saveException and reported with the udis dialog.
                case R.id.btnCodeExport:
                    try {
                        codeExport();
                    } catch (Exception e) {
                        FileUtils.saveException(e);
                        MyDialog.show(getActivity(), CS.udis, null);
                        e.printStackTrace();
                    }
                    break;
                // Same handling as export: any exception from codeImport, including the
                // missing-file one it throws itself, is logged and reported with the udis dialog.
                case R.id.btnCodeImport:
                    try {
                        codeImport();
                    } catch (Exception e) {
                        FileUtils.saveException(e);
                        MyDialog.show(getActivity(), CS.udis, null);
                        e.printStackTrace();
                    }
                    break;
                // Asks for confirmation first; the reset itself happens only on OK.
                case R.id.btnSysReset:
                    sureReset();
                    break;
                case R.id.btnSysAdd:
                    showDialogToAdd();
                    break;
                // Opens frmRange and passes StartMode as the MODE extra.
                case R.id.btnSysEdit:
                    Intent intent = new Intent(getActivity(), frmRange.class);
                    intent.putExtra("MODE", StartMode);
                    startActivity(intent);
                    break;
                case R.id.btnSemiQEdit:
                    startActivity(new Intent(getActivity(), frmCutoff.class));
                    break;
                // Sends 0x7a; the handler shows the reply with no window.
                case R.id.btnWhiteStripeCheckValue_18Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x7a);
                    break;
                // Value must be an int from 33 to 40 inclusive, e.g. 36 passes and 41 shows
                // wrongData; after the password it is sent with 0x7b.
                case R.id.btnWhiteStripeCheckValue_18Write:
                    if (!TextUtils.isEmpty(et_WhiteStripeCheckValue_18.getText())) {
                        try {
                            int wa = Integer.parseInt(et_WhiteStripeCheckValue_18
                                    .getText().toString());
                            if (wa < 33 || wa > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x7b,
                                                            Integer.parseInt(et_WhiteStripeCheckValue_18
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x7c.
                case R.id.btnBlackStripeCheckValue_18Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x7c);
                    break;
                // Same 33 to 40 window as the 18-bit white value; sent with 0x7d.
                case R.id.btnBlackStripeCheckValue_18Write:
                    if (!TextUtils.isEmpty(et_BlackStripeCheckValue_18.getText())) {
                        try {
                            int ba = Integer.parseInt(et_BlackStripeCheckValue_18
                                    .getText().toString());
                            if (ba < 33 || ba > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x7d,
                                                            Integer.parseInt(et_BlackStripeCheckValue_18
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x7e.
                case R.id.btnWhiteStripeCheckValue_22Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x7e);
                    break;
                // Same 33 to 40 window; sent with 0x7f.
                case R.id.btnWhiteStripeCheckValue_22Write:
                    if (!TextUtils.isEmpty(et_WhiteStripeCheckValue_22.getText())) {
                        try {
                            int wb = Integer.parseInt(et_WhiteStripeCheckValue_22
                                    .getText().toString());
                            if (wb < 33 || wb > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x7f,
                                                            Integer.parseInt(et_WhiteStripeCheckValue_22
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x80.
                case R.id.btnBlackStripeCheckValue_22Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x80);
                    break;
                // Same 33 to 40 window; sent with 0x81.
                case R.id.btnBlackStripeCheckValue_22Write:
                    if (!TextUtils.isEmpty(et_BlackStripeCheckValue_22.getText())) {
                        try {
                            int bb = Integer.parseInt(et_BlackStripeCheckValue_22
                                    .getText().toString());
                            if (bb < 33 || bb > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x81,
                                                            Integer.parseInt(et_BlackStripeCheckValue_22
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x84; the reply is shown without a range check.
                case R.id.btnBlackFringeThresholdRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x84);
                    break;
                // Threshold must be an int from 30 to 70 inclusive, e.g. 50 passes and 71 shows
                // wrongData; sent with 0x85.
                case R.id.btnBlackFringeThresholdWrite:
                    if (!TextUtils.isEmpty(et_BlackFringeThreshold.getText())) {
                        try {
                            int bt = Integer.parseInt(et_BlackFringeThreshold
                                    .getText().toString());
                            if (bt < 30 || bt > 70) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x85,
                                                            Integer.parseInt(et_BlackFringeThreshold
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x82.
                case R.id.btnWhiteFringeThresholdRead:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x82);
                    break;
                // Same 30 to 70 window as the black threshold; sent with 0x83.
                case R.id.btnWhiteFringeThresholdWrite:
                    if (!TextUtils.isEmpty(et_WhiteFringeThreshold.getText())) {
                        try {
                            int wt = Integer.parseInt(et_WhiteFringeThreshold
                                    .getText().toString());
                            if (wt < 30 || wt > 70) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x83,
                                                            Integer.parseInt(et_WhiteFringeThreshold
                                                                    .getText()
                                                                    .toString()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x96; the reply is decoded as float bits.
                case R.id.btnLaserCalibrationValue_18Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x96);
                    break;
                // Laser value is trimmed and parsed as a float and must lie from 30 to 40, e.g.
                // "35.5" passes and "40.1" shows wrongData. After the password it is sent as a
                // float with 0x97, and the echo is decoded with intBitsToFloat.
                case R.id.btnLaserCalibrationValue_18Write:
                    if (!TextUtils.isEmpty(et_LaserCalibrationValue_18.getText())) {
                        try {
                            float lta = Float.parseFloat(et_LaserCalibrationValue_18
                                    .getText().toString().trim());
                            if (lta < 30 || lta > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x97,
                                                            Float.parseFloat(et_LaserCalibrationValue_18
                                                                    .getText()
                                                                    .toString()
                                                                    .trim()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                // Sends 0x98.
                case R.id.btnLaserCalibrationValue_22Read:
                    if (TickUtils.isTick) {
                        ((SettingActivity) getActivity()).cancelTempTimer();
                    }
                    ((SettingActivity) getActivity()).hm.sendByte(0x98);
                    break;
                // Same float window of 30 to 40; sent with 0x99.
                case R.id.btnLaserCalibrationValue_22Write:
                    if (!TextUtils.isEmpty(et_LaserCalibrationValue_22.getText())) {
                        try {
                            float lta = Float.parseFloat(et_LaserCalibrationValue_22
                                    .getText().toString().trim());
                            if (lta < 30 || lta > 40) {
                                ToastUtils.show(getActivity(),
                                        CS.wrongData);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtils.saveException(e);
                            ToastUtils.show(getActivity(),
                                    CS.wrongData);
                            break;
                        }
                        ShowPassword(CS.warning,
                                new MyDialogInterface() {
                                    @Override
                                    public void okListener() {
                                        if (etPass.getText().toString().trim()
                                                .equalsIgnoreCase(PASSWORD)) {
                                            ((SettingActivity) getActivity()).hm
                                                    .sendByte(
                                                            0x99,
                                                            Float.parseFloat(et_LaserCalibrationValue_22
                                                                    .getText()
                                                                    .toString()
                                                                    .trim()));
                                        } else {
                                            SimpleDialogs
                                                    .AlertDialogYes(
                                                            getActivity(),
                                                            CS.warning,
                                                            CS.wrong_password,
                                                            CS.yes);
                                        }
                                    }

                                    @Override
                                    public void cancelListener() {
                                    }
                                });
                    } else {
                        ToastUtils.show(getActivity(), CS.noThing);
                    }
                    break;
                default:
                    break;
            }
        }

        // For each of the three paths, deletes any existing file and creates an empty one. A
        // failed create is only printed; codeExport then opens the path with FileOutputStream
        // regardless.
        private void creatFile() {
            File fileID = new File(IDpath);
            File fileIDEx = new File(IDExpath);
            File fileEquation = new File(IDEquationpath);
            boolean isIDexists = fileID.exists();
            boolean isIDExexists = fileIDEx.exists();
            boolean isIDEquationexists = fileEquation.exists();
            if (isIDexists == true) {
                fileID.delete();
            }
            if(isIDExexists==true) {
                fileIDEx.delete();
            }
            if(isIDEquationexists) {
                fileEquation.delete();
            }
            try {
                fileID.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fileIDEx.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fileEquation.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Queries all card records, extended records and equations, then writes each list as one
        // serialised object to its own file. Each stream is flushed and its descriptor synced
        // before close, so the bytes reach the device before the success dialog. A failure throws
        // to onClick, and files written before it stay in place.
        private void codeExport() throws Exception {
            creatFile();
            List<IDCardInfo> idCardInfos = CS.dbManager.queryAllID_Record();
            List<IDProjectInfoEx> idProjectInfoExs = CS.dbManager.queryAllID_RecordEx();
            List<Equation> equations = CS.dbManager.queryAllEquations();
            FileOutputStream fos = new FileOutputStream(IDpath);
            ObjectOutputStream objOutID = new ObjectOutputStream(fos);
            objOutID.writeObject(idCardInfos);
            objOutID.flush();
            fos.getFD().sync();
            objOutID.close();

            FileOutputStream out_IDEx = new FileOutputStream(IDExpath);
            ObjectOutputStream objOutIDEx = new ObjectOutputStream(out_IDEx);
            objOutIDEx.writeObject(idProjectInfoExs);
            objOutIDEx.flush();
            out_IDEx.getFD().sync();
            objOutIDEx.close();

            FileOutputStream out_equation = new FileOutputStream(IDEquationpath);
            ObjectOutputStream objequation = new ObjectOutputStream(out_equation);
            objequation.writeObject(equations);
            objequation.flush();
            out_equation.getFD().sync();
            objequation.close();
            MyDialog.show(getActivity(), getString(R.string.exportSuccess), null);
        }

        // Only the card file is checked up front; a missing extended or equation file makes
        // FileInputStream throw inside readCodeFile. All three files are read before the database
        // is touched, so a read failure changes nothing, while a failure inside the loops leaves
        // earlier rows written.
        private void codeImport() throws Exception {
            boolean isexists = new File(IDpath).exists();
            if (isexists == false) {
                throw new Exception("没有相应Code文件！");
            }
            List<IDCardInfo> idCardInfos = (List<IDCardInfo>) readCodeFile(IDpath);

            List<IDProjectInfoEx> idProjectInfoExs = (List<IDProjectInfoEx>) readCodeFile(IDExpath);

            List<Equation> listEquation = (List<Equation>) readCodeFile(IDEquationpath);

            // Each card replaces any record with the same barcode and gets the import time in the
            // format yyyy-MM-dd HH:mm:ss in place of its exported date.
            for (IDCardInfo idCardInfo : idCardInfos) {
                if (CS.dbManager.isExistIDcard(idCardInfo.m_barCode) == true) {
                    CS.dbManager.deleteID_Record(idCardInfo.m_barCode);
                }
                // The formatter is built per card; passing a long to format works because
                // DateFormat.format accepts a Number.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String strDate = sdf.format(System.currentTimeMillis());
                idCardInfo.m_date = strDate;
                CS.dbManager.addID_Record(idCardInfo);
            }
            // Extended records are keyed by barcode plus m_which, so one barcode can have several
            // entries and only the matching pair is replaced.
            for (IDProjectInfoEx idProjectInfoEx : idProjectInfoExs) {
                if(CS.dbManager.isExistIDExcard(idProjectInfoEx.m_barCode, idProjectInfoEx.m_which)==true) {
                    CS.dbManager.deleteID_Record_EX(idProjectInfoEx.m_barCode, idProjectInfoEx.m_which);
                }
                CS.dbManager.addID_Record_EX(idProjectInfoEx, idProjectInfoEx.m_barCode, idProjectInfoEx.m_which);
            }
            // Equations are added as read, with no existence check or delete before them.
            for (Equation e : listEquation) {
                CS.dbManager.addEquation(e);
            }
            MyDialog.show(getActivity(), getString(R.string.importSuccess), null);
        }

        // Deserialises one object from path. Only classes in com.zalnenex.bean, java.lang, java.util
        // and java.math, and primitive arrays, are resolved. Any other class ends the read with
        // InvalidClassException.
        private Object readCodeFile(String path) throws IOException, ClassNotFoundException {
            // resolveClass strips leading '[' to find the element type: "[[I" becomes "I", a
            // one-letter primitive code, and is resolved; "[Ljava.lang.String;" becomes
            // "java.lang.String" and is then checked against the prefixes. Non-array names are
            // matched as given.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    boolean isArray = false;
                    while (name.startsWith("[")) {
                        name = name.substring(1);
                        isArray = true;
                    }
                    // Only names that are one letter long after stripping count as primitive
                    // element types.
                    if (isArray && name.length() == 1) {
                        return super.resolveClass(desc);
                    }
                    if (isArray && name.startsWith("L") && name.endsWith(";")) {
                        name = name.substring(1, name.length() - 1);
                    }
                    if (name.startsWith("com.zalnenex.bean.")
                            || name.startsWith("java.lang.")
                            || name.startsWith("java.util.")
                            || name.startsWith("java.math.")) {
                        return super.resolveClass(desc);
                    }
                    // The exception carries the original descriptor name, brackets included, so
                    // the message shows the class as it appeared in the file.
                    throw new InvalidClassException(desc.getName(), "Unexpected class in code file");
                }
            };
            // The stream is closed in finally, whether readObject returns or throws; callers cast
            // the result to the expected List type.
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        }

        // Confirmation that cannot be cancelled by tapping outside. OK runs resetItemPara before
        // dismissing, Cancel only dismisses; both then call performACTION_DOWN.
        private void sureReset() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(CS.warning);
            dialog.setMessage(CS.sureReset);
            dialog.setCancelable(false);
            dialog.setPositiveButton(CS.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int arg1) {
                            resetItemPara();
                            dialoginterface.dismiss();
                            ((BaseActivity) getActivity()).performACTION_DOWN();
                        }
                    });
            dialog.setNeutralButton(CS.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int arg1) {
                            dialoginterface.dismiss();
                            ((BaseActivity) getActivity()).performACTION_DOWN();
                        }
                    });
            dialog.create().show();
            ((BaseActivity) getActivity()).removeHandlerMessages();
        }

        // Calls reSetItemParas, then replaces list with a fresh query for CS.getItemType().
        // Because MyAdapter reads the list field on each call, notifyDataSetChanged shows the new
        // rows; a second dialog confirms the reset.
        private void resetItemPara() {
            CS.dbManager.reSetItemParas();
            // The type comes from CS.getItemType() here, not from the language rule in
            // initListData; onStart applies that rule again the next time it runs.
            list = CS.dbManager.queryItemPara(CS
                    .getItemType());
            listAdapter.notifyDataSetChanged();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(CS.warning);
            dialog.setMessage(CS.resetSuccess);
            dialog.setCancelable(false);
            dialog.setPositiveButton(CS.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int arg1) {
                            dialoginterface.dismiss();
                            ((BaseActivity) getActivity()).performACTION_DOWN();
                        }
                    });
            dialog.create().show();
            ((BaseActivity) getActivity()).removeHandlerMessages();
        }

        // Dialog for adding an item parameter. The code field is pre-filled with the last row's
        // code plus one, for example "12" becomes "13", or with 1 when there is no row yet. This
        // requires the last row's code to be an integer.
        private void showDialogToAdd() {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.sys_itemadd, null);
            etItems = (EditText) view.findViewById(R.id.etItem);
            etCodes = (EditText) view.findViewById(R.id.etCode);
            etTypes = (EditText) view.findViewById(R.id.etType);
            etMins = (EditText) view.findViewById(R.id.etRangeMin);
            etMaxs = (EditText) view.findViewById(R.id.etRangeMax);
            int iCode = list.isEmpty() ? 0 : Integer.parseInt(list.get(list.size() - 1).getCode());
            iCode += 1;
            etCodes.setText(iCode + "");
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(CS.warning);
            dialog.setView(view);
            dialog.setCancelable(false);
            dialog.setPositiveButton(CS.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int arg1) {
                            // All five fields must be non-empty, else the lessMessage toast is
                            // shown and nothing is added.
                            if (TextUtils.isEmpty(etItems.getText())
                                    || TextUtils.isEmpty(etCodes.getText())
                                    || TextUtils.isEmpty(etTypes.getText())
                                    || TextUtils.isEmpty(etMins.getText())
                                    || TextUtils.isEmpty(etMaxs.getText())) {
                                ToastUtils.show(getActivity(), CS.lessMessage);
                            } else {
                                // Min and max are compared as doubles, so "10" against "9.5" is
                                // rejected; equal values pass.
                                if (Double.parseDouble(etMins.getText()
                                        .toString()) > Double
                                        .parseDouble(etMaxs.getText().toString())) {
                                    MyDialog.show(getActivity(), CS.wrongData, null);
                                } else {
                                    String typeS = CS
                                            .getItemType();
                                    // Arguments in order: name, code, item type, min, max, an
                                    // empty string, then the etTypes text.
                                    CS.dbManager.addItemParas(etItems
                                                    .getText().toString(), etCodes
                                                    .getText().toString(), typeS,
                                            etMins.getText().toString(), etMaxs
                                                    .getText().toString(), "",
                                            etTypes.getText().toString());
                                    // The list is replaced by a fresh query for the same type,
                                    // which the adapter sees through the field on notify.
                                    list = CS.dbManager
                                            .queryItemPara(typeS);
                                    listAdapter.notifyDataSetChanged();
                                    dialoginterface.dismiss();
                                    ToastUtils.show(getActivity(), CS.addSuccess);
                                    ((BaseActivity) getActivity()).performACTION_DOWN();
                                }
                            }
                        }
                    });
            dialog.setNeutralButton(CS.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface,
                                            int arg1) {
                            dialoginterface.dismiss();
                            ((BaseActivity) getActivity()).performACTION_DOWN();
                        }
                    });
            dialog.create().show();
            ((BaseActivity) getActivity()).removeHandlerMessages();
        }
    };

    /**
     * Shows list rows with the ViewHolder pattern: a row view is inflated only when convertView is
     * null, and its holder is stored in the view tag for reuse.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Reassigned at the start of each getView before use, so it only ever holds the holder of
         * the row being drawn.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.sys_itemparas, null);
                holder = new ViewHolder();
                holder.tvItem = (TextView) convertView
                        .findViewById(R.id.sysItemParaItem);
                holder.tvCode = (TextView) convertView
                        .findViewById(R.id.sysItemParaCode);
                holder.tvType = (TextView) convertView
                        .findViewById(R.id.sysItemParaSample);
                holder.tvRange = (TextView) convertView
                        .findViewById(R.id.sysReferenceRange);
                holder.tvUnit = (TextView) convertView
                        .findViewById(R.id.sysItemUnitItem);
                holder.tvPrefix = (TextView) convertView
                        .findViewById(R.id.sysItemLotNoPre);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvItem.setText(list.get(position).getName());
            holder.tvCode.setText(list.get(position).getCode());
            holder.tvType.setText(list.get(position).getType());
            // Range text is min, then "-" unless min is non-empty and max is empty, then max. "0"
            // and "10" give "0-10", "5" and "" give "5", "" and "3" give "-3", and two empty
            // values give "-".
            holder.tvRange.setText(list.get(position).getMin()
                    + (!list.get(position).getMin().equals("")
                    && list.get(position).getMax().equals("") ? ""
                    : "-") + list.get(position).getMax());
            holder.tvUnit.setText(list.get(position).getorigUnit());
            holder.tvPrefix.setText(list.get(position).getPrefix());
            return convertView;
        }

        class ViewHolder {
            TextView tvItem;
            TextView tvCode;
            TextView tvType;
            TextView tvRange;
            TextView tvUnit;
            TextView tvPrefix;
        }
    }

    /**
     * Same ViewHolder pattern as MyAdapter, over sqList, with four text columns per row.
     */
    class SemiQAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return sqList.size();
        }

        @Override
        public Object getItem(int position) {
            return sqList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.sys_semi_q_itemparas, null);
                holder = new ViewHolder();
                holder.tvBatchNo = (TextView) convertView
                        .findViewById(R.id.sysSemiQBatchNo);
                holder.tvItemName = (TextView) convertView
                        .findViewById(R.id.sysSemiQItemName);
                holder.tvCutoffMin = (TextView) convertView
                        .findViewById(R.id.sysSemiQCutoffMin);
                holder.tvCutoffMax = (TextView) convertView
                        .findViewById(R.id.sysSemiQCutoffMax);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Batch number, item name and both cutoff values are shown as the bean returns them,
            // with no formatting.
            holder.tvBatchNo.setText(sqList.get(position).getBatchNo());
            holder.tvItemName.setText(sqList.get(position).getItemName());
            holder.tvCutoffMin.setText(sqList.get(position).getCutoffMin());
            holder.tvCutoffMax.setText(sqList.get(position).getCutoffMax());
            return convertView;
        }

        class ViewHolder {
            TextView tvBatchNo;
            TextView tvItemName;
            TextView tvCutoffMin;
            TextView tvCutoffMax;
        }
    }
}
