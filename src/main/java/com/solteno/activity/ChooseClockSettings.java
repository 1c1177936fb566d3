/*
 * Picker whose choice is saved under the clock_app preference key.
 */
package com.solteno.activity;

public class ChooseClockSettings extends ChooseAppSettings {

    public ChooseClockSettings() {
        super("clock_app");
    }
}
