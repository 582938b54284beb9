/*
 * Runs the camera scanner. If the camera permission is missing, it asks for it with code 101 and
 * arms a single decode at once, whatever the answer. The camera view follows the activity
 * lifecycle through onResume and onPause. Each decoded code is put in a Bundle as its text and its
 * format name, and handed to a new Dialog_Scanner_Results.
 */
package com.obvilix.code.reader.probase;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obvilix.code.reader.probase.dialogs.Dialog_Scanner_Results;

import java.util.List;

/**
 * The camera scanner. It decodes one code at a time and shows it in Dialog_Scanner_Results, which
 * finishes this activity or, through resumeScan, decodes the next code.
 */
public class QRReadActivity extends FragmentActivity implements BarcodeCallback {
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_read_activity);
        barcodeView = findViewById(R.id.barcodeView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the next line runs before the user has answered.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }
        // decodeSingle delivers only one result and then stops; resumeScan must arm it again for
        // the next code.
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on resume and released on pause, so it is not held while another
        // activity is in front.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_result", result.getText());
        // The format is stored as the enum name, for example QR_CODE, which the dialog shows as
        // the format.
        bundle.putString("bundle_format", result.getBarcodeFormat().toString());
        Dialog_Scanner_Results dialog = new Dialog_Scanner_Results();
        dialog.setArguments(bundle);
        // The fixed tag is how ScannerTest finds the dialog in the fragment manager.
        dialog.show(getSupportFragmentManager(), "Dialog_Scanner_Results");
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    /**
     * Called when the user asks for another scan; it arms one more single decode, with this
     * activity as the callback.
     */
    public void resumeScan() {
        barcodeView.decodeSingle(this);
    }
}
