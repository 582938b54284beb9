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
    private Button btnCancell, btnoK, btnScanAggain, btnCopy;
    private TextView tvResult, tvFormatName;
    private String result;
    private boolean handled;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        result = bundle.getString("bundle_result");
        String format = bundle.getString("bundle_format");

        String typeResult = getTypeResylt(result);
        handled = false;

        View view = inflater.inflate(R.layout.scaner_results_dialog, null);
        tvResult = view.findViewById(R.id.tv_text_Result);
        tvFormatName = view.findViewById(R.id.tv_text_FormatName);

        btnoK = view.findViewById(R.id.btnOK);
        btnoK.setOnClickListener(this);
        btnCancell = view.findViewById(R.id.btnCancel);
        btnCancell.setOnClickListener(this);
        btnScanAggain = view.findViewById(R.id.btnScanAgain);
        btnScanAggain.setOnClickListener(this);
        btnCopy = view.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(this);

        tvResult.setText(result);
        tvFormatName.setText(format);

        if (typeResult.equals("email")) {
            btnoK.setText("Send Message");
            btnoK.setTag("email");
        } else if (typeResult.equals("tel")) {
            btnoK.setText("Call");
            btnoK.setTag("Call");
        } else if (typeResult.equals("fb")) {
            btnoK.setText("Share");
            btnoK.setTag("Share");
        } else if (typeResult.equals("url")) {
            btnoK.setText("Visit");
            btnoK.setTag("URL");
        } else if (typeResult.equals("youtube")) {
            btnoK.setText("Visit");
            btnoK.setTag("YouTube");
        } else if (typeResult.equals("sms")) {
            btnoK.setText("Send SMS");
            btnoK.setTag("sms");
        } else if (typeResult.equals("wifi")) {
            btnoK.setText("Connect to wifi");
            btnoK.setTag("wifi");
        } else if (typeResult.equals("event")) {
            btnoK.setVisibility(View.GONE);
            btnoK.setTag("event");
        } else if (typeResult.equals("text")) {
            btnoK.setVisibility(View.GONE);
            btnoK.setTag("text");
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

                handled = true;
                dismiss();


                ((QRReadActivity) getActivity()).resumeScan();

                break;
            case R.id.btnCopy:
                setClipboard(getActivity().getApplicationContext(), tvResult.getText().toString());
                break;
            case R.id.btnOK:

                switch ((String) btnoK.getTag()) {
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


    private String getTypeResylt(String str) {
        String s = "text";
        if (str.startsWith("mailto:")) {
            if (str.length() > 7 && str.contains("?") && isValidEmail(str.substring(7, str.indexOf('?')))) {
                String s1 = str.substring(str.indexOf("?"), str.length());
                if ((s1.contains("?subject=") && !s1.contains("body=") && s1.startsWith("?subject=")) || (!s1.contains("subject=") && s1.contains("?body=") && s1.startsWith("?body="))
                        || (s1.contains("?subject=") && s1.contains("&body=") && s1.startsWith("?subject=") && s1.indexOf("?subject=") < s1.indexOf("&body="))
                        ) {
                    s = "email";
                }
            } else if (str.length() > 7 && !str.contains("?") && isValidEmail(str.substring(7, str.length()))) {
                s = "email";
            }
        }
        if (str.startsWith("tel:") && !str.equals("tel:")) {
            boolean statue = true;
            String country = str.substring(4, str.length());
            for (int i = 0; i < country.length(); i++) {
                if (!(country.charAt(i) <= '9' && country.charAt(i) >= '0'))
                    statue = false;
            }
            if (statue) {
                s = "tel";
            }
        }

        if (str.startsWith("SMSTO:") && !str.equals("SMSTO:")) {
            boolean statue = true;

            String smss = str.substring(6, str.length());

            if (smss.contains(":") && smss.substring(0, smss.indexOf(":")).length() >= 6 && smss.substring(0, smss.indexOf(":")).length() <= 13) {
                for (int i = 0; i < smss.indexOf(":"); i++) {

                    if (!(smss.charAt(i) <= '9') && !(str.charAt(i) >= '0')) {
                        statue = false;

                    }
                }
                if (statue) {
                    s = "sms";

                }


            }


        }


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
            s = "wifi";
        }

        if ((str.startsWith("BEGIN:VEVENT\nSUMMARY:")) && str.endsWith("END:VEVENT")) {
            s = "event";
        }

        if (URLUtil.isValidUrl(str)) {
            if (str.startsWith("https://www.facebook.com") || str.startsWith("https://youtube.com")) {
                if (str.startsWith("https://www.facebook.com")) {
                    s = "fb";
                } else if (str.startsWith("https://youtube.com")) {
                    s = "youtube";
                }
            } else {
                s = "url";
            }
        }

        return s;


    }


    private boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public boolean isValidPhoneNumber(String number) {
        if (number != null && number.length() >= 6 && number.length() <= 13) {
            return android.util.Patterns.PHONE.matcher(number).matches();
        }
        return false;
    }

    private void share() {
        String shareBody1 = result;
        String urlFacebbok = shareBody1.substring(0, shareBody1.indexOf("?u=") + 3);
        String shareBody2 = Uri.decode(shareBody1.substring(shareBody1.indexOf("?u=") + 3, shareBody1.length()));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody2);
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(shareBody2));
        PackageManager packManager = getActivity().getPackageManager();
        List<android.content.pm.ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);


        boolean resolved = false;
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
            String url = urlFacebbok + Uri.encode(shareBody2);
            sharingIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));

        }
        startActivity(sharingIntent);


    }

    private void youTube() {
        String url = result;

        Intent youTube = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(youTube);
    }

    private void url() {
        String webaddress = result;

        Intent youTube = new Intent(Intent.ACTION_VIEW, Uri.parse(webaddress));
        getActivity().startActivity(youTube);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 103: {

                if (grantResults[0] == 0) {

                    String smss = result.substring(6, result.length());

                    String phone = smss.substring(0, smss.indexOf(":"));

                    String message = smss.substring(smss.indexOf(":") + 1, smss.length());


                    try {
                        SmsManager sm = SmsManager.getDefault();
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
        String smssss = result.substring(6, result.length());

        String phoneNo = smssss.substring(0, smssss.indexOf(":"));


        String message = smssss.substring(smssss.indexOf(":") + 1, smssss.length());


        Uri uri = Uri.parse("sms:" + phoneNo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }


    private void call() {
        String number = result;

        Intent callingIntent = new Intent();
        callingIntent.setData(Uri.parse(number));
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
        email.putExtra(Intent.EXTRA_SUBJECT, Uri.decode(subject));
        email.putExtra(Intent.EXTRA_TEXT, Uri.decode(message));
        try {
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


        String wifi = result.substring(7, result.length());

        String s1 = wifi.substring(0, wifi.indexOf(";T:"));
        Log.d("wifiiiiiiiiii", "   " + s1);

        if (s1 == null)
            s1 = "";

        String secrityType = wifi.substring(wifi.indexOf(";T:") + 3, wifi.indexOf(";P:"));
        Log.d("wifiiiiiiiii", "   " + secrityType);


        String pass = wifi.substring(wifi.indexOf(";P:") + 3, wifi.length() - 2);


        if (pass == null)
            pass = "";


        if (!checkIfAlreadyhavePermission1()) {
            requestForSpecificPermission1();
            Log.d("lllllllllllllllllll", "     No");
        } else {
            Log.d("lllllllllllllllllll", "     Yes");
            // a backslash in the code escapes the character after it
            connectWiFi(secrityType, s1.replaceAll("\\\\(.)", "$1"), pass.replaceAll("\\\\(.)", "$1"));

        }

    }

    private boolean checkIfAlreadyhavePermission1() {


        int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE);
        int checkSelfPermission1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CHANGE_WIFI_STATE);


        return checkSelfPermission
                == PackageManager.PERMISSION_GRANTED
                &&
                checkSelfPermission1
                        == PackageManager.PERMISSION_GRANTED;

    }

    private void requestForSpecificPermission1() {

        requestPermissions(
                new String[]{
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE},
                105);


    }

    private void connectWiFi(String capability, String ssid, String key) {
        try {

            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"" + ssid + "\"";   // Please note the quotes. String should contain ssid in quotes
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 40;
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


            int netId = wifiManager.addNetwork(conf);
            Log.v("rht", "Add result " + netId);
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration i : list) {
                if (i.SSID != null && i.SSID.equals("\"" + ssid + "\"")) {
                    Log.v("rht", "WifiConfiguration SSID " + i.SSID);


                    boolean isDisconnected = wifiManager.disconnect();

                    Log.v("rht", "isDisconnected : " + isDisconnected);

                    boolean isEnabled = wifiManager.enableNetwork(i.networkId, true);

                    Log.v("rht", "isEnabled : " + isEnabled);


                    boolean isReconnected = wifiManager.reconnect();
                    Log.v("rht", "isReconnected : " + isReconnected);
                    break;
                }
            }
        } catch (Exception e) {


            e.printStackTrace();
            Log.d("lllllllllllllllllll", "    " + e.toString());
            Toast.makeText(getActivity().getApplicationContext(), "Wi-Fi connection failed", Toast.LENGTH_LONG).show();

        }
    }


}
