/*
 * Runs the sign-in screens in Robolectric against a local server that is started once for the
 * class, and checks where each kind of user ends up. A test creates accounts on that server
 * through signUp and http, acts on the screens through their views, and then reads the results
 * from three places: the shadow application's queue of started activities, the app's shared
 * preferences (mainly "isLogin") and the latest dialog. The static helpers here are imported by
 * the other screen tests, so their behaviour is shared. Each test takes a fresh number from
 * newNumber, which keeps its accounts apart from other tests on the shared server.
 */
package com.obmenex;

import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;
import com.obmenex.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started before any test in the class runs, because every test either reaches the server
        // or builds its data there.
        startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent next() {
        // Removes the intent it returns from the shadow's queue, and returns null when nothing was
        // started. Two calls in a row therefore see two different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent waitStarted() throws InterruptedException {
        // Peeks and does not pop, so the wait leaves the intent in the queue; next() then removes
        // it. This covers activities that are started only after a server reply.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    static boolean dialogShows(String text) {
        // The null check comes first because no dialog may have been shown yet. The text can be
        // anywhere in the dialog's view tree.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static String isLogin() {
        // Gives "" when the key was never written, so the tests use "" to mean not logged in.
        return RBF_Application.getSharedPreferences().getString("isLogin", "");
    }

    private static Login_Activity login(String number) {
        // setup() takes the screen through create, start and resume before the number is typed.
        // The number has no country code; the picker supplies "+1", as the first test checks.
        Login_Activity activity = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_carrierNumber)).setText(number);
        activity.findViewById(R.id.continue_btn).performClick();
        // The activity is returned so that a test can wait on its window or call
        // onProductPurchased on it.
        return activity;
    }

    static Intent launcher() {
        // Has the form the system uses to launch the app: MAIN with LAUNCHER, aimed at
        // MainActivity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
    }

    @Test
    public void startOpensLoginUnlessLoggedIn() {
        // No "isLogin" is stored yet, so MainActivity is expected to finish itself and queue
        // Login_Activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        assertTrue(main.isFinishing());
        Intent login = next();
        assertEquals(Login_Activity.class.getName(), login.getComponent().getClassName());
        Login_Activity screen = Robolectric.buildActivity(Login_Activity.class, login).setup().get();
        assertEquals("+1", ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus());
        assertNotNull(screen.findViewById(R.id.editText_carrierNumber));
        assertNotNull(screen.findViewById(R.id.continue_btn));

        // commit() writes synchronously, so the MainActivity built on the next line already reads
        // "true" and stays open.
        RBF_Application.getSharedPreferences().edit().putString("isLogin", "true").commit();
        assertFalse(Robolectric.buildActivity(MainActivity.class, launcher()).setup().get().isFinishing());
    }

    @Test
    public void subscribedManReachesHome() throws Exception {
        String number = newNumber();
        signUp("+1" + number, "Carl", "Male", "35");
        // "%2B" is the form-encoded "+", so this marks the account "+1<number>" as subscribed.
        http("rbf/api/subscribe-user", "application/x-www-form-urlencoded", ("mobile=%2B1" + number + "&is_subscribed=1").getBytes());
        login(number);
        Intent home = waitStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(MainActivity.class, home).setup().get().isFinishing());
        // This path reaches home but is expected to leave "isLogin" unwritten.
        assertEquals("", isLogin());
    }

    @Test
    public void knownWomanLogsIn() throws Exception {
        String number = newNumber();
        String id = signUp("+1" + number, "Ann", "Female", "27").getString("id");
        login(number);
        // The other preference keys are read only after "isLogin" turns "true". The stored
        // "connect" value is a count followed by " Connects".
        waitFor(() -> "true".equals(RBF_Application.getSharedPreferences().getString("isLogin", "")));
        assertEquals(id, RBF_Application.getSharedPreferences().getString("userId", ""));
        assertEquals("Ann Test", RBF_Application.getSharedPreferences().getString("name", ""));
        assertEquals("27", RBF_Application.getSharedPreferences().getString("age", ""));
        assertEquals("0 Connects", RBF_Application.getSharedPreferences().getString("connect", ""));
        // next() is called without waiting, on the assumption that the home intent is already
        // queued by the time "isLogin" is written.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void emptyNumberAndNoNetworkAreRefused() throws Exception {
        Login_Activity activity = login("");
        // The empty-number message is looked for in the activity's own window, not in a dialog.
        waitFor(() -> showsText(activity.getWindow().getDecorView(), "Please enter your mobile number."));

        // A null active network makes the device look offline. The screen is then expected to
        // offer "RETRY" and start nothing.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Login_Activity offline = login(newNumber());
        waitFor(() -> showsText(offline.getWindow().getDecorView(), "RETRY"));
        assertNull(next());
    }

    @Test
    public void unsubscribedManEntersOnlyOncePurchased() throws Exception {
        String number = newNumber();
        signUp("+1" + number, "Bob", "Male", "31");
        Login_Activity activity = login(number);
        waitFor(() -> dialogShows("Sorry, you have not subscribe plan. Please subscribe plan than used the app."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", isLogin());
        assertNull(next());

        // Calls the billing callback directly with a product id and null details. The test expects
        // the login to be stored, home to open, and the server to report the account as
        // subscribed.
        activity.onProductPurchased("com.obmenex.purchased.s1.c2", null);
        waitFor(() -> "true".equals(isLogin()));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertTrue(http("rbf/api/login", "application/x-www-form-urlencoded", ("mobile=%2B1" + number).getBytes()).contains("\"is_subscribed\":\"1\""));
    }

    @Test
    public void newNumberGetsCodeAndVerifiesIt() throws Exception {
        String number = newNumber();
        login(number);
        Intent otp = waitStarted();
        // An unknown number is sent to code verification, and the full number with its "+1" is
        // passed on in "mobileNo".
        assertEquals(Otp_Verify_Activity.class.getName(), otp.getComponent().getClassName());
        assertEquals("+1" + number, otp.getStringExtra("mobileNo"));
        // Read before the resend. The same value is entered later and is expected to pass.
        String code = smsCode("+1" + number);

        Otp_Verify_Activity activity = Robolectric.buildActivity(Otp_Verify_Activity.class, otp).setup().get();
        activity.findViewById(R.id.resendBtn).performClick();
        // Two lines for this number on the server mean the first send and the resend.
        waitFor(() -> serverOutput.stream().filter(line -> line.startsWith("SMS to +1" + number)).count() == 2);
        EditText codeField = activity.findViewById(R.id.otpEdit);
        // Builds a wrong code that still has four digits: one is added modulo 10000 and the result
        // is zero-padded. For example "0420" becomes "0421" and "9999" becomes "0000".
        codeField.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        activity.findViewById(R.id.verifyBtn).performClick();
        waitFor(() -> dialogShows("The code does not match."));

        codeField.setText(code);
        // The chosen radio button is passed on as the "gender" extra of the registration screen.
        activity.findViewById(R.id.femaleRadio).performClick();
        activity.findViewById(R.id.verifyBtn).performClick();
        Intent registration = waitStarted();
        assertEquals(Registration_Activity.class.getName(), registration.getComponent().getClassName());
        assertEquals("+1" + number, registration.getStringExtra("mobileNo"));
        assertEquals("Female", registration.getStringExtra("gender"));
    }
}
