/*
 * Provides the shared logic of a QR code editor screen as a base fragment: subclasses supply the
 * layout, and this code wires its colour, logo, size and format controls into shared fields.
 * Generation starts in qrGenerator, which clamps the size and encodes the text with ZXing; an
 * AsyncTask then colours the module matrix off the main thread and hands the bitmap to
 * showQrBitmap, which centres any logo on it and shows it in imgResult. When a download was
 * requested, the shown bitmap is rescaled, compressed in the chosen format and written under a
 * QrCode folder in external storage. The fields color1, color2, download_type, downloadImageSize,
 * drawable and id carry the user's choices between these steps, and pausing or destroying the
 * fragment cancels a pending task.
 */
package com.obvilix.code.reader.probase.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obvilix.code.reader.probase.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Hashtable;

import yuku.ambilwarna.AmbilWarnaDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * onClick is left to concrete subclasses, which can route clicks to the public click methods
 * below; the layout they supply must contain every id looked up in onCreateView, or findViewById
 * returns null and the listener calls fail.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout
            layoutColorButton, layoutLogoAddButton,
            layoutColor, layoutLogoAdd, color2_content;
    private ImageView
            imgPlusMinusColor, imgPlusMinusLogoAdd,
            imgIcon1, imgIcon2, imgIcon3, imgIcon4, imgIcon5, imgIcon6, imgIcon7, imgIcon8,
            imgIcon9, imgIcon10, imgIcon11, imgIcon12, imgColor1, imgColor2;
    private EditText edtColor1, edtColor2;
    private Button imgLogoContainer, btnLoadImageFromPhone,
            btnRemoveImageFromPhone, btnCreateQR, btnQrDownload;
    private RadioGroup radioGroup, rGroupDownload;
    /**
     * color2 holds "" while the single-colour option is selected, and setQRColor reads that empty
     * string as no gradient. download_type includes the dot because it is appended directly to the
     * saved file name, e.g. ".png".
     */
    private String color1 = "#000000", color2 = "", download_type;
    private Drawable drawable = null;
    private ImageView imgResult;
    /**
     * currentColor1 and currentColor2 are the ARGB ints the colour dialog opens with; id is the
     * resource id of the chosen bundled icon, or 0 when there is no logo or the logo is a gallery
     * picture.
     */
    private int currentColor1, currentColor2, downloadImageSize, id = 0;
    /**
     * True only while the logo came from the gallery; qrGenerator clears such a logo from the
     * picker button when it starts.
     */
    private boolean isImageFromPhone = false;
    /**
     * Request code that ties the gallery pick started in clickLoadImageFromPhone to its result in
     * onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private ProgressBar progressQrCreating;
    /**
     * The pending colouring task, if any; unLinkAsyncTask cancels it and clears this field.
     */
    private AsyncQRGwnerating asyncQRGwnerating;

    private SeekBar seekBarSize;
    private TextView seekTv2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The subclass inflates the layout first, because every lookup below depends on its ids.
        View view  = provideYourFragmentView(inflater, container, savedInstanceState);

        // Start colours for the colour dialog; the text fields and color1 are reset to black
        // further down, independently of these ints.
        currentColor1 = ContextCompat.getColor(getActivity(), R.color.myTextColor);
        currentColor2 = ContextCompat.getColor(getActivity(), R.color.myTextColor);
        downloadImageSize = 1000;
        download_type = ".png";

        layoutColorButton = view.findViewById(R.id.layoutColorButton);
        layoutColorButton.setOnClickListener(this);
        layoutColor = view.findViewById(R.id.layoutColor);
        imgPlusMinusColor = view.findViewById(R.id.imgPlusMinusColor);

        color2_content = view.findViewById(R.id.color2_content);
        radioGroup = view.findViewById(R.id.rdGroupColor);
        // Registered before radioGroup.check below, so that call also runs onCheckedChanged if it
        // changes the selection.
        radioGroup.setOnCheckedChangeListener(this);


        //Click Download image
        rGroupDownload = view.findViewById(R.id.rGroupDownload);
        rGroupDownload.setOnCheckedChangeListener(this);

        //Click Logo
        layoutLogoAddButton = view.findViewById(R.id.layoutAddLogoButton);
        layoutLogoAddButton.setOnClickListener(this);
        layoutLogoAdd = view.findViewById(R.id.layoutAddLogo);
        imgPlusMinusLogoAdd = view.findViewById(R.id.imgPlusMinusLogo);
        imgLogoContainer = view.findViewById(R.id.imgFromPhone);
        btnLoadImageFromPhone = view.findViewById(R.id.btnLoadImgFromPhone);
        btnLoadImageFromPhone.setOnClickListener(this);
        btnRemoveImageFromPhone = view.findViewById(R.id.btnRemoveImgFromPhone);
        btnRemoveImageFromPhone.setOnClickListener(this);

        imgIcon1 = view.findViewById(R.id.imgIconAdd1);
        imgIcon1.setOnClickListener(this);
        imgIcon2 = view.findViewById(R.id.imgIconAdd2);
        imgIcon2.setOnClickListener(this);
        imgIcon3 = view.findViewById(R.id.imgIconAdd3);
        imgIcon3.setOnClickListener(this);
        imgIcon4 = view.findViewById(R.id.imgIconAdd4);
        imgIcon4.setOnClickListener(this);
        imgIcon5 = view.findViewById(R.id.imgIconAdd5);
        imgIcon5.setOnClickListener(this);
        imgIcon6 = view.findViewById(R.id.imgIconAdd6);
        imgIcon6.setOnClickListener(this);
        imgIcon7 = view.findViewById(R.id.imgIconAdd7);
        imgIcon7.setOnClickListener(this);
        imgIcon8 = view.findViewById(R.id.imgIconAdd8);
        imgIcon8.setOnClickListener(this);
        imgIcon9 = view.findViewById(R.id.imgIconAdd9);
        imgIcon9.setOnClickListener(this);
        imgIcon10 = view.findViewById(R.id.imgIconAdd10);
        imgIcon10.setOnClickListener(this);
        imgIcon11 = view.findViewById(R.id.imgIconAdd11);
        imgIcon11.setOnClickListener(this);
        imgIcon12 = view.findViewById(R.id.imgIconAdd12);
        imgIcon12.setOnClickListener(this);

        // Click Image Color
        imgColor1 = view.findViewById(R.id.imgChangingColor1);
        imgColor1.setOnClickListener(this);
        imgColor2 = view.findViewById(R.id.imgChangingColor2);
        imgColor2.setOnClickListener(this);

        edtColor1 = view.findViewById(R.id.edtColor1);
        edtColor2 = view.findViewById(R.id.edtColor2);

        //SeekBar Size
        seekBarSize = view.findViewById(R.id.seekbarSize);
        seekTv2 = view.findViewById(R.id.seekTv2);
        // Each move of the bar updates only the save size and its label, e.g. progress 600 shows
        // "600 x 600 Px"; saving later raises anything below 100 to 100.
        seekBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                downloadImageSize = progress;
                String size = downloadImageSize +" x "+downloadImageSize + " Px";
                seekTv2.setText(size);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnCreateQR = view.findViewById(R.id.btnQrCreate);
        btnCreateQR.setOnClickListener(this);
        btnQrDownload = view.findViewById(R.id.btnQrDownload);
        btnQrDownload.setOnClickListener(this);
        imgResult = view.findViewById(R.id.imgResult);

        //Clear color data
        edtColor1.setText("#000000");
        // Every new view starts from the defaults: black single colour, no logo, 1000 px and PNG.
        color1 = "#000000";
        edtColor2.setText("#000000");
        radioGroup.check(R.id.rbColor1);
        // Cleared here even if radioGroup.check did not fire the listener, so single-colour mode
        // holds either way.
        color2 = "";

        //Logo Img clear
        drawable = null;
        // seekBar Size
        seekBarSize.setProgress(1000);
        // setProgress runs the listener only when the value changes and clamps it to the bar's
        // range, so the field is also set to 1000 directly.
        downloadImageSize = 1000;

        isImageFromPhone = false;
        imgColor1.setBackgroundColor(getResources().getColor(R.color.myTextColor));
        imgColor2.setBackgroundColor(getResources().getColor(R.color.myTextColor));

        progressQrCreating = view.findViewById(R.id.progressCreatingQR);

        // No bundled icon is selected yet, so setImgResultImage will not restore an icon
        // background.
        id = 0;
        return view;
    }

    /**
     * Must return the inflated fragment layout; onCreateView calls it before any lookup.
     */
    protected abstract View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);


    public void clickLayoutColorButton(View view, LinearLayout layout_container){
        // Animates the visibility change below inside layout_container.
        TransitionManager.beginDelayedTransition(layout_container);
        // Any state other than GONE, including INVISIBLE, counts as open, so the next call closes
        // the section and shows the plus icon.
        if(layoutColor.getVisibility() == View.GONE){
            layoutColor.setVisibility(View.VISIBLE);
            imgPlusMinusColor.setImageResource(R.drawable.minus);
        }else {
            layoutColor.setVisibility(View.GONE);
            imgPlusMinusColor.setImageResource(R.drawable.plus);
        }
    }

    /**
     * Same toggle as clickLayoutColorButton, applied to the logo section and its icon.
     */
    public void clickLayoutLogoAddButton(View view, LinearLayout layout_container){
        TransitionManager.beginDelayedTransition(layout_container);
        if(layoutLogoAdd.getVisibility() == View.GONE){
            layoutLogoAdd.setVisibility(View.VISIBLE);
            imgPlusMinusLogoAdd.setImageResource(R.drawable.minus);
        }else {
            layoutLogoAdd.setVisibility(View.GONE);
            imgPlusMinusLogoAdd.setImageResource(R.drawable.plus);
        }
    }

    /**
     * Maps each of the twelve icon views to its bundled drawable; a view with any other id leaves
     * the logo unchanged.
     */
    public void clickImageIcons(View view){
        switch (view.getId()){
            case R.id.imgIconAdd1: clickLogoRealization(R.drawable.ic_fb); break;
            case R.id.imgIconAdd2: clickLogoRealization(R.drawable.ic_facebook); break;
            case R.id.imgIconAdd3: clickLogoRealization(R.drawable.ic_behance); break;
            case R.id.imgIconAdd4: clickLogoRealization(R.drawable.ic_deviantart); break;
            case R.id.imgIconAdd5: clickLogoRealization(R.drawable.ic_google_plus); break;
            case R.id.imgIconAdd6: clickLogoRealization(R.drawable.ic_linkedin); break;
            case R.id.imgIconAdd7: clickLogoRealization(R.drawable.ic_pinterest); break;
            case R.id.imgIconAdd8: clickLogoRealization(R.drawable.ic_soundcloud); break;
            case R.id.imgIconAdd9: clickLogoRealization(R.drawable.ic_tumblr); break;
            case R.id.imgIconAdd10: clickLogoRealization(R.drawable.ic_twitter); break;
            case R.id.imgIconAdd11: clickLogoRealization(R.drawable.ic_vk); break;
            case R.id.imgIconAdd12: clickLogoRealization(R.drawable.ic_shere); break;

        }

    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted; saveImage calls it both before and after
     * requesting.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Asks the hosting activity to request the permission with request code 102; the answer
     * arrives asynchronously in the activity, not during this call.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, 102);

    }
    /**
     * Writes the bitmap shown in imgResult at the current download size without checking the
     * permission, so it may only run once WRITE_EXTERNAL_STORAGE is granted. imgResult must
     * already show a bitmap, since its drawable is cast to BitmapDrawable.
     */
    public void resumeSaveImage() {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapDrawable drawable = (BitmapDrawable) imgResult.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            int size = getDownloadImageSize();
            if (size < 100) {size = 100;}
            // Unfiltered scaling keeps each module a hard-edged block instead of blurring its
            // borders.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

            // download_type picks the encoder: ".png" and ".jpeg" match their formats and any
            // other value is written as WEBP. PNG is lossless, so the quality value of 100 only
            // affects the other two.
            if (download_type.equals(".png")) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            } else if (download_type.equals(".jpeg")) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            }else{
                scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
            }

            // Target folder QrCode at the root of external storage; mkdirs creates it and any
            // missing parents on first use.
            File file = new File(Environment.getExternalStorageDirectory() + "/QrCode");
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                // The name is the current time in milliseconds plus the extension, so two saves
                // within the same millisecond share a name and the second overwrites the first.
                File file2 = new File(file, Calendar.getInstance().getTimeInMillis() + download_type);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                // The whole image was compressed into memory first and is written here in one
                // call.
                fileOutputStream.write(byteArrayOutputStream.toByteArray());

                // Registers the file with the media scanner under the MIME type matching the
                // extension, so gallery apps list it.
                if (download_type.equals(".png")) {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{file2.getPath()}, new String[]{"image/png"}, null);
                } else if (download_type.equals(".jpeg")) {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{file2.getPath()}, new String[]{"image/jpeg"}, null);
                }else {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{file2.getPath()}, new String[]{"image/webp"}, null);
                }

                fileOutputStream.close();
                Toast.makeText(getActivity(), "QR Image saved", Toast.LENGTH_LONG).show();

                // Puts the chosen logo back on the picker button; BaseFragment.this is needed
                // because the local drawable above shadows the logo field.
                if(BaseFragment.this.drawable != null){
                    imgLogoContainer.setBackground(BaseFragment.this.drawable);
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
            }
    }
    /**
     * Same write as resumeSaveImage for any ImageView and size. It returns the saved file's
     * absolute path, or "" when the permission is missing or writing fails.
     */
    public String saveImage(Context context, ImageView imgBitmap, int imgSize) {

        // A missing permission is requested on API 23 and above, but the answer comes
        // asynchronously, so the check below still fails on this call and nothing is saved; a
        // later call after the grant succeeds.
        if(Build.VERSION.SDK_INT>=23){
            if(!checkIfAlreadyhavePermission()){
                requestForSpecificPermission();
            }
        }

        // Below API 23 no request is made, and this check alone decides whether anything is
        // written.
        if(checkIfAlreadyhavePermission()){

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapDrawable drawable = (BitmapDrawable) imgBitmap.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            int size = imgSize;
            // e.g. an imgSize of 50 gives a 100 x 100 file, and 1000 stays 1000 x 1000.
            if (size < 100) {size = 100;}
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

            if (download_type.equals(".png")) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            } else if (download_type.equals(".jpeg")) {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            }else{
                scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
            }

            File file = new File(Environment.getExternalStorageDirectory() + "/QrCode");
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                File file2 = new File(file, Calendar.getInstance().getTimeInMillis() + download_type);
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                fileOutputStream.write(byteArrayOutputStream.toByteArray());

                if (download_type.equals(".png")) {
                    MediaScannerConnection.scanFile(context, new String[]{file2.getPath()}, new String[]{"image/png"}, null);
                } else if (download_type.equals(".jpeg")) {
                    MediaScannerConnection.scanFile(context, new String[]{file2.getPath()}, new String[]{"image/jpeg"}, null);
                }else {
                    MediaScannerConnection.scanFile(context, new String[]{file2.getPath()}, new String[]{"image/webp"}, null);
                }

                fileOutputStream.close();
                Toast.makeText(context, "QR Image saved", Toast.LENGTH_LONG).show();

                if(BaseFragment.this.drawable != null){
                    imgLogoContainer.setBackground(BaseFragment.this.drawable);
                }
                // Only a completed write returns a path; an IOException falls through to the final
                // return.
                return file2.getAbsolutePath();


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
            }

        } else {
            return "";
        }
        // Reached only after an IOException was caught and reported with a toast.
        return "";
    }

    /**
     * Makes a bundled icon the logo. It stores the drawable for the next generation and the
     * resource id so setImgResultImage can restore the button background, and it clears the
     * gallery flag.
     */
    private void clickLogoRealization(int icon_id){
        drawable = getResources().getDrawable(icon_id);
        imgLogoContainer.setBackgroundResource(icon_id);
        btnRemoveImageFromPhone.setVisibility(View.VISIBLE);
        imgLogoContainer.setText("");
        isImageFromPhone = false;
        id = icon_id;
    }

    /**
     * Restores the empty logo state: placeholder background and text, no drawable, id 0 and a
     * hidden remove button, so later generations draw no logo.
     */
    public void click_btn_remove_logo(){
        imgLogoContainer.setBackgroundResource(R.drawable.img_from_phone_defoult);
        imgLogoContainer.setText(getResources().getString(R.string.logo_img_text));
        drawable = null;
        btnRemoveImageFromPhone.setVisibility(View.GONE);
        isImageFromPhone = false;
        id = 0;
    }

    /**
     * Opens the system picker over external images; the choice comes back through onActivityResult
     * with RESULT_LOAD_IMAGE.
     */
    public void clickLoadImageFromPhone(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * Takes the picture picked in the gallery (clickLoadImageFromPhone) as the logo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The picked content URI is decoded at full size; if it cannot be opened, the
                // error is logged and the current logo stays.
                setImageFromPhone(BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                Log.e("QrGenerate", e.getMessage());
            }
        }
    }

    /**
     * 1 selects the first colour and any other value the second, as decided in openDialogColor.
     */
    public void click_image_color(int color){
        openDialogColor(color);
    }


    /**
     * Wraps the picked bitmap as the logo drawable and marks it as a gallery image; id is reset to
     * 0 so setImgResultImage does not put a bundled icon back.
     */
    public void setImageFromPhone(Bitmap bitmap){

        drawable = new BitmapDrawable(getResources(), bitmap);
        imgLogoContainer.setBackground(drawable);
        btnRemoveImageFromPhone.setVisibility(View.VISIBLE);
        imgLogoContainer.setText("");
        isImageFromPhone = true;
        id = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener and are told apart by the group's id.
        switch (group.getId()){
                //Color Group
            case R.id.rdGroupColor:{

                switch (checkedId){
                    // single color
                    case R.id.rbColor1: {
                        color2_content.setVisibility(View.GONE);
                        color2 = "";
                        break;
                    }
                    // gradient: show and use color 2
                    case R.id.rbColor2: {

                        color2_content.setVisibility(View.VISIBLE);
                        // Gradient mode takes the second colour from its text field as it reads at
                        // the moment of selection; onCreateView sets that text to "#000000".
                        color2 = edtColor2.getText().toString();

                        break;
                    }
                }
                break;
            }

            case R.id.rGroupDownload: {

                // Sets the extension used for saving and the button label; any id other than rbPNG
                // or rbJPEG selects WEBP.
                switch (checkedId){
                    case R.id.rbPNG:{
                        download_type = ".png";
                        btnQrDownload.setText("Download PNG");
                        break;
                    }
                    case R.id.rbJPEG: {
                        download_type = ".jpeg";
                        btnQrDownload.setText("Download JPEG");
                        break;
                    }
                    default:{
                        download_type = ".webp";
                        btnQrDownload.setText("Download WEBP");
                        break;
                    }

                }
                break;
            }

        }
    }

    /**
     * Opens the colour picker at the current colour of the chosen slot. On OK it updates the
     * swatch, the stored int and the hex string used for generation; cancelling only shows a
     * toast.
     */
    private void openDialogColor(final int inputColor) {

        int color;
        if(inputColor == 1){color = currentColor1;}
        else {color = currentColor2;}
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), color,false,new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Toast.makeText(getActivity().getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                if(inputColor == 1){
                    imgColor1.setBackgroundColor(color);
                    currentColor1 = color;

                    // Integer.toHexString writes the whole ARGB int, so an opaque red 0xFFFF0000
                    // becomes "#ffff0000", which Color.parseColor reads as #AARRGGBB.
                    String hex = Integer.toHexString(currentColor1);
                    hex = "#"+hex;
                    edtColor1.setText(hex);
                    color1 = hex;

                } else {
                    imgColor2.setBackgroundColor(color);
                    currentColor2 = color;
                    String hex = Integer.toHexString(currentColor2);
                    hex = "#"+hex;
                    edtColor2.setText(hex);
                    color2 = hex;
                }
            }
        });

        dialog.show();

    }

    /**
     * The first colour as a hex string, "#000000" until the dialog changes it.
     */
    public String getColor1() {
        return color1;
    }

    /**
     * An empty string while single-colour mode is selected.
     */
    public String getColor2() {
        return color2;
    }

    /**
     * Last value from the size bar, 1000 by default; it is not clamped here.
     */
    public int getDownloadImageSize() {
        return downloadImageSize;
    }

    /**
     * Returns the chosen logo: a bundled icon or a gallery picture. It is null when none is chosen
     * or after a removal.
     */
    public Drawable getDrawable(){
        return drawable;
    }

    /**
     * Runs on the main thread after generation. A bundled icon's background is re-applied to the
     * picker button and the progress bar is hidden. A non-null bitmap is shown and, when
     * isDownload is set, saved at the download size; null gives a toast instead.
     */
    private void setImgResultImage(Bitmap qrBitmap, boolean isDownload){

        if(id != 0){
            imgLogoContainer.setBackground(getResources().getDrawable(id));
        }
        progressQrCreating.setVisibility(View.GONE);
        if(qrBitmap != null){
            imgResult.setImageBitmap(qrBitmap);
            if(isDownload){
                saveImage(getActivity(),imgResult,getDownloadImageSize());
            }
        }else {
            Toast.makeText(getActivity(), "QR is not valide", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Starts generation and always returns null; the coloured bitmap reaches imgResult later
     * through the task and showQrBitmap. An exception before the task starts is logged and null is
     * returned.
     */
    public Bitmap qrGenerator(String qrText, String color1, String color2, Drawable drawable, int size, Context context, boolean isDownload) {

        try {

            progressQrCreating.setVisibility(View.VISIBLE);
            // A gallery logo is cleared from the picker button and the field here, but the
            // drawable argument was evaluated by the caller beforehand, so this run still draws
            // it.
            if(isImageFromPhone){
                click_btn_remove_logo();
                isImageFromPhone = false;
            }

            // The encode size is kept within 200 to 1000 pixels, e.g. 1500 becomes 1000 and 50
            // becomes 200.
            if(size > 1000){
                size = 1000;
            }
            if(size < 200){
                size = 200;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Asks ZXing to encode the text as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            return createQRCode(qrText, color1, color2, drawable, context,isDownload, size, hints);

        } catch (Exception e) {
            Log.e("QrGenerate",e.getMessage());
            return null;
        }
    }

    /**
     * Encodes the text into a module matrix and hands it to a new AsyncTask that colours it in the
     * background. It always returns null.
     */
    private Bitmap createQRCode(String text, String color1, String color2, Drawable drawable, Context context, boolean isDownload, int size, Hashtable hints) {

        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // The matrix is at least size by size. If encoding fails, the error is logged, the
            // progress bar is hidden with a toast, null is returned and no task is started.
            BitMatrix result = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, size, size, hints);

            // The task holds only a weak reference to this fragment; this field keeps the task so
            // unLinkAsyncTask can cancel it.
            asyncQRGwnerating = new AsyncQRGwnerating(color1, color2, result, this, isDownload, drawable);
            asyncQRGwnerating.execute();
            return null;

        } catch (Exception e) {
            Log.e("QrGenerate",e.getMessage());
            setImgResultImage(null, isDownload);
            return null;
        }
    }
    /**
     * Cancels the pending colouring task without interrupting it. AsyncTask then skips
     * onPostExecute, so a cancelled result is never shown. When no task is pending, nothing
     * happens, not even hiding the progress bar.
     */
    public void unLinkAsyncTask(){

        if (asyncQRGwnerating != null){
            asyncQRGwnerating.cancel(false);
            asyncQRGwnerating = null;
            progressQrCreating.setVisibility(View.GONE);
        }
    }



    /**
     * Static, so it holds no implicit reference to the fragment and reaches it only through the
     * weak reference.
     */
    static class AsyncQRGwnerating extends AsyncTask<Void, Void, Bitmap>{

        String color1, color2;
        BitMatrix input;
        WeakReference<BaseFragment> baseFragmentWeakReference;
        boolean download;
        Drawable drawableAsync;

        public AsyncQRGwnerating(String color1, String color2, BitMatrix input, BaseFragment baseFragment, boolean download, Drawable drawable) {
            this.color1 = color1;
            this.color2 = color2;
            this.input = input;
            this.baseFragmentWeakReference = new WeakReference<>(baseFragment);
            this.download = download;
            this.drawableAsync = drawable;
        }

        /**
         * The per-pixel colouring runs here on a worker thread, away from the main thread.
         */
        @Override
        protected Bitmap doInBackground(Void... voids) {
            return baseFragmentWeakReference.get().setQRColor(input, color1,color2);
        }

        /**
         * AsyncTask calls this on the main thread, and only if the task was not cancelled.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            baseFragmentWeakReference.get().showQrBitmap(bitmap,drawableAsync,download);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending task so its result is not delivered once the fragment is destroyed.
        unLinkAsyncTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        unLinkAsyncTask();
        // Hides the progress bar even when no task was pending, which unLinkAsyncTask alone would
        // not do.
        progressQrCreating.setVisibility(View.GONE);
    }

    /**
     * Turns the module matrix into a bitmap of the same size. Dark modules take color1, or a
     * top-to-bottom gradient from color1 to color2 when color2 is not empty, and light modules
     * become white. Both strings must be accepted by Color.parseColor, which throws otherwise.
     */
    public Bitmap setQRColor(BitMatrix input, String color1, String color2) {
        int qr_height, qr_width;
        qr_height = input.getHeight();
        qr_width = input.getWidth();

        // RGB_565 has no alpha channel, so the result is opaque; its 16-bit colours also round the
        // gradient shades.
        Bitmap qrBitmap = Bitmap.createBitmap(qr_width,qr_height, Bitmap.Config.RGB_565);

        if(!color2.equals("")){
            Canvas canvas = new Canvas(qrBitmap);
            Paint paint = new Paint();

            // The gradient runs vertically from color1 at y = 0 to color2 at the bottom edge; with
            // a height of 1000, row 500 gets roughly the midpoint of the two colours.
            paint.setShader(new LinearGradient(0, 0, 0, qrBitmap.getHeight(), Color.parseColor(color1), Color.parseColor(color2), Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawRect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight(), paint);
        }


        // Every pixel is visited, one million for a 1000 x 1000 matrix. In gradient mode a dark
        // pixel keeps the gradient colour already painted there.
        for (int x = 0; x < qr_width; x++) {
            for (int y = 0; y < qr_height; y++) {

                if(!color2.equals("")){

                    qrBitmap.setPixel(
                            x, y
                            , input.get(x,y) ? qrBitmap.getPixel(x,y) : Color.WHITE);
                }else {
                    qrBitmap.setPixel(
                            x, y
                            , input.get(x,y) ? Color.parseColor(color1) : Color.WHITE);
                }
            }
        }
        return qrBitmap;
    }

    /**
     * Called from the task's onPostExecute. It first clears the task field and hides the progress
     * bar, then overlays the logo when one was passed and shows the result. It returns qr only
     * when no logo was added; otherwise it returns null, as it does after an exception, which is
     * only logged.
     */
    public Bitmap showQrBitmap(Bitmap qr, Drawable drawable, boolean isDownload){
        try {
            unLinkAsyncTask();
            if (drawable != null){

                Bitmap logo = drawableToBitmap(drawable , qr.getWidth(),qr.getHeight());
                qr = mergeBitmaps(logo ,qr);
                setImgResultImage(qr,isDownload);
                return null;

            }else {
                setImgResultImage(qr,isDownload);
                return qr;
            }
        } catch (Exception e){
            Log.e("QrGenerate",e.getMessage());
            return null;
        }
    }

    public Bitmap mergeBitmaps(Bitmap overlay, Bitmap background) {
        int height = background.getHeight();
        Bitmap combined = Bitmap.createBitmap(background.getWidth(), height, background.getConfig());

        int cx = combined.getWidth();
        int cy = combined.getHeight();

        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(background, new Matrix(), null);
        // The overlay is centred with integer division, e.g. a 125 px logo on 1000 px starts at
        // (1000 - 125) / 2 = 437.
        canvas.drawBitmap(overlay, (cx - overlay.getWidth()) / 2,( cy - overlay.getHeight()) / 2, null);
        // Also puts the stored logo back on the picker button; drawable here is the field, since
        // this method has no parameter of that name.
        if(BaseFragment.this.drawable != null){
            imgLogoContainer.setBackground(drawable);
        }
        return combined;
    }

    /**
     * Turns the logo into a bitmap sized from the QR dimensions. Bitmap-backed logos such as
     * gallery pictures are stretched to an eighth of the QR's width and height, e.g. 1000 x 1000
     * gives 125 x 125 whatever the picture's aspect ratio.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return getResizedBitmap(bitmapDrawable.getBitmap(),width / 8, height / 8);
            }
        }

        // Logo is limited to a square of a sixth of the QR width
        Bitmap bitmap;
        // For other drawables, no intrinsic size gives a 1 x 1 bitmap. If either side is at least
        // width / 6 (166 for a width of 1000), the result is a 166 x 166 square; otherwise the
        // intrinsic size is kept.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else if (drawable.getIntrinsicWidth() >= width / 6 || drawable.getIntrinsicHeight() >= width / 6) {
            bitmap = Bitmap.createBitmap(width / 6, width / 6, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole bitmap, so a non-square icon in the square
        // case loses its aspect ratio.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales bm to the given size. bm stays as it is: it is the logo drawable's own bitmap, which
     * the picker button and the next run still use. For example, 500 to 125 uses a factor of 0.25.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Separate x and y factors allow a change of aspect ratio, e.g. 800 x 600 to 125 x 125
        // scales by 0.15625 and about 0.208.
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Unfiltered scaling samples the nearest source pixels.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

}
