/*
 * Makes a text code on the start screen and checks that decoding the shown bitmap gives back the
 * typed text.
 */
package com.obvilix.code.reader.probase;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void createsTextCodeFromTheStartScreen() throws Exception {
        View screen = pick(0);
        type(screen, R.id.edtContent, "Hello QR");
        click(screen, R.id.btnQrCreate);
        assertEquals("Hello QR", decode(result(screen)));
    }
}
