/*
 * A panel shortcut that opens a calculator, passing getChosenAppIntent the "calculator_app" key
 * and a main-launch intent that selects a calculator app.
 */
package com.solteno.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.solteno.customui.ImageViewClickAnimation;

public class CalculatorActionView extends ImageViewClickAnimation {

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Intent getActivityIntent() {
        return getChosenAppIntent("calculator_app", Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }
}
