/*
 * Shows one selected cab offer with its fare, collects passenger details and books it, either as
 * an offline deposit booking or as a pending booking followed by an online payment screen.
 * onCreate binds the views, prefills passenger fields from stored JSON and calls fillValue, which
 * reads selectedSearchListingObject and the launching intent; the fare breakdown overlay for the
 * current journey type is built only when first opened. Promo-code checks and bookings are posted
 * through Request_AsynchTask, and replies reach onCompeleteRequest, which runs them through
 * HandleResponse and then shows the congratulation panel or launches a payment activity. Payment
 * activities report back through onActivityResult, which can trigger a booking and later the
 * congratulation panel. State carried between these steps lives in promoObject_for_Booking,
 * isOnline, response_object, bookingdata and the static Global.sbooking_id.
 */
package com.solvador.yatayat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.GsonBuilder;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.CCAvenue.WebViewActivityCCAvenue;
import com.solvador.yatayat.EBS.WebViewActivityEBS;
import com.solvador.yatayat.Paytm.Paytm;
import com.solvador.yatayat.custom.IqrButton;
import com.solvador.yatayat.custom.IqrEditText;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Price_Calculation_Object;
import com.solvador.yatayat.object.Promo_Code_Applied_Object;
import com.solvador.yatayat.object.Promocode_Detail_Object;
import com.solvador.yatayat.object.Search_Listing_Object;
import com.solvador.yatayat.utils.Global;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmPGService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the promo, rating and payment views registered in onCreate, and
 * as the Response_Interface that receives every network reply started from this screen.
 */
