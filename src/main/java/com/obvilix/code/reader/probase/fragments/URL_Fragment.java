package com.obvilix.code.reader.probase.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;

public class URL_Fragment extends BaseFragment{

    private LinearLayout layout_container, layoutContentButton, layoutContent;
    private ImageView imgPlusMinus,  imgResult;
    private EditText edtContent;
    private AsyncQRGwnerating asyncQRGwnerating;

    public URL_Fragment() {
    }

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater,
                                           final ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.url_fragment, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Fills the fields that onClick uses, and runs from provideYourFragmentView before the view is
     * returned. Only layoutContentButton is given this fragment as click listener here.
     */
    private void initializeViews(View view){
        layout_container = view.findViewById(R.id.layout_container);
        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);
        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);
        edtContent = view.findViewById(R.id.edtContent);
        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View view) {

        String editUrl;

        switch (view.getId()){
            case R.id.btnQrDownload:
                editUrl = edtContent.getText().toString();

                if (editUrl.length() >= 8 && (!editUrl.substring(0, 8).equals("https://") && !editUrl.substring(0, 7).equals("http://"))) editUrl = "https://" + editUrl;
                if (editUrl.length() == 7 && (!editUrl.substring(0, 7).equals("http://"))) editUrl = "https://" + editUrl;
                // Shorter text is always prefixed, the empty string included; a URL with no host,
                // such as the bare scheme, is then rejected.
                if (editUrl.length() < 7) editUrl = "https://" + editUrl;

                // Only a string that URLUtil accepts, with a host, is encoded. Otherwise a toast is
                // shown and nothing is generated.
                if (URLUtil.isValidUrl(editUrl) && !TextUtils.isEmpty(Uri.parse(editUrl).getHost())){
                    qrGenerator(editUrl, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), true);
                } else {
                    Toast.makeText(getActivity(), "URL is not valide", Toast.LENGTH_SHORT).show();
                }

                break;
            // Same prefixing and validation as btnQrDownload; only the last qrGenerator argument
            // differs.
            case R.id.btnQrCreate:
                editUrl = edtContent.getText().toString();

                if (editUrl.length() >= 8 && (!editUrl.substring(0, 8).equals("https://") && !editUrl.substring(0, 7).equals("http://"))) editUrl = "https://" + editUrl;
                if (editUrl.length() == 7 && (!editUrl.substring(0, 7).equals("http://"))) editUrl = "https://" + editUrl;
                if (editUrl.length() < 7) editUrl = "https://" + editUrl;

                if (URLUtil.isValidUrl(editUrl) && !TextUtils.isEmpty(Uri.parse(editUrl).getHost())){
                    qrGenerator(editUrl, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(),  getActivity(), false);
                } else {
                    Toast.makeText(getActivity(), "URL is not valide", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layoutContentButton:
                // Animates the next visibility change inside layout_container. The branch below
                // reads the current visibility, so GONE opens the section and any other value
                // closes it.
                TransitionManager.beginDelayedTransition(layout_container);

                if(layoutContent.getVisibility()==View.GONE) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);
                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                }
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
}
