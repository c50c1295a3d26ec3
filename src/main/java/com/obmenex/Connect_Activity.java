/*
 * Shows the user's wallet balance on a screen titled Redeem Points. onCreate sets up the toolbar
 * with an up arrow and reads the "connect" preference. The up arrow plays the exit transition and
 * then finishes the activity.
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

public class Connect_Activity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textView_title,totalConnectTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_activity_screen);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        textView_title = toolbar.findViewById(R.id.textView_title);
        textView_title.setText("Redeem Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalConnectTxt = findViewById(R.id.totalConnectTxt);
        // The value under "connect" is saved at login as like_bonus plus " Connects". For example,
        // "5 Connects" is shown as "My Wallet:5 Connects". An empty value leaves the layout's own
        // text.
        if (!RBF_Application.getSharedPreferences().getString("connect","").isEmpty()) {
            totalConnectTxt.setText("My Wallet:" + RBF_Application.getSharedPreferences().getString("connect", ""));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The exit transition is requested before finish so the closing animation applies
                // to this activity.
                ViewAnimUtils.activityExitTransitions(this);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
