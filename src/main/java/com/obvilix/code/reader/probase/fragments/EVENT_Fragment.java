/*
 * Builds an iCalendar VEVENT text from a title, a location and start and end date-times, and
 * passes it to the inherited qrGenerator with a final argument of false for the create button and
 * true for the download button. initializeViews caches the widgets, registers this fragment as the
 * click listener on the toggle and on the four date and time views, and fills those views with the
 * current date and time. A click on a date or time view opens DataDialog or TimeDialog, giving it
 * this fragment and a flag, and setDate and setTime write a value into the start or end view that
 * the flag selects. When a QR is requested, calendarTime reads the text in those views back into
 * the compact timestamp form.
 */
package com.obvilix.code.reader.probase.fragments;

import android.os.Bundle;
import android.support.transition.TransitionManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvilix.code.reader.probase.R;
import com.obvilix.code.reader.probase.dialogs.DataDialog;
import com.obvilix.code.reader.probase.dialogs.TimeDialog;
import com.obvilix.code.reader.probase.listeners.DateListener;
import com.obvilix.code.reader.probase.listeners.TimeListener;

import java.util.Locale;

public class EVENT_Fragment extends BaseFragment implements DateListener, TimeListener{

    private AsyncQRGwnerating asyncQRGwnerating;
    private LinearLayout layout_container;
    private LinearLayout layoutContentButton, layoutContent;
    private ImageView imgPlusMinus;
    private ImageView imgResult;

    private EditText  edtEventTitle, edtEventLocation;
    private TextView btnEventStartData, btnEventEndData, btnEventStartTime, btnEventEndTime;

    /**
     * Each click on a date or time view replaces these with a fresh dialog instance.
     */
    private DataDialog dataDialog;
    private TimeDialog timeDialog;

    @Override
    protected View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment, parent, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        layout_container = view.findViewById(R.id.layout_container);
        layoutContentButton = view.findViewById(R.id.layoutContentButton);
        layoutContentButton.setOnClickListener(this);
        layoutContent = view.findViewById(R.id.layoutContent);

        imgPlusMinus = view.findViewById(R.id.imgPlusMinus);
        edtEventTitle = view.findViewById(R.id.edtEventTitle);
        edtEventLocation = view.findViewById(R.id.edtEventLocation);
        btnEventStartData = view.findViewById(R.id.btnEventStartData);
        btnEventStartData.setOnClickListener(this);
        btnEventEndData = view.findViewById(R.id.btnEventEndData);
        btnEventEndData.setOnClickListener(this);

        btnEventStartTime = view.findViewById(R.id.btnEventStartTime);
        btnEventStartTime.setOnClickListener(this);

        btnEventEndTime = view.findViewById(R.id.btnEventEndTime);
        btnEventEndTime.setOnClickListener(this);

        // All four pickers start at the current local date and time, so an untouched form gives an
        // event that starts and ends in the same minute.
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        String myear = "" + now.year;
        // Time.month is zero-based, hence the +1. Month and day are not zero-padded (for example
        // 2026/3/7), and calendarTime pads them later.
        String mmonth = "" + (now.month + 1);
        String mday = "" + now.monthDay;
        // %k space-pads the hour (for example " 9:05"), which calendarTime accepts because it
        // splits on any run of non-digits.
        String currentTime = now.format("%k:%M");
        btnEventStartData.setText(myear + "/" + mmonth + "/" + mday);
        btnEventEndData.setText(myear + "/" + mmonth + "/" + mday);
        btnEventStartTime.setText(currentTime);
        btnEventEndTime.setText(currentTime);
        imgResult = view.findViewById(R.id.imgResult);
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            // Create and download build the same text and differ only in the last argument passed
            // to qrGenerator.
            case R.id.btnQrCreate:
                String eventTitle = edtEventTitle.getText().toString();
                String eventLocation = edtEventLocation.getText().toString();

                // The date and time views are read back as the calendar form, e.g. 2026/12/24 and
                // " 9:05" give "20261224T090500".
                String eventStart = calendarTime(btnEventStartData, btnEventStartTime);
                String eventEnd = calendarTime(btnEventEndData, btnEventEndTime);

