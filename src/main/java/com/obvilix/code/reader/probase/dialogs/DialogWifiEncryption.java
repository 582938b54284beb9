package com.obvilix.code.reader.probase.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.obvilix.code.reader.probase.R;
import com.obvilix.code.reader.probase.listeners.EncryptionWifiLisener;

/**
 * Offers the three encryption texts with the current one (index 1 to 3) marked; a pick goes back
 * through addEncryption as 1 to 3.
 */
public class DialogWifiEncryption extends DialogFragment implements DialogInterface.OnClickListener {
    public DialogWifiEncryption() {
    }

    public static DialogWifiEncryption getInstance(int index, EncryptionWifiLisener encryptionWifiLisener) {
        DialogWifiEncryption instance = new DialogWifiEncryption();
        // the fragment manager keeps the listener as target, and index as its code, when the
        // screen is recreated
        instance.setTargetFragment((Fragment) encryptionWifiLisener, index);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] items = {
                getString(R.string.wifi_encryption_dialog_text1),
                getString(R.string.wifi_encryption_dialog_text2),
                getString(R.string.wifi_encryption_dialog_text3)};
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(items, getTargetRequestCode() - 1, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((EncryptionWifiLisener) getTargetFragment()).addEncryption(which + 1);
        dismiss();
    }
}
