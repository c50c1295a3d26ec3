package com.obmenex;

import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.obmenex.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Login_Activity login(String number) {
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_carrierNumber)).setText(number);
        activity.findViewById(R.id.continue_btn).performClick();
        return activity;
    }

    @Test
    public void startOpensLoginUnlessLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent login = next();
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        Login_Activity screen = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
        assertEquals("+1", ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus());
        assertNotNull(screen.findViewById(R.id.editText_carrierNumber));
        assertNotNull(screen.findViewById(R.id.continue_btn));

        RBF_Application.getSharedPreferences().edit().putString("isLogin", "true").commit();
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void knownWomanLogsIn() throws Exception {
        String number = newNumber();
        String id = signUp("+1" + number, "Ann", "Female", "27").getString("id");
        login(number);
        waitFor(() -> "true".equals(RBF_Application.getSharedPreferences().getString("isLogin", "")));
        assertEquals(id, RBF_Application.getSharedPreferences().getString("userId", ""));
        assertEquals("Ann Test", RBF_Application.getSharedPreferences().getString("name", ""));
        assertEquals("27", RBF_Application.getSharedPreferences().getString("age", ""));
        assertEquals("0 Connects", RBF_Application.getSharedPreferences().getString("connect", ""));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyNumberAndNoNetworkAreRefused() throws Exception {
        Login_Activity activity = login("");
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "Please enter your mobile number."));

        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Login_Activity offline = login(newNumber());
        waitFor(() -> showsText(offline.getWindow().getDecorView(), "RETRY"));
        assertNull(next());
    }
}
