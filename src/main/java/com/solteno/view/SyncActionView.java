/*
 * A toggle for the device-wide auto-sync switch: the constructor shows the current master setting,
 * and toggleRunnable writes state back to it.
 */
package com.solteno.view;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Auto-sync. toggleRunnable applies state.
 */
public class SyncActionView extends TransitionActionView {
    public Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies to all accounts at once.
            ContentResolver.setMasterSyncAutomatically(state);
        }
    };

    public SyncActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState(ContentResolver.getMasterSyncAutomatically());
    }
}
