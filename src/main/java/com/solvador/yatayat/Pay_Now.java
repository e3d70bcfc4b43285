/*
 * Lets the user pick one of three payment gateways and returns the choice to the calling activity.
 * Each button puts a request code from Search_Result_Details_Screen into the result intent under
 * "request", sets RESULT_OK and finishes. The caller reads the choice in onActivityResult. The up
 * button finishes without a result.
 */
package com.solvador.yatayat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.bralatix.yatayat.R;

public class Pay_Now extends Base_Screen implements View.OnClickListener {
    ImageButton mBtnPaytm,mBtnCCAvenue,mBtnEBS;
    String amount = "", order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_now);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setTitle(R.string.payment_option);


        // Extras are read only on a fresh start. After recreation from saved state, amount and
        // order_id stay "" because they are not saved.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                amount = extras.getString("AMOUNT");
                order_id = extras.getString("ORDERID");

                Log.i("Info",amount);
                Log.i("Info",order_id);
            }
        }

        mBtnPaytm = (ImageButton) findViewById(R.id.btnPaytm);
        mBtnCCAvenue = (ImageButton) findViewById(R.id.btnCCAvenue);
        mBtnEBS = (ImageButton) findViewById(R.id.btnEBS);

        mBtnPaytm.setOnClickListener(this);
        mBtnCCAvenue.setOnClickListener(this);
        mBtnEBS.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Only the "request" extra matters here: setResult hands this intent back to the caller
        // and does not start the named class. A click on any other view leaves the screen open.
        Intent intent  = new Intent(this,Search_Result_Details_Screen.class);
        switch (v.getId()) {
            case R.id.btnPaytm:

               intent.putExtra("request", Search_Result_Details_Screen.requestPaytm);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.btnCCAvenue:

                intent.putExtra("request", Search_Result_Details_Screen.requestCCAvenue);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btnEBS:
                intent.putExtra("request",Search_Result_Details_Screen.requestEBS);
                setResult(RESULT_OK,intent);
                finish();
                break;


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = false;

        switch (item.getItemId()) {
            // Finishing without calling setResult gives the caller RESULT_CANCELED.
            case android.R.id.home:
                finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }
}
