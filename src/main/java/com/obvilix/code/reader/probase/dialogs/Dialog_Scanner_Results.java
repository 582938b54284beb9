/*
 * Shows one scanned code's text and format in a dialog, works out what kind of content the text
 * is, and turns the primary button into the matching action: email, call, share, open a link, SMS
 * or joining Wi-Fi. onCreateView reads the "bundle_result" and "bundle_format" arguments, stores
 * the text in result, and tags the OK button with a string that onClick later switches on. Each
 * action helper parses result again by fixed prefixes and separators. The handled flag decides
 * whether destroying the dialog also finishes the host activity. Joining Wi-Fi may pause on a
 * permission request that onRequestPermissionsResult resumes, and the same callback sends an SMS
 * directly for request code 103.
 */
package com.obvilix.code.reader.probase.dialogs;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvilix.code.reader.probase.QRReadActivity;
import com.obvilix.code.reader.probase.R;

import java.util.List;

public class Dialog_Scanner_Results extends DialogFragment implements View.OnClickListener {
    private Button btnCancel, btnOk, btnScanAgain, btnCopy;
    private TextView tvResult, tvFormatName;
    /**
     * Raw scanned text; every action helper parses it again rather than keeping parsed parts.
     */
    private String result;
    /**
     * While false, onDestroy finishes the host activity; scan again sets it so the activity
     * survives and keeps scanning, and onDestroy sets it so finish runs at most once per dialog.
     */
    private boolean handled;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        result = bundle.getString("bundle_result");
        String format = bundle.getString("bundle_format");

        // Classified before the view is built so the button label and tag can be chosen below;
        // result must be non-null because getTypeResult calls startsWith on it.
        String typeResult = getTypeResult(result);
        handled = false;

        View view = inflater.inflate(R.layout.scaner_results_dialog, null);
        tvResult = view.findViewById(R.id.tv_text_Result);
        tvFormatName = view.findViewById(R.id.tv_text_FormatName);

        btnOk = view.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(this);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnScanAgain = view.findViewById(R.id.btnScanAgain);
        btnScanAgain.setOnClickListener(this);
        btnCopy = view.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(this);

        tvResult.setText(result);
        tvFormatName.setText(format);

        // Each tag string must match a case in onClick's OK switch exactly; "event" and "text"
        // hide the button, so their tags never reach that switch.
        if (typeResult.equals("email")) {
            btnOk.setText("Send Message");
            btnOk.setTag("email");
        } else if (typeResult.equals("tel")) {
            btnOk.setText("Call");
            btnOk.setTag("Call");
        } else if (typeResult.equals("fb")) {
            btnOk.setText("Share");
            btnOk.setTag("Share");
        } else if (typeResult.equals("url")) {
            btnOk.setText("Visit");
            btnOk.setTag("URL");
        } else if (typeResult.equals("youtube")) {
            btnOk.setText("Visit");
            btnOk.setTag("YouTube");
        } else if (typeResult.equals("sms")) {
            btnOk.setText("Send SMS");
            btnOk.setTag("sms");
        } else if (typeResult.equals("wifi")) {
            btnOk.setText("Connect to wifi");
            btnOk.setTag("wifi");
        } else if (typeResult.equals("event")) {
            btnOk.setVisibility(View.GONE);
            btnOk.setTag("event");
        } else if (typeResult.equals("text")) {
            btnOk.setVisibility(View.GONE);
            btnOk.setTag("text");
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel, back or any OK action all end here with handled still false, so the host
        // activity closes together with the dialog.
        if (!handled) {
            handled = true;
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                getActivity().finish();
                break;

            case R.id.btnScanAgain:

                // Set before dismiss so the later onDestroy skips finishing the activity; the cast
                // below requires the host to be a QRReadActivity.
                handled = true;
                dismiss();


                ((QRReadActivity) getActivity()).resumeScan();

                break;
            case R.id.btnCopy:
                // Copies the shown text, which equals result as set in onCreateView; the dialog
                // stays open.
                setClipboard(getActivity().getApplicationContext(), tvResult.getText().toString());
                break;
            case R.id.btnOK:

                // The tag was chosen in onCreateView from the classified type; every branch runs
                // its action and then closes both the dialog and the activity.
                switch ((String) btnOk.getTag()) {
                    case "email":
                        email();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "Call":
                        call();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "Share":
                        share();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "URL":
                        url();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "YouTube":
                        youTube();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "sms":
                        sms();
                        dismiss();
                        getActivity().finish();
                        break;
                    case "wifi":
                        wifi();
                        dismiss();
                        getActivity().finish();
                        break;


                }

                break;

        }
    }

