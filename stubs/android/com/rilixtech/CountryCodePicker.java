// Stand-in for rilixtech CountryCodePicker (com.rilixtech): shows the chosen country's dialling code; a tap picks another country.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the chosen country as text such as "IN +91" and, on a tap, offers a plain list dialog
 * whose pick becomes the new selection. Unlike the library, it draws no flag and offers only the
 * 28 countries in the table.
 */
public class CountryCodePicker extends AppCompatTextView {

    /** ISO code, dialling code, name. */
    static final String[][] COUNTRIES = {
            {"AE", "971", "United Arab Emirates"}, {"AU", "61", "Australia"}, {"BD", "880", "Bangladesh"},
            {"BH", "973", "Bahrain"}, {"CA", "1", "Canada"}, {"CN", "86", "China"}, {"DE", "49", "Germany"},
            {"EG", "20", "Egypt"}, {"FR", "33", "France"}, {"GB", "44", "United Kingdom"}, {"ID", "62", "Indonesia"},
            {"IN", "91", "India"}, {"JP", "81", "Japan"}, {"KE", "254", "Kenya"}, {"KW", "965", "Kuwait"},
            {"LK", "94", "Sri Lanka"}, {"MY", "60", "Malaysia"}, {"NG", "234", "Nigeria"}, {"NP", "977", "Nepal"},
            {"NZ", "64", "New Zealand"}, {"OM", "968", "Oman"}, {"PH", "63", "Philippines"}, {"PK", "92", "Pakistan"},
            {"QA", "974", "Qatar"}, {"SA", "966", "Saudi Arabia"}, {"SG", "65", "Singapore"}, {"US", "1", "United States"},
            {"ZA", "27", "South Africa"}};

    private int selected;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // the device's country, as the library does when no default is set; India if it is not listed
        selected = indexOf(Locale.getDefault().getCountry());
        if (selected < 0) {
            selected = indexOf("IN");
        }
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] names = new String[COUNTRIES.length];
                for (int i = 0; i < COUNTRIES.length; i++) {
                    names[i] = COUNTRIES[i][2] + " (+" + COUNTRIES[i][1] + ")";
                }
                new AlertDialog.Builder(getContext()).setTitle("Select country")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected = which;
                                show();
                            }
                        }).show();
            }
        });
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + COUNTRIES[selected][1];
    }

    private void show() {
        setText(COUNTRIES[selected][0] + " +" + COUNTRIES[selected][1]);
    }

    private static int indexOf(String iso) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equalsIgnoreCase(iso)) {
                return i;
            }
        }
        return -1;
    }
}
