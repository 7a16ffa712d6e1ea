/*
 * Builds and shows modal warning dialogs, plus one lock dialog. Each show variant makes a
 * non-cancelable AlertDialog whose buttons dismiss it, call the matching MyDialogInterface
 * callback when one is given, and then call performACTION_DOWN when the Context is a BaseActivity.
 * Right after showing, that same activity gets removeHandlerMessages. showLocked keeps its single
 * dialog in a static field so a later call can dismiss it, and records the lock state in shared
 * preferences.
 */
package com.zalnenex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.uii.finecareplus.R;

public class MyDialog {

    /**
     * Two-button confirm dialog: the positive button (CS.yes) leads to okListener and the neutral
     * button (CS.no) leads to cancelListener. inter may be null, in which case only the dismiss
     * and the activity call happen.
     */
    public static void show(final Context context, String message, final MyDialogInterface inter) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(CS.warning);
        dialog.setMessage(message);

        // Back-key and outside taps do not close it, so the only way out is a button press, which
        // runs the callbacks.
        dialog.setCancelable(false);
        dialog.setPositiveButton(CS.yes,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.okListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });




        dialog.setNeutralButton(CS.no,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.cancelListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });
        // removeHandlerMessages runs as soon as show() returns, while the dialog is on screen and
        // before any button is pressed.
        dialog.create().show();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).removeHandlerMessages();
        }
    }


    /**
     * Same as show but with only the positive button, so cancelListener is never called from here.
     */
    public static void show1Button(final Context context, String message, final MyDialogInterface inter) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(CS.warning);
        dialog.setMessage(message);

        dialog.setCancelable(false);
        dialog.setPositiveButton(CS.yes,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.okListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }

            }
        });
        dialog.create().show();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).removeHandlerMessages();
        }
    }

    /**
     * Same as show, except the positive button label comes from the R.string.goon resource instead
     * of CS.yes.
     */
    public static void show2(final Context context, String message, final MyDialogInterface inter) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(CS.warning);
        dialog.setMessage(message);

        dialog.setCancelable(false);
        dialog.setPositiveButton(context.getString(R.string.goon),new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.okListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });

        dialog.setNeutralButton(CS.no,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.cancelListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });
        dialog.create().show();
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).removeHandlerMessages();
        }
    }

    /**
     * Same as show, but the dialog window gets the system alert type so it can appear above other
     * applications' windows, not only inside the calling activity.
     */
    public static void showSystem(final Context context, String message, final MyDialogInterface inter) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(CS.warning);
        dialog.setMessage(message);

        dialog.setCancelable(false);
        dialog.setPositiveButton(CS.yes,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.okListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });




        dialog.setNeutralButton(CS.no,new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(inter!=null)
                    inter.cancelListener();
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).performACTION_DOWN();
                }
            }
        });
        Dialog dddDialog = dialog.create();
        // The window type is set between create() and show(), before the window is added.
        dddDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dddDialog.show();

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).removeHandlerMessages();
        }
    }

    /**
     * The lock dialog currently shown, or null when unlocked. It is static, so every caller shares
     * it and any later call can unlock it.
     */
    private static MyCustomDialog LockedDialog = null;

    /**
     * cmd true locks and cmd false unlocks. The last line stores cmd under LOCKED, except when
     * unlocking with no dialog present, which returns before that write.
     */
    public static void showLocked(Context context, boolean cmd) {
        if (cmd==true) {//锁机
            // Locking twice first tears down the old dialog through the unlock branch. That branch
            // writes LOCKED=false, and the end of this call then writes it back to true.
            if (LockedDialog!=null) {
                showLocked(context,false);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_locked, null);
            LockedDialog = new MyCustomDialog(context, view, R.style.myCustomeDialog);
            LockedDialog.setHeight(250);
            LockedDialog.setWidth(600);
            LockedDialog.setTitle(R.string.warn);
            LockedDialog.setCancelable(false);
            LockedDialog.show();
            // POCT_Stared is set to true on every lock and is not cleared by the unlock branch.
            SharedPreferencesUtils.getInstance(context).setBooleanData("POCT_Stared",true);
        }else {//解锁
            if (LockedDialog==null) {
                return;
            }
            LockedDialog.dismiss();
            LockedDialog=null;
        }
        SharedPreferencesUtils.getInstance(context).setBooleanData("LOCKED",cmd);
    }
}
