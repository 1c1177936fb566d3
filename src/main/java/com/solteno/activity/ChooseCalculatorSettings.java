/*
 * Picker whose choice is saved under the calculator_app preference key.
 */
package com.solteno.activity;

public class ChooseCalculatorSettings extends ChooseAppSettings {

    public ChooseCalculatorSettings() {
        super("calculator_app");
    }
}
