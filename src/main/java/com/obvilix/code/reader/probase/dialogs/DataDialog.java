package com.obvilix.code.reader.probase.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;

import com.obvilix.code.reader.probase.R;
import com.obvilix.code.reader.probase.listeners.DateListener;

import java.util.Calendar;

public class DataDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DataDialog() {
    }

    public static DataDialog getInstance(DateListener dateListener, int flag) {
        DataDialog instance = new DataDialog();
        // the fragment manager keeps the listener as target, and flag as its code, when the screen
        // is recreated
        instance.setTargetFragment((Fragment) dateListener, flag);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // today as the default date in dialog
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // month counts from 0; the date is shown as EVENT_Fragment shows today: year/month/day
        ((DateListener) getTargetFragment()).setDate(year + "/" + (month + 1) + "/" + day, getTargetRequestCode());
    }
}
