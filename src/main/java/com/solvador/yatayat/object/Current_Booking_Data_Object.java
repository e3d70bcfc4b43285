/*
 * Plain holder of one booking with every value kept as a string, including the date, time and
 * price fields.
 */
package com.solvador.yatayat.object;

/**
 * One booking of the booking lists, filled by Gson; each field name is its JSON key.
 */
public class Current_Booking_Data_Object
{
	public String booking_id, booking_date, source_city, destination_city, pickUpDate, pickUpTime,
			vehicle_name, status, final_price, company_name;
}
