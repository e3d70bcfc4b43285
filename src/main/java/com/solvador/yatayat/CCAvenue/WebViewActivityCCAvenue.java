/*
 * Loads a payment page in a full-screen WebView and checks each page as it starts loading; the
 * first one under the gateway's return path ends the screen with the outcome. gatewayName and
 * paymentPage are the hooks a subclass overrides to target another gateway and add fields.
 */
package com.solvador.yatayat.CCAvenue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Search_Result_Details_Screen;
import com.solvador.yatayat.networkrequest.WebUrls;

/**
 * Opens the CCAvenue payment page for the order in AMOUNT and ORDERID. When the gateway sends the
 * browser back to its return page, the caller gets RESULT_OK with "request" 200 when the payment
 * succeeded, 404 when not. The gateway is at this machine's server when the yatayat.server
 * property is set.
 */
public class WebViewActivityCCAvenue extends Base_Screen {

    private String mGatewayUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the client is set and before the first load, because both read it;
        // gatewayName is a virtual call, so a subclass's name is used here.
        mGatewayUrl = (WebUrls.SERVER == null ? "https://www.payments-host.example" : WebUrls.SERVER)
                + "/gateway/" + gatewayName();
        WebView webView = new WebView(this);
        setContentView(webView);
        // Lets the gateway's pages run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.startsWith(mGatewayUrl + "/return")) {
                    // Success in any letter case counts as paid; any other status, or none, counts
                    // as failed.
                    boolean paid = "Success".equalsIgnoreCase(Uri.parse(url).getQueryParameter("status"));
                    Intent result = new Intent();
                    result.putExtra("request", paid ? Search_Result_Details_Screen.ReqestSuccesscode
                            : Search_Result_Details_Screen.ReqestFailcode);
                    // RESULT_OK is sent for both outcomes and the caller reads the request extra
                    // to tell them apart; leaving with Back sends the default RESULT_CANCELED
                    // instead.
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        webView.loadUrl(paymentPage(getIntent().getExtras()).toString());
    }

    protected String gatewayName() {
        return "ccavenue";
    }

    /** The gateway's page for this order. */
    protected Uri.Builder paymentPage(Bundle extras) {
        // getExtras is null when the caller passed no extras, so ORDERID and AMOUNT must be
        // supplied.
        return Uri.parse(mGatewayUrl).buildUpon()
                .appendQueryParameter("order_id", extras.getString("ORDERID"))
                .appendQueryParameter("amount", extras.getString("AMOUNT"));
    }
}
