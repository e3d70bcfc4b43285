/*
 * Shows the vehicle types from the server as a selectable list and records the chosen type name in
 * Global.car. onCreateView must run first: it stores the activity, this listener and the adapter
 * in static fields so that the static callCarAPI and refreshPosition can be called from other
 * screens. callCarAPI sends the request only while the list is empty. onCompeleteRequest then
 * fills Global.arrGlobalVehicle and the list, placing a leading "All (n)" row before the vehicles.
 * A row tap highlights it, stores its name, and after a delay moves Navigation_Screen to a
 * position chosen by the Global circle flags.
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
import com.solvador.yatayat.object.Vehicle_Object;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Car_Fragment extends Fragment implements Response_Interface {

	private IqrTextView mTvTitle;

	private ListView mDurationList;

	/**
	 * Shared by all instances and read by the static callCarAPI to decide whether a fetch is
	 * needed.
	 */
	private static ArrayList<Vehicle_Object> arrDutaion = new ArrayList<Vehicle_Object>();
	public static Response_Interface mResponse_Interface;

	public static Duration_Adapter mDuration_Adapter;
	public static Activity mActivity;

	/**
	 * Index of the highlighted row, or -1 for none. It is static, so it outlives a single fragment
	 * view.
	 */
	public static int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.duration_fragment, container,
				false);

		mTvTitle = (IqrTextView) view.findViewById(R.id.tvTitle);
		mTvTitle.setText(getResources().getString(
				R.string.pleaseselectatypeofcar));

		mDurationList = (ListView) view.findViewById(R.id.durationList);

		// A fresh empty list on every view creation makes the next callCarAPI fetch again.
		arrDutaion = new ArrayList<Vehicle_Object>();

		mActivity = getActivity();
		mResponse_Interface = this;

		mDuration_Adapter = new Duration_Adapter(arrDutaion);

		mDurationList.setAdapter(mDuration_Adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCompeleteRequest(Response_Object mResponse) {

		if (mResponse != null) {

			if (mResponse.isJsonObject) {
				JSONObject jsonobject = mResponse.jsonObject;
				// The payload is parsed only when the server's status field reports success.
				// Otherwise the server message is shown as a toast.
				if (Base_Screen.getStatusCode(mResponse.jsonObject)) {

					try {
						String jsonOutput = "";

						Gson gson = new Gson();

						jsonOutput = jsonobject.getJSONArray("data").toString();
						arrDutaion.clear();

						// The TypeToken keeps the generic element type, so Gson builds
						// Vehicle_Object items rather than plain maps.
						Type listType = new TypeToken<List<Vehicle_Object>>() {
						}.getType();
						List<Vehicle_Object> arrVehicle = gson
								.fromJson(jsonOutput, listType);
						Global.arrGlobalVehicle.clear();

						Global.arrGlobalVehicle.addAll(arrVehicle);

						if (arrVehicle != null) {

							// The synthetic first row counts the fetched vehicles. With 3
							// vehicles, position 0 reads "All (3)" with id "-1", and the vehicles
							// sit at positions 1 to 3.
							Vehicle_Object mVehicle_Object = new Vehicle_Object();
							mVehicle_Object.vehicle_types_name = "All ("
									+ arrVehicle.size() + ")";
							mVehicle_Object.id = "-1";
							arrDutaion.add(mVehicle_Object);
						}

						System.out.print("Test=" + arrVehicle);

						arrDutaion.addAll(arrVehicle);
						// Passes the same list object the adapter already holds, so this mainly
						// triggers a redraw.
						mDuration_Adapter.updateListView(arrDutaion);

					} catch (Exception e) {
						Base_Screen.printLog(
								"In Search Result Screen ",
								e.toString());
						System.out.print("Exception  =" + e);
					}

				} else {

					Base_Screen.showToast(Base_Screen
							.getStatusMessage(mResponse.jsonObject));

				}

			} else {

				Base_Screen.alertForResponseFromServer(getActivity(),
						mResponse.statusCode, mResponse.mErrorMSG);

			}
		}

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	public static void callCarAPI(boolean isShowProgress) {
		if (Base_Screen.isNetworkAvailable()) {
			// Skips the request when the list already has rows, which includes the "All" row after
			// one successful load.
			if (arrDutaion.size() <= 0) {
				RequestParams mParams = new RequestParams();
				mParams.add("token", Global.serverToken);
				new Request_AsynchTask(mActivity, WebUrls.vehicle_URL,
						mParams, mResponse_Interface, isShowProgress, "");
			}

		}

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Moves the highlight from outside only while Global.car is empty, that is, before the user
	 * has made a pick.
	 */
	public static void refreshPosition(int type) {

		if (Global.car.length() == 0) {
			try {
				selectedPosition = type;
				mDuration_Adapter.notifyDataSetChanged();
			} catch (Exception e) {
				System.out.print("Error=" + e);
			}
		}
	}

	public class Duration_Adapter extends BaseAdapter {

		ArrayList<Vehicle_Object> arrMenu;

		public Duration_Adapter(ArrayList<Vehicle_Object> arrOptions) {
			this.arrMenu = arrOptions;
		}

		public void updateListView(ArrayList<Vehicle_Object> mArray) {

			this.arrMenu = mArray;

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

			// Every row reports id 0, so callers must go by position.
			return 0;
		}

		public void setSelectedPosition(int pos) {
			// The position is set first because getSelectedValue reads selectedPosition to look up
			// the name stored in Global.car.
			selectedPosition = pos;
			// ...and don't forget to notifyDataSetChanged to force redrawing
			// your data
			Global.car = getSelectedValue();
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public String getSelectedValue() {
			Vehicle_Object mVehicle_Object =  (Vehicle_Object) getItem(selectedPosition);
			return mVehicle_Object.getVehicle_types_name();
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {

			// A recycled row view reuses its ViewHolder, and an inflated one gets a new holder
			// stored as its tag.
			View vi = view;
			ViewHolder viewHolder;
			if (view == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				vi = inflater.inflate(R.layout.navigation_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.tvName = (IqrTextView) vi.findViewById(R.id.tvName);
				viewHolder.imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);

				vi.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) vi.getTag();
			}

			final Vehicle_Object mVehicle_Object = arrMenu.get(position);

			viewHolder.tvName.setText(mVehicle_Object.vehicle_types_name);

			viewHolder.imgIcon.setVisibility(View.GONE);

			// A null Global.car clears the highlight, so no row looks chosen after the selection
			// is reset elsewhere.
			if (Global.car == null) {
				selectedPosition = -1;
			}

			if (selectedPosition == position) {
				vi.setBackgroundColor(Car_Fragment.this.getResources()
						.getColor(R.color.headercolor));
				viewHolder.tvName.setTextColor(Car_Fragment.this.getResources()
						.getColor(R.color.selectedfontcolor));
			} else {
				vi.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.tvName.setTextColor(Car_Fragment.this.getResources()
						.getColor(R.color.textColor));
			}
			vi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selection is saved and redrawn at once. Navigation waits
					// WebUrls.delayAnimation so the highlight can be seen first.
					setSelectedPosition(position);
					Handler mHandler = new Handler();

					Runnable mRunnable = new Runnable() {

						@Override
						public void run() {

							// The flags are checked in order, four, three, then six, and the first
							// one set wins. Four and three open the search list at positions 0 and
							// 5, six goes to position 13 without it, and with no flag set nothing
							// happens.
							if (Global.isFourCircle) {
								Navigation_Screen.openSearchList = true;
								Navigation_Screen.changePosition(0);

							} else if (Global.isThreeCircle) {
								Navigation_Screen.openSearchList = true;
								Navigation_Screen.changePosition(5);
							} else if (Global.isSixCircle) {
								Navigation_Screen.openSearchList = false;
								Navigation_Screen.changePosition(13);
							}

						}
					};

					mHandler.postDelayed(mRunnable, WebUrls.delayAnimation);
				}
			});

			return vi;
		}

		/**
		 * * VIEW HOLDER CLASS TO REUSE THE VIEWS
		 * */

		public class ViewHolder {

			IqrTextView tvName;
			ImageView imgIcon;

		}

	}
}
