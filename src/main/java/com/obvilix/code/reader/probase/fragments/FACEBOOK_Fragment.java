package com.obvilix.code.reader.probase.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;

public class FACEBOOK_Fragment extends BaseFragment {

    private ImageView imgResult;
    private LinearLayout layout_container;
    private LinearLayout layoutContentButton;
    private LinearLayout layoutContent;
    private ImageView imgPlusMinus;
    private EditText edtUrlFacebook1;
    private EditText edtUrlFacebook2;
    private TextView tvFbUrlTitle;
    private RadioGroup radioGroupUrl;

    private AsyncQRGwnerating asyncQRGwnerating;

    /**
     * Text of the Facebook-address field, captured when rbFb2 hides that field; onClick reads it
     * in place of the field while the field is gone. It stays empty until rbFb2 is first selected.
     */
    private String strFb = "";
    /**
     * Text of the share-URL field, captured when rbFb1 hides that field. It stays empty until
     * rbFb1 is selected, and while empty it fails the share-URL check in onClick.
     */
    private String strURL = "";

    /**
     * Inflates without attaching to the parent, and wires all views before returning the layout
     * root.
     */
    @Override
    protected View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_fragment, parent, false);

        initializeViews(view);

        return view;
    }

    private void initializeViews(View view) {
        layout_container = view.findViewById(R.id.layout_container);

        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        // The fragment itself is the listener, so taps on the panel header arrive in onClick under
        // layoutContentButton.
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);

        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);

        edtUrlFacebook1 = view.findViewById(R.id.edtFbUrl1);
        edtUrlFacebook2 = view.findViewById(R.id.edtFbUrl2);
        tvFbUrlTitle = view.findViewById(R.id.tvFbUrlTitle);
        radioGroupUrl = view.findViewById(R.id.rbGroupFacebook);
        radioGroupUrl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option hides the other field only after saving its current text, so input
                // typed there is not lost when the user switches.
                switch (checkedId){
                    case R.id.rbFb1:
                        tvFbUrlTitle.setText(getResources().getString(R.string.facebook_url_title_1));
                        edtUrlFacebook1.setVisibility(View.VISIBLE);
                        // Saved before the field is hidden; onClick uses strURL as the share URL
                        // whenever field 1 is the visible one.
                        strURL = edtUrlFacebook2.getText().toString();
                        edtUrlFacebook2.setVisibility(View.GONE);
                        break;
                    case R.id.rbFb2:
                        tvFbUrlTitle.setText(getResources().getString(R.string.facebook_url_title_2));
                        // Saves the Facebook address before hiding field 1; onClick uses strFb
                        // whenever field 2 is the visible one.
                        strFb = edtUrlFacebook1.getText().toString();
                        edtUrlFacebook1.setVisibility(View.GONE);
                        edtUrlFacebook2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View view) {
        String strLink = "";
        String strFacebook;
        String strShareUrl;
        // Dispatches by view id; the logo, icon, colour, remove and load cases only delegate to
        // helpers inherited from BaseFragment.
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

                // the hidden field's text was saved when the radio selection changed
                if (edtUrlFacebook1.getVisibility() == View.VISIBLE) {
                    strFacebook = edtUrlFacebook1.getText().toString();
                    strShareUrl = strURL;
                } else {
                    strFacebook = strFb;
                    strShareUrl = edtUrlFacebook2.getText().toString();
                }

                if (strFacebook.length() >= 8) {
                    if (!(strFacebook.substring(0, 8)).equals("https://")) {
                        strFacebook = "https://" + strFacebook;
                    }
                }

                if (strFacebook.startsWith("https://facebook.com")) {
                    if (!strFacebook.equals("https://facebook.com")) {
                        strFacebook = "https://www.facebook.com" + strFacebook.substring(20, strFacebook.length());
                    }

                }

                // At 24 or more characters only a www or bare-domain prefix is accepted, and at 20
                // to 23 characters only the bare-domain prefix is. Anything else shows a toast and
                // returns before any QR work starts.
                if (strFacebook.length() >= 24) {
                    if (!((strFacebook.substring(0, 24)).equals("https://www.facebook.com"))) {
                        if (!((strFacebook.substring(0, 20)).equals("https://facebook.com"))) {
                            Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                } else if (strFacebook.length() >= 20 && strFacebook.length() < 24) {
                    if (!((strFacebook.substring(0, 20)).equals("https://facebook.com"))) {
                        Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Final gate for the Facebook address: text shorter than 20 characters, or text
                // that URLUtil.isValidUrl rejects, ends with a toast.
                if (strFacebook.equals("") || !(URLUtil.isValidUrl(strFacebook)) || strFacebook.length() < 20) {
                    Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!(URLUtil.isValidUrl(strShareUrl))) {
                    Toast.makeText(getActivity(), "Url is not valide", Toast.LENGTH_SHORT).show();
                    return;
                }

                strLink = strFacebook + (strFacebook.endsWith("/") ? "" : "/") + "sharer/sharer.php?u=" + Uri.encode(strShareUrl);
                // The final argument is false here and true in the download branch; the two
                // branches differ in nothing else.
                qrGenerator(strLink, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), false);
                break;
            // Repeats the create branch's reading, normalising and validation step for step, and
            // ends by calling qrGenerator with true as the final argument.
            case R.id.btnQrDownload:

                if (edtUrlFacebook1.getVisibility() == View.VISIBLE) {
                    strFacebook = edtUrlFacebook1.getText().toString();
                    strShareUrl = strURL;
                } else {
                    strFacebook = strFb;
                    strShareUrl = edtUrlFacebook2.getText().toString();
                }

                if (strFacebook.length() >= 8) {
                    if (!(strFacebook.substring(0, 8)).equals("https://")) {
                        strFacebook = "https://" + strFacebook;
                    }
                }

                if (strFacebook.startsWith("https://facebook.com")) {

                    if (!strFacebook.equals("https://facebook.com")) {
                        strFacebook = "https://www.facebook.com" + strFacebook.substring(20, strFacebook.length());
                    }

                }

                if (strFacebook.length() >= 24) {
                    if (!((strFacebook.substring(0, 24)).equals("https://www.facebook.com"))) {
                        if (!((strFacebook.substring(0, 20)).equals("https://facebook.com"))) {
                            Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                } else if (strFacebook.length() >= 20 && strFacebook.length() < 24) {
                    if (!((strFacebook.substring(0, 20)).equals("https://facebook.com"))) {
                        Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (strFacebook.equals("") || !(URLUtil.isValidUrl(strFacebook)) || strFacebook.length() < 20) {
                    Toast.makeText(getActivity(), "Facebook Url is not valide", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!(URLUtil.isValidUrl(strShareUrl))) {
                    Toast.makeText(getActivity(), "Url is not valide", Toast.LENGTH_SHORT).show();
                    return;
                }
                strLink = strFacebook + (strFacebook.endsWith("/") ? "" : "/") + "sharer/sharer.php?u=" + Uri.encode(strShareUrl);
                qrGenerator(strLink, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), true);
                break;
            case R.id.layoutContentButton:
                // Must run before the visibility change so that the change is animated; the plus
                // or minus icon is set to match the new state.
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

}
