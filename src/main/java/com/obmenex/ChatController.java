/*
 * Opens a chat with one other user and keeps it in step with the Realtime Database. onCreate works
 * out the room path from both ids and registers with that room's FirebaseUsersManager. The manager
 * calls onNewMessage for each message, and each one is added as a row to a list adapter.
 * sendMessage pushes a message under the room and writes a summary entry for each side. onDestroy
 * detaches the listener and drops the manager from its shared map, so the manager lives only as
 * long as this activity.
 */
package com.obmenex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obmenex.app.R;
import com.obmenex.interfaces.FirebaseCallBacks;
import com.obmenex.managers.FirebaseUsersManager;
import com.obmenex.utils.ViewAnimUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversation with one user (extras name, gender, id, image, age). Both sides name the room
 * "chats/<lower id>_<higher id>"; each message sent also updates both users' entries under
 * "users/<id>/rooms", which ChatList_Activity lists.
 */
public class ChatController extends AppCompatActivity implements FirebaseCallBacks {

    /**
     * myId comes from stored preferences and otherId and otherName from the intent extras.
     * roomName is fixed once in onCreate and used again by sendMessage and onDestroy, so all three
     * reach the same manager and path.
     */
    private String myId, otherId, otherName, roomName;
    private EditText messageEdit;
    private ArrayAdapter<String> messages;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_controller_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        otherName = getIntent().getStringExtra("name");
        ((TextView) toolbar.findViewById(R.id.textView_title)).setText(otherName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myId = RBF_Application.getSharedPreferences().getString("userId", "");
        otherId = getIntent().getStringExtra("id");
        // Ordering the two ids with String.compareTo gives both users the same path. For example,
        // ids "7" and "12" give "chats/12_7" from either side, because the comparison is by text
        // and "1" sorts before "7", not by numeric value.
        roomName = "chats/" + (myId.compareTo(otherId) < 0 ? myId + "_" + otherId : otherId + "_" + myId);

        // Rows are plain "sender: text" strings added in arrival order. Attaching a child listener
        // replays the room's existing messages through onChildAdded first, so the history fills
        // this list before new messages arrive.
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.messageList)).setAdapter(messages);
        messageEdit = findViewById(R.id.messageEdit);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces becomes empty and sendMessage drops
                // it.
                sendMessage(messageEdit.getText().toString().trim());
            }
        });
        // getInstance also sets this activity as the manager's callbacks, even when a manager for
        // this room already exists.
        FirebaseUsersManager.getInstance(roomName, this).addMessageListeners();
    }

    private void sendMessage(String text) {
        if (text.isEmpty()) {
            return;
        }
        // One timestamp is shared by the message and both summary entries, so their times match.
        long timeStamp = System.currentTimeMillis();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> message = new HashMap<>();
        message.put("message", text);
        message.put("senderId", myId);
        message.put("timeStamp", timeStamp);
        // push() stores the message under a new generated key. The room's listener then delivers
        // it back to onNewMessage, and that is how the sender's own message appears in the list.
        root.child(roomName).push().setValue(message);

        Map<String, Object> lastMessage = new HashMap<>();
        lastMessage.put("message", text);
        lastMessage.put("timeStamp", timeStamp);
        SharedPreferences prefs = RBF_Application.getSharedPreferences();
        // My entry for this chat describes the other user from the intent extras, while the other
        // user's entry describes me from stored preferences. updateChildren writes only the listed
        // keys, so other fields under these entries are kept.
        root.child("users/" + myId + "/rooms/" + otherId).updateChildren(room(lastMessage, otherName,
                getIntent().getStringExtra("image"), otherId, getIntent().getStringExtra("gender"), getIntent().getStringExtra("age")));
        root.child("users/" + otherId + "/rooms/" + myId).updateChildren(room(lastMessage, prefs.getString("name", ""),
                prefs.getString("image", ""), myId, prefs.getString("gender", ""), prefs.getString("age", "")));
        // The field is cleared straight away; none of the database writes above are waited on.
        messageEdit.setText("");
    }

    /** A room entry as ChatUserList_Adapter reads it: the other person, and the last message. */
    private static Map<String, Object> room(Map<String, Object> lastMessage, String userName, String userImage, String userId, String gender, String age) {
        Map<String, Object> room = new HashMap<>();
        room.put("lastMessage", lastMessage);
        room.put("userName", userName);
        room.put("userImage", userImage);
        room.put("userId", userId);
        room.put("gender", gender);
        room.put("age", age);
        return room;
    }

    @Override
    public void onNewMessage(DataSnapshot snapshot) {
        // senderId is compared as text through String.valueOf, so a missing senderId becomes
        // "null" and the row is labelled with the other user's name.
        String sender = myId.equals(String.valueOf(snapshot.child("senderId").getValue())) ? "Me" : otherName;
        messages.add(sender + ": " + snapshot.child("message").getValue());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ViewAnimUtils.activityExitTransitions(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same roomName returns the manager registered in onCreate. removeListeners must run
        // before destroy, because destroy only removes the map entry and would leave the database
        // listener attached.
        FirebaseUsersManager manager = FirebaseUsersManager.getInstance(roomName, this);
        manager.removeListeners();
        manager.destroy();
    }
}