                // The tags go one to a line in a fixed order: SUMMARY, LOCATION, DTSTART, DTEND.
                content = "BEGIN:VEVENT" +
                        "\nSUMMARY:" + eventTitle +
                        "\nLOCATION:" + eventLocation +
                        "\nDTSTART:" + eventStart +
                        "\nDTEND:" + eventEnd +
                        "\nEND:VEVENT";

                qrGenerator(content, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(),
                        false);
                break;
            case R.id.btnQrDownload:
                 eventTitle = edtEventTitle.getText().toString();
                 eventLocation = edtEventLocation.getText().toString();
                 eventStart = calendarTime(btnEventStartData, btnEventStartTime);
                 eventEnd = calendarTime(btnEventEndData, btnEventEndTime);

                content = "BEGIN:VEVENT" +
                        "\nSUMMARY:" + eventTitle +
                        "\nLOCATION:" + eventLocation +
                        "\nDTSTART:" + eventStart +
                        "\nDTEND:" + eventEnd +
                        "\nEND:VEVENT";

                qrGenerator(content, getColor1(), getColor2(), getDrawable(), getDownloadImageSize(), getActivity(),
                        true);
                break;

            case R.id.layoutContentButton:
                // beginDelayedTransition has to run before the visibility change so that the
                // section animates, and the icon is then set to match the new state.
                TransitionManager.beginDelayedTransition(layout_container);

                if (layoutContent.getVisibility() == (View.GONE)) {
                    layoutContent.setVisibility(View.VISIBLE);
                    imgPlusMinus.setImageResource(R.drawable.minus);

                } else {
                    layoutContent.setVisibility(View.GONE);
                    imgPlusMinus.setImageResource(R.drawable.plus);
                }
                break;


            case R.id.btnEventStartData:
                // Flag 1 marks the start picker and 2 the end picker; setDate and setTime choose
                // the view to update by the same flag.
                dataDialog = DataDialog.getInstance(this, 1);
                dataDialog.show(getActivity().getSupportFragmentManager(), "Date_Dialog");
                break;

            case R.id.btnEventEndData:
                dataDialog = DataDialog.getInstance(this, 2);
                dataDialog.show(getActivity().getSupportFragmentManager(), "Date_Dialog");
                break;

            case R.id.btnEventStartTime:
                timeDialog = TimeDialog.getInstance(this, 1);
                timeDialog.show(getActivity().getSupportFragmentManager(), "Time_Dialog");
                break;
            case R.id.btnEventEndTime:
                timeDialog = TimeDialog.getInstance(this, 2);
                timeDialog.show(getActivity().getSupportFragmentManager(), "Time_Dialog");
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


    @Override
    public void setDate(String date, int flag) {
        // Only flag 1 updates the start view; any other value, not just 2, updates the end view.
        if (flag == 1) btnEventStartData.setText(date);
        else  btnEventEndData.setText(date);
    }

    /**
     * The year/month/day and hour:minute that the views show, as yyyyMMdd'T'HHmmss.
     */
    private static String calendarTime(TextView date, TextView time) {
        // Joining the two texts with a space and splitting on \\D+ gives the digit groups for
        // year, month, day, hour and minute, whatever the separators or padding. trim keeps a
        // leading space from producing an empty first element. Text with fewer than five groups
        // makes the indexing below throw ArrayIndexOutOfBoundsException.
        String[] n = (date.getText() + " " + time.getText()).trim().split("\\D+");
        // The year is copied as text, while month, day, hour and minute are parsed and zero-padded
        // to two digits, and the seconds are always 00. Locale.US keeps the digits ASCII. With no
        // trailing Z, the iCalendar value is a local time without a zone; for example, 2026/3/7
        // and 14:30 give 20260307T143000.
        return String.format(Locale.US, "%s%02d%02dT%02d%02d00", n[0], Integer.parseInt(n[1]), Integer.parseInt(n[2]),
                Integer.parseInt(n[3]), Integer.parseInt(n[4]));
    }

    @Override
    public void setTime(String time, int flag){
        // Only flag 1 updates the start time; any other value updates the end time. The text
        // stored here is what calendarTime later parses.
        if (flag == 1) btnEventStartTime.setText(time);
        else  btnEventEndTime.setText(time);
    }

}
