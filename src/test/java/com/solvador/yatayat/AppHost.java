/*
 * Drives the app under Robolectric from start to finish. server() must run before anything loads
 * WebUrls, newDevice resets the screen list and the location state per test, and launch records
 * every activity it builds in screens. next() finds the activity the app asked to start, from a
 * plain start or from a start-for-result by a recorded screen, and launches it. wizard, search and
 * details chain these calls to walk a booking. run and waitFor advance the main looper in 50 ms
 * steps, with short real sleeps so that replies on other threads can arrive.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.fragments.Time_Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import cabservice.CabServer;

/**
 * Plays the host's part for the start and the tests: the replacement server, the device's network
 * and GPS, and the launcher that brings up each screen the app starts.
 */
public final class AppHost {

    /**
     * It is kept for the whole JVM and created lazily by server(). signIn and post read the field
     * directly, so server() must have run first.
     */
    private static CabServer server;
    /** The screens brought up so far, each of which may start another for a result. */
    private static final ArrayList<Activity> screens = new ArrayList<Activity>();

    /** Starts the replacement server once and points the app at it, before WebUrls loads. */
    public static CabServer server() throws IOException {
        if (server == null) {
            // Port 0 asks for any free port, so the real address is read back through url().
            server = CabServer.start(0);
            System.setProperty("yatayat.server", server.url());
        }
        return server;
    }

