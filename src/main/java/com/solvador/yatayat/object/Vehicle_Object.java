/*
 * Stores two strings, id and vehicle_types_name, reachable as public fields or through the
 * matching getters and setters.
 */
package com.solvador.yatayat.object;

public class Vehicle_Object
{
	public String 	id, vehicle_types_name;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getVehicle_types_name()
	{
		return vehicle_types_name;
	}

	public void setVehicle_types_name(String vehicle_types_name)
	{
		this.vehicle_types_name = vehicle_types_name;
	}
}
