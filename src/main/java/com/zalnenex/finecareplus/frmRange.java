/*
 * Shows a table of test item parameters read from CS.dbManager and lets the user edit one row's
 * range, revise formula, unit conversions and primary care flag. In admin mode the table holds QC
 * items with only name, min and max, and saves go to updateQCItem instead of updateItemParas.
 * Query rebuilds the data list and adapter from the database, and runs at start and after every
 * successful save. A row click copies that row into the editors and sets itemSelect and prefix.
 * The unit button reads itemSelect and the primary care reset reads prefix, so both act on the
 * last clicked row.
 */
package com.zalnenex.finecareplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.bean.ItemPara;
import com.zalnenex.bean.QCItem;
import com.zalnenex.newitem.ItemParasEXTUtils;
import com.zalnenex.permission.AdminActivity;
import com.zalnenex.tick.TickUtils;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;
import com.zalnenex.utils.ExpressionParser;
import com.zalnenex.utils.ListViewAdapter;
import com.zalnenex.utils.MYonTouchListener;
import com.zalnenex.utils.MyDialog;
import com.zalnenex.utils.MyDialogInterface;
import com.zalnenex.utils.SimpleDialogs;
import com.zalnenex.utils.ToastUtils;
import com.zalnenex.utils.myOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The activity registers itself as the list's scroll listener, but both scroll callbacks are
 * empty.
 */
public class frmRange extends BaseSubActivity implements AbsListView.OnScrollListener {
    private EditText edtProName, edtMin, edtMax,edtReviseFormul, //
            etPass;
    private TextView mProName, mMin, mMax, reviseFormula, origUnit,
            templateOrigUnit, targetUnit1, converFormula1, templateTargUnit1,
            targetUnit2, converFormula2, templateTargUnit2, targetUnit3,
            converFormula3, templateTargUnit3, tvPrimaryCare;
    private Button btnRegister, btnEixt, btnPrimaryCareReset,btnUnitTransform;
    private LinearLayout Llayout_ReviseFormul,Llayout_UnitTransform,Llayout_PrimaryCare;

