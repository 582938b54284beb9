/*
 * Reads a phone number from a single field and checks it with isValidPhoneNumber. A valid number
 * is prefixed with "tel:" and passed to the inherited qrGenerator, either to create the image or
 * to download it. One onClick receives every click, including logo, icon, colour and panel
 * controls, and dispatches by view id either to BaseFragment helpers or to the local phone logic.
 * The collapsible content area toggles its visibility with an animated transition.
 */
package com.obvilix.code.reader.probase.fragments;

import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;

public class PHONE_Fragment extends BaseFragment {

    private ImageView imgResult;
    private LinearLayout layout_container;
    private LinearLayout layoutContentButton;
    private LinearLayout layoutContent;
    private ImageView imgPlusMinus;
    private EditText edtContent;

    private AsyncQRGwnerating asyncQRGwnerating;

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_fragment, parent, false);

        initializeViews(view);

        return view;
    }

    private void initializeViews(View view) {
        layout_container = view.findViewById(R.id.layout_container);

        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        // The fragment is the listener, so taps on the panel header reach onClick under
        // layoutContentButton.
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);

        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);

        edtContent = view.findViewById(R.id.edtContent);

        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View view) {
        String strLink = "";
        switch (view.getId()) {
            case R.id.layoutAddLogoButton:
                clickLayoutLogoAddButton(view, layout_container);
                break;
            case R.id.imgIconAdd1:
            case R.id.imgIconAdd2:
            case R.id.imgIconAdd3:
            case R.id.imgIconAdd4:
            case R.id.imgIconAdd5:
            case R.id.imgIconAdd6:
            case R.id.imgIconAdd7:
            case R.id.imgIconAdd8:
            case R.id.imgIconAdd9:
            case R.id.imgIconAdd10:
            case R.id.imgIconAdd11:
            case R.id.imgIconAdd12:
                clickImageIcons(view);
                break;
            case R.id.btnRemoveImgFromPhone:
                click_btn_remove_logo();
                break;
            case R.id.btnLoadImgFromPhone:
                clickLoadImageFromPhone();
                break;
            case R.id.layoutColorButton:
                clickLayoutColorButton(view, layout_container);
                break;
            case R.id.imgChangingColor1:
                click_image_color(1);
                break;
            case R.id.imgChangingColor2:
                click_image_color(2);
                break;
            case R.id.btnQrCreate:

                // The text is used exactly as typed, with no trimming, so every character counts
                // toward the length limit and must fit the phone pattern.
                strLink = edtContent.getText().toString();

                // Valid input such as "5551234567" becomes "tel:5551234567". Invalid input shows a
                // toast and nothing is generated.
                if (isValidPhoneNumber(strLink)) {
                    strLink = "tel:" + strLink;
                    // Passes false as the final argument, where the download branch passes true.
                    qrGenerator(strLink, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), false);
                } else {
                    Toast.makeText(getActivity(), "Phone number is not valide", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.btnQrDownload:
                // Same check and tel: prefix as the create branch; only qrGenerator's final
                // argument differs.
                strLink = edtContent.getText().toString();

                if (isValidPhoneNumber(strLink)) {
                    strLink = "tel:" + strLink;
                    qrGenerator(strLink, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), true);
                } else {
                    Toast.makeText(getActivity(), "Phone number is not valide", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.layoutContentButton:
                // Begins the transition before the visibility change so the change is animated,
                // and sets the icon to match.
                TransitionManager.beginDelayedTransition(layout_container);
                if (layoutContent.getVisibility() == View.GONE) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);
                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                }
                break;

        }

    }



    /**
     * Requires a non-null string of 6 to 13 characters inclusive that fully matches
     * Patterns.PHONE. For example, "+15551234567" (12 characters) passes, "12345" fails on length,
     * and the 15-character "+1 555 123 4567" fails on length although its form is valid.
     */
    public boolean isValidPhoneNumber(String strPhone) {
        return strPhone != null && strPhone.length() >= 6 && strPhone.length() <= 13 && Patterns.PHONE.matcher(strPhone).matches();
    }

    @Override
    public void onDestroy() {
        // Logs the teardown first, then lets the framework finish destroying the fragment.
        Log.d("PHONE_Fragment", "destroy");
        super.onDestroy();
    }

}
