/*
 * Shows map-backed rows in a list, letting SimpleAdapter create and bind each row, then forcing
 * fifteen fixed cells in that row to a width of 120. The adapter also keeps a screen width and a
 * selection index, which callers set and read through their accessors. The row layout passed as
 * resource must contain every id in ids, and each of those views must sit in a LinearLayout.
 */
package com.zalnenex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.zalnenex.uii.finecareplus.R;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends SimpleAdapter {

    /**
     * Starts at -1; setSelectedPosition stores one less than its argument, so a caller passing 0
     * also gets -1 back.
     */
    private int selectedPosition = -1;

    private int screenWidth;

    /**
     * 构造函数
     *
     * @param context  上下文(一般为当前Actvity即可)
     * @param data     需要绑定到View的数据
     * @param resource 列表项的布局文件ID
     * @param from     绑定数据时的KEY值
     * @param to       绑定数据的视图ID
     */
    public ListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Stores and returns position minus one, for example 3 becomes 2.
     */
    public int setSelectedPosition(int position) {
        selectedPosition = position - 1;
        return selectedPosition;
    }

    /**
     * Order matters: getView pairs entry n with slot n of its view and params arrays, which must
     * have the same length as this array.
     */
    private int[] ids = new int[]{
            R.id.table_item_item1,
            R.id.table_item_item2,
            R.id.table_item_item3,
            R.id.table_item_item4,
            R.id.table_item_item5,
            R.id.table_item_item6,
            R.id.table_item_item7,
            R.id.table_item_item8,
            R.id.table_item_item9,
            R.id.table_item_item10,
            R.id.table_item_item11,
            R.id.table_item_item12,
            R.id.table_item_item13,
            R.id.table_item_item14,
            R.id.table_item_item15,
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses convertView and binds the data for this position
        // before the cells are resized.
        View view = super.getView(position, convertView, parent);

        View table_item_item1 = null;
        View table_item_item2 = null;
        View table_item_item3 = null;
        View table_item_item4 = null;
        View table_item_item5 = null;
        View table_item_item6 = null;
        View table_item_item7 = null;
        View table_item_item8 = null;
        View table_item_item9 = null;
        View table_item_item10 = null;
        View table_item_item11 = null;
        View table_item_item12 = null;
        View table_item_item13 = null;
        View table_item_item14 = null;
        View table_item_item15 = null;

        // The null locals only fill the array; each slot is replaced by the lookup below.
        View[] ViewItems = {table_item_item1, table_item_item2, table_item_item3, table_item_item4, table_item_item5,
                table_item_item6, table_item_item7, table_item_item8, table_item_item9, table_item_item10,
                table_item_item11, table_item_item12, table_item_item13, table_item_item14, table_item_item15};

        for (int len = 0; len < ids.length; len++) {
            // Null if the row layout lacks this id, which would then fail when its layout params
            // are read.
            ViewItems[len] = (View) view.findViewById(ids[len]);
        }

        LinearLayout.LayoutParams linearParams1 = null;
        LinearLayout.LayoutParams linearParams2 = null;
        LinearLayout.LayoutParams linearParams3 = null;
        LinearLayout.LayoutParams linearParams4 = null;
        LinearLayout.LayoutParams linearParams5 = null;
        LinearLayout.LayoutParams linearParams6 = null;
        LinearLayout.LayoutParams linearParams7 = null;
        LinearLayout.LayoutParams linearParams8 = null;
        LinearLayout.LayoutParams linearParams9 = null;
        LinearLayout.LayoutParams linearParams10 = null;
        LinearLayout.LayoutParams linearParams11 = null;
        LinearLayout.LayoutParams linearParams12 = null;
        LinearLayout.LayoutParams linearParams13 = null;
        LinearLayout.LayoutParams linearParams14 = null;
        LinearLayout.LayoutParams linearParams15 = null;

        LinearLayout.LayoutParams[] LinearParamss = {linearParams1, linearParams2, linearParams3, linearParams4
                , linearParams5, linearParams6, linearParams7, linearParams8, linearParams9, linearParams10
                , linearParams11, linearParams12, linearParams13, linearParams14, linearParams15};

        // 每一列的宽度固定为120
        for (int Plen = 0; Plen < LinearParamss.length; Plen++) {
            // The cast holds only when the cell's parent is a LinearLayout; otherwise it throws
            // ClassCastException.
            LinearParamss[Plen] = (LinearLayout.LayoutParams) ViewItems[Plen].getLayoutParams();
            // LayoutParams width is in pixels, so cells are 120 pixels wide whatever the screen
            // density.
            LinearParamss[Plen].width = 120;
            // Setting the params back makes the view request a new layout with the changed width.
            ViewItems[Plen].setLayoutParams(LinearParamss[Plen]);
        }

        return view;
    }


}