    private void setClipboard(Context context, String text) {
        // Before Honeycomb only the older text ClipboardManager exists; later versions store a
        // labelled ClipData as the primary clip.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, "Copy", Toast.LENGTH_SHORT).show();
    }


    /**
     * Tests each known format in turn, and a later match overwrites an earlier one, so a string
     * that passes URLUtil.isValidUrl ends as "url", "fb" or "youtube"; anything unmatched stays
     * "text".
     */
    private String getTypeResult(String str) {
        String type = "text";
        if (str.startsWith("mailto:")) {
            if (str.length() > 7 && str.contains("?") && isValidEmail(str.substring(7, str.indexOf('?')))) {
                String query = str.substring(str.indexOf("?"), str.length());
                // The query must be exactly one of three forms: "?subject=..." alone, "?body=..."
                // alone, or "?subject=...&body=..." in that order; the example query matches the
                // third.
                if ((query.contains("?subject=") && !query.contains("body=") && query.startsWith("?subject=")) || (!query.contains("subject=") && query.contains("?body=") && query.startsWith("?body="))
                        || (query.contains("?subject=") && query.contains("&body=") && query.startsWith("?subject=") && query.indexOf("?subject=") < query.indexOf("&body="))
                        ) {
                    type = "email";
                }
            } else if (str.length() > 7 && !str.contains("?") && isValidEmail(str.substring(7, str.length()))) {
                type = "email";
            }
        }
        // Everything after "tel:" must be ASCII digits: "tel:5551234" becomes "tel", but
        // "tel:+15551234" stays "text" because of the '+'.
        if (str.startsWith("tel:") && !str.equals("tel:")) {
            boolean digitsOnly = true;
            String number = str.substring(4, str.length());
            for (int i = 0; i < number.length(); i++) {
                if (!(number.charAt(i) <= '9' && number.charAt(i) >= '0'))
                    digitsOnly = false;
            }
            if (digitsOnly) {
                type = "tel";
            }
        }

        if (str.startsWith("SMSTO:") && !str.equals("SMSTO:")) {
            boolean digitsOnly = true;

            String numberAndMessage = str.substring(6, str.length());

            // The part after "SMSTO:" and before the first ':' must be 6 to 13 characters long; in
            // "SMSTO:5551234:Hello" it is "5551234", seven characters.
            if (numberAndMessage.contains(":") && numberAndMessage.substring(0, numberAndMessage.indexOf(":")).length() >= 6 && numberAndMessage.substring(0, numberAndMessage.indexOf(":")).length() <= 13) {
                for (int i = 0; i < numberAndMessage.indexOf(":"); i++) {

                    if (!(numberAndMessage.charAt(i) <= '9') && !(str.charAt(i) >= '0')) {
                        digitsOnly = false;

                    }
                }
                if (digitsOnly) {
                    type = "sms";

                }


            }


        }


        // The markers must appear in the order ";T:", ";P:", ";;", and the text from ";T:" up to
        // ";P:" must be one of six exact values; "WIFI:S:Home;T:WPA;P:secret;;" passes.
        if (str.startsWith("WIFI:S:")
                && str.contains(";T:")
                && str.contains(";P:")
                && str.contains(";;")
                && str.indexOf(";T:") < str.indexOf(";P:")
                && str.indexOf(";P:") < str.indexOf(";;")
                && (str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:no encryption")
                || str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:nopass")
                || str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:WEP")
                || str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:WPA/WPA2")
                || str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:WPA")
                || str.substring(str.indexOf(";T:"), str.indexOf(";P:")).equals(";T:WPA2")
        )
        ) {
            type = "wifi";
        }

        // Only the start marker, with SUMMARY as the first field after a newline, and the end
        // marker are checked; the body is not parsed.
        if ((str.startsWith("BEGIN:VEVENT\nSUMMARY:")) && str.endsWith("END:VEVENT")) {
            type = "event";
        }

        if (URLUtil.isValidUrl(str)) {
            if (str.startsWith("https://www.facebook.com") || str.startsWith("https://youtube.com")) {
                if (str.startsWith("https://www.facebook.com")) {
                    type = "fb";
                } else if (str.startsWith("https://youtube.com")) {
                    type = "youtube";
                }
            } else {
                type = "url";
            }
        }

        return type;


    }


    /**
     * Empty or null input is rejected before the platform email pattern is applied.
     */
    private boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The length must be 6 to 13 characters before the platform phone pattern is tried at all;
     * null returns false.
     */
    public boolean isValidPhoneNumber(String number) {
        if (number != null && number.length() >= 6 && number.length() <= 13) {
            return android.util.Patterns.PHONE.matcher(number).matches();
        }
        return false;
    }

