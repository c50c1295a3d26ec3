/*
 * Shows the terms screen from its layout, with a title and an up arrow. Pressing up plays the exit
 * transition and closes the activity; any other menu item gets the default handling.
 */
package com.obmenex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.obmenex.app.R;
import com.obmenex.utils.ViewAnimUtils;

public class Terms_Condition_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText("Terms and Conditions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports once setDisplayHomeAsUpEnabled is on.
        if (item.getItemId() == android.R.id.home) {
            ViewAnimUtils.activityExitTransitions(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
