/*
 * Shows Android alert dialogs: a message with no buttons, a message with one button, and two
 * two-step export flows. Each export flow opens with export-today, more and cancel buttons; more
 * leads to a second dialog offering a date picker, export-all or cancel. The Orig flow ends in
 * FileUtils.ExportSQLite with a type code: 0 from export-today, 1 from export-all, 2 with a picked
 * date. The other flow ends in FileUtils.exportDataCSV with a one-day time range, or nulls for
 * export-all. When the context is a BaseActivity, cancel and single-button presses call
 * performACTION_DOWN, and the first dialog of each flow calls removeHandlerMessages after showing.
 */
package com.zalnenex.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.zalnenex.finecareplus.BaseActivity;
import com.zalnenex.uii.finecareplus.R;

import java.util.Calendar;

public class SimpleDialogs {
	/** 构建一个没有按钮、不可取消的提示框 */
	public static void AlertDialogNoButton(final Context context, String title, String msg, String ButtonName) {
		// Any exception while building or showing is caught and replaced by a one-button dialog
		// carrying the SetConfigFail text instead of the given message; ButtonName is used only
		// there.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg);
			builder.setTitle(title);
			AlertDialog dialog = builder.create();
			dialog.show();
			// Set after show, this still takes effect: back presses and outside touches do not
			// close the dialog.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(
					new DialogInterface.OnKeyListener() {  
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Returning true consumes the search key; every other key falls
							// through to the default handling.
							if (keyCode == KeyEvent.KEYCODE_SEARCH)
								return true;
							else
								return false;
						}
					});
		} catch (Exception e) {
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(context.getString(R.string.SetConfigFail))
					.setPositiveButton(ButtonName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							dialoginterface.dismiss();
							if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
						}
					}).show();
		}
	}

	public static void AlertDialogYes(final Context context, String title, String Data, String ButtonName) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(Data);
		dialog.setPositiveButton(ButtonName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
			}
		});
		dialog.show();
		// Runs right after show, not when the button is pressed.
		if (context instanceof BaseActivity) ((BaseActivity) context).removeHandlerMessages();
	}

	/** 构造提示框 */
	public static void AlertDialogOrigExport(final Context context, final String title, final String Data) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(Data);
		dialog.setCancelable(false);
		// Export-today runs the SQLite export with type 0 and an empty date string, then
		// dismisses.
		dialog.setPositiveButton(CS.exportToday, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				SelectOrig(context, 0, "");
				dialoginterface.dismiss();
			}
		});
		// More opens the second step with the same title and message.
		dialog.setNeutralButton(context.getString(R.string.more), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				AlertDialogOrigMore(context, title, Data);
				dialoginterface.dismiss();
			}
		});
		dialog.setNegativeButton(CS.cancel, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
			}
		});
		dialog.create().show();
		if (context instanceof BaseActivity) ((BaseActivity) context).removeHandlerMessages();
	}
	
	/**
	 * Second step of the Orig flow: pick a date (type 2), export everything (type 1) or cancel. It
	 * does not call removeHandlerMessages, since its only caller already did.
	 */
	private static void AlertDialogOrigMore(final Context context, final String title, final String Data) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(Data);
		dialog.setCancelable(false);
		dialog.setPositiveButton(context.getString(R.string.selectDate),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						SelectOrigDate(context);
						dialoginterface.dismiss();
					}
				});
		dialog.setNeutralButton(CS.exportAll, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				SelectOrig(context, 1, "");
				dialoginterface.dismiss();
			}
		});
		dialog.setNegativeButton(CS.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
					}
				});
		dialog.create().show();
	}

	/** 构造提示框 */
	public static void AlertDialogExport(final Context context, final String title, final String Data) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(Data);
		dialog.setCancelable(false);
		dialog.setPositiveButton(CS.exportToday, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				// Today's date from DateUtils.GetDateTime(0) is widened into a full-day range,
				// from 00:00:00 to 23:59:59.
				String Date = DateUtils.GetDateTime(0);
				String BeginDate = Date + " 00:00:00";
				String EndDate = Date + " 23:59:59";
				FileUtils.exportDataCSV(context, BeginDate, EndDate);
			}
		});
		dialog.setNeutralButton(context.getString(R.string.more), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				AlertDialogMore(context, title, Data);
				dialoginterface.dismiss();
			}
		});
		dialog.setNegativeButton(CS.cancel, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
				if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
			}
		});
		dialog.create().show();
		if (context instanceof BaseActivity) ((BaseActivity) context).removeHandlerMessages();
	}

	/**
	 * Second step of the CSV flow; export-all passes null begin and end dates to exportDataCSV in
	 * place of a day range.
	 */
	private static void AlertDialogMore(final Context context, final String title, final String Data) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(Data);
		dialog.setCancelable(false);
		dialog.setPositiveButton(context.getString(R.string.selectDate),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						SelectDate(context);
						dialoginterface.dismiss();
					}
				});
		dialog.setNeutralButton(CS.exportAll, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				FileUtils.exportDataCSV(context, null, null);
				dialoginterface.dismiss();
			}
		});
		dialog.setNegativeButton(CS.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						if (context instanceof BaseActivity) ((BaseActivity) context).performACTION_DOWN();
					}
				});
		dialog.create().show();
	}
	
	/**
	 * Exports with the given type and date. On failure it shows CS.udis, and the OK button calls
	 * this method again with the same arguments, so the user can retry any number of times. Cancel
	 * does nothing further.
	 */
	private static void SelectOrig(final Context context, final int type, final String selectDate){
		if (FileUtils.ExportSQLite(context, type, selectDate)) {
			MyDialog.show(context, CS.exportSuccess, null);
		}
		else {
			MyDialog.show(context, CS.udis, new MyDialogInterface() {
				
				@Override
				public void okListener() {
					SelectOrig(context, type, selectDate);												
				}
				
				@Override
				public void cancelListener() {
					
				}
			});
		}
	}

	/**
	 * Opens a date picker preset to today; choosing a date runs the type 2 export for that day,
	 * while dismissing the picker exports nothing.
	 */
	private static void SelectOrigDate(final Context context) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		Dialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// DatePicker months count from 0, so month + 1 gives the calendar month;
						// month and day each go through CS.addZeroForNum with length 2 before
						// being joined with dashes.
						String date = year + "-"
								+ CS.addZeroForNum(String.valueOf(month + 1), 2) + "-"
								+ CS.addZeroForNum(String.valueOf(dayOfMonth), 2);
						SelectOrig(context, 2, date);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Same picker as SelectOrigDate, but the chosen day becomes a 00:00:00 to 23:59:59 range for
	 * the CSV export.
	 */
	private static void SelectDate(final Context context) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		Dialog dialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						String date = year + "-"
								+ CS.addZeroForNum(String.valueOf(month + 1), 2) + "-"
								+ CS.addZeroForNum(String.valueOf(dayOfMonth), 2);
						String BeginDate = date + " 00:00:00";
						String EndDate = date + " 23:59:59";
						FileUtils.exportDataCSV(context, BeginDate, EndDate);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
