/*
 * Each test picks a spinner position, from 0 (text) to 7 (wifi) as in MainActivity's switch, and
 * fills the fields. It then presses Create and decodes the shown code, so the exact payload each
 * screen encodes is checked. Rejected input is checked through the latest toast and an empty
 * imgResult. The shared options (colour, logo, download size and type, folding panels) are checked
 * on the text screen with pixel tests on the drawn code. Dialogs are driven through shadows and
 * their positive buttons. The event test recreates the activity while a time dialog is open.
 */
package com.obvilix.code.reader.probase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** The eight creation screens and the options they share, driven from MainActivity. */
public class CreateScreensTest extends AppTestBase {

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void textRejectsEmptyText() {
        View screen = pick(0);
        // With nothing typed, Create shows a toast and leaves imgResult without a drawable.
        click(screen, R.id.btnQrCreate);
        assertToast("Text is empty");
        assertNull(((ImageView) screen.findViewById(R.id.imgResult)).getDrawable());
    }

    @Test
    public void urlGetsHttpsWhenItHasNoSchemeAndRejectsEmptyText() throws Exception {
        View screen = pick(1);
        // Download validates too: with an empty URL it shows the same toast as Create.
        click(screen, R.id.btnQrDownload);
        assertToast("URL is not valide");
        click(screen, R.id.btnQrCreate);
        assertNull(((ImageView) screen.findViewById(R.id.imgResult)).getDrawable());
        type(screen, R.id.edtContent, "example.com/a");
        assertEquals("https://example.com/a", create(screen));
        type(screen, R.id.edtContent, "http://example.org");
        assertEquals("http://example.org", create(screen));
    }

    @Test
    public void emailBuildsMailtoWithSubjectAndBody() throws Exception {
        View screen = pick(2);
        type(screen, R.id.edtContent, "ann@example.com");
        type(screen, R.id.edtEmailSubject, "Q&A");
        type(screen, R.id.edtEmailMessage, "See you #1?");
        // Subject and body are percent-encoded (& to %26, space to %20, # to %23, ? to %3F), while
        // the address is left unencoded.
        assertEquals("mailto:ann@example.com?subject=Q%26A&body=See%20you%20%231%3F", create(screen));
        type(screen, R.id.edtEmailSubject, "");
        // An empty subject drops its parameter entirely, so body follows the ? directly.
        assertEquals("mailto:ann@example.com?body=See%20you%20%231%3F", create(screen));
        // An address without @ is rejected with a toast.
        type(screen, R.id.edtContent, "ann.example.com");
        click(screen, R.id.btnQrCreate);
        assertToast("Mail is not valide");
    }

    @Test
    public void phoneBuildsTelAndRejectsShortNumbers() throws Exception {
        View screen = pick(3);
        type(screen, R.id.edtContent, "+1 555 1234");
        // The number is kept verbatim after tel:, with its plus sign and spaces.
        assertEquals("tel:+1 555 1234", create(screen));
        // A three-digit number is rejected.
        type(screen, R.id.edtContent, "555");
        click(screen, R.id.btnQrCreate);
        assertToast("Phone number is not valide");
    }

    @Test
    public void smsBuildsSmstoNumberAndMessage() throws Exception {
        View screen = pick(4);
        type(screen, R.id.edtPhoneNumber, "5551234");
        type(screen, R.id.edtSmsMessage, "On my way");
        // The payload is SMSTO, the number and the message, joined by colons, with the message's
        // spaces left as they are.
        assertEquals("SMSTO:5551234:On my way", create(screen));
    }

    @Test
    public void facebookShareTakesBothFieldsAcrossTheRadioSwitch() throws Exception {
        View screen = pick(5);
        type(screen, R.id.edtFbUrl1, "facebook.com/mypage/");
        // The second radio hides the first field but keeps its text, which the encoded link still
        // uses below.
        click(screen, R.id.rbFb2);
        assertEquals(View.GONE, screen.findViewById(R.id.edtFbUrl1).getVisibility());
        assertEquals(activity.getString(R.string.facebook_url_title_2), text(screen, R.id.tvFbUrlTitle));
        type(screen, R.id.edtFbUrl2, "https://example.com/a?b=1&c=2#d");
        // The u parameter is the whole shared link URL-encoded: : to %3A, / to %2F, ? to %3F, = to
        // %3D, & to %26 and # to %23.
        String shared = "sharer/sharer.php?u=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1%26c%3D2%23d";
        assertEquals("https://www.facebook.com/mypage/" + shared, create(screen));

        click(screen, R.id.rbFb1);
        type(screen, R.id.edtFbUrl1, "www.facebook.com");
        // A bare host with no page path gives the root prefix.
        assertEquals("https://www.facebook.com/" + shared, create(screen));
        // A host other than facebook is rejected.
        type(screen, R.id.edtFbUrl1, "https://example.com/mypage");
        click(screen, R.id.btnQrCreate);
        assertToast("Facebook Url is not valide");
    }

