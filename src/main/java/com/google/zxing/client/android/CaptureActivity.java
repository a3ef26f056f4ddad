package com.google.zxing.client.android;

import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.hayo.android.app.R;

import valnorel.BaseActivity;
import valnorel.QrProvisioner;

/**
 * The QR scanner screen: the first code the camera decodes goes to QrProvisioner, which
 * provisions the accounts it links to and closes this screen (result 2009 once an account is
 * created). The "additional_params_extra" extra is added to the provisioning URL.
 */
public class CaptureActivity extends BaseActivity implements CameraManager.DecodeCallback {

    private QrProvisioner provisioner;
    private CameraManager cameraManager;
    private boolean scanned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.qr_button);
        provisioner = new QrProvisioner(this, getIntent().getStringExtra("additional_params_extra"));
        cameraManager = new CameraManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        provisioner.onShown();
        if (!scanned) {
            cameraManager.startPreview(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.stopPreview();
        provisioner.onHidden();
        super.onPause();
    }

    @Override
    public void onDecoded(Result result) {
        scanned = true;
        cameraManager.stopPreview();
        provisioner.setScanResult(result);
        provisioner.startProvisioning();
    }
}
