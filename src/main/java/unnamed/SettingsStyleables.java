package unnamed;

import com.pocolauncher.propocolauncher.R;

/**
 * Attribute arrays of the settings rows. aapt sorts each array by attr id, and the attr names are
 * chosen so that this order is the index order the rows read.
 */
public class SettingsStyleables {

    // 0 hideDivider, 1 settingsIcon, 2 settingsText
    public static final int[] SettingsItem = R.styleable.SettingsItem;

    // 0 defaultValue, 1 hideDivider, 2 preferenceKey, 3 settingsIcon, 4 settingsText
    public static final int[] SettingsItemSwitchView = R.styleable.SettingsItemSwitchView;
}
