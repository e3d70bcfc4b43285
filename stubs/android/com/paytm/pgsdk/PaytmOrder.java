package com.paytm.pgsdk;

import java.util.Map;

/**
 * Stand-in for the Paytm SDK's order (a billing service, not rebuilt here): the order's parameters.
 */
public class PaytmOrder {
    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }
}
