package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * Stand-in for the Paytm SDK's transaction callback (a billing service, not rebuilt here).
 */
public interface PaytmPaymentTransactionCallback {
    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);
}
