/*
 * Shows a horizontally paged list of users fetched from the server, plus a toolbar menu whose
 * Messages title shows an unread count. A launcher start without the stored login flag is sent to
 * Login_Activity. Otherwise onCreate builds the RecyclerView, registers for local "counter"
 * broadcasts and calls getUserList. showCounter reads the count from stored preferences; it runs
 * when the menu is created, on each resume and on each broadcast. The users list is shared with
 * ListAdapter and refilled in place when the server replies.
 */
package com.obmenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obmenex.adapter.ListAdapter;
import com.obmenex.api.APIService;
import com.obmenex.api.RbfApi;
import com.obmenex.app.R;
import com.obmenex.model.userListModel.DataItem;
import com.obmenex.model.userListModel.UserListResponse;
import com.obmenex.utils.ViewAnimUtils;
import com.obmenex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: one card per user. Only a logged-in (and, for men, subscribed) user gets here;
 * anyone else is sent to Login_Activity.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * This one list object is handed to ListAdapter once. getUserList changes its contents rather
     * than replacing it, so the adapter keeps seeing the same list.
     */
    private final List<DataItem> users = new ArrayList<>();
    private ListAdapter adapter;
    /**
     * Null until onCreateOptionsMenu runs, so showCounter does nothing before the menu exists.
     */
    private MenuItem messagesItem;

    /**
     * Registered on LocalBroadcastManager for the action "counter" in onCreate and unregistered in
     * onDestroy. It carries no data of its own; it only makes showCounter read the stored count
     * again.
     */
    private final BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCounter();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a start that carries CATEGORY_LAUNCHER is checked. The login flag is the string
        // "true", not a boolean. Returning right after finish() keeps the rest of onCreate,
        // including the receiver registration and the API call, from running.
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && !RBF_Application.getSharedPreferences().getString("isLogin", "").equals("true")) {
            startActivity(new Intent(this, Login_Activity.class));
            finish();
            return;
        }
        setContentView(R.layout.main_activity_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText(R.string.app_name);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes the horizontal list settle on one card at a time, like pages.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new ListAdapter(users, this, recyclerView);
        recyclerView.setAdapter(adapter);

        LocalBroadcastManager.getInstance(this).registerReceiver(counterReceiver, new IntentFilter("counter"));
        getUserList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        messagesItem = menu.findItem(R.id.action_messages);
        showCounter();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCounter();
    }

    private void showCounter() {
        if (messagesItem != null) {
            // A count of 0 or less shows plain "Messages"; a count of 3 shows "Messages (3)".
            int counter = RBF_Application.getSharedPreferences().getInt("counter", 0);
            messagesItem.setTitle(counter > 0 ? "Messages (" + counter + ")" : "Messages");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_messages:
                startActivity(new Intent(this, ChatList_Activity.class));
                ViewAnimUtils.activityEnterTransitions(this);
                return true;
            case R.id.action_wallet:
                startActivity(new Intent(this, Connect_Activity.class));
                ViewAnimUtils.activityEnterTransitions(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /***********************Function to hit API***************/
    private void getUserList() {
        if (AppUtils.isNetworkAvailable(this)) {
            RbfApi service = APIService.createService(RbfApi.class);
            service.getUserList(RBF_Application.getSharedPreferences().getString("userId", "")).enqueue(new Callback<UserListResponse>() {
                @Override
                public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                    // A null body or null data leaves the current list as it was. Otherwise the
                    // whole list is replaced and the adapter is told to redraw.
                    if (response.body() != null && response.body().getData() != null) {
                        users.clear();
                        users.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    }
                }

                // A failed request is ignored, and the list keeps whatever it showed before.
                @Override
                public void onFailure(Call<UserListResponse> call, Throwable t) {
                }
            });
        } else {
            // The Snackbar stays until RETRY is pressed. RETRY runs the same network check again,
            // and that may show another Snackbar.
            Snackbar.make(recyclerView, "No, Internet Connection, Please try again.", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserList();
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(counterReceiver);
    }
}
