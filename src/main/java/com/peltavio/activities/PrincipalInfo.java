/*
 * Shows a fixed layout and applies the Lato Bold font from the assets folder to its two headings.
 * It closes itself when the back image is tapped, and it holds no state besides that view.
 */
package com.peltavio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * Static page with the principal's message, opened from the "Know us" dialog.
 */
public class PrincipalInfo extends AppCompatActivity {

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_info);
        TextView tvSchool = (TextView) this.findViewById(R.id.tvSchool);
        TextView tvPrincipal = (TextView) this.findViewById(R.id.tvPrincipal);
        // The path is relative to the app's assets folder; createFromAsset throws at runtime if
        // the file is missing, and it reads the file on every onCreate.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");
        tvSchool.setTypeface(typeface);
        tvPrincipal.setTypeface(typeface);
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }
}
