/*
 * Builds and shows modal dialogs that let the user edit the stored reference ranges of one test
 * item and write them back. Both entry methods inflate a layout and load the item's ItemParaEXT
 * record from CS.dbManager. They pre-fill the min/max text fields from that record, and on Save
 * they copy the trimmed field texts back into it and persist it through updateItemParasEXT.
 * Widgets and the record are kept in fields of one shared instance, so the button handlers read
 * whatever the most recent call stored there. showDIYDialog handles items with four to seven rows,
 * and showDIYDialog_PRL handles two-row items.
 */
package com.zalnenex.newitem;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.bean.ItemParaEXT;
import com.zalnenex.finecareplus.BaseSubActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.ToastUtils;

public class ItemParasEXTUtils {
	
	private static ItemParasEXTUtils extUtils;
	/**
	 * Lazily creates the single shared instance on the first call and returns that same object on
	 * every later call.
	 */
	public static ItemParasEXTUtils getInstance(){
		if(extUtils==null)
			extUtils = new ItemParasEXTUtils();
		return extUtils;
	}
	
	/**
	 * Record being edited; each dialog call replaces it, and that dialog's Save handler mutates
	 * and saves it.
	 */
	ItemParaEXT ext;
	EditText etMin1,etMax1;
	EditText etMin2,etMax2;
	EditText etMin3,etMax3;
	EditText etMin4,etMax4;
	EditText etMin5,etMax5;
	EditText etMin6,etMax6;
	EditText etMin7,etMax7;
	TextView tvItem,tvName1,tvName2,tvName3,tvName4,tvName5,tvName6,tvName7;
	
	/**
	 * Selects the layout and which of rows 5 to 7 exist; it is a field because the click handlers
	 * test it again when Save is pressed.
	 */
	int ItemType=0;
	//0为P，1为E2，2为fsh，3为prl,4为AMH
	public void showDIYDialog(final Context context,String item){
		
		// The checks run in sequence with no else, and ItemType is not reset first, so an item
		// matching none of them keeps the value from the previous call. For example, "LH" sets 2,
		// which picks the lh/fsh layout with five rows.
		if(item.equals("P")||item.equals("Prog")){
			ItemType=0;
		}
		if(item.equals("E2")){
			ItemType=1;
		}
		if(item.equals("FSH")||item.equals("LH")||item.equals("Total IgE")){
			ItemType=2;
		}
		if(item.equals("PRL"))
			ItemType=3;
		
		if(item.equals("AMH")||item.equals("Testosterone")){
			ItemType=4;
		}
		
		View view=null;
		switch (ItemType) {
		case 0:
		   view = View.inflate(context, R.layout.diy_dialog_p, null); 
			break;
		case 1:
			view=View.inflate(context, R.layout.diy_dialog_e2, null);
			break;
		case 2:
			view = View.inflate(context, R.layout.diy_dialog_lh_fsh, null);
			break;
		case 3:
			view = View.inflate(context, R.layout.diy_dialog_prl, null);
			break;
		case 4:
			view=View.inflate(context, R.layout.diy_dialog_amh, null);
			break;
		default:
			break;
		}
		
		
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view);
		dialog.setCancelable(false);
		dialog.show();
		
		// Width and height are in pixels and y shifts the dialog vertically; the attributes are
		// read from the window after show() and written back.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = 480;  
        params.height = 580;  
        params.y = 400;  
        dialog.getWindow().setAttributes(params);
		
		// Looked up by item name together with the current CS.getItemType(); this same object is
		// later updated and passed to updateItemParasEXT.
		ext = CS.dbManager.queryItemParaEXT(item,CS.getItemType());
		
		tvItem=(TextView) view.findViewById(R.id.tvItem);
		tvItem.setText(item);
		
		tvName1 = (TextView) view.findViewById(R.id.tvName1);
		etMin1 = (EditText) view.findViewById(R.id.etMin1);
		etMax1 = (EditText) view.findViewById(R.id.etMax1);
		
