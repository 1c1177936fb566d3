/*
 * An AppCompatTextView that adds nothing beyond the inflation constructor, so its text keeps the
 * default font.
 */
package com.solteno.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the settings rows (the default font).
 */
public class TextViewCustomFont extends AppCompatTextView {

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
