/*
 * Before each test, builds MainActivity through its full lifecycle and keeps the controller, so
 * subclasses can recreate the activity. The helpers pick a spinner position, type into fields,
 * click, and then drain the main looper. Codes are read back by decoding the imgResult bitmap with
 * ZXing's QRCodeReader, so assertions compare the text a scanner would read. Native graphics mode
 * makes bitmaps really drawn, which decoding needs.
 */
package com.obvilix.code.reader.probase;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android does; the helpers drive its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void start() {
        // AsyncTask work runs directly on the calling thread, so code generation has finished once
        // the click and the idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() drives the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Picks the code type at this position of the spinner and returns its screen. */
    protected View pick(int type) {
        ((Spinner) activity.findViewById(R.id.spinnerType)).setSelection(type);
        // The fragment replace is committed asynchronously, so the looper must run before the
        // fragment is read.
        idle();
        return fragment().getView();
    }

    protected Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected static void idle() {
        // Runs every main-thread task that is due, because the looper is paused between steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and lets the main thread, and the QR task, run. */
    protected static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    protected static Bitmap result(View screen) {
        // Assumes imgResult holds a BitmapDrawable. When no code has been made, the drawable is
        // null, so tests of rejected input read getDrawable themselves.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgResult)).getDrawable()).getBitmap();
    }

    /** Presses Create and reads back the code shown in imgResult. */
    protected static String create(View screen) throws Exception {
        click(screen, R.id.btnQrCreate);
        return decode(result(screen));
    }

    protected static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row, with a stride of the bitmap width.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white. decode throws when no code is
        // found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
