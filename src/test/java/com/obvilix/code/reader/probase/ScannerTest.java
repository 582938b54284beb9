/*
 * Opens QRReadActivity from the intent MainActivity recorded, with the camera already granted. It
 * feeds codes by calling barcodeResult directly instead of using the camera. The shared scanner
 * field lets several scans in one test reuse one activity; setting it to null forces a fresh
 * scanner, which is needed once OK has finished the previous one. The tests check the OK label for
 * each kind of payload, the intent OK starts, and what copy, scan-again and cancel do. The last
 * test feeds codes made by the creation screens back into the scanner.
 */
package com.obvilix.code.reader.probase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** QRReadActivity, opened from MainActivity, and the actions of the result dialog it shows. */
public class ScannerTest extends AppTestBase {
    private QRReadActivity scanner;

    private QRReadActivity openScanner() {
        // The scan button belongs to the activity layout, not to a fragment, so it is found
        // through the decor view.
        click(activity.getWindow().getDecorView(), R.id.btnScan);
        // Robolectric records the started activity without launching it, so the scanner is built
        // from the recorded intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(QRReadActivity.class, open).setup().get();
    }

    /**
     * Opens the scanner from the start screen, the camera granted, and hands it a decoded code, as
     * the camera would.
     */
    private View scan(String text) {
        if (scanner == null) {
            // Granting before the build means the scanner's onCreate makes no camera request.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            scanner = openScanner();
        }
        // A Result with no raw bytes and no points, wrapped without a source image: only its text
        // and format are used.
        scanner.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // The dialog is shown through a fragment commit, so the looper must run before its view
        // exists.
        idle();
        return dialog().getView();
    }

