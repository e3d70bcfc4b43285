/*
 * Reuses the parent's page loading, return handling and result, and changes only the gateway name
 * and the page's query, adding the passenger's details.
 */
package com.solvador.yatayat.EBS;

import android.net.Uri;
import android.os.Bundle;

import com.solvador.yatayat.CCAvenue.WebViewActivityCCAvenue;

/**
 * Opens the EBS payment page for the order, with the passenger's details EBS asks for, and
 * returns the outcome as WebViewActivityCCAvenue does.
 */
public class WebViewActivityEBS extends WebViewActivityCCAvenue {

    @Override
    protected String gatewayName() {
        return "ebs";
    }

    @Override
    protected Uri.Builder paymentPage(Bundle extras) {
        Uri.Builder page = super.paymentPage(extras);
        for (String key : new String[]{"DESC", "NAME", "ADDRESS", "CITY", "PHONE", "EMAIL"}) {
            // Each key is sent in lower case after order_id and amount; for example, NAME goes as
            // name.
            page.appendQueryParameter(key.toLowerCase(), extras.getString(key));
        }
        return page;
    }
}
