package com.paytm.pgsdk;

/**
 * Stand-in for the Paytm SDK's merchant (a billing service, not rebuilt here): the checksum
 * generation and verification URLs.
 */
public class PaytmMerchant {
    final String checksumGenerationURL;
    final String checksumVerificationURL;

    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
        this.checksumGenerationURL = checksumGenerationURL;
        this.checksumVerificationURL = checksumVerificationURL;
    }
}
