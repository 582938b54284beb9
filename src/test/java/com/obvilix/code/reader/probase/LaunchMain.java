/*
 * Builds MainActivity on a fixed 360 by 740 dp xhdpi screen and makes its window visible, so the
 * decor view gets laid out. It then drains the main looper, draws the decor view into an ARGB
 * bitmap of its laid-out size, and writes it as a PNG. The path is relative to the working
 * directory, and the target folder must already exist, or the stream fails to open.
 */
package com.obvilix.code.reader.probase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, not a test: launches MainActivity as Android does and writes its screen to
 * target/main-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LaunchMain {
    @Test
    public void launch() throws Exception {
        // visible() attaches the window, so the decor view has a non-zero width and height.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Lets the posted fragment commit run, so the creation screen is drawn as well.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
