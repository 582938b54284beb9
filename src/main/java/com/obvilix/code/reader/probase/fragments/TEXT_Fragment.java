/*
 * Turns the text typed into edtContent into a QR code request, in a fragment whose view comes from
 * the text_fragment layout. provideYourFragmentView inflates that layout and fills the view fields
 * through initializeViews, so onClick can read them on later clicks. onClick is one switch on the
 * clicked view's id. The two generate buttons hand the text, unchanged, to the inherited
 * qrGenerator. The content header shows or hides the input section, and the colour, logo and icon
 * ids go to helpers inherited from BaseFragment.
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
import android.widget.Toast;

import com.obvilix.code.reader.probase.R;

public class TEXT_Fragment  extends BaseFragment{

    /**
     * Set in initializeViews. layout_container is the root given to the transition and to the
     * colour and logo helpers, and layoutContent is the section the header toggles.
     */
    private LinearLayout layout_container, layoutContentButton, layoutContent;
    private ImageView imgPlusMinus,  imgResult;
    private EditText edtContent;

    private AsyncQRGwnerating asyncQRGwnerating;

    public TEXT_Fragment() {
    }

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater,
                                           final ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.text_fragment, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Must run on the freshly inflated view, because onClick uses these fields without null
     * checks. Of the ids onClick handles, only layoutContentButton gets this fragment as its click
     * listener here.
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

        String content;

        switch (view.getId()){
            case R.id.btnQrDownload:
                content = edtContent.getText().toString();
                // Any non-empty string is accepted as it is, including one of only spaces. An
                // empty field shows a toast and generates nothing.
                if (!content.equals("")){
                    // The last argument is true for btnQrDownload and false for btnQrCreate. The
                    // other arguments are the same in both cases and are read from the inherited
                    // getters at click time.
                    qrGenerator(content, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), true);
                } else {
                    Toast.makeText(getActivity(), "Text is empty", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnQrCreate:
                content = edtContent.getText().toString();
                if (!content.equals("")){
                    qrGenerator(content,getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(), false);
                } else {
                    Toast.makeText(getActivity(), "Text is empty", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.layoutContentButton:
                // Called before the visibility change so that the change is animated within
                // layout_container.
                TransitionManager.beginDelayedTransition(layout_container);

                // Visibility is the only state kept. GONE opens the section with the minus icon,
                // and VISIBLE or INVISIBLE closes it to GONE with the plus icon.
                if(layoutContent.getVisibility()==View.GONE) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);
                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                } break;

            case R.id.layoutColorButton:
                clickLayoutColorButton(view, layout_container);
                break;

            case R.id.btnLoadImgFromPhone:
                clickLoadImageFromPhone();
                break;

            case R.id.btnRemoveImgFromPhone:
                click_btn_remove_logo();
                break;

            // All twelve icon ids pass the clicked view to clickImageIcons, which can tell them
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
