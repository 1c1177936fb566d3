/*
 * Runs a single screen capture. onCreate asks the MediaProjectionManager for the user's consent,
 * and onActivityResult turns the granted projection into a virtual display. That display mirrors
 * the real screen into either a MediaRecorder surface or an ImageReader. The recorder, virtual
 * display, reader and projection are kept in fields so onDestroy can release whichever were
 * created. Every path ends by finishing the activity: through the stop button, after the single
 * frame is saved, or on refusal or an IOException.
 */
package com.solteno.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.pocolauncher.propocolauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks for screen-capture consent, then records the screen to an mp4 under getFilesDir() until
 * the stop button; with the extra "screenshot" true it saves one frame there as a png instead.
 * Refused consent closes the screen.
 */
public class RecordSetupActivity extends AppCompatActivity {

    /**
     * Request code passed with the consent intent.
     */
    public static final int REQUEST_CAPTURE = 1;

    private MediaProjectionManager projectionManager;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    private ImageReader imageReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_setup);
        findViewById(R.id.stop_button).setOnClickListener(v -> finish());
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The consent dialog is a separate activity, so the capture starts only once its result
        // arrives in onActivityResult.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        projection = projectionManager.getMediaProjection(resultCode, data);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size including the system bars, so the capture
        // covers the whole screen at its own density.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        try {
            if (getIntent().getBooleanExtra("screenshot", false)) {
                // out of the way, so the frame shows the screen under this one
                moveTaskToBack(true);
                takeScreenshot(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            } else {
                startRecording(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            }
        } catch (IOException e) {
            finish();
        }
    }

    private void startRecording(int width, int height, int dpi) throws IOException {
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: the source before the output format, the format before
        // the encoder and size, and prepare before getSurface returns a usable surface.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(width, height);
        recorder.setVideoFrameRate(30);
        // 6,000,000 bits per second, about 750,000 bytes of video per second at 30 frames.
        recorder.setVideoEncodingBitRate(6000000);
        // Each recording gets a new file in app-private storage, named by the current time in
        // milliseconds.
        recorder.setOutputFile(new File(getFilesDir(), "record_" + System.currentTimeMillis() + ".mp4").getPath());
        recorder.prepare();
        // The virtual display renders the mirrored screen into the recorder's input surface, so
        // recording starts only after the display exists.
        virtualDisplay = projection.createVirtualDisplay("record", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();
    }

    private void takeScreenshot(final int width, final int height, int dpi) {
        // Up to two images are buffered; acquireLatestImage drops the older one.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        virtualDisplay = projection.createVirtualDisplay("screenshot", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        // The null handler makes the callback run on the calling thread's looper.
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = reader.acquireLatestImage();
            // acquireLatestImage returns null when no new image is queued; the listener then waits
            // for the next call.
            if (image == null) {
                return;
            }
            // one frame only
            reader.setOnImageAvailableListener(null, null);
            // rows may be padded beyond the width: copy whole rows, then cut to the width
            Image.Plane plane = image.getPlanes()[0];
            // Example: a width of 1080, a row stride of 4352 bytes and a pixel stride of 4 give a
            // bitmap 1088 pixels wide, which is later cut to 1080.
            Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height,
                    Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
            // Closing the image after the copy hands its buffer back to the reader.
            image.close();
            try (FileOutputStream out = new FileOutputStream(
                    new File(getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png"))) {
                // PNG is lossless, so the quality value 100 has no effect.
                Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException ignored) {
            }
            // Finishing leads to onDestroy, which releases the virtual display, the reader and the
            // projection, even when the write failed.
            finish();
        }, null);
    }

    @Override
    protected void onDestroy() {
        // Each resource is released only if its path created it. A screenshot leaves recorder
        // null, and a refused consent leaves every field null.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any frame was written: the file holds no video
            }
            recorder.release();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (imageReader != null) {
            imageReader.close();
        }
        if (projection != null) {
            // Stopping the projection ends the granted capture, so a new capture needs a new
            // consent dialog.
            projection.stop();
        }
        super.onDestroy();
    }
}
