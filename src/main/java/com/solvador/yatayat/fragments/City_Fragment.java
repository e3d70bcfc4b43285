/*
 * Shows a searchable list of cities loaded from the server, and moves the map screen to the city
 * the user picks. The list, adapter and views sit in static fields, so the static entry points
 * (setText, updateList, visibleGoBtn, refreshPosition) reach the fragment whose onCreateView ran
 * last; they need that call to have happened first. onCompeleteRequest fills arrCity with Gson,
 * shows the GO button and refreshes the adapter. Typing filters that list. The GO button or a row
 * tap sets Global.selectedCity, recenters the map and picks the service list variant. A Handler
 * polls until Global.currentCity is known and then writes it into the search box.
 */
package com.solvador.yatayat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrEditText;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.City_Object;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class City_Fragment extends Fragment implements Response_Interface {

	/**
	 * Holds every city from the last successful response. The adapter starts out holding this same
	 * instance, while search results are separate lists.
	 */
	public static ArrayList<City_Object> arrCity = new ArrayList<City_Object>();
	/**
	 * Index into the adapter's current list, with -1 meaning nothing is selected; written by
	 * setSelectedPosition and refreshPosition.
	 */
	public static int selectedPosition = -1;
	public static City_Adapter mCity_Adapter;
	public static IqrEditText mEdtSearchCity;
	/**
	 * Set only by isCityAvailable when a match is found; the GO handler reads it right after that
	 * call.
	 */
	public City_Object selectedCityObject;
	static Activity mActivity;
	private IqrTextView mTvTitle;
	private ListView mCityList;
	AlertDialog alertDialogForCustom = null;
	static Response_Interface response_interface;

	static Handler handler;
	static Runnable runnable;

	static LinearLayout mBtnGO;
	static LinearLayout btnSearch;
	/**
	 * Filtering on text changes runs only after the user has touched the box. setText clears the
	 * flag, so text written by code does not filter the list.
	 */
	static boolean isSearchAvailable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city, container, false);
		mTvTitle=(IqrTextView)view.findViewById(R.id.tvTitle);
		mActivity = getActivity();
		response_interface=this;
		btnSearch = (LinearLayout) view.findViewById(R.id.btnSearch);
		mTvTitle.setText(getResources().getString(R.string.whichcityareyoulookingforacab));
		mEdtSearchCity = (IqrEditText) view.findViewById(R.id.edtSearchCity);
		mEdtSearchCity.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Trimming makes whitespace-only input count as empty, which restores the full
				// list.
				String searchedText = s.toString().trim();
				if (isSearchAvailable) {
					if (searchedText.length() > 0) {
						ArrayList<City_Object> arrayList = getSearchResult(searchedText);
						mCity_Adapter.updateListView(arrayList);
					} else {
						mCity_Adapter.updateListView(arrCity);
					}
				}
			}
		});
		mEdtSearchCity.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching re-enables the focus that setText removed with setFocusable(false).
				// Returning false lets the EditText still handle the touch itself.
				isSearchAvailable = true;
				mEdtSearchCity.setFocusableInTouchMode(true);
				return false;
			}
		});
		mBtnGO = (LinearLayout) view.findViewById(R.id.btnGO);
		mBtnGO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no network the tap does nothing.
				if (Base_Screen.isNetworkAvailable()) {
					if (!Base_Screen.isEditTextValid(mEdtSearchCity)) {
						Base_Screen.openMessageAlert("Please enter city name");
					} else {
						String text = Base_Screen.getEditText(mEdtSearchCity);
						// Needs an exact case-insensitive match, so "surat" matches "Surat" but
						// "Sur" does not; on success selectedCityObject holds the match.
						boolean isCityAvailable = isCityAvailable(text);
						if (isCityAvailable) {
							Global.selectedCity = selectedCityObject.value;
							// Same city as the device: the map recenters on the device only when
							// its latitude is above 0.
							if (!Global.currentCity.equalsIgnoreCase(Global.selectedCity)) {
								Navigation_Screen.isPickUpFromRecent = false;
								// Coordinates are parsed with Double.valueOf, which throws
								// NumberFormatException on text that is not a number.
								Navigation_Screen.moveToSelectedCity(Double.valueOf(selectedCityObject.latitude),Double.valueOf(selectedCityObject.longitude));
								Base_Screen.hideKeyboard(view);
							} else {
								if (Global.device_CurrentLat > 0)
									Navigation_Screen.moveToCurrentLocation(Global.device_CurrentLat,Global.device_CurrentLon);
							}
							// Page 1 of the pager is shown at once here, while a row tap switches
							// only after WebUrls.delayAnimation.
							Navigation_Screen.mCustomListViewPager.setCurrentItem(1);
							Calendar cal=Calendar.getInstance();
							// getInstance keeps the current time of day, and only the date fields
							// are overwritten.
							cal.set(Calendar.DAY_OF_MONTH, 23);
							cal.set(Calendar.MONTH, Calendar.OCTOBER);
							cal.set(Calendar.YEAR, 2015);
							
							Calendar current_Date=Calendar.getInstance();
							// Ahmedabad and Vadodara use the alternate service list until 23 October 2015
							if ((Global.selectedCity.contains("Ahmedabad") || Global.selectedCity.contains("Vadodara")) && cal.getTimeInMillis() > current_Date.getTimeInMillis()) {
								Navigation_Screen.Service_Fragment.UpdateListView(true);
							}else{
								Navigation_Screen.Service_Fragment.UpdateListView(false);
							}

						} else {
							Base_Screen.openMessageAlert(getString(R.string.wedonotoperateinthiscity));
						}
					}
				}
			}
		});

		mCityList = (ListView) view.findViewById(R.id.cityList);
		// GO stays hidden until a successful city response arrives.
		visibleGoBtn(false);

		// Emptying arrCity whenever the view is built makes onResume fetch the list again, because
		// its size is then zero.
		arrCity.clear();
		mCity_Adapter = new City_Adapter(arrCity);
		mCityList.setAdapter(mCity_Adapter);

		// First posted by onResume; it retries every 3000 ms until a current city exists.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				if (Global.currentCity != null && Global.currentCity.length() > 0) {
					setText(Global.currentCity);
					handler.removeCallbacks(runnable);
				} else {
					handler.postDelayed(runnable, 3000);
				}
			}
		};

		return view;
	}

	/**
	 * Exactly one of the two controls is visible: true shows GO, false shows the search control.
	 */
	public static void visibleGoBtn(boolean isVisible) {
		btnSearch.setVisibility(View.VISIBLE);
		mBtnGO.setVisibility(View.INVISIBLE);
		if (isVisible) {
			btnSearch.setVisibility(View.INVISIBLE);
			mBtnGO.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Case-insensitive substring filter that keeps arrCity's order; e.g. "ur" keeps both "Nagpur"
	 * and "Surat".
	 */
	public ArrayList<City_Object> getSearchResult(String text) {
		ArrayList<City_Object> arrayList = new ArrayList<City_Object>();
		int size = arrCity.size();
		for (int i = 0; i < size; i++) {
			City_Object city_object = arrCity.get(i);
			if (city_object.value.toLowerCase().contains(text.toLowerCase()))
				arrayList.add(city_object);
		}
		return arrayList;
	}

	/**
	 * The first exact match wins, so with duplicate names the earlier entry is selected. With no
	 * match, selectedCityObject keeps its previous value.
	 */
	public boolean isCityAvailable(String text) {
		boolean isFind = false;
		int size = arrCity.size();
		for (int i = 0; i < size; i++) {
			City_Object city_object = arrCity.get(i);
			if (city_object.value.toLowerCase().equalsIgnoreCase(text.toLowerCase())) {
				selectedCityObject = city_object;
				isFind = true;
				break;
			}
		}
		return isFind;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static void setText(String text) {

		// Null or empty text, or a missing search box, empties the visible list instead.
		if (mEdtSearchCity != null && text != null && text.length() > 0) {
			isSearchAvailable = false;
			mEdtSearchCity.setText(text);
			mEdtSearchCity.setSelection(text.length());
			// Making the box unfocusable keeps the keyboard away until the touch listener restores
			// focus.
			mEdtSearchCity.setFocusable(false);
			mCity_Adapter.updateListView(arrCity);
		} else {
			mCity_Adapter.updateListView(new ArrayList<City_Object>());
		}

		// Each call replaces the static handler and runnable, so onPause removes only the newest
		// runnable, which is posted here after 1000 ms.
		handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				if (Global.currentCity != null && Global.currentCity.length() > 0) {
					setText(Global.currentCity);
					handler.removeCallbacks(runnable);
				} else {
					handler.postDelayed(runnable, 3000);
				}
			}
		};
		handler.postDelayed(runnable, 1000);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Hides GO before the request, and a successful response shows it again. It uses mActivity and
	 * response_interface from the last onCreateView.
	 */
	public static void updateList() {
		visibleGoBtn(false);
		if (Base_Screen.isNetworkAvailable()) {
			RequestParams 		requestParams = new RequestParams();
			requestParams.add("token",Global.serverToken);
			new Request_AsynchTask(mActivity,WebUrls.city_URL,requestParams, response_interface, true, "");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts polling for the current city 3000 ms after resume.
		handler.postDelayed(runnable, 3000);
		if (Base_Screen.isNetworkAvailable()) {
			// Fetches only when the list is empty, so coming back to the fragment keeps a loaded
			// list.
			if (arrCity.size() <= 0) {
				RequestParams 		requestParams = new RequestParams();
				requestParams.add("token",Global.serverToken);
				new Request_AsynchTask(mActivity,WebUrls.city_URL,requestParams, response_interface, true, "");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume posts the polling runnable again.
		handler.removeCallbacks(runnable);
	}

	/**
	 * Shows arrMenu, which is either arrCity itself or a filtered copy from getSearchResult.
	 */
	public class City_Adapter extends BaseAdapter {
		ArrayList<City_Object> arrMenu;

		public City_Adapter(ArrayList<City_Object> arrOptions) {
			this.arrMenu = arrOptions;
		}

		/**
		 * Swaps the reference rather than copying, so passing arrCity makes the adapter share the
		 * static list.
		 */
		public void updateListView(ArrayList<City_Object> mArray) {
			this.arrMenu = mArray;
			this.notifyDataSetChanged();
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
			// Every row reports id 0, so the adapter offers no stable ids.
			return 0;
		}

		/**
		 * Also writes the selected row's city field into Global.car. getItem throws when the
		 * position is outside the current list, e.g. -1.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			Global.car = getSelectedValue();
			this.notifyDataSetChanged();
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}

		public String getSelectedValue() {
			// Reads the city field, while rows display the value field.
			City_Object city_object = (City_Object) getItem(selectedPosition);
			return city_object.city;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// View-holder reuse: the findViewById lookups run once per inflated row, and recycled
			// rows take their holder from the tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.navigation_list_item,null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
				viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final City_Object mCity_Object = arrMenu.get(position);
			viewHolder.tvName.setText(mCity_Object.value);
			viewHolder.imgIcon.setVisibility(View.GONE);
			
			// The listener is set again on every bind, so a recycled row acts for the item it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Base_Screen.isNetworkAvailable()) {
						Global.selectedCity = mCity_Object.value;
						Base_Screen.hideKeyboard(view);
						Base_Screen.getEditText(mEdtSearchCity);
						if (!Global.currentCity.equalsIgnoreCase(Global.selectedCity)) {
							Navigation_Screen.isPickUpFromRecent = false;
							Navigation_Screen.moveToSelectedCity(Double.valueOf(mCity_Object.latitude),Double.valueOf(mCity_Object.longitude));
						} else {
							if (Global.device_CurrentLat > 0)
								Navigation_Screen.moveToCurrentLocation(Global.device_CurrentLat,Global.device_CurrentLon);
						}
						Calendar cal=Calendar.getInstance();
						cal.set(Calendar.DAY_OF_MONTH, 23);
						cal.set(Calendar.MONTH, Calendar.OCTOBER);
						cal.set(Calendar.YEAR, 2015);
						
						Calendar current_Date=Calendar.getInstance();

						if ((Global.selectedCity.contains("Ahmedabad") || Global.selectedCity.contains("Vadodara")) && cal.getTimeInMillis() > current_Date.getTimeInMillis()) {
							Navigation_Screen.Service_Fragment.UpdateListView(true);
						}else
							Navigation_Screen.Service_Fragment.UpdateListView(false);
						// A local handler, separate from the static polling one, that delays the
						// pager switch by WebUrls.delayAnimation ms.
						final Handler handler = new Handler();
						final Runnable runnable = new Runnable() {
							@Override
							public void run() {
								Navigation_Screen.mCustomListViewPager.setCurrentItem(1);
							}
						};
						handler.postDelayed(runnable, WebUrls.delayAnimation);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			IqrTextView tvName;
			ImageView imgIcon;
		}
	}

	@Override
	public void onCompeleteRequest(Response_Object mResponse) {
		if (mResponse != null) {
			if (mResponse.isJsonObject) {
				JSONObject jObj = mResponse.jsonObject;
				if (Base_Screen.getStatusCode(mResponse.jsonObject)) {
					try {
						// arrCity is cleared before parsing, so a parse that throws leaves it
						// empty with GO hidden.
						arrCity.clear();
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic element type that
						// erasure would drop, so Gson builds City_Object entries.
						Type listType = new TypeToken<List<City_Object>>() {}.getType();
						List<City_Object> posts = gson.fromJson(jObj.getJSONArray("Data").toString(), listType);
						arrCity.addAll(posts);
						mCity_Adapter.updateListView(arrCity);
						visibleGoBtn(true);
					} catch (Exception e) {
						Base_Screen.printLog("In Search Result Screen ",e.toString());
						System.out.print("Exception  =" + e);
						visibleGoBtn(false);
					}
				}else{
					visibleGoBtn(false);
					Base_Screen.showToast(Base_Screen.getStatusMessage(mResponse.jsonObject));
				}
			} else {
				visibleGoBtn(false);
				retryAlertDailog();
			}
		}

	}
	
	/**
	 * Builds a one-button dialog whose Refresh button repeats the city request through updateList
	 * and then closes the dialog.
	 */
	public void retryAlertDailog() {

		String msg = "Slow Internet Connection. Please try again!";
		String btnRefresh = "Refresh";

		// If building the dialog throws, the method returns without showing anything.
		try {
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.custom_dialog, null);
			IqrTextView text = (IqrTextView) layout.findViewById(R.id.tvAlertMsg);
			text.setText(msg);

			IqrButton btn = (IqrButton) layout.findViewById(R.id.btnOk);
			btn.setText(btnRefresh);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateList();
					alertDialogForCustom.dismiss();
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(
					mActivity);
			builder.setView(layout);
			alertDialogForCustom = builder.create();
		} catch (Exception e) {
			System.out.print("Exception e=" + e);
			return;
		}
		try {
			// Errors from show are caught and dropped.
			alertDialogForCustom.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Applies only while Global.car is empty, i.e. before setSelectedPosition has stored a value;
	 * Global.car must not be null.
	 */
	public static void refreshPosition(int position) {
		if (Global.car.length() == 0) {
			selectedPosition = position;
			mCity_Adapter.notifyDataSetChanged();
		}
	}

}
