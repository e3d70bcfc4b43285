/*
 * Plain holder of a row's label and its chosen flag, which callers flip themselves.
 */
package com.solvador.yatayat.object;

/**
 * One row of a choice list: its text and whether it is chosen.
 */
public class Service_Object
{
	public String name;
	public boolean isSelected;
}