    /** A fresh device with a network, GPS on and a last known position, and no screen up yet. */
    public static void newDevice(double latitude, double longitude) {
        // Clearing screens drops activities of earlier tests, so that next() and screen() cannot
        // find them.
        screens.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so location and call features never wait on a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Because a last known GPS fix is set, getLastKnownLocation for GPS returns this position
        // at once.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper and the app's timers for ms of its time, letting server replies in. */
    public static void run(long ms) throws InterruptedException {
        // Each 50 ms step of looper time costs 5 ms of real time, and ms is rounded up to a
        // multiple of 50. For example, run(120) idles three times, 150 ms in all.
        for (long t = 0; t < ms; t += 50) {
            // The real sleep gives other threads time to post to the main looper before it is
            // idled.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, not looper time. The condition is checked before any run,
        // so one already true costs nothing, and each failing check advances the app by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
    }

    /** The screen the app started last, brought up as the launcher would; null when none. */
    public static Activity next() throws Exception {
        // Plain starts recorded on the application are taken first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started for a result, a screen is seen by its caller only; plain starts come first.
        for (int i = screens.size() - 1; intent == null && i >= 0; i--) {
            ShadowActivity.IntentForResult started;
            while (intent == null && (started = shadowOf(screens.get(i)).getNextStartedActivityForResult()) != null) {
                intent = started.requestCode >= 0 ? started.intent : null;
            }
        }
        // An intent with no component, such as one opening the store, is consumed here and not
        // brought up.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The activity class comes from the intent's component name, and launch then records the
        // new screen in screens.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The last screen of this type brought up. */
    public static <T extends Activity> T screen(Class<T> type) {
        // The list is searched newest first, so when a type was brought up more than once the
        // latest instance wins.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i))) {
                return type.cast(screens.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Brings the screen up as the launcher does. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when it returns.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        screens.add(activity);
        return activity;
    }

    /** Waits for the app to start a screen of this type and brings it up. */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        // A one-element array lets the anonymous Callable hand the found activity back out.
        final Activity[] started = new Activity[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return (started[0] = next()) != null;
            }
        });
        // Whatever screen comes next is cast, so an unexpected type fails with ClassCastException
        // rather than being skipped.
        return screen.cast(started[0]);
    }

    /** A verified user, registered with the server (now or by an earlier test) and saved as the app saves it. */
    public static void signIn(String name, String email, String phone) throws Exception {
        // The values go into the form unencoded, so they must not hold characters such as & or =
        // that need URL encoding.
        String form = "firstname=" + name + "&email=" + email + "&phone=" + phone;
        JSONObject reply = new JSONObject(post("mobile_register", form));
        // When mobile_register gives no token, the code is taken from the server's last message to
        // this phone with every non-digit removed. For example, 'Your OTP is 4821.' gives 4821.
        // verifyotp then answers with the token.
        if (!reply.has("token")) {
            String otp = server.lastMessageTo(phone).replaceAll("\\D", "");
            reply = new JSONObject(post("verifyotp", form + "&otp_code=" + otp));
        }
        // verified is set to true, and the token comes from whichever call answered.
        JSONObject saved = new JSONObject().put("firstname", name).put("email", email).put("phone", phone)
                .put("verified", true).put("token", reply.getString("token"));
        // Opening with MODE_PRIVATE replaces any earlier file, so each call leaves only this user
        // saved.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("registration.json", Context.MODE_PRIVATE);
        out.write(saved.toString().getBytes("UTF-8"));
        out.close();
    }

    /** Posts a form to the server's customer API and answers the reply's body. */
    public static String post(String endpoint, String form) throws IOException {
        // Each post opens a new connection, and setDoOutput makes the request a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/v1/customer/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole body as one token. An empty body throws
        // NoSuchElementException, and an error status makes getInputStream throw IOException.
        Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return body.next();
    }

    /** A signed-in user's wizard, reached through Splash_Screen and the version check. */
    public static Navigation_Screen wizard() throws Exception {
        return wizard("Asha", "asha@example.com", "9876500001");
    }

    /** The wizard of this user, signed in as signIn does. */
    public static Navigation_Screen wizard(String name, String email, String phone) throws Exception {
        signIn(name, email, phone);
        // Splash_Screen is brought up with a null intent, and it is expected to start
        // Navigation_Screen, which next waits for.
        launch(Splash_Screen.class, null);
        Navigation_Screen wizard = next(Navigation_Screen.class);
        // One more second lets the wizard load its first step's list before callers look for it.
        run(1000);
        return wizard;
    }

    /** The list the wizard's current step shows. */
    public static ListView step(Navigation_Screen wizard) {
        int page = Navigation_Screen.mCustomListViewPager.getCurrentItem();
        // The tag has the form FragmentPagerAdapter gives each page: android:switcher:, the pager
        // id, then the position. Page 0 holds the city list, and every later page holds a
        // durationList.
        Fragment fragment = wizard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (ListView) fragment.getView().findViewById(page == 0 ? R.id.cityList : R.id.durationList);
    }

    /** Answers the pickup date dialog with the day this many days from today. */
    public static void pickDate(int days) throws Exception {
        // This takes whatever dialog opened last, so the date dialog must be the newest one.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls into the next month or year, so 31 January plus 1 gives 1
        // February.
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Clicking the positive button fires the dialog's date listener, as pressing OK would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000);
    }

    /**
     * Books through the wizard: Ahmedabad, the service, tomorrow at 10:00, then each step's
     * choice, and answers the results screen that opens.
     */
    public static Search_Result_Screen search(String service, String... choices) throws Exception {
        Navigation_Screen wizard = wizard();
        // Each tap runs the app 500 ms, giving the wizard time to move on before step() looks up
        // the next list.
        tap(step(wizard), "Ahmedabad");
        tap(step(wizard), service);
        pickDate(1);
        // The time grid is reached through Time_Fragment's static mGridView instead of through
        // step().
        tap(Time_Fragment.mGridView, "10:00");
        for (String choice : choices) {
            run(1000);
            // The extra choices fill the later steps in order, and each waits a second first so
            // that step's list is in place.
            tap(step(wizard), choice);
        }
        Search_Result_Screen results = next(Search_Result_Screen.class);
        run(1000);
        return results;
    }

    /** Books the first cab of the results and answers the details screen. */
    public static Search_Result_Details_Screen details(Search_Result_Screen results) throws Exception {
        ListView list = (ListView) results.findViewById(R.id.searchList);
        // Only the first visible row is booked, so the results must show at least one cab.
        list.getChildAt(0).findViewById(R.id.btnBook).performClick();
        Search_Result_Details_Screen details = next(Search_Result_Details_Screen.class);
        run(500);
        return details;
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) throws Exception {
        // The finished screen must have called finish(). Its result code and data then reach the
        // caller's onActivityResult along with the intent it was started with.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        run(1000);
    }

    /** Acts as the gateway screen's browser: loads its page from the server and follows the reply. */
    public static void browse(Activity gateway) throws Exception {
        // The WebView is taken as the first child of the content view, so the gateway screen must
        // make it its whole content.
        WebView webView = (WebView) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed so the reply's Location header can be read. That URL, or null
        // when there is none, is handed to the screen's WebViewClient as a page start.
        page.setInstanceFollowRedirects(false);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page.getHeaderField("Location"), null);
    }

    /** Taps the row or cell of a list or grid that shows this text. */
    public static void tap(AbsListView list, String text) throws Exception {
        // The app runs first so the list has laid out its rows. Only rows currently on screen are
        // searched, and the first match is taken.
        run(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shows(row, text)) {
                // A row with its own click listener is clicked directly. Otherwise the click goes
                // through the list's item listener, with the row's adapter position and id.
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                run(500);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // Text is trimmed and then matched exactly, case included. The search goes depth first
            // through the row's views.
            return ((TextView) view).getText().toString().trim().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Prints the screen's name and saves a picture of it under target/screens/. */
    public static void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen: " + name);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The prefix is the count of screens brought up so far, giving names such as
        // 03-Pay_Now.png, so the pictures sort in the order the screens appeared.
        File file = new File("target/screens", String.format("%02d-%s.png", screens.size(), name));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
