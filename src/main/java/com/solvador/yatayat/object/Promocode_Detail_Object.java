/*
 * Plain holder whose fields are all strings, the discount rate included, so callers must parse it.
 */
package com.solvador.yatayat.object;

/**
 * An applied promo code: its id, code and rate, filled by Gson.
 */
public class Promocode_Detail_Object
{
	public String id, code, discount;
}
