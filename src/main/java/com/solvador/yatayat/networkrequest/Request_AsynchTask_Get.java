/*
 * Builds the progress dialog and issues the GET inside the constructor, so the request is under
 * way as soon as the object exists. showDialog and hideDialog share the mIsProgShow flag set at
 * the start.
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
import com.solvador.yatayat.custom.IqrTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * GET counterpart to Request_AsynchTask with the same progress dialog setup. Here the reply body
 * is only decoded and printed, then the dialog is hidden.
 */
public class Request_AsynchTask_Get {

    Activity mActivity;
    Dialog alertDialog;
    Response_Object response_Object;
    Response_Interface response_interface;
    boolean mIsProgShow;

    public Request_AsynchTask_Get(Activity activity, String url, RequestParams params, final Response_Interface response_Interface, boolean isProgShow, String msg) {

        this.mActivity = activity;
        this.response_Object = new Response_Object();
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

        // No timeout is set on this client, so the library default applies rather than
        // DEFAULT_TIMEOUT.
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                try {
                    // Decoded as UTF-8; a null body makes this throw, and the catch only prints
                    // the exception.
                    String str = new String(responseBody, "UTF-8");
                    Log.i("Info", "MY CODE FIRE " + str);
                    System.out.print(str);
                } catch (Exception e) {
                    System.out.print(e);

                }
                // Placed outside the try so the dialog closes even when decoding fails.
                hideDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    // Uses the platform default charset rather than UTF-8; a null body throws here
                    // and is caught and printed.
                    String str = new String(responseBody);
                    System.out.print(str);
                } catch (Exception e) {
                    System.out.print(e);

                }
                // Runs whether or not printing succeeded, as in onSuccess.
                hideDialog();
            }

        });

    }

    /**
     * No-op when mIsProgShow is false.
     */
    public void showDialog() {
        if (mIsProgShow) {
            alertDialog.show();
        }
    }

    /**
     * No-op when mIsProgShow is false.
     */
    public void hideDialog() {
        if (mIsProgShow) {
            alertDialog.dismiss();
        }
    }
}
