/*
 * Shows the user's current bookings in a list that loads one page at a time from the server, and
 * lets each row send its booking e-mail or cancel the booking. Creating the view resets paging and
 * asks for page 1. Scrolling to the footer asks for the next page until the server's last page.
 * Every request reports back to onCompeleteRequest, which uses the request kind in isWhichReq to
 * decide whether to fill the list, show a message, or reload page 1 after a cancellation. The
 * activity, callback, page counter and adapter are static so the static updateList can reach them,
 * and each new view overwrites them.
 */
package com.solvador.yatayat.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Yatayat_Application;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Current_Booking_Data_Object;
import com.solvador.yatayat.object.Current_Booking_Object;
import com.solvador.yatayat.object.Service_Object;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class Current_Booking_Fragment extends Fragment implements
		Response_Interface, AbsListView.OnScrollListener {
	/**
	 * Set in onCreateView. updateList is static and reads these two, so they must be set before it
	 * runs, and they point at the latest view.
	 */
	static Activity mActivity;
	static Response_Interface response_interface;
	private ListView mManageList;
	private ArrayList<Current_Booking_Data_Object> arrCurrentBookingData;
	ProgressBar mProgressBar;
	/**
	 * Tells onCompeleteRequest which request a response belongs to: 0 is the booking list, 1 is
	 * the e-mail, and 2 is the cancellation. Each request carries its kind, and the response sets
	 * it back here when it arrives.
	 */
	static int isWhichReq = 0;
	public static Current_Booking_Adapter mBooking_Adapter;
	/**
	 * per_page comes from each list response and is used as both the starting size and the step of
	 * a new adapter.
	 */
	public static int selectedPosition = -1, per_page;
	IqrTextView mTvError;
	RelativeLayout mRelSearchAgain;
	IqrButton mBtnCall;

	/**
	 * The page the next list request asks for. It is 1 on every new view and after a cancellation,
	 * and onScroll raises it.
	 */
	public static int current_page = 1, total;
	/**
	 * The highest page number, taken from each list response. onScroll stops paging when
	 * current_page reaches it, and starting at 1 means nothing pages before the first response
	 * arrives.
	 */
	int last_page = 1;
	String next_page_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	boolean isCancelOrEmail = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Goes on only when the last row, the footer, is in view: with first visible 6, 4 visible
		// and 10 in all, 6 + 4 = 10.
		if (!(firstVisibleItem + visibleItemCount == totalItemCount))
			return;
		// Advances the page before requesting, so the request asks for the new page. With
		// last_page 3 and current_page 1, it asks for page 2. Once current_page reaches last_page,
		// scrolling does nothing. So does it while the footer's spinner shows a page on its way,
		// and while there is no network to ask for one.
		if (last_page > current_page && mProgressBar.getVisibility() != View.VISIBLE
				&& Base_Screen.isNetworkAvailable()) {
			current_page++;
			mProgressBar.setVisibility(View.VISIBLE);
			updateList();
		} else
			return;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.current_booking_fragment,
				container, false);
		mActivity = getActivity();
		response_interface = this;
		mManageList = (ListView) view.findViewById(R.id.manageList);
		arrCurrentBookingData = new ArrayList<Current_Booking_Data_Object>();
		mTvError = (IqrTextView) view.findViewById(R.id.tvError);
		mBtnCall = (IqrButton) view.findViewById(R.id.btnCall);
		// ACTION_CALL starts the call at once instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		mBtnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String phone = getString(R.string.customermob);
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));

				startActivity(i);
			}
		});
		mRelSearchAgain = (RelativeLayout) view.findViewById(R.id.relSearchAgain);
		mRelSearchAgain.setVisibility(View.INVISIBLE);
		// The adapter and page are static and would otherwise keep the last view's state. So a new
		// view starts from a null adapter and page 1, and the first list response then builds the
		// adapter.
		mBooking_Adapter = null;
		current_page = 1;

		// The footer holds the spinner that marks a page on its way. It is added before any
		// adapter is set, as older ListView versions require, and it is why the last row seen by
		// onScroll is the footer.
		View footer = getActivity().getLayoutInflater().inflate(
				R.layout.progress_bar_footer, null);
		mProgressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		mManageList.addFooterView(footer);
		mManageList.setOnScrollListener(this);
		updateList();

		return view;
	}

	@SuppressLint("SimpleDateFormat")
	public static void updateList() {
		String url = WebUrls.get_current_booking_URL;
		if (Base_Screen.isNetworkAvailable()) {
			isWhichReq = 0;
			RequestParams requestParams = new RequestParams();

			requestParams.add("page", String.valueOf(current_page));
			requestParams.add("token", Global.serverToken);
			requestParams.add("Booking_show_type", "current");
			if (current_page == 1) {
				new Request_AsynchTask(mActivity, url,
						requestParams, response_interface, true, "", 0);
			} else {
				new Request_AsynchTask(mActivity, url,
						requestParams, response_interface, false, "", 0);
			}
		}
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

	/**
	 * Shows every booking in arrMenu. count, startCount and stepNumber track how far showMore has
	 * advanced through the list.
	 */
	public class Current_Booking_Adapter extends BaseAdapter {
		ArrayList<Current_Booking_Data_Object> arrMenu;

		String inrSign;

		public Current_Booking_Adapter(
				ArrayList<Current_Booking_Data_Object> arrOptions, int startCount,
				int stepNumbe) {
			arrMenu = arrOptions;
			// startCount is capped at the list size, so a first page shorter than per_page starts
			// with count equal to its size.
			this.startCount = Math.min(startCount, arrOptions.size());
			count = this.startCount;
			stepNumber = stepNumbe;
			inrSign=getResources().getString(R.string.inr)+" ";

		}

		private int count, stepNumber, startCount;

		public boolean endReached() {
			return count == arrMenu.size();
		}

		public void reset() {
			count = startCount;
			notifyDataSetChanged();
		}

		/**
		 * Takes the grown list, then moves count forward by stepNumber but no further than the
		 * list size, and returns true once count covers the list. With count 10, step 10 and 25
		 * bookings, count becomes 20 and it returns false; the next call makes it 25 and returns
		 * true.
		 */
		public boolean showMore(ArrayList<Current_Booking_Data_Object> mArray) {
			arrMenu = mArray;
			if (count == arrMenu.size()) {
				return true;
			} else {
				count = Math.min(count + stepNumber, arrMenu.size());
				notifyDataSetChanged();
				return endReached();
			}

		}

		public void updateListView(ArrayList<Current_Booking_Data_Object> mArray) {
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

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public String getSelectedValue() {
			Service_Object service_object = (Service_Object) getItem(selectedPosition);
			return service_object.name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.current_booking_list_item, null);
				holder = new ViewHolder();

				holder.tvBookingID = (IqrTextView) convertView
						.findViewById(R.id.tvBookingID);
				holder.tvBookingDate = (IqrTextView) convertView
						.findViewById(R.id.tvBookingDate);
				holder.tvJourney = (IqrTextView) convertView
						.findViewById(R.id.tvJourney);
				holder.tvDateofJourney = (IqrTextView) convertView
						.findViewById(R.id.tvDateofJourney);
				holder.tvVehicle = (IqrTextView) convertView
						.findViewById(R.id.tvVehicle);
				holder.tvPickupTime = (IqrTextView) convertView
						.findViewById(R.id.tvPickupTime);
				holder.tvStatus = (IqrTextView) convertView
						.findViewById(R.id.tvStatus);
				holder.tvTotalFare = (IqrTextView) convertView
						.findViewById(R.id.tvTotalFare);
				holder.tvOperator = (IqrTextView) convertView
						.findViewById(R.id.tvOperator);
				holder.btnSendEmail = (IqrButton) convertView
						.findViewById(R.id.btnSendEmail);
				holder.btnCancel = (IqrButton) convertView
						.findViewById(R.id.btnCancel);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listeners below capture this booking. They are set on every bind because a
			// recycled row would otherwise act on the booking it showed before.
			final Current_Booking_Data_Object mBooking_Object = arrMenu
					.get(position);
			holder.tvBookingID.setText(mBooking_Object.booking_id);
			String booking_Date = mBooking_Object.booking_date;
			if (booking_Date != null && booking_Date.length() > 0) {
				// Only the first ten characters go to the date parser, so a value with a time
				// after the date still parses. The value needs at least ten characters.
				holder.tvBookingDate.setText(parseDateToddMMyyyy(booking_Date.substring(0, 10)));
			}
			String journey = mBooking_Object.source_city;
			// Without a destination, the journey shows only the source city.
			if (mBooking_Object.destination_city != null && mBooking_Object.destination_city.length() > 0) {
				journey=journey+ " - "+mBooking_Object.destination_city;
			} 
			holder.tvJourney.setText(journey);
			
			holder.tvDateofJourney.setText(parseDateToddMMyyyy(mBooking_Object.pickUpDate));
			holder.tvVehicle.setText(mBooking_Object.vehicle_name);
			holder.tvPickupTime.setText(parseTimeTohhmma(mBooking_Object.pickUpTime));
			holder.tvStatus.setText(mBooking_Object.status);
			holder.tvTotalFare.setText(inrSign + mBooking_Object.final_price);
			holder.tvOperator.setText(mBooking_Object.company_name);
			// A cancelled booking hides its cancel button, and INVISIBLE keeps the button's space
			// so the row does not shift. Both branches set visibility because rows are reused, and
			// status must not be null here.
			if (mBooking_Object.status.equalsIgnoreCase("cancelled")) {
				holder.btnCancel.setVisibility(View.INVISIBLE);
			} else {
				holder.btnCancel.setVisibility(View.VISIBLE);
			}
			// A final copy, so the click listeners can read the button labels for the tracked
			// event.
			final ViewHolder holder2 = holder;
			holder.btnSendEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isWhichReq = 1;
					Log.i("Info",mBooking_Object.status);
					sentEmailBooking(mBooking_Object.booking_id,
							mBooking_Object.status);
					 Yatayat_Application.getInstance().trackEvent(
							 getResources().getString(R.string.ANAYLIYTICS_MANAGE_BOOKINGS),
							 getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS),
							 holder2.btnSendEmail.getText().toString());
				}
			});

			holder.btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Yatayat_Application.getInstance().trackEvent(
							 getResources().getString(R.string.ANAYLIYTICS_MANAGE_BOOKINGS),
							 getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS),
							 holder2.btnCancel.getText().toString());
					
					isWhichReq = 2;

					cancelBooking(mBooking_Object.booking_id);
				}
			});
			return convertView;

		}

		public class ViewHolder {
			IqrTextView tvBookingID, tvBookingDate, tvJourney, tvDateofJourney,
					tvVehicle, tvPickupTime, tvStatus, tvTotalFare, tvOperator;

			IqrButton btnSendEmail, btnCancel;

		}
	}

	public static void refreshPosition(int position) {
	}

	/**
	 * Sends the cancellation for one booking as request kind 2, and sends nothing without a
	 * network. A successful reply reloads page 1 in onCompeleteRequest.
	 */
	public void cancelBooking(String booking_id) {
		if (Base_Screen.isNetworkAvailable()) {
			isWhichReq = 2;

			RequestParams requestParams = new RequestParams();

			requestParams.add("token", Global.serverToken);
			requestParams.add("booking_id", booking_id);
			new Request_AsynchTask(
					getActivity(), WebUrls.cancel_Booking_URL,
					requestParams, this, true, "", 2);
		}
	}

	/**
	 * Chooses the e-mail URL by status: a cancelled booking uses sent_Email_Booking_URL and any
	 * other status uses reSent_Email_Booking_URL. The booking id goes both at the end of the URL
	 * and in the parameters. The reply is request kind 1 and only shows a toast.
	 */
	public void sentEmailBooking(String booking_id, String status) {
		if (Base_Screen.isNetworkAvailable()) {
			isWhichReq = 1;

			RequestParams requestParams = new RequestParams();

			requestParams.add("token", Global.serverToken);
			requestParams.add("booking_id", booking_id);
			if (status.equalsIgnoreCase("cancelled")) {
				new Request_AsynchTask(getActivity(),
						WebUrls.sent_Email_Booking_URL+booking_id, requestParams, this,
						true, "", 1);
			} else {
				new Request_AsynchTask(getActivity(),
						WebUrls.reSent_Email_Booking_URL+booking_id, requestParams, this,
						true, "", 1);
			}
		}
	}

	@Override
	public void onCompeleteRequest(Response_Object mResponse) {
		// The spinner is hidden on every callback, even a null one, so a failed page load lets
		// onScroll try again.
		mProgressBar.setVisibility(View.GONE);
		if (mResponse != null) {
			isWhichReq = mResponse.requestType;

			if (mResponse.isJsonObject) {
				JSONObject jsonObject = mResponse.jsonObject;
				
				if (Base_Screen.getStatusCode(mResponse.jsonObject)) {
					if (isWhichReq == 2) {
						Base_Screen.showToast(Base_Screen
								.getStatusMessage(mResponse.jsonObject));
						// A cancellation changes the list, so it reloads from page 1 with the same
						// parameters as updateList. isWhichReq becomes 0 at once, but neither the
						// else-if branch nor the later check for 1 acts on it in this call.
						if (Base_Screen.isNetworkAvailable()) {
							isWhichReq = 0;
							current_page = 1;
							RequestParams requestParams = new RequestParams();
							requestParams.add("token",
									Global.serverToken);
							requestParams.add("page", String.valueOf(current_page));
							requestParams.add("Booking_show_type", "current");
							new Request_AsynchTask(
									getActivity(),
									WebUrls.get_current_booking_URL,
									requestParams, this, true, "", 0);
						}
					} else if (isWhichReq == 0) {
						try {
							mRelSearchAgain.setVisibility(View.INVISIBLE);
							Gson gson = new GsonBuilder().create();
							Current_Booking_Object mCurrent_Booking_Object = gson
									.fromJson(jsonObject.getJSONObject("Data")
											.toString(),
											Current_Booking_Object.class);
							
							
							next_page_url = mCurrent_Booking_Object
									.getNext_page_url();
							per_page = mCurrent_Booking_Object.getPer_page();
							last_page = mCurrent_Booking_Object.getLast_page();
							
							// Page 1 replaces the list and drops the adapter, so a fresh adapter
							// is set on the ListView. Later pages are appended and passed to
							// showMore.
							if(current_page==1){
								arrCurrentBookingData.clear();
								 mBooking_Adapter=null;
							}
							arrCurrentBookingData
									.addAll(mCurrent_Booking_Object
											.getArrCurrentBookingDataObject());
							if (mBooking_Adapter == null) {
								mBooking_Adapter = new Current_Booking_Adapter(
										arrCurrentBookingData, per_page,
										per_page);
								
								mManageList.setAdapter(mBooking_Adapter);
							} else {
								mBooking_Adapter
										.showMore(arrCurrentBookingData);
							}
						} catch (Exception e) {
							// Any parse failure is only logged, and the list stays as it was.
							Base_Screen.printLog("In Search Result Screen ",
									e.toString());
							System.out.print("Exception  =" + e);
						}
					}
					if (isWhichReq == 1) {
						Base_Screen.showToast(Base_Screen
								.getStatusMessage(mResponse.jsonObject));
						if (Base_Screen.isNetworkAvailable()) {
						}
					}

				} else {
					// A reply whose status code check fails shows the server's message, whatever
					// the request kind.
					Base_Screen.showToast(Base_Screen
							.getStatusMessage(mResponse.jsonObject));
				}
			} else {
				// A non-JSON reply to the list request fills the error panel with the HTTP status
				// code and a call prompt, then brings the panel above the list. For e-mail and
				// cancel it shows an alert instead.
				if (isWhichReq == 0) {
					mRelSearchAgain.setVisibility(View.VISIBLE);
					String msg = getString(R.string.exceptedstatuscode);
					String errCode = getString(R.string.got) + mResponse.statusCode + "\n" + getString(R.string.somethingwentwrong) + "\n";
					String call = getString(R.string.pleasecalluson);
					String finalMSG = msg + errCode + call;
					mTvError.setText(finalMSG);
					mRelSearchAgain.bringToFront();


				} else {
					Base_Screen.alertForResponseFromServer(getActivity(),
							mResponse.statusCode, mResponse.mErrorMSG);
				}
			}

		}
	}
	/**
	 * Turns a dd-MM-yyyy string into dd-MMM-yyyy, so the numeric month becomes its short name in
	 * the default locale. If parsing fails, including on null input, it prints the stack trace and
	 * returns null.
	 */
	public String parseDateToddMMyyyy(String time) {
	    String inputPattern = "dd-MM-yyyy";
	    String outputPattern = "dd-MMM-yyyy";
	    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

	    Date date = null;
	    String str = null;

	    try {
	        date = inputFormat.parse(time);
	        str = outputFormat.format(date);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return str;
	}
	/**
	 * Turns a 24-hour HH:mm:ss string into 12-hour hh:mm a, so 14:30:00 becomes 02:30 PM in an
	 * English locale. It returns null when parsing fails.
	 */
	public String parseTimeTohhmma(String time) {
	    String inputPattern = "HH:mm:ss";
	    String outputPattern = "hh:mm a";
	    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

	    Date date = null;
	    String str = null;

	    try {
	        date = inputFormat.parse(time);
	        str = outputFormat.format(date);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return str;
	}
}
