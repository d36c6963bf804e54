// Stand-in for material-calendarview 2.x (only 1.4.3, with 0-based months, is served): a month
// grid of day cells with a title and arrows to the months before and after. One day at a time is
// selected; days before the minimum date cannot be picked.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class MaterialCalendarView extends LinearLayout {

    /**
     * This stub always uses these fixed labels and always starts the week on Sunday, unlike the
     * library, which takes the first day of the week from its state and the labels from a
     * WeekDayFormatter that can be replaced.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final TextView previous;
    private final TextView next;
    private final TextView[] cells = new TextView[42];
    private int year;
    private int month;
    private CalendarDay selected;
    private CalendarDay minimumDate;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;

        LinearLayout header = new LinearLayout(context);
        previous = cell("‹");
        previous.setOnClickListener(v -> showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1));
        title = cell("");
        next = cell("›");
        next.setOnClickListener(v -> showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1));
        header.addView(previous, weighted());
        header.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, weighted());
        addView(header);

        LinearLayout weekRow = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            TextView label = cell(weekDay);
            label.setTextColor(Color.GRAY);
            weekRow.addView(label, weighted());
        }
        addView(weekRow);

        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = cell("");
                cell.setOnClickListener(v -> pick((CalendarDay) v.getTag()));
                cells[row * 7 + column] = cell;
                week.addView(cell, weighted());
            }
            addView(week);
        }
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects or clears the day, without telling the listener. */
    public void setDateSelected(CalendarDay day, boolean selected) {
        if (selected) {
            this.selected = day;
        } else if (day.equals(this.selected)) {
            this.selected = null;
        }
        render();
    }

    /** Shows the month of the day. */
    public void setCurrentDate(CalendarDay day) {
        showMonth(day.getYear(), day.getMonth());
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    /**
     * Only the minimum date can be set here; the library's StateBuilder also sets the maximum
     * date, the first day of the week and the calendar display mode.
     */
    public class StateBuilder {
        private CalendarDay minimumDate = MaterialCalendarView.this.minimumDate;

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day;
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.minimumDate = minimumDate;
            render();
        }
    }

    private void pick(CalendarDay day) {
        if (day == null || minimumDate != null && day.isBefore(minimumDate)) return;
        selected = day;
        render();
        if (listener != null) listener.onDateSelected(this, day, true);
    }

    private void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        render();
    }

    private void render() {
        // The title always has this fixed year-and-month form in this stub, unlike the library,
        // which formats it with a TitleFormatter that can be replaced.
        title.setText(year + "年" + month + "月");
        previous.setEnabled(minimumDate == null
                || year * 12 + month > minimumDate.getYear() * 12 + minimumDate.getMonth());
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int blank = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - blank + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setEnabled(false);
                cell.setBackground(null);
                continue;
            }
            CalendarDay day = CalendarDay.from(year, month, dayOfMonth);
            boolean enabled = minimumDate == null || !day.isBefore(minimumDate);
            boolean isSelected = day.equals(selected);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(day);
            cell.setEnabled(enabled);
            cell.setTextColor(isSelected ? Color.WHITE : enabled ? Color.DKGRAY : Color.LTGRAY);
            if (isSelected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                // The selection colour is fixed in this stub, unlike the library, which lets it be
                // set with setSelectionColor.
                circle.setColor(Color.rgb(0x3F, 0x88, 0xF7));
                cell.setBackground(circle);
            } else {
                cell.setBackground(null);
            }
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    private static LayoutParams weighted() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
