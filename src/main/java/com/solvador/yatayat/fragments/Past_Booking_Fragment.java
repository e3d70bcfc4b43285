/*
 * Shows past bookings as a paged list that grows as the user scrolls. onCreateView resets the
 * paging state and calls updateList, which posts page current_page with the server token and the
 * type "past". The reply comes back through onCompeleteRequest, which appends that page's rows to
 * arrCurrentBookingData and either creates the adapter or refreshes it. onScroll asks for the next
 * page when the footer row comes into view and the last reply reported more pages. Each row's
 * button posts an e-mail request for its booking, and isWhichReq tells the reply handler which
 * kind of reply it is reading.
 */
package com.solvador.yatayat.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * Registers itself both as the network callback and as the list's scroll listener; the static
 * fields let the static updateList reach the activity and this callback.
 */
public class Past_Booking_Fragment extends Fragment implements Response_Interface, AbsListView.OnScrollListener {

    /**
     * Holds every row loaded so far, across pages; the adapter is given this same list object, so
     * addAll in onCompeleteRequest changes what the adapter shows.
     */
    private ArrayList<Current_Booking_Data_Object> arrCurrentBookingData;
    private ListView mManageList;
    /**
     * Static, and set to null in onCreateView, so the first reply after a new view builds an
     * adapter for the new ListView instead of reusing the old one.
     */
    public static Current_Booking_Adapter mBooking_Adapter;
    public static int selectedPosition = -1, total;
    /**
     * Set in onCreateView; the static updateList reads these two fields, so it must not run before
     * a view has been created.
     */
    static Activity mActivity;
    static Response_Interface response_interface;
    // 0 = booking list request, 1 = send e-mail request; each response sets back its own kind
    public static int isWhichReq = 0;
    /**
     * The spinner in the list footer; while it is visible onScroll requests no further page, and
     * onCompeleteRequest hides it on every reply.
     */
    ProgressBar mProgressBar;
    /**
     * Static; onCreateView sets it back to 1, so a new view of this fragment starts from page 1.
     */
    public static int current_page = 1, per_page;
    String next_page_url;
    /**
     * Starts at 1, so while current_page is 1 onScroll asks for nothing until a reply reports a
     * higher last page.
     */
    int last_page = 1;
    IqrTextView mTvError;
    RelativeLayout mRelSearchAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.current_booking_fragment, container, false);

        mActivity = getActivity();
        response_interface = this;

        mManageList = (ListView) view.findViewById(R.id.manageList);
        arrCurrentBookingData = new ArrayList<Current_Booking_Data_Object>();

        // Added as a footer before any adapter exists; the footer counts in totalItemCount, which
        // is what lets onScroll detect the end of the list.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.progress_bar_footer, null);
        mProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);

        mTvError = (IqrTextView) view.findViewById(R.id.tvError);
        mManageList.addFooterView(footerView);
        mManageList.setOnScrollListener(this);

        mBooking_Adapter = null;
        current_page = 1;
        mRelSearchAgain = (RelativeLayout) view.findViewById(R.id.relSearchAgain);
        mRelSearchAgain.setVisibility(View.INVISIBLE);
        updateList();

        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 10 rows plus the footer give totalItemCount 11; with firstVisibleItem 5 and 6
        // items visible, lastInScreen is 11 and the next page is requested.
        int lastInScreen = firstVisibleItem + visibleItemCount;

        // Load the next page once the end of the list is visible
        if ((lastInScreen == totalItemCount) && (last_page > current_page)
                && mProgressBar.getVisibility() != View.VISIBLE && Base_Screen.isNetworkAvailable()) {
            // Advanced before the response arrives. Further scroll callbacks ask for nothing while
            // the footer's spinner shows that page on its way, or while there is no network.
            current_page++;
            mProgressBar.setVisibility(View.VISIBLE);
            updateList();

        }
    }

    /**
     * Sends one request for the page in current_page; when the network is unavailable nothing is
     * sent and no error is shown. Only page 1 passes true as the fifth argument to
     * Request_AsynchTask; later pages pass false.
     */
    public static void updateList() {
        String Req_URL = WebUrls.get_current_booking_URL;
        if (Base_Screen.isNetworkAvailable()) {
            isWhichReq = 0;
            RequestParams mRequestparams = new RequestParams();
            mRequestparams.add("page", String.valueOf(current_page));
            mRequestparams.add("token", Global.serverToken);
            mRequestparams.add("Booking_show_type", "past");
            if (current_page == 1) {
                new Request_AsynchTask(mActivity, Req_URL, mRequestparams, response_interface, true, "", 0);
            } else {
                new Request_AsynchTask(mActivity, Req_URL, mRequestparams, response_interface, false, "", 0);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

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
     * Adapter over the list it is handed; getCount returns that list's full size, so count,
     * startCount and stepNumber only feed endReached and the value showMore returns.
     */
    public class Current_Booking_Adapter extends BaseAdapter {
        ArrayList<Current_Booking_Data_Object> arrMenu;
        private int count, stepNumber, startCount;
        String inrSign;

        public Current_Booking_Adapter(ArrayList<Current_Booking_Data_Object> arrOptions, int startCount, int stepNumber) {
            arrMenu = arrOptions;
            // Clamped to the list size: with per_page 10 and a first page of 4 rows, count starts
            // at 4.
            this.startCount = Math.min(startCount, arrOptions.size());
            count = this.startCount;
            this.stepNumber = stepNumber;
            inrSign = getResources().getString(R.string.inr) + " ";
        }

        public void updateListView(ArrayList<Current_Booking_Data_Object> mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        public boolean endReached() {
            return count == arrMenu.size();
        }

        public void reset() {
            count = startCount;
            notifyDataSetChanged();
        }

        /**
         * Swaps in the given list and advances count by one step, capped at the list's size.
         * Example: count 10, step 10 and a list now holding 20 rows give count 20 and return true.
         * If the list has not grown since the last call, count already equals its size and nothing
         * is redrawn. onCompeleteRequest ignores the result.
         */
        public boolean showMore(ArrayList<Current_Booking_Data_Object> arrayList) {
            arrMenu = arrayList;
            boolean reachedEnd;
            if (count == arrMenu.size()) {
                reachedEnd = true;
            } else {
                count = Math.min(count + stepNumber, arrMenu.size());
                notifyDataSetChanged();
                reachedEnd = endReached();
            }


            return reachedEnd;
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
        public long getItemId(int itemId) {
            return 0;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public String getSelectedValue() {
            Service_Object mService_Object = (Service_Object) getItem(selectedPosition);
            return mService_Object.name;
        }

        /**
         * Binds one past booking to a row, inflating past_booking_list_item only when no recycled
         * view is passed in.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.past_booking_list_item, null);
                holder = new ViewHolder();

                holder.tvBookingID = (IqrTextView) convertView.findViewById(R.id.tvBookingID);
                holder.tvBookingDate = (IqrTextView) convertView.findViewById(R.id.tvBookingDate);
                holder.tvJourney = (IqrTextView) convertView.findViewById(R.id.tvJourney);
                holder.tvDateofJourney = (IqrTextView) convertView.findViewById(R.id.tvDateofJourney);
                holder.tvVehicle = (IqrTextView) convertView.findViewById(R.id.tvVehicle);
                holder.tvPickupTime = (IqrTextView) convertView.findViewById(R.id.tvPickupTime);
                holder.tvTotalFare = (IqrTextView) convertView.findViewById(R.id.tvTotalFare);
                holder.tvOperator = (IqrTextView) convertView.findViewById(R.id.tvOperator);
                holder.btnSendEmail = (IqrButton) convertView.findViewById(R.id.btnSendEmail);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder1 = holder;

            // Final so that the click listener below sends the e-mail for the booking bound now;
            // the listener is set again on every bind, so a recycled row does not keep the
            // previous booking.
            final Current_Booking_Data_Object mBooking_Object = arrMenu.get(position);


            holder.tvBookingID.setText(mBooking_Object.booking_id);
            String date = mBooking_Object.booking_date;
            if (date != null && date.length() > 0) {
                // Takes the first ten characters as dd-MM-yyyy and shows them as dd-MMM-yyyy, so
                // the date string must hold at least ten characters; with an empty or null date
                // the text view keeps whatever it showed before.
                holder.tvBookingDate.setText(parseDateToddMMyyyy(date.substring(0, 10)));
            }

            String journey = mBooking_Object.source_city;
            // With no destination city the row shows only the source city; otherwise it shows
            // both, joined as "source - destination".
            if (mBooking_Object.destination_city != null && mBooking_Object.destination_city.length() > 0) {
                journey = journey + " - " + mBooking_Object.destination_city;
            }
            holder.tvJourney.setText(journey);

            holder.tvDateofJourney.setText(parseDateToddMMyyyy(mBooking_Object.pickUpDate));
            holder.tvVehicle.setText(mBooking_Object.vehicle_name);

            holder.tvPickupTime.setText(parseTimeTohhmma(mBooking_Object.pickUpTime));

            // The fare is shown after the currency prefix that the constructor builds from
            // R.string.inr and a space.
            holder.tvTotalFare.setText(inrSign + mBooking_Object.final_price);
            holder.tvOperator.setText(mBooking_Object.company_name);

            holder.btnSendEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event labelled with the button's text before sending the
                    // request.
                    Yatayat_Application.getInstance().
                            trackEvent(getResources().getString(R.string.ANAYLIYTICS_MANAGE_BOOKINGS), getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS), holder1.btnSendEmail.getText().toString());
                    sentEmailBooking(mBooking_Object.booking_id, mBooking_Object.status);
                }
            });

            return convertView;
        }

        /**
         * Caches a row's views in that row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            IqrTextView tvBookingID, tvBookingDate, tvJourney, tvDateofJourney, tvVehicle,
                    tvPickupTime, tvTotalFare, tvOperator, tvStatus;

            IqrButton btnSendEmail, btnCancel;
        }
    }

    /**
     * A booking whose status is exactly "cancelled" uses one URL, and any other status uses the
     * other; in both cases the booking id is appended to the URL and also sent as a parameter. The
     * trailing 1, against updateList's 0, matches the kinds that onCompeleteRequest branches on.
     */
    public void sentEmailBooking(String booking_id, String bookingStaus) {

        if (Base_Screen.isNetworkAvailable()) {
            isWhichReq = 1;
            RequestParams mRequestparams = new RequestParams();
            mRequestparams.add("token", Global.serverToken);
            mRequestparams.add("booking_id", booking_id);
            if (bookingStaus.equals("cancelled")) {
                new Request_AsynchTask(getActivity(), WebUrls.sent_Email_Booking_URL + booking_id, mRequestparams, this, true, "", 1);
            } else {
                new Request_AsynchTask(getActivity(), WebUrls.reSent_Email_Booking_URL + booking_id, mRequestparams, this, true, "", 1);
            }
        }
    }

    @Override
    public void onCompeleteRequest(Response_Object mResponse) {

        // Hidden first on every reply, which lets onScroll request the next page again.
        mProgressBar.setVisibility(View.GONE);
        if (mResponse != null) {
            isWhichReq = mResponse.requestType;
            if (mResponse.isJsonObject) {
                final JSONObject jsonObject = mResponse.jsonObject;
                // A JSON reply whose status check fails shows its status message as a toast,
                // whichever kind of request it answers.
                if (Base_Screen.getStatusCode(mResponse.jsonObject)) {
                    if (isWhichReq == 1) {
                        Base_Screen.showToast(Base_Screen.getStatusMessage(mResponse.jsonObject));
                        if (Base_Screen.isNetworkAvailable()) {
                        }
                    } else if (isWhichReq == 0) {
                        try {
                            mTvError.setVisibility(View.INVISIBLE);

                            Gson gson = new GsonBuilder().create();
                            // The page's rows and paging fields sit under the "Data" key; the
                            // last_page read here decides whether onScroll will ask for more.
                            Current_Booking_Object mCurrent_Booking_Object = gson.fromJson(mResponse.jsonObject.getJSONObject("Data").toString(), Current_Booking_Object.class);
                            next_page_url = mCurrent_Booking_Object.getNext_page_url();
                            per_page = mCurrent_Booking_Object.getPer_page();
                            last_page = mCurrent_Booking_Object.getLast_page();

                            System.out.print("Test=" + mCurrent_Booking_Object);
                            // Rows are appended, never replaced, so pages build up in the order
                            // their replies arrive.
                            arrCurrentBookingData.addAll(mCurrent_Booking_Object.getArrCurrentBookingDataObject());

                            if (mBooking_Adapter == null) {
                                mBooking_Adapter = new Current_Booking_Adapter(arrCurrentBookingData, per_page, per_page);
                                mManageList.setAdapter(mBooking_Adapter);
                            } else {
                                mBooking_Adapter.showMore(arrCurrentBookingData);
                            }

                        } catch (Exception ex) {
                            // Any failure while reading the page is only logged; the list keeps
                            // the rows it already had.
                            Base_Screen.printLog("In Search Result Screen ", ex.toString());
                            System.out.print("Exception  =" + ex);
                        }
                    }
                } else {
                    Base_Screen.showToast(Base_Screen.getStatusMessage(mResponse.jsonObject));
                }
            } else if (isWhichReq == 0) {
                // A non-JSON reply to a list request shows the search-again panel with an error
                // text that includes the HTTP status code; for the e-mail request, the status code
                // and error message go to a server alert instead.
                mRelSearchAgain.setVisibility(View.VISIBLE);
                String msg = getString(R.string.exceptedstatuscode) + getString(R.string.got) + mResponse.statusCode + "\n" + getString(R.string.somethingwentwrong) + "\n" + getString(R.string.pleasecalluson);
                mTvError.setText(msg);
                mRelSearchAgain.bringToFront();
            } else {
                Base_Screen.alertForResponseFromServer(getActivity(), mResponse.statusCode, mResponse.mErrorMSG);
            }
        }
    }

    public static void refreshPosition(int pos) {
    }

    /**
     * Converts a 24-hour HH:mm:ss time to hh:mm a, e.g. 14:30:00 becomes 02:30 PM under an English
     * default locale; on a parse failure it prints the stack trace and returns null.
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

    /**
     * Reformats a dd-MM-yyyy date so the month shows as its short name in the default locale; like
     * parseTimeTohhmma, it returns null when parsing fails.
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
}