    private ListView main_listview;
    ListViewAdapter adapter = null;
    /**
     * Read from the "MODE" intent extra, with 0 when the extra is absent. Mode 1 hides the
     * formula, unit and primary care sections.
     */
    private int StartMode = -1;
    private List<Map<String, String>> data;
    /**
     * Both fields are set only by a row click. itemSelect holds the item name and prefix holds the
     * row's "item16" value; until a row is clicked both stay null.
     */
    private String prefix,itemSelect;
    /**
     * The password entry is trimmed and compared with this value ignoring case before the primary
     * care reset runs.
     */
    private final String PASSWORD = "fch5408";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the window title style before setContentView, because requestWindowFeature must be
        // called before content is set.
        if (TickUtils.isTick) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            this.setContentView(R.layout.frmrange);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.header);
            setHeaderTittle();

        } else {
            // Admins get no title bar; everyone else gets a title built from CS.appType and
            // CS.appVersion.
            if(AdminActivity.isAdmin){
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            this.setContentView(R.layout.frmrange);
            if(!AdminActivity.isAdmin){
                setTitle(CS.appType + "[ v"
                        + CS.appVersion + " ]");
            }
        }
        Init();


        // Must run after Init, because Init has already bound the layout sections that are hidden
        // here.
        StartMode = this.getIntent().getIntExtra("MODE", 0);
        if (StartMode == 1) {
            Llayout_ReviseFormul.setVisibility(View.GONE);
            Llayout_UnitTransform.setVisibility(View.GONE);
            Llayout_PrimaryCare.setVisibility(View.GONE);
        }


        // A primary care status of "0" hides the primary care panel in every mode.
        if(CS.sysDBM.getAntiCollusionInfo().getPrimaryCareStatus().equals("0"))
		{
			Llayout_PrimaryCare.setVisibility(View.GONE);
		}

        BottunListener();


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Binds the widgets from R.layout.frmrange, so it must run after setContentView.
     */
    private void InitComponent() {
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnUnitTransform = (Button) findViewById(R.id.btnUnitTransform);
        btnEixt = (Button) findViewById(R.id.btnExit);
        main_listview = (ListView) findViewById(R.id.main_listview);
        edtProName = (EditText) findViewById(R.id.edtProName);
        edtMin = (EditText) findViewById(R.id.edtMin);
        edtMax = (EditText) findViewById(R.id.edtMax);
        edtReviseFormul = (EditText) findViewById(R.id.edtReviseFormul);
        tvPrimaryCare = (TextView) findViewById(R.id.tvPrimaryCare);
        btnPrimaryCareReset = (Button) findViewById(R.id.btnPrimaryCareReset);
        Llayout_ReviseFormul = (LinearLayout) findViewById(R.id.Llayout_ReviseFormul);
        Llayout_UnitTransform = (LinearLayout) findViewById(R.id.Llayout_UnitTransform);
        Llayout_PrimaryCare = (LinearLayout) findViewById(R.id.Llayout_PrimaryCare);

    }

    /**
     * Validates the editors in order (name, range, formula) and stops at the first failure with a
     * message. On success it saves to the table chosen by admin mode and reloads the list.
     */
    private void DoData() {

        String Name = edtProName.getText().toString();
        if (TextUtils.isEmpty(edtProName.getText().toString())) {
            MyDialog.show(this, CS.putData, null);
            return;
        }
        // The range check runs only when both bounds are filled. Both must then parse as doubles;
        // a value that does not parse is reported as wrong data.
        try {
            // Example: min "10" and max "5" fails with wrongData; min "abc" throws
            // NumberFormatException, which is reported the same way. If either field is blank, no
            // range check is made.
            if (!TextUtils.isEmpty(edtMin.getText().toString())
                    && !TextUtils.isEmpty(edtMax.getText().toString().trim())
                    && Double.parseDouble(edtMin.getText().toString()) > Double
                    .parseDouble(edtMax.getText().toString())) {

                MyDialog.show(this, CS.wrongData, null);

                return;
            }
        } catch (NumberFormatException e) {
            MyDialog.show(this, CS.wrongData, null);
            return;
        }
        // An invalid revise formula also clears the field, so the user has to type it again.
        if (!ExpressionParser.IsFormula(edtReviseFormul.getText().toString())) {
            ToastUtils.show(this, CS.FormulaFormatErr);
            edtReviseFormul.setText("");
            return;
        }
        // Language codes 2 and 3 select parameter set type 0, and every other code selects 1. The
        // same mapping is repeated in Query, the reset handler and the unit dialog.
        if (!AdminActivity.isAdmin) {
            int type = ((CS.Language == 2)||(CS.Language == 3)) ? 0 : 1;
            String typeS = new StringBuilder().append(type).toString();
            // updateItemParas takes max before min, while updateQCItem below takes min before max;
            // keep each call's argument order.
            if (CS.dbManager.updateItemParas(Name, edtMax.getText().toString().trim(), edtMin.getText().toString().trim(), edtReviseFormul.getText().toString().trim(), typeS)) {
                Query();
                ToastUtils.show(this, CS.SaveSuccess);
            } else {
                ToastUtils.show(this, CS.SaveFail);
            }
        } else {
            // The QC update's result is not checked, so success is always reported.
            CS.dbManager.updateQCItem(Name, edtMin.getText()
                    .toString().trim(), edtMax.getText().toString().trim());
            Query();
            ToastUtils.show(this, CS.SaveSuccess);
        }

    }

    /**
     * Each button gets the shared MYonTouchListener for touch handling as well as its click
     * handler.
     */
    private void BottunListener() {
        btnEixt.setOnTouchListener(new MYonTouchListener());
        btnEixt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frmRange.this.finish();
            }
        });
        btnRegister.setOnTouchListener(new MYonTouchListener());
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DoData();
            }
        });
        btnUnitTransform.setOnTouchListener(new MYonTouchListener());
        btnUnitTransform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing happens until a row has been clicked, because itemSelect stays null
                // until then.
                if(itemSelect!=null){
                    showUnitTransformDialog(itemSelect);
                }

            }
        });
        btnPrimaryCareReset.setOnTouchListener(new MYonTouchListener());
        btnPrimaryCareReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The reset runs inside the password dialog's OK callback, which reads etPass, the
                // field that ShowPassword has just assigned.
                ShowPassword(CS.warning, new MyDialogInterface() {

                    @SuppressWarnings("static-access")
                    @Override
                    public void okListener() {

                        // The reset sets primary care to "0" for the row named by prefix. It then
                        // reloads the list and shows the stored state again through
                        // queryPrimaryCare.
                        if (etPass.getText().toString().trim().equalsIgnoreCase(PASSWORD)) {
                            String LanguageType = ((CS.Language == 2)||(CS.Language == 3)) ? "0" : "1";
                            CS.dbManager.updatePrimaryCareByName(prefix, LanguageType, "0");
                            Query();
                            tvPrimaryCare.setText("Primary Care: "
                                    + (CS.dbManager.queryPrimaryCare(prefix) == true ? "ON" : "OFF"));
                            ToastUtils.show(frmRange.this, CS.resetSuccess);
                        } else {
                            SimpleDialogs.AlertDialogYes(frmRange.this, CS.warning, CS.wrong_password, CS.yes);
                        }

                    }

                    @Override
                    public void cancelListener() {

                    }
                });

            }
        });
    }

    /**
     * Builds a header row of fixed-size column labels above the list, loads the data, then wires
     * the scroll and row click listeners.
     */
    private void Init() {
        InitComponent();
        // Each array slot is replaced by a new TextView in the loop below; the two arrays must
        // stay the same length.
        TextView[] headerView = new TextView[] { mProName, mMin, mMax,
                reviseFormula, origUnit, templateOrigUnit, targetUnit1,
                converFormula1, templateTargUnit1, targetUnit2, converFormula2,
                templateTargUnit2, targetUnit3, converFormula3,
                templateTargUnit3 };
        String[] headerText = new String[] { "mProName", "mMin", "mMax",
                "reviFmula", "origUnit", "templOriUnit", "targUnit1",
                "convFmula1", "templUnit1", "targUnit2", "convFmula2",
                "templUnit2", "targUnit3", "convFmula3", "templUnit3" };
        LinearLayout lin = new LinearLayout(this);
        for (int j = 0; j < headerText.length; j++) {
            headerView[j] = new TextView(this);
            headerView[j].setGravity(android.view.Gravity.CENTER);
            headerView[j].setTextColor(Color.BLACK);
            headerView[j].setBackgroundResource(R.drawable.button3);
            headerView[j].setTextSize(16);
            headerView[j].setText(headerText[j]);
            // Every header cell is 127 by 40 pixels.
            lin.addView(headerView[j], 127, 40);
        }
        // The header becomes list position 0, so data rows start at position 1.
        main_listview.addHeaderView(lin);

        Query();

        main_listview.setOnScrollListener(this);
        main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position 0 is the header and is ignored. For other positions, the index returned
                // by setSelectedPosition is used to read data.
                if (position > 0) {
                    int n = adapter.setSelectedPosition(position);
                    Map<String, String> item = data.get(n);
                    edtProName.setText(item.get("item1").toString());
                    edtMin.setText(item.get("item2").toString());
                    edtMax.setText(item.get("item3").toString());
                    String ReviseFormula = item.get("item4");
                    // Rows with no revise formula, which includes every admin QC row, show "x" in
                    // the formula field.
                    if(ReviseFormula != null && !ReviseFormula.isEmpty()) {
                        edtReviseFormul.setText(ReviseFormula.toString());
                    } else {
                        edtReviseFormul.setText("x");
                    }
                    // Only the exact value "1" shows ON. Admin rows have no "item17", so they show
                    // OFF.
                    tvPrimaryCare.setText("Primary Care: " + ("1".equals(item.get("item17")) ? "ON" : "OFF"));

                    // 显示部分检测项自定义的界面
                    String itemS=item.get("item1").toString();
                    itemSelect=itemS;
                    // These item names open an extra dialog from ItemParasEXTUtils.showDIYDialog
                    // as soon as the row is selected.
                    if (itemS.equals("LH")
                            || itemS.equals("FSH")
                            || itemS.equals("Prog")
                            || itemS.equals("P")
                            || itemS.equals("E2")
                            || itemS.equals("AMH")
                            || itemS.equals("Testosterone")
                            || itemS.equals("Total IgE")) {
                        ItemParasEXTUtils.getInstance().showDIYDialog(frmRange.this, itemS);
                    }
                    // This second group of names uses the showDIYDialog_PRL variant instead.
                    if (itemS.equals("NT-proBNP")
                            || itemS.equals("PRL")
                            || itemS.equals("NGAL")
                            || itemS.equals("Cortisol")
                            || itemS.equals("NT-proBNP一步法")
                            || itemS.equals("Fer")
                            || itemS.equals("One Step NT-proBNP")
                            || itemS.equals("ASO")) {
                        ItemParasEXTUtils.getInstance().showDIYDialog_PRL(frmRange.this, itemS);
                    }

                    // In admin mode "item16" is never filled, so prefix becomes null.
                    prefix = item.get("item16");

                }
            }

        });

    }

    /**
     * Always returns true. A new list and a new adapter replace the old ones on every call, so the
     * selection the adapter held is not kept.
     */
    @SuppressLint("ParserError")
    public boolean Query() {
        data = new ArrayList<Map<String, String>>();
        if (!AdminActivity.isAdmin) {

            // Keys item1 to item15 are shown in the table columns. item16 and item17 are kept in
            // the map only for the row click handler.
            int type = ((CS.Language == 2)||(CS.Language == 3)) ? 0 : 1;
            List<ItemPara> ip = CS.dbManager.queryItemPara(type+"");
            for (ItemPara it : ip) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("item1", it.getName());
                item.put("item2", it.getMin());
                item.put("item3", it.getMax());
                item.put("item4", it.getreviseFormula());
                item.put("item5", it.getorigUnit());
                item.put("item6", it.gettemplateOrigUnit());
                item.put("item7", it.gettargetUnit1());
                item.put("item8", it.getconverFormula1());
                item.put("item9", it.gettemplateTargUnit1());
                item.put("item10", it.gettargetUnit2());
                item.put("item11", it.getconverFormula2());
                item.put("item12", it.gettemplateTargUnit2());
                item.put("item13", it.gettargetUnit3());
                item.put("item14", it.getconverFormula3());
                item.put("item15", it.gettemplateTargUnit3());
                item.put("item16", it.getPrefix());
                item.put("item17",  it.getPrimaryCare());
                this.data.add(item);
            }
        } else {
            // QC rows fill only item1 to item3, so the other columns stay empty.
            List<QCItem> ip = CS.dbManager.queryAllQCItem();
            for (QCItem it : ip) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("item1", it.getItem());
                item.put("item2", it.getMin());
                item.put("item3", it.getMax());
                this.data.add(item);
            }
        }
        //初始化检测项列表
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // The key array and the view id array are paired by position; adding a column needs both
        // arrays changed together.
        adapter = new ListViewAdapter(this, data, R.layout.table_item,
                new String[] { "item1", "item2", "item3", "item4", "item5",
                        "item6", "item7", "item8", "item9", "item10", "item11",
                        "item12", "item13", "item14", "item15" },
                new int[] { R.id.table_item_item1, R.id.table_item_item2,
                        R.id.table_item_item3, R.id.table_item_item4,
                        R.id.table_item_item5, R.id.table_item_item6,
                        R.id.table_item_item7, R.id.table_item_item8,
                        R.id.table_item_item9, R.id.table_item_item10,
                        R.id.table_item_item11, R.id.table_item_item12,
                        R.id.table_item_item13, R.id.table_item_item14,
                        R.id.table_item_item15 });
        adapter.setScreenWidth(screenWidth);
        main_listview.setAdapter(adapter);
        return true;
    }

    /**
     * Opens a unit conversion dialog prefilled from the item's stored parameters, validates the
     * edits in stages and saves them with updateItemPareseUnitByName.
     */
    private void showUnitTransformDialog(final String itemS){

        View view = View.inflate(this, R.layout.factor_layout,null);

        final AlertDialog budiler = new AlertDialog.Builder(this).create();;
        budiler.setView(view);
        // Being non-cancelable, the dialog closes only through its two buttons.
        budiler.setCancelable(false);
        budiler.show();

        Button btnSure = view.findViewById(R.id.btnSure);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        final EditText etOriginalUnit = view.findViewById(R.id.etOriginalUnit);
        final EditText etTempleteOriginalUnit = view.findViewById(R.id.etTempleteOriginalUnit);
        final EditText etTargetUnit1 = view.findViewById(R.id.etTargetUnit1);
        final EditText etTarget1Templete = view.findViewById(R.id.etTarget1Templete);
        final EditText etTarget1Formula = view.findViewById(R.id.etTarget1Formula);

        final EditText etTargetUnit2 = view.findViewById(R.id.etTargetUnit2);
        final EditText etTarget2Templete = view.findViewById(R.id.etTarget2Templete);
        final EditText etTarget2Formula = view.findViewById(R.id.etTarget2Formula);

        final EditText etTargetUnit3 = view.findViewById(R.id.etTargetUnit3);
        final EditText etTarget3Templete = view.findViewById(R.id.etTarget3Templete);
        final EditText etTarget3Formula = view.findViewById(R.id.etTarget3Formula);

        final CheckBox cbPrintOriginalUnit = view.findViewById(R.id.cbPrintOriginalUnit);
        final CheckBox cbPrintfTarget1 = view.findViewById(R.id.cbPrintfTarget1);
        final CheckBox cbPrintfTarget2 = view.findViewById(R.id.cbPrintfTarget2);
        final CheckBox cbPrintfTarget3 = view.findViewById(R.id.cbPrintfTarget3);
        // The item is loaded with the same language-to-type mapping as Query, so the dialog edits
        // the parameter set the table shows.
        ItemPara ip=new ItemPara();
        if ((CS.Language == 2)||(CS.Language == 3)) {
            ip = CS.dbManager.queryItemParaByName(itemS, "0");
        } else {
            ip = CS.dbManager.queryItemParaByName(itemS, "1");
        }

        etOriginalUnit.setText(ip.getorigUnit());
        etTempleteOriginalUnit.setText(ip.gettemplateOrigUnit() );
        etTargetUnit1.setText( ip.gettargetUnit1() );
        etTarget1Templete.setText(ip.gettemplateTargUnit1() );
        etTarget1Formula.setText( ip.getconverFormula1() );
        etTargetUnit2.setText( ip.gettargetUnit2() );
        etTarget2Templete.setText( ip.gettemplateTargUnit2() );
        etTarget2Formula.setText( ip.getconverFormula2() );
        etTargetUnit3.setText( ip.gettargetUnit3() );
        etTarget3Templete.setText( ip.gettemplateTargUnit3() );
        etTarget3Formula.setText( ip.getconverFormula3() );

        // Each print box is checked unless its stored mode is null or "0".
        cbPrintOriginalUnit.setChecked( strTobool(ip.getPrintOrigUnitMode()));
        cbPrintfTarget1.setChecked(strTobool(ip.getPrintTargUnit1Mode()));
        cbPrintfTarget2.setChecked( strTobool(ip.getPrintTargUnit2Mode() ));
        cbPrintfTarget3.setChecked(strTobool(ip.getPrintTargUnit3Mode()));

        // Each checkbox is labelled with its unit name, so an empty unit gives an unlabelled box.
        cbPrintOriginalUnit.setText(ip.getorigUnit());
        cbPrintfTarget1.setText(ip.gettargetUnit1());
        cbPrintfTarget2.setText(ip.gettargetUnit2());
        cbPrintfTarget3.setText(ip.gettargetUnit3());
        btnCancel.setOnClickListener(new myOnClickListener(){
            public void onClick(View arg0) {
                super.onClick(arg0);
                budiler.dismiss();
            }
        });
        btnSure.setOnClickListener(new myOnClickListener(){
            public void onClick(View arg0) {
                super.onClick(arg0);

                ItemPara UnitChange = new ItemPara();
                UnitChange.setName(itemS);
                // Rejects a target slot whose unit is empty while its print box is checked or
                // while its formula or template has text. For example, slot 2 with no unit and
                // formula "x*2" fails here.
                if((etTargetUnit1.getText().toString().isEmpty() && cbPrintfTarget1.isChecked() )
                        || ( etTargetUnit2.getText().toString().isEmpty() && cbPrintfTarget2.isChecked())
                        || (etTargetUnit3.getText().toString().isEmpty() && cbPrintfTarget3.isChecked())
                        || (etTargetUnit1.getText().toString().isEmpty() && !( etTarget1Formula.getText().toString().isEmpty() &&  etTarget1Templete.getText().toString().isEmpty() ))
                        || (etTargetUnit2.getText().toString().isEmpty() && !( etTarget2Formula.getText().toString().isEmpty() &&  etTarget2Templete.getText().toString().isEmpty() ))
                        || (etTargetUnit3.getText().toString().isEmpty() && !( etTarget3Formula.getText().toString().isEmpty() &&  etTarget3Templete.getText().toString().isEmpty() ))){
                    ToastUtils.show(frmRange.this,CS.errorPrintfMode);
                }
                else{
                    // Formulas are checked only for slots that have a unit, so an empty slot's
                    // formula is never parsed.
                    if((!etTargetUnit1.getText().toString().isEmpty() && !ExpressionParser.IsFormula(etTarget1Formula.getText().toString()))
                            || (!etTargetUnit2.getText().toString().isEmpty()  && !ExpressionParser.IsFormula(etTarget2Formula.getText().toString()))
                            || (!etTargetUnit3.getText().toString().isEmpty()  && !ExpressionParser.IsFormula(etTarget3Formula.getText().toString()))){
                        ToastUtils.show(frmRange.this,CS.FormulaFormatErr);
                    }
                    else{
                        // 验证计算公式是否小数点位数大于5位
                        if((!etTargetUnit1.getText().toString().isEmpty() && judgeNumberDigits(etTarget1Formula.getText().toString()))
                                || (!etTargetUnit2.getText().toString().isEmpty()  && judgeNumberDigits(etTarget2Formula.getText().toString()))
                                || (!etTargetUnit3.getText().toString().isEmpty()  && judgeNumberDigits(etTarget3Formula.getText().toString())) ){
                            // Unlike the other errors, this branch returns straight away after
                            // closing the dialog.
                            ToastUtils.show(frmRange.this,CS.frmRange_digitsover5);
                            budiler.dismiss();
                            return;
                        }

                        // At least one of the four print boxes must be checked before anything is
                        // saved.
                        if(!cbPrintOriginalUnit.isChecked() && !cbPrintfTarget1.isChecked()
                                && !cbPrintfTarget2.isChecked() && !cbPrintfTarget3.isChecked() ){
                            ToastUtils.show(frmRange.this,CS.frmRange_atleastone);
                        }
                        else{
                            // The original unit fields are always copied, while each target slot
                            // is copied only when its unit text is not empty.
                            UnitChange.setorigUnit(etOriginalUnit.getText().toString());
                            UnitChange.settemplateOrigUnit(etTempleteOriginalUnit.getText().toString());
                            UnitChange.setPrintOrigUnitMode(cbPrintOriginalUnit.isChecked() ? "1" : "0");

                            // target替换和打印记录
                            if(etTargetUnit1.getText().toString().length()>0){
                                UnitChange.settargetUnit1(etTargetUnit1.getText().toString());
                                UnitChange.settemplateTargUnit1( etTarget1Templete.getText().toString());
                                UnitChange.setconverFormula1(etTarget1Formula.getText().toString());
                                UnitChange.setPrintTargUnit1Mode(cbPrintfTarget1.isChecked()? "1" : "0");
                            }
                            if(etTargetUnit2.getText().toString().length()>0){
                                UnitChange.settargetUnit2(etTargetUnit2.getText().toString());
                                UnitChange.settemplateTargUnit2( etTarget2Templete.getText().toString());
                                UnitChange.setconverFormula2(etTarget2Formula.getText().toString());
                                UnitChange.setPrintTargUnit2Mode(cbPrintfTarget2.isChecked()? "1" : "0");
                            }
                            if(etTargetUnit3.getText().toString().length()>0){
                                UnitChange.settargetUnit3(etTargetUnit3.getText().toString());
                                UnitChange.settemplateTargUnit3( etTarget3Templete.getText().toString());
                                UnitChange.setconverFormula3(etTarget3Formula.getText().toString());
                                UnitChange.setPrintTargUnit3Mode(cbPrintfTarget3.isChecked()? "1" : "0");
                            }
                            // The save passes the same language type that was used to load the
                            // item.
                            String LanguageType = ((CS.Language == 2)||(CS.Language == 3)) ? "0" : "1";
                            // The table is reloaded only when the update reports success.
                            if(CS.dbManager.updateItemPareseUnitByName(UnitChange , LanguageType)){
                                Query();
                                ToastUtils.show(frmRange.this,CS.SaveSuccess);
                            }else{
                                ToastUtils.show(frmRange.this,CS.SaveFail);
                            }

                        }
                    }
                }
                // Every path except the digit check ends here, so after any error message the
                // dialog closes and the user must reopen it to try again.
                budiler.dismiss();
            }
        });

        btnCancel.setOnTouchListener(new MYonTouchListener());
        btnSure.setOnTouchListener(new MYonTouchListener());

    }
    /**
     * Routes handler messages by their what code to inherited handlers; codes other than the three
     * listed are ignored.
     */
    @Override
    protected void dealHandleMessage(Handler handler, Message msg) {
        switch (msg.what) {
            case 241:
                setTempAndPower(msg.obj.toString());
                break;

            case 261:
                hm.handlerMessage(msg.obj.toString(), CS.dbManager);
                break;

            case 278:

                setPowerRecharge(msg.arg1);
                break;
        }
    };

    /**
     * Null and "0" give false; any other text, such as "1", gives true.
     */
    protected boolean strTobool(String str){
        boolean q1 = ( str == null || str.equals("0")) ? false : true;
        return q1;
    }

    /**
     * Builds the password dialog and stores its input field in etPass for the caller's OK
     * callback. Each button first dismisses the dialog, then runs its callback, then calls
     * performACTION_DOWN.
     */
    private void ShowPassword(String msg, final MyDialogInterface interYes) {
        View view = LayoutInflater.from(this).inflate(R.layout.frmpassword,
                null);
        // etPass is replaced each time this dialog is built, so the callback always reads the
        // current dialog's field.
        etPass = (EditText) view.findViewById(R.id.etName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(msg);
        dialog.setView(view);
        dialog.setPositiveButton(CS.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        interYes.okListener();
                        performACTION_DOWN();
                    }
                });
        dialog.setNeutralButton(CS.no,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        interYes.cancelListener();
                        performACTION_DOWN();
                    }
                });
        dialog.create().show();
        // Called right after the dialog is shown, not after it closes.
        removeHandlerMessages();
    }

    //小数点后位数验证
    private boolean judgeNumberDigits(String formula)
    {
        // Returns true when a number in the formula has more than five digits after its decimal
        // point. The tokenizer hands out number and x tokens in step with the character scan.
        boolean bOverLength=false;
        // These operator, function-letter, space and root characters split the formula into
        // tokens, leaving numbers and x as tokens.
        String allToken = "+-*/()sctgl!√ ^";
        StringTokenizer expToken = new StringTokenizer(formula,allToken);
        // The scan pulls one token at each character that starts a number or x, then moves past
        // that run of characters.
        for(int i=0;i<formula.length();i++){
            char ch_all=formula.charAt(i);
            if((ch_all >= '0' && ch_all <= '9') || ((ch_all=='.')) || (ch_all=='x')){
                // nextToken is called once per run, which keeps the token order matched to the
                // runs the scan finds.
                String num = expToken.nextToken();
                // The loop reads one character past the run, which is why i is stepped back
                // afterwards.
                while(i<formula.length()&&((ch_all >= '0' && ch_all <= '9') || ((ch_all=='.')) || (ch_all=='x'))){
                    ch_all=formula.charAt(i++);
                }
                //只验证小数点位数
                if(num.indexOf(".")>0){
                    // Only the part after the first point is measured. Example: "x*1.234567" gives
                    // the tokens "x" and "1.234567"; the fraction "234567" has six digits, so the
                    // method returns true.
                    String[] splitArray = num.split("\\.");
                    if(splitArray.length>1){
                        num = splitArray[1];
                    }
                }
                // A measured part of up to five characters passes, and the scan continues with the
                // next token.
                if(num.length()>5){
                    bOverLength=true;
                }
                if(bOverLength){
                    return true;
                }
                // At the end of the string only one step back is needed, because the loop stopped
                // there without reading past the run.
                if(i>=formula.length()){
                    i--;
                }
                else{
                    i--;
                    i--;
                }
            }
        }
        return false;
    }

}
