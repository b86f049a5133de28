/*
 * Sets the settings layout and its toolbar with an up arrow and a title, and turns a tap on that
 * arrow into a back press, so the screen closes the same way the system back key closes it.
 */
package com.ixvevel.beautycamera.editor.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixvevel.beautycamera.editor.R;

/**
 * Settings screen opened from the drawer. The app reads no setting yet, so it shows only its title.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns non-null only because setSupportActionBar ran just before;
        // swapping these calls would give a NullPointerException.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.setting_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Items other than the up arrow are not handled here, and false lets the framework pass
        // them on.
        return false;
    }
}
