/*
 * Shows a 24-hour time picker that opens at the current time, and passes the chosen time with a
 * caller-given type code to a TimeListener. getInstance stores the listener directly and also as
 * the target fragment, with the type as the request code, so onCreate can restore both after
 * recreation.
 */
package com.obvilix.code.reader.probase.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TimePicker;

import com.obvilix.code.reader.probase.R;
import com.obvilix.code.reader.probase.listeners.TimeListener;

import java.util.Calendar;

public class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private int pMinute, pHour, type;
    /**
     * Replaced on every getInstance call, so it only holds the most recently built dialog.
     */
    private static TimeDialog instance;
    private TimeListener timeListener;

    public TimeDialog() {
    }

    /**
     * timeListener must be a Fragment, because it is cast for setTargetFragment.
     */
    public static TimeDialog getInstance(TimeListener timeListener, int type) {

        instance = new TimeDialog();
        instance.setTimeListener(timeListener);
        instance.setType(type);
        // the fragment manager keeps the target and its code when the screen is recreated
        instance.setTargetFragment((Fragment) timeListener, type);

        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();

        // set the current time as default time in dialog
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // 24-hour picker starting at the current time
        return new TimePickerDialog(getActivity(), this, hour, min, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        // After recreation the fields set by getInstance are gone, so the listener and type are
        // recovered from the target fragment and its request code.
        if (savedInstanceState != null) {
            setTimeListener((TimeListener) getTargetFragment());
            setType(getTargetRequestCode());
        }


    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int min) {
        pHour = hour;
        pMinute = min;
        // Hour and minute are not zero-padded, so 9:05 gives "9 : 5".
        String time = pHour + " : " + pMinute;
        timeListener.setTime(time, type);
    }
}
