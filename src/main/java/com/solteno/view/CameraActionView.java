/*
 * A panel shortcut that opens a camera, passing getChosenAppIntent the "camera_app" key and the
 * platform's still-image camera intent.
 */
package com.solteno.view;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.solteno.customui.ImageViewClickAnimation;

public class CameraActionView extends ImageViewClickAnimation {

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Intent getActivityIntent() {
        return getChosenAppIntent("camera_app", new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}
