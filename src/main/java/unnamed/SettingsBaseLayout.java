/*
 * A plain ScrollView subclass; its two-argument constructor lets it be inflated from a layout XML
 * file.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scrolling container of the settings screen.
 */
public class SettingsBaseLayout extends ScrollView {

    public SettingsBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
