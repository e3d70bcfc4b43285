/*
 * Callback through which the POST request delivers its filled Response_Object.
 */
package com.solvador.yatayat.networkrequest;

public interface Response_Interface {

    void onCompeleteRequest(Response_Object response_Object);
}
