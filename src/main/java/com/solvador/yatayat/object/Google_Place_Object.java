/*
 * Plain holder of one stored place. The coordinates are kept as strings and the favourite mark as
 * an int.
 */
package com.solvador.yatayat.object;

/**
 * A place kept in the recent and favourite list of MySQLiteHelper.
 */
public class Google_Place_Object
{
	public String place_id, description, lat, lon;
	public int isFavorite;
}
