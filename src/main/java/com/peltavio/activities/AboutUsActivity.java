/*
 * Shows a static "about us" screen whose two heading views use a bold font loaded from the app's
 * assets, and which closes itself when the back image is tapped.
 */
package com.peltavio.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

public class AboutUsActivity extends AppCompatActivity {

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tvSchool = (TextView) this.findViewById(R.id.tvSchool);
        TextView tvAbout = (TextView) this.findViewById(R.id.tvAbout);
        TextView tv1 = (TextView) this.findViewById(R.id.tv1);
        TextView tv2 = (TextView) this.findViewById(R.id.tv2);
        // The font is read from the assets folder each time the screen is created; only the school
        // and about headings get it, so tv1 and tv2 keep their layout font.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");
        tvSchool.setTypeface(typeface);
        tvAbout.setTypeface(typeface);
        back = (ImageView)this.findViewById(R.id.back);

        // Tapping back calls finish, which pops this screen and returns to whichever activity
        // launched it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
