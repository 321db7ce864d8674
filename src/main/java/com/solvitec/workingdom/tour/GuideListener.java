package com.solvitec.workingdom.tour;

import android.view.View;

/**
 * buttonDismiss true means a button closed it; the tour ends.
 */
public interface GuideListener {
    /**
     * Called when a guide view is dismissed.
     */
    public void onDismiss(View toolTipsLayout, boolean buttonDismiss);
}
