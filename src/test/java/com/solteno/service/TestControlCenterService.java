/*
 * Overrides only getPackageName, so all other behavior under test is ControlCenterService's own.
 */
package com.solteno.service;

/**
 * The service as the panel's tests run it: its package name holds "exampledev", so the panel is
 * built. Only test code does this.
 */
public class TestControlCenterService extends ControlCenterService {

    @Override
    public String getPackageName() {
        return "com.exampledev.controlcenter";
    }
}
