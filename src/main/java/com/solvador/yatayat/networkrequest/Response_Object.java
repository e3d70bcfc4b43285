/*
 * Result holder for one POST: isJsonObject true means jsonObject holds the reply, and requestType
 * defaults to -1.
 */
package com.solvador.yatayat.networkrequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_Object {

    public String mResponse;
    public JSONObject jsonObject;
    public JSONArray jsonArray;
    public boolean isJsonObject;
    public int statusCode;
    public String mErrorMSG;
    public int requestType=-1;

}
