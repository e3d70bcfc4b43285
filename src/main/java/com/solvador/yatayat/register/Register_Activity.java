/*
 * Registers a user with name, email, phone and device details, then sends the user either to the
 * main navigation screen or to OTP verification, depending on the reply. onCreate loads the stored
 * push id from SessionManager into Global.deviceToken and reads the device model and SDK level
 * once. onClick will not submit until that push id exists; it then validates the fields in order
 * and posts them with fixed flags. onCompeleteRequest passes the entered details to writeToFile.
 * When the reply's Newuser value is not "1" and a token is present, it adds that token and goes to
 * navigation; otherwise it goes to verification.
 */
package com.solvador.yatayat.register;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import com.solvador.yatayat.utils.SessionManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class Register_Activity extends Base_Screen implements View.OnClickListener, Response_Interface {

    IqrEditText mEdtName, mEdtPhone, mEdtEmail;
    private IqrButton mBtnRegister;
    private SessionManager sessionManager;
    JSONObject jsonObject;
    String device_System_Name,device_System_Version,versionName,device_Name,device_Model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // getGCMID is used with equals and length below, so it must return a non-null string.
        sessionManager= new SessionManager(getApplicationContext());
        if(!sessionManager.getGCMID().equals("")) {
            Global.deviceToken=sessionManager.getGCMID();
        }
        else{
            Global.deviceToken="";
        }
        jsonObject = new JSONObject();
        ActionBar actionbar = getSupportActionBar();
        actionbar.show();
        getSupportActionBar().setHomeButtonEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        setTitleActionBar(getString(R.string.newuser));

        mEdtName = (IqrEditText)findViewById(R.id.edtName);
        mEdtEmail = (IqrEditText)findViewById(R.id.edtEmail);
        mEdtPhone = (IqrEditText)findViewById(R.id.edtPhone);
        mBtnRegister = (IqrButton)findViewById(R.id.btnRegister);
        mBtnRegister.setOnClickListener(this);
        versionName = "2.2.4";
        device_Name = getPhoneName();
        device_Model =  Build.MODEL;
        device_System_Version = String.valueOf(Build.VERSION.SDK_INT);
        // device_System_Name gets the same SDK level as device_System_Version, so on an API 28
        // device both parameters carry "28".
        device_System_Name = device_System_Version;

    }

    /**
     * Any exception from the Bluetooth lookup is caught and yields the empty string. The adapter
     * can also return a null name, which onClick handles before sending.
     */
    public String getPhoneName() {
        String deviceName="";
        try {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            deviceName = myDevice.getName();
        }
        catch (Exception e){

        }
        return deviceName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mContext is set to this activity on each resume, before the GPS check uses it.
        mContext = Register_Activity.this;
        if(!isGPSEnable(mContext)) {
            openLocationAlert(mContext);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                // An empty push id would leave device_token blank in the request. The click is
                // therefore refused with a retry message until SessionManager holds one.
                if(sessionManager.getGCMID().length()==0) {
                    showToast("Please try after some time");
                    return;
                }
                if (!isNetworkAvailable())
                    return;
                if (isEditTextValid(mEdtName)) {
                    if (isEditTextValid(mEdtEmail)) {
                        if (isValidEmail(mEdtEmail)) {
                            if (isEditTextValid(mEdtPhone)) {
                                // After the emptiness check, the number must also pass
                                // isValidMobile. Each failed step shows its own toast, and nothing
                                // is sent.
                                if(isValidMobile(getEditText(mEdtPhone))) {
                                    String phoneNumber = getEditText(mEdtPhone);
                                    String firstname = getEditText(mEdtName);
                                    String emailAddress = getEditText(mEdtEmail);

                                    RequestParams params = new RequestParams();
                                    params.add("firstname", firstname);
                                    params.add("email", emailAddress);
                                    params.add("phone", phoneNumber);
                                    // jsonObject is used only by writeToFile after success; the
                                    // server gets the same values through params.
                                    try {
                                        jsonObject.put("email", emailAddress);
                                        jsonObject.put("phone", phoneNumber);
                                        jsonObject.put("firstname", firstname);
                                    } catch (Exception e) {

                                    }

                                    params.add("device_token", sessionManager.getGCMID());
                                    // A null or empty Bluetooth name is replaced by a fixed
                                    // placeholder, so device_Name is never blank in the request.
                                    if(device_Name==null || device_Name.length()<=0){
                                        device_Name = "Test";
                                    }
                                    params.add("device_Name",device_Name);
                                    params.add("verified","0");
                                    params.add("device_Model", device_Model);
                                    params.add("device_System_Name", device_System_Name);
                                    params.add("app_version", versionName);
                                    params.add("development_or_production_flag", "1");
                                    params.put("push_notification_enabled", "1");
                                    params.add("tc_accepted", "1");
                                    params.add("location_use_enabled", "1");
                                    params.add("device_System_version", device_System_Version);
                                    new Request_AsynchTask(Register_Activity.this, WebUrls.registration_URL, params, Register_Activity.this, true, "");
                                }
                                else{
                                    showToast(getString(R.string.pleaseentervalidphone));
                                }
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
                showToast(getStatusMessage(mResponse.jsonObject));
                if(getStatusCode(mResponse.jsonObject)){
                    // verified decides the next screen. It becomes true only after a token has
                    // been read and stored.
                    boolean verified = false;
                    String newUser = null;
                    // A missing Newuser key throws here and leaves newUser null, which the next
                    // block treats like any value other than "1".
                    try{
                        newUser = mResponse.jsonObject.getString("Newuser");
                    }catch (Exception e){

                    }
                    try{
                       // Worked cases: Newuser "1" skips this block and leads to verification.
                       // Newuser "0", or no Newuser, with a token present sets verified and leads
                       // to navigation. A missing token makes getString throw before any put, so
                       // verified stays false and the user goes to verification.
                       if(newUser==null || !newUser.equalsIgnoreCase("1")){
                           String token = mResponse.jsonObject.getString("token");
                           jsonObject.put("verified",true);
                           jsonObject.put("token",token);
                           Global.serverToken=token;
                           verified = true;
                       }
                    }catch(Exception e){

                    }
                    // The file is written on every successful status, with or without a token, so
                    // the verification screen can read phone and email back.
                    writeToFile(jsonObject.toString());
                    if(verified)
                        callAndFinishActivity(Navigation_Screen.class,null);
                    else
                        callAndFinishActivity(Verification_Activity.class,null);
                }
            } else {
                alertForResponseFromServer(Register_Activity.this, mResponse.statusCode, mResponse.mErrorMSG);
            }
        }
    }
}