		tvName2 = (TextView) view.findViewById(R.id.tvName2);
		etMin2 = (EditText) view.findViewById(R.id.etMin2);
		etMax2 = (EditText) view.findViewById(R.id.etMax2);

		tvName3 = (TextView) view.findViewById(R.id.tvName3);
		etMin3 = (EditText) view.findViewById(R.id.etMin3);
		etMax3 = (EditText) view.findViewById(R.id.etMax3);
		
		tvName4 = (TextView) view.findViewById(R.id.tvName4);
		etMin4 = (EditText) view.findViewById(R.id.etMin4);
		etMax4 = (EditText) view.findViewById(R.id.etMax4);
		
		// Type 4 layouts have only four rows, so row 5 views are looked up only for other types;
		// under type 4 the row 5 fields keep references from an earlier dialog and this method
		// does not touch them.
		if(ItemType!=4){
			tvName5 = (TextView) view.findViewById(R.id.tvName5);
			etMin5 = (EditText) view.findViewById(R.id.etMin5);
			etMax5 = (EditText) view.findViewById(R.id.etMax5);		
		}

		// Rows 6 and 7 exist only for types 0 and 1.
		if(ItemType==0||ItemType==1 ){
			tvName6 = (TextView) view.findViewById(R.id.tvName6);
			etMin6 = (EditText) view.findViewById(R.id.etMin6);
			etMax6 = (EditText) view.findViewById(R.id.etMax6);	
			
			tvName7 = (TextView) view.findViewById(R.id.tvName7);
			etMin7 = (EditText) view.findViewById(R.id.etMin7);
			etMax7 = (EditText) view.findViewById(R.id.etMax7);	
		}
		
		// Type 4 rows are labelled by sex plus a range resource, with different ranges for AMH and
		// Testosterone. Every other type labels rows 1 to 5 with sex and phase resources, which
		// Total IgE then overwrites with its own five ige labels.
		if(ItemType==4){
			if(item.equals("AMH")){
				tvName1.setText(context.getString(R.string.Male)+":"+ context.getString(R.string.item_range20_60));
				tvName2.setText(context.getString(R.string.feMale)+":"+ context.getString(R.string.item_range20_29));
				tvName3.setText(context.getString(R.string.feMale)+":"+ context.getString(R.string.item_range30_39));
				tvName4.setText(context.getString(R.string.feMale)+":"+ context.getString(R.string.item_range40_50));
			}
			if(item.equals("Testosterone")){
				tvName1.setText(context.getString(R.string.Male)+":"+ context.getString(R.string.item_range20_49));
				tvName2.setText(context.getString(R.string.Male)+":"+ context.getString(R.string.item_range50_100));
				tvName3.setText(context.getString(R.string.feMale)+":"+ context.getString(R.string.item_range20_49));
				tvName4.setText(context.getString(R.string.feMale)+":"+ context.getString(R.string.item_range50_100));
			}
		}else{
			tvName1.setText(context.getString(R.string.Male)+":");
			tvName2.setText(context.getString(R.string.feMale)+":\n" + context.getString(R.string.item_lpq)+":");
			tvName3.setText(context.getString(R.string.item_plq)+":");
			tvName4.setText(context.getString(R.string.item_htq)+":");
			tvName5.setText(context.getString(R.string.item_jjq)+":");
			if(item.equalsIgnoreCase("Total IgE")){
				tvName1.setText(context.getString(R.string.ige0_1) +":");
				tvName2.setText(context.getString(R.string.ige1_5) +":");
				tvName3.setText(context.getString(R.string.ige6_9)+":");
				tvName4.setText(context.getString(R.string.ige10_15)+":");
				tvName5.setText(context.getString(R.string.ige16)+":");
			}
		}

		
		
