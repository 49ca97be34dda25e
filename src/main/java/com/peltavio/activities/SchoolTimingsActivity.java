package com.peltavio.activities;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.peltavio.App;
import com.peltavio.R;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Acts as its own DayViewDecorator: every day in holidays gets a dot under its date.
 */
public class SchoolTimingsActivity extends AppCompatActivity implements DayViewDecorator {

    MaterialCalendarView mcv;
    Map<String, String> dateEvents;
    private HashSet<CalendarDay> holidays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_timings);

        // Both collections must exist before getCalendarItems fills them and before the decorator
        // and the first display call read them.
        dateEvents = new HashMap<>();
        holidays = new HashSet<>();
        getCalendarItems();

        mcv = (MaterialCalendarView) findViewById(R.id.calendarView);

        // The sheet's dates carry no year and are parsed into the current academic year (April to
        // March), so the visible range is kept within it. CalendarDay months count from 0.
        mcv.state()
                .edit()
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .setMinimumDate(CalendarDay.from(academicYearStart(), 3, 1))
                .setMaximumDate(CalendarDay.from(academicYearStart() + 1, 2, 31))
                .commit();

        Calendar cal = Calendar.getInstance();
        mcv.setDateSelected(cal.getTime(), true);

        // The key must match the sheet's date text exactly, e.g. "Apr-05". The month abbreviation
        // is English, as in the sheet, whatever the app language.
        SimpleDateFormat searchDate = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
        String date = searchDate.format(mcv.getSelectedDate().getDate());

        // There is no entry when the day has no event; display turns null into two empty fields.
        display(dateEvents.get(date));

        mcv.addDecorator(this);

        mcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                SimpleDateFormat searchDateFormatter = new SimpleDateFormat("MMM-dd", Locale.ENGLISH);
                String inputDate = searchDateFormatter.format(date.getDate());
                display(dateEvents.get(inputDate));
            }
        });

        TextView tv2 = (TextView) findViewById(R.id.tv2);
        TextView tv1 = (TextView) findViewById(R.id.tv1);
        TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
    }

    public void getCalendarItems() {
        try {
            InputStream myInput;
            AssetManager assetManager = getAssets();
            myInput = assetManager.open("YearlyCalendar.xls");
            Workbook workbook = Workbook.getWorkbook(myInput);
            Sheet sheet = workbook.getSheet(0);
            int rows = sheet.getRows();
            int columns = sheet.getColumns();
            String time = "";
            int keyRead = 0;
            int inSecondYear = 0;
            // Cells alternate between a date key and its event data
            for (int i = 0; i < rows; i++) {
                // Each row is read twice: at j = 0 column 0 gives the date key, and at j = 2
                // columns 2, 3 and 4 give the event. keyRead goes back to 0 at the end of every
                // row.
                for (int j = 0; j < 4; j += 2) {
                    Cell cell = sheet.getCell(j, i);
                    if (keyRead == 0) {
                        time += cell.getContents();
                        keyRead += 1;
                        // Rows are expected in calendar order. Every row after the "Dec-31" key
                        // is parsed in the academic year's second calendar year.
                        if (time.equalsIgnoreCase("Dec-31")) {
                            inSecondYear += 1;
                        }
                    } else {
                        // For cells "A", "B" and "C" this builds "A,B\nC". display later splits
                        // this on the comma.
                        String event = cell.getContents() + "," + sheet.getCell(j + 1, i).getContents() + "\n" + sheet.getCell(j + 2, i).getContents();
                        dateEvents.put(time, event);
                        // Only rows with a non-empty column 3 get a holiday dot. Rows without it
                        // are still shown as text.
                        if (!sheet.getCell(j + 1, i).getContents().equals("")) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
                            String timeToParse = inSecondYear == 0 || time.equalsIgnoreCase("Dec-31") ? academicYearStart() + "-" + time : (academicYearStart() + 1) + "-" + time;
                            try {
                                Date date = format.parse(timeToParse);
                                holidays.add(CalendarDay.from(date));
                            } catch (ParseException e) {
                                // Only this row loses its dot; the rows after it still load.
                            }
                        }
                        time = "";
                        keyRead = 0;
                    }
                }
            }
        } catch (Exception exception) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    // The year in which the current academic year began (it runs April to March).
    private int academicYearStart() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.MONTH) >= Calendar.APRIL ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
    }

    public void display(String message) {

        // A null message gives an empty array, so both text views are cleared. With "A,B\nC",
        // tvEvent shows "A" and tvEventReason shows "B\nC".
        String event[] = message == null ? new String[0] : message.split(",");
        TextView tvEvent = findViewById(R.id.tvSchoolCalendarEvent);
        TextView tvEventReason = findViewById(R.id.tvSchoolCalendarEventReason);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        if (event.length > 0) {
            tvEvent.setTypeface(font);
            tvEvent.setText(event[0]);
        } else {
            tvEvent.setText("");
        }
        if (event.length > 1) {
            tvEventReason.setTypeface(font);
            tvEventReason.setText(event[1]);
        } else {
            tvEventReason.setText("");
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matches a day by calendar date, so each parsed holiday marks exactly one cell.
        return holidays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Dot radius of 8, drawn in the app's primary colour.
        view.addSpan(new DotSpan(8, ContextCompat.getColor(this, R.color.colorPrimary)));
    }
}