    private void share() {
        String urlFacebook = result.substring(0, result.indexOf("?u=") + 3);
        String shareBody = Uri.decode(result.substring(result.indexOf("?u=") + 3, result.length()));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(shareBody));
        PackageManager packManager = getActivity().getPackageManager();
        List<android.content.pm.ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);


        boolean resolved = false;
        // Pins the intent to the first resolved activity whose package name contains the checked
        // string, so no chooser is shown.
        for (android.content.pm.ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.contains("com.facebook.katana")) {
                android.content.pm.ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sharingIntent.setComponent(name);
                resolved = true;
                break;
            }
        }
        // Without the Facebook app, open the share URL, encoded again, in a browser instead
        if (!resolved) {
            String url = urlFacebook + Uri.encode(shareBody);
            sharingIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));

        }
        startActivity(sharingIntent);


    }

    private void youTube() {
        // Opens the scanned link unchanged with whichever app handles it.
        Intent youTube = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
        getActivity().startActivity(youTube);
    }

    private void url() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
        getActivity().startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Splits "SMSTO:number:message" the same way sms() does and sends the message
            // directly; a grant value of 0 is PackageManager.PERMISSION_GRANTED.
            case 103: {

                if (grantResults[0] == 0) {

                    String numberAndMessage = result.substring(6, result.length());

                    String phone = numberAndMessage.substring(0, numberAndMessage.indexOf(":"));

                    String message = numberAndMessage.substring(numberAndMessage.indexOf(":") + 1, numberAndMessage.length());


                    try {
                        SmsManager sm = SmsManager.getDefault();
                        // No sent or delivery intents are passed, so "SMS Sent!" only means this
                        // call did not throw.
                        sm.sendTextMessage(phone, null, message, null, null);
                        Toast.makeText(getActivity().getApplicationContext(), "SMS Sent!",
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                "SMS faild, please try again later!",
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "SMS faild, please try again later!",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Code 105 comes from requestForWifiPermission; wifi() checks the permissions again
            // and then either connects or asks again.
            case 105: {
                wifi();
                break;


            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void sms() {
        // Skips the six characters of "SMSTO:"; "SMSTO:5551234:Hello" gives phone "5551234" and
        // message "Hello", and any later colons stay in the message.
        String numberAndMessage = result.substring(6, result.length());

        String phoneNo = numberAndMessage.substring(0, numberAndMessage.indexOf(":"));


        String message = numberAndMessage.substring(numberAndMessage.indexOf(":") + 1, numberAndMessage.length());


        // Opens the messaging app with the number and the prefilled text rather than sending, so
        // the user confirms there.
        Uri uri = Uri.parse("sms:" + phoneNo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }


    private void call() {
        Intent callingIntent = new Intent();
        // The whole scanned string is the data URI, e.g. "tel:5551234".
        callingIntent.setData(Uri.parse(result));
        startActivity(callingIntent);
    }

    private void email() {
        String to = "";
        String subject = "";
        String message = "";


        if (result.contains("?subject=") || result.contains("?body=")) {
            if (result.contains("?subject=")) {
                to = result.substring(0, result.indexOf("?subject="));

            } else if (result.contains("?body=")) {
                to = result.substring(0, result.indexOf("?body="));
            }

        } else {
            to = result;

        }

        if (result.contains("?subject=")) {
            if (result.contains("&body=")) {
                // 9 is the length of "?subject=", and 6 is the length of "?body=" and "&body=";
                // "?subject=Hi%20there&body=Yo" gives subject "Hi%20there" and message "Yo".
                subject = result.substring(result.indexOf("?subject=") + 9, result.indexOf("&body="));
            } else {
                subject = result.substring(result.indexOf("?subject=") + 9, result.length());
            }

        }
        if (result.contains("?body=") && !result.contains("?subject=")) {
            message = result.substring(result.indexOf("?body=") + 6, result.length());
        } else if (result.contains("&body=")) {
            message = result.substring(result.indexOf("&body=") + 6, result.length());
        }


        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse(to));
        // Subject and body are percent-decoded here, so "Hi%20there" becomes "Hi there".
        email.putExtra(Intent.EXTRA_SUBJECT, Uri.decode(subject));
        email.putExtra(Intent.EXTRA_TEXT, Uri.decode(message));
        try {
            // An ActivityNotFoundException from starting the chooser is turned into a toast
            // instead of a crash.
            startActivity(Intent.createChooser(email, "send Email using .."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "No email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void wifi() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Turn On Wi-Fi
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(getActivity().getApplicationContext(), "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show();
            wifiManager.setWifiEnabled(true);
        }


        // Drops the seven characters of "WIFI:S:"; "WIFI:S:Home;T:WPA;P:secret;;" leaves
        // "Home;T:WPA;P:secret;;", giving SSID "Home", type "WPA" and password "secret" once the
        // final ";;" is cut off by length - 2.
        String wifi = result.substring(7, result.length());

        String ssid = wifi.substring(0, wifi.indexOf(";T:"));
        Log.d("wifi", "   " + ssid);

        if (ssid == null)
            ssid = "";

        String securityType = wifi.substring(wifi.indexOf(";T:") + 3, wifi.indexOf(";P:"));
        Log.d("wifi", "   " + securityType);


        String pass = wifi.substring(wifi.indexOf(";P:") + 3, wifi.length() - 2);


        if (pass == null)
            pass = "";


        // Without both Wi-Fi permissions the connect step is skipped here; it runs again from
        // onRequestPermissionsResult with code 105.
        if (!checkIfAlreadyHaveWifiPermission()) {
            requestForWifiPermission();
            Log.d("wifi", "     No");
        } else {
            Log.d("wifi", "     Yes");
            // a backslash in the code escapes the character after it
            connectWiFi(securityType, ssid.replaceAll("\\\\(.)", "$1"), pass.replaceAll("\\\\(.)", "$1"));

        }

    }

    /**
     * True only when both ACCESS_WIFI_STATE and CHANGE_WIFI_STATE are granted.
     */
    private boolean checkIfAlreadyHaveWifiPermission() {


        int accessWifiState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE);
        int changeWifiState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CHANGE_WIFI_STATE);


        return accessWifiState
                == PackageManager.PERMISSION_GRANTED
                &&
                changeWifiState
                        == PackageManager.PERMISSION_GRANTED;

    }

    private void requestForWifiPermission() {

        requestPermissions(
                new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE},
                105);


    }

    /**
     * Builds a WifiConfiguration from the type string and adds it, then switches to the saved
     * network with the same quoted SSID; any exception ends in a "Wi-Fi connection failed" toast.
     */
    private void connectWiFi(String capability, String ssid, String key) {
        try {

            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"" + ssid + "\"";   // Please note the quotes. String should contain ssid in quotes
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 40;
            // "WPA", "WPA2" and "WPA/WPA2" all become "WPA"; "nopass" and "no encryption" fall
            // through to the open branch.
            if (capability.contains("WPA"))
                capability = "WPA";
            if (capability.equals("WEP")) {
                Log.v("rht", "Configuring WEP");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                // A key made only of hex digits is stored raw as a hex WEP key; any other key is
                // wrapped in quotes so it is read as ASCII, e.g. pass1 becomes "pass1".
                if (key.matches("^[0-9a-fA-F]+$")) {
                    conf.wepKeys[0] = key;
                } else {
                    conf.wepKeys[0] = "\"".concat(key).concat("\"");
                }
                conf.wepTxKeyIndex = 0;
            } else if (capability.equals("WPA")) {
                Log.v("rht", "Configuring WPA");
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                // A WPA passphrase is always wrapped in quotes.
                conf.preSharedKey = "\"" + key + "\"";
            } else {
                Log.v("rht", "Configuring OPEN network");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.clear();
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            }


            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);


            // netId is only logged; the join uses the id of the first configured network whose
            // SSID matches, found in the loop below.
            int netId = wifiManager.addNetwork(conf);
            Log.v("rht", "Add result " + netId);
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration network : list) {
                if (network.SSID != null && network.SSID.equals("\"" + ssid + "\"")) {
                    Log.v("rht", "WifiConfiguration SSID " + network.SSID);


                    boolean isDisconnected = wifiManager.disconnect();

                    Log.v("rht", "isDisconnected : " + isDisconnected);

                    // Passing true asks the platform to disable the other configured networks so
                    // this one is chosen, and reconnect then starts the join.
                    boolean isEnabled = wifiManager.enableNetwork(network.networkId, true);

                    Log.v("rht", "isEnabled : " + isEnabled);


                    boolean isReconnected = wifiManager.reconnect();
                    Log.v("rht", "isReconnected : " + isReconnected);
                    break;
                }
            }
        } catch (Exception e) {


            e.printStackTrace();
            Log.d("wifi", "    " + e.toString());
            Toast.makeText(getActivity().getApplicationContext(), "Wi-Fi connection failed", Toast.LENGTH_LONG).show();

        }
    }


}
