/*
 * Runs one payment for a booking. onCreate reads the amount and order id from the launching intent
 * and builds the gateway order parameters for live or staging mode, depending on
 * Global.appLiveMode. It adds the customer email and phone taken from readFromFile, then hands the
 * order to the Paytm SDK service. The SDK drives the payment screens and reports back through the
 * anonymous callback. Success and failure both return RESULT_OK, with the request extra set to the
 * success or fail code from Search_Result_Details_Screen, and close this screen; the other
 * callbacks leave it open.
 */
package com.solvador.yatayat.Paytm;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Search_Result_Details_Screen;
import com.solvador.yatayat.utils.Global;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects AMOUNT and ORDERID string extras and is meant to be started for a result, which it sets
 * before finishing on success or failure.
 */
public class Paytm extends Base_Screen {

    /**
     * Holds the customer JSON text once read; it starts null, so onCreate fills it through
     * readFromFile.
     */
    String jsonResponse = null;
    /**
     * Gateway order parameters, built from scratch in onCreate and then wrapped in the PaytmOrder.
     */
    Map<String, String> paramMap;
    /**
     * Checksum generation and verification endpoints for the active mode, passed to the service
     * together with the order.
     */
    PaytmMerchant Merchant;
    /**
     * Both stay empty strings if the intent carries no extras; if extras exist but lack a key,
     * getString yields null instead.
     */
    String amount = "", order_id = "";
    private PaytmPGService Service = null;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_activity_main);
        getSupportActionBar().hide();
        // Extras are read on every creation, so a screen recreated with saved state orders the
        // same amount and order id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            amount = extras.getString("AMOUNT");
            order_id = extras.getString("ORDERID");
            Log.i("Info", amount);
            Log.i("Info", order_id);

        }

        // Create/Initialize Paytm Order
        paramMap = new HashMap<String, String>();

        // The live and staging branches put the same keys and differ only in merchant id, industry
        // type, website and the host of the callback and checksum endpoints.
        if (Global.appLiveMode) {

            paramMap.put("REQUEST_TYPE", "DEFAULT");
            paramMap.put("ORDER_ID", order_id);
            paramMap.put("MID", "YOUR_LIVE_MERCHANT_ID");
            if (jsonResponse == null) {
                jsonResponse = readFromFile();
                // Customer details are added only when the stored text is non-empty; otherwise
                // EMAIL and CUST_ID are left out of the order.
                if (jsonResponse != null && jsonResponse.length() > 0) {
                    try {
                        JSONObject jsonObeject = new JSONObject(jsonResponse);
                        // getString throws if a key is missing, so a JSON with an email but no
                        // phone leaves EMAIL set and CUST_ID absent, and the exception is only
                        // printed.
                        paramMap.put("EMAIL", jsonObeject.getString("email"));
                        // Every plus sign is removed, so a stored phone of +15551234 becomes the
                        // customer id 15551234.
                        String paytmContactnumber = jsonObeject.getString("phone").replaceAll("\\+", "");
                        paramMap.put("CUST_ID", paytmContactnumber);
                    } catch (Exception e) {
                        System.out.print("Exception e=" + e);
                    }
                }
            } else {
                try {
                    JSONObject jsonObeject = new JSONObject(jsonResponse);
                    paramMap.put("EMAIL", jsonObeject.getString("email"));
                    String paytmContactnumber = jsonObeject.getString("phone").replaceAll("\\+", "");
                    paramMap.put("CUST_ID", paytmContactnumber);
                } catch (Exception e) {
                    System.out.print("Exception e=" + e);
                }
            }

            paramMap.put("CHANNEL_ID", "WAP");
            paramMap.put("INDUSTRY_TYPE_ID", "Retail106");
            paramMap.put("WEBSITE", "YOUR_LIVE_WEBSITE_NAME");
            // TXN_AMOUNT is the AMOUNT extra passed through unchanged as a string.
            paramMap.put("TXN_AMOUNT", amount);
            paramMap.put("THEME", "merchant");
            paramMap.put("CALLBACK_URL", "https://www.payments-host.example/paytm/verifyChecksum.php");


            // initialize the Merchant class
            Merchant = new PaytmMerchant("https://www.payments-host.example/paytm/generateChecksum.php", "https://www.payments-host.example/paytm/verifyChecksum.php");

        } else {
            paramMap.put("REQUEST_TYPE", "DEFAULT");
            paramMap.put("ORDER_ID", order_id);
            paramMap.put("MID", "YOUR_STAGING_MERCHANT_ID");
            if (jsonResponse == null) {
                jsonResponse = readFromFile();
                if (jsonResponse != null && jsonResponse.length() > 0) {
                    try {
                        JSONObject jsonObeject = new JSONObject(jsonResponse);
                        paramMap.put("EMAIL", jsonObeject.getString("email"));
                        String paytmContactnumber = jsonObeject.getString("phone").replaceAll("\\+", "");
                        paramMap.put("CUST_ID", paytmContactnumber);
                    } catch (Exception e) {
                        System.out.print("Exception e=" + e);
                    }
                }
            } else {
                try {
                    JSONObject jsonObeject = new JSONObject(jsonResponse);
                    paramMap.put("EMAIL", jsonObeject.getString("email"));
                    String paytmContactnumber = jsonObeject.getString("phone").replaceAll("\\+", "");
                    paramMap.put("CUST_ID", paytmContactnumber);
                } catch (Exception e) {
                    System.out.print("Exception e=" + e);
                }
            }

            paramMap.put("CHANNEL_ID", "WAP");
            paramMap.put("INDUSTRY_TYPE_ID", "Retail");
            paramMap.put("WEBSITE", "YOUR_STAGING_WEBSITE_NAME");
            paramMap.put("TXN_AMOUNT", amount);
            paramMap.put("THEME", "merchant");
            paramMap.put("CALLBACK_URL", "https://staging.payments-host.example/paytm/verifyChecksum.php");


            // initialize the Merchant class
            Merchant = new PaytmMerchant("https://staging.payments-host.example/paytm/generateChecksum.php", "https://staging.payments-host.example/paytm/verifyChecksum.php");
        }

        // The service matches the mode, so staging credentials go to the staging gateway
        Service = Global.appLiveMode ? PaytmPGService.getProductionService() : PaytmPGService.getStagingService();


        // The order takes the parameter map as built above, so every put must happen before this
        // line.
        PaytmOrder Order = new PaytmOrder(paramMap);

        // initialize must run before startPaymentTransaction, which uses the order and merchant
        // given here.
        Service.initialize(Order, Merchant, null);

        // Starting the Transaction

        Service.startPaymentTransaction(this, false, false,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        // Some UI error occurred in the payment gateway activity.
                        Log.i("Error", "someUIErrorOccurred :" + inErrorMessage);
                        showToast(inErrorMessage);
                    }

                    @Override
                    public void onTransactionSuccess(Bundle inResponse) {
                        // Called after a successful transaction.
                        Log.i("Error", "onTransactionSuccess :" + inResponse);

                        Intent intentsuccess = new Intent();
                        // The caller can tell the outcomes apart only by this request extra,
                        // because the result code is RESULT_OK for both success and failure.
                        intentsuccess.putExtra("request", Search_Result_Details_Screen.ReqestSuccesscode);
                        setResult(RESULT_OK, intentsuccess);
                        // finish closes the screen and delivers the result just set to the
                        // launching screen.
                        finish();
                    }

                    @Override
                    public void onTransactionFailure(String inErrorMessage,
                                                     Bundle inResponse) {
                        // Called when the transaction completed with a failure.
                        Log.i("Error", "onTransactionFailure :" + inErrorMessage + inResponse);
                        showToast(inErrorMessage);

                        Intent intentsuccess = new Intent();
                        intentsuccess.putExtra("request", Search_Result_Details_Screen.ReqestFailcode);
                        setResult(RESULT_OK, intentsuccess);
                        finish();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                        Log.i("Error", "onErrorLoadingWebPage :" + inErrorMessage + inFailingUrl);
                        // Unlike a transaction failure, a page load error shows a toast but sets
                        // no result and does not finish.
                        showToast(inErrorMessage);
                    }

                    // This only logs, so the user gets no message and the screen stays open.
                    @Override
                    public void networkNotAvailable() {
                        // If network is not available, then this method gets
                        // called.
                        Log.i("Error", "networkNotAvailable :");

                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        // Called if client authentication failed.
                        Log.i("Error", "clientAuthenticationFailed :" + inErrorMessage);
                        showToast(inErrorMessage);

                    }

                });

    }

}