		// Types 0 and 1 each give rows 6 and 7 their own labels.
		if(ItemType==0){
			tvName6.setText(context.getString(R.string.item_y7z)+":");
			tvName7.setText(context.getString(R.string.item_y9z)+":");
		}
		if(ItemType==1){
			tvName6.setText(context.getString(R.string.item_yzq)+":");
			tvName7.setText(context.getString(R.string.item_yzhq)+":");
		}
		
		// Each row maps to a fixed pair of record fields: row 1 Man, row 2 WLP, row 3 WPL, row 4
		// WHT, row 5 WJJ, and rows 6 and 7 WEXT1 and WEXT2. The Save handler writes back with the
		// same mapping and the same type guards.
		etMin1.setText(ext.getManMin());
		etMax1.setText(ext.getManMax());
		etMin2.setText(ext.getWLPMin());
		etMax2.setText(ext.getWLPMax());
		etMin3.setText(ext.getWPLMin());
		etMax3.setText(ext.getWPLMax());
		etMin4.setText(ext.getWHTMin());
		etMax4.setText(ext.getWHTMax());
		if(ItemType!=4){
			etMin5.setText(ext.getWJJMin());
			etMax5.setText(ext.getWJJMax());		
		}
		if(ItemType==0||ItemType==1){
			etMin6.setText(ext.getWEXT1Min());
			etMax6.setText(ext.getWEXT1Max());
			
			etMin7.setText(ext.getWEXT2Min());
			etMax7.setText(ext.getWEXT2Max());
		}
		
		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		// Cancel closes the dialog without copying any field text into ext, so nothing is
		// persisted; the cast requires context to be a BaseSubActivity.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Field text is trimmed and stored as strings with no numeric check, so an empty
				// field saves an empty string.
				ext.setManMin(etMin1.getText().toString().trim());
				ext.setManMax(etMax1.getText().toString().trim());
				ext.setWLPMin(etMin2.getText().toString().trim());
				ext.setWLPMax(etMax2.getText().toString().trim());
				ext.setWPLMin(etMin3.getText().toString().trim());
				ext.setWPLMax(etMax3.getText().toString().trim());
				ext.setWHTMin(etMin4.getText().toString().trim());
				ext.setWHTMax(etMax4.getText().toString().trim());
				if(ItemType!=4){
					ext.setWJJMin(etMin5.getText().toString().trim());
					ext.setWJJMax(etMax5.getText().toString().trim());
				}
				if(ItemType==0||ItemType==1){
					ext.setWEXT1Min(etMin6.getText().toString().trim());
					ext.setWEXT1Max(etMax6.getText().toString().trim());
					ext.setWEXT2Min(etMin7.getText().toString().trim());
					ext.setWEXT2Max(etMax7.getText().toString().trim());
				}
				
