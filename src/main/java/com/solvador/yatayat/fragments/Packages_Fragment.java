/*
 * Fetches a list of packages from a server and shows it as a selectable list; tapping one stores
 * it in Global and, after a delay, moves Navigation_Screen to another position. callPackageAPI is
 * static and sends with mActivity and mResponse_Interface, which onCreateView sets, so the view
 * must be built before a request can target this fragment. The reply returns through
 * onCompeleteRequest, which fills the static arrDutaion either from a Navratri reply or from a
 * plain package list, then refreshes the adapter. isNavartri_flag, set when a request is sent,
 * tells the reply handler which JSON shape to parse.
 */
package com.solvador.yatayat.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Package_name_Object;
import com.solvador.yatayat.object.Search_Listing_Object;
import com.solvador.yatayat.object.Service_Object;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Packages_Fragment extends Fragment implements Response_Interface
{
	
	private IqrTextView mTvTitle;
	private ListView mDurationList;
	public static int selectedPosition = -1;
	/**
	 * Static so callPackageAPI can test it; requests are sent only while it is empty, so once
	 * filled no new request goes out until onCreateView replaces it with a new empty list.
	 */
	private static ArrayList<Package_name_Object> arrDutaion = new ArrayList<Package_name_Object>();
	public static Duration_Adapter mDuration_Adapter;
	public static Response_Interface mResponse_Interface;
	public static Activity mActivity;
	/**
	 * Whole listings from the last Navratri reply; a tap filters them by package name into
	 * Global.arrNavaratriListing.
	 */
	public static ArrayList<Search_Listing_Object> arrNavaratri = new ArrayList<Search_Listing_Object>();
	/**
	 * Holds the flag of the most recently sent request and is read when the reply arrives.
	 */
	static boolean isNavartri_flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.duration_fragment, container, false);
		
		mTvTitle = (IqrTextView) view.findViewById(R.id.tvTitle);
		mTvTitle.setText(getResources().getString(R.string.pleaseselectyourpackage));
		
		// Stored statically so the static callPackageAPI can start requests with this activity and
		// deliver replies to this instance.
		mActivity = getActivity();
		mResponse_Interface = this;
		mDurationList = (ListView) view.findViewById(R.id.durationList);
	
		// A fresh empty list on every view build lets the emptiness check in callPackageAPI pass
		// again.
		arrDutaion = new ArrayList<Package_name_Object>();
		
		mDuration_Adapter = new Duration_Adapter(arrDutaion);
		mDurationList.setAdapter(mDuration_Adapter);
		
		return view;
	}
	
	/**
	 * Changes the highlight only while Global.packages is empty; after any package tap it has text
	 * and this call does nothing.
	 */
	public static void refreshPosition(int posi)
	{
		if(Global.packages.length() == 0)
		{
			selectedPosition = posi;
			if (mDuration_Adapter != null)
			{
				mDuration_Adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Sends a request only when the network is up, no packages are loaded yet, and pickup latitude
	 * is non-null and non-empty; otherwise it returns silently. Both branches send pickup latitude
	 * and longitude and differ in URL and in the key used for the first parameter. Any exception
	 * is printed and swallowed.
	 */
	public static void callPackageAPI(boolean isShowDialog,boolean isNavartrii)
	{
		try
		{
			if (Base_Screen.isNetworkAvailable() && arrDutaion.size()<=0 && Global.pickuplatitude != null && Global.pickuplatitude.length()>0) 
				{
					RequestParams mRequestParams = new RequestParams();
					// Stored only when a request is actually sent, so a skipped call leaves the
					// previous value.
					isNavartri_flag = isNavartrii;
					
					if(isNavartri_flag)
					{
						mRequestParams.add("journeytype", Global.serverToken);
						mRequestParams.add("pickuplatitude", Global.pickuplatitude);
						mRequestParams.add("pickuplongitude", Global.pickuplongitude);
						new Request_AsynchTask(mActivity, WebUrls.navaratri_URL, mRequestParams, mResponse_Interface, isShowDialog,"");
					}
					else
					{
						mRequestParams.add("token", Global.serverToken);
						mRequestParams.add("pickuplatitude", Global.pickuplatitude);
						mRequestParams.add("pickuplongitude", Global.pickuplongitude);
						new Request_AsynchTask(mActivity, WebUrls.packages_URL, mRequestParams, mResponse_Interface, isShowDialog,"");
					}
					
				}
		}
		catch(Exception e)
		{
			System.out.print("Exception in Packges=="+e);
		}
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	//=================================================================//
	//-------------Duration_Adapter----------------------//
	//=================================================================//

	public class Duration_Adapter extends BaseAdapter
	{
		ArrayList<Package_name_Object> arrMenu;

		public Duration_Adapter(ArrayList<Package_name_Object> arrOptions)
		{
			this.arrMenu = arrOptions;
		}
		public void updateListView(ArrayList<Package_name_Object> arrList)
		{
			this.arrMenu = arrList;
			notifyDataSetChanged();
		}
		public int getCount()
		{
			return this.arrMenu.size();
		}

		public Object getItem(int position)
		{
			return this.arrMenu.get(position);
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public void setSelectedPosition(int posi)
		{
			selectedPosition = posi;
			notifyDataSetChanged();
		}

		public int getSelectedPosition()
		{
			return selectedPosition;
		}

		public String getSelectedValue()
		{
			Service_Object value = (Service_Object) this.getItem(selectedPosition);
			return value.name;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder mViewHolder;

			if (convertView == null)
			{
				convertView = getActivity().getLayoutInflater().inflate(R.layout.navigation_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
				mViewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
				convertView.setTag(mViewHolder);
			} 
			else
			{
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// If the row lookup or text binding throws, the error is dropped and the row keeps
			// whatever text it had; the highlight code below still runs.
			try
			{
			final Package_name_Object mPackage_Object = this.arrMenu.get(position);
			mViewHolder.tvName.setText(mPackage_Object.package_name);
			mViewHolder.imgIcon.setVisibility(View.GONE);
			
			}
			catch(Exception e)
			{
				
			}
		
		
			// Check for unique selection:
			if (selectedPosition == position)
			{
				// Highlight the selected option
				convertView.setBackgroundColor(getResources().getColor(R.color.headercolor));
				mViewHolder.tvName.setTextColor(getResources().getColor(R.color.selectedfontcolor));
			}
			else
			{
				// Reset unselected options
				convertView.setBackgroundColor(Color.TRANSPARENT);
				mViewHolder.tvName.setTextColor(getResources().getColor(R.color.textColor));
			}

			convertView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Without network the tap is ignored: no selection, no Global change, no
					// navigation.
					if(Base_Screen.isNetworkAvailable())
					{
						// From here Global.packages is non-empty, which stops refreshPosition from
						// moving the highlight.
						Global.packages= arrMenu.get(position).package_name;
						Global.packages_id= arrMenu.get(position).package_id;
						setSelectedPosition(position);
						
						
						// Rebuilds Global.arrNavaratriListing from arrNavaratri entries whose
						// package_name matches the tapped name, ignoring case; e.g. three
						// listings, two with that name, give two entries.
						if(Navigation_Screen.selectedJourney.equalsIgnoreCase("Navratri")){
							int size = arrNavaratri.size();
							Search_Listing_Object mSearch_Listing_Object ;	
							Global.arrNavaratriListing.clear();
							for(int i =0; i<size; i++){
										mSearch_Listing_Object = arrNavaratri.get(i);
										
										if(Global.packages.equalsIgnoreCase(mSearch_Listing_Object.package_name))	
										{
											Global.arrNavaratriListing.add(mSearch_Listing_Object);
										}
							}
							
							Navigation_Screen.openSearchList = true;

							
							// Handler() binds to the looper of the current thread, here the UI
							// thread that runs onClick, so changePosition(5) runs there after
							// WebUrls.delayAnimation.
							Handler mHandler =new Handler();
							Runnable mRunnable =new Runnable()
							{
								@Override
								public void run()
								{
									Navigation_Screen.changePosition(5);
								}};
							mHandler.postDelayed(mRunnable, WebUrls.delayAnimation);
							
						}
						else{
							
						
							// The other journeys go to position 12 after the same delay and do not
							// set openSearchList.
							Handler mHandler =new Handler();
							Runnable mRunnable =new Runnable()
							{
								@Override
								public void run()
								{
									Navigation_Screen.changePosition(12);
								}};
							mHandler.postDelayed(mRunnable, WebUrls.delayAnimation);
						}

					}

				}
			});
			
			return convertView;
		}

		public class ViewHolder
		{
			IqrTextView tvName;
			ImageView imgIcon;
		}
	}
	
	
	//=================================================================//
	//--------Code to handel Response after getting data from server--------//
	//=================================================================//
	
	@Override
	public void onCompeleteRequest(Response_Object mResponse)
	{
		// A null reply is ignored; a non-JSON reply raises an alert with its status code and error
		// text; JSON whose status check fails shows the server message as a toast.
		if (mResponse != null)
		{
			if (mResponse.isJsonObject)
			{
				JSONObject jObject = mResponse.jsonObject;
				if (Base_Screen.getStatusCode(mResponse.jsonObject))
				{
					try
					{
						
						// Navratri shape: the array at Data[0].package is parsed into listings,
						// and each becomes a Package_name_Object carrying its id and package_name.
						// arrNavaratri is cleared even when the new list is empty, but arrDutaion
						// is replaced only when it is not empty.
						if(isNavartri_flag){
							Gson gson = new Gson();
							
							String dataArray = jObject.getJSONArray("Data").getJSONObject(0).getJSONArray("package").toString();
					
							Type listType = new TypeToken<List<Search_Listing_Object>>()
							{}.getType();
							List<Search_Listing_Object> arrNavratriListing = gson.fromJson(dataArray, listType);
							System.out.print("Test="+arrNavratriListing);
							
							arrNavaratri.clear();
							if (arrNavratriListing != null && arrNavratriListing.size()>0)
							{
								
								arrNavaratri.addAll(arrNavratriListing);
								arrDutaion.clear();
								int size = arrNavratriListing.size();
								for(int i =0; i<size; i++){
									Search_Listing_Object mSearch_Listing_Object = arrNavratriListing.get(i);
									Package_name_Object pakg_Name_Object=new Package_name_Object();
									pakg_Name_Object.setPackage_id(mSearch_Listing_Object.id);
									pakg_Name_Object.setPackage_name(mSearch_Listing_Object.package_name);
									arrDutaion.add(pakg_Name_Object);
								}
								mDuration_Adapter.updateListView(arrDutaion);
								
							}
											
						}	
						
						else{
							
						
							Gson gson = new Gson();
							// Plain shape reads the lower-case "data" key and parses it straight
							// into Package_name_Object; the list is cleared first, so a parse
							// failure leaves it empty.
							String dataArray = jObject.getJSONArray("data").toString();
							arrDutaion.clear();
					
							Type listType = new TypeToken<List<Package_name_Object>>()
							{}.getType();
							List<Package_name_Object> arrPackage = gson.fromJson(dataArray, listType);
							System.out.print("Test="+arrPackage);
							arrDutaion.addAll(arrPackage);
							mDuration_Adapter.updateListView(arrDutaion);
							
						}	
					}
					catch (Exception e)
					{
						// Any JSON or parse error is logged and swallowed, and the adapter is not
						// refreshed.
						Base_Screen.printLog("In Search Result Screen ", e.toString());
						System.out.print("Exception  ="+e);
					}
				}
				else
				{
					Base_Screen.showToast(Base_Screen.getStatusMessage(mResponse.jsonObject));
				}
			}
			else
			{
				Base_Screen.alertForResponseFromServer(getActivity(), mResponse.statusCode, mResponse.mErrorMSG);
			}
		}
	}
	
}
