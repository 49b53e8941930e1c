// Stand-in for the PrimeDatePicker library (com.aminography.primedatepicker), written for this app; not the original.
package com.aminography.primedatepicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;
import com.aminography.primedatepicker.PickType;

import java.util.List;

/**
 * A dialog with a start and (for a range) an end DatePicker and an OK button, tagged "start",
 * "end" and "ok". OK hands the chosen days (at 00:00, the earlier one first) to the listener.
 */
public class PrimeDatePickerBottomSheet extends DialogFragment {

    public interface OnDayPickedListener {
        void onSingleDayPicked(PrimeCalendar singleDay);

        void onRangeDaysPicked(PrimeCalendar startDay, PrimeCalendar endDay);

        void onMultipleDaysPicked(List<PrimeCalendar> multipleDays);
    }

    private static final String CURRENT = "current";
    private static final String MIN = "min";
    private static final String MAX = "max";
    private static final String PICK_TYPE = "pickType";
    private static final String SINGLE = "single";
    private static final String RANGE_START = "rangeStart";
    private static final String RANGE_END = "rangeEnd";

    private OnDayPickedListener onDateSetListener;

    /**
     * currentDate is the day both pickers open on unless a picked day is given; minDate and
     * maxDate, when not null, bound the days that can be picked. pickedMultipleDays and
     * typefacePath are not used by this stand-in.
     */
    public static PrimeDatePickerBottomSheet newInstance(PrimeCalendar currentDate,
            PrimeCalendar minDate, PrimeCalendar maxDate, PickType pickType,
            PrimeCalendar pickedSingleDay, PrimeCalendar pickedRangeStartDay,
            PrimeCalendar pickedRangeEndDay, List<PrimeCalendar> pickedMultipleDays,
            String typefacePath) {
        Bundle args = new Bundle();
        args.putSerializable(CURRENT, currentDate);
        args.putSerializable(MIN, minDate);
        args.putSerializable(MAX, maxDate);
        args.putSerializable(PICK_TYPE, pickType);
        args.putSerializable(SINGLE, pickedSingleDay);
        args.putSerializable(RANGE_START, pickedRangeStartDay);
        args.putSerializable(RANGE_END, pickedRangeEndDay);
        PrimeDatePickerBottomSheet sheet = new PrimeDatePickerBottomSheet();
        sheet.setArguments(args);
        return sheet;
    }

    public void setOnDateSetListener(OnDayPickedListener listener) {
        this.onDateSetListener = listener;
    }

    private PrimeCalendar arg(String key) {
        return getArguments() == null ? null : (PrimeCalendar) getArguments().getSerializable(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final boolean single = getArguments() != null
                && getArguments().getSerializable(PICK_TYPE) == PickType.SINGLE;
        PrimeCalendar current = arg(CURRENT);
        if (current == null) {
            current = new CivilCalendar();
        }
        // The stub builds its view from Android's own DatePicker widgets stacked in a scrolling
        // column. The PrimeDatePicker library instead shows its own scrollable calendar of month
        // pages inside a bottom sheet.
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        final DatePicker start = addPicker(column, "start", single ? "Day" : "Start",
                arg(single ? SINGLE : RANGE_START), current);
        final DatePicker end = single ? null
                : addPicker(column, "end", "End", arg(RANGE_END), current);
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setTag("ok");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrimeCalendar first = dayOf(start);
                if (onDateSetListener != null) {
                    if (end == null) {
                        onDateSetListener.onSingleDayPicked(first);
                    } else {
                        PrimeCalendar second = dayOf(end);
                        if (second.getTimeInMillis() < first.getTimeInMillis()) {
                            PrimeCalendar t = first;
                            first = second;
                            second = t;
                        }
                        onDateSetListener.onRangeDaysPicked(first, second);
                    }
                }
                dismiss();
            }
        });
        column.addView(ok);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(column);
        return scroll;
    }

    private DatePicker addPicker(LinearLayout column, String tag, String label,
            PrimeCalendar picked, PrimeCalendar current) {
        TextView title = new TextView(getContext());
        title.setText(label);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, 0);
        column.addView(title);
        DatePicker picker = new DatePicker(getContext());
        picker.setTag(tag);
        PrimeCalendar min = arg(MIN);
        PrimeCalendar max = arg(MAX);
        if (min != null) {
            picker.setMinDate(min.getTimeInMillis());
        }
        if (max != null) {
            picker.setMaxDate(max.getTimeInMillis());
        }
        PrimeCalendar day = picked != null ? picked : current;
        picker.updateDate(day.getYear(), day.getMonth(), day.getDayOfMonth());
        column.addView(picker);
        return picker;
    }

    private static PrimeCalendar dayOf(DatePicker picker) {
        CivilCalendar day = new CivilCalendar();
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return day;
    }
}
