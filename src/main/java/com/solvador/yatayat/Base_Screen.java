/*
 * Holds what every screen shares: a static reference to the screen last created or resumed, which
 * the static helpers use for toasts, dialogs and network checks, plus image options, input checks,
 * a saved registration file, navigation and date reformatting. A subclass's onCreate must run
 * super.onCreate before it uses mContext, options or animateFirstListener. onResume sets mContext
 * again, so after Back from another screen, dialogs open on the screen in front.
 */
package com.solvador.yatayat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bralatix.yatayat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvador.yatayat.object.Search_Listing_Object;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Every screen extends this. Fragments call the static helpers, which work on mContext, the
 * activity on screen.
 */
public class Base_Screen extends AppCompatActivity {

    /** Replies carry this key; its value STATUS_SUCCESS marks success. */
    public static final String STATUS_KEY = "status";
    public static final String STATUS_SUCCESS = "1";
    private static final String REGISTRATION_FILE = "registration.json";

    /**
     * Static so that fragments and the static helpers can reach it without a reference. It points
     * at whichever Base_Screen ran onCreate or onResume most recently, and it stays null until the
     * first one has.
     */
    public static Context mContext;
    public static Search_Listing_Object selectedSearchListingObject;

    public DisplayImageOptions options;
    public ImageLoadingListener animateFirstListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Images loaded with these options are kept in memory and on disk, so a row scrolled back
        // into view or a reopened screen need not fetch them again.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // SimpleImageLoadingListener overrides no callbacks, so loads given this listener get no
        // extra handling.
        animateFirstListener = new SimpleImageLoadingListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
    }

    public static boolean isNetworkAvailable() {
        // Reads the system service through mContext, so a screen must have been created first.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which gives false; a network
        // that is known but not yet connected also gives false.
        return info != null && info.isConnected();
    }

    public static boolean getStatusCode(JSONObject jsonObject) {
        // optString gives "" when status is missing, so a reply without it counts as failure; a
        // status of 1 sent as a number also reads as "1" and counts as success.
        return STATUS_SUCCESS.equals(jsonObject.optString(STATUS_KEY));
    }

    public static String getStatusMessage(JSONObject jsonObject) {
        // Gives an empty string, not null, when the reply has no message.
        return jsonObject.optString("message");
    }

    public static void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void printLog(String tag, String message) {
        Log.i(tag, message);
    }

    public static void alertForResponseFromServer(Activity activity, int statusCode, String error) {
        printLog("Server error", statusCode + " " + error);
        // Joins the expected-code and received-code texts with the status code on one line, then
        // two more texts, each on its own line; the OK button has no listener and only closes the
        // dialog.
        String message = activity.getString(R.string.exceptedstatuscode) + activity.getString(R.string.got) + statusCode + "\n"
                + activity.getString(R.string.somethingwentwrong) + "\n" + activity.getString(R.string.pleasecalluson);
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void openMessageAlert(String message) {
        // Built on mContext, so the dialog opens over the screen created or resumed last,
        // whichever screen calls this.
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static boolean isEditTextValid(EditText editText) {
        // getEditText trims, so a field holding only spaces counts as empty.
        return getEditText(editText).length() > 0;
    }

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view, so any view attached to the window can be passed, not
        // only the focused one.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isValidEmail(EditText editText) {
        // The trimmed text must match the whole platform email pattern, so leading and trailing
        // spaces are allowed but inner ones are not.
        return Patterns.EMAIL_ADDRESS.matcher(getEditText(editText)).matches();
    }

    /** A mobile number is ten digits. */
    public boolean isValidMobile(String phone) {
        // matches tests the whole string, so a plus sign, a space or an eleventh digit fails; a
        // null phone throws NullPointerException.
        return phone.matches("[0-9]{10}");
    }

    /** The saved registration JSON, or null when none is saved. */
    public String readFromFile() {
        try {
            FileInputStream input = openFileInput(REGISTRATION_FILE);
            byte[] bytes = new byte[input.available()];
            input.read(bytes);
            input.close();
            // Decoded as UTF-8, the same encoding writeToFile uses.
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any failure, including a file that was never written, comes back as null instead of
            // being thrown.
            return null;
        }
    }

    public void writeToFile(String data) {
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file holds the last registration
            // written.
            FileOutputStream output = openFileOutput(REGISTRATION_FILE, Context.MODE_PRIVATE);
            output.write(data.getBytes("UTF-8"));
            output.close();
        } catch (Exception e) {
            // A failed write is only logged and the caller is not told; readFromFile then returns
            // an older copy or null.
            printLog("writeToFile", e.toString());
        }
    }

    public void setTitleActionBar(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void callActivity(Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        // A null bundle is allowed and starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void callAndFinishActivity(Class<?> activityClass, Bundle bundle) {
        // Starting the next screen and then finishing this one takes this screen out of the back
        // stack, so Back from the new screen does not return here.
        callActivity(activityClass, bundle);
        finishActivity();
    }

    public void finishActivity() {
        finish();
    }

    public boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider alone; network location being on still gives false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openLocationAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.gps_network_not_enabled)
                .setPositiveButton(R.string.open_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system's location settings from the given context, then closes
                        // this dialog. The negative button has no listener and only closes it.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }

    /** dd-MM-yyyy to dd-MMM-yyyy; null when it does not parse. */
    public String parseDateToddMMyyyy(String time) {
        // For example, month 03 comes out as the locale's short month name, such as Mar.
        return reformat(time, "dd-MM-yyyy", "dd-MMM-yyyy");
    }

    /** HH:mm:ss to hh:mm a; null when it does not parse. */
    public String parseTimeTohhmma(String time) {
        // For example, 14:30:00 comes out as 02:30 PM in an English locale.
        return reformat(time, "HH:mm:ss", "hh:mm a");
    }

    private static String reformat(String value, String inputPattern, String outputPattern) {
        try {
            // Both formats are built on each call with the default locale; a null or unparsable
            // value throws inside the try and so yields null.
            return new SimpleDateFormat(outputPattern).format(new SimpleDateFormat(inputPattern).parse(value));
        } catch (Exception e) {
            return null;
        }
    }
}
