/*
 * Sends an entered OTP for verification, or asks for a new one, using the phone and email read
 * back with readFromFile. Both buttons share one request callback, so isResendButton records which
 * button fired last, and onCompeleteRequest acts on it. A resend reply only shows the server
 * message. A successful verify reply stores the returned token in Global.serverToken, adds it with
 * a verified flag to the stored JSON, and moves to Navigation_Screen.
 */
package com.solvador.yatayat.register;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrEditText;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Verification_Activity extends Base_Screen implements View.OnClickListener, Response_Interface {

    IqrEditText mEdtVerificationCode;
    private IqrButton mBtnResend, mBtnVerify;
    /**
     * Set when a button is tapped, before its request is sent. A second tap before a reply arrives
     * changes how that reply is handled.
     */
    boolean isResendButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_activity);
        ActionBar actionbar = getSupportActionBar();
        actionbar.show();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        setTitleActionBar(getString(R.string.verification));

        mEdtVerificationCode = (IqrEditText)findViewById(R.id.edtVerificationCode);
        mBtnResend = (IqrButton)findViewById(R.id.btnResend);
        mBtnResend.setOnClickListener(this);
        mBtnVerify = (IqrButton)findViewById(R.id.btnVerify);
        mBtnVerify.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerify:
                isResendButton=false;
                hideKeyboard(mBtnResend);
                if (!isNetworkAvailable())
                    return;
                if (isEditTextValid(mEdtVerificationCode)) {
                    String otpCode = getEditText(mEdtVerificationCode);
                    // Phone and email start empty. They stay empty if the stored text is null, is
                    // not JSON, or lacks the key; if phone is found but email is missing, only
                    // phone is filled. The request is sent in all these cases.
                    String phone = "", emailAddress = "";
                    String output = readFromFile();
                    if(output!=null) {
                        try {
                            JSONObject temp = new JSONObject(output);
                            phone = temp.getString("phone");
                            emailAddress = temp.getString("email");
                        } catch (Exception e) {
                            System.out.print("Exception e="+e);
                        }
                    }
                    RequestParams params = new RequestParams();
                    params.add("otp_code",otpCode);
                    params.add("verified","0");
                    params.add("email",emailAddress);
                    params.add("phone",phone);

                    new Request_AsynchTask(Verification_Activity.this, WebUrls.verify_otp_URL, params, Verification_Activity.this, true, "");

                } else {
                    showToast(getString(R.string.pleaseentervarification));
                }
                break;
            case R.id.btnResend:
                isResendButton = true;
                hideKeyboard(mBtnResend);
                // Unlike verify, resend needs no input and sends only email and phone.
                if(isNetworkAvailable()) {
                    String phone = "", emailAddress = "";
                    String output = readFromFile();
                    if (output != null) {
                        try {
                            JSONObject temp = new JSONObject(output);
                            phone = temp.getString("phone");
                            emailAddress = temp.getString("email");
                        } catch (Exception e) {
                            System.out.print("Exception e=" + e);
                        }
                    }
                    RequestParams params = new RequestParams();
                    params.add("email", emailAddress);
                    params.add("phone", phone);

                    new Request_AsynchTask(Verification_Activity.this, WebUrls.resend_otp_URL, params, Verification_Activity.this, true, "");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isGPSEnable(mContext)) {
            openLocationAlert(mContext);
        }
    }

    @Override
    public void onCompeleteRequest(Response_Object mResponse) {
        if(mResponse!=null)
        {
            if(mResponse.isJsonObject)
            {
                showToast(getStatusMessage(mResponse.jsonObject));
                // Resend replies stop after the toast; only verify replies go on to check the
                // status.
                if(!isResendButton) {
                    if (getStatusCode(mResponse.jsonObject)) {
                        String output = readFromFile();
                        if (output != null) {
                            try {
                                // The token is read first, so a reply without one throws before
                                // Global.serverToken or the file is changed; navigation below
                                // still happens.
                                String token = mResponse.jsonObject.getString("token");
                                Global.serverToken = token;
                                JSONObject temp = new JSONObject(output);
                                // The stored JSON keeps its email, phone and name and gains
                                // verified and token, the same keys Register_Activity writes for
                                // replies that carry a token.
                                temp.put("verified", true);
                                temp.put("token",token);
                                writeToFile(temp.toString());

                            } catch (Exception e) {
                                System.out.print("Exception e=" + e);
                            }
                        }
                        // Runs on every successful status, even when the file was missing or the
                        // update threw.
                        callAndFinishActivity(Navigation_Screen.class, null);
                    }
                }
            }
        }
    }
}
