/*
 * Shows the cab search results for one trip, loads them page by page from the server and lets the
 * user sort and filter them. onCreate reads the trip from the intent, builds the query and sends
 * the first request. Each reply arrives in onCompeleteRequest, which extends arrSearchedCar, feeds
 * Search_Adapter and rebuilds arrHashWithFilterArr, the per-category value lists that the filter
 * adapters show and mark. Scrolling to the end asks for the next page while last_page allows.
 * Sorting and most filters work on the loaded list; the cab filter sends a new request whose pages
 * replace it, and the Navratri journey skips the server entirely.
 */
package com.solvador.yatayat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.Sort.Sorting;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Filter_Object;
import com.solvador.yatayat.object.Price_Calculation_Object;
import com.solvador.yatayat.object.Search_Listing_Data_Object;
import com.solvador.yatayat.object.Search_Listing_Object;
import com.solvador.yatayat.object.Vehicle_Object;
import com.solvador.yatayat.tagedittext.FlowLayout;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The activity is also the network reply listener and the scroll listener of the results list, so
 * requests, replies and paging all share the fields below. Most fields are package-private because
 * the inner adapters read and write them directly.
 */
public class Search_Result_Screen extends Base_Screen implements Response_Interface, AbsListView.OnScrollListener {
    /**
     * Set true once a search or filter reply has been parsed and false when a reply fails. The
     * Filter menu item does nothing while it is false, because that item walks
     * arrHashWithFilterArr, which only a parsed reply fills.
     */
    public boolean isResultFound;
    /**
     * Page size from the last reply. The first reply hands it to Search_Adapter as both start
     * count and step; for Navratri it is the size of the global list instead.
     */
    public int per_page;
    /**
     * Every listing loaded so far. Search replies append to it, the first page of a filter reply
     * replaces its contents, and a chosen sort replaces the reference with a sorted copy, so
     * nothing should keep an older reference to it.
     */
    ArrayList<Search_Listing_Object> arrSearchedCar = new ArrayList<Search_Listing_Object>();
    /**
     * Maps each category name from mFilterString to the listings that stand for its distinct
     * values, one listing per value, namely the first listing in arrSearchedCar that holds it.
     * Selection markers such as isSelOperator are written on these listing objects, which are the
     * same objects that sit in arrSearchedCar.
     */
    HashMap<String, ArrayList<Search_Listing_Object>> arrHashWithFilterArr;
    String next_page_url;
    boolean noMoreToShow;
    public int total;
    /**
     * Category names from R.array.filter_arr, or filter_arr_oneway for one-way trips. The array
     * position decides the kind of category: 0 operator, 1 cab type, 2 rating and 3 vehicle name,
     * except that one-way trips have no rating and put vehicle name at 2.
     */
    String[] mFilterString;
    /**
     * Name of the category whose dynamic value list is open. addTag and the chip close handlers
     * read arrHashWithFilterArr under this key.
     */
    String selectedText;
    /**
     * Shows the sort options at first, and the filter categories once the Filter menu item has
     * been pressed.
     */
    ListView mServiceList;
    LinearLayout mLinPrice;
    LinearLayout mLinRating;
    ImageView mImgRating;
    ImageView mImgPrice;
    IqrButton mBtnSearchAgain;
    IqrButton mBtnCall;
    LinearLayout linFilterWithStatic;
    /**
     * Panel shown when a filter leaves no listings. While it is visible, the price and rating sort
     * controls ignore clicks.
     */
    RelativeLayout relFilterSearchAgain;
    IqrButton btnFilterSearchAgain;
    FlowLayout mFlowLayoutFilter;
    IqrTextView mTvCancel;
    IqrTextView mTvApply;
    ScrollView mScrollViewFilter;
    int lengthOfstrArr;
    String[] arrRatingStatic;
    int lengthofCab;
    int lengthOfstrVehicleNameArr;
    int lengthofVehicleName;
    LinearLayout mLinClearFilters;
    RelativeLayout mRelSearchAgain;
    IqrTextView mTvError;
    ImageView mImgBackFilter;
    IqrButton mBtnClearFilters;
    IqrButton mBtnRating;
    IqrButton mBtnPrice;
    /**
     * The car type exactly as received. It is kept even when car_type is emptied for a value
     * starting with "All", so the cab choices can be preselected from it later.
     */
    String carComingfrm = "";
    String vehicleNameFilteredStringBuffer = "";
    /**
     * Selected cab type names, each followed by a comma, e.g. "A,B,". addCabTag rewrites it from
     * marrCab. It becomes the vehicle_type of the filter request and is read back to mark the cab
     * choices when the filter panel opens.
     */
    String carFilteredStringBuffer = "";
    String pickuplatitude = "";
    String pickuplongitude = "";
    String dropofflatitude = "";
    String pickup_address = "";
    String drop_address = "";
    String dropofflongitude = "";
    String journeytype = "";
    String date = "";
    /**
     * Vehicle type sent with search requests. An empty value means all types, both when the
     * received value starts with "All" and after a cab filter is reset.
     */
    String car_type = "";
    String pickup_date = "";
    String pickup_time = "";
    /**
     * Trip length sent only with Outstation requests, with the unit words removed in
     * getValueFromBunble.
     */
    String days = "";
    String additional_hours = "";
    String packages = "";
    Animation inAnim;
    Animation outAnim;
    Animation slideLeftAnim;
    Animation slideRightAnim;
    /**
     * Cleared for the Navratri journey, which lists Global.arrNavaratriListing without any
     * request. The flag also hides the Filter menu item and decides which fare field each row
     * shows.
     */
    boolean wantToOpenAPI = true;
    private LinearLayout mLinListview;
    private LinearLayout mLinListviewFilter;
    /**
     * Query string of the plain search, built once by callUpdateAPI. updateCarList appends the
     * page number to it for every page.
     */
    String subUrl = "";
    private ListView mSerchList;
    IqrTextView mTvCancelFilter;
    IqrTextView mTvApplyFilter;
    IqrTextView mTvApplyFilters;
    /**
     * Tells which sort button is active; true means price. The two flags below hold the current
     * direction of each button and are flipped on every click before changeButton reads them.
     */
    boolean isPriceorRating = true;
    boolean isPriceLowtoHigh = true;
    boolean isRatingHighToLow = true;
    boolean isOneWay = false;
    IqrTextView mTvTitleFilter;
    IqrTextView mTvTitle;

    ProgressBar mProgressBar;
    Runnable mRunnable;
    /**
     * Panel state. The Filter menu item sets it to 2 after opening the category panel, and slides
     * the panel in only while the value is 0 or 1. The sort, apply, cancel and category handlers
     * set it back to 0.
     */
    public int isSort = 0;
    /**
     * Total page count from the last reply. Starting at 1 keeps onScroll from asking for page 2
     * before the first reply has said how many pages exist.
     */
    int last_page = 1;
    private Search_Adapter mSearch_Adapter;
    private Filter_Dynamic_Adapter mFilter_dynamic_adapter;
    private Handler mHandler;
    Sort_Adapter sort_adapter;
    private ListView mServiceListFilter;
    /**
     * Number of categories in mFilterString. Every loop over categories uses it as its bound.
     */
    int lengthOfFilterString = 0;
    /**
     * Rating filter choices, one per entry of R.array.rating_arr, each with its own selected flag.
     */
    private ArrayList<Filter_Object> marrRating;
    /**
     * Cab filter choices, one per Global.arrGlobalVehicle entry. Rebuilds clear and refill this
     * same list object, so cab_adapter, which holds the reference, always sees the current
     * choices.
     */
    private ArrayList<Filter_Object> marrCab;
    /**
     * Index into R.array.sort_arr chosen in the sort list or by the Price and Rating buttons, or -1
     * before any choice. While it is set, each later page is sorted the same way.
     */
    public int selectedSorting = -1;
    Rating_Adapter mRatingAdapter;
    Cab_Adapter cab_adapter;
    String titleFromPastActivity;
    private Filter_Static_Adapter filter_static_adapter;
    private ArrayList<Filter_Object> marrVehicleName;
    /**
     * Position of the filter category opened last, set in Filter_Static_Adapter. Apply, Clear and
     * the search-again button read it to tell the cab filter, which reloads from the server, from
     * the other filters, which work on the loaded list.
     */
    int isStaticSelected = 0;
    /**
     * onScroll loads more pages only while this is true. Applying a filter other than cab sets it
     * false, so unfiltered pages are not appended under the filtered view; the reset handlers set
     * it back to true.
     */
    public boolean isFilterLoadMore = true;

