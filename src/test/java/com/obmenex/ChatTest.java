/*
 * Tests the chat screens against the Firebase Realtime Database. ChatController reads and writes
 * the messages of a room at "chats/<me>_<other>", and ChatList_Activity shows the rooms under
 * "users/<id>/rooms". Which user is "me" comes from the shared preferences, set by logIn or
 * chatList before a screen is built. User ids are a letter followed by a fresh number, so that
 * rooms from other tests never show up. The helpers for starts and waits come from AuthTest.
 */
package com.obmenex;

import static com.obmenex.AuthTest.*;
import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obmenex.app.R;
import com.obmenex.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /**
     * Pairs the arguments in order, for example map("a", 1, "b", 2) gives {a=1, b=2}. The keys
     * must be Strings, and an odd number of arguments fails when index i + 1 is read.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void logIn(String id, String name) {
        // The image name is built from the name, so "Eva" gets "Eva.png".
        RBF_Application.getSharedPreferences().edit().putString("userId", id).putString("name", name)
                .putString("image", name + ".png").putString("gender", "Female").putString("age", "25").commit();
    }

    private static ListView chatList(String userId, int rooms) throws InterruptedException {
        // Written before the activity is built, because the list loads the rooms of whichever
        // userId is stored when it is created.
        RBF_Application.getSharedPreferences().edit().putString("userId", userId).commit();
        ListView list = Robolectric.buildActivity(ChatList_Activity.class).setup().get().findViewById(R.id.chat_listView);
        // Waits until the adapter holds exactly the number of rooms asked for.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rooms);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sentMessageReachesBothChatListsAndRepliesAppear() throws Exception {
        String me = "a" + newNumber(), bob = "b" + newNumber();
        logIn(me, "Eva");
        ChatController chat = Robolectric.buildActivity(ChatController.class, new Intent().putExtra("name", "Bob")
                .putExtra("gender", "Male").putExtra("id", bob).putExtra("image", "bob.png").putExtra("age", "30")).setup().get();
        ListView messages = chat.findViewById(R.id.messageList);
        EditText field = chat.findViewById(R.id.messageEdit);
        // A message of spaces is sent first. The list then reaching only one entry, "hello", shows
        // that blank input adds nothing.
        field.setText("  ");
        chat.findViewById(R.id.sendBtn).performClick();
        field.setText("hello");
        chat.findViewById(R.id.sendBtn).performClick();
        waitFor(() -> messages.getCount() == 1);
        // The user's own lines are prefixed with "Me: ", and the other side's with the name from
        // the "name" extra.
        assertEquals("Me: hello", messages.getItemAtPosition(0));

        // The reply is written straight into the room under a push key, as the other device would,
        // and the open chat is expected to pick it up.
        FirebaseDatabase.getInstance().getReference().child("chats/" + me + "_" + bob).push()
                .setValue(map("message", "hi Eva", "senderId", bob, "timeStamp", System.currentTimeMillis()));
        waitFor(() -> messages.getCount() == 2);
        assertEquals("Bob: hi Eva", messages.getItemAtPosition(1));

        // After one message, each side has exactly one room, showing the other person's name. The
        // sender's row also shows the last message.
        ListView mine = chatList(me, 1);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("Bob", text(row, R.id.userNametxt));
        assertEquals("hello", text(row, R.id.chatmsg_txt));
        ListView bobs = chatList(bob, 1);
        assertEquals("Eva", text(bobs.getAdapter().getView(0, null, bobs), R.id.userNametxt));
    }

    @Test
    public void chatListShowsRoomsAndOpensChatAndProfile() throws Exception {
        String me = "c" + newNumber(), zoe = "d" + newNumber(), yan = "e" + newNumber();
        // One hour earlier: 3600_000 ms.
        long sent = System.currentTimeMillis() - 3600_000L;
        DatabaseReference rooms = FirebaseDatabase.getInstance().getReference().child("users/" + me + "/rooms");
        rooms.child(zoe).setValue(map("userName", "Zoe", "userImage", "zoe.png", "userId", zoe, "gender", "Female",
                "lastMessage", map("message", "see you", "timeStamp", sent)));
        rooms.child(yan).setValue(map("userName", "Yan", "userImage", "yan.png", "userId", yan, "gender", "Male"));
        // A count of 4 is stored before the list opens, and the list is expected to reset it to 0.
        RBF_Application.getSharedPreferences().edit().putInt("counter", 4).commit();

        ListView list = chatList(me, 2);
        assertEquals(0, RBF_Application.getSharedPreferences().getInt("counter", -1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Zoe", text(row, R.id.userNametxt));
        assertEquals("see you", text(row, R.id.chatmsg_txt));
        // The time text must be exactly what MyUtils.convertTime gives for the stored timestamp.
        assertEquals(MyUtils.convertTime(sent), text(row, R.id.chatTimeTxt));
        assertEquals("Yan", text(list.getAdapter().getView(1, null, list), R.id.userNametxt));

        // Clicking the row opens the chat with the room's user id and name. Clicking the avatar
        // opens the profile with type "like".
        row.performClick();
        Intent chat = next();
        assertEquals(ChatController.class.getName(), chat.getComponent().getClassName());
        assertEquals(zoe, chat.getStringExtra("id"));
        assertEquals("Zoe", chat.getStringExtra("name"));
        row.findViewById(R.id.userprofileImage).performClick();
        Intent profile = next();
        assertEquals(UserProfile_Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zoe, profile.getStringExtra("userId"));
        assertEquals("like", profile.getStringExtra("type"));

        // A closed list no longer hears of new rooms.
        ListView closed = Robolectric.buildActivity(ChatList_Activity.class).setup().pause().stop().destroy().get().findViewById(R.id.chat_listView);
        // The room is added after the list was destroyed. Idling the main looper runs any pending
        // callbacks, and the count must stay at 2.
        rooms.child("x" + newNumber()).setValue(map("userName", "Xi", "userImage", "xi.png", "userId", "x", "gender", "Male"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, closed.getAdapter().getCount());
    }
}
