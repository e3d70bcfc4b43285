/*
 * Shows a grid of time slots under sticky headers for the day held in Global.selectedDate, and
 * turns a tap into a checked time choice. onViewCreated builds the static grid and adapter, which
 * onResume, refreshPosition, clearHashMap and CountPastorNew then use, so those must run only
 * after a view exists. A tap stores the slot text in Global.time through the adapter, converts it
 * to 24-hour form, and accepts it only if it lies more than three hours after now. An accepted tap
 * advances the navigation screen after a delay; a rejected one clears Global.time and the
 * highlight. CountPastorNew fills a map of which slots are past and hands it to the adapter for
 * colouring.
 */
package com.solvador.yatayat.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.gridHeader.StickyGridHeadersGridView;
import com.solvador.yatayat.gridHeader.StickyGridHeadersSimpleArrayAdapter;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.utils.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives item taps and header taps and long taps from the grid; header taps do nothing and
 * header long taps are always consumed.
 */
public class Time_Fragment extends Fragment implements AdapterView.OnItemClickListener,
        StickyGridHeadersGridView.OnHeaderClickListener, StickyGridHeadersGridView.OnHeaderLongClickListener {
    /**
     * Static so the static helpers and CountPastorNew can reach the grid; overwritten each time
     * onViewCreated runs.
     */
    public static GridView mGridView;
    public static StickyGridHeadersSimpleArrayAdapter strickyGridAdapter;
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private static final String KEY_LIST_POSITION = "key_list_position";

    private int mFirstVisible;
    /**
     * Empty implementation held while no activity is attached, so mCallbacks is never null.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(int id) {
        }
    };
    private Callbacks mCallbacks = sDummyCallbacks;
    private int mActivatedPosition = GridView.INVALID_POSITION;

    /**
     * Slot strings from R.array.timing, filled in onViewCreated and read by CountPastorNew on a
     * background thread.
     */
    static String[] items;
    Bundle savedInstanceState;
    private Toast mToast;
    private Menu mMenu;
    /**
     * Year, month and day of Global.selectedDate with the time set to 0:00:00, rebuilt by
     * onViewCreated and isPastDate.
     */
    private static Date currentdate;

    /**
     * A callback interface that all activities containing this fragment must
     * implement.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(int id);
    }

    /**
     * Maps each slot string to its past flag; a missing key means not yet computed. CountPastorNew
     * hands this map to the adapter, and from then on both names point at the same map.
     */
    static HashMap<String, Boolean> hashMap_IsPast = new HashMap<String, Boolean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails on attach rather than on the first callback.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws so the past and future colours follow the current clock when the fragment comes
        // back to the foreground.
        strickyGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_grid, container, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }


    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
    }

    @Override
    public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position,
                            long id) {

        Log.i("Info", "Click Done");

        // The adapter tags each item view with true when the slot is past. If the tag is missing,
        // unboxing null throws and is caught, which leaves result false and lets the tap through.
        boolean result = false;
        try {
            result = (Boolean) view.getTag(R.string.data);
            Log.i("Info", " RS " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            // Without a selected date a tap does nothing.
            if (Global.selectedDate != null) {
                Calendar cal_Current = Calendar.getInstance();

                System.out.print(cal_Current);
                Calendar cal_Selected = Calendar.getInstance();
                cal_Selected.setTime(Global.selectedDate);

                // Must run before Global.time is read, because setSelectedPosition writes the
                // tapped slot's text into it.
                strickyGridAdapter.setSelectedPosition(position);
                String time = Global.time;
                // Slot text holds the AM/PM marker in characters 0–1, the hour in 3–4 and the
                // minutes in 6–7. It is reordered into the "hh:mm a" shape that get24ForTime
                // parses, so "PM 03:30" becomes "03:30 PM" and then "15:30".
                String AMPM = time.substring(0, 2);
                String hour = time.substring(3, 5);
                String min = time.substring(6, 8);

                time = hour+":"+min+" "+AMPM;
                // A parse failure returns "", so Global.time must keep the slot shape for the
                // substring calls below to work.
                time = get24ForTime(time);

                hour = time.substring(0, 2);
                min = time.substring(3, 5);

                // Puts the slot's clock time on the chosen day, with seconds set to zero.
                cal_Selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                cal_Selected.set(Calendar.MINUTE, Integer.parseInt(min));
                cal_Selected.set(Calendar.SECOND, 0);


                // Only times at least three hours from now can be selected
                int currents_HOUR = cal_Current.get(Calendar.HOUR_OF_DAY) + 3;
                // Calendar is lenient by default, so an hour past 23 rolls into the next day: at
                // 22:10 the cutoff becomes 01:10 the next day.
                cal_Current.set(Calendar.HOUR_OF_DAY, currents_HOUR);
                cal_Current.get(Calendar.MINUTE);

                System.out.print(cal_Selected);
                System.out.print(cal_Current);
                System.out
                        .print("time=" + AMPM + "=hour=" + hour + "=min=" + min
                                + Global.selectedDate);
                // The slot must be strictly later than the cutoff. With the time now at 11:30 the
                // cutoff is 14:30, so a 15:00 slot passes and a 14:30 slot does not.
                if ((cal_Selected.getTimeInMillis() > cal_Current.getTimeInMillis())) {

                    // The navigation step is posted after WebUrls.delayAnimation. The flags are
                    // checked in this order, and if none is set nothing moves.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (Global.isFourCircle) {
                                Navigation_Screen.changePosition(2);
                            }else if (Global.isThreeCircle) {
                                Navigation_Screen.changePosition(7);
                            } else if (Global.isSixCircle) {
                                Navigation_Screen.changePosition(10);
                            }
                        }
                    };
                    handler.postDelayed(runnable, WebUrls.delayAnimation);
                } else {
                    // Global.time must be cleared first, because refreshPosition only acts when
                    // Global.time is empty; -1 removes the highlight.
                    Global.time = "";
                    refreshPosition(-1);
                    Base_Screen
                            .openMessageAlert(getString(R.string.Pleaseselecttimeafterthreehour));
                }
            }
        }
    }

    /**
     * Converts "hh:mm a" to "HH:mm", for example "09:05 AM" to "09:05" and "12:15 AM" to "00:15".
     * Parsing uses English AM/PM text, as the slots have it, whatever the device's locale. Any
     * failure returns "".
     */
    public static String get24ForTime(String time) {
        String finalTime = "";
        try {
            // New formatters are made on each call because SimpleDateFormat keeps mutable state,
            // and this method also runs from the background task through isPastDate.
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date date = parseFormat.parse(time);
            finalTime = displayFormat.format(date);
        } catch (Exception e) {
        }
        return finalTime;
    }


    /**
     * Moves or clears the adapter's highlight without touching Global.time. It acts only while
     * Global.time is non-null and empty; otherwise it does nothing.
     */
    public static void refreshPosition(int index) {
        if (Global.time != null && Global.time.length() == 0)
            strickyGridAdapter.refreshPosition(index);
    }

    /**
     * Both maps are emptied before the task starts. Because the task skips keys that are already
     * present, this order makes every slot be recomputed against the current clock and the scroll
     * target be found again.
     */
    public static void clearHashMap() {
        hashMap_IsPast.clear();
        strickyGridAdapter.resetHashMap();
        new CountPastorNew().execute();
    }

    /**
     * Works out the past flags off the main thread. Then, on the main thread, it gives the map to
     * the adapter, redraws, and scrolls to the first slot that is not past.
     */
    public static class CountPastorNew extends AsyncTask<Void, Void, Void> {
        /**
         * Index of the first slot computed as not past. It stays -1 when every slot is past or was
         * already in the map.
         */
        int selectedPostiontoScroll = -1;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Writes the adapter's static map field, so the fragment and the adapter share one map
            // from here on.
            strickyGridAdapter.hashMap_IsPast = hashMap_IsPast;
            strickyGridAdapter.notifyDataSetChanged();
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mGridView.setSelection(selectedPostiontoScroll);
                }
            };
            handler.postDelayed(runnable, 200);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int size = items.length;
            for (int i = 0; i < size; i++) {
                String time = String.valueOf(items[i]);
                String currentTime = time;
                // Keys already in the map are skipped, so a repeated slot string is evaluated once
                // and only newly computed slots can become the scroll target.
                if (!hashMap_IsPast.containsKey(currentTime)) {
                    boolean isPast_ = isPastDate(currentTime);
                    hashMap_IsPast.put(currentTime, isPast_);
                    if (!isPast_ && selectedPostiontoScroll == -1) {
                        selectedPostiontoScroll = i;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns true when the slot on Global.selectedDate is no more than three hours after now, and
     * false when no date is selected. For example, with tomorrow selected, a 01:00 slot and the
     * time now at 23:00, the cutoff is 02:00 tomorrow, so the slot is past. As a side effect it
     * rebuilds the static currentdate.
     */
    public static boolean isPastDate(String timeSelected) {
        String time;
        String AMPM;
        String hour;
        String min;
        boolean isPast = false;
        if (Global.selectedDate != null) {
            currentdate = new Date(Global.selectedDate.getYear() + 1900,
                    Global.selectedDate.getMonth(), Global.selectedDate.getDate(), 0,
                    0, 0);
            time = timeSelected;
            AMPM = time.substring(0, 2);
            hour = time.substring(3, 5);
            min = time.substring(6, 8);

            Calendar cal_Current = Calendar.getInstance();

            System.out.print(cal_Current);
            Calendar cal_Selected = Calendar.getInstance();
            cal_Selected.setTime(Global.selectedDate);

            time = hour+":"+min+" "+AMPM;
            time = get24ForTime(time);

            hour = time.substring(0, 2);
            min = time.substring(3, 5);

            cal_Selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            cal_Selected.set(Calendar.MINUTE, Integer.parseInt(min));
            cal_Selected.set(Calendar.SECOND, 0);

            cal_Selected.get(Calendar.MONTH);
            cal_Selected.get(Calendar.YEAR);
            cal_Selected.get(Calendar.DAY_OF_MONTH);
            cal_Selected.get(Calendar.HOUR_OF_DAY);
            cal_Selected.get(Calendar.MINUTE);

            cal_Current.get(Calendar.MONTH);
            cal_Current.get(Calendar.YEAR);
            cal_Current.get(Calendar.DAY_OF_MONTH);

            // A time counts as past unless it is more than three hours from now
            int currents_HOUR = cal_Current.get(Calendar.HOUR_OF_DAY) + 3;

            cal_Current.set(Calendar.HOUR_OF_DAY, currents_HOUR);
            cal_Current.get(Calendar.MINUTE);

            System.out.print(cal_Selected);
            System.out.print(cal_Current);
            System.out.print("time=" + AMPM + "=hour=" + hour + "=min=" + min
                    + Global.selectedDate);
            // A slot exactly at the cutoff counts as past, which matches the strict comparison in
            // onItemClick.
            if ((cal_Selected.getTimeInMillis() > cal_Current.getTimeInMillis())) {
                isPast = false;
            } else {
                isPast = true;
            }
        }
        return isPast;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a real position is saved, and onViewCreated restores it only when the key is
        // present.
        if (mActivatedPosition != GridView.INVALID_POSITION) {
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The casts further down need asset_grid in the layout to be a StickyGridHeadersGridView.
        mGridView = (GridView) view.findViewById(R.id.asset_grid);
        mGridView.setOnItemClickListener(this);
        this.savedInstanceState = savedInstanceState;
        items = getResources().getStringArray(R.array.timing);
        currentdate = new Date();

        // Reads Global.selectedDate directly, so a date must be chosen before this fragment's view
        // is created.
        currentdate = new Date(Global.selectedDate.getYear()+1900, Global.selectedDate.getMonth(), Global.selectedDate.getDate(), 0, 0, 0);


        Log.i("Info : Time fragment", " Selected date YEAR "+currentdate.getYear()+ " MONTH "+currentdate.getMonth()+ " DATE "+ currentdate.getDate()+" Hours "+ currentdate.getHours()+" Minute "+currentdate.getMinutes() + " Seconds "+ currentdate.getSeconds());
        // Built on the application context rather than on the activity.
        strickyGridAdapter = new StickyGridHeadersSimpleArrayAdapter(Time_Fragment.this.getActivity().getApplicationContext(),
                getResources().getStringArray(R.array.timing),
                R.layout.header, R.layout.item, currentdate);
        mGridView
                .setAdapter(strickyGridAdapter);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }

        ((StickyGridHeadersGridView) mGridView).setOnHeaderClickListener(this);
        ((StickyGridHeadersGridView) mGridView)
                .setOnHeaderLongClickListener(this);
        setHasOptionsMenu(true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            mGridView
                    .setChoiceMode(activateOnItemClick ? AbsListView.CHOICE_MODE_SINGLE
                            : AbsListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the item that was active before; any other position is checked and
     * kept for onSaveInstanceState.
     */
    @SuppressLint("NewApi")
    private void setActivatedPosition(int position) {
        if (position == GridView.INVALID_POSITION) {
            mGridView.setItemChecked(mActivatedPosition, false);
        } else {
            mGridView.setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }
}
