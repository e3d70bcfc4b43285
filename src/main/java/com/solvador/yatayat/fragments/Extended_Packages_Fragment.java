/*
 * Builds a one-column list of trip-extension choices from the packages_extended string array and
 * highlights one chosen row. Tapping a row stores its text in Global.extendedtime, highlights it,
 * and asks Navigation_Screen to switch to position 8. The highlighted index lives in the static
 * selectedPosition, which both the adapter and the static refreshPosition write, so other code can
 * move the highlight without holding this fragment. The adapter is also kept statically so
 * refreshPosition can redraw the rows; until onCreateView has run it is null and only the index is
 * stored.
 */
package com.solvador.yatayat.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.object.Service_Object;
import com.solvador.yatayat.utils.Global;

import java.util.ArrayList;

public class Extended_Packages_Fragment extends Fragment
{
	
	private IqrTextView mTvTitle;
	private ListView mDurationList;
	/**
	 * -1 matches no list position, so no row is highlighted until a tap or refreshPosition sets a
	 * real index.
	 */
	public static int selectedPosition = -1;
	private ArrayList<Service_Object> arrDutaion; 
	/**
	 * Static so the static refreshPosition can reach the current list; each onCreateView replaces
	 * it with the adapter of the newest view.
	 */
	public static Duration_Adapter mDuration_Adapter;
	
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
		mTvTitle.setText(getResources().getString(R.string.wouldyoulikeextendthetrip));
		
		mDurationList = (ListView) view.findViewById(R.id.durationList);
	
		arrDutaion = new ArrayList<Service_Object>();

		// Each string becomes one unselected Service_Object in resource order, e.g. a three-item
		// array gives rows at positions 0, 1 and 2.
		String arr[] = getActivity().getResources().getStringArray(R.array.packages_extended);
		int len = arr.length;
		for (int i = 0; i < len; i++)
		{
			Service_Object so = new Service_Object();
			so.name = arr[i];
			so.isSelected = false;
			arrDutaion.add(so);
		}

		mDuration_Adapter = new Duration_Adapter(arrDutaion);
		mDurationList.setAdapter(mDuration_Adapter);
		
		return view;
	}
	
	/**
	 * Moves the highlight only while Global.packages is empty; once it holds any text the call
	 * changes nothing, and a null Global.packages throws from length().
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

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	//------------- Duration_Adapter ----------------------
	
	public class Duration_Adapter extends BaseAdapter
	{
		/**
		 * Holds the caller's list by reference, so edits to that list show after
		 * notifyDataSetChanged.
		 */
		ArrayList<Service_Object> arrMenu;

		public Duration_Adapter(ArrayList<Service_Object> arrOptions)
		{
			this.arrMenu = arrOptions;
		}
		
		public void updateListView(ArrayList<Service_Object> arrList)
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
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Writes the shared static index, then rebinds the visible rows so the old row loses its
		 * highlight and the new one gains it.
		 */
		public void setSelectedPosition(int posi)
		{
			selectedPosition = posi;
			notifyDataSetChanged();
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

			final Service_Object mService_Object = this.arrMenu.get(position);
			mViewHolder.tvName.setText(mService_Object.name);
			// Rows reuse the navigation_list_item layout with its icon hidden; both branches below
			// set background and text colour because a recycled view may still carry another row's
			// highlight.
			mViewHolder.imgIcon.setVisibility(View.GONE);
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
					 // The chosen text is stored and the highlight moved before openSearchList is
					 // set and changePosition(8) is called, so the flag is already in place when
					 // the screen switches.
					 Global.extendedtime = mService_Object.name;			
					 setSelectedPosition(position);
					 Navigation_Screen.openSearchList = true;
					 Navigation_Screen.changePosition(8);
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
}