				// Persisted before the toast and dismiss, so the success message appears only
				// after updateItemParasEXT returns.
				CS.dbManager.updateItemParasEXT(ext);
				ToastUtils.show(context, context.getString(R.string.SaveSuccess));
				dialog.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		
		// Runs right after the dialog is set up rather than when it closes, and only when context
		// is a BaseSubActivity.
		if (context instanceof BaseSubActivity)
			((BaseSubActivity)context).removeHandlerMessages();
	}
	
	//自定义参数框
	public void showDIYDialog_PRL(final Context context,String item){		
		// Follows the same flow as showDIYDialog, with a fixed two-row layout and a 480-pixel-high
		// window.
		View view = View.inflate(context, R.layout.diy_dialog_prl, null);  
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view);
		dialog.setCancelable(false);
		dialog.show();
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = 480;  
        params.height = 480;  
        params.y = 400;  
        dialog.getWindow().setAttributes(params);
		
		ext = CS.dbManager.queryItemParaEXT(item,CS.getItemType());
		
		tvItem=(TextView) view.findViewById(R.id.tvItem);
		tvItem.setText(item);
		
		tvName1 = (TextView) view.findViewById(R.id.tvName1);
		etMin1 = (EditText) view.findViewById(R.id.etMin1);
		etMax1 = (EditText) view.findViewById(R.id.etMax1);
		
		tvName2 = (TextView) view.findViewById(R.id.tvName2);
		etMin2 = (EditText) view.findViewById(R.id.etMin2);
		etMax2 = (EditText) view.findViewById(R.id.etMax2);
	
		// Items other than PRL label their rows by name and map row 2 to the WLP fields; an item
		// not named below keeps the layout's own labels.
		if(!item.equals("PRL")){
			if(item.equals("NT-proBNP")){
				tvName1.setText(context.getString(R.string.item_range0_74)+":");
				tvName2.setText(context.getString(R.string.item_range75_100)+":");
			}
			if(item.equals("NGAL")){
				tvName1.setText(context.getString(R.string.urine)+":");
				tvName2.setText(context.getString(R.string.blood)+":");
			}
			if(item.equals("Cortisol")){
				tvName1.setText(context.getString(R.string.am700_1000)+":");
				tvName2.setText(context.getString(R.string.pm400_800)+":");
			}
			if(item.equals("NT-proBNP一步法")){
				tvName1.setText(context.getString(R.string.item_range18_75)+":");
				tvName2.setText(context.getString(R.string.item_range75_100)+":");
			}
			if(item.equals("Fer")){
				tvName1.setText(context.getString(R.string.feMale)+":");
				tvName2.setText(context.getString(R.string.Male)+":");
			}
			if(item.equals("One Step NT-proBNP")){
				tvName1.setText(context.getString(R.string.item_range0_75)+":");
				tvName2.setText(context.getString(R.string.item_range76_100)+":");
			}
			if(item.equals("ASO")){
				tvName1.setText(context.getString(R.string.aso_adult)+":");
				tvName2.setText(context.getString(R.string.aso_child)+":");
			}
			
			etMin1.setText(ext.getManMin());
			etMax1.setText(ext.getManMax());
			etMin2.setText(ext.getWLPMin());
			etMax2.setText(ext.getWLPMax());
		}		
		
		// PRL instead maps row 2 to the WEXT1 fields, so a value typed in row 2 for "PRL" is saved
		// by setWEXT1Min/Max rather than setWLPMin/Max.
		if(item.equals("PRL")){
			tvName1.setText(context.getString(R.string.Male)+":");
			tvName2.setText(context.getString(R.string.item_NP)+":");
			etMin1.setText(ext.getManMin());
			etMax1.setText(ext.getManMax());
			etMin2.setText(ext.getWEXT1Min());
			etMax2.setText(ext.getWEXT1Max());
		}
		
		Button btnSave = (Button) view.findViewById(R.id.btnSure);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnTouchListener(new MYonTouchListener());
		btnSave.setOnTouchListener(new MYonTouchListener());
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Branches on the record's stored name rather than the item argument, using the
				// same PRL split as when the fields were filled.
				if(!ext.getName().equals("PRL")){
					ext.setManMin(etMin1.getText().toString().trim());
					ext.setManMax(etMax1.getText().toString().trim());
					ext.setWLPMin(etMin2.getText().toString().trim());
					ext.setWLPMax(etMax2.getText().toString().trim());
				}

				if(ext.getName().equals("PRL")){
					ext.setManMin(etMin1.getText().toString().trim());
					ext.setManMax(etMax1.getText().toString().trim());
					ext.setWEXT1Min(etMin2.getText().toString().trim());
					ext.setWEXT1Max(etMax2.getText().toString().trim());
				}
				CS.dbManager.updateItemParasEXT(ext);
				ToastUtils.show(context, context.getString(R.string.SaveSuccess));
				dialog.dismiss();
				((BaseSubActivity) context).performACTION_DOWN();
			}
		});
		
		if (context instanceof BaseSubActivity)
			((BaseSubActivity)context).removeHandlerMessages();
	}
	
}
