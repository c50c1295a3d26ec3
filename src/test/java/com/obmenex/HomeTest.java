/*
 * Tests the home screen and the screens it opens, with a woman signed up on the local server and
 * marked as logged in through the shared preferences. The home list gets its cards from the
 * server; the tests wait for them, then scroll and click them through their view holders and drive
 * the main looper by hand, so that layout and animations finish before each check. The unread
 * count in the menu is read from the "counter" preference and is refreshed by a local "counter"
 * broadcast. Starts are read from the queue through next() from AuthTest.
 */
package com.obmenex;

import static com.obmenex.AuthTest.*;
import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.obmenex.adapter.ListAdapter;
import com.obmenex.app.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /** Signs a woman up on the server and stores her as the app's logged-in user. */
    private static String loggedIn() throws Exception {
        String id = signUp("+1" + newNumber(), "Me", "Female", "25").getString("id");
        // With "isLogin" set to "true", MainActivity stays open instead of sending the user to
        // login.
        RBF_Application.getSharedPreferences().edit().putString("isLogin", "true").putString("userId", id).commit();
        return id;
    }

    @Test
    public void homeShowsCardsThatDismissAndLike() throws Exception {
        String me = loggedIn();
        signUp("+1" + newNumber(), "Ann", "Female", "28");
        JSONObject bob = signUp("+1" + newNumber(), "Bob", "Male", "30");
        int bobId = bob.getInt("id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Waits until the last card is the user who signed up last. The index ann = count - 2 then
        // relies on the woman signed up just before him sitting directly ahead of him.
        waitFor(() -> adapter.getItemCount() > 0 && adapter.getItems().get(adapter.getItemCount() - 1).getId() == bobId);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The user's own id must never appear among the cards. getId() is compared as text
            // because the stored id is a String.
            assertNotEquals(me, "" + adapter.getItems().get(i).getId());
        }
        int ann = adapter.getItemCount() - 2;
        list.scrollToPosition(ann);
        // Runs the scroll and the layout, so that the view holder for that position exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(ann);
        assertEquals("Ann Test", ((TextView) card.itemView.findViewById(R.id.userNametxt)).getText().toString());
        // The details line has the form "<age>, <gender>".
        assertEquals("28, Female", ((TextView) card.itemView.findViewById(R.id.userAgetype)).getText().toString());

        card.itemView.findViewById(R.id.img_dismiss).performClick();
        // Three seconds are allowed for the dismiss to move the list on by one card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ann + 1, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());

        // Liking a card opens a chat straight away, with that user's name, gender, id and image as
        // extras.
        list.findViewHolderForAdapterPosition(ann + 1).itemView.findViewById(R.id.img_like).performClick();
        Intent chat = next();
        assertEquals(ChatController.class.getName(), chat.getComponent().getClassName());
        assertEquals("Bob Test", chat.getStringExtra("name"));
        assertEquals("Male", chat.getStringExtra("gender"));
        assertEquals(bob.getString("id"), chat.getStringExtra("id"));
        assertEquals(bob.getString("image"), chat.getStringExtra("image"));
    }

    @Test
    public void menuShowsUnreadCountAndOpensMessagesAndWallet() throws Exception {
        loggedIn();
        // The title shows the stored count, for example 2 gives "Messages (2)".
        RBF_Application.getSharedPreferences().edit().putInt("counter", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Messages (2)", toolbar.getMenu().findItem(R.id.action_messages).getTitle().toString());
        RBF_Application.getSharedPreferences().edit().putInt("counter", 3).commit();
        // The count is changed and then the "counter" broadcast is sent. The menu is expected to
        // read the count again, not to take it from the broadcast.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("counter"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Messages (3)", toolbar.getMenu().findItem(R.id.action_messages).getTitle().toString());

        // RoboMenuItem only carries an id, which is enough to pick the menu branch.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_messages));
        assertEquals(ChatList_Activity.class.getName(), next().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_wallet));
        assertEquals(Connect_Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void profileShowsUserAndLikeCountsForThem() throws Exception {
        loggedIn();
        JSONObject ann = signUp("+1" + newNumber(), "Ann", "Female", "28");
        UserProfile_Activity profile = Robolectric.buildActivity(UserProfile_Activity.class,
                new Intent().putExtra("userId", ann.getString("id")).putExtra("type", "like")).setup().get();
        TextView name = profile.findViewById(R.id.nameTxt);
        // The profile loads from the server after the screen is built, so the name is waited for.
        waitFor(() -> "Ann Test".equals(name.getText().toString()));
        assertTrue(((TextView) profile.findViewById(R.id.detailsTxt)).getText().toString().startsWith("28, Female"));

        profile.findViewById(R.id.likeBtn).performClick();
        waitFor(() -> dialogShows("You liked Ann Test."));
        JSONObject stored = new JSONObject(http("rbf/api/userprofile/" + ann.getString("id"), null, null)).getJSONObject("data");
        // One like raises the server's "like_bonus" for that user to 1.
        assertEquals(1, stored.getInt("like_bonus"));

        // The id "0" belongs to no account, so a "User not found." dialog is expected.
        Robolectric.buildActivity(UserProfile_Activity.class, new Intent().putExtra("userId", "0").putExtra("type", "like")).setup();
        waitFor(() -> dialogShows("User not found."));
    }

    @Test
    public void walletShowsStoredConnects() {
        RBF_Application.getSharedPreferences().edit().putString("connect", "3 Connects").commit();
        Connect_Activity wallet = Robolectric.buildActivity(Connect_Activity.class).setup().get();
        // The stored string follows "My Wallet:" with no space between them.
        assertEquals("My Wallet:3 Connects", ((TextView) wallet.findViewById(R.id.totalConnectTxt)).getText().toString());
    }
}
