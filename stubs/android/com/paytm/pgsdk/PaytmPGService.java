package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Paytm payment gateway service (a billing service, not rebuilt here). It answers
 * unpaid: every transaction fails unless a test's own call to setPaysForTests(true) makes it pay.
 */
public class PaytmPGService {
    private static boolean pays = false;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** Only a test calls this. */
    public static void setPaysForTests(boolean paid) {
        pays = paid;
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object certificate) {
        this.order = order;
    }

    /**
     * Opens no payment page, unlike Paytm's SDK: the result follows the static pays flag and is
     * posted to the main thread.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParametersToPGServer,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        response.putString("STATUS", pays ? "TXN_SUCCESS" : "TXN_FAILURE");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("TXN_SUCCESS".equals(response.getString("STATUS"))) {
                    callback.onTransactionSuccess(response);
                } else {
                    callback.onTransactionFailure("Payment was not completed", response);
                }
            }
        });
    }
}