public class Search_Result_Details_Screen extends Base_Screen implements
		OnClickListener, Response_Interface {

	ScrollView scroll_view;
	IqrTextView tvOutstationTitle;
	private IqrTextView mTvTripDetails;
	private IqrTextView mTvTotalDetails;

	private IqrTextView mTvBaseFarePricePerKM;
	private IqrTextView mTvBaseFareTotal;
	LinearLayout mLinFareDetails;
	private IqrTextView mTvFromTo;
	private IqrTextView mTvFromToKM;
	private IqrTextView mTvServiceTaxTitleIncludingCess;
	private IqrTextView mTvTollTaxFare;
	private IqrTextView mTvTotalFare;
	private IqrTextView mTvTotalServiceTaxTitleIncludingCess;
	private IqrTextView mTvAvailableKMtitle;
	private IqrTextView mTvTotaldriverallowance;
	private IqrTextView mTvTotaldrivernightallowance;
	private IqrTextView mTvSubTotalPriceTitle;
	private IqrTextView mTvFinalTotalDetailsKMtitle;
	private IqrTextView mTvToPickUp;
	private IqrTextView mTvToPickUpKMtitle;
	private IqrTextView mTvTotalDetailsKMtitle;
	private IqrTextView mTvPickupAreaTitle;
	private IqrTextView mTvPDropOffAreaTitle;
	private IqrTextView mTvExtraKMsPriceperKM;
	private IqrTextView mTvExtraKmsTitlePrice;

	private IqrTextView mTvPickUpArea;
	private IqrTextView mTvPickUpOnArea;
	private IqrTextView mTvDropOffArea;
	private IqrTextView mTvYouhaveTitle;
	private IqrTextView mTvYouhaveAmout;
	private IqrEditText mEdtPhone;
	private IqrEditText mEdtEmail;
	private IqrEditText mEdtName;
	private IqrTextView mTvOutStationAmout;
	private IqrTextView mTvExtraKmsTitle;
	private IqrTextView mTvAppliedPromoCode;
	private RelativeLayout mRelEnterPromo;
	private IqrEditText mEdtRedeem;

	private ImageView mImgRating;
	private ImageView mImgCar;
	private IqrTextView mTvCarName;
	private IqrTextView mTvTravelName;
	private IqrTextView mTvCityName;
	LinearLayout mLinTripDetails;
	ImageView mImgAcceptOrNot;
	private IqrButton mBtnRedeem;
	private IqrButton mBtnPayLater;

	private IqrButton mBtnPayNow;
	private IqrButton mbtnCCAvenue;
	private IqrButton mbtnEBS;

	String pickUpDate;
	String pickUpTime;

	/**
	 * Belongs to whichever fare overlay layout was inflated first; each setFareDetailsfor* method
	 * rebinds its click handler on every opening so it always hides the overlay again.
	 */
	IqrButton mBtnPaymentSummaryOk;
	private ImageView mImgClosePromoLayout;
	private IqrTextView mTvAvailableKMS;
	private IqrTextView mTvRateKMs;
	private RelativeLayout mRelPromocode;
	private IqrTextView mTvServiceTaxFare;
	LinearLayout mViewForFairDetails;
	private IqrTextView mTvPromoCodeAppliedFare;
	private IqrTextView mTvAfterDiscountTitle;
	private IqrTextView mTvAfterDiscountPrice;
	/**
	 * One request code is shared by Pay_Now and all three gateway activities; onActivityResult
	 * tells their outcomes apart by the integer "request" extra, not by this code.
	 */
	public static final int ReqestCodeMy = 210;
	/**
	 * Selects the booking mode in booking(): true sends status PENDING with gateway and Online,
	 * false sends Blocked with deposit and Offline. Set just before each booking call and cleared
	 * again when a payment is cancelled or fails.
	 */
	private boolean isOnline = false;

	boolean isAccepted = false;
	/**
	 * Formats fares with exactly two decimals, so 1150 becomes "1150.00" and 1149.5 becomes
	 * "1149.50".
	 */
	DecimalFormat form = new DecimalFormat("0.00");
	/**
	 * Compared with the "request" extra returned to onActivityResult; 200 shows the congratulation
	 * panel for the booking made before payment, and 404 is reported as a cancelled transaction.
	 */
	public static final int ReqestSuccesscode = 200;
	public static final int ReqestFailcode = 404;

	String pickup_address;
	String drop_address;
	String journeyType;
	private PaytmPGService Service = null;
	PaytmMerchant Merchant;
	/**
	 * Values expected in the "request" extra from Pay_Now; each maps to the booking type 1, 2 or 3
	 * that later decides which gateway activity is opened.
	 */
	public static int requestPaytm = 101;
	public static int requestCCAvenue = 102;
	public static int requestEBS = 103;

	Map<String, String> paramMap;
	/**
	 * Holds only the first character of Global.duration, so a duration text such as "2 Days" is
	 * sent as "2"; stays null or empty when Global.duration is.
	 */
	String totalDays;
	String titleFromPastActivity;
	LinearLayout mLinResultDetails;
	LinearLayout mLinCongratulation;
	IqrTextView mTvPickUpLocation;
	IqrTextView mTvJourneyDate;
	IqrTextView mTvJourneyTime;

	IqrTextView mTvVehicle;
	IqrTextView mTvOperator;
	IqrTextView mTvTotalFare_c;
	IqrButton btnOk;
	IqrTextView tvBookingID;

	ImageView imgClearName;
	ImageView imgClearEmail;

	ImageView imgClearPhone;
	/**
	 * Filled once in onCreate from readFromFile; only its firstname, phone and email keys are
	 * used, to prefill the passenger fields.
	 */
	String jsonResponse = null;
	IqrTextView tvText;
	/**
	 * While false, the system back key is ignored; it is cleared once a booking is confirmed so
	 * the user leaves through the OK button.
	 */
	boolean isBackAllowed = false;
	private IqrTextView mTvOutstationTotalTitle;

	/**
	 * Amount sent as basic_amount with a promo-code request; starts at "0", is replaced by the
	 * price object's basic amount in fillValue, and by the listing rate for Navratri journeys.
	 */
	String basicAmountForPromo = "0";
	/**
	 * Last reply passed to HandleResponse; congratulationScreen reads its JSON, so it must be set
	 * by a successful booking reply before that panel is shown.
	 */
	Response_Object response_object = null;
	/**
	 * The "bookingdata" object from the latest booking reply; EBSPaying copies passenger and
	 * location fields from it, so it must be filled before an EBS payment starts.
	 */
	JSONObject bookingdata = null;
	String passenger_name = "", passenger_contact = "", passenger_email = "";
	/**
	 * Currency prefix made of the inr string resource plus one space; it is stripped again from
	 * the displayed total when a gateway amount is read back.
	 */
	String inrSign;

	/**
	 * Non-null means a promo code is currently applied; it changes the fare overlays and adds
	 * promo fields to the booking, and closing the promo row resets it to null.
	 */
	public Promo_Code_Applied_Object promoObject_for_Booking;

	/**
	 * Set just before a promo-code request so HandleResponse parses the reply as promo data;
	 * HandleResponse clears it after processing such a reply.
	 */
	public boolean isPromoRequest = false;

	private IqrTextView mTvPromoCodeApplied;

	IqrTextView tvExtraKm;
	IqrTextView tvExtraKmTotal;
	IqrTextView tvoneWaypickupToDrop;
	IqrTextView tvoneWayFromToKM;
	IqrTextView tvoneWayDropToGarage;
	IqrTextView tvOneWayTotalKms;
	IqrTextView tv_lbl_extra_km;
	IqrTextView tvoneWayToPickUpKMtitle;

	/**
	 * Values copied from the price object in fillValue and shown by the one-way fare overlay;
	 * oneWaysub_total_fare must hold a decimal number because the promo maths parses it.
	 */
	private String oneWayServiceTaxAmout;
	private String oneWaysub_total_fare;
	private String oneWayextra_km_found;
	private String oneWayextra_km;
	private String oneWayextra_km_fare;
	private String oneWayFromGarage;
	private String oneWaypickupToDrop;
	private String oneWayDropToGarage;
	private String oneWayTotalKms;

	/**
	 * Label for the total row, shown as written rather than taken from a string resource.
	 */
	String textTotal = "Total ( Tax Incl.) ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_details_screen);

		mViewForFairDetails = (LinearLayout) findViewById(R.id.viewInflate);
		mTvTripDetails = (IqrTextView) findViewById(R.id.tvTripDetails);
		mTvPickupAreaTitle = (IqrTextView) findViewById(R.id.tvPickupAreaTitle);
		mTvPDropOffAreaTitle = (IqrTextView) findViewById(R.id.tvPDropOffAreaTitle);
		mLinTripDetails = (LinearLayout) findViewById(R.id.linTripDetails);
		mLinFareDetails = (LinearLayout) findViewById(R.id.linFareDetails);
		// Opening the breakdown builds or refreshes the overlay for the current journey type
		// first, then swaps it in place of the result panel.
		mLinFareDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFareDetails();
				mLinResultDetails.setVisibility(View.GONE);
				mViewForFairDetails.setVisibility(View.VISIBLE);
				mViewForFairDetails.bringToFront();
			}
		});
		// Back navigation is allowed until a booking has been confirmed.
		isBackAllowed = true;

		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		mTvOutstationTotalTitle = (IqrTextView) findViewById(R.id.tvOutstationTotalTitle);
		mTvOutstationTotalTitle.setText(textTotal);
		tvOutstationTitle = (IqrTextView) findViewById(R.id.tvOutstationTitle);
		tvBookingID = (IqrTextView) findViewById(R.id.tvBookingID);
		// Every opening of the screen starts with no promo code applied.
		promoObject_for_Booking = null;
		mImgAcceptOrNot = (ImageView) findViewById(R.id.imgAcceptOrNot);
		mImgAcceptOrNot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box flips the acceptance flag and redraws its image; isValidate
				// refuses to continue while it is false.
				isAccepted = !isAccepted;
				checkUncheck();
			}
		});
		// Draws the initial unchecked state, since isAccepted starts false.
		checkUncheck();
		imgClearName = (ImageView) findViewById(R.id.imgClearName);
		// Each clear button empties its field, gives it focus and opens the keyboard, after
		// queuing a scroll so the field is in view.
		imgClearName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollViewToBottom();
				mEdtName.setText("");
				mEdtName.requestFocus();

				showKeyboard(mEdtName);
			}
		});
		imgClearEmail = (ImageView) findViewById(R.id.imgClearEmail);
		imgClearEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollViewToBottom();
				mEdtEmail.setText("");
				mEdtEmail.requestFocus();
				showKeyboard(mEdtEmail);
			}
		});
		imgClearPhone = (ImageView) findViewById(R.id.imgClearPhone);
		imgClearPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollViewToBottom();
				mEdtPhone.setText("");
				mEdtPhone.requestFocus();
				showKeyboard(mEdtPhone);

			}
		});
		tvText = (IqrTextView) findViewById(R.id.tvText);
		// Opens the terms-of-use address in whatever app handles ACTION_VIEW for a web link.
		tvText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(WebUrls.TERMSOFUSE_URL));
				startActivity(browserIntent);
			}
		});

		mLinCongratulation = (LinearLayout) findViewById(R.id.linCongratulation);
		// Only the result panel is visible at first; congratulationScreen swaps the two panels
		// after a confirmed booking.
		mLinCongratulation.setVisibility(View.GONE);

		mLinResultDetails = (LinearLayout) findViewById(R.id.linResultDetails);
		mLinResultDetails.setVisibility(View.VISIBLE);

		mTvPickUpLocation = (IqrTextView) findViewById(R.id.tvPickUpLocation);
		mTvJourneyDate = (IqrTextView) findViewById(R.id.tvJourneyDate);
		mTvJourneyTime = (IqrTextView) findViewById(R.id.tvJourneyTime);
		mTvVehicle = (IqrTextView) findViewById(R.id.tvVehicle);
		mTvOperator = (IqrTextView) findViewById(R.id.tvOperator);

		mTvTotalFare_c = (IqrTextView) findViewById(R.id.tvTotalFare_c);
		btnOk = (IqrButton) findViewById(R.id.btnOk);
		// Built once here and used by fillValue and every later total, so it must be set before
		// fillValue runs.
		inrSign = getResources().getString(R.string.inr) + " ";
		// getSupportActionBar is dereferenced directly, so the screen relies on its theme
		// providing an action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.app_icon);

		// The pickup and drop addresses sent to the server come from these extras, while the
		// addresses shown on screen come from the separate pickaddress and dropaddress extras in
		// fillValue.
		journeyType = getIntent().getStringExtra("journeytype");
		pickup_address = getIntent().getStringExtra("pickup_address");
		drop_address = getIntent().getStringExtra("drop_address");
		pickUpDate = getIntent().getStringExtra("pickUpDate");
		pickUpTime = getIntent().getStringExtra("pickup_time");

		// Global.duration is a shared value written elsewhere; it is trimmed here rather than read
		// from the intent.
		totalDays = Global.duration;
		if (totalDays != null && totalDays.length() > 0) {
			totalDays = totalDays.substring(0, 1);
		}
		titleFromPastActivity = getIntent().getStringExtra("title");
		setTitleActionBar(titleFromPastActivity);

		mImgCar = (ImageView) findViewById(R.id.imgCar);
		mTvCarName = (IqrTextView) findViewById(R.id.tvCarName);
		mTvTravelName = (IqrTextView) findViewById(R.id.tvTravelName);
		mTvCityName = (IqrTextView) findViewById(R.id.tvCityName);
		mTvPickUpArea = (IqrTextView) findViewById(R.id.tvPickUpArea);
		mTvPickUpOnArea = (IqrTextView) findViewById(R.id.tvPickUpOnArea);
		mTvDropOffArea = (IqrTextView) findViewById(R.id.tvDropOffArea);
		mTvYouhaveTitle = (IqrTextView) findViewById(R.id.tvYouhaveTitle);
		mTvYouhaveAmout = (IqrTextView) findViewById(R.id.tvYouhaveAmout);

		mEdtPhone = (IqrEditText) findViewById(R.id.edtPhone);
		mEdtEmail = (IqrEditText) findViewById(R.id.edtEmail);
		mEdtName = (IqrEditText) findViewById(R.id.edtName);

		// The passenger fields start unfocusable so none of them grabs focus and opens the
		// keyboard when the screen appears; the first touch makes a field focusable and queues a
		// scroll to the bottom.
		mEdtPhone.setFocusable(false);
		mEdtPhone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtPhone.setFocusableInTouchMode(true);
				scrollViewToBottom();
				// Returning false leaves the touch unconsumed, so the edit text still handles it
				// normally and places the cursor.
				return false;
			}
		});

		mEdtEmail.setFocusable(false);
		mEdtEmail.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtEmail.setFocusableInTouchMode(true);

				scrollViewToBottom();

				return false;
			}
		});
		mEdtName.setFocusable(false);
		mEdtName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtName.setFocusableInTouchMode(true);
				scrollViewToBottom();

				return false;
			}
		});

		mRelPromocode = (RelativeLayout) findViewById(R.id.relPromocode);
		mImgClosePromoLayout = (ImageView) findViewById(R.id.imgClosePromoLayout);
		mTvAppliedPromoCode = (IqrTextView) findViewById(R.id.tvAppliedPromoCode);
		// The applied-promo row stays hidden until a promo reply succeeds; the entry row is shown
		// or hidden per journey type in fillValue.
		mRelPromocode.setVisibility(View.GONE);
		mRelEnterPromo = (RelativeLayout) findViewById(R.id.relEnterPromo);
		mImgClosePromoLayout.setOnClickListener(this);

		mTvAfterDiscountTitle = (IqrTextView) findViewById(R.id.tvAfterDiscountTitle);
		mTvAfterDiscountPrice = (IqrTextView) findViewById(R.id.tvAfterDiscountPrice);
		mTvAfterDiscountTitle.setVisibility(View.GONE);
		mTvAfterDiscountPrice.setVisibility(View.GONE);

		mEdtRedeem = (IqrEditText) findViewById(R.id.edtRedeem);
		// Same deferred-focus pattern as the passenger fields, without the scroll.
		mEdtRedeem.setFocusable(false);
		mEdtRedeem.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtRedeem.setFocusableInTouchMode(true);

				return false;
			}
		});

		mImgRating = (ImageView) findViewById(R.id.imgRating);
		// The promo summary labels start hidden; the promo reply handler also keeps them hidden.
		mTvYouhaveTitle.setVisibility(View.GONE);
		mTvAfterDiscountTitle.setVisibility(View.GONE);
		mTvYouhaveAmout.setVisibility(View.GONE);
		mTvAfterDiscountPrice.setVisibility(View.GONE);
		mBtnRedeem = (IqrButton) findViewById(R.id.btnRedeem);
		mBtnPayLater = (IqrButton) findViewById(R.id.btnPayLater);

		mBtnPayNow = (IqrButton) findViewById(R.id.btnPayNow);
		mbtnCCAvenue = (IqrButton) findViewById(R.id.btnCCAvenue);
		mbtnEBS = (IqrButton) findViewById(R.id.btnEBS);

		mBtnRedeem.setOnClickListener(this);
		mBtnPayLater.setOnClickListener(this);

		mBtnPayNow.setOnClickListener(this);
		mImgRating.setOnClickListener(this);
		mbtnCCAvenue.setOnClickListener(this);
		mbtnEBS.setOnClickListener(this);

		mTvAvailableKMS = (IqrTextView) findViewById(R.id.tvAvailableKMS);
		mTvRateKMs = (IqrTextView) findViewById(R.id.tvRateKMs);
		mTvTotalFare = (IqrTextView) findViewById(R.id.tvTotalFare);
		mTvOutStationAmout = (IqrTextView) findViewById(R.id.tvOutStationAmout);
		// Kept INVISIBLE rather than GONE so its space is reserved in the layout until a promo is
		// applied.
		mTvOutStationAmout.setVisibility(View.INVISIBLE);
		mTvServiceTaxFare = (IqrTextView) findViewById(R.id.tvServiceTaxFare);
		// Prefills passenger details from the stored JSON. Keys are read in order, so if phone is
		// missing the name is kept while phone and email stay empty; any parse failure leaves the
		// remaining fields empty.
		if (jsonResponse == null) {
			jsonResponse = readFromFile();
			if (jsonResponse != null && jsonResponse.length() > 0) {
				try {
					JSONObject json = new JSONObject(jsonResponse);
					passenger_name = json.getString("firstname");
					passenger_contact = json.getString("phone");
					passenger_email = json.getString("email");
				} catch (Exception e) {
					System.out.print("Exception e=" + e);
				}

			}
		}
		mEdtPhone.setText(passenger_contact);
		mEdtEmail.setText(passenger_email);
		mEdtName.setText(passenger_name);
		// Must run after all views and inrSign are set, because fillValue writes into them.
		fillValue(selectedSearchListingObject);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a screen view on every resume, so returning from a payment activity counts
		// again.
		Yatayat_Application.getInstance().trackScreenView(
				getString(R.string.ANAYLIYTICS_CAB_DETAILS));
	}

	/**
	 * Chooses the breakdown layout by journeyType, which must be non-null because a switch on a
	 * null String throws. Navratri and any unmatched value leave the overlay empty.
	 */
	public void setFareDetails() {
		switch (journeyType) {
		case "Outstation":
			setFareDetailsforOutStation();
			break;
		case "Local":
			setFareDetailsforLocal();
			break;
		case "AirportTransfer":
			setFareDetailsforAirportTransfer();
			break;
		case "Oneway":
			setFareDetailsforOneway();
			break;
		}

	}

	/**
	 * Builds the one-way breakdown. A fresh layout is inflated on every call, but it is bound and
	 * attached only when mTvBaseFareTotal is still null; later calls refresh the views bound the
	 * first time and discard the new inflation.
	 */
	public void setFareDetailsforOneway() {

		View mViewInflate = getLayoutInflater().inflate(
				R.layout.fare_details_oneway, null);

		if (mTvBaseFareTotal == null) {

			tvExtraKm = (IqrTextView) mViewInflate.findViewById(R.id.tvExtraKm);
			// These distance and extra-km values are the strings cached in fillValue and are shown
			// without reformatting.
			tvExtraKm.setText(oneWayextra_km_found);

			tv_lbl_extra_km = (IqrTextView) mViewInflate
					.findViewById(R.id.tv_lbl_extra_km);
			// The extra-km label is the extrakms string followed by the currency and the per-km
			// rate, for example a rate of 12 gives a suffix of the currency sign and "12/KM".
			tv_lbl_extra_km.setText(getResources().getString(
					R.string.extrakms) + "("+getResources().getString(
									R.string.inr) +" " + oneWayextra_km + "/KM)");

			tvExtraKmTotal = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKmTotal);
			tvExtraKmTotal.setText(oneWayextra_km_fare);

			tvoneWaypickupToDrop = (IqrTextView) mViewInflate
					.findViewById(R.id.tvoneWaypickupToDrop);
			tvoneWaypickupToDrop.setText(oneWaypickupToDrop);

			tvoneWayFromToKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvoneWayFromToKM);
			tvoneWayFromToKM.setText(oneWayFromGarage);

			tvoneWayDropToGarage = (IqrTextView) mViewInflate
					.findViewById(R.id.tvoneWayDropToGarage);
			tvoneWayDropToGarage.setText(oneWayDropToGarage);

			tvOneWayTotalKms = (IqrTextView) mViewInflate
					.findViewById(R.id.tvOneWayTotalKms);
			tvOneWayTotalKms.setText(oneWayTotalKms);

			mTvBaseFareTotal = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFareTotal);
			mTvServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvServiceTaxTitleIncludingCess);
			mTvSubTotalPriceTitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvSubTotalPriceTitle);

			mTvTollTaxFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTollTaxFare);

			mTvTotalServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalServiceTaxTitleIncludingCess);

			mTvFinalTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFinalTotalDetailsKMtitle);
			mTvPromoCodeAppliedFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvPromoCodeAppliedFare);
			mBtnPaymentSummaryOk = (IqrButton) mViewInflate
					.findViewById(R.id.btnPaymentSummaryOk);
			mViewForFairDetails.addView(mViewInflate);
		}

		mBtnPaymentSummaryOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLinResultDetails.setVisibility(View.VISIBLE);
				mViewForFairDetails.setVisibility(View.GONE);
				mLinResultDetails.bringToFront();

			}
		});

		mTvBaseFareTotal.setText(selectedSearchListingObject.getBase_fare());

		double serviceTaxRate = selectedSearchListingObject
				.getOperator_servicetax();

		// getBase_fare must hold a whole number because it goes through Integer.parseInt; with a
		// base fare of "1000" and a rate of 5.0 this computes 50.0.
		double serviceTaxAmount = Integer.parseInt(selectedSearchListingObject
				.getBase_fare())
				* serviceTaxRate / 100.0;

		mTvServiceTaxTitleIncludingCess.setText("Service Tax ("
				+ serviceTaxRate + "%,including Swachh Bharat Cess)");
		// Without a promo the tax, subtotal and final price rows show the server's figures; the
		// local values computed above only feed the title text.
		mTvTotalServiceTaxTitleIncludingCess.setText(oneWayServiceTaxAmout);

		double baseFareValue = Integer.parseInt(selectedSearchListingObject
				.getBase_fare());

		mTvSubTotalPriceTitle.setText(oneWaysub_total_fare);
		mTvTollTaxFare.setText(selectedSearchListingObject.getToll_tax());
		mTvFinalTotalDetailsKMtitle.setText(selectedSearchListingObject
				.getPrice().getFinalprice());

		mTvPromoCodeAppliedFare.setVisibility(View.GONE);

		// With a promo, the subtotal, tax and total are recomputed here. Example: subtotal "1200"
		// less a discount of 200 gives 1000, 5% tax gives 50, toll "100" gives a total of 1150.
		if (promoObject_for_Booking != null) {

			String promocodeText = "(Promo code " + getEditText(mEdtRedeem)
					+ " applied)";
			mTvPromoCodeAppliedFare.setText(promocodeText);
			mTvPromoCodeAppliedFare.setVisibility(View.VISIBLE);

			double subtotal = Double.parseDouble(oneWaysub_total_fare)
					- promoObject_for_Booking.discount;
			mTvSubTotalPriceTitle.setText(String.valueOf(Math.round(subtotal)));

			double amountServiceTax = subtotal * serviceTaxRate / 100.0;
			mTvTotalServiceTaxTitleIncludingCess.setText(String
					.valueOf(Math.round(amountServiceTax)));

			// The tax is rounded before it is added, so the total matches the rounded tax row
			// shown above it.
			double total = Double.parseDouble(selectedSearchListingObject
					.getToll_tax())
					+ subtotal + Math.round(amountServiceTax);

			mTvFinalTotalDetailsKMtitle.setText(String.valueOf(Math
					.round(total)));
		}

	}

	/**
	 * Shared by the Local and Outstation overlays and must run after one of them has bound the
	 * views it writes. With a promo it takes basic_amount, which must be an integer string, or
	 * else the final price, subtracts the discount and adds operator tax from serviceTax_operator.
	 * Example: 2000 less 300 gives 1700, tax at "5" gives 85, total 1785.
	 */
	public void promocodeApplied() {

		mTvPromoCodeAppliedFare.setVisibility(View.GONE);

		if (promoObject_for_Booking != null) {

			String promocodeText = "(Promo code " + getEditText(mEdtRedeem)
					+ " applied)";
			mTvPromoCodeAppliedFare.setText(promocodeText);
			mTvPromoCodeAppliedFare.setVisibility(View.VISIBLE);

			float basic_Amout;

			// Integer.valueOf rejects a decimal such as "2000.5", so this branch needs
			// basic_amount to be a whole number; the fallback uses Float and accepts decimals.
			if (selectedSearchListingObject.getPrice().basic_amount != null) {
				basic_Amout = Integer
						.valueOf(
								selectedSearchListingObject
										.getPrice().basic_amount).intValue();
			} else {
				basic_Amout = Float
						.valueOf(selectedSearchListingObject
								.getPrice().getFinalprice());
			}

			float discounted_Amout = basic_Amout
					- promoObject_for_Booking.discount;

			float serviceTaxOperator = 0;
			// Without an operator tax rate the tax stays 0 and the total equals the discounted
			// amount.
			if (selectedSearchListingObject.serviceTax_operator != null) {
				serviceTaxOperator = Float
						.valueOf(selectedSearchListingObject.serviceTax_operator)
						* discounted_Amout / 100.0f;
			}

			// Also reveals the struck or secondary amount on the main panel whenever this runs
			// with a promo applied.
			mTvOutStationAmout.setVisibility(View.VISIBLE);
			float total = discounted_Amout + serviceTaxOperator;

			mTvSubTotalPriceTitle
					.setText(String.valueOf(Math.round(discounted_Amout)));
			mTvTotalServiceTaxTitleIncludingCess
					.setText(String.valueOf(Math.round(serviceTaxOperator)));
			mTvFinalTotalDetailsKMtitle
					.setText(String.valueOf(Math.round(total)));
		}

	}

	/**
	 * Builds the airport breakdown with the same inflate-once binding as the one-way overlay.
	 * Without a promo every row shows server figures; with one, the subtotal, tax and total are
	 * recomputed from basic_amount or the final price, less the promo discount.
	 */
	public void setFareDetailsforAirportTransfer() {
		View mViewInflate = getLayoutInflater().inflate(
				R.layout.fare_details_airport, null);

		if (mTvBaseFareTotal == null) {
			mTvBaseFareTotal = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFareTotal);
			mTvServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvServiceTaxTitleIncludingCess);
			mTvSubTotalPriceTitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvSubTotalPriceTitle);
			mTvTotalServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalServiceTaxTitleIncludingCess);
			mTvFinalTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFinalTotalDetailsKMtitle);
			mTvPromoCodeAppliedFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvPromoCodeAppliedFare);
			mBtnPaymentSummaryOk = (IqrButton) mViewInflate
					.findViewById(R.id.btnPaymentSummaryOk);
			mViewForFairDetails.addView(mViewInflate);
		}

		mBtnPaymentSummaryOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLinResultDetails.setVisibility(View.VISIBLE);
				mViewForFairDetails.setVisibility(View.GONE);
				mLinResultDetails.bringToFront();

			}
		});

		mTvBaseFareTotal.setText(selectedSearchListingObject.getPrice()
				.getInrange_km_price());
		mTvServiceTaxTitleIncludingCess.setText("Service Tax ("
				+ selectedSearchListingObject.getServiceTax_operator()
				+ "%,including Swachh Bharat Cess)");
		mTvTotalServiceTaxTitleIncludingCess.setText(selectedSearchListingObject
				.getPrice().getServicetax_operator_amount());
		mTvSubTotalPriceTitle.setText(selectedSearchListingObject.getPrice()
				.getBasic_amount());
		mTvFinalTotalDetailsKMtitle.setText(selectedSearchListingObject
				.getPrice().getFinalprice());

		mTvPromoCodeAppliedFare.setVisibility(View.GONE);

		if (promoObject_for_Booking != null) {

			float basic_Amout;

			if (selectedSearchListingObject.getPrice().basic_amount != null) {
				basic_Amout = Integer
						.valueOf(
								selectedSearchListingObject
										.getPrice().basic_amount).intValue();
			} else {
				basic_Amout = Float
						.valueOf(selectedSearchListingObject
								.getPrice().getFinalprice());
			}

			float discounted_Amout = basic_Amout
					- promoObject_for_Booking.discount;

			// getServiceTax_operator must parse as a number here; example: discounted 900 at 5.0
			// gives 45.0 tax and a rounded total of 945.
			double serviceTaxRate = Double
					.parseDouble(selectedSearchListingObject
							.getServiceTax_operator());

			double amountServiceTax = discounted_Amout * serviceTaxRate / 100.0;
			double total = discounted_Amout + amountServiceTax;

			String promocodeText = "(Promo code " + getEditText(mEdtRedeem)
					+ " applied)";
			mTvPromoCodeAppliedFare.setText(promocodeText);
			mTvPromoCodeAppliedFare.setVisibility(View.VISIBLE);

			mTvSubTotalPriceTitle.setText(String
					.valueOf(Math.round(discounted_Amout)));
			mTvTotalServiceTaxTitleIncludingCess.setText(String
					.valueOf(Math.round(amountServiceTax)));
			mTvFinalTotalDetailsKMtitle.setText(String.valueOf(Math
					.round(total)));
		}
	}

	/**
	 * Builds the local breakdown and binds its views only while mTvBaseFarePricePerKM is still
	 * null, then fills them and lets promocodeApplied overwrite the totals when a promo is active.
	 */
	public void setFareDetailsforLocal() {
		View mViewInflate = getLayoutInflater().inflate(
				R.layout.fare_details_local, null);

		if (mTvBaseFarePricePerKM == null) {

			mTvTotalDetails = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalDetails);
			mTvBaseFarePricePerKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFarePricePerKM);
			mTvBaseFareTotal = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFareTotal);
			mTvFromTo = (IqrTextView) mViewInflate.findViewById(R.id.tvFromTo);
			mTvFromToKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFromToKM);

			mTvServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvServiceTaxTitleIncludingCess);
			mTvAvailableKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvAvailableKMtitle);
			mTvToPickUp = (IqrTextView) mViewInflate
					.findViewById(R.id.tvToPickUp);
			mTvToPickUpKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvToPickUpKMtitle);
			mTvTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalDetailsKMtitle);
			mTvExtraKMsPriceperKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKMsPriceperKM);

			mTvExtraKmsTitlePrice = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKmsTitlePrice);
			mTvTotaldriverallowance = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotaldriverallowance);
			mTvTotaldrivernightallowance = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotaldrivernightallowance);
			mTvSubTotalPriceTitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvSubTotalPriceTitle);

			mTvTotalServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalServiceTaxTitleIncludingCess);

			mTvFinalTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFinalTotalDetailsKMtitle);
			mTvPromoCodeAppliedFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvPromoCodeAppliedFare);
			mBtnPaymentSummaryOk = (IqrButton) mViewInflate
					.findViewById(R.id.btnPaymentSummaryOk);
			mViewForFairDetails.addView(mViewInflate);
		}

		mBtnPaymentSummaryOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLinResultDetails.setVisibility(View.VISIBLE);
				mViewForFairDetails.setVisibility(View.GONE);
				mLinResultDetails.bringToFront();

			}
		});

		mTvBaseFareTotal.setText(selectedSearchListingObject.getPrice()
				.getInrange_km_price());
		mTvFromToKM.setText(selectedSearchListingObject.garage_pickup);
		mTvToPickUpKMtitle.setText(selectedSearchListingObject.dropoff_garage);
		mTvAvailableKMtitle
				.setText(selectedSearchListingObject.getPrice().available_km);

		// The total distance adds the garage-to-pickup, drop-to-garage and included kilometres,
		// all of which must be integer strings; for example 10 + 12 + 80 gives 102.
		int totalKm = Integer.parseInt(selectedSearchListingObject.garage_pickup)
				+ Integer.parseInt(selectedSearchListingObject.dropoff_garage)
				+ Integer.parseInt(selectedSearchListingObject.getPrice().available_km);

		mTvTotalDetailsKMtitle.setText(String.valueOf(totalKm));
		// Defaults the allowance row to "0" and replaces it only with a positive allowance.
		// Math.round returns a whole number that is then stored as a double, so "249.6" is shown
		// as "250.0".
		mTvTotaldrivernightallowance.setText("0");
		if (selectedSearchListingObject.getPrice() != null
				&& selectedSearchListingObject.getPrice()
						.getDriver_allowance() != null
				&& selectedSearchListingObject.getPrice()
						.getDriver_allowance().length() > 0
				&& Double
						.parseDouble(selectedSearchListingObject
								.getPrice().getDriver_allowance()) > 0) {
			double allowance = Math.round(Double
					.parseDouble(selectedSearchListingObject.getPrice()
							.getDriver_allowance()));

			mTvTotaldrivernightallowance
					.setText(String.valueOf(allowance));
		}

		mTvSubTotalPriceTitle.setText(selectedSearchListingObject.getPrice()
				.getBasic_amount());
		mTvServiceTaxTitleIncludingCess.setText("Service Tax ("
				+ selectedSearchListingObject.getServiceTax_operator()
				+ "%,including Swachh Bharat Cess)");
		mTvTotalServiceTaxTitleIncludingCess.setText(selectedSearchListingObject
				.getPrice().getServicetax_operator_amount());
		mTvFinalTotalDetailsKMtitle.setText(selectedSearchListingObject
				.getPrice().getFinalprice());

		mTvExtraKmsTitlePrice.setText(selectedSearchListingObject.getPrice()
				.getExtra_km_price());

		// Runs last so a promo's recomputed subtotal, tax and total replace the server values set
		// just above.
		promocodeApplied();

	}

	/**
	 * Builds the outstation breakdown with the same inflate-once binding as the local one, adds
	 * the per-km rate to the total label and shows both driver allowances as received, before
	 * promocodeApplied adjusts the totals.
	 */
	public void setFareDetailsforOutStation() {
		View mViewInflate = getLayoutInflater().inflate(
				R.layout.fare_details_outstation, null);

		if (mTvBaseFarePricePerKM == null) {

			mTvTotalDetails = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalDetails);
			mTvBaseFarePricePerKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFarePricePerKM);
			mTvPromoCodeAppliedFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvPromoCodeAppliedFare);
			mTvBaseFareTotal = (IqrTextView) mViewInflate
					.findViewById(R.id.tvBaseFareTotal);
			mTvFromTo = (IqrTextView) mViewInflate.findViewById(R.id.tvFromTo);
			mTvFromToKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFromToKM);
			mTvServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvServiceTaxTitleIncludingCess);
			mTvAvailableKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvAvailableKMtitle);
			mTvToPickUp = (IqrTextView) mViewInflate
					.findViewById(R.id.tvToPickUp);
			mTvToPickUpKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvToPickUpKMtitle);
			mTvTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalDetailsKMtitle);
			mTvExtraKMsPriceperKM = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKMsPriceperKM);

			mTvExtraKmsTitlePrice = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKmsTitlePrice);
			mTvTotaldriverallowance = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotaldriverallowance);

			mTvExtraKmsTitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvExtraKmsTitle);
			mTvTotaldrivernightallowance = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotaldrivernightallowance);
			mTvSubTotalPriceTitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvSubTotalPriceTitle);

			mTvTotalServiceTaxTitleIncludingCess = (IqrTextView) mViewInflate
					.findViewById(R.id.tvTotalServiceTaxTitleIncludingCess);
			mTvFinalTotalDetailsKMtitle = (IqrTextView) mViewInflate
					.findViewById(R.id.tvFinalTotalDetailsKMtitle);
			mTvPromoCodeAppliedFare = (IqrTextView) mViewInflate
					.findViewById(R.id.tvPromoCodeAppliedFare);
			mBtnPaymentSummaryOk = (IqrButton) mViewInflate
					.findViewById(R.id.btnPaymentSummaryOk);
			mViewForFairDetails.addView(mViewInflate);
		}

		mBtnPaymentSummaryOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLinResultDetails.setVisibility(View.VISIBLE);
				mViewForFairDetails.setVisibility(View.GONE);
				mLinResultDetails.bringToFront();

			}
		});

		mTvBaseFareTotal.setText(selectedSearchListingObject.getPrice()
				.getInrange_km_price());

		// Example: a rate of "11" produces the total string, then " (", the currency prefix,
		// "11/km)".
		String total = getString(R.string.total) + " ("
				+ inrSign
				+ selectedSearchListingObject.getRate()
				+ "/km)";

		mTvTotalDetails.setText(total);

		mTvFromToKM.setText(selectedSearchListingObject.garage_pickup);
		mTvToPickUpKMtitle.setText(selectedSearchListingObject.dropoff_garage);
		mTvAvailableKMtitle
				.setText(selectedSearchListingObject.getPrice().available_km);

		// Same three-part distance sum as the local overlay; all three values must be integer
		// strings.
		int totalKm = Integer.parseInt(selectedSearchListingObject.garage_pickup)
				+ Integer.parseInt(selectedSearchListingObject.dropoff_garage)
				+ Integer.parseInt(selectedSearchListingObject.getPrice().available_km);
		mTvTotalDetailsKMtitle.setText(String.valueOf(totalKm));
		mTvTotaldriverallowance
				.setText(selectedSearchListingObject.getPrice()
						.getDriver_allowance());

		mTvTotaldrivernightallowance.setText(selectedSearchListingObject
				.getPrice().getDriver_night_allowance());

		mTvSubTotalPriceTitle.setText(selectedSearchListingObject.getPrice()
				.getBasic_amount());

		mTvServiceTaxTitleIncludingCess.setText("Service Tax ("
				+ selectedSearchListingObject.getServiceTax_operator()
				+ "%,including Swachh Bharat Cess)");

		mTvTotalServiceTaxTitleIncludingCess.setText(selectedSearchListingObject
				.getPrice().getServicetax_operator_amount());
		mTvFinalTotalDetailsKMtitle.setText(selectedSearchListingObject
				.getPrice().getFinalprice());

		mTvExtraKMsPriceperKM.setText(selectedSearchListingObject.getPrice()
				.getExtra_km());
		mTvExtraKmsTitlePrice.setText(selectedSearchListingObject.getPrice()
				.getExtra_km_price());

		promocodeApplied();

	}

	/**
	 * The flag is kept in isAccepted and only mirrored in the image, so the two stay in step only
	 * when the flag is changed through the click handler followed by this call.
	 */
	public void checkUncheck() {
		if (isAccepted) {
			mImgAcceptOrNot.setBackgroundResource(R.drawable.check_tos);

		} else {
			mImgAcceptOrNot.setBackgroundResource(R.drawable.uncheck_tos);

		}
	}

	@Override
	public String parseDateToddMMyyyy(String time) {
		String inputPattern = "dd-MM-yyyy";
		String outputPattern = "dd-MMM-yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		String result = null;

		try {
			Date date = inputFormat.parse(time);
			result = outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same conversion as parseDateToddMMyyyy, used for the pickUpDate returned in a booking reply;
	 * returns null on a parse failure.
	 */
	public String parseDateFromServerToddMMyyyy(String time) {
		String inputPattern = "dd-MM-yyyy";
		String outputPattern = "dd-MMM-yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		String result = null;

		try {
			Date date = inputFormat.parse(time);
			result = outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Converts a year-first date, as sent in Navratri booking replies, into day, short month name
	 * and year; returns null on a parse failure.
	 */
	public String parseDateFromServerForNavratriToddMMyyyy(String time) {
		String inputPattern = "yyyy-MM-dd";
		String outputPattern = "dd-MMM-yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		String result = null;

		try {
			Date date = inputFormat.parse(time);
			result = outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String parseTimeTohhmma(String time) {
		String inputPattern = "HH:mm:ss";
		String outputPattern = "hh:mm a";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		String result = null;

		try {
			Date date = inputFormat.parse(time);
			result = outputFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Waits 500 ms and then queues the scroll on the scroll view itself, so it runs after the
	 * touch or focus change that asked for it has been handled and the layout has settled.
	 */
	public void scrollViewToBottom() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				scroll_view.post(new Runnable() {
					public void run() {
						// Scrolling to the view's bottom coordinate moves the form far enough to
						// show the last input fields.
						scroll_view.scrollTo(0, scroll_view.getBottom());
					}
				});
			}
		};
		handler.postDelayed(r, 500);
	}

	/**
	 * Fills the result panel from the chosen listing and intent extras; a null listing leaves the
	 * panel untouched. It also caches the one-way price fields and basicAmountForPromo, which
	 * later fare and promo code rely on.
	 */
	public void fillValue(Search_Listing_Object search_listing_object) {
		if (search_listing_object != null) {
			// The car label has two lines: the vehicle name, then the seat count followed by the
			// passengers string.
			String name = search_listing_object.getVehicle_name()
					+ "\n"
					+ search_listing_object.getSeats()
							+ " "
							+ getString(R.string.passengers);

			ImageLoader.getInstance().displayImage(
					WebUrls.image_Domain + search_listing_object.image,
					mImgCar, options);

			mTvCarName.setText(name);
			mTvTravelName.setText(search_listing_object.getCompany_name());

			if (search_listing_object.package_name != null
					&& search_listing_object.package_name.length() > 0) {
				tvOutstationTitle.setText(search_listing_object.package_name);
			} else {
				// Listings without a package name fall back to this fixed title.
				tvOutstationTitle.setText("Outstation One-Way");
			}
			Price_Calculation_Object price_calculation_object = search_listing_object.getPrice();
			// These cached strings are read later by the one-way overlay and the one-way promo
			// calculation.
			oneWayServiceTaxAmout = price_calculation_object.getService_tax_amount();
			oneWaysub_total_fare = price_calculation_object.getSub_total_fare();
			oneWayextra_km_found = price_calculation_object.getExtra_km_found();
			oneWayextra_km = price_calculation_object.getExtra_km();
			oneWayextra_km_fare = price_calculation_object.getExtra_km_fare();
			oneWayFromGarage = price_calculation_object.getPickup_to_garage_km();
			oneWaypickupToDrop = price_calculation_object.getPickup_to_drop_km();
			oneWayDropToGarage = price_calculation_object.getDrop_to_garage_km();
			oneWayTotalKms = price_calculation_object.getTotal_km();

			if (price_calculation_object != null) {
				// The final price must parse as a number; "1785" is shown as the currency prefix
				// followed by "1785.00".
				String finalPrice = inrSign
								+ form.format(Double.valueOf(price_calculation_object
										.getFinalprice()));
				basicAmountForPromo = price_calculation_object.getBasic_amount();
				// A missing basic amount is sent as "0" in promo requests.
				if(basicAmountForPromo==null)
				{
					basicAmountForPromo="0";
				}
				mTvOutStationAmout.setText(finalPrice);
				String ser_Tax = inrSign
								+ price_calculation_object.getservicetax_operator_amount();
				mTvServiceTaxFare.setText(ser_Tax);

				if (price_calculation_object.getFinalprice() != null) {
					mTvTotalFare.setText(inrSign
									+ form.format(Double.valueOf(price_calculation_object
											.getFinalprice())));
				}
			}

			// Decides per journey type whether the promo entry and route rows show, and what the
			// rate label says: a per-km rate for Outstation, a maximum-hours text for Local and
			// AirportTransfer, and nothing for Oneway.
			switch (journeyType) {

			case "Outstation":
				mRelEnterPromo.setVisibility(View.VISIBLE);
				mLinTripDetails.setVisibility(View.VISIBLE);

				mTvTripDetails.setText(search_listing_object
						.getLocationIdDetailsObject().getTrip_route());

				if (search_listing_object.getRate() != null
						&& search_listing_object.getRate().length() > 0) {
					mTvRateKMs.setText(" (" + inrSign
							+ search_listing_object.getRate() + "/km) ");
					mTvRateKMs.setVisibility(View.VISIBLE);
				} else {
					mTvRateKMs.setVisibility(View.INVISIBLE);
				}

				break;
			case "Local":
				mRelEnterPromo.setVisibility(View.VISIBLE);
				mLinTripDetails.setVisibility(View.GONE);
				// Local checks the rate for presence but displays the maximum hours.
				if (search_listing_object.getRate() != null
						&& search_listing_object.getRate().length() > 0) {
					mTvRateKMs.setText(" ("
							+ search_listing_object.getMax_hours() + " hrs. max.) ");
					mTvRateKMs.setVisibility(View.VISIBLE);
				} else {
					mTvRateKMs.setVisibility(View.INVISIBLE);
				}
				break;
			case "AirportTransfer":
				mRelEnterPromo.setVisibility(View.GONE);
				mLinTripDetails.setVisibility(View.GONE);
				if (search_listing_object.getMax_hours() != null
						&& search_listing_object.getMax_hours().length() > 0) {
					mTvRateKMs.setText(" ("
							+ search_listing_object.getMax_hours() + " hrs. max.) ");
					mTvRateKMs.setVisibility(View.VISIBLE);
				} else {
					mTvRateKMs.setVisibility(View.INVISIBLE);
				}

				break;

			case "Oneway":
				mRelEnterPromo.setVisibility(View.VISIBLE);
				mLinTripDetails.setVisibility(View.VISIBLE);

				mTvTripDetails.setText(search_listing_object
						.getLocationIdDetailsObject().getTrip_route());

				mTvRateKMs.setVisibility(View.INVISIBLE);

				break;
			}

			// Navratri is matched against a string resource, case-insensitively; its price is the
			// listing rate, which replaces both displayed totals and the amount used for promo
			// requests.
			if (journeyType.equalsIgnoreCase(getString(R.string.navratri))) {

				mTvOutStationAmout.setText(inrSign
						+ search_listing_object.getRate());
				mTvTotalFare.setText(inrSign
						+ search_listing_object.getRate());

				basicAmountForPromo = search_listing_object.getRate();
			}

			String date = getIntent().getStringExtra("date");
			String pickup_TIme = getIntent().getStringExtra("pickup_time");

			// The date comes from the "date" extra and is reformatted; the time is shown exactly
			// as passed in pickup_time.
			final String dateAndTime = parseDateToddMMyyyy(date) + " "
					+ pickup_TIme;

			mTvPickUpOnArea.setText(dateAndTime);
			mTvPickUpArea.setText(getIntent().getStringExtra("pickaddress"));
			mTvDropOffArea.setText(getIntent().getStringExtra("dropaddress"));

			mTvCityName.setText(search_listing_object.getAddress());
			// Ratings "1" to "5" choose a star image; any other non-empty value keeps the image
			// visible with its existing background.
			if (search_listing_object.getRating() != null
					&& search_listing_object.getRating().length() > 0) {
				mImgRating.setVisibility(View.VISIBLE);

				switch (search_listing_object.getRating()) {

				case "1":
					mImgRating.setBackgroundResource(R.drawable.one_stars);
					break;
				case "2":
					mImgRating.setBackgroundResource(R.drawable.two_stars);
					break;
				case "3":
					mImgRating.setBackgroundResource(R.drawable.three_stars);
					break;
				case "4":
					mImgRating.setBackgroundResource(R.drawable.four_stars);
					break;
				case "5":
					mImgRating.setBackgroundResource(R.drawable.five_stars);
					break;

				}
			} else {
				mImgRating.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button simply closes this screen.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Copies the three passenger fields into the passenger_* fields first, even when validation
	 * then fails. Checks run in a fixed order (name present, email present, email format, phone
	 * present, phone format, terms accepted) and only the first failure's message is shown.
	 */
	public boolean isValidate() {
		boolean isOk = false;

		passenger_name = getEditText(mEdtName);
		passenger_email = getEditText(mEdtEmail);
		passenger_contact = getEditText(mEdtPhone);

		if (isEditTextValid(mEdtName)) {
			if (isEditTextValid(mEdtEmail)) {
				if (isValidEmail(mEdtEmail)) {
					if (isEditTextValid(mEdtPhone)) {
						if (isValidMobile(getEditText(mEdtPhone))) {

							if (isAccepted) {
								isOk = true;
							} else {
								openMessageAlert(getString(R.string.pleaseaccept));
							}
						} else {
							openMessageAlert(getString(R.string.passengerphonevalid_error));
						}
					} else {
						openMessageAlert(getString(R.string.passengerphone_error));
					}
				} else {
					openMessageAlert(getString(R.string.passengeremail_valid_error));
				}
			} else {
				openMessageAlert(getString(R.string.passengeremail_error));
			}
		} else {
			openMessageAlert(getString(R.string.passengername_error));
		}

		return isOk;
	}

	/**
	 * Posts a booking when validation passes. The type argument goes to Request_AsynchTask, and
	 * onCompeleteRequest dispatches on the same values: -1 for pay later, 1, 2 and 3 for the three
	 * gateways. If journeyType matches none of the handled names, no request is sent.
	 */
	public void booking(int type) {

		if (isValidate()) {

			RequestParams requestParams = new RequestParams();

			requestParams.add("token", Global.serverToken);
			requestParams.add("is_mobile", "1");
			requestParams.add("business_type", "portal");
			requestParams.add("booking_sub_type", "CC");

			Log.i("BEFORE :",
					"" + selectedSearchListingObject.getBase_fare());

			requestParams.add("source_from", "android");
			// A failure while reading the toll value is logged, and the booking continues without
			// the toll parameter.
			try {
				requestParams.add("toll_value", ""
						+ selectedSearchListingObject.getToll_value());
				Log.i("toll_value :",
						"" + selectedSearchListingObject.getToll_value());

			} catch (Exception e) {
				Log.i("Info", "Exception is " + e.getLocalizedMessage());
				Log.i("Info", "Exception is 1" + e.getMessage());

				e.printStackTrace();
			}

			if (isOnline) {
				// Booked before the gateway runs, so it waits on the payment's outcome.
				requestParams.add("status", "PENDING");
				requestParams.add("booking_type", "gateway");
				requestParams.add("payment_type", "Online");
			} else {
				requestParams.add("status", "Blocked");
				requestParams.add("booking_type", "deposit");
				requestParams.add("payment_type", "Offline");
			}

			// With a promo, the first promo detail supplies the id, code and rate, while the
			// amount is the discount the server computed.
			if (promoObject_for_Booking != null) {
				requestParams.add("promo_type", "1");
				requestParams.add(
						"promocode_id",
						promoObject_for_Booking.getArrPromoCode_Details()
								.get(0).id);
				requestParams.add(
						"promocode",
						promoObject_for_Booking.getArrPromoCode_Details()
								.get(0).code);

				requestParams.add("promocode_amount",
						String.valueOf(promoObject_for_Booking.discount));
				requestParams.add("promocode_rate", String
						.valueOf(promoObject_for_Booking
								.getArrPromoCode_Details().get(0).discount));
				// One-way totals are base fare plus extra-km fare as integers, for example 1500 +
				// 200 gives "1700"; both must be integer strings.
				if (journeyType.equalsIgnoreCase("Oneway")) {
					requestParams.add(
							"total_fare",
							String.valueOf(Integer.parseInt(selectedSearchListingObject
									.getBase_fare())
									+ Integer.parseInt(selectedSearchListingObject
											.getPrice().extra_km_fare)));
				} else if (journeyType.equalsIgnoreCase("Local")) {
					requestParams.add("final_price",
							selectedSearchListingObject.getPrice().basic_amount);
				} else {
					requestParams
							.add("final_price",
									selectedSearchListingObject.getBase_fare());
				}
			} else {
				requestParams.add("promo_type", "0");
				if (journeyType.equalsIgnoreCase("Oneway")) {
					requestParams.add("total_fare",
							selectedSearchListingObject.getPrice().finalprice);
				} else {
					requestParams.add("final_price",
							selectedSearchListingObject.getPrice().finalprice);
				}
			}

			requestParams.add("vehicle_id", selectedSearchListingObject.vehicle_id);
			requestParams.add("operator_id", selectedSearchListingObject.operator_id);
			requestParams.add("journey_type_id",
					selectedSearchListingObject.journey_type_id);
			requestParams.add("passenger_name", passenger_name);
			requestParams.add("passenger_contact", passenger_contact);
			requestParams.add("passenger_email", passenger_email);
			requestParams.add("pickup_address", pickup_address);
			requestParams.add("pickUpDate", pickUpDate);
			requestParams.add("pickUpTime", pickUpTime);

			requestParams.add("journey_type", journeyType);
			requestParams.add("source_city_id", selectedSearchListingObject
					.getLocationIdDetailsObject().source_city_id);
			requestParams
					.add("destination_city_Id",
							selectedSearchListingObject.getLocationIdDetailsObject().destination_city_Id);
			requestParams.add("cab_id", selectedSearchListingObject.cab_id);
			requestParams
					.add("start_location_id",
							selectedSearchListingObject.getLocationIdDetailsObject().start_location_id);
			requestParams.add("end_location_id",
					selectedSearchListingObject.getLocationIdDetailsObject().end_location_id);

			requestParams.add("pickup_text", pickup_address);
			requestParams.add("drop_text", drop_address);

			// Pickup and drop coordinates are read from static fields of Navigation_Screen, which
			// must already hold locations when a booking is made.
			requestParams.add("pickup_latitude",
					String.valueOf(Navigation_Screen.currentLatlon.latitude));
			requestParams.add("pickup_longitude",
					String.valueOf(Navigation_Screen.currentLatlon.longitude));
			requestParams.add("drop_latitude",
					String.valueOf(Navigation_Screen.destinationLocation.latitude));
			requestParams.add("drop_longitude",
					String.valueOf(Navigation_Screen.destinationLocation.longitude));
			requestParams.add("rate_id", selectedSearchListingObject.getRate_id());
			// Each journey type adds its own distance, tax, commission and cancellation fields
			// before the request is posted. Some keys were already added above and are added again
			// in these branches.
			if (journeyType.equalsIgnoreCase("Outstation")) {

				requestParams.add("commission_rate",
						selectedSearchListingObject.commisionRate);
				requestParams.add("cancel_before_days",
						selectedSearchListingObject.cancelBeforeDays);
				requestParams.add("cancel_before_hrs",
						selectedSearchListingObject.cancelBeforeHrs);
				requestParams.add("commission_amount",
						selectedSearchListingObject.getPrice().commission_yatayat);
				requestParams.add("commission_rate",
						selectedSearchListingObject.commisionRate);
				requestParams.add("drop_gar_kilometer",
						selectedSearchListingObject.dropoff_garage);
				requestParams.add("extra_kilometer",
						selectedSearchListingObject.getPrice().extra_km);
				requestParams.add("extra_kilometer_amount",
						selectedSearchListingObject.getPrice().extra_km_price);
				requestParams.add("total_kilometer_amount",
						selectedSearchListingObject.getPrice().basic_amount);
				requestParams.add("final_price",
						selectedSearchListingObject.getPrice().basic_amount);
				requestParams.add("gar_pick_kilometer",
						selectedSearchListingObject.garage_pickup);
				requestParams.add("operator_service_amount",
						selectedSearchListingObject.getPrice().servicetax_operator_amount);
				requestParams.add("operator_service_rate",
						selectedSearchListingObject.serviceTax_operator);
				requestParams.add("package_name", journeyType);
				requestParams.add("pick_drop_kilometer",
						selectedSearchListingObject.source_destination);
				requestParams.add("rate_id", selectedSearchListingObject.rate_id);
				// totalDays is the single character trimmed from Global.duration in onCreate.
				requestParams.add("totalDays", totalDays);
				requestParams.add("total_kilometer",
						selectedSearchListingObject.getPrice().total_km);
				requestParams.add("unit_price", selectedSearchListingObject.rate);
				requestParams.add("unit_type",
						selectedSearchListingObject.unit_type);
				requestParams.add("totalHours", selectedSearchListingObject.total_hour);

				new Request_AsynchTask(this, WebUrls.booking_Add_URL,
						requestParams, this, true, "", type);

			} else if (journeyType.equalsIgnoreCase("Local")) {
				requestParams.add("extra_hour",
						selectedSearchListingObject.getPrice().extra_hour);
				requestParams.add("extra_hour_amount",
						selectedSearchListingObject.getPrice().extra_hour_price);

				requestParams.add("rate_id", selectedSearchListingObject.rate_id);
				requestParams
						.add("source_city_id",
								selectedSearchListingObject.getLocationIdDetailsObject().source_city_id);
				requestParams
						.add("destination_city_Id",
								selectedSearchListingObject.getLocationIdDetailsObject().destination_city_Id);
				requestParams.add("totalHours",
						selectedSearchListingObject.total_hour);
				requestParams.add("cancel_before_days",
						selectedSearchListingObject.cancelBeforeDays);
				requestParams.add("cancel_before_hrs",
						selectedSearchListingObject.cancelBeforeHrs);
				requestParams.add("package_name", journeyType);
				requestParams.add("pick_drop_kilometer",
						selectedSearchListingObject.source_destination);
				requestParams.add("gar_pick_kilometer",
						selectedSearchListingObject.garage_pickup);
				requestParams.add("drop_gar_kilometer",
						selectedSearchListingObject.dropoff_garage);
				requestParams.add("total_kilometer",
						selectedSearchListingObject.getPrice().total_km);
				requestParams.add("total_kilometer_amount",
						selectedSearchListingObject.getPrice().basic_amount);
				requestParams.add("extra_kilometer",
						selectedSearchListingObject.getPrice().extra_km);
				requestParams.add("extra_kilometer_amount",
						selectedSearchListingObject.getPrice().extra_km_price);
				requestParams.add("operator_service_rate",
						selectedSearchListingObject.serviceTax_operator);
				requestParams.add("operator_service_amount",
						selectedSearchListingObject.getPrice().servicetax_operator_amount);
				requestParams.add("commission_rate",
						selectedSearchListingObject.commisionRate);
				requestParams.add("commission_amount",
						selectedSearchListingObject.getPrice().commission_yatayat);
				requestParams.add("unit_price", selectedSearchListingObject.rate);
				requestParams.add("unit_type",
						selectedSearchListingObject.unit_type);

				new Request_AsynchTask(this, WebUrls.booking_Add_URL,
						requestParams, this, true, "", type);

			} else if (journeyType.equalsIgnoreCase("AirportTransfer")) {

				requestParams.add("rate_id", selectedSearchListingObject.rate_id);
				requestParams
						.add("source_city_id",
								selectedSearchListingObject.getLocationIdDetailsObject().source_city_id);
				requestParams
						.add("destination_city_Id",
								selectedSearchListingObject.getLocationIdDetailsObject().destination_city_Id);
				requestParams.add("totalHours",
						selectedSearchListingObject.total_hour);
				requestParams.add("cancel_before_days",
						selectedSearchListingObject.cancelBeforeDays);
				requestParams.add("cancel_before_hrs",
						selectedSearchListingObject.cancelBeforeHrs);

				requestParams.add("package_name", journeyType);
				requestParams.add("pick_drop_kilometer",
						selectedSearchListingObject.source_destination);
				requestParams.add("gar_pick_kilometer",
						selectedSearchListingObject.garage_pickup);
				requestParams.add("drop_gar_kilometer",
						selectedSearchListingObject.dropoff_garage);
				requestParams.add("total_kilometer",
						selectedSearchListingObject.getPrice().total_km);
				requestParams.add("total_kilometer_amount",
						selectedSearchListingObject.getPrice().basic_amount);
				requestParams.add("extra_kilometer",
						selectedSearchListingObject.getPrice().extra_km);
				requestParams.add("extra_kilometer_amount",
						selectedSearchListingObject.getPrice().extra_km_price);
				requestParams.add("extra_hour",
						selectedSearchListingObject.getPrice().extra_hour);
				requestParams.add("extra_hour_amount",
						selectedSearchListingObject.getPrice().extra_hour_price);
				requestParams.add("operator_service_rate",
						selectedSearchListingObject.serviceTax_operator);
				requestParams.add("operator_service_amount",
						selectedSearchListingObject.getPrice().servicetax_operator_amount);
				requestParams.add("commission_rate",
						selectedSearchListingObject.commisionRate);
				requestParams.add("commission_amount",
						selectedSearchListingObject.getPrice().commission_yatayat);
				requestParams.add("unit_price", selectedSearchListingObject.rate);
				requestParams.add("unit_type",
						selectedSearchListingObject.unit_type);
				// Airport bookings always send this fixed trip-direction text.
				requestParams.add("waymoving", "going/coming");

				new Request_AsynchTask(this, WebUrls.booking_Add_URL,
						requestParams, this, true, "", type);

			} else if (journeyType.equalsIgnoreCase("Oneway")) {
				// One-way bookings send their package id, city names and extra kilometres in place
				// of the distance and commission fields used by the other types.
				requestParams.add("cab_oneway_packages_id",
						selectedSearchListingObject.cab_oneway_packages_id);
				requestParams.add("op_to_cityId_name",
						selectedSearchListingObject.op_to_cityId_name);
				requestParams.add("op_from_cityId_name",
						selectedSearchListingObject.op_from_cityId_name);

				requestParams.add("extra_kms",
						selectedSearchListingObject.getPrice().extra_km);

				new Request_AsynchTask(this, WebUrls.booking_Add_URL,
						requestParams, this, true, "", type);

			} else if (journeyType.equalsIgnoreCase("Navratri")) {

				// Navratri bookings go to their own URL and carry only the common fields added
				// above.
				new Request_AsynchTask(this, WebUrls.navaratri_Booking_URL,
						requestParams, this, true, "", type);
			}
		}
	}

	/**
	 * Runs after a gateway booking reply has stored a booking id. The amount is the displayed
	 * total with the currency prefix removed, so a display of the prefix and "1150.00" sends
	 * "1150.00"; the booking id is passed as the order id.
	 */
	public void paytmPaying() {
		
		if (isValidate()) {

			String amount = mTvTotalFare.getText().toString().replaceAll(inrSign, "");
			// The gateway opens only when HandleResponse has stored a non-empty booking id;
			// otherwise nothing happens.
			if (!Global.sbooking_id.equals("") && !Global.sbooking_id.equals(null)
					&& !Global.sbooking_id.trim().equals(null)) {

				Intent intent = new Intent(this, Paytm.class);
				intent.putExtra("AMOUNT", amount);
				intent.putExtra("ORDERID", Global.sbooking_id);
				startActivityForResult(intent, ReqestCodeMy);
			}

		}

	}
	
	/**
	 * Same flow as paytmPaying, but opens the CCAvenue web view activity with the displayed amount
	 * and the stored booking id.
	 */
	public void CCAvenuePaying() {
		
		if (isValidate()) {

			String amount = mTvTotalFare.getText().toString().replaceAll(inrSign, "");
			if (!Global.sbooking_id.equals("") && !Global.sbooking_id.equals(null)
					&& !Global.sbooking_id.trim().equals(null)) {

				Intent intent = new Intent(this, WebViewActivityCCAvenue.class);
				intent.putExtra("AMOUNT", amount);
				intent.putExtra("ORDERID", Global.sbooking_id);
				startActivityForResult(intent, ReqestCodeMy);
			}

		}
	} 
	
	/**
	 * Same flow as paytmPaying for the EBS web view, with passenger and location details taken
	 * from bookingdata.
	 */
	public void EBSPaying() {
		if (isValidate()) {

			String amount = mTvTotalFare.getText().toString().replaceAll(inrSign, "");
			if (!Global.sbooking_id.equals("") && !Global.sbooking_id.equals(null)
					&& !Global.sbooking_id.trim().equals(null)) {

				Intent intent = new Intent(this, WebViewActivityEBS.class);
				intent.putExtra("AMOUNT", amount);
				intent.putExtra("ORDERID", Global.sbooking_id);
				// If bookingdata lacks one of these keys, the extras added before it are kept and
				// the activity still starts without the rest.
				try {
					intent.putExtra("DESC", bookingdata.getString("start_location"));
					intent.putExtra("NAME",	bookingdata.getString("passenger_name"));
					intent.putExtra("ADDRESS", bookingdata.getString("passenger_address"));
					intent.putExtra("CITY", bookingdata.getString("source_city"));
					intent.putExtra("PHONE", bookingdata.getString("passenger_contact"));
					intent.putExtra("EMAIL", bookingdata.getString("passenger_email"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivityForResult(intent, ReqestCodeMy);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Removing the promo restores the server's final price, hides the applied row, clears the
		// code and re-enables entry; the overlays then show unmodified figures because
		// promoObject_for_Booking is null.
		case R.id.imgClosePromoLayout:
			mTvOutStationAmout.setVisibility(View.INVISIBLE);
			mRelPromocode.setVisibility(View.GONE);
			mEdtRedeem.setText("");
			mRelEnterPromo.setVisibility(View.VISIBLE);

			mTvYouhaveTitle.setVisibility(View.GONE);
			mTvYouhaveAmout.setVisibility(View.GONE);

			mTvTotalFare.setText(inrSign
							+ form.format(Double.valueOf(selectedSearchListingObject
									.getPrice().finalprice)));

			promoObject_for_Booking = null;
			break;

		case R.id.btnRedeem:
			// An empty code field only shows a toast. With a code, the request is posted only when
			// a listing is selected and the network is available, and isPromoRequest marks its
			// reply for promo handling.
			if (isEditTextValid(mEdtRedeem)) {
				Yatayat_Application.getInstance().trackEvent(
						getResources().getString(
								R.string.ANAYLIYTICS_CAB_DETAILS),
						getResources()
								.getString(R.string.ANAYLIYTICS_BUTTON_PRESS),
						mBtnRedeem.getText().toString());

				if (selectedSearchListingObject != null && isNetworkAvailable()) {
					hideKeyboard(v);
					isPromoRequest = true;

					RequestParams requestParams = new RequestParams();
					requestParams.add("token", Global.serverToken);
					requestParams.add("journeytype", journeyType);
					requestParams.add("promocode", getEditText(mEdtRedeem));
					requestParams.add("basic_amount", basicAmountForPromo);
					requestParams.add("source_from", "android");
					requestParams.add(
							"operator_servicetax",
							""
									+ selectedSearchListingObject.getOperator_servicetax());

					requestParams.add("toll_value",
							"" + selectedSearchListingObject.getToll_value());

					requestParams
							.add("sname",
									selectedSearchListingObject.getLocationIdDetailsObject().source_city_id);
					requestParams.add("search_date", pickUpDate);

					new Request_AsynchTask(this, WebUrls.promo_Code_URL,
							requestParams, this, true, "");
				}

			} else {
				showToast(getResources().getString(R.string.entervalidcode));
			}
			break;
		case R.id.btnPayNow:

			// Pay Now books nothing yet: it opens Pay_Now, whose returned "request" extra chooses
			// the gateway in onActivityResult.
			if (isValidate()) {
				Intent intent = new Intent(this, Pay_Now.class);
				startActivityForResult(intent, ReqestCodeMy);
			}

			break;
		case R.id.btnPayLater:
			try {
				// Pay later always books offline, with type -1, which leads to the congratulation
				// panel once the reply arrives.
				isOnline = false;
				booking(-1);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
	}

	@Override
	public void onBackPressed() {
		if (isBackAllowed) {
			super.onBackPressed();
		}
	}

	/**
	 * Hides the home and up buttons after a 500 ms delay, which runs after the congratulation
	 * panel has been shown.
	 */
	public void HideBack() {
		Handler handle = new Handler();

		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				ActionBar actionBar = getSupportActionBar();
				actionBar.show();
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);

				actionBar.setHomeButtonEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
		}, 500);
	}

	@Override
	public void onCompeleteRequest(Response_Object mResponse) {
		switch (mResponse.requestType) {
		case -1:
			HandleResponse(mResponse);
			// congratulationScreen runs even when the reply failed; it then fails to find
			// bookingdata and only logs the error.
			congratulationScreen();
			break;
		case 1:
			if (!HandleResponse(mResponse).equals("")) {
				paytmPaying();
			}
			break;
		case 2:
			if (!HandleResponse(mResponse).equals("")) {
				CCAvenuePaying();
			}
			break;
		case 3:
			if (!HandleResponse(mResponse).equals("")) {
				EBSPaying();
			}
			break;
		}
	}

	/**
	 * Fills the confirmation panel from response_object's "bookingdata" and swaps it in for the
	 * result panel. Navratri replies use pickup_date, pickup_time and rate, and hide the operator;
	 * other replies use pickUpDate, pickUpTime, company_name, booking_id and final_price. Any
	 * missing key stops the method with a log entry and leaves the result panel visible.
	 */
	private void congratulationScreen() {

		getStatusMessage(response_object.jsonObject);
		try {
			bookingdata = response_object.jsonObject
					.getJSONObject("bookingdata");
			if (bookingdata != null) {

				// The choice between the two layouts is made from the title extra, not from
				// journeyType.
				if (titleFromPastActivity.equalsIgnoreCase("Navratri")) {
					mTvPickUpLocation.setText(bookingdata
							.getString("pickup_address"));
					mTvJourneyDate
							.setText(parseDateFromServerForNavratriToddMMyyyy(bookingdata
									.getString("pickup_date")));
					mTvJourneyTime.setText(bookingdata.getString("pickup_time"));
					mTvVehicle.setText(bookingdata.getString("vehicle_name"));
					mTvOperator.setVisibility(View.GONE);

					tvBookingID.setText(Global.sbooking_id);
					((IqrTextView) findViewById(R.id.tvOperatorTitle))
							.setVisibility(View.GONE);

					mTvTotalFare_c.setText(inrSign
							+ bookingdata.getString("rate"));

					mLinResultDetails.setVisibility(View.GONE);
					mLinCongratulation.setVisibility(View.VISIBLE);
					mLinCongratulation.bringToFront();

					// From here the system back key is ignored and the action-bar home button is
					// hidden shortly after, so OK is the only way out.
					isBackAllowed = false;
					HideBack();

				} else {

					mTvPickUpLocation.setText(bookingdata
							.getString("pickup_address"));
					mTvJourneyDate
							.setText(parseDateFromServerToddMMyyyy(bookingdata
									.getString("pickUpDate")));
					mTvJourneyTime.setText(parseTimeTohhmma(bookingdata
							.getString("pickUpTime")));
					mTvVehicle.setText(bookingdata.getString("vehicle_name"));
					mTvOperator.setText(bookingdata.getString("company_name"));

					tvBookingID.setText(bookingdata.getString("booking_id"));

					mTvTotalFare_c.setText(inrSign
							+ bookingdata.getString("final_price"));

					mLinResultDetails.setVisibility(View.GONE);
					mLinCongratulation.setVisibility(View.VISIBLE);
					mLinCongratulation.bringToFront();

					isBackAllowed = false;
					HideBack();

				}

				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try {

							Yatayat_Application.getInstance().trackEvent(
									getResources().getString(
											R.string.ANAYLIYTICS_BOOKING_CONFIRM),
									getResources()
											.getString(R.string.ANAYLIYTICS_BUTTON_PRESS),
									getResources().getString(R.string.ok));

							// OK reloads the city selection, closes the search results screen held
							// in Global if any, and then closes this screen.
							Navigation_Screen.loadSelectCity();

							if (Global.search_Result_Screen != null) {
								Global.search_Result_Screen.finish();
							}
							finishActivity();

						} catch (Exception e) {
							Log.i("Info", "E " + e.getMessage());
							e.printStackTrace();
						}

					}
				});

			}
		} catch (Exception e1) {
			printLog("Error while booking", e1.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with onStart, which registers this activity in Global.arrActivity.
		Global.arrActivity.remove(this);

		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Global.arrActivity.add(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The single & evaluates both sides, which is harmless here because neither side has side
		// effects. Only OK results with data are examined; a cancelled result just shows a toast.
		if (resultCode == RESULT_OK & data != null) {
			if (requestCode == ReqestCodeMy) {

				try {
					// A missing "request" extra defaults to 400, which matches no branch and
					// leaves isOnline false.
					int intReq = data.getExtras().getInt("request", 400);
					// A gateway choice from Pay_Now sets the online mode and books with the
					// matching type; the gateway itself opens only after the booking reply
					// arrives.
					if (intReq == requestPaytm) {
						isOnline = true;
						booking(1);
						Log.i("Info", " REQ  " + intReq);
					} else if (intReq == requestCCAvenue) {
							Log.i("Info", " REQ  " + intReq);
							isOnline = true;
							booking(2);
						}else if (intReq == requestEBS) {
								Log.i("Info", " REQ  " + intReq);
								isOnline = true;
								booking(3);
						}else if (intReq == ReqestSuccesscode) {
							congratulationScreen();
						}else if (intReq == ReqestFailcode) {
		        				isOnline = false;
								showToast("Transaction is canceled");
						}else {
		        				isOnline = false;
						 }		
				}
				
				catch (Exception e) {
					e.printStackTrace();
					// Any error while reading the result resets the booking mode to offline.
					isOnline = false;
				}

			}
		} else {
			if (resultCode == RESULT_CANCELED) {
				showToast("Transaction is canceled");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the reply in response_object and returns the booking id from its "bookingdata", or ""
	 * when the reply failed or carried no booking. A failed status shows the server message, a
	 * non-JSON reply shows a server alert, and a promo reply is additionally parsed when
	 * isPromoRequest is set.
	 */
	private String HandleResponse(Response_Object mResponse) {
		String id = "";
		try {
			response_object = mResponse;
			if (response_object != null) {
				if (response_object.isJsonObject) {
					if (getStatusCode(response_object.jsonObject)) {

						try {
							bookingdata = response_object.jsonObject
									.optJSONObject("bookingdata");
							if (bookingdata != null) {
								// The booking id is kept in the static Global.sbooking_id, which
								// the gateway methods use as the order id.
								Global.sbooking_id = bookingdata
										.getString("booking_id");
								id = Global.sbooking_id;
							}
						} catch (Exception e) {
							printLog("Error while booking", e.toString());
						}

						if (isPromoRequest) {
							try {
								// Gson maps the whole reply onto Promo_Code_Applied_Object; its
								// discount and first promo detail are used in the fare maths and
								// in the booking request.
								Promo_Code_Applied_Object promoObject = new GsonBuilder()
										.create()
										.fromJson(
												response_object.jsonObject
														.toString(),
												Promo_Code_Applied_Object.class);
								System.out.print("Test=" + promoObject);
								promoObject_for_Booking = promoObject;
								mTvYouhaveTitle.setVisibility(View.GONE);
								mTvYouhaveAmout.setVisibility(View.GONE);

								showToast(getStatusMessage(response_object.jsonObject));

								mRelPromocode.setVisibility(View.VISIBLE);

								double serviceTaxOperator = 0;

								switch (journeyType) {

								// One-way example: subtotal "1200" less a discount of 200 gives
								// 1000, operator tax 5.0 gives 50, and toll "100" (which must be
								// an integer string) gives 1150, shown as the prefix and
								// "1150.00".
								case "Oneway":

									double discounted_Amout = Double
											.parseDouble(oneWaysub_total_fare)
											- promoObject.discount;

									serviceTaxOperator = selectedSearchListingObject
											.getOperator_servicetax()
											* discounted_Amout / 100.0;

									mTvOutStationAmout.setVisibility(View.VISIBLE);
									double total = discounted_Amout
											+ serviceTaxOperator
											+ Integer
													.valueOf(
															selectedSearchListingObject
																	.getToll_tax())
													.intValue();
									mTvTotalFare.setText(inrSign
											+ form.format(Math.round(total)));

									mRelEnterPromo.setVisibility(View.GONE);
									Promocode_Detail_Object mPromocode_Detail_Object = promoObject
											.getArrPromoCode_Details().get(0);

									String finalstr = "Your code \""
											+ getEditText(mEdtRedeem)
											+ "\" is applied successfully";
									mTvAppliedPromoCode.setText(finalstr);

									break;
								// Other journey types subtract the discount from basic_amount, or
								// from the final price when basic_amount is null, and add tax only
								// when serviceTax_operator is set; 2000 less 300 at "5" shows
								// 1785.00.
								default:

									float basic_Amout;

									if (selectedSearchListingObject.getPrice().basic_amount != null) {
										basic_Amout = Integer
												.valueOf(
														selectedSearchListingObject
																.getPrice().basic_amount)
												.intValue();
									} else {
										basic_Amout = Float
												.valueOf(selectedSearchListingObject
														.getPrice()
														.getFinalprice());
									}

									discounted_Amout = basic_Amout
											- promoObject.discount;
									if (selectedSearchListingObject.serviceTax_operator != null) {
										serviceTaxOperator = Float
												.valueOf(selectedSearchListingObject.serviceTax_operator)
												* discounted_Amout / 100.0;
									}

									mTvOutStationAmout.setVisibility(View.VISIBLE);
									total = discounted_Amout + serviceTaxOperator;
									mTvTotalFare.setText(inrSign
											+ form.format(Math.round(total)));

									mPromocode_Detail_Object = promoObject
											.getArrPromoCode_Details().get(0);
									finalstr = "Your code \""
											+ getEditText(mEdtRedeem)
											+ "\" is applied successfully";
									mTvAppliedPromoCode.setText(finalstr);

									break;
								}
							} catch (Exception e) {
								System.out
										.println(" THE CREASG ERORR-----------> "
												+ e.getLocalizedMessage());
								e.printStackTrace();
								System.out.print("Exception  =" + e);
							}

							// Reset after every promo reply, including a failed parse, so a later
							// booking reply is not taken for promo data.
							isPromoRequest = false;

						}

					} else {
						showToast(getStatusMessage(response_object.jsonObject));
					}

				} else {
					alertForResponseFromServer(
							this,
							response_object.statusCode,
							response_object.mErrorMSG);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
