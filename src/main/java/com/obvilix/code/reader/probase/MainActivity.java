/*
 * Sets up the start screen: the scan button opens QRReadActivity, and the type spinner swaps the
 * creation fragment shown in fragmentContainer. onItemSelected maps spinner positions 1 to 7 to
 * their fragments and sends every other position to TEXT_Fragment. It then replaces the container,
 * unless a fragment of the same class is already in it. The storage-permission answer for request
 * code 102 goes to the fragment in the container, which finishes a save it began earlier.
 */
package com.obvilix.code.reader.probase;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.obvilix.code.reader.probase.fragments.BaseFragment;
import com.obvilix.code.reader.probase.fragments.EMAIL_Fragment;
import com.obvilix.code.reader.probase.fragments.EVENT_Fragment;
import com.obvilix.code.reader.probase.fragments.FACEBOOK_Fragment;
import com.obvilix.code.reader.probase.fragments.PHONE_Fragment;
import com.obvilix.code.reader.probase.fragments.SMS_Fragment;
import com.obvilix.code.reader.probase.fragments.TEXT_Fragment;
import com.obvilix.code.reader.probase.fragments.URL_Fragment;
import com.obvilix.code.reader.probase.fragments.WIFI_Fragment;

/**
 * The start: opens the scanner, and shows the creation screen of the code type picked in the
 * spinner (in the order of the code_types array).
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each press starts a separate QRReadActivity with a plain startActivity, so no result
        // ever comes back here.
        findViewById(R.id.btnScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, QRReadActivity.class));
            }
        });
        ((Spinner) findViewById(R.id.spinnerType)).setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment;
        // Position 0, and any position above 7, fall to the default; for example, position 3 gives
        // PHONE_Fragment. The fragment is built before the check below, so on a same-class match
        // it is simply dropped.
        switch (position) {
            case 1: fragment = new URL_Fragment(); break;
            case 2: fragment = new EMAIL_Fragment(); break;
            case 3: fragment = new PHONE_Fragment(); break;
            case 4: fragment = new SMS_Fragment(); break;
            case 5: fragment = new FACEBOOK_Fragment(); break;
            case 6: fragment = new EVENT_Fragment(); break;
            case 7: fragment = new WIFI_Fragment(); break;
            default: fragment = new TEXT_Fragment(); break;
        }
        // after a rotation the spinner picks the restored screen again: it stays, with what was typed
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The match is by exact class, not by instance, because a restored fragment is never the
        // object built above.
        if (shown != null && shown.getClass() == fragment.getClass()) return;
        // replace removes the old screen together with what was typed into it. commit is
        // asynchronous, so the new fragment is in the container only after the main thread runs
        // again, which is why the tests idle after setSelection.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * BaseFragment.saveImage asks the storage permission with code 102; the grant finishes the save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, does nothing, so the pending save
        // is dropped. The cast assumes the container holds a BaseFragment.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).resumeSaveImage();
        }
    }
}
