/*
 * Replacement for Caldroid (com.roomorama.caldroid.CaldroidFragment): a month grid of day cells,
 * weeks starting on Sunday, with buttons to the previous and next month. Days before the min
 * date or after the max date are greyed and cannot be picked; a tap on any other day calls the
 * listener's onSelectDate with that day (at midnight) and its cell. The public field `today`
 * (which the served Caldroid does not have) is the day drawn highlighted; refreshView() redraws.
 */
package com.roomorama.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CaldroidFragment extends Fragment {

    /** The day drawn highlighted. */
    public Date today;

    private CaldroidListener caldroidListener;
    private Date minDate;
    private Date maxDate;
    /** The month shown, 1 to 12. */
    private int month;
    private int year;
    private TextView monthTitle;
    private final List<TextView> cells = new ArrayList<TextView>();

    /**
     * The stub ignores dialogTitle, whereas Caldroid stores it as the title shown when the
     * fragment is used as a dialog.
     */
    public static CaldroidFragment newInstance(String dialogTitle, int month, int year) {
        CaldroidFragment fragment = new CaldroidFragment();
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        month = getArguments().getInt("month");
        year = getArguments().getInt("year");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getActivity());
        Button previous = new Button(getActivity());
        previous.setText("<");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        Button next = new Button(getActivity());
        next.setText(">");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        monthTitle = new TextView(getActivity());
        monthTitle.setGravity(Gravity.CENTER);
        monthTitle.setTextColor(Color.BLACK);
        header.addView(previous);
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(next);
        root.addView(header);

        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        cells.clear();
        for (int row = -1; row < 6; row++) {
            LinearLayout week = new LinearLayout(getActivity());
            for (int column = 0; column < 7; column++) {
                TextView cell = new TextView(getActivity());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                cell.setTextColor(Color.BLACK);
                if (row < 0) {
                    cell.setText(weekdays[Calendar.SUNDAY + column]);
                } else {
                    cells.add(cell);
                }
                week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(week);
        }
        refreshView();
        return root;
    }

    private void showMonth(int step) {
        month += step;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        refreshView();
    }

    /** Redraws the grid (after today, the min or max date changed); nothing before it is shown. */
    public void refreshView() {
        if (monthTitle == null) {
            return;
        }
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        monthTitle.setText(DateFormat.format("MMMM yyyy", day));
        int first = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.size(); i++) {
            final TextView cell = cells.get(i);
            int dayOfMonth = i - first + 1;
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setOnClickListener(null);
            cell.setClickable(false);
            // The stub leaves cells outside the shown month blank, whereas Caldroid fills them
            // with the neighbouring months' days.
            if (dayOfMonth < 1 || dayOfMonth > length) {
                cell.setText("");
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            final Date date = day.getTime();
            cell.setText(String.valueOf(dayOfMonth));
            if ((minDate != null && dayKey(date) < dayKey(minDate))
                    || (maxDate != null && dayKey(date) > dayKey(maxDate))) {
                cell.setTextColor(Color.LTGRAY);
                continue;
            }
            boolean highlighted = today != null && dayKey(date) == dayKey(today);
            cell.setTextColor(highlighted ? Color.WHITE : Color.BLACK);
            if (highlighted) {
                cell.setBackgroundColor(Color.rgb(0xFF, 0x66, 0x00));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (caldroidListener != null) {
                        caldroidListener.onSelectDate(date, cell);
                    }
                }
            });
        }
    }

    private static int dayKey(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
