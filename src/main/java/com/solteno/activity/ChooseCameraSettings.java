/*
 * Picker whose choice is saved under the camera_app preference key.
 */
package com.solteno.activity;

public class ChooseCameraSettings extends ChooseAppSettings {

    public ChooseCameraSettings() {
        super("camera_app");
    }
}
