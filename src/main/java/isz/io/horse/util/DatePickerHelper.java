package isz.io.horse.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that starts at the given "yyyy年MM月dd日" date and writes the chosen date into a
 * TextView in the same form.
 */
public class DatePickerHelper {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private Activity activity;
    private Calendar calendar = Calendar.getInstance();

    public DatePickerHelper(Activity activity, String initialDate) {
        this.activity = activity;
        try {
            calendar.setTime(format.parse(initialDate));
        } catch (ParseException | NullPointerException e) {
            // No usable date: start at today.
        }
    }

    public DatePickerDialog show(final TextView target) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                target.setText(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }
}