    /**
     * Wires the views and their handlers, builds the fixed filter choices, reads the trip from the
     * intent and starts the first request. The order matters: getValueFromBunble must run before
     * journeytype is tested and before callUpdateAPI, and mProgressBar and mSerchList must exist
     * before callUpdateAPI, because its Navratri branch uses them at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_screen);
        mLinPrice = (LinearLayout) findViewById(R.id.linPrice);
        mLinRating = (LinearLayout) findViewById(R.id.linRating);
        mImgRating = (ImageView) findViewById(R.id.imgRating);
        mImgPrice = (ImageView) findViewById(R.id.imgPrice);

        // Sort and filter bar; it is hidden for the Navratri journey.
        linFilterWithStatic = (LinearLayout) findViewById(R.id.linFilterWithStatic);
        relFilterSearchAgain = (RelativeLayout) findViewById(R.id.relFilterSearchAgain);
        btnFilterSearchAgain = (IqrButton) findViewById(R.id.btnFilterSearchAgain);

        mBtnCall = (IqrButton) findViewById(R.id.btnCall);
        mBtnCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls the support number from R.string.customermob with ACTION_CALL, which
                // places the call directly instead of opening the dialer.
                final String phone = getString(R.string.customermob);
                final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);

            }
        });

        btnFilterSearchAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undoes a filter that left no results. After a cab filter, the list is reloaded
                // from page 1 with an empty vehicle_type, so all types come back. After any other
                // filter, the full loaded list is shown again.
                isFilterLoadMore = true;
                relFilterSearchAgain.setVisibility(View.GONE);
                mLinClearFilters.setVisibility(View.GONE);


                // The cab filter replaced arrSearchedCar with server results, so only a new
                // request can bring the rest back. Setting whichRequestCalled to 0 makes the reply
                // append as a plain search.
                if (isStaticSelected == 1) {
                    carFilteredStringBuffer = "";
                    vehicleNameFilteredStringBuffer = "";
                    whichRequestCalled = 0;
                    arrSearchedCar.clear();
                    current_page = 1;
                    car_type = "";
                    callUpdateAPI();
                } else {
                    // The other filters only swapped the adapter's list, so handing it
                    // arrSearchedCar again restores every loaded listing.
                    mSearch_Adapter.showMore(arrSearchedCar);
                    mSearch_Adapter.updateListView(arrSearchedCar);
                }
            }
        });
        titleFromPastActivity = getIntent().getStringExtra("title");
        marrRating = new ArrayList<Filter_Object>();
        // One rating choice per entry of R.array.rating_arr, none selected. updatefilterRating
        // later maps these names to digits.
        arrRatingStatic = getResources().getStringArray(R.array.rating_arr);
        lengthOfstrArr = arrRatingStatic.length;
        for (int i = 0; i < lengthOfstrArr; i++) {
            Filter_Object filter_object = new Filter_Object();
            filter_object.name = arrRatingStatic[i];
            filter_object.isSelected = false;
            marrRating.add(filter_object);
        }

        marrCab = new ArrayList<Filter_Object>();
        marrVehicleName = new ArrayList<Filter_Object>();
        // Cab choices come from Global.arrGlobalVehicle, which must already be filled when this
        // screen is created. lengthofCab keeps its size for the later rebuilds.
        lengthofCab = Global.arrGlobalVehicle.size();
        for (int i = 0; i < lengthofCab; i++) {
            Vehicle_Object vehicle_Object = Global.arrGlobalVehicle.get(i);
            Filter_Object filter_object = new Filter_Object();
            filter_object.name = vehicle_Object.vehicle_types_name;
            filter_object.isSelected = false;
            marrCab.add(filter_object);
        }
        mRatingAdapter = new Rating_Adapter(marrRating);
        cab_adapter = new Cab_Adapter(marrCab);

        mLinClearFilters = (LinearLayout) findViewById(R.id.linClearFilters);
        mBtnClearFilters = (IqrButton) findViewById(R.id.btnClearFilters);
        mBtnRating = (IqrButton) findViewById(R.id.btnRating);
        mBtnPrice = (IqrButton) findViewById(R.id.btnPrice);

        mLinRating.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rating area and the rating button do the same thing: each click flips the
                // direction and re-sorts. The flag starts true, so the first click makes it false,
                // and changeButton then sorts with position 5; the second click sorts with
                // position 4.
                if (relFilterSearchAgain.getVisibility() != View.VISIBLE) {
                    mImgRating.setVisibility(View.VISIBLE);
                    mImgPrice.setVisibility(View.GONE);

                    isRatingHighToLow = !isRatingHighToLow;
                    isPriceorRating = false;

                    changeButton(true);
                }
            }
        });
        mLinPrice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each price click flips isPriceLowtoHigh. It starts true, so the first click
                // gives false and sorts with position 1, and the next click gives true and sorts
                // with position 0.
                if (relFilterSearchAgain.getVisibility() != View.VISIBLE) {
                    mImgRating.setVisibility(View.GONE);
                    mImgPrice.setVisibility(View.VISIBLE);
                    isPriceorRating = true;
                    isPriceLowtoHigh = !isPriceLowtoHigh;
                    changeButton(true);
                }
            }
        });

        mBtnRating.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the rating area, for taps that land on the rating button
                // itself.
                if (relFilterSearchAgain.getVisibility() != View.VISIBLE) {
                    mImgRating.setVisibility(View.VISIBLE);
                    mImgPrice.setVisibility(View.GONE);

                    isRatingHighToLow = !isRatingHighToLow;
                    isPriceorRating = false;

                    changeButton(true);
                }
            }
        });
        mBtnPrice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the price area, for taps that land on the price button itself.
                if (relFilterSearchAgain.getVisibility() != View.VISIBLE) {
                    mImgRating.setVisibility(View.GONE);
                    mImgPrice.setVisibility(View.VISIBLE);
                    isPriceorRating = true;
                    isPriceLowtoHigh = !isPriceLowtoHigh;
                    changeButton(true);
                }
            }
        });
        mTvApplyFilters = (IqrTextView) findViewById(R.id.tvApplyFilters);
        mTvApplyFilters.setVisibility(View.VISIBLE);
        mBtnClearFilters.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unmarks every value in every category, restores the full loaded list and hides
                // the clear bar. After a cab filter it also reloads page 1 with all types, because
                // the loaded list then holds only the filtered cabs.
                isFilterLoadMore = true;
                int size = lengthOfFilterString;
                for (int i = 0; i < size; i++) {
                    ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
                    int sizeOfSearched = arrSearch.size();
                    for (int j = 0; j < sizeOfSearched; j++) {
                        Search_Listing_Object search_listing_object = arrSearch.get(j);
                        search_listing_object.isSelOperator = -1;
                        search_listing_object.isSelRating = -1;
                        search_listing_object.isSelCab = -1;
                        search_listing_object.isSelVehicleName = -1;
                    }
                }

                // Redraws the category rows so that their selected counts drop to zero.
                filter_static_adapter.notifyDataSetChanged();
                mSearch_Adapter.showMore(arrSearchedCar);

                if (isStaticSelected == 1) {
                    carFilteredStringBuffer = "";
                    vehicleNameFilteredStringBuffer = "";
                    whichRequestCalled = 0;
                    arrSearchedCar.clear();
                    current_page = 1;
                    car_type = "";
                    callUpdateAPI();
                }

                mLinClearFilters.setVisibility(View.GONE);

            }
        });

        carFilteredStringBuffer = "";
        vehicleNameFilteredStringBuffer = "";
        mRelSearchAgain = (RelativeLayout) findViewById(R.id.relSearchAgain);
        mTvError = (IqrTextView) findViewById(R.id.tvError);
        mBtnSearchAgain = (IqrButton) findViewById(R.id.btnSearchAgain);
        mBtnSearchAgain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The theme must provide an action bar, since the result is used without a null check. The
        // title comes from the "title" extra.
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.app_icon);
        actionBar.setDisplayShowTitleEnabled(true);
        setTitleActionBar(titleFromPastActivity);

        actionBar.setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setLogo(R.drawable.app_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);

        // Created before any request so that replies can fill it. Only parsed replies add
        // categories to it.
        arrHashWithFilterArr = new HashMap<String, ArrayList<Search_Listing_Object>>();

        mScrollViewFilter = (ScrollView) findViewById(R.id.scrollViewFilter);
        mFlowLayoutFilter = (FlowLayout) findViewById(R.id.flowLayoutFilter);
        // The sort options. Their positions are the ones getSortedList understands, from 0 to 5.
        String mSortString[] = getResources().getStringArray(R.array.sort_arr);

        sort_adapter = new Sort_Adapter(mSortString);
        getValueFromBunble();
        // journeytype must be read from the intent before this test. isOneWay must be set before
        // the category array is chosen and before any adapter draws, because both depend on it.
        if (journeytype.equalsIgnoreCase("Oneway")) {
            isOneWay = true;
        }
        mFilterString = getResources().getStringArray(R.array.filter_arr);
        if (isOneWay) {
            mFilterString = getResources().getStringArray(R.array.filter_arr_oneway);
        }

        lengthOfFilterString = mFilterString.length;
        filter_static_adapter = new Filter_Static_Adapter(mFilterString);

        // Starts with an empty list; a category click later hands it the representatives of that
        // category.
        mFilter_dynamic_adapter = new Filter_Dynamic_Adapter(new ArrayList<Search_Listing_Object>(), 0);
        mLinListview = (LinearLayout) findViewById(R.id.linListview);
        mLinListviewFilter = (LinearLayout) findViewById(R.id.linListviewFilter);
        // consume clicks so they don't reach the list below
        mLinListviewFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mLinListview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mTvCancelFilter = (IqrTextView) findViewById(R.id.tvCancelFilter);
        mTvApplyFilter = (IqrTextView) findViewById(R.id.tvApplyFilter);

        mTvTitleFilter = (IqrTextView) findViewById(R.id.tvTitleFilter);

        mTvCancel = (IqrTextView) findViewById(R.id.tvCancel);
        mTvCancel.setVisibility(View.INVISIBLE);
        mTvApply = (IqrTextView) findViewById(R.id.tvApply);
        mTvApply.setVisibility(View.INVISIBLE);

        mImgBackFilter = (ImageView) findViewById(R.id.imgBackFilter);
        // Leaves the value list and returns to the categories, dropping every selection: value
        // markers, rating choices and cab choices are all reset. carFilteredStringBuffer is
        // emptied through addCabTag, because no cab choice remains selected.
        mImgBackFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                int size = lengthOfFilterString;
                for (int i = 0; i < size; i++) {
                    ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
                    int sizeOfSearched = arrSearch.size();
                    for (int j = 0; j < sizeOfSearched; j++) {
                        Search_Listing_Object search_listing_object = arrSearch.get(j);
                        search_listing_object.isSelOperator = -1;
                        search_listing_object.isSelRating = -1;
                        search_listing_object.isSelCab = -1;
                        search_listing_object.isSelVehicleName = -1;
                    }
                }

                filter_static_adapter.notifyDataSetChanged();
                mSearch_Adapter.showMore(arrSearchedCar);
                mLinClearFilters.setVisibility(View.GONE);

                // Fresh Filter_Object instances are added to the same list object, so
                // mRatingAdapter and the chip handlers keep working on marrRating.
                marrRating.clear();
                for (int i = 0; i < lengthOfstrArr; i++) {
                    Filter_Object filter_object = new Filter_Object();
                    filter_object.name = arrRatingStatic[i];
                    filter_object.isSelected = false;
                    marrRating.add(filter_object);
                }
                mRatingAdapter.updateListView(marrRating);

                marrCab.clear();
                for (int i = 0; i < lengthofCab; i++) {
                    Vehicle_Object vehicle_Object = Global.arrGlobalVehicle.get(i);

                    Filter_Object filter_object = new Filter_Object();
                    filter_object.name = vehicle_Object.vehicle_types_name;
                    filter_object.isSelected = false;
                    marrCab.add(filter_object);

                }
                cab_adapter.updateListView(marrCab);
                addCabTag();
                mLinListview.setVisibility(View.VISIBLE);
                mLinListviewFilter.setVisibility(View.INVISIBLE);
            }
        });
        mTvCancelFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isFilterLoadMore = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLinListview.setVisibility(View.INVISIBLE);

                    }
                }, 500);
                mLinListview.startAnimation(inAnim);

            }
        });
        mTvCancelFilter.setVisibility(View.INVISIBLE);

        mTvCancelFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isSort = 0;

            }
        });
        mTvApplyFilters.setVisibility(View.VISIBLE);
        // Applies the choices of the open category. Operator and vehicle name go through
        // updateFilter and rating through updatefilterRating. Cab goes through updatefilterCab,
        // which starts a server request and returns an empty list.
        mTvApplyFilters.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Search_Listing_Object> arrayListObjects = null;
                if (isOneWay) {
                    switch (isStaticSelected) {
                        case 0:
                            arrayListObjects = updateFilter();
                            break;
                        case 1:
                            // A cab filter restarts paging from page 1, so its reply replaces
                            // arrSearchedCar instead of appending to it.
                            current_page = 1;
                            arrayListObjects = updatefilterCab();
                            break;
                        case 2:
                            arrayListObjects = updateFilter();
                        default:
                            break;
                    }
                } else {
                    switch (isStaticSelected) {
                        case 0:
                            arrayListObjects = updateFilter();
                            break;
                        case 1:
                            current_page = 1;
                            arrayListObjects = updatefilterCab();
                            break;
                        case 2:
                            arrayListObjects = updatefilterRating();
                            break;
                        case 3:
                            arrayListObjects = updateFilter();
                        default:
                            break;
                    }
                }

                if (isStaticSelected != 1) {// the cab filter reloads from the server; the others are applied to the loaded list
                    // An empty result shows the no-results panel and its button instead of the
                    // clear bar. The adapter still receives the empty list, so the rows disappear.
                    if (arrayListObjects.size() > 0) {
                        relFilterSearchAgain.setVisibility(View.GONE);
                        mLinClearFilters.setVisibility(View.VISIBLE);
                        mLinClearFilters.bringToFront();
                        mSearch_Adapter.updateListView(arrayListObjects);
                    } else {
                        mLinClearFilters.setVisibility(View.GONE);
                        mSearch_Adapter.updateListView(arrayListObjects);
                        relFilterSearchAgain.setVisibility(View.VISIBLE);
                        relFilterSearchAgain.bringToFront();
                    }
                    isFilterLoadMore = false;
                }

                // The category list is hidden at once and again after 500 ms. The value panel is
                // hidden after the same 500 ms delay, while inAnim plays on it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSort = 0;
                        mLinListview.setVisibility(View.INVISIBLE);

                    }
                }, 500);
                isSort = 0;
                mLinListview.setVisibility(View.INVISIBLE);

                Handler handlerFilter = new Handler();
                handlerFilter.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSort = 0;
                        mLinListviewFilter.setVisibility(View.INVISIBLE);

                    }
                }, 500);
                mLinListviewFilter.startAnimation(inAnim);
                isSort = 0;
            }
        });

        // Drops all value markers, restores the full loaded list and closes the panel after the
        // 500 ms animation. Rating and cab choices are left as they are.
        mTvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int size = lengthOfFilterString;
                for (int i = 0; i < size; i++) {
                    ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
                    int sizeOfSearched = arrSearch.size();
                    for (int j = 0; j < sizeOfSearched; j++) {
                        Search_Listing_Object search_listing_object = arrSearch.get(j);
                        search_listing_object.isSelOperator = -1;
                        search_listing_object.isSelRating = -1;
                        search_listing_object.isSelCab = -1;
                        search_listing_object.isSelVehicleName = -1;
                    }
                }

                filter_static_adapter.notifyDataSetChanged();
                mSearch_Adapter.showMore(arrSearchedCar);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSort = 0;
                        mLinListview.setVisibility(View.INVISIBLE);

                    }
                }, 500);

                mLinListview.startAnimation(inAnim);
                isSort = 0;

            }
        });

        mTvApply.setVisibility(View.INVISIBLE);

        mTvApply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateFilter();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isSort = 0;
                        mLinListview.setVisibility(View.INVISIBLE);

                    }
                }, 500);
                mLinListview.startAnimation(inAnim);
                isSort = 0;

            }
        });
        // The list shows the sort options first; the Filter menu item later swaps in the category
        // adapter.
        mServiceList = (ListView) findViewById(R.id.serviceList);
        mServiceList.setAdapter(sort_adapter);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        slideLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        // The footer holds the paging spinner, and onScroll treats the spinner's visibility as the
        // flag for a page in flight. The footer is added before setAdapter, which older ListView
        // versions require.
        View footer = getLayoutInflater().inflate(R.layout.progress_bar_footer, null);
        mProgressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        mSerchList = (ListView) findViewById(R.id.searchList);
        mSerchList.addFooterView(footer);
        mSerchList.setOnScrollListener(this);
        mServiceListFilter = (ListView) findViewById(R.id.serviceListFilter);
        mServiceListFilter.setAdapter(mFilter_dynamic_adapter);
        mTvTitle = (IqrTextView) findViewById(R.id.tvTitle);
        mTvTitle.setText(getString(R.string.sort));
        // The first request goes out only after every view above exists, because a Navratri
        // journey fills the list immediately. changeButton(false) then marks price as the active
        // button without sorting anything.
        callUpdateAPI();
        changeButton(false);

    }

    /**
     * Copies the trip from the intent extras into fields. With no extras nothing changes, and
     * every field keeps its empty default.
     */
    public void getValueFromBunble() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            pickuplatitude = mBundle.getString("pickuplatitude");
            pickuplongitude = mBundle.getString("pickuplongitude");
            dropofflatitude = mBundle.getString("dropofflatitude");
            dropofflongitude = mBundle.getString("dropofflongitude");

            // Coordinates are cut to 16 characters for the query. The four cuts share one try, so
            // the first value that is shorter or null stays uncut, and so does every value after
            // it.
            try {
                pickuplatitude = pickuplatitude.substring(0, 16);
                pickuplongitude = pickuplongitude.substring(0, 16);
                dropofflatitude = dropofflatitude.substring(0, 16);
                dropofflongitude = dropofflongitude.substring(0, 16);
            } catch (Exception e) {
                // shorter or missing coordinates are kept as they are
            }

            journeytype = mBundle.getString("journeytype");
            date = mBundle.getString("date");

