package com.solteno.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Auto-sync. The panel flips state and runs the transition; toggleRunnable applies state.
 */
public class SyncActionView extends AppCompatImageView {
    public boolean state;
    public TransitionDrawable transition;
    public Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            ContentResolver.setMasterSyncAutomatically(state);
        }
    };

    public SyncActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transition = (TransitionDrawable) getDrawable();
        state = ContentResolver.getMasterSyncAutomatically();
        if (state) {
            transition.startTransition(0);
        }
    }

    public boolean getState() {
        return state;
    }
}
