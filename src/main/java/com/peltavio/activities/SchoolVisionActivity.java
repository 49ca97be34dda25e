/*
 * Shows a fixed screen whose three text views use the bundled Lato Bold font, with a back image
 * that closes the activity.
 */
package com.peltavio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

public class SchoolVisionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_vision);
        TextView tvSchool = (TextView) findViewById(R.id.tvSchool);
        TextView tvVision = (TextView) findViewById(R.id.tvVision);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        // The font is loaded from assets on each create and shared by all three views.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        tvSchool.setTypeface(font);
        tvVision.setTypeface(font);
        tv2.setTypeface(font);
        ImageView back = findViewById(R.id.back);
        // Tapping the back image finishes this activity and returns to the screen beneath it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
