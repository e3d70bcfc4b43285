/*
 * One page of a paged booking reply. Gson fills the package-private fields by name, and callers
 * read them through the getters only. next_page_url, per_page and last_page describe paging, and
 * the list holds the rows.
 */
package com.solvador.yatayat.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the booking lists, filled by Gson from the reply's Data.
 */
public class Current_Booking_Object
{
	String next_page_url;
	int per_page, last_page;
	/**
	 * The JSON key data maps to this list. Gson leaves it null when the reply has no such key, and
	 * the getter returns it as held.
	 */
	@SerializedName("data")
	ArrayList<Current_Booking_Data_Object> arrCurrentBookingDataObject;

	public String getNext_page_url()
	{
		return next_page_url;
	}

	public int getPer_page()
	{
		return per_page;
	}

	public int getLast_page()
	{
		return last_page;
	}

	public ArrayList<Current_Booking_Data_Object> getArrCurrentBookingDataObject()
	{
		return arrCurrentBookingDataObject;
	}
}
