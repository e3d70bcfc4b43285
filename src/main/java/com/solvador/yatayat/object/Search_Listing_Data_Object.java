/*
 * One paged search reply. The paging values come out only through getters, while the result list
 * is public.
 */
package com.solvador.yatayat.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of search results, filled by Gson from the reply's Data.
 */
public class Search_Listing_Data_Object
{
	String next_page_url;
	int per_page, total_pages;
	/**
	 * The JSON data array is read here, and callers may touch it directly without a getter.
	 */
	@SerializedName("data")
	public ArrayList<Search_Listing_Object> arrData;

	public String getNext_page_url()
	{
		return next_page_url;
	}

	public int getPer_page()
	{
		return per_page;
	}

	public int getTotal_pages()
	{
		return total_pages;
	}
}
