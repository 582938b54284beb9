/*
 * Builds a Wi-Fi network QR payload from an SSID, a password and a chosen encryption type, in a
 * fragment inflated from wifi_fragment. The encryption is picked in DialogWifiEncryption, which
 * receives this fragment as its EncryptionWifiLisener. addEncryption keeps the button label and
 * the encryption field in step, and onClick maps that label back to an index when the dialog is
 * opened again. Both generate buttons reject an empty SSID, escape SSID and password, and pass the
 * payload to the inherited qrGenerator with true for download and false for create. Other ids
 * toggle the input section or go to the colour, logo and icon helpers of BaseFragment.
 */
package com.obvilix.code.reader.probase.fragments;

import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;
import com.obvilix.code.reader.probase.dialogs.DialogWifiEncryption;
import com.obvilix.code.reader.probase.listeners.EncryptionWifiLisener;

public class WIFI_Fragment extends BaseFragment implements EncryptionWifiLisener{

    private LinearLayout layout_container, layoutContentButton, layoutContent;
    private ImageView imgPlusMinus,  imgResult;
    private EditText edtWifiSSID, edtWifiPassword;
    private TextView btnWifiEncryption;
    /**
     * Replaced with a new instance each time the encryption button is clicked.
     */
    private DialogWifiEncryption dialogWifiEncryption;
    /**
     * Used as the T: value until addEncryption replaces it: nopass, WEP or WPA, as scanners read it.
     */
    private String encryption = "nopass";

    private AsyncQRGwnerating asyncQRGwnerating;

    public WIFI_Fragment() {
    }

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater,
                                           final ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.wifi_fragment, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Besides layoutContentButton, btnWifiEncryption gets this fragment as click listener, so its
     * clicks reach the btnWifiEncryption case of onClick.
     */
    private void initializeViews(View view){
        layout_container = view.findViewById(R.id.layout_container);
        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);
        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);
        edtWifiSSID = view.findViewById(R.id.edtWifiSSID);
        edtWifiPassword = view.findViewById(R.id.edtWifiPassword);
        btnWifiEncryption = view.findViewById(R.id.btnWifiEncryption);
        btnWifiEncryption.setOnClickListener(this);
        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View view) {

        int index;
        String ssid;
        String password;
        String qrString;

        switch (view.getId()){
            case R.id.btnQrDownload:
                ssid = edtWifiSSID.getText().toString();
                password = edtWifiPassword.getText().toString();

                // Only the SSID is required; an empty password still gives a payload such as
                // "WIFI:S:Home;T:WPA;P:;;". Returning here skips qrGenerator.
                if (ssid.equals("")){
                    Toast.makeText(getActivity(), "SSID is not valide", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Builds "WIFI:S:<ssid>;T:<encryption>;P:<password>;;". For example, SSID
                    // "Home", password "pw" and the default encryption give
                    // "WIFI:S:Home;T:nopass;P:pw;;". In SSID and password a backslash goes before
                    // each \ ; , : and ".
                    qrString = "WIFI:S:" + escape(ssid) + ";T:" + encryption + ";P:" + escape(password) + ";;";
                }
                // The encryption field is read at click time, so the latest choice from
                // addEncryption is used. If no choice has been made, it is still "nopass".
                qrGenerator(qrString, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(),  getActivity(), true);
                break;

            // Same checks and payload as btnQrDownload; only the last qrGenerator argument is
            // false.
            case R.id.btnQrCreate:
                ssid = edtWifiSSID.getText().toString();
                password = edtWifiPassword.getText().toString();

                if (ssid.equals("")){
                    Toast.makeText(getActivity(), "SSID is not valide", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    qrString = "WIFI:S:" + escape(ssid) + ";T:" + encryption + ";P:" + escape(password) + ";;";
                }
                qrGenerator(qrString, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), false);
                break;

            case R.id.layoutContentButton:
                TransitionManager.beginDelayedTransition(layout_container);

                if(layoutContent.getVisibility()==View.GONE) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);
                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                }
                break;

            case R.id.btnWifiEncryption:
                // The index is recovered from the visible label: text1 gives 1, text2 gives 2 and
                // text3 gives 3. Any other label, such as a layout text that matches none of them,
                // falls back to 1. This holds only while addEncryption sets label and encryption
                // together.
                if (btnWifiEncryption.getText().toString().equals(getResources().getString(R.string.wifi_encryption_dialog_text1))) {
                    index = 1;
                } else if (btnWifiEncryption.getText().toString().equals(getResources().getString(R.string.wifi_encryption_dialog_text2))){
                    index = 2;
                } else if (btnWifiEncryption.getText().toString().equals(getResources().getString(R.string.wifi_encryption_dialog_text3))){
                    index = 3;
                } else  {
                    index = 1;
                }
                // The index and this fragment go to getInstance; the fragment is passed as the
                // EncryptionWifiLisener, implemented by addEncryption below.
                dialogWifiEncryption = DialogWifiEncryption.getInstance(index, this);
                dialogWifiEncryption.show(this.getActivity().getSupportFragmentManager(), "Dialog_Encryption_Wifi");
                break;

            case R.id.layoutColorButton:
                clickLayoutColorButton(view, layout_container);
                break;

            case R.id.btnLoadImgFromPhone:
                clickLoadImageFromPhone();
                break;

            case R.id.btnRemoveImgFromPhone:
                click_btn_remove_logo();
                break;

            // Each icon id passes the clicked view to clickImageIcons, which can tell the twelve
            // apart by id.
            case R.id.imgIconAdd1:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd2:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd3:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd4:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd5:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd6:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd7:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd8:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd9:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd10:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd11:
                clickImageIcons(view);
                break;
            case R.id.imgIconAdd12:
                clickImageIcons(view);
                break;

            case R.id.layoutAddLogoButton:
                clickLayoutLogoAddButton(view, layout_container);
                break;

            // The argument is 1 for imgChangingColor1 and 2 for imgChangingColor2.
            case R.id.imgChangingColor1:
                click_image_color(1);
                break;

            case R.id.imgChangingColor2:
                click_image_color(2);
                break;
        }
    }

    /**
     * Index 1 maps to nopass, 2 to WEP and 3 to WPA, the same numbering that onClick derives from
     * the label before opening the dialog.
     */
    @Override
    public void addEncryption(int i) {
        // Sets the label and encryption together so that the label check in onClick maps back to
        // the same index. Values outside 1 to 3 change neither. The button shows the resource text;
        // the T: field carries the type that scanners read.
        switch (i){
            case 1:
                btnWifiEncryption.setText(getResources().getString(R.string.wifi_encryption_dialog_text1));
                encryption = "nopass";
                break;
            case 2:
                btnWifiEncryption.setText(getResources().getString(R.string.wifi_encryption_dialog_text2));
                encryption = "WEP";
                break;
            case 3:
                btnWifiEncryption.setText(getResources().getString(R.string.wifi_encryption_dialog_text3));
                encryption = "WPA";
                break;
        }
    }

    /**
     * Each matched character is replaced by a backslash followed by the character itself, taken
     * from the $1 group. So "My:Net" becomes "My\:Net" and "a\b" becomes "a\\b", and an empty
     * string comes back empty.
     */
    private static String escape(String text) {
        return text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