    private DialogFragment dialog() {
        return (DialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("Dialog_Scanner_Results");
    }

    private static String ok(View dialog) {
        Button ok = dialog.findViewById(R.id.btnOK);
        // null means OK is hidden, that is, the kind of payload offers no action.
        return ok.getVisibility() == View.VISIBLE ? ok.getText().toString() : null;
    }

    /** Presses OK and returns what it started. */
    private Intent action(String text) {
        click(scan(text), R.id.btnOK);
        // OK finishes the scanner as well as starting its intent.
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void resultShowsTextFormatAndTheActionThatFits() {
        View dialog = scan("mailto:ann@example.com?subject=Hi");
        assertEquals("mailto:ann@example.com?subject=Hi", ((TextView) dialog.findViewById(R.id.tv_text_Result)).getText().toString());
        assertEquals("QR_CODE", ((TextView) dialog.findViewById(R.id.tv_text_FormatName)).getText().toString());
        assertEquals("Send Message", ok(dialog));
        // Each payload is paired with its expected OK label, and null means OK is hidden. A sharer
        // link gets Share rather than Visit. WEP offers a connection, but T:open does not. Events
        // and plain text get no action.
        String[][] kinds = {
                {"tel:5551234", "Call"},
                {"https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fexample.com", "Share"},
                {"https://example.com", "Visit"},
                {"https://youtube.com/watch?v=1", "Visit"},
                {"SMSTO:5551234:hi", "Send SMS"},
                {"WIFI:S:Home;T:WEP;P:pw;;", "Connect to wifi"},
                {"WIFI:S:Home;T:open;P:pw;;", null},
                {"BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20261224T090500\nEND:VEVENT", null},
                {"just text", null}};
        for (String[] kind : kinds) {
            // Scan again dismisses the dialog, so the next scan reuses the same scanner.
            click(dialog, R.id.btnScanAgain);
            dialog = scan(kind[0]);
            // The payload is the assertion message, so a failure names the kind that went wrong.
            assertEquals(kind[0], kind[1], ok(dialog));
        }
    }

    @Test
    public void emailOpensAChooserWithAddressSubjectAndBody() {
        // The email intent comes wrapped in a chooser, with the real intent in EXTRA_INTENT.
        Intent email = action("mailto:ann@example.com?subject=Hi&body=See you").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The query is removed from the data, and subject and body travel as extras.
        assertEquals("mailto:ann@example.com", email.getDataString());
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void callDialsTheNumber() {
        assertEquals("tel:5551234", action("tel:5551234").getDataString());
    }

    @Test
    public void facebookShareGoesToTheAppElseToTheBrowser() {
        String link = "https://www.facebook.com/sharer/sharer.php?u=https%3A%2F%2Fexample.com%2Fa%3Fb%3D1%26c%3D2";
        Intent share = action(link);
        // With no app that takes the share, the link is opened as a plain view.
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals(link, share.getDataString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = "Share";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.packageName = app.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        // Registers the facebook app for ACTION_SEND with text/plain. After that, OK sends the
        // decoded u parameter as text.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        // A fresh scanner is needed because OK finished the previous one.
        scanner = null;
        assertEquals("https://example.com/a?b=1&c=2", action(link).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void urlAndYouTubeAreViewed() {
        Intent url = action("https://example.com/a");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/a", url.getDataString());
        scanner = null;
        assertEquals("https://youtube.com/watch?v=1", action("https://youtube.com/watch?v=1").getDataString());
    }

    @Test
    public void smsOpensTheMessageWithItsBody() {
        Intent sms = action("SMSTO:5551234:On my way: now");
        // The number and the message are split at the colon after the number only, so the colon
        // inside the message stays.
        assertEquals("sms:5551234", sms.getDataString());
        assertEquals("On my way: now", sms.getStringExtra("sms_body"));
    }

    @Test
    public void wifiAsksItsPermissionsThenAddsAndEnablesTheNetwork() {
        List<String> asked = Arrays.asList(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        action("WIFI:S:Home;T:WPA/WPA2;P:secret;;");
        // Without the wifi permissions, OK asks for both, in this order, and adds no network.
        assertEquals(asked, Arrays.asList(shadowOf(scanner).getLastRequestedPermission().requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(asked.toArray(new String[0]));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        scanner = null;
        // The backslash escapes are removed, and SSID and key are stored in double quotes, as
        // WifiConfiguration expects for text values.
        action("WIFI:S:Ho\\;me;T:WPA;P:se\\:cret;;");
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Ho;me\"", network.SSID);
        assertEquals("\"se:cret\"", network.preSharedKey);
        // The added network is enabled by its id, and wifi is switched on.
        assertEquals(network.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        click(scan("just text"), R.id.btnCopy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("just text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy leaves the scanner open.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void scanAgainKeepsScanningAndCancelFinishes() {
        click(scan("first"), R.id.btnScanAgain);
        // The dialog is removed, but the scanner keeps running for the next code.
        assertNull(dialog());
        assertFalse(scanner.isFinishing());
        View dialog = scan("second");
        assertEquals("second", ((TextView) dialog.findViewById(R.id.tv_text_Result)).getText().toString());
        click(dialog, R.id.btnCancel);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scannerAsksForTheCamera() {
        scanner = openScanner();
        // With no grant, the scanner asks for the camera as its first requested permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void codesMadeByTheAppAreReadBackAsTheirKind() throws Exception {
        View screen = pick(7);
        type(screen, R.id.edtWifiSSID, "Home");
        String wifi = create(screen);
        // An empty password gives T:nopass and an empty P.
        assertEquals("WIFI:S:Home;T:nopass;P:;;", wifi);
        assertEquals("Connect to wifi", ok(scan(wifi)));
        // Dismissing the dialog first lets the next scan reuse the same scanner.
        click(dialog().getView(), R.id.btnScanAgain);

        screen = pick(2);
        type(screen, R.id.edtContent, "ann@example.com");
        type(screen, R.id.edtEmailMessage, "See you");
        assertEquals("Send Message", ok(scan(create(screen))));
    }
}
