/*
 * A panel toggle for the Bluetooth radio: the constructor shows the adapter's current state, and
 * toggleRunnable pushes the flipped state to the adapter.
 */
package com.solteno.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Bluetooth. toggleRunnable applies state.
 */
public class BluetoothActionView extends TransitionActionView {
    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            // state is read when the runnable runs, so it must already hold the wanted value.
            if (state) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    };

    public BluetoothActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState(adapter.isEnabled());
    }
}
