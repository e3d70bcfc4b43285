/*
 * Plain holder of a package id and name, both strings. It is filled by Gson by field name or set
 * through the two setters.
 */
package com.solvador.yatayat.object;

/**
 * Gson fills this from a local package of the server's list.
 */
public class Package_name_Object
{
	public String package_id, package_name;

	public void setPackage_id(String package_id)
	{
		this.package_id = package_id;
	}

	public void setPackage_name(String package_name)
	{
		this.package_name = package_name;
	}
}
