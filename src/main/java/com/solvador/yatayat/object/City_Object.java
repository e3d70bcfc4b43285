/*
 * Plain holder whose public string fields Gson sets by matching JSON keys to field names.
 */
package com.solvador.yatayat.object;

/**
 * Gson fills this from a city of the server's list; value is shown and matched, the coordinates
 * are text.
 */
public class City_Object
{
	public String value, city, latitude, longitude;
}