    @Test
    public void eventTakesTodayAndTheDatesAndTimesPickedAcrossARotation() throws Exception {
        View screen = pick(6);
        Calendar now = Calendar.getInstance();
        // Reads Robolectric's clock, the same one the screen used, so today matches even near
        // midnight.
        now.setTimeInMillis(ShadowSystem.currentTimeMillis());
        String today = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
        // The end date starts as today, with no zero padding; for example, 7 March 2026 shows as
        // 2026/3/7.
        assertEquals(today, text(screen, R.id.btnEventEndData));

        type(screen, R.id.edtEventTitle, "Party");
        type(screen, R.id.edtEventLocation, "Home");
        click(screen, R.id.btnEventStartData);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 24);
        // Month 11 is December, because Calendar months count from 0.
        ok(ShadowDialog.getLatestDialog());
        click(screen, R.id.btnEventEndData);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 0, 2);
        ok(ShadowDialog.getLatestDialog());
        click(screen, R.id.btnEventStartTime);
        // Recreating while the start-time dialog is open checks that the restored dialog still
        // reaches the restored screen through its target fragment.
        controller.recreate();
        activity = controller.get();
        idle();
        screen = fragment().getView();
        // The dialog object from before recreate is gone, so the restored one is looked up by its
        // tag.
        Dialog time = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Time_Dialog")).getDialog();
        ((TimePickerDialog) time).updateTime(9, 5);
        ok(time);
        click(screen, R.id.btnEventEndTime);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(18, 30);
        ok(ShadowDialog.getLatestDialog());

        // Dates and times become yyyyMMdd, T, and HHmmss with zero padding: 24 December 2026 at
        // 9:05 gives 20261224T090500. Seconds are always 00 because none are picked.
        assertEquals("BEGIN:VEVENT\nSUMMARY:Party\nLOCATION:Home\nDTSTART:20261224T090500\nDTEND:20270102T183000\nEND:VEVENT",
                create(screen));
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void wifiTakesTheEncryptionPickedAndRejectsEmptySsid() throws Exception {
        View screen = pick(7);
        click(screen, R.id.btnQrCreate);
        // An empty SSID is rejected.
        assertToast("SSID is not valide");

        click(screen, R.id.btnWifiEncryption);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 0 means the screen starts with encryption 1, since the dialog marks the index
        // minus one.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Item 2 comes back as encryption 3, whose label is WPA/WPA2.
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals("WPA/WPA2", text(screen, R.id.btnWifiEncryption));
        click(screen, R.id.btnWifiEncryption);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Reopening marks item 2, so the picked index survives between dialogs.
        assertEquals(2, list.getCheckedItemPosition());

        type(screen, R.id.edtWifiSSID, "Home;2");
        type(screen, R.id.edtWifiPassword, "se:cret");
        // The label WPA/WPA2 is encoded as T:WPA. The ; and : inside the SSID and password get a
        // single backslash each (written \\ in Java), and the payload ends with ;;.
        assertEquals("WIFI:S:Home\\;2;T:WPA;P:se\\:cret;;", create(screen));
    }

    /** Picks a colour in the colour dialog as a finger would: its hue (0 red, 1/3 blue), then full saturation and value. */
    private static void pickColour(float hue) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The hue strip is touched at x 0 and at a height that is the hue fraction of the strip.
        touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue), 0, hue);
        // x 1 and y 0 is the top-right corner of the saturation and brightness square.
        touch(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri), 1, 0);
        ok(dialog);
    }

    private static void touch(View view, float x, float y) {
        // Turns the fractions into pixels of the measured size, so the dialog must already be laid
        // out.
        x *= view.getMeasuredWidth();
        y *= view.getMeasuredHeight();
        // A press and a release at the same point, both with time 0 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first coloured pixel on the diagonal from the top-left, or from the bottom-left, corner. */
    private static int corner(Bitmap code, boolean top) {
        // The loop has no bound: a bitmap with no non-white pixel on that diagonal ends with
        // getPixel throwing for an out-of-range coordinate.
        for (int i = 0; ; i++) {
            // A QR code has finder patterns at its top-left and bottom-left corners, so the first
            // non-white pixel is the dark colour used there.
            int pixel = code.getPixel(i, top ? i : code.getHeight() - 1 - i);
            if (pixel != Color.WHITE) return pixel;
        }
    }

    @Test
    public void colourIsOneOrATopToBottomGradient() throws Exception {
        View screen = pick(0);
        type(screen, R.id.edtContent, "colours");
        click(screen, R.id.imgChangingColor1);
        pickColour(0);
        // The field shows the colour as lower-case #aarrggbb, so pure red is #ffff0000.
        assertEquals("#ffff0000", text(screen, R.id.edtColor1));
        assertEquals("colours", create(screen));
        // With one colour, both corners are exactly red.
        assertEquals(Color.RED, corner(result(screen), true));
        assertEquals(Color.RED, corner(result(screen), false));

        // The second radio reveals the second colour's controls.
        click(screen, R.id.rbColor2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.color2_content).getVisibility());
        click(screen, R.id.imgChangingColor2);
        pickColour(1f / 3);
        assertEquals("#ff0000ff", text(screen, R.id.edtColor2));
        assertEquals("colours", create(screen));
        int top = corner(result(screen), true), bottom = corner(result(screen), false);
        // The finder patterns sit inside the image, not on its first and last rows, so their
        // colours are already partly blended. That is why the bounds are loose: the top is mostly
        // red.
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
        // The bottom is mostly blue.
        assertTrue(Color.blue(bottom) > 150 && Color.red(bottom) < 100);
    }

    private static int middle(Bitmap code) {
        // The centre pixel, where a logo would be drawn.
        return code.getPixel(code.getWidth() / 2, code.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Colours match when each of red, green and blue differs by less than 9, which allows for
        // scaling and blending.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 9 && Math.abs(Color.green(expected) - Color.green(actual)) < 9
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9;
    }

    @Test
    public void logoIsABundledIconOrAGalleryPictureInTheMiddle() throws Exception {
        View screen = pick(0);
        String url = "http://a.example/b?c=d";
        type(screen, R.id.edtContent, url);
        // A sample pixel of the placeholder picture; by default the placeholder must not appear in
        // the code.
        int grey = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_from_phone_defoult).getPixel(24, 24);
        assertEquals(url, create(screen));
        assertFalse(near(grey, middle(result(screen))));

        // Tapping a bundled icon makes it the logo, and it stays the logo across repeated creates.
        click(screen, R.id.imgIconAdd11);
        int vk = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_vk).getPixel(24, 24);
        assertEquals(url, create(screen));
        assertTrue(near(vk, middle(result(screen))));
        assertEquals(url, create(screen));
        assertTrue(near(vk, middle(result(screen))));

        // Remove clears the logo and hides its own button.
        click(screen, R.id.btnRemoveImgFromPhone);
        assertEquals(View.GONE, screen.findViewById(R.id.btnRemoveImgFromPhone).getVisibility());
        assertEquals(url, create(screen));
        assertFalse(near(vk, middle(result(screen))));
        // After removal, neither the icon nor the placeholder is drawn in the centre.
        assertFalse(near(grey, middle(result(screen))));

        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver serves the PNG bytes for this URI, standing in for the
        // gallery.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(screen, R.id.btnLoadImgFromPhone);
        // Load starts a picker for a result, with ACTION_PICK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked URI back; the screen then reads the picture through the content
        // resolver.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        type(screen, R.id.edtContent, "logo");
        assertEquals("logo", create(screen));
        // The picture is a single colour, so any scaling still leaves exact magenta in the centre.
        assertEquals(Color.MAGENTA, middle(result(screen)));
    }

    @Test
    public void downloadSavesTheChosenTypeAndSizeOnceStorageIsGranted() throws Exception {
        View screen = pick(0);
        type(screen, R.id.edtContent, "saved");
        ((SeekBar) screen.findViewById(R.id.seekbarSize)).setProgress(400);
        // A progress of 400 is the side length in pixels shown in the label.
        assertEquals("400 x 400 Px", text(screen, R.id.seekTv2));
        click(screen, R.id.rbJPEG);
        assertEquals("Download JPEG", text(screen, R.id.btnQrDownload));
        click(screen, R.id.btnQrDownload);
        File dir = new File(Environment.getExternalStorageDirectory(), "QrCode");
        // Without storage permission, nothing is written and the folder is not even created; the
        // request uses code 102.
        assertFalse(dir.exists());
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED, so MainActivity hands the save back to the
        // fragment.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The JPEG radio sets the file extension.
        assertTrue(files[0].getName().endsWith(".jpeg"));
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The saved image's side length equals the chosen size.
        assertEquals(400, saved.getWidth());
        assertEquals("saved", decode(saved));

        click(screen, R.id.rbWEBP);
        click(screen, R.id.btnQrDownload);
        // With the permission now held, the next download writes at once, adding a second file.
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void panelsOpenAndClose() {
        View screen = pick(0);
        // The content panel starts open: the first click folds it and turns its icon to plus.
        click(screen, R.id.layoutContentButton);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(R.drawable.plus, shadowOf(((ImageView) screen.findViewById(R.id.imgPlusMinus)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.layoutContentButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutContent).getVisibility());
        // The colour and logo panels start folded; one click opens each, and the logo icon turns
        // to minus.
        click(screen, R.id.layoutColorButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutColor).getVisibility());
        click(screen, R.id.layoutAddLogoButton);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutAddLogo).getVisibility());
        assertEquals(R.drawable.minus, shadowOf(((ImageView) screen.findViewById(R.id.imgPlusMinusLogo)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.layoutAddLogoButton);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutAddLogo).getVisibility());
    }
}
