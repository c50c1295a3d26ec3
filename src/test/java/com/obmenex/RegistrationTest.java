/*
 * Tests the registration screen from the start to the server and on to home or the billing gate.
 * The filled helper fills in every field the way a user would: it grants permissions, gives a GPS
 * fix, answers the gallery and editor activities with a PNG file, picks a birth date and two
 * languages, and leaves a form that a test only has to submit. A shadow Geocoder gives a fixed
 * address for any coordinates, so the stored address can be predicted. After a submit the tests
 * read the result from the preferences, the queue of started activities, dialogs, or the profile
 * stored on the server.
 */
package com.obmenex;

import static com.obmenex.AuthTest.*;
import static com.obmenex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.obmenex.app.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registers the geocoder shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegistrationTest.DeviceGeocoder.class)
public class RegistrationTest {

    /** The device's geocoding service, which the host does not have: one address per place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, latitude + ", " + longitude + ", Berlin");
            return Collections.singletonList(address);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private static Registration_Activity open(String mobile, String gender) {
        // The extras are the two values the verification screen passes on.
        return Robolectric.buildActivity(Registration_Activity.class,
                new Intent().putExtra("mobileNo", mobile).putExtra("gender", gender)).setup().get();
    }

    private static void pickBirthDate(Registration_Activity activity, int yearsAgo, int daysAgo) {
        // The date is today minus the given years, then minus the given days. A negative daysAgo
        // moves the date forward: (18, -1) gives one day less than 18 years.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -yearsAgo);
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        activity.findViewById(R.id.ageedit).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the callbacks that the positive button queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills every field as a person would: photo from the gallery, names, birth date, languages, location. */
    private static Registration_Activity filled(String mobile, String gender, String email) throws Exception {
        // The permissions are granted first, so the screen shows no prompt. The fix is set as the
        // GPS provider's last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.40);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Registration_Activity activity = open(mobile, gender);
        // Gives the screen two seconds to read the location and turn it into an address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The avatar opens a chooser, and "gallery" asks for an ACTION_PICK result. The answer is
        // a file URI of a PNG, after which the screen asks for a second result (the editor), which
        // gets the same URI.
        activity.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Empties the queue, so that later checks only see what the submit starts.
        while (next() != null) {
            // the gallery and editor intents; a test looks at what the screen starts after this
        }

        ((EditText) activity.findViewById(R.id.firstNameedit)).setText("Eva");
        ((EditText) activity.findViewById(R.id.lastNameedit)).setText("Stone");
        ((EditText) activity.findViewById(R.id.emailedit)).setText(email);
        // Exactly 20 years ago, which gives the age "20" checked later.
        pickBirthDate(activity, 20, 0);
        activity.findViewById(R.id.languageSpinner).performClick();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks list items 1 and 2, which the registration test expects as "English, Spanish".
        languages.getListView().performItemClick(null, 1, 1);
        languages.getListView().performItemClick(null, 2, 2);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void womanRegistersWithPhotoAndLandsHome() throws Exception {
        String mobile = "+1" + newNumber();
        Registration_Activity activity = filled(mobile, "Female", "not-an-email");
        activity.findViewById(R.id.continue_btn).performClick();
        // The email check runs on the click itself, so the dialog is asserted without waiting.
        assertTrue(dialogShows("Please enter valid email."));

        ((EditText) activity.findViewById(R.id.emailedit)).setText("eva@example.com");
        activity.findViewById(R.id.continue_btn).performClick();
        waitFor(() -> "true".equals(isLogin()));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        String id = RBF_Application.getSharedPreferences().getString("userId", "");
        JSONObject user = new JSONObject(http("rbf/api/userprofile/" + id, null, null)).getJSONObject("data");
        assertEquals(mobile, user.getString("mobile"));
        assertEquals("Eva Stone", user.getString("full_name"));
        assertEquals("20", user.getString("age"));
        assertEquals("English, Spanish", user.getString("language"));
        assertEquals("52.52, 13.4, Berlin", user.getString("address"));
        // filled never touches ethnicity, so "Asian" is the value the screen submits when it is
        // left alone.
        assertEquals("Asian", user.getString("ethnicity"));
        // The uploaded photo must be reachable under the stored image name.
        assertNotNull(http("rbf/uploads/user_profile/" + user.getString("image"), null, null));
    }

    @Test
    public void manStaysOutUntilThePurchaseIsReported() throws Exception {
        Registration_Activity activity = filled("+1" + newNumber(), "Male", "max@example.com");
        activity.findViewById(R.id.continue_btn).performClick();
        // A man's registration stores a userId, but he is neither logged in nor sent anywhere
        // until the purchase callback.
        waitFor(() -> !RBF_Application.getSharedPreferences().getString("userId", "").isEmpty());
        assertEquals("", isLogin());
        assertNull(next());

        activity.onProductPurchased("com.obmenex.purchased.s1.c2", null);
        waitFor(() -> "true".equals(isLogin()));
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
    }

    @Test
    public void registeredNumberGetsTheServersMessage() throws Exception {
        String mobile = "+1" + newNumber();
        signUp(mobile, "Old", "Female", "30");
        filled(mobile, "Female", "old@example.com").findViewById(R.id.continue_btn).performClick();
        // Registering a number that already exists shows the server's message, and no login is
        // stored.
        waitFor(() -> dialogShows("This number is already registered."));
        assertEquals("", isLogin());
    }

    @Test
    public void missingPhotoAndUnder18AreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Registration_Activity activity = open("+1" + newNumber(), "Female");
        activity.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // The pick is cancelled with no data, so no editor may be started and no image is set.
        shadowOf(activity).receiveResult(next(), Activity.RESULT_CANCELED, null);
        assertNull(next());
        activity.findViewById(R.id.continue_btn).performClick();
        assertTrue(dialogShows("Please select profile image."));

        TextView birthDate = activity.findViewById(R.id.ageedit);
        // One day short of 18 is refused and the field stays blank. Exactly 18 is accepted and
        // shown as year-month-day, with the month 1-based and no zero padding.
        pickBirthDate(activity, 18, -1);
        assertTrue(dialogShows("Age should be greater than 18 years"));
        assertEquals("", birthDate.getText().toString());
        pickBirthDate(activity, 18, 0);
        Calendar today = Calendar.getInstance();
        assertEquals((today.get(Calendar.YEAR) - 18) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH), birthDate.getText().toString());
    }

    @Test
    public void termsLinkShowsTheTerms() {
        TextView message = open("+1" + newNumber(), "Male").findViewById(R.id.msg_txt);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the message opens the terms. The queued intent is used to
        // build that screen, which must show R.string.terms_text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        Terms_Condition_Activity terms = Robolectric.buildActivity(Terms_Condition_Activity.class, next()).setup().get();
        assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.termsTxt)).getText().toString());
    }
}