            // A day-month-year string is reordered to year-month-day, with a one-digit day padded,
            // e.g. day "7" becomes "07". The value is replaced again below whenever
            // Global.selectedDate can be formatted.
            if (date != null && date.length() > 0) {
                String formatDate[] = date.split("-");
                String year = formatDate[2];
                String month = formatDate[1];
                String day = formatDate[0];

                if (day.length() == 1) {
                    day = "0" + day;
                }
                date = year + "-" + month + "-" + day;
            }
            carComingfrm = mBundle.getString("car_type");
            car_type = mBundle.getString("car_type");

            pickup_time = mBundle.getString("pickup_time");
            pickup_address = getIntent().getStringExtra("pickaddress");
            drop_address = getIntent().getStringExtra("dropaddress");

            if (car_type != null && car_type.startsWith("All")) {
                car_type = "";// if All then car type sent to API empty.
            }

            // The request date is rebuilt from Global.selectedDate as dd-MM-yyyy with zero
            // padding, e.g. month 3 gives "03". Calendar months count from 0, which is why 1 is
            // added. If the calendar cannot take the date, the catch keeps the value built above.
            Date date_Obj = Global.selectedDate;

            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date_Obj);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1;
                String year = String.valueOf(cal.get(Calendar.YEAR));

                String month_str = String.valueOf(month);
                String day_str = String.valueOf(day);

                if (month_str != null && month_str.length() == 1) {
                    month_str = "0" + month;
                }

                if (day_str != null && day_str.length() == 1) {
                    day_str = "0" + day_str;
                }

                date = day_str + "-" + month_str + "-" + year;

            } catch (Exception e) {
                System.out.print("Exception in date bundle=" + e);
            }

            // Strips the unit words, "days" before "day", so that "3 days" gives "3" rather than
            // "3 s"; hours are handled the same way. A missing extra throws, and days keeps its
            // previous value.
            try {
                days = mBundle.getString("days").replace("days", "").replace("day", "").trim();
                days = days.replace("hours", "").replace("hour", "").trim();
            } catch (Exception e) {
                System.out.print("Exception in day bundle=" + e);
            }

            additional_hours = mBundle.getString("additional_hours");
            // The package id comes from Global rather than from the extras, and it is sent only
            // for Local trips.
            packages = Global.packages_id;

        }
    }

    /**
     * Builds the search query for the journey type and requests page current_page; for Navratri it
     * shows the preloaded global list instead. Every type sends the token, both coordinates, the
     * journey type, date, vehicle type and pickup time. Each adds its own extra: days for
     * Outstation, waymoving for AirportTransfer, and additional_hours with packages for Local.
     */
    public void callUpdateAPI() {
        try {
            switch (journeytype) {
                case "Outstation":

                    subUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&days=" + days + "&vehicle_type=" + car_type
                            + "&pickup_time=" + pickup_time;
                    break;
                case "Oneway":

                    subUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&vehicle_type=" + car_type + "&pickup_time="
                            + pickup_time;

                    break;
                case "AirportTransfer":
                    // Global.isGoing 0 sends "going" and 1 sends "coming". Any other value keeps
                    // the previous waymoving, which starts empty.
                    if (Global.isGoing == 0) {
                        waymoving = "going";
                    } else if (Global.isGoing == 1) {
                        waymoving = "coming";
                    }
                    subUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&waymoving=" + waymoving + "&vehicle_type=" + car_type
                            + "&pickup_time=" + pickup_time;

                    break;
                case "Local":

                    subUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&vehicle_type=" + car_type + "&additional_hours=" + additional_hours
                            + "&packages=" + packages + "&pickup_time=" + pickup_time;
                    break;
                case "Navratri":
                    wantToOpenAPI = false;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }
        if (wantToOpenAPI) {
            // whichRequestCalled 0 marks the reply as a plain search, which appends to
            // arrSearchedCar.
            whichRequestCalled = 0;
            updateCarList();
        } else {
            // Navratri listing comes from the already loaded global list
            linFilterWithStatic.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            // Setting per_page to the list size lets Search_Adapter treat the whole list as one
            // page. No paging request follows, because no reply ever raises last_page above 1.
            per_page = Global.arrNavaratriListing.size();
            mSearch_Adapter = new Search_Adapter(Global.arrNavaratriListing, per_page, per_page);
            mSerchList.setAdapter(mSearch_Adapter);

        }
    }

    /**
     * Builds filterUrl like callUpdateAPI but with the given vehicle types, usually the comma list
     * from updatefilterCab such as "A,B,". The parameter hides the car_type field, so subUrl and
     * the plain search stay as they were. The journey is first mapped to an index from 0 to 4; an
     * unknown type maps to -1 and leaves filterUrl unchanged.
     */
    public void updateListByFilter(String car_type) {
        try {

            int journeyIndex = 0;
            switch (journeytype) {
                case "Outstation":
                    journeyIndex = 0;
                    break;
                case "Oneway":
                    journeyIndex = 1;
                    break;
                case "AirportTransfer":
                    journeyIndex = 2;
                    break;
                case "Local":
                    journeyIndex = 3;
                    break;
                case "Navratri":
                    journeyIndex = 4;
                    break;
                default:
                    journeyIndex = -1;
                    break;
            }
            switch (journeyIndex) {
                case 0:
                    filterUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&days=" + days + "&vehicle_type=" + car_type + "&pickup_time="
                            + pickup_time;
                    break;
                case 1:
                    filterUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&vehicle_type=" + car_type + "&pickup_time=" + pickup_time;

                    break;
                case 2:
                    if (Global.isGoing == 0) {
                        waymoving = "going";
                    } else if (Global.isGoing == 1) {
                        waymoving = "coming";
                    }
                    filterUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&waymoving=" + waymoving + "&vehicle_type=" + car_type
                            + "&pickup_time=" + pickup_time;

                    break;
                case 3:

                    filterUrl = "?token=" + Global.serverToken + "&pickuplatitude=" + pickuplatitude + "&pickuplongitude=" + pickuplongitude + "&dropofflatitude=" + dropofflatitude
                            + "&dropofflongitude=" + dropofflongitude + "&journeytype=" + journeytype + "&date=" + date + "&vehicle_type=" + car_type + "&additional_hours="
                            + additional_hours + "&packages=" + packages + "&pickup_time=" + pickup_time;
                    break;
                case 4:
                    wantToOpenAPI = false;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {

        }
        if (wantToOpenAPI) {
            // Filter pages can be loaded by scrolling: whichRequestCalled becomes 1 inside
            // updateCarListForFilter, so onScroll keeps calling the filter request.
            isFilterLoadMore = true;
            updateCarListForFilter();
        } else {
            linFilterWithStatic.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            per_page = Global.arrNavaratriListing.size();
            mSearch_Adapter = new Search_Adapter(Global.arrNavaratriListing, per_page, per_page);
            mSerchList.setAdapter(mSearch_Adapter);

        }
    }

    /**
     * Redraws the chip row from the selected cab choices and rebuilds carFilteredStringBuffer in
     * the same pass, so the buffer always matches the chips; with A and C selected it becomes
     * "A,C,". The chip row is hidden when nothing is selected.
     */
    public void addCabTag() {
        carFilteredStringBuffer = "";
        ArrayList<Filter_Object> arrFilterSelected = new ArrayList<Filter_Object>();
        mFlowLayoutFilter.removeAllViews();
        int length = marrCab.size();
        boolean isSelected = false;
        for (int i = 0; i < length; i++) {
            Filter_Object fil = marrCab.get(i);
            if (fil.isSelected) {
                isSelected = true;
                arrFilterSelected.add(fil);
            }
        }
        if (isSelected) {
            mScrollViewFilter.setVisibility(View.VISIBLE);
        } else {
            mScrollViewFilter.setVisibility(View.GONE);
        }
        int size = arrFilterSelected.size();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < size; i++) {
            View view = layoutInflater.inflate(R.layout.tag_edit, null);
            IqrTextView tv = (IqrTextView) view.findViewById(R.id.tvTag);
            LinearLayout linClose = (LinearLayout) view.findViewById(R.id.linClose);
            final Filter_Object filter_object = arrFilterSelected.get(i);
            // Closing a chip deselects every choice with that name, ignoring case, then redraws
            // the chips and the choice list. The nested addCabTag call rebuilds the buffer without
            // that name.
            linClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int innerSize = marrCab.size();
                    for (int j = 0; j < innerSize; j++) {
                        Filter_Object mFilter_Object = marrCab.get(j);
                        if (mFilter_Object.name.equalsIgnoreCase(filter_object.name)) {
                            mFilter_Object.isSelected = false;
                        }
                    }

                    addCabTag();
                    cab_adapter.updateListView(marrCab);
                }
            });
            tv.setText(filter_object.name);

            carFilteredStringBuffer = carFilteredStringBuffer + filter_object.name + ",";
            System.out.print("url=" + "carFilteredStringBuffer" + carFilteredStringBuffer);
            int color = getResources().getColor(R.color.headercolor);

            view.setBackgroundColor(color);
            // Each chip gets margins of 10 on the left and right and 5 on the top and bottom
            // inside the flow layout.
            FlowLayout.LayoutParams parms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            parms.rightMargin = 10;
            parms.topMargin = 5;
            parms.leftMargin = 10;
            parms.bottomMargin = 5;

            view.setLayoutParams(parms);

            mFlowLayoutFilter.addView(view);
        }
        System.out.print("url=" + "carFilteredStringBuffer" + carFilteredStringBuffer);

    }

    /**
     * Same chip row as addCabTag, for the rating choices. It keeps no joined string, because
     * updatefilterRating reads marrRating directly.
     */
    public void addRatingTag() {
        ArrayList<Filter_Object> arrFilterSelected = new ArrayList<Filter_Object>();
        mFlowLayoutFilter.removeAllViews();
        int length = marrRating.size();
        boolean isSelected = false;
        for (int i = 0; i < length; i++) {
            Filter_Object fil = marrRating.get(i);
            if (fil.isSelected) {
                isSelected = true;
                arrFilterSelected.add(fil);
            }
        }
        if (isSelected) {
            mScrollViewFilter.setVisibility(View.VISIBLE);
        } else {
            mScrollViewFilter.setVisibility(View.GONE);
        }
        int size = arrFilterSelected.size();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < size; i++) {
            View view = layoutInflater.inflate(R.layout.tag_edit, null);
            IqrTextView tv = (IqrTextView) view.findViewById(R.id.tvTag);

            LinearLayout linClose = (LinearLayout) view.findViewById(R.id.linClose);
            final Filter_Object filter_object = arrFilterSelected.get(i);
            linClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int innerSize = marrRating.size();
                    for (int j = 0; j < innerSize; j++) {
                        Filter_Object mFilter_Object = marrRating.get(j);
                        if (mFilter_Object.name.equalsIgnoreCase(filter_object.name)) {
                            mFilter_Object.isSelected = false;
                        }
                    }
                    addRatingTag();
                    mRatingAdapter.updateListView(marrRating);
                }
            });
            tv.setText(filter_object.name);
            int color = getResources().getColor(R.color.headercolor);

            view.setBackgroundColor(color);
            FlowLayout.LayoutParams parms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parms.rightMargin = 10;
            parms.topMargin = 5;
            parms.leftMargin = 10;
            parms.bottomMargin = 5;
            view.setLayoutParams(parms);

            mFlowLayoutFilter.addView(view);
        }

    }

    /**
     * Keeps the loaded listings whose rating appears among the selected stars. Each selected
     * choice name is mapped to a digit and joined, so "5 stars" and "3 stars" give "5,3,". A name
     * not in the switch counts as "0". With nothing selected, the result is empty.
     */
    public ArrayList<Search_Listing_Object> updatefilterRating() {
        StringBuffer sbRating = new StringBuffer();
        int length = marrRating.size();
        for (int i = 0; i < length; i++) {
            Filter_Object fil = marrRating.get(i);
            if (fil.isSelected) {
                String rate = "0";

                switch (fil.name) {
                    case "5 stars":
                        rate = "5";
                        break;
                    case "4 stars":
                        rate = "4";
                        break;
                    case "3 stars":
                        rate = "3";
                        break;
                    case "2 stars":
                        rate = "2";
                        break;
                    case "1 star":
                        rate = "1";
                        break;
                    case "0 star":
                        rate = "0";
                        break;
                }
                sbRating.append(rate + ",");
            }
        }

        // Every loaded listing is then checked; a listing with an empty rating is treated as "0".
        int sizeOfOriginalArray = arrSearchedCar.size();
        ArrayList<Search_Listing_Object> arrFilteredResult = new ArrayList<Search_Listing_Object>();
        for (int i = 0; i < sizeOfOriginalArray; i++) {

            Search_Listing_Object search_listing_object = arrSearchedCar.get(i);
            String rating = search_listing_object.rating;

            if (rating != null && rating.length() == 0) {
                rating = "0";
            }

            // The test is a plain substring check on the joined digits, e.g. rating "3" is found
            // in "5,3,".
            if (sbRating != null && sbRating.length() > 0 && sbRating.toString().contains(rating)) {
                arrFilteredResult.add(search_listing_object);

            }
        }
        return arrFilteredResult;

    }

    /**
     * Collects the selected cab types and reloads the results for them from the server.
     *
     * @return an empty list; the results arrive in {@link #onCompeleteRequest}
     */
    public ArrayList<Search_Listing_Object> updatefilterCab() {
        StringBuffer sbCabName = new StringBuffer();
        int length = marrCab.size();
        for (int i = 0; i < length; i++) {
            Filter_Object fil = marrCab.get(i);
            if (fil.isSelected) {

                // Each selected type name is followed by a comma, the form the vehicle_type
                // parameter takes here.
                sbCabName.append(fil.name + ",");
            }
        }

        ArrayList<Search_Listing_Object> arrFilteredResult = new ArrayList<Search_Listing_Object>();
        // Stored so the cab choices can be marked again from it when the filter panel reopens.
        carFilteredStringBuffer = sbCabName.toString();
        updateListByFilter(carFilteredStringBuffer);
        return arrFilteredResult;

    }

    /**
     * Filters the loaded list by the values marked in the operator, cab, rating and vehicle-name
     * categories. Markers are read from the representatives in arrHashWithFilterArr, so selections
     * in every category count, not only in the one opened last. The selected values are joined per
     * category: marking operators A and B gives "A,B,". A listing passes when its own value is
     * one of the values in that string, so "B" does not pass for "AB,".
     */
    public ArrayList<Search_Listing_Object> updateFilter() {
        // Keyed by the listing object, so a listing that represents values in several categories
        // is collected only once.
        HashMap<Search_Listing_Object, Search_Listing_Object> arrHashFinal = new HashMap<Search_Listing_Object, Search_Listing_Object>();

        ArrayList<Search_Listing_Object> arrSearchAllFinalResult = new ArrayList<Search_Listing_Object>();
        int size = lengthOfFilterString;
        for (int i = 0; i < size; i++) {
            ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
            int sizeOfSearched = arrSearch.size();
            for (int j = 0; j < sizeOfSearched; j++) {
                Search_Listing_Object search_listing_object = arrSearch.get(j);
                if (search_listing_object.isSelOperator != -1 || search_listing_object.isSelRating != -1 || search_listing_object.isSelCab != -1
                        || search_listing_object.isSelVehicleName != -1) {
                    arrHashFinal.put(search_listing_object, search_listing_object);
                }
            }
        }

        System.out.print("search_listing_object=" + arrHashFinal);

        // HashMap iteration order is unspecified. Only the joined strings built below depend on
        // it, and they are used only for membership tests.
        Iterator<Search_Listing_Object> myVeryOwnIterator = arrHashFinal.keySet().iterator();
        while (myVeryOwnIterator.hasNext()) {
            Search_Listing_Object key = myVeryOwnIterator.next();
            Search_Listing_Object value = arrHashFinal.get(key);
            arrSearchAllFinalResult.add(value);
        }

        System.out.print("arrsearch=" + arrSearchAllFinalResult);

        int sizeOfFilter = arrSearchAllFinalResult.size();
        StringBuffer sbRating = new StringBuffer();
        StringBuffer sbCompanyName = new StringBuffer();
        StringBuffer sbCabName = new StringBuffer();
        StringBuffer sbVehicleName = new StringBuffer();
        // Each marked representative adds its value, followed by a comma, to the string of every
        // category it is marked in.
        for (int i = 0; i < sizeOfFilter; i++) {
            Search_Listing_Object search_listing_object = arrSearchAllFinalResult.get(i);

            if (search_listing_object.isSelOperator != -1) {
                sbCompanyName.append(search_listing_object.company_name + ",");
            }
            if (search_listing_object.isSelCab != -1) {
                sbCabName.append(search_listing_object.vehicle_types_name + ",");
            }
            if (search_listing_object.isSelRating != -1) {
                sbRating.append(search_listing_object.rating + ",");
            }
            if (search_listing_object.isSelVehicleName != -1) {
                sbVehicleName.append(search_listing_object.vehicle_name + ",");
            }

        }

        // Every loaded listing is tested, not just the representatives, so all listings that share
        // a marked value pass. With nothing marked, every string is empty and the result is empty.
        int sizeOfOriginalArray = arrSearchedCar.size();
        ArrayList<Search_Listing_Object> arrFilteredResult = new ArrayList<Search_Listing_Object>();
        for (int i = 0; i < sizeOfOriginalArray; i++) {

            Search_Listing_Object search_listing_object = arrSearchedCar.get(i);

            // The first branch whose categories are all non-empty decides. All four categories
            // must match together; otherwise pairs are tried in the order operator and cab,
            // operator and rating, operator and vehicle name, cab and rating. With operator, cab
            // and rating marked, the operator-and-cab branch is taken. When no pair applies, the
            // single checks are chained, so a listing passes if any one non-empty category holds
            // its value.
            if (sbCompanyName != null && sbCompanyName.length() > 0 && sbCabName != null && sbCabName.length() > 0 && sbRating != null && sbRating.length() > 0
                    && sbVehicleName != null && sbVehicleName.length() > 0) {
                if (sbCompanyName != null && ("," + sbCompanyName).contains("," + search_listing_object.company_name + ",") && sbCabName != null
                        && ("," + sbCabName).contains("," + search_listing_object.vehicle_types_name + ",") && sbRating != null && ("," + sbRating).contains("," + search_listing_object.rating + ",")
                        && sbVehicleName != null && ("," + sbVehicleName).contains("," + search_listing_object.vehicle_name + ",")) {
                    arrFilteredResult.add(search_listing_object);
                }
            } else if (sbCompanyName != null && sbCompanyName.length() > 0 && sbCabName != null && sbCabName.length() > 0) {
                if (sbCompanyName != null && ("," + sbCompanyName).contains("," + search_listing_object.company_name + ",") && sbCabName != null
                        && ("," + sbCabName).contains("," + search_listing_object.vehicle_types_name + ",")) {
                    arrFilteredResult.add(search_listing_object);
                }
            } else if (sbCompanyName != null && sbCompanyName.length() > 0 && sbRating != null && sbRating.length() > 0) {
                if (sbCompanyName != null && ("," + sbCompanyName).contains("," + search_listing_object.company_name + ",") && sbRating != null
                        && ("," + sbRating).contains("," + search_listing_object.rating + ",")) {
                    arrFilteredResult.add(search_listing_object);
                }
            } else if (sbCompanyName != null && sbCompanyName.length() > 0 && sbVehicleName != null && sbVehicleName.length() > 0) {
                if (sbCompanyName != null && ("," + sbCompanyName).contains("," + search_listing_object.company_name + ",") && sbVehicleName != null
                        && ("," + sbVehicleName).contains("," + search_listing_object.vehicle_name + ",")) {
                    arrFilteredResult.add(search_listing_object);
                }
            } else if (sbCabName != null && sbCabName.length() > 0 && sbRating != null && sbRating.length() > 0) {
                if (sbRating != null && ("," + sbRating).contains("," + search_listing_object.rating + ",") && sbCabName != null
                        && ("," + sbCabName).contains("," + search_listing_object.vehicle_types_name + ",")) {
                    arrFilteredResult.add(search_listing_object);
                }
            } else if (sbCompanyName != null && sbCompanyName.length() > 0 && ("," + sbCompanyName).contains("," + search_listing_object.company_name + ",")) {
                arrFilteredResult.add(search_listing_object);
            } else if (sbCabName != null && sbCabName.length() > 0 && ("," + sbCabName).contains("," + search_listing_object.vehicle_types_name + ",")) {
                arrFilteredResult.add(search_listing_object);
            } else if (sbRating != null && sbRating.length() > 0 && ("," + sbRating).contains("," + search_listing_object.rating + ",")) {
                arrFilteredResult.add(search_listing_object);
            } else if (sbVehicleName != null && sbVehicleName.length() > 0 && ("," + sbVehicleName).contains("," + search_listing_object.vehicle_name + ",")) {
                arrFilteredResult.add(search_listing_object);
            }

        }
        System.out.print("arrsearch=" + arrFilteredResult);

        return arrFilteredResult;

    }

    /**
     * Marks the active sort button. When needFilter is set and an adapter exists, it also re-sorts
     * the full loaded list and scrolls to the top. Price uses position 0 while isPriceLowtoHigh
     * holds and 1 otherwise; rating uses 4 while isRatingHighToLow holds and 5 otherwise. The position
     * is kept in selectedSorting so later pages are sorted the same way. Every call
     * logs one analytics event, including the call from onCreate.
     */
    public void changeButton(boolean needFilter) {
        if (isPriceorRating) {
            Yatayat_Application.getInstance().trackEvent(getResources().getString(R.string.ANAYLIYTICS_CATEGORY_SEARCH_RESULTS),getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS),mBtnPrice.getText().toString());
            mLinPrice.setBackgroundResource(R.drawable.selected_button_sort);
            mLinRating.setBackgroundResource(R.drawable.normal_button_sort);
            mBtnPrice.setTextColor(Color.WHITE);
            mBtnRating.setTextColor(getResources().getColor(R.color.textColor));
            // Before the first reply creates the adapter, only the button look changes and
            // selectedSorting stays as it was.
            if (needFilter && mSearch_Adapter != null) {
                ArrayList<Search_Listing_Object> arrSearchListing;
                if (isPriceLowtoHigh) {
                    mImgPrice.setBackgroundResource(R.drawable.white_arrow_down);
                    // The assignment inside the call stores the position and passes it in one
                    // step.
                    arrSearchListing = getSortedList(selectedSorting = 0);
                } else {
                    mImgPrice.setBackgroundResource(R.drawable.white_arrow_up);
                    arrSearchListing = getSortedList(selectedSorting = 1);
                }
                mSearch_Adapter.updateListView(arrSearchListing);
                // Jumps back to the first row, so the new order is seen from its start.
                mSerchList.setSelection(0);
            }

        } else {
            Yatayat_Application.getInstance().trackEvent(getResources().getString(R.string.ANAYLIYTICS_CATEGORY_SEARCH_RESULTS),getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS),mBtnRating.getText().toString());

            mLinPrice.setBackgroundResource(R.drawable.normal_button_sort);
            mLinRating.setBackgroundResource(R.drawable.selected_button_sort);
            mBtnRating.setTextColor(Color.WHITE);
            mBtnPrice.setTextColor(getResources().getColor(R.color.textColor));
            if (needFilter && mSearch_Adapter != null) {
               ArrayList<Search_Listing_Object> arrSearchListing;
                if (isRatingHighToLow) {
                    mImgRating.setBackgroundResource(R.drawable.white_arrow_up);

                    arrSearchListing = getSortedList(selectedSorting = 4);
                } else {
                    mImgRating.setBackgroundResource(R.drawable.white_arrow_down);

                    arrSearchListing = getSortedList(selectedSorting = 5);
                }
                mSearch_Adapter.updateListView(arrSearchListing);
                mSerchList.setSelection(0);

            }
        }
    }

    /**
     * Direction sent for AirportTransfer; it is set from Global.isGoing each time a query is
     * built.
     */
    String waymoving = "";
    /**
     * Query of the cab filter request; updateCarListForFilter appends the page number to it.
     */
    String filterUrl = "";
    /**
     * Page last requested. onScroll raises it before each page request, and a reset or a cab
     * filter sets it back to 1.
     */
    public int current_page = 1;

    /**
     * Requests page current_page of the plain search, with spaces in the query written as %20 and
     * no other character escaped, e.g. "a b" becomes "a%20b". The fourth Request_AsynchTask
     * argument is true only for the first page. Nothing is sent when isNetworkAvailable returns
     * false.
     */
    public void updateCarList() {
        whichRequestCalled = 0;
        String url = WebUrls.search_Car_URL + subUrl.replace(" ", "%20") + "&page=" + current_page;
        if (isNetworkAvailable()) {
            RequestParams params = new RequestParams();
            if (current_page == 1) {
                new Request_AsynchTask(this, url, params, this, true, "");
            } else if (current_page > 1) {
                new Request_AsynchTask(this, url, params, this, false, "");

            }

        }

    }

    /**
     * Same as updateCarList, but for the cab filter query. It marks the request as a filter
     * request, so its reply goes to the filter branch of onCompeleteRequest.
     */
    public void updateCarListForFilter() {
        whichRequestCalled = 1;
        String url = WebUrls.search_Car_URL + filterUrl.replace(" ", "%20") + "&page=" + current_page;
        if (isNetworkAvailable()) {
            RequestParams params = new RequestParams();
            if (current_page == 1) {
                new Request_AsynchTask(this, url, params, this, true, "");
            } else if (current_page > 1) {
                new Request_AsynchTask(this, url, params, this, false, "");

            }

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While a client-side filter is shown, isFilterLoadMore is false and no page is loaded.
        if (isFilterLoadMore) {
            // load the next page once the end of the list is visible
            if ((firstVisibleItem + visibleItemCount) == totalItemCount && last_page > current_page
                    && mProgressBar.getVisibility() != View.VISIBLE && isNetworkAvailable()) {
                // current_page moves on before the reply arrives, and whichRequestCalled keeps
                // paging the same kind of request. The footer's spinner shows while a page is on
                // its way, and no other page is asked for until its reply hides it. With
                // total_pages 3, pages 2 and 3 are requested one after the other as the end comes
                // into view, then last_page > current_page stops it.
                // totalItemCount includes the footer view.
                ++current_page;
                mProgressBar.setVisibility(View.VISIBLE);
                if (whichRequestCalled == 0) {
                    updateCarList();
                } else {
                    updateCarListForFilter();
                }

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Have to do nothing
    }

    /**
     * Logs a screen view every time the screen comes to the front, not only on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Yatayat_Application.getInstance().trackScreenView(getString(R.string.ANAYLIYTICS_SEARCH_RESULTS));
    }

    /**
     * Adds the tag.
     *
     * @param selectedType the selected type
     */
    public void addTag(int selectedType) {
        // Redraws the chip row for the open dynamic category selectedText. A representative gets a
        // chip when its marker for selectedType equals selectedType, which is the value the value
        // list writes when marking, e.g. isSelCab == 1 for the cab category.
        ArrayList<Search_Listing_Object> arrFilterSelected = new ArrayList<Search_Listing_Object>();
        mFlowLayoutFilter.removeAllViews();
        // selectedText must name a category filled by a parsed reply, since the list is used
        // without a null check.
        final ArrayList<Search_Listing_Object> arrSelectedFilterObject = arrHashWithFilterArr.get(selectedText);
        int length = arrSelectedFilterObject.size();
        boolean isSelected = false;
        // One-way trips have no rating category, so position 2 means vehicle name here, and the
        // marker compared is isSelVehicleName.
        if (isOneWay) {
            for (int i = 0; i < length; i++) {
                Search_Listing_Object fil = arrSelectedFilterObject.get(i);
                switch (selectedType) {
                    case 0:
                        if (fil.isSelOperator == 0) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;
                    case 1:
                        if (fil.isSelCab == 1) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;
                    case 2:
                        if (fil.isSelVehicleName == 2) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;

                    default:
                        break;
                }

            }
        } else {

            for (int i = 0; i < length; i++) {
                Search_Listing_Object fil = arrSelectedFilterObject.get(i);
                switch (selectedType) {
                    case 0:
                        if (fil.isSelOperator == 0) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;
                    case 1:
                        if (fil.isSelCab == 1) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;
                    case 2:
                        if (fil.isSelRating == 2) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;
                    case 3:
                        if (fil.isSelVehicleName == 3) {
                            isSelected = true;
                            arrFilterSelected.add(fil);
                        }
                        break;

                    default:
                        break;
                }

            }
        }
        // The chip row is hidden when no value of this category is marked.
        if (isSelected) {
            mScrollViewFilter.setVisibility(View.VISIBLE);
        } else {
            mScrollViewFilter.setVisibility(View.GONE);
        }

        int size = arrFilterSelected.size();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < size; i++) {
            View view = layoutInflater.inflate(R.layout.tag_edit, null);
            IqrTextView tv = (IqrTextView) view.findViewById(R.id.tvTag);
            LinearLayout linClose = (LinearLayout) view.findViewById(R.id.linClose);
            final Search_Listing_Object filter_object = arrFilterSelected.get(i);
            linClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Closing a chip clears the marker on every representative with the same
                    // value, ignoring case. It then redraws the chips, the value list and the
                    // category counts.
                    int innerSize = arrSelectedFilterObject.size();
                    for (int j = 0; j < innerSize; j++) {
                        Search_Listing_Object fil = arrSelectedFilterObject.get(j);
                        if (isOneWay) {
                            switch (selectedType) {
                                case 0:
                                    if (fil.company_name.equalsIgnoreCase(filter_object.company_name)) {
                                        fil.isSelOperator = -1;
                                    }
                                    break;
                                case 1:
                                    if (fil.vehicle_types_name.equalsIgnoreCase(filter_object.vehicle_types_name)) {
                                        fil.isSelCab = -1;
                                    }
                                    break;
                                case 2:
                                    if (fil.vehicle_name.equalsIgnoreCase(filter_object.vehicle_name)) {
                                        fil.isSelVehicleName = -1;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        } else {
                            switch (selectedType) {
                                case 0:
                                    if (fil.company_name.equalsIgnoreCase(filter_object.company_name)) {
                                        fil.isSelOperator = -1;
                                    }
                                    break;
                                case 1:
                                    if (fil.vehicle_types_name.equalsIgnoreCase(filter_object.vehicle_types_name)) {
                                        fil.isSelCab = -1;
                                    }
                                    break;
                                case 2:
                                    if (fil.rating.equalsIgnoreCase(filter_object.rating)) {
                                        fil.isSelRating = -1;
                                    }
                                    break;
                                case 3:
                                    if (fil.vehicle_name.equalsIgnoreCase(filter_object.vehicle_name)) {
                                        fil.isSelVehicleName = -1;
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    addTag(selectedType);
                    mFilter_dynamic_adapter.updateListView(arrHashWithFilterArr.get(selectedText), selectedType);
                    filter_static_adapter.notifyDataSetChanged();
                }
            });
            // The chip text is the value of the category: operator, cab type, rating or vehicle
            // name.
            if (isOneWay) {
                switch (selectedType) {
                    case 0:
                        tv.setText(filter_object.company_name);
                        break;
                    case 1:
                        tv.setText(filter_object.vehicle_types_name);
                        break;
                    case 2:
                        tv.setText(filter_object.vehicle_name);
                        break;

                    default:
                        break;
                }
            } else {
                switch (selectedType) {
                    case 0:
                        tv.setText(filter_object.company_name);
                        break;
                    case 1:
                        tv.setText(filter_object.vehicle_types_name);
                        break;
                    case 2:
                        tv.setText(filter_object.rating);
                        break;
                    case 3:
                        tv.setText(filter_object.vehicle_name);
                        break;

                    default:
                        break;
                }
            }

            int color = getResources().getColor(R.color.headercolor);

            view.setBackgroundColor(color);
            FlowLayout.LayoutParams parms = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parms.rightMargin = 10;
            parms.topMargin = 5;
            parms.leftMargin = 10;
            parms.bottomMargin = 5;
            view.setLayoutParams(parms);

            mFlowLayoutFilter.addView(view);
        }

    }

    /**
     * The Filter item is added only when results come from the server. callUpdateAPI in onCreate
     * has already cleared wantToOpenAPI for Navratri by the time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (wantToOpenAPI) {
            getMenuInflater().inflate(R.menu.menu_search_result_screen, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * Returns a sorted copy of the search results.
     */
    public ArrayList<Search_Listing_Object> getSortedList(int position) {

        // Only the price positions pick a comparator by journey kind: 0 for Outstation, 1 for
        // Oneway, 2 for any other type. Positions 0 and 1 use the price comparators, 2 and 3 the
        // operator ones, and 4 and 5 the rating ones. The result is a new list holding the same
        // listing objects; any other position returns it empty. Collections.sort is stable, so
        // ties keep their loaded order.
        int journey = 2;
        switch (journeytype) {
            case "Outstation":
                journey = 0;
                break;
            case "Oneway":
                journey = 1;
                break;
            default:
                break;
        }

        ArrayList<Search_Listing_Object> arr = new ArrayList<Search_Listing_Object>();

        switch (position) {

            case 0: {
                Comparator<Search_Listing_Object> priceAtoZComparator = null;
                if (journey == 0) {
                    priceAtoZComparator = new Sorting.PriceAtoZComparatorOutStation();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceAtoZComparator);
                } else if (journey == 1) {
                    priceAtoZComparator = new Sorting.PriceAtoZComparatorOneWay();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceAtoZComparator);
                } else {
                    priceAtoZComparator = new Sorting.PriceAtoZComparator();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceAtoZComparator);
                }
            }
            break;
            case 1: {
                Comparator<Search_Listing_Object> priceZtoAComparator = null;
                if (journey == 0) {
                    priceZtoAComparator = new Sorting.PriceZtoAComparatorOutStation();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceZtoAComparator);
                } else if (journey == 1) {
                    priceZtoAComparator = new Sorting.PriceZtoAComparatorOneWay();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceZtoAComparator);
                } else {
                    priceZtoAComparator = new Sorting.PriceZtoAComparator();
                    arr = new ArrayList<Search_Listing_Object>();
                    arr.addAll(arrSearchedCar);
                    Collections.sort(arr, priceZtoAComparator);
                }
            }
            break;
            case 2: {
                Comparator<Search_Listing_Object> operatorAtoZComparator = new Sorting.OperatorAtoZComparator();
                arr = new ArrayList<Search_Listing_Object>();
                arr.addAll(arrSearchedCar);
                Collections.sort(arr, operatorAtoZComparator);
            }

            break;
            case 3: {
                Comparator<Search_Listing_Object> operationZtoAComparator = new Sorting.OperatorZtoAComparator();
                arr = new ArrayList<Search_Listing_Object>();
                arr.addAll(arrSearchedCar);
                Collections.sort(arr, operationZtoAComparator);
            }
            break;
            case 4: {
                Comparator<Search_Listing_Object> ratingZtoAComparator = new Sorting.RatingZtoAComparator();
                arr = new ArrayList<Search_Listing_Object>();
                arr.addAll(arrSearchedCar);
                Collections.sort(arr, ratingZtoAComparator);
            }
            break;
            case 5: {
                Comparator<Search_Listing_Object> ratingAtoZComparator = new Sorting.RatingAtoZComparator();
                arr = new ArrayList<Search_Listing_Object>();
                arr.addAll(arrSearchedCar);
                Collections.sort(arr, ratingAtoZComparator);
            }
            break;
            default:
                break;
        }

        System.out.print("Collection=" + arr);
        return arr;

    }

    /**
     * Home closes the screen. Filter opens the category panel with every selection reset.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_filter:
                Yatayat_Application.getInstance().trackEvent(getResources().getString(R.string.ANAYLIYTICS_CATEGORY_SEARCH_RESULTS), getResources()
                        .getString(R.string.ANAYLIYTICS_BUTTON_PRESS), "Filter");
                // Categories exist only after a parsed reply, so the item does nothing before one
                // arrives.
                if (isResultFound) {
                    relFilterSearchAgain.setVisibility(View.GONE);
                    mLinClearFilters.setVisibility(View.GONE);

                    int size = lengthOfFilterString;
                    for (int i = 0; i < size; i++) {
                        ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
                        int sizeOfSearched = arrSearch.size();
                        for (int j = 0; j < sizeOfSearched; j++) {
                            Search_Listing_Object search_listing_object = arrSearch.get(j);
                            search_listing_object.isSelOperator = -1;
                            search_listing_object.isSelRating = -1;
                            search_listing_object.isSelCab = -1;
                            search_listing_object.isSelVehicleName = -1;
                        }
                    }

                    filter_static_adapter.notifyDataSetChanged();
                    mSearch_Adapter.showMore(arrSearchedCar);
                    mLinClearFilters.setVisibility(View.GONE);

                    size = lengthOfFilterString;
                    for (int i = 0; i < size; i++) {
                        ArrayList<Search_Listing_Object> arrSearch = arrHashWithFilterArr.get(mFilterString[i]);
                        int sizeOfSearched = arrSearch.size();
                        for (int j = 0; j < sizeOfSearched; j++) {
                            Search_Listing_Object search_listing_object = arrSearch.get(j);
                            search_listing_object.isSelOperator = -1;
                            search_listing_object.isSelRating = -1;
                            search_listing_object.isSelCab = -1;
                            search_listing_object.isSelVehicleName = -1;
                        }
                    }

                    filter_static_adapter.notifyDataSetChanged();
                    mSearch_Adapter.showMore(arrSearchedCar);
                    mLinClearFilters.setVisibility(View.GONE);
                    // Rating choices start unselected each time the panel opens.
                    marrRating.clear();
                    for (int i = 0; i < lengthOfstrArr; i++) {
                        Filter_Object filter_object = new Filter_Object();
                        filter_object.name = arrRatingStatic[i];
                        filter_object.isSelected = false;
                        marrRating.add(filter_object);
                    }
                    mRatingAdapter.updateListView(marrRating);

                    // After a cab filter, cab choices are marked from carFilteredStringBuffer:
                    // with "A,B," the check looks for ",A," in ",A,B,", so names are matched
                    // whole. Otherwise the searched car type is marked, or every type when the
                    // search was for a type starting with "All".
                    marrCab.clear();
                    for (int i = 0; i < lengthofCab; i++) {
                        Vehicle_Object vehicle_Object = Global.arrGlobalVehicle.get(i);
                        Filter_Object filter_object = new Filter_Object();
                        filter_object.name = vehicle_Object.vehicle_types_name;
                        if (carFilteredStringBuffer != null && carFilteredStringBuffer.length() > 0) {
                            if (("," + carFilteredStringBuffer).contains("," + vehicle_Object.vehicle_types_name + ",")) {
                                filter_object.isSelected = true;
                            } else {
                                filter_object.isSelected = false;
                            }
                        } else {// means new selction is to be made.
                            if (car_type.equalsIgnoreCase(vehicle_Object.vehicle_types_name)) {
                                filter_object.isSelected = true;
                            } else if (carComingfrm.startsWith("All")) {
                                filter_object.isSelected = true;
                            } else {
                                filter_object.isSelected = false;
                            }
                        }

                        marrCab.add(filter_object);
                    }
                    cab_adapter.updateListView(marrCab);
                    addCabTag();

                    // The title and the list switch from sort to filter, and the list keeps the
                    // category adapter from then on.
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvApply.setVisibility(View.INVISIBLE);
                    mTvTitle.setText(getString(R.string.action_filter));
                    mServiceList.setAdapter(filter_static_adapter);
                    // The panel slides in only while isSort is 0 or 1. This press then sets it to
                    // 2, so pressing again while the panel is open does not replay the slide.
                    if (isSort == 0 || isSort == 1) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mLinListviewFilter.setVisibility(View.INVISIBLE);
                                mLinListview.setVisibility(View.VISIBLE);
                                mLinListview.bringToFront();
                            }

                        }, 50);
                        // outAnim plays while, 50 ms later, the category list is made visible and
                        // brought above the value panel.
                        mLinListview.startAnimation(outAnim);
                    }
                    isSort = 2;
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    // API Response_Interface listner
    @Override
    public void onCompeleteRequest(Response_Object mResponse) {

        // Hiding the spinner first lets paging resume, because onScroll asks for no page while the
        // spinner is visible. The call button is hidden on every reply and shown again only for a
        // reply that is not JSON.
        mProgressBar.setVisibility(View.GONE);

        mBtnCall.setVisibility(View.GONE);// Call us Button
        if (mResponse != null) {
            if (mResponse.isJsonObject) {
                if (getStatusCode(mResponse.jsonObject)) {
                    // Plain search reply: the page is appended to arrSearchedCar, and total_pages
                    // becomes last_page, which decides whether onScroll asks for more.
                    if (whichRequestCalled == 0) {// search result request
                        try {

                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.create();
                            Search_Listing_Data_Object mSearch_Listing_Data_Object;
                            mSearch_Listing_Data_Object = gson.fromJson(mResponse.jsonObject.getJSONObject("Data").toString(), Search_Listing_Data_Object.class);

                            System.out.print("Test=" + mSearch_Listing_Data_Object);
                            next_page_url = mSearch_Listing_Data_Object.getNext_page_url();
                            per_page = mSearch_Listing_Data_Object.getPer_page();
                            last_page = mSearch_Listing_Data_Object.getTotal_pages();
                            arrSearchedCar.addAll(mSearch_Listing_Data_Object.arrData);
                            // The first reply creates the adapter with per_page as both start
                            // count and step. On later replies getSortedList returns a new list,
                            // so arrSearchedCar now points to the sorted copy, and showMore hands
                            // that copy to the adapter; the new page is merged into the order
                            // rather than added at the end.
                            if (mSearch_Adapter == null) {
                                mSearch_Adapter = new Search_Adapter(arrSearchedCar, per_page, per_page);
                                mSerchList.setAdapter(mSearch_Adapter);

                            } else {
                                if (selectedSorting != -1) {
                                    arrSearchedCar = getSortedList(selectedSorting);
                                }
                                mSearch_Adapter.showMore(arrSearchedCar);

                            }

                            isResultFound = true;
                            // build the list of distinct values for each filter
                            int size = lengthOfFilterString;
                            // Rebuilds every category from the whole list. Each value is added
                            // once, by the first listing that holds it; e.g. listings from
                            // operators X, Y, X give the representatives X and Y. A category
                            // enters the map only when at least one listing exists.
                            for (int i = 0; i < size; i++) {
                                int sizeOfSearched = arrSearchedCar.size();
                                HashMap<String, ArrayList<Search_Listing_Object>> hashForFilter = new HashMap<String, ArrayList<Search_Listing_Object>>();
                                ArrayList<Search_Listing_Object> arrSearch = new ArrayList<Search_Listing_Object>();
                                for (int j = 0; j < sizeOfSearched; j++) {
                                    Search_Listing_Object search_listing_object = arrSearchedCar.get(j);
                                    // index records the listing's position in arrSearchedCar as of
                                    // this reply.
                                    search_listing_object.index = j;
                                    if (isOneWay) {
                                        switch (i) {
                                            case 0:

                                                if (!hashForFilter.containsKey(search_listing_object.company_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.company_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 1:

                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_types_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_types_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 2:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            default:
                                                break;

                                        }

                                    } else {
                                        switch (i) {
                                            case 0:

                                                if (!hashForFilter.containsKey(search_listing_object.company_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.company_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 1:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_types_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_types_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;

                                            case 2:
                                                if (!hashForFilter.containsKey(search_listing_object.rating)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.rating, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 3:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;

                                            default:
                                                break;

                                        }

                                    }
                                }
                            }

                            // Sort the filter lists shown in the adapters
                            Sorting.VehicleNameAtoZComparator vehicleNameAtoZComparator = new Sorting.VehicleNameAtoZComparator();
                            // Vehicle-name values (position 2 for one-way, 3 otherwise) and
                            // operator values are sorted by name for display. Cab and rating
                            // values keep the order in which they were first seen.
                            ArrayList<Search_Listing_Object> arr;
                            if (isOneWay) {
                                arr = arrHashWithFilterArr.get(mFilterString[2]);
                                if (arr != null && arr.size() > 0) {
                                    Collections.sort(arr, vehicleNameAtoZComparator);
                                    arrHashWithFilterArr.put(mFilterString[2], arr);
                                }
                            } else {
                                arr = arrHashWithFilterArr.get(mFilterString[3]);
                                if (arr != null && arr.size() > 0) {
                                    Collections.sort(arr, vehicleNameAtoZComparator);
                                    arrHashWithFilterArr.put(mFilterString[3], arr);
                                }
                            }

                            Sorting.OperatorAtoZComparator operatorNameAtoZComparator = new Sorting.OperatorAtoZComparator();
                            arr = arrHashWithFilterArr.get(mFilterString[0]);
                            if (arr != null && arr.size() > 0) {
                                Collections.sort(arr, operatorNameAtoZComparator);
                                arrHashWithFilterArr.put(mFilterString[0], arr);
                            }

                        } catch (Exception e) {
                            // show the search again layout

                            isResultFound = false;
                            // Any failure while parsing or rebuilding shows the search-again
                            // panel. isResultFound false keeps the Filter item inert.
                            printLog("In Search Result Screen ", e.toString());
                            mRelSearchAgain.setVisibility(View.VISIBLE);
                            mRelSearchAgain.bringToFront();
                            mBtnSearchAgain.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finishActivity();

                                }
                            });
                            System.out.print("Exception  =" + e);

                        }
                    } else if (whichRequestCalled == 1) {// means it's case of filter request
                        // Filter reply: parsed like a search reply, but its first page replaces
                        // arrSearchedCar. The clear bar or the no-results panel is shown depending
                        // on whether anything came back.
                        try {

                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.create();
                            Search_Listing_Data_Object mSearch_Listing_Data_Object;
                            mSearch_Listing_Data_Object = gson.fromJson(mResponse.jsonObject.getJSONObject("Data").toString(), Search_Listing_Data_Object.class);

                            System.out.print("Test=" + mSearch_Listing_Data_Object);
                            next_page_url = mSearch_Listing_Data_Object.getNext_page_url();
                            per_page = mSearch_Listing_Data_Object.getPer_page();
                            last_page = mSearch_Listing_Data_Object.getTotal_pages();

                            // first page of a filter request replaces the list
                            if (current_page == 1) {
                                arrSearchedCar.clear();
                            }
                            arrSearchedCar.addAll(mSearch_Listing_Data_Object.arrData);

                            // The check runs on the list after appending, so an empty later page
                            // does not hide a non-empty result.
                            if (arrSearchedCar.size() > 0) {
                                mLinClearFilters.setVisibility(View.VISIBLE);
                                mLinClearFilters.bringToFront();
                            } else {
                                mLinClearFilters.setVisibility(View.GONE);
                                relFilterSearchAgain.setVisibility(View.VISIBLE);
                                relFilterSearchAgain.bringToFront();

                            }

                            if (mSearch_Adapter == null) {
                                mSearch_Adapter = new Search_Adapter(arrSearchedCar, per_page, per_page);
                                mSerchList.setAdapter(mSearch_Adapter);

                            } else {
                                if (selectedSorting != -1) {
                                    arrSearchedCar = getSortedList(selectedSorting);
                                }
                                mSearch_Adapter.showMore(arrSearchedCar);

                            }

                            isResultFound = true;
                            int size = lengthOfFilterString;
                            for (int i = 0; i < size; i++) {
                                int sizeOfSearched = arrSearchedCar.size();
                                HashMap<String, ArrayList<Search_Listing_Object>> hashForFilter = new HashMap<String, ArrayList<Search_Listing_Object>>();
                                ArrayList<Search_Listing_Object> arrSearch = new ArrayList<Search_Listing_Object>();
                                for (int j = 0; j < sizeOfSearched; j++) {
                                    Search_Listing_Object search_listing_object = arrSearchedCar.get(j);
                                    search_listing_object.index = j;
                                    if (isOneWay) {
                                        switch (i) {
                                            case 0:

                                                if (!hashForFilter.containsKey(search_listing_object.company_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.company_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 1:

                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_types_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_types_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 2:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            default:
                                                break;

                                        }

                                    } else {
                                        switch (i) {
                                            case 0:

                                                if (!hashForFilter.containsKey(search_listing_object.company_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.company_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 1:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_types_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_types_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;

                                            case 2:
                                                if (!hashForFilter.containsKey(search_listing_object.rating)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.rating, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;
                                            case 3:
                                                if (!hashForFilter.containsKey(search_listing_object.vehicle_name)) {
                                                    arrSearch.add(search_listing_object);
                                                    hashForFilter.put(search_listing_object.vehicle_name, arrSearch);
                                                    arrHashWithFilterArr.put(mFilterString[i], arrSearch);
                                                }
                                                break;

                                            default:
                                                break;

                                        }

                                    }
                                }
                            }
                            // Sort the filter lists shown in the adapters
                            Sorting.VehicleNameAtoZComparator vehicleNameAtoZComparator = new Sorting.VehicleNameAtoZComparator();
                            ArrayList<Search_Listing_Object> arr;
                            if (isOneWay) {
                                arr = arrHashWithFilterArr.get(mFilterString[2]);
                                if (arr != null && arr.size() > 0) {
                                    Collections.sort(arr, vehicleNameAtoZComparator);
                                    arrHashWithFilterArr.put(mFilterString[2], arr);
                                }
                            } else {
                                arr = arrHashWithFilterArr.get(mFilterString[3]);
                                if (arr != null && arr.size() > 0) {
                                    Collections.sort(arr, vehicleNameAtoZComparator);
                                    arrHashWithFilterArr.put(mFilterString[3], arr);
                                }
                            }

                            Sorting.OperatorAtoZComparator operatorNameAtoZComparator = new Sorting.OperatorAtoZComparator();
                            arr = arrHashWithFilterArr.get(mFilterString[0]);
                            if (arr != null && arr.size() > 0) {
                                Collections.sort(arr, operatorNameAtoZComparator);
                                arrHashWithFilterArr.put(mFilterString[0], arr);
                            }

                        } catch (Exception e) {
                            // errors of the filter request are ignored

                        }
                    }

                } else {// If json return with false status then do this
                    // A false status on a plain search shows the search-again panel with the
                    // server's message. For a filter request only the first page matters: it
                    // empties the list and shows the filter no-results panel. A false status on a
                    // later filter page changes nothing.
                    if (whichRequestCalled == 0) {
                        isResultFound = false;
                        mBtnSearchAgain.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finishActivity();

                            }
                        });
                        mBtnSearchAgain.bringToFront();
                        mRelSearchAgain.setVisibility(View.VISIBLE);
                        mRelSearchAgain.bringToFront();
                        String message = getStatusMessage(mResponse.jsonObject);
                        mTvError.setText(message);
                    } else {
                        if (current_page == 1) {
                            isResultFound = false;
                            mLinClearFilters.setVisibility(View.GONE);
                            arrSearchedCar.clear();
                            mSearch_Adapter.showMore(arrSearchedCar);
                            relFilterSearchAgain.setVisibility(View.VISIBLE);
                            relFilterSearchAgain.bringToFront();
                        }
                    }

                }
            } else {// response is not JSON: show the error layout with the call button
                // A reply that is not JSON shows an error built from fixed strings and
                // mResponse.statusCode, together with the call button.
                isResultFound = false;
                mBtnSearchAgain.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishActivity();

                    }
                });
                mBtnSearchAgain.bringToFront();
                mRelSearchAgain.setVisibility(View.VISIBLE);
                mRelSearchAgain.bringToFront();
                // The message is the exceptedstatuscode text, then "got" with the code, then
                // somethingwentwrong on its own line, and finally pleasecalluson.
                String msg = mContext.getString(R.string.exceptedstatuscode);
                String errCode = mContext.getString(R.string.got) + mResponse.statusCode +"\n" + mContext.getString(R.string.somethingwentwrong)+"\n";
                String call = mContext.getString(R.string.pleasecalluson);
                String finalMSG = msg + errCode + call;
                mBtnCall.setVisibility(View.VISIBLE);
                mTvError.setTextColor(getResources().getColor(R.color.textColor));
                mTvError.setTextAppearance(this, android.R.style.TextAppearance_Small);
                mTvError.setText(finalMSG);
            }
        }

    }

    public int whichRequestCalled = 0;

    /**
     * Rows of the result list, one per listing in arrMenu. count and stepNumber only track how far
     * showMore has gone; getCount always reports the whole list.
     */
    public class Search_Adapter extends BaseAdapter {
        public class ViewHolder {
            IqrTextView mTvCarName;
            IqrTextView mTvTravelName;
            IqrTextView mTvAvailableKMS;
            IqrTextView mTvAvailableKMSTitle;
            IqrTextView mTvTotalFareTitle;
            IqrTextView mTvRateKMs;
            IqrTextView mTvRateKMsTitle;
            IqrTextView mTvTotalFare;
            IqrTextView mTvTAndC;
            IqrButton mBtnBook;
            ImageView mImgCar;
            ImageView mImgRating;
            RelativeLayout mLinRateKMs;
            RelativeLayout relAvailableKM;

        }

        ArrayList<Search_Listing_Object> arrMenu;
        private int startCount;
        private int count;
        private int stepNumber;
        DecimalFormat form;
        String inrSign = getString(R.string.inr) + " ";

        /**
         * arrOptions is used directly, not copied, so later changes to that list show on the next
         * redraw.
         */
        public Search_Adapter(ArrayList<Search_Listing_Object> arrOptions, int startCount, int stepNumber) {
            arrMenu = arrOptions;
            // startCount is capped at the list size; e.g. per_page 10 with 7 listings gives 7.
            this.startCount = Math.min(startCount, arrOptions.size());
            count = this.startCount;
            this.stepNumber = stepNumber;
            form = new DecimalFormat("0.00");

        }

        /**
         * Replaces the shown list without touching count, so sorting and filtering do not change
         * how far showMore has gone.
         */
        public void updateListView(ArrayList<Search_Listing_Object> mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        /**
         * True once count has reached the size of the current list.
         */
        public boolean endReached() {
            return count == arrMenu.size();
        }

        public void reset() {
            count = startCount;
            notifyDataSetChanged();
        }

        // returns true if end of list has been reached
        public boolean showMore(ArrayList<Search_Listing_Object> mArray) {
            // Takes the new list and, unless count already equals its size, raises count by
            // stepNumber, capped at the size, and redraws. Example: count 10, step 10 and 25
            // listings give 20, and the method returns false. When count already equals the size,
            // it returns true at once without calling notifyDataSetChanged.
            arrMenu = mArray;
            if (count == arrMenu.size())
                return true;

            count = Math.min(count + stepNumber, arrMenu.size());
            notifyDataSetChanged();

            return endReached();
        }

        /**
         * Reports every listing in arrMenu, regardless of count.
         */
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
         * Fills a row from the listing at that position, reusing the holder stored as the tag of a
         * recycled view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.search_result_list_item_new, null);
                viewHolder = new ViewHolder();

                viewHolder.mTvCarName = (IqrTextView) convertView.findViewById(R.id.tvCarName);
                viewHolder.mTvTravelName = (IqrTextView) convertView.findViewById(R.id.tvTravelName);
                viewHolder.mTvAvailableKMS = (IqrTextView) convertView.findViewById(R.id.tvAvailableKMS);
                viewHolder.mTvAvailableKMSTitle = (IqrTextView) convertView.findViewById(R.id.tvAvailableKMSTitle);
                viewHolder.mTvTotalFareTitle = (IqrTextView) convertView.findViewById(R.id.tvTotalFareTitle);
                viewHolder.mTvRateKMs = (IqrTextView) convertView.findViewById(R.id.tvRateKMs);
                viewHolder.mTvRateKMsTitle = (IqrTextView) convertView.findViewById(R.id.tvRateKMsTitle);
                viewHolder.mTvTotalFare = (IqrTextView) convertView.findViewById(R.id.tvTotalFare);
                viewHolder.mTvTAndC = (IqrTextView) convertView.findViewById(R.id.tvTAndC);
                viewHolder.mBtnBook = (IqrButton) convertView.findViewById(R.id.btnBook);
                viewHolder.mImgRating = (ImageView) convertView.findViewById(R.id.imgRating);
                viewHolder.mImgCar = (ImageView) convertView.findViewById(R.id.imgCar);
                viewHolder.mLinRateKMs = (RelativeLayout) convertView.findViewById(R.id.linRateKMs);
                viewHolder.relAvailableKM = (RelativeLayout) convertView.findViewById(R.id.relAvailableKM);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Search_Listing_Object search_listing_object = arrMenu.get(position);
            // The title reads the vehicle name, then the seat count and the passengers string in
            // brackets.
            String name = search_listing_object.getVehicle_name() + " (" + search_listing_object.getSeats() + " " + getString(R.string.passengers) + ")";

            viewHolder.mTvCarName.setText(name);
            viewHolder.mTvTravelName.setText(search_listing_object.getCompany_name());

            // The rate text and its title are made invisible rather than gone when the listing has
            // no rate, so the row keeps its layout.
            if (search_listing_object.getRate() != null && search_listing_object.getRate().length() > 0) {
                viewHolder.mTvRateKMs.setText(inrSign + search_listing_object.getRate());
                viewHolder.mTvRateKMs.setVisibility(View.VISIBLE);
                viewHolder.mTvRateKMsTitle.setVisibility(View.VISIBLE);

            } else {
                viewHolder.mTvRateKMs.setVisibility(View.INVISIBLE);
                viewHolder.mTvRateKMsTitle.setVisibility(View.INVISIBLE);

            }

            viewHolder.mTvTAndC.setText(search_listing_object.getTerms_and_condition());
            // The car picture URL is WebUrls.image_Domain followed by the listing's image path.
            ImageLoader.getInstance().displayImage(WebUrls.image_Domain + search_listing_object.image, viewHolder.mImgCar, options, animateFirstListener);
            // Ratings "1" to "5" pick a star image; any other text, including "0", hides the
            // stars.
            if (search_listing_object.getRating() != null && search_listing_object.getRating().length() > 0) {
                switch (search_listing_object.getRating()) {
                    case "5":
                        viewHolder.mImgRating.setBackgroundResource(R.drawable.five_stars);
                        viewHolder.mImgRating.setVisibility(View.VISIBLE);

                        break;
                    case "4":
                        viewHolder.mImgRating.setBackgroundResource(R.drawable.four_stars);
                        viewHolder.mImgRating.setVisibility(View.VISIBLE);

                        break;
                    case "3":
                        viewHolder.mImgRating.setBackgroundResource(R.drawable.three_stars);
                        viewHolder.mImgRating.setVisibility(View.VISIBLE);

                        break;
                    case "2":
                        viewHolder.mImgRating.setBackgroundResource(R.drawable.two_stars);
                        viewHolder.mImgRating.setVisibility(View.VISIBLE);

                        break;
                    case "1":
                        viewHolder.mImgRating.setBackgroundResource(R.drawable.one_stars);
                        viewHolder.mImgRating.setVisibility(View.VISIBLE);

                        break;
                    default:
                        viewHolder.mImgRating.setVisibility(View.INVISIBLE);

                        break;
                }
            } else {
                viewHolder.mImgRating.setVisibility(View.INVISIBLE);

            }

            final Price_Calculation_Object price_calculation_object = search_listing_object.getPrice();

            if (price_calculation_object != null && price_calculation_object.getAvailable_km() != null) {
                viewHolder.mTvAvailableKMS.setText(price_calculation_object.getAvailable_km());
            }
            // Server listings show the final price with two decimals, e.g. 1234.5 appears as
            // 1234.50 after the currency sign. Navratri listings format their rate field instead.
            if (wantToOpenAPI) {
                viewHolder.mTvTotalFare.setText(inrSign + form.format(Double.valueOf(price_calculation_object.getFinalprice())));
            } else {

                viewHolder.mTvTotalFare.setText(inrSign + form.format(Double.valueOf(search_listing_object.rate)));
            }
            // Reset on every bind before the one-way case and the Navratri check below, which hide them.
            viewHolder.mLinRateKMs.setVisibility(View.VISIBLE);
            viewHolder.relAvailableKM.setVisibility(View.VISIBLE);
            // The journey type then overrides labels and values. Outstation shows the fare and kms
            // without the garage part, as received and unformatted. Local and AirportTransfer show
            // max hours in the rate slot. Oneway hides the rate block and the stars and shows the
            // base fare.
            switch (journeytype) {
                case "Outstation":
                    viewHolder.mTvRateKMsTitle.setText(getResources().getString(R.string.rates));
                    viewHolder.mTvAvailableKMSTitle.setText(getResources().getString(R.string.tripkms));
                    viewHolder.mTvTotalFareTitle.setText(getResources().getString(R.string.basefarec));
                    viewHolder.mTvTotalFare.setText(inrSign + search_listing_object.getPrice().getAvailable_km_without_garage_fare());
                    // Outstation shows the fare and kms without the garage part

                    viewHolder.mTvAvailableKMS.setText(search_listing_object.getPrice().getAvailable_km_without_garage());
                    break;
                case "Local":
                    viewHolder.mTvRateKMs.setText(search_listing_object.getMax_hours());
                    viewHolder.mTvRateKMsTitle.setText(getResources().getString(R.string.maxpertrip));
                    viewHolder.mTvTotalFare.setText(inrSign + form.format(Double.valueOf(price_calculation_object.getFinalprice())));
                    viewHolder.mTvTotalFareTitle.setText(getResources().getString(R.string.tripfare));
                    break;
                case "AirportTransfer":
                    viewHolder.mTvRateKMs.setText(search_listing_object.getMax_hours());
                    viewHolder.mTvRateKMsTitle.setText(getResources().getString(R.string.maxpertrip));
                    viewHolder.mTvTotalFare.setText(inrSign + form.format(Double.valueOf(price_calculation_object.getFinalprice())));
                    viewHolder.mTvTotalFareTitle.setText(getResources().getString(R.string.tripfare));
                    break;

                case "Oneway":
                    viewHolder.mLinRateKMs.setVisibility(View.GONE);
                    viewHolder.mImgRating.setVisibility(View.INVISIBLE);
                    viewHolder.mTvTotalFareTitle.setText(getResources().getString(R.string.basefarec));
                    viewHolder.mTvTotalFare.setText(inrSign + form.format(Double.valueOf(search_listing_object.getBase_fare())));
                    break;
                default:
                    break;
            }

            // Navratri rows hide both the rate block and the kms block.
            if (journeytype.equalsIgnoreCase("Navratri")) {
                viewHolder.mLinRateKMs.setVisibility(View.GONE);
                viewHolder.relAvailableKM.setVisibility(View.GONE);
            }

            // Booking and tapping the row both store the listing in selectedSearchListingObject
            // and open the details screen with the same trip data. "date" and "pickUpDate" carry
            // the same value.
            viewHolder.mBtnBook.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedSearchListingObject = search_listing_object;
                    Bundle bundle = new Bundle();
                    bundle.putString("pickaddress", getIntent().getStringExtra("pickaddress"));
                    bundle.putString("dropaddress", getIntent().getStringExtra("dropaddress"));
                    bundle.putString("title", getIntent().getStringExtra("title"));
                    bundle.putString("journeytype", journeytype);
                    bundle.putString("date", date);
                    bundle.putString("pickup_time", pickup_time);
                    bundle.putString("pickUpDate", date);
                    bundle.putString("pickup_address", pickup_address);
                    bundle.putString("drop_address", drop_address);
                    callActivity(Search_Result_Details_Screen.class, bundle);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedSearchListingObject = search_listing_object;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getIntent().getStringExtra("title"));
                    bundle.putString("journeytype", journeytype);
                    bundle.putString("date", date);
                    bundle.putString("pickup_time", pickup_time);
                    bundle.putString("pickaddress", getIntent().getStringExtra("pickaddress"));
                    bundle.putString("dropaddress", getIntent().getStringExtra("dropaddress"));
                    bundle.putString("pickUpDate", date);
                    bundle.putString("pickup_address", pickup_address);
                    bundle.putString("drop_address", drop_address);
                    callActivity(Search_Result_Details_Screen.class, bundle);
                }
            });

            return convertView;
        }

    }

    /**
     * Drops the global reference to this screen and its entry in Global.arrActivity, and lets go
     * of the category map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        arrHashWithFilterArr = null;
        Global.search_Result_Screen = null;
        Global.arrActivity.remove(this);
        System.gc();
    }

    /**
     * Only requests a garbage collection; the screen stays published in Global while it is
     * stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    /**
     * Publishes this screen through Global.search_Result_Screen and Global.arrActivity on every
     * start; onDestroy clears both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Global.search_Result_Screen = this;
        Global.arrActivity.add(this);
    }

    /**
     * Adapter for the values of one filter (operator, cab, rating or vehicle name).
     */
    public class Filter_Dynamic_Adapter extends BaseAdapter {
        public class ViewHolder {
            IqrTextView tvName;
            IqrTextView tvSelected;
            ImageView imgIcon;
        }

        int selectedType = 0; // 0 operator, 1 cab, 2 rating, 3 vehicle name (one way: 2 vehicle name)
        /**
         * Representatives of one category from arrHashWithFilterArr. Marks are written on these
         * shared listing objects, so updateFilter and addTag see them.
         */
        ArrayList<Search_Listing_Object> arrMenu;

        public Filter_Dynamic_Adapter(ArrayList<Search_Listing_Object> arrOptions, int selectedType) {
            arrMenu = arrOptions;
            this.selectedType = selectedType;
        }

        /**
         * The category kind changes together with the list, so one adapter serves every dynamic
         * category.
         */
        public void updateListView(ArrayList<Search_Listing_Object> mArray, int selectedType) {
            arrMenu = mArray;
            this.selectedType = selectedType;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrMenu.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shows the value for the category kind, with a tick when its marker equals selectedType,
         * the value that the click below writes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.filter_dynamic_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                holder.tvSelected = (IqrTextView) convertView.findViewById(R.id.tvSelected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Search_Listing_Object mSearch_Listing_Object = arrMenu.get(position);
            if (isOneWay) {
                switch (selectedType) {
                    case 0:
                        holder.tvName.setText(mSearch_Listing_Object.company_name);
                        if (mSearch_Listing_Object.isSelOperator == 0) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 1:
                        holder.tvName.setText(mSearch_Listing_Object.vehicle_types_name);
                        if (mSearch_Listing_Object.isSelCab == 1) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 2:
                        holder.tvName.setText(mSearch_Listing_Object.vehicle_name);
                        if (mSearch_Listing_Object.isSelVehicleName == 2) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;


                    default:
                        break;
                }
            } else {
                switch (selectedType) {
                    case 0:
                        holder.tvName.setText(mSearch_Listing_Object.company_name);
                        if (mSearch_Listing_Object.isSelOperator == 0) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 1:
                        holder.tvName.setText(mSearch_Listing_Object.vehicle_types_name);
                        if (mSearch_Listing_Object.isSelCab == 1) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 2:
                        holder.tvName.setText(mSearch_Listing_Object.rating);
                        if (mSearch_Listing_Object.isSelRating == 2) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;
                    case 3:
                        holder.tvName.setText(mSearch_Listing_Object.vehicle_name);
                        if (mSearch_Listing_Object.isSelVehicleName == 3) {
                            holder.tvSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvSelected.setVisibility(View.INVISIBLE);

                        }
                        break;


                    default:
                        break;
                }
            }

            // A click toggles the marker between -1 and selectedType, e.g. 3 for vehicle name on a
            // round trip. It then shows the chip row and redraws the chips, the category counts
            // and this list.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isOneWay) {
                        switch (selectedType) {
                            case 0:
                                if (mSearch_Listing_Object.isSelOperator == -1) {
                                    mSearch_Listing_Object.isSelOperator = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelOperator = -1;

                                }
                                break;
                            case 1:
                                if (mSearch_Listing_Object.isSelCab == -1) {
                                    mSearch_Listing_Object.isSelCab = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelCab = -1;

                                }
                                break;
                            case 2:
                                if (mSearch_Listing_Object.isSelVehicleName == -1) {
                                    mSearch_Listing_Object.isSelVehicleName = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelVehicleName = -1;

                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (selectedType) {
                            case 0:
                                if (mSearch_Listing_Object.isSelOperator == -1) {
                                    mSearch_Listing_Object.isSelOperator = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelOperator = -1;

                                }
                                break;
                            case 1:
                                if (mSearch_Listing_Object.isSelCab == -1) {
                                    mSearch_Listing_Object.isSelCab = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelCab = -1;

                                }
                                break;
                            case 2:
                                if (mSearch_Listing_Object.isSelRating == -1) {
                                    mSearch_Listing_Object.isSelRating = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelRating = -1;

                                }
                                break;
                            case 3:
                                if (mSearch_Listing_Object.isSelVehicleName == -1) {
                                    mSearch_Listing_Object.isSelVehicleName = selectedType;
                                } else {
                                    mSearch_Listing_Object.isSelVehicleName = -1;

                                }
                                break;
                            default:
                                break;
                        }
                    }

                    mScrollViewFilter.setVisibility(View.VISIBLE);
                    addTag(selectedType);
                    filter_static_adapter.notifyDataSetChanged();
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

    }

    /**
     * Adapter for the list of filter categories.
     */
    public class Filter_Static_Adapter extends BaseAdapter {
        public class ViewHolder {
            IqrTextView tvName;
            IqrTextView tvNameSelectedFilter;

            ImageView imgIcon;
        }

        /**
         * The category names, in the same order as mFilterString, since the position decides the
         * kind of each category.
         */
        String[] arrMenu;

        public Filter_Static_Adapter(String[] arrOptions) {
            arrMenu = arrOptions;
        }

        public void updateListView(String[] mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrMenu.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.filter_static_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                holder.tvNameSelectedFilter = (IqrTextView) convertView.findViewById(R.id.tvNameSelectedFilter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String categoryName = arrMenu[position];
            holder.tvName.setText(categoryName);
            // Counts the marked values of this category for the "N selected" label. A category
            // with no entry yet shows no label.
            int counter = 0;
            ArrayList<Search_Listing_Object> arrayList = arrHashWithFilterArr.get(categoryName);
            if (arrayList != null) {

                int size = arrayList.size();

                if (isOneWay) {
                    for (int i = 0; i < size; i++) {
                        Search_Listing_Object fil = arrayList.get(i);
                        switch (position) {
                            case 0:
                                if (fil.isSelOperator == 0) {
                                    counter = counter + 1;
                                }
                                break;
                            // The cab row rebuilds marrCab in place once per representative and
                            // recounts each time, so the label shows the count from the last pass.
                            // Choices follow carFilteredStringBuffer, which addCabTag keeps in
                            // step with every toggle. When the buffer is empty, the searched car
                            // type is marked again, or every type after an "All" search.
                            case 1:
                                counter = 0;// make 0 and recount
                                marrCab.clear();
                                for (int j = 0; j < lengthofCab; j++) {
                                    Vehicle_Object vehicle_Object = Global.arrGlobalVehicle.get(j);
                                    Filter_Object filter_object = new Filter_Object();
                                    filter_object.name = vehicle_Object.vehicle_types_name;
                                    if (carFilteredStringBuffer != null && carFilteredStringBuffer.length() > 0) {
                                        if (("," + carFilteredStringBuffer).contains("," + vehicle_Object.vehicle_types_name + ",")) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else {
                                            filter_object.isSelected = false;
                                        }
                                    } else {// means new selction is to be made.
                                        if (carComingfrm.equalsIgnoreCase(vehicle_Object.vehicle_types_name)) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else if (carComingfrm.startsWith("All")) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else {
                                            filter_object.isSelected = false;
                                        }
                                    }

                                    marrCab.add(filter_object);
                                }

                                break;
                            case 2:
                                if (fil.isSelVehicleName == 2) {
                                    counter = counter + 1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {

                    for (int i = 0; i < size; i++) {
                        Search_Listing_Object fil = arrayList.get(i);
                        switch (position) {
                            case 0:
                                if (fil.isSelOperator == 0) {
                                    counter = counter + 1;
                                }
                                break;
                            // Same rebuild and recount as the cab row of the one-way branch above.
                            case 1:
                                counter = 0;// make 0 and recount
                                marrCab.clear();
                                for (int j = 0; j < lengthofCab; j++) {
                                    Vehicle_Object vehicle_Object = Global.arrGlobalVehicle.get(j);
                                    Filter_Object filter_object = new Filter_Object();
                                    filter_object.name = vehicle_Object.vehicle_types_name;
                                    if (carFilteredStringBuffer != null && carFilteredStringBuffer.length() > 0) {
                                        if (("," + carFilteredStringBuffer).contains("," + vehicle_Object.vehicle_types_name + ",")) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else {
                                            filter_object.isSelected = false;
                                        }
                                    } else {// means new selction is to be made.
                                        if (carComingfrm.equalsIgnoreCase(vehicle_Object.vehicle_types_name)) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else if (carComingfrm.startsWith("All")) {
                                            filter_object.isSelected = true;
                                            counter = counter + 1;
                                        } else {
                                            filter_object.isSelected = false;
                                        }
                                    }

                                    marrCab.add(filter_object);
                                }

                                break;
                            case 2:
                                if (fil.isSelRating == 2) {
                                    counter = counter + 1;
                                }
                                break;
                            case 3:
                                if (fil.isSelVehicleName == 3) {
                                    counter = counter + 1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // A zero count hides the label; two marked operators show "2 selected".
                if (counter == 0) {
                    holder.tvNameSelectedFilter.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvNameSelectedFilter.setVisibility(View.VISIBLE);
                    holder.tvNameSelectedFilter.setText(String.valueOf(counter) + " selected");
                }
            } else {
                holder.tvNameSelectedFilter.setVisibility(View.INVISIBLE);

            }

            // Records the category in isStaticSelected, which Apply reads, and opens its value
            // list. Cab uses cab_adapter, rating on round trips uses mRatingAdapter, and the other
            // categories use the dynamic adapter with their representatives.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Yatayat_Application.getInstance().trackEvent(getResources().getString(R.string.ANAYLIYTICS_CATEGORY_FILTER), getResources().getString(R.string.ANAYLIYTICS_BUTTON_PRESS),
                            categoryName);

                    isStaticSelected = position;
                    // Positions 0, 2 on one-way trips and 3 on round trips open the dynamic list.
                    // Each stores the category name in selectedText, which addTag and the chip
                    // handlers need.
                    if (position == 0) {
                        isSort = 0;

                        selectedText = categoryName;
                        mFilter_dynamic_adapter.updateListView(arrHashWithFilterArr.get(selectedText), position);
                        mServiceListFilter.setAdapter(mFilter_dynamic_adapter);
                        mLinListview.setVisibility(View.INVISIBLE);

                        addTag(position);

                        mLinListviewFilter.setVisibility(View.VISIBLE);
                        mLinListviewFilter.bringToFront();

                    } else if (position == 1) {
                        // The cab choices are marrCab as it was last rebuilt, when this row was
                        // drawn.
                        cab_adapter.updateListView(marrCab);
                        mLinListview.setVisibility(View.INVISIBLE);

                        mServiceListFilter.setAdapter(cab_adapter);
                        mLinListviewFilter.setVisibility(View.VISIBLE);
                        mLinListviewFilter.bringToFront();
                        addCabTag();
                    } else if (isOneWay) {
                        if (position == 2) {
                            isSort = 0;

                            selectedText = categoryName;
                            mFilter_dynamic_adapter.updateListView(arrHashWithFilterArr.get(selectedText), position);
                            mServiceListFilter.setAdapter(mFilter_dynamic_adapter);
                            mLinListview.setVisibility(View.INVISIBLE);

                            addTag(position);
                            mLinListviewFilter.setVisibility(View.VISIBLE);
                            mLinListviewFilter.bringToFront();
                        }
                    } else {
                        if (position == 2) {
                            // Rating on round trips uses the fixed star choices, not the ratings
                            // found in the results.
                            addRatingTag();
                            mLinListview.setVisibility(View.INVISIBLE);
                            mRatingAdapter.updateListView(marrRating);
                            mServiceListFilter.setAdapter(mRatingAdapter);
                            mLinListviewFilter.setVisibility(View.VISIBLE);
                            mLinListviewFilter.bringToFront();
                        } else if (position == 3) {

                            isSort = 0;
                            selectedText = categoryName;
                            mFilter_dynamic_adapter.updateListView(arrHashWithFilterArr.get(selectedText), position);
                            mServiceListFilter.setAdapter(mFilter_dynamic_adapter);
                            mLinListview.setVisibility(View.INVISIBLE);

                            addTag(position);
                            mLinListviewFilter.setVisibility(View.VISIBLE);
                            mLinListviewFilter.bringToFront();
                        }
                    }

                }

            });

            return convertView;
        }

    }

    /**
     * Adapter for the rating filter.
     */
    public class Rating_Adapter extends BaseAdapter {
        public class ViewHolder {
            IqrTextView mTtvName;
            IqrTextView mTvSelected;

        }

        /**
         * The same marrRating object that the screen refills in place, so a redraw picks up the
         * reset choices.
         */
        ArrayList<Filter_Object> arrMenu;

        public Rating_Adapter(ArrayList<Filter_Object> arrOptions) {
            arrMenu = arrOptions;
        }

        public void updateListView(ArrayList<Filter_Object> mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrMenu.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.filter_dynamic_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.mTtvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                viewHolder.mTvSelected = (IqrTextView) convertView.findViewById(R.id.tvSelected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Filter_Object mFilter_Object = arrMenu.get(position);
            viewHolder.mTtvName.setText(mFilter_Object.name);
            if (mFilter_Object.isSelected) {
                viewHolder.mTvSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvSelected.setVisibility(View.INVISIBLE);

            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles only the choice and its chip; nothing is filtered until Apply.
                    mFilter_Object.isSelected = !mFilter_Object.isSelected;
                    mScrollViewFilter.setVisibility(View.VISIBLE);
                    addRatingTag();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Adapter for the cab type filter.
     */
    public class Cab_Adapter extends BaseAdapter {
        public class ViewHolder {
            IqrTextView mTtvName;
            IqrTextView mTvSelected;

        }

        /**
         * The same marrCab object that the screen refills in place, so a redraw picks up the
         * rebuilt choices.
         */
        ArrayList<Filter_Object> arrMenu;

        public Cab_Adapter(ArrayList<Filter_Object> arrOptions) {
            arrMenu = arrOptions;
        }

        public void updateListView(ArrayList<Filter_Object> mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrMenu.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.filter_dynamic_list_item, null);
                viewHolder = new ViewHolder();

                viewHolder.mTtvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                viewHolder.mTvSelected = (IqrTextView) convertView.findViewById(R.id.tvSelected);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Filter_Object mFilter_Object = arrMenu.get(position);
            viewHolder.mTtvName.setText(mFilter_Object.name);
            if (mFilter_Object.isSelected) {
                viewHolder.mTvSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvSelected.setVisibility(View.INVISIBLE);

            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling updates carFilteredStringBuffer through addCabTag, but no request
                    // is sent until Apply.
                    mFilter_Object.isSelected = !mFilter_Object.isSelected;
                    mScrollViewFilter.setVisibility(View.VISIBLE);
                    addCabTag();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Rows of the sort options; each row's position is passed unchanged to getSortedList.
     */
    public class Sort_Adapter extends BaseAdapter {

        String[] arrMenu;

        public Sort_Adapter(String[] arrOptions) {
            arrMenu = arrOptions;
        }

        public void updateListView(String[] mArray) {
            arrMenu = mArray;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrMenu.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.navigation_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String sortOption = arrMenu[position];
            holder.tvName.setText(sortOption);

            // Sort rows carry no icon.
            holder.imgIcon.setVisibility(View.GONE);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sorts the whole loaded list right away and hides the panel after the 500 ms
                    // slide.
                    isSort = 0;
                    selectedSorting = position;
                    ArrayList<Search_Listing_Object> arrSearchListing = getSortedList(selectedSorting);
                    mSearch_Adapter.updateListView(arrSearchListing);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mLinListview.setVisibility(View.INVISIBLE);
                            mLinListview.bringToFront();
                        }

                    }, 500);
                    mLinListview.startAnimation(inAnim);

                }
            });

            return convertView;
        }

        public class ViewHolder {
            IqrTextView tvName;
            ImageView imgIcon;
        }
    }

}
