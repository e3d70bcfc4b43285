/*
 * Lists the trip durations from a string array resource and lets the user pick one. A tap stores
 * the row in the static selectedPosition and its text in Global.duration, then redraws the list to
 * highlight it. After a delay the tap moves Navigation_Screen to step 3 or 12, depending on which
 * Global flag is set. refreshPosition lets other code highlight a row only while no duration has
 * been chosen yet.
 */
package com.solvador.yatayat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Service_Object;
import com.solvador.yatayat.utils.Global;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Duration_Fragment extends Fragment {

	private ListView mDurationList;
	private ArrayList<Service_Object> arrDutaion;

	public static Duration_Adapter mDuration_Adapter;
	/**
	 * Static, so the highlighted row outlives the view, and -1 means no row is highlighted. The
	 * list itself is rebuilt on each view with every isSelected false.
	 */
	public static int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.duration_fragment, container,
				false);

		mDurationList = (ListView) view.findViewById(R.id.durationList);
		arrDutaion = new ArrayList<Service_Object>();
		Service_Object mService_Object;
		String[] strArray = getActivity().getResources().getStringArray(
				R.array.duration_day_arr);
		// One item per string in the array, in resource order.
		for (String str : strArray) {
			mService_Object = new Service_Object();
			mService_Object.name = str;
			mService_Object.isSelected = false;
			arrDutaion.add(mService_Object);
		}

		mDuration_Adapter = new Duration_Adapter(arrDutaion);
		mDurationList.setAdapter(mDuration_Adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class Duration_Adapter extends BaseAdapter {
		ArrayList<Service_Object> arrMenu;

		public Duration_Adapter(ArrayList<Service_Object> arrOptions) {
			arrMenu = arrOptions;
		}

		public void updateListView(ArrayList<Service_Object> mArray) {
			arrMenu = mArray;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrMenu.size();
		}

		@Override
		public Object getItem(int position) {
			return arrMenu.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The position is stored before getSelectedValue runs, because that method reads
		 * selectedPosition to find the name.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			Global.duration = getSelectedValue();
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public String getSelectedValue() {
			Service_Object service_object = (Service_Object) getItem(selectedPosition);
			return service_object.name;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.navigation_list_item, null);
				holder = new ViewHolder();

				holder.tvName = (IqrTextView) convertView
						.findViewById(R.id.tvName);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Service_Object mService_Object = arrMenu.get(position);
			holder.tvName.setText(mService_Object.name);
			holder.imgIcon.setVisibility(View.GONE);

			// Both branches set the colors because rows are reused. Without the else branch, a
			// recycled row would keep the highlight of the row it showed before.
			if (selectedPosition == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.headercolor));
				holder.tvName.setTextColor(getResources().getColor(
						R.color.selectedfontcolor));
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder.tvName.setTextColor(getResources().getColor(
						R.color.textColor));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setSelectedPosition(position);
					// The Handler is made on the main thread, so the step change runs there after
					// WebUrls.delayAnimation. If neither flag is set, only the selection changes.
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							if (Global.isFourCircle) {
								Navigation_Screen.changePosition(3);
							} else if (Global.isSixCircle) {
								Navigation_Screen.changePosition(12);
							}

						}
					};
					handler.postDelayed(r, WebUrls.delayAnimation);

				}
			});
			return convertView;

		}

		public class ViewHolder {
			IqrTextView tvName;
			ImageView imgIcon;
		}
	}
	
	
	/**
	 * Highlights a row only when no duration is recorded and a view has already made the adapter,
	 * and it leaves Global.duration empty. Global.duration must not be null here.
	 */
	public static void refreshPosition(int position){
		if (Global.duration.length() == 0 && mDuration_Adapter != null) {
			selectedPosition = position;
			mDuration_Adapter.notifyDataSetChanged();
		}
	}
}
