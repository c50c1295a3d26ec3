/*
 * Shows the signed-in user's chat rooms in a list. onCreate subscribes to the
 * `users/<userId>/rooms` node, and every room snapshot added there is appended to `dataSnapshots`.
 * The list is then rebound to a fresh adapter. `onNewMessage`, the `FirebaseCallBacks` entry,
 * appends to the same list in the same way. `onStop` and `onDestroy` both remove and destroy the
 * `FirebaseUsersManager` obtained for `mRoomName`, and `onDestroy` also detaches the rooms
 * listener.
 */
package com.obmenex;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obmenex.adapter.ChatUserList_Adapter;
import com.obmenex.app.R;
import com.obmenex.interfaces.FirebaseCallBacks;
import com.obmenex.managers.FirebaseUsersManager;
import com.obmenex.utils.ViewAnimUtils;

import java.util.ArrayList;

public class ChatList_Activity extends AppCompatActivity implements View.OnClickListener, FirebaseCallBacks
{
    private Toolbar toolbar;
    private TextView textView_title;
    private ListView chat_listView;

    private String mRoomName = "";
    private DatabaseReference mUserRef;
    private ChildEventListener mRoomsListener;
    /**
     * Shared by the room listener and `onNewMessage`; it only grows and is never cleared here.
     */
    private ArrayList<DataSnapshot> dataSnapshots = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_screen);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        textView_title = toolbar.findViewById(R.id.textView_title);
        textView_title.setText("Message");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        chat_listView = findViewById(R.id.chat_listView);

        // Resets the stored "counter" preference to 0 whenever this screen is created; `commit`
        // writes it synchronously.
        RBF_Application.getSharedPreferences().edit().putInt("counter", 0).commit();

        mRoomName = "users/" + RBF_Application.getSharedPreferences().getString("userId", "");
        mUserRef = FirebaseDatabase.getInstance().getReference().child(mRoomName).child("rooms");
        // The returned listener is kept so that `onDestroy` can detach it. Only added children
        // change the list; the other callbacks leave it as is.
        mRoomsListener = mUserRef.addChildEventListener(new ChildEventListener()
        {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
            {
                if (dataSnapshot != null)
                {
                    dataSnapshots.add(dataSnapshot);
                    updateList(dataSnapshots);
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
            {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s)
            {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot)
            {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow runs the exit animation before `finish`; other items fall through to
            // the superclass.
            case android.R.id.home:
                ViewAnimUtils.activityExitTransitions(this);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes this activity as the callback when obtaining the manager for `roomName`, then
     * attaches its message listeners.
     */
    public void setListener(String roomName)
    {
        FirebaseUsersManager manager = FirebaseUsersManager.getInstance(roomName, this);
        manager.addMessageListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaches the rooms listener so no further snapshots reach this activity after it is
        // gone.
        mUserRef.removeEventListener(mRoomsListener);
        FirebaseUsersManager manager = FirebaseUsersManager.getInstance(mRoomName, this);
        manager.removeListeners();
        FirebaseUsersManager.getInstance(mRoomName, this).destroy();
    }

    /**
     * Builds a new adapter over the whole list on every call, so each addition rebinds the entire
     * ListView.
     */
    public void updateList(ArrayList<DataSnapshot> data)
    {
        ChatUserList_Adapter adapter = new ChatUserList_Adapter(this, data);
        chat_listView.setAdapter(adapter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The same teardown runs again in `onDestroy`, so a finishing activity passes through it
        // twice.
        FirebaseUsersManager manager = FirebaseUsersManager.getInstance(mRoomName, this);
        manager.removeListeners();
        FirebaseUsersManager.getInstance(mRoomName, this).destroy();
    }

    @Override
    public void onNewMessage(DataSnapshot snapshot)
    {
        // Logs each incoming snapshot value at error level before adding it to the list.
        Log.e("Chat ", " List " + snapshot.getValue());
        dataSnapshots.add(snapshot);
        updateList(dataSnapshots);
    }
}
