/*
 * Starts the Paytm activity with an amount and an order id in its intent and checks that the
 * parameter map it builds carries both values, unchanged, under its transaction amount and order
 * keys.
 */
package com.solvador.yatayat.Paytm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.solvador.yatayat.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order the Paytm screen builds from the amount and order id it is started with. */
@RunWith(RobolectricTestRunner.class)
public class PaytmTest {

    @Test
    public void aRecreatedScreenOrdersTheAmountAndOrderItWasStartedWith() throws Exception {
        AppHost.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paytm.class)
                .putExtra("AMOUNT", "7791.00").putExtra("ORDERID", "YT1001");
        // setup with a non-null Bundle runs the start-up path as for a screen restored from saved
        // state, so the values must still come through from the intent.
        Paytm paytm = Robolectric.buildActivity(Paytm.class, intent).setup(new Bundle()).get();
        assertEquals("7791.00", paytm.paramMap.get("TXN_AMOUNT"));
        assertEquals("YT1001", paytm.paramMap.get("ORDER_ID"));
    }
}
