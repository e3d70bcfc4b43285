/*
 * Holds one public String field named jsonObject, with no accessors.
 */
package com.solvador.yatayat.object;

public class SharedPrefarance_Object
{
	public String 	jsonObject;

}
