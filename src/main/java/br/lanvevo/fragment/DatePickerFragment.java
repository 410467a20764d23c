/*
 * Shows a platform DatePickerDialog seeded from a dd/MM/yyyy argument and passes the picked day to
 * a Callback. The date travels in the fragment arguments, while the callback is a plain field set
 * in show.
 */
package br.lanvevo.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import br.lanvevo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog de data: abre no dia informado (dd/MM/yyyy, hoje se invalido) e entrega o dia escolhido ao
 * Callback.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Not kept in the arguments: if the system recreates the fragment, the new instance has null
     * here and onDateSet drops the choice.
     */
    private Callback callback;

    public static void show(FragmentManager fm, String date, Callback callback) {
        DatePickerFragment f = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        f.setArguments(args);
        f.callback = callback;
        f.show(fm, "DatePickerFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        String date = getArguments().getString("date");
        // isDate needs an exact round trip, so "1/2/2017" or a null argument leaves the Calendar
        // at the current moment.
        if (DateUtils.isDate(date)) {
            Date d = DateUtils.toDate(date);
            c.setTime(d);
        }
        // Calendar months are zero-based, which is what DatePickerDialog takes, so no shift is
        // needed.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (callback != null) {
            Calendar c = Calendar.getInstance();
            // Only the date fields are set, so the time of day stays at the moment of selection.
            c.set(year, month, dayOfMonth);
            callback.onDateChanged(c);
        }
    }

    public interface Callback {
        void onDateChanged(Calendar c);
    }
}
