package com.google.zxing.client.android.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

/**
 * Stand-in for the device camera and its frame decoding behind the scanner screen (there is no
 * camera here). The code in view is the text of the screen's intent extra "camera_view": while
 * the preview runs it is decoded once into a QR code Result, handed to the callback on the main
 * thread. With nothing in view nothing is decoded.
 */
public class CameraManager {

    public static final String EXTRA_IN_VIEW = "camera_view";

    private final Activity activity;
    private boolean previewing;

    public CameraManager(Activity activity) {
        this.activity = activity;
    }

    public void startPreview(DecodeCallback callback) {
        previewing = true;
        String text = activity.getIntent().getStringExtra(EXTRA_IN_VIEW);
        if (text != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (previewing) {
                    previewing = false;
                    callback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
                }
            });
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    public interface DecodeCallback {
        void onDecoded(Result result);
    }
}
