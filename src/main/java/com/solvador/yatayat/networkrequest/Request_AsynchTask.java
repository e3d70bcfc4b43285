/*
 * Sends a POST with loopj's AsyncHttpClient and reports the outcome to a Response_Interface
 * listener through one Response_Object created per request. The constructor does all the work. It
 * builds an untitled, non-cancelable progress dialog from the custom_progress_bar layout, shows it
 * when asked, and starts the request. Whichever JsonHttpResponseHandler callback fires fills that
 * Response_Object, calls the listener, then dismisses the dialog. showDialog and hideDialog both
 * read mIsProgShow, so the flag must be set before either runs, and both constructors set it
 * first.
 */
package com.solvador.yatayat.networkrequest;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class using for Post Request.
 */

public class Request_AsynchTask {

    /**
     * When false, the dialog is still built but is never shown or dismissed.
     */
    boolean mIsProgShow;
    /**
     * Built in the constructor before showDialog is called; hideDialog dismisses it from the
     * response callbacks.
     */
    Dialog alertDialog;
    Activity mActivity;
    /**
     * One instance per request, written by whichever callback fires and then handed to the
     * listener.
     */
    Response_Object response_Object;
    Response_Interface response_interface;

    public Request_AsynchTask(Activity activity, String url, RequestParams params, final Response_Interface response_Interface, boolean isProgShow, String msg) {

        this.mActivity = activity;
        this.response_Object = new Response_Object();
        mIsProgShow = isProgShow;
        this.response_interface = response_Interface;

        // A new client per request, so the timeout set below applies only to this call.
        AsyncHttpClient client = new AsyncHttpClient();

        LayoutInflater inflater = activity.getLayoutInflater();
        View viewCustom = inflater.inflate(R.layout.custom_progress_bar, null);
        IqrTextView tvMessage = (IqrTextView) viewCustom.findViewById(R.id.tvMessage);
        // A null or empty message hides the text view, leaving only the progress layout.
        if (msg != null && msg.length() > 0) {
            tvMessage.setText(msg);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        // Wrapping the activity in a ContextThemeWrapper applies the custom dialog style without
        // changing the activity's own theme.
        alertDialog = new Dialog(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        // Not cancelable, so back presses and outside taps do not close it; in this code it closes
        // only through hideDialog.
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(viewCustom);
        // A transparent window background lets the custom layout show without the default dialog
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown before the request starts, so it stays on screen for the whole call.
        showDialog();

        // The client reads this value as milliseconds; WebUrls sets it to 360000, which is six
        // minutes.
        client.setTimeout(WebUrls.DEFAULT_TIMEOUT);
        // The handler picks which override runs. A parsed JSON object or array goes to the
        // matching typed callback, while a failure body that is not JSON goes to the String-based
        // onFailure.
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (responseString != null) {
                    Base_Screen.printLog("OnFailure 1", responseString);
                }
                // Failure paths set statusCode and the error text but leave jsonObject and
                // jsonArray unset, so the listener should check mErrorMSG or statusCode before
                // reading them.
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;

                Log.i("Info", "MY CODE FIRE 2  STATUS FAIL CODE -: " + statusCode);
                // The listener runs before the dialog is dismissed, so the dialog is still up
                // while the listener handles the result.
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    Base_Screen.printLog("OnFailure 2", errorResponse.toString());
                }
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;

                Log.i("Info", "MY CODE FIRE 3  STATUS CODE -: " + statusCode);
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    Base_Screen.printLog("OnFailure 3", errorResponse.toString());
                    System.out.println(" MY ERORRR -" + errorResponse.toString());
                }
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            // Success paths never set statusCode, so it stays 0 on success; isJsonObject being
            // true is what marks jsonObject as holding the reply.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    Base_Screen.printLog("onSuccess 4", response.toString() + headers);
                }
                response_Object.isJsonObject = true;
                response_Object.jsonObject = response;

                Log.i("Info", "MY CODE FIRE 4 SUCCESS STATUS CODE -: " + statusCode);
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                if (timeline != null) {
                    Base_Screen.printLog("onSuccess 5", timeline.toString() + headers);
                }
                // A top-level JSON array arrives here; jsonArray being set tells this case apart
                // from a failure, where mErrorMSG is filled instead.
                response_Object.isJsonObject = false;
                response_Object.jsonArray = timeline;
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }
        });
    }

    /**
     * Same as the six-argument constructor, but also copies requestType into the response object so
     * the listener gets it back with the result. The other constructor leaves it at -1.
     */
    public Request_AsynchTask(Activity activity, String url, RequestParams params, final Response_Interface response_Interface, boolean isProgShow, String msg, int requestType) {

        this.mActivity = activity;
        this.response_Object = new Response_Object();
        // Set before the request starts, so every callback passes the tag through to the listener
        // unchanged.
        this.response_Object.requestType = requestType;
        mIsProgShow = isProgShow;
        this.response_interface = response_Interface;

        AsyncHttpClient client = new AsyncHttpClient();

        LayoutInflater inflater = activity.getLayoutInflater();
        View viewCustom = inflater.inflate(R.layout.custom_progress_bar, null);
        IqrTextView tvMessage = (IqrTextView) viewCustom.findViewById(R.id.tvMessage);
        if (msg != null && msg.length() > 0) {
            tvMessage.setText(msg);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        alertDialog = new Dialog(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(viewCustom);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        showDialog();

        client.setTimeout(WebUrls.DEFAULT_TIMEOUT);
        // Same callback set as the other constructor; the only difference is the requestType
        // already stored on response_Object.
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (responseString != null) {
                    Base_Screen.printLog("OnFailure 1", responseString);
                }
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;

                Log.i("Info", "MY CODE FIRE 2  STATUS FAIL CODE -: " + statusCode);
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    Base_Screen.printLog("OnFailure 2", errorResponse.toString());
                }
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;

                Log.i("Info", "MY CODE FIRE 3  STATUS CODE -: " + statusCode);
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (errorResponse != null) {
                    Base_Screen.printLog("OnFailure 3", errorResponse.toString());
                    System.out.println(" MY ERORRR -" + errorResponse.toString());
                }
                response_Object.isJsonObject = false;
                response_Object.mErrorMSG = throwable.toString();
                response_Object.statusCode = statusCode;
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    Base_Screen.printLog("onSuccess 4", response.toString() + headers);
                }
                response_Object.isJsonObject = true;
                response_Object.jsonObject = response;
                Log.i("Info", "MY CODE FIRE 4 SUCCESS STATUS CODE -: " + statusCode);
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                if (timeline != null) {
                    Base_Screen.printLog("onSuccess 5", timeline.toString() + headers);
                }
                response_Object.isJsonObject = false;
                response_Object.jsonArray = timeline;
                response_interface.onCompeleteRequest(response_Object);
                hideDialog();
            }
        });
    }

    /**
     * Does nothing when mIsProgShow is false, so it can be called unconditionally.
     */
    public void showDialog() {
        if (mIsProgShow) {
            alertDialog.show();
        }
    }

    /**
     * Called once from whichever callback ends the request; it is also a no-op when the dialog was
     * never shown.
     */
    public void hideDialog() {
        if (mIsProgShow) {
            alertDialog.dismiss();
        }
    }
}
