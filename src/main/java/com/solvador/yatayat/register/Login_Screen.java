/*
 * Collects name, email and phone, checks them in a fixed order and posts them to the registration
 * endpoint. Each failed check shows its own message and stops. On a successful reply, the same
 * three values, kept in the jsonObject field, are passed to writeToFile, and the screen hands off
 * to Verification_Activity through callAndFinishActivity. Replies that are not JSON go to
 * alertForResponseFromServer with their status code and error text.
 */
package com.solvador.yatayat.register;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrEditText;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Login_Screen extends Base_Screen implements View.OnClickListener, Response_Interface {
    private static final String TAG = "YATAYAT";

    IqrEditText mEdtName, mEdtPhone, mEdtEmail;
    private IqrButton mBtnRegister;

    /**
     * A copy of the submitted fields kept for local storage. It is filled just before the request
     * and written only after a successful reply, so it must keep its values until
     * onCompeleteRequest runs.
     */
    JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        jsonObject = new JSONObject();
        ActionBar actionbar = getSupportActionBar();
        actionbar.show();
        getSupportActionBar().setHomeButtonEnabled(false);
        actionbar.setDisplayShowTitleEnabled(true);
        setTitleActionBar(getString(R.string.newuser));

        mEdtName = (IqrEditText)findViewById(R.id.edtName);
        mEdtEmail = (IqrEditText)findViewById(R.id.edtEmail);
        mEdtPhone = (IqrEditText)findViewById(R.id.edtPhone);
        mBtnRegister = (IqrButton)findViewById(R.id.btnRegister);
        mBtnRegister.setOnClickListener(this);
    }

    public String getPhoneName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        String deviceName = myDevice.getName();
        return deviceName;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // With no connection the click does nothing more here; any message to the user is
                // left to isNetworkAvailable.
                if (!isNetworkAvailable())
                    return;
                if (isEditTextValid(mEdtName)) {
                    if (isEditTextValid(mEdtEmail)) {
                        // Email is checked twice: first that it is filled, then that its format
                        // passes isValidEmail. An empty field therefore gets the "enter email"
                        // message, not the "valid email" one.
                        if (isValidEmail(mEdtEmail)) {
                            if (isEditTextValid(mEdtPhone)) {
                                String phoneNumber = getEditText(mEdtPhone);
                                String firstname = getEditText(mEdtName);
                                String emailAddress = getEditText(mEdtEmail);

                                RequestParams params = new RequestParams();
                                params.add("firstname",firstname);
                                params.add("email",emailAddress);
                                params.add("phone",phoneNumber);
                                // A put failure is swallowed and can leave jsonObject partly
                                // filled. The request is still sent, because it is built from
                                // params, not from jsonObject.
                                try{
                                    jsonObject.put("email", emailAddress);
                                    jsonObject.put("phone", phoneNumber);
                                    jsonObject.put("firstname", firstname);
                                }catch(Exception e){

                                }
                                // This activity is passed as the Response_Interface, so the server
                                // reply comes back to onCompeleteRequest.
                                new Request_AsynchTask(Login_Screen.this, WebUrls.registration_URL, params, Login_Screen.this, true, "");
                            } else {
                                showToast(getString(R.string.pleaseenterphone));
                            }
                        } else {
                            showToast(getString(R.string.pleaseentervalidemailid));
                        }
                    } else {
                        showToast(getString(R.string.pleaseenteremailid));
                    }
                } else {
                    showToast(getString(R.string.pleaseentername));
                }
                break;
        }
    }

    @Override
    public void onCompeleteRequest(Response_Object mResponse) {
        if(mResponse!=null){
            if(mResponse.isJsonObject){
                // The server's message is shown on both success and failure; getStatusCode decides
                // whether the user moves on.
                showToast(getStatusMessage(mResponse.jsonObject));
                if(getStatusCode(mResponse.jsonObject)){
                    writeToFile(jsonObject.toString());
                    callAndFinishActivity(Verification_Activity.class,null);
                }
            } else {
                alertForResponseFromServer(Login_Screen.this, mResponse.statusCode, mResponse.mErrorMSG);
            }
        }
    }
}
