/*
 * Pairs a name string with a boolean isSelected flag, both public fields.
 */
package com.solvador.yatayat.object;

public class Filter_Object
{
	public String name;
	public boolean isSelected;
}
