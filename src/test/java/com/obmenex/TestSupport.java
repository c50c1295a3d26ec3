/*
 * Starts the server program from stubs/server as a child JVM once per test JVM, publishes its URL
 * in base and two system properties, and copies its output lines into serverOutput on a background
 * thread. Tests call startServer first. After that, signUp and http talk to the server directly,
 * smsCode reads SMS codes from the captured output, and waitFor pumps the Robolectric main looper
 * so the app's posted callbacks can run.
 */
package com.obmenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/** Starts the stand-in server (stubs/server) once, points the app at it, and waits for the app's answers. */
class TestSupport {

    /**
     * Null until startServer succeeds, and that null check is also the started flag; http() joins
     * base and path with nothing between them.
     */
    static String base;
    /**
     * Copy-on-write because the reader thread appends while smsCode iterates on the test thread;
     * each loop then reads a snapshot and never throws ConcurrentModificationException.
     */
    static final List<String> serverOutput = new CopyOnWriteArrayList<>();
    /**
     * The seed is below 100000 and changes between runs, and each call adds one, so numbers differ
     * within a run; seed 41 gives 5550000042 first.
     */
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 100000));

    /**
     * Synchronized together with the null check, so concurrent callers still start just one
     * server.
     */
    static synchronized void startServer() throws Exception {
        if (base != null) {
            return;
        }
        // Runs the source file with this JVM's own java launcher, passing "0" as its only
        // argument; stderr is merged so every printed line lands in the one stream read here.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/StubServer.java", "0").redirectErrorStream(true).start();
        // Kills the child server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = reader.readLine();
        base = first.substring(first.indexOf("http://"));
        System.setProperty("api.base.url", base);
        System.setProperty("sms.base.url", base);
        // Drains the rest of the output for the life of the process, so the pipe never fills and
        // stalls the server, and SMS lines reach smsCode.
        new Thread(() -> reader.lines().forEach(serverOutput::add)).start();
    }

    /** A mobile number that no other test uses, without its country code. */
    static String newNumber() {
        // Zero-pads to seven digits, giving ten in all: counter 42 gives 5550000042.
        return "555" + String.format("%07d", numbers.incrementAndGet());
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle plus 20 ms, about ten seconds; idle runs the main-thread tasks
        // that answer threads have posted so far.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a result that arrived during the final sleep still counts
        // before the timeout.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the argument,
     * case-sensitively.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 image left at its initial all-zero, black pixels; only valid PNG bytes are
        // needed.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Signs a user up on the server, as the app does (multipart, with a photo); returns the answer's data. */
    static JSONObject signUp(String mobile, String firstName, String gender, String age) throws Exception {
        // Each part is written as the boundary line, a disposition header, a blank line, the value
        // and CRLF; the final boundary carries the closing "--".
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] parts = {{"mobile", mobile}, {"first_name", firstName}, {"last_name", "Test"}, {"gender", gender}, {"age", age}};
        for (String[] part : parts) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"\r\n\r\n" + part[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"p.png\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Parses the answer's first line as JSON and throws JSONException if it has no "data"
        // object.
        return new JSONObject(http("rbf/api/sign-up", "multipart/form-data; boundary=" + boundary, body.toByteArray())).getJSONObject("data");
    }

    /**
     * A null body sends a GET; setDoOutput turns the request into a POST. Only the first response
     * line is returned, and an error status makes getInputStream throw IOException.
     */
    static String http(String path, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    /** The code in the last SMS that the stand-in gateway printed for this mobile. */
    static String smsCode(String mobile) throws InterruptedException {
        // The ": " after the quoted mobile stops a shorter number from matching a longer one;
        // (\d{4})$ takes the four digits that end the line, so "SMS to 5550000042: code 1234"
        // gives 1234.
        Pattern pattern = Pattern.compile("SMS to " + Pattern.quote(mobile) + ": .*?(\\d{4})$");
        String code = null;
        // Each pass rescans every line and keeps the last match, so a newer SMS wins; it gives up
        // after 100 passes, about two seconds, and then returns null.
        for (int i = 0; i < 100 && code == null; i++) {
            for (String line : serverOutput) {
                Matcher matcher = pattern.matcher(line);
                code = matcher.find() ? matcher.group(1) : code;
            }
            Thread.sleep(20);
        }
        return code;
    }
}
