/*
 * Dims a touched view's background to alpha 100 of 255 on press and restores it on release.
 */
package com.zalnenex.utils;

import android.view.MotionEvent;
import android.view.View;

public class MYonTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getBackground().setAlpha(100);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getBackground().setAlpha(255);
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

}
