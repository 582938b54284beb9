/*
 * Turns an email address, an optional subject and an optional message from the form into a mailto
 * URI and passes it to the inherited qrGenerator, which is called with a final argument of false
 * for the create button and true for the download button. provideYourFragmentView inflates the
 * layout, and initializeViews caches the widgets that onClick later reads, so the view must exist
 * before any click is handled. onClick dispatches by view id. The two QR branches check the
 * address with isValidEmail and show a toast instead when it fails, the content button expands or
 * collapses a section, and the remaining ids go to inherited logo, color and icon handlers.
 */
package com.obvilix.code.reader.probase.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;

public class EMAIL_Fragment extends BaseFragment {

    private AsyncQRGwnerating asyncQRGwnerating;
    private LinearLayout layout_container;
    private LinearLayout layoutContentButton, layoutContent;
    private ImageView imgPlusMinus;
    private ImageView imgResult;

    private EditText edtEmailContent, edtEmailSubject, edtEmailMessage;

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to parent, and the view is returned for the
        // caller to place.
        View view = inflater.inflate(R.layout.email_fragment, parent, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        layout_container = view.findViewById(R.id.layout_container);
        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        // Only this button is registered as a listener here, and its click toggles layoutContent
        // in onClick.
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);

        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);
        edtEmailContent = view.findViewById(R.id.edtContent);
        edtEmailSubject = view.findViewById(R.id.edtEmailSubject);
        edtEmailMessage = view.findViewById(R.id.edtEmailMessage);
        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            // Create and download build the same content and differ only in the last argument
            // passed to qrGenerator.
            case R.id.btnQrCreate:
                content = edtEmailContent.getText().toString();
                String subject = edtEmailSubject.getText().toString();
                String message = edtEmailMessage.getText().toString();
                // An empty or invalid address ends with the toast, so no QR content is built for
                // it.
                if (isValidEmail(content)) {
                    content = "mailto:" + content;
                    content += !subject.equals("") ? "?subject=" + Uri.encode(subject) : "";
                    // the body opens the query string when there is no subject; both are
                    // percent-encoded, so '&', '#', '?' and spaces stay in their field
                    content += !message.equals("") ? (subject.equals("") ? "?body=" : "&body=") + Uri.encode(message) : "";
                    qrGenerator(content, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(),
                            getActivity(), false);
                } else Toast.makeText(getActivity(), "Mail is not valide", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnQrDownload:
                content = edtEmailContent.getText().toString();
                subject = edtEmailSubject.getText().toString();
                message = edtEmailMessage.getText().toString();
                if (isValidEmail(content)) {
                    content = "mailto:" + content;
                    content += !subject.equals("") ? "?subject=" + Uri.encode(subject) : "";
                    content += !message.equals("") ? (subject.equals("") ? "?body=" : "&body=") + Uri.encode(message) : "";
                    qrGenerator(content, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(),
                            true);
                } else Toast.makeText(getActivity(), "Mail is not valide", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutContentButton:
                // beginDelayedTransition has to come before the visibility change so that the
                // opening or closing of the section is animated, and the plus/minus icon is then
                // set to match the new state.
                TransitionManager.beginDelayedTransition(layout_container);
                if (layoutContent.getVisibility() == (View.GONE)) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);

                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                }
                break;
            // These cases only forward the click. All twelve icon ids share clickImageIcons, which
            // is passed the clicked view.
            case R.id.btnRemoveImgFromPhone:
                click_btn_remove_logo();
                break;
            case R.id.btnLoadImgFromPhone:
                clickLoadImageFromPhone();
                break;
            case R.id.layoutAddLogoButton:
                clickLayoutLogoAddButton(v, layout_container);
                break;
            case R.id.layoutColorButton:
                clickLayoutColorButton(v, layout_container);
                break;
            case R.id.imgChangingColor1:
                click_image_color(1);
                break;
            case R.id.imgChangingColor2:
                click_image_color(2);
                break;
            case R.id.imgIconAdd1:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd2:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd3:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd4:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd5:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd6:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd7:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd8:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd9:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd10:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd11:
                clickImageIcons(v);
                break;
            case R.id.imgIconAdd12:
                clickImageIcons(v);
                break;
        }

    }

    /**
     * TextUtils.isEmpty rejects null and empty text before the pattern runs. matches() requires
     * the whole string to fit the address pattern, so surrounding spaces make it fail.
     */
    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
