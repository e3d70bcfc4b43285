/*
 * Startup screen that prepares app-wide state, keeps the device's push token in sync with the
 * server and then routes the user. onCreate resets Global fields, loads the saved login JSON
 * through readFromFile, and then either registers for a push id or sends the stored one to the
 * server. onResume schedules mRunnable, which routes users without saved JSON to
 * Register_Activity, unverified users to Verification_Activity, and verified users to a version
 * check that opens Navigation_Screen or Update_Screen. When location is off, it asks the user to
 * enable it instead. mRunnable is cancelled in onStop and onBackPressed.
 */
package com.solvador.yatayat;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.register.Register_Activity;
import com.solvador.yatayat.register.Verification_Activity;
import com.solvador.yatayat.utils.Global;
import com.solvador.yatayat.utils.SessionManager;
import com.solvador.yatayat.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Splash_Screen extends Base_Screen implements Response_Interface {

    String device_Name, device_Model, device_System_Name,device_System_Version;
    int dVersionCode ;

    private Handler mHandler;
    private Runnable mRunnable;

    String jsonResponse;

    String versionName;
    int versionCode;
    private SessionManager sessionManager;
    private GoogleCloudMessaging objGCM;
    private long tokenCount = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash__screen);

        // The saved push id is copied to Global before any registration, so other code sees it
        // immediately.
        sessionManager = new SessionManager(this.getApplicationContext());
        Global.deviceToken = sessionManager.getGCMID();

        // Resets values left over from an earlier use in this process, because these Global fields
        // are static and outlive the activity.
        Global.arrActivity.clear();
        Global.device_CurrentLat = 0.0;
        Global.device_CurrentLon = 0.0;
        Global.isGoing = -1;
        Global.currentCity = "";
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Global.height_Device = displaymetrics.heightPixels;
        Global.width_Device = displaymetrics.widthPixels;
        Global.isFourCircle = false;
        Global.isThreeCircle = false;
        Global.isSixCircle =false;

        // Read once here; used both by mRunnable's routing and by updateToken's auth token.
        jsonResponse = readFromFile();
        mHandler = new Handler();
        // Routing step. Without network, it reposts itself every 5 s until a connection appears.
        // With saved JSON, it reads the "verified" flag and the "token". A parse error leaves
        // isVerified false, so the user is sent to verification rather than onward.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    try {
                        // versionCode 26 is the value the version check compares with the server's
                        // version_code.
                        versionName = "2.2.4";
                        versionCode = 26;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonResponse != null && jsonResponse.length() > 0) {
                        boolean isVerified = false;

                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            isVerified = jsonObject.getBoolean("verified");
                            Global.serverToken = jsonObject.getString("token");

                        } catch (Exception e) {
                            System.out.print("Exception e=" + e);
                        }
                        if (isVerified) {
                            if (isGPSEnable(mContext)) {
                                new AsynchTaskForCurrentVersion().execute();
                            } else {
                                openLocationAlertForSplash(mContext);
                            }

                        } else {
                            callAndFinishActivity(Verification_Activity.class, null);
                        }
                    } else {
                        callAndFinishActivity(Register_Activity.class, null);
                    }

                } else {
                    // No network yet: check again later
                    mHandler.postDelayed(mRunnable, 5000);
                }

            }
        };


        // An empty stored id starts registration, which ends in updateToken once an id is
        // obtained. A stored id is sent to the server right away.
        if(sessionManager.getGCMID().equals("")){
            onGenrateDeviceToken();
        }else{
            updateToken();
        }

    }


    /**
     * Routes an empty stored id to gcmRegister and a non-empty one to updateToken.
     */
    private void onGenrateDeviceToken() {


        if (sessionManager.getGCMID().length() == 0 && sessionManager.getGCMID().equals("")) {

            gcmRegister();

        } else {

            if (sessionManager.getGCMID().length() != 0) {
                updateToken();
            } else {
                gcmRegister();
            }

        }

    }

    /**
     * Posts device details and the push id to the server through Request_AsynchTask, whose reply
     * comes back to onCompeleteRequest. Nothing is sent without network. The "token" field is
     * added only when the saved JSON holds a non-empty token. device_System_version carries the
     * SDK level as text, e.g. "23", while device_System_Name is always sent as "android".
     */
    private void updateToken() {
        if (isNetworkAvailable()) {
            versionName = "2.2.4";
            device_Name = getPhoneName();
            device_Model = Build.MODEL;
            device_System_Name =  String.valueOf(Build.VERSION.SDK_INT);
            device_System_Version =  device_System_Name;

            String authToken = "";

            if (jsonResponse != null && jsonResponse.length() > 0) {

                try {
                    authToken = new JSONObject(jsonResponse).getString("token");


                } catch (Exception e) {
                    System.out.print("Exception e=" + e);
                }
            }

            RequestParams params = new RequestParams();
            params.add("device_Name", device_Name);
            params.add("device_Model", device_Model);
            params.add("device_System_Name", "android");
            params.add("device_System_version", device_System_Version);
            params.add("app_version", versionName);
            params.add("device_token", sessionManager.getGCMID());
            if (!authToken.equals("")) {
                params.add("token", authToken);
            }

            new Request_AsynchTask(
                    this, WebUrls.update_device_token_URL, params, this, false, "");
        }
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth. The resulting
     * exception, like any other here, is swallowed and "" is returned.
     */
    public String getPhoneName() {
        String deviceName = "";
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            deviceName = myDevice.getName();
        } catch (Exception e) {
        }
        return deviceName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Yatayat_Application.getInstance().trackScreenView(
                getString(R.string.ANAYLIYTICS_SPLASH));


        // The first routing check runs 2 s after the screen appears. Offline, nothing is scheduled
        // here, unlike the 5 s retry inside mRunnable.
        if (isNetworkAvailable()) {
            mHandler.postDelayed(mRunnable, 2000);
        }

    }

    /**
     * Opening location settings only dismisses the dialog and leaves this screen in place. Cancel
     * goes straight to Navigation_Screen without the version check.
     */
    public void openLocationAlertForSplash(final Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context
                .getResources()
                .getString(R.string.gps_network_not_enabled));
        dialog.setPositiveButton(
                context.getResources().getString(R.string.open_location_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        Intent myIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(myIntent);
                        dialogInterface.dismiss();

                    }
                });

        dialog.setNegativeButton(context.getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        dialogInterface.dismiss();
                        callAndFinishActivity(Navigation_Screen.class, null);
                    }
                });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the callback stops a pending or retrying mRunnable from routing after the
        // screen is hidden; onResume schedules it again.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onCompeleteRequest(Response_Object mResponse) {
        if (mResponse != null) {
            if (mResponse.isJsonObject) {

                mResponse.jsonObject.optString("message");
                if (getStatusCode(mResponse.jsonObject)) {

                }

            } else {
                // A reply that is not a JSON object is reported with its status code and error
                // text.
                alertForResponseFromServer(this, mResponse.statusCode,
                        mResponse.mErrorMSG);
            }
        }

    }
    /**
     * Fetches the server's version info with a GET on a background thread and compares it in
     * onPostExecute. On an I/O failure or an empty body, response stays null or empty and nothing
     * happens, so the user remains on this screen.
     */
    public class AsynchTaskForCurrentVersion extends AsyncTask<String, Void, Void> {

        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (response != null && response.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // isNull is true when "error_message" is absent or JSON null. Otherwise its
                    // text is shown as a toast and no navigation happens.
                    if(jsonObject.isNull("error_message")){
                        Log.e("Info:", "" + jsonObject.toString());

                        double vName = jsonObject.optDouble("version_name", 0);
                        int vCode = jsonObject.optInt("version_code", 0);
                        String rtitle = jsonObject.optString("title");
                        String rmsg = jsonObject.optString("massage");
                        Log.e("Info :", vName + "...." + vCode);


                        // Example with versionCode 26: a server version_code of 27 opens
                        // Update_Screen with the server's title and "massage" text. A version_code
                        // of 26, a lower one, or a missing field (read as 0) goes to
                        // Navigation_Screen.
                        if (versionCode >= vCode) {

                            Intent mIntent = new Intent(Splash_Screen.this, Navigation_Screen.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mIntent);
                            finishActivity();

                        } else {

                            Intent mUpdate = new Intent(Splash_Screen.this, Update_Screen.class);
                            mUpdate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mUpdate.putExtra("title",rtitle);
                            mUpdate.putExtra("msg",rmsg);
                            startActivity(mUpdate);
                            finishActivity();

                        }

                    }else{
                        String msg = jsonObject.getString("error_message");
                        showToast(msg);
                    }


                } catch (Exception e) {
                    System.out.print(e.toString());
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String URLForCurrentVersion;

           URLForCurrentVersion = WebUrls.version_check_URL ;

            HttpClient httpclient = new DefaultHttpClient();
            try {
                HttpGet httpget = new HttpGet(URLForCurrentVersion);
                printLog("getURL", URLForCurrentVersion);


                HttpResponse responseGet = httpclient.execute(httpget);
                HttpEntity resEntityGet = responseGet.getEntity();

                if (resEntityGet != null) {
                    response = EntityUtils.toString(resEntityGet);
                    printLog("GET RESPONSE", response);

                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases the client's connections whether
                // or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }

            return null;
        }
    }

    /**
     * Shared between gcmRegister, the background registration thread and its onPostExecute.
     */
    private String regId = "";

    /**
     * A non-empty id from Utils is saved to the session and sent to the server; only an empty one
     * leads to registerInBackground. Without Play Services, only an error is logged.
     */
    private void gcmRegister() {
        if (Utils.checkPlayServices(this)) {
            objGCM = GoogleCloudMessaging.getInstance(this);
            regId = Utils.getRegistrationId(getApplicationContext());
            Log.i("Info"," MT ID "+regId);
            if (regId.isEmpty()) {
                registerInBackground();
            }else{
                Global.deviceToken = regId;
                sessionManager.setGCMID(regId);
                updateToken();
            }
        } else {
            Log.e("Splash_Screen", "No valid Google Play Services APK found.");
        }
    }

    /**
     * Registers with GoogleCloudMessaging off the main thread and stores the id with Utils, so a
     * later gcmRegister finds it. An IOException skips the assignment, so regId stays "" as set by
     * gcmRegister. onPostExecute then shows a network toast instead of saving.
     */
    private void registerInBackground() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (objGCM == null) {
                        objGCM = GoogleCloudMessaging.getInstance(Splash_Screen.this);
                    }

                    regId = objGCM.register(GcmIntentService.SENDER_ID);
                    if (!regId.equals("")) {
                        Global.deviceToken = regId;
                        regId = objGCM.register(GcmIntentService.SENDER_ID);
                    }

                    msg = "Device registered, registration ID=" + regId;
                    Log.e("REGID", msg);

                    // Persist the regID - no need to register again.
                    Utils.storeRegistrationId(getApplicationContext(), regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                // Back on the main thread, a non-empty id is saved to Global and the session, then
                // sent to the server via updateToken.
                if (!regId.isEmpty()) {
                    Log.e("Info", "onPostExecute " + regId);
                    Global.deviceToken = regId;
                    sessionManager.setGCMID(regId);
                    updateToken();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check network connection", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(null, null, null);

    }

}
