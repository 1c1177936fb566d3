/*
 * Switches the device torch from the panel and keeps its icon in step with one static on/off flag.
 * toggleTorch is static, so other views can call it without an instance. onTap and
 * onVisibilityChanged both redraw the icon from that flag after it may have changed.
 */
package com.solteno.view;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.AttributeSet;
import android.view.View;

import com.pocolauncher.propocolauncher.R;
import com.solteno.customui.ImageViewClickAnimation;

/**
 * A tap switches the torch and keeps the panel open.
 */
public class FlashActionView extends ImageViewClickAnimation {
    /**
     * The torch state last set here; the panel's control and the expanded flash view share it.
     */
    public static boolean torchOn = false;

    public FlashActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the shared flag, so a newly built panel shows the torch as it was last set here.
        setImageResource(getTorchIcon());
    }

    public static int getTorchIcon() {
        return torchOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off;
    }

    /**
     * Switches the torch of the first camera with a flash and returns the new state. Before
     * Android M setTorchMode is missing, the call throws and the state stays.
     */
    public static boolean toggleTorch(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Only the first camera that reports a flash is switched; with none, nothing changes
            // and the old state is returned.
            for (String id : manager.getCameraIdList()) {
                // Boolean.TRUE.equals also treats a missing FLASH_INFO_AVAILABLE value as no
                // flash.
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    manager.setTorchMode(id, !torchOn);
                    // Flipped only after setTorchMode returns, so any throw leaves torchOn as it
                    // was.
                    torchOn = !torchOn;
                    break;
                }
            }
        } catch (Throwable e) {
        }
        return torchOn;
    }

    @Override
    public void onTap() {
        toggleTorch(getContext());
        setImageResource(getTorchIcon());
    }

    /**
     * The panel shows again after the expanded flash view, which may have switched the torch.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            setImageResource(getTorchIcon());
        }
    }
}
