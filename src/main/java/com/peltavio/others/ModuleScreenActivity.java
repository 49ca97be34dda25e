package com.peltavio.others;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * Plain titled screen for a module that the menu opens: the title comes from the manifest label
 * (or a "title" extra) and the extras it was started with are listed.
 */
public class ModuleScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView tvModuleExtras = (TextView) findViewById(R.id.tvModuleExtras);
        String extras = "";
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("title") != null) {
                setTitle(getIntent().getStringExtra("title"));
            }
            for (String key : getIntent().getExtras().keySet()) {
                extras = extras + key + ": " + getIntent().getExtras().get(key) + "\n";
            }
        }
        tvModuleExtras.setText(extras);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
