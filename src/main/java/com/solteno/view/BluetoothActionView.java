package com.solteno.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Bluetooth. The panel flips state and runs the transition; toggleRunnable applies state.
 */
public class BluetoothActionView extends AppCompatImageView {
    public boolean state;
    public TransitionDrawable transition;
    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            if (state) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    };

    public BluetoothActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transition = (TransitionDrawable) getDrawable();
        state = adapter.isEnabled();
        if (state) {
            transition.startTransition(0);
        }
    }

    public boolean getState() {
        return state;
    }
}
