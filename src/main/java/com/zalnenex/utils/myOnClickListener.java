/*
 * Click listener whose handler returns early whenever DoubleClick.isFastDoubleClick() reports
 * true.
 */
package com.zalnenex.utils;

import android.view.View;

public class myOnClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if(DoubleClick.isFastDoubleClick()){
            return;
        }

	}
}
