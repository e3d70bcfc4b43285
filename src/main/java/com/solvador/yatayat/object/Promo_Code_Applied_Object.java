/*
 * Holds the promo code answer. The discount is a float and the code details come as a list behind
 * a getter.
 */
package com.solvador.yatayat.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The promo code reply, filled by Gson: the discount on the basic amount and the applied code.
 */
public class Promo_Code_Applied_Object
{
	public float discount;
	/**
	 * Gson reads the promocode_details array into this list. The list stays null when that key is
	 * missing.
	 */
	@SerializedName("promocode_details")
	ArrayList<Promocode_Detail_Object> arrPromoCode_Details;

	public ArrayList<Promocode_Detail_Object> getArrPromoCode_Details()
	{
		return arrPromoCode_Details;
	}
}
