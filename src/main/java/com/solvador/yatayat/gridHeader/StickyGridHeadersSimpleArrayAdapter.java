/*
 * Supplies time-slot strings to a sticky-header grid, grouping them under their first two
 * characters and colouring each slot as past or future. getView marks a slot as past when
 * hashMap_IsPast says so. Otherwise it applies hour-of-day rules that compare the selected date
 * with the current one, and it tags each item view with the result for Time_Fragment's tap
 * handler. Selection is a single index: setSelectedPosition also copies the slot text into
 * Global.time, while refreshPosition only moves the highlight. Global.selectedDate must be set
 * before any item is drawn.
 */
package com.solvador.yatayat.gridHeader;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.utils.Global;
import com.solvador.yatayat.utils.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StickyGridHeadersSimpleArrayAdapter<T> extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {
    protected static final String TAG = StickyGridHeadersSimpleArrayAdapter.class
            .getSimpleName();

    public Context mContext;

    private LayoutInflater mInflater;
    /**
     * -1 means nothing is highlighted. getSelectedValue must not run while this is -1 or out of
     * range, because the list lookup throws.
     */
    private int selectedPosition = -1;
    private List<T> mItems;
    private int mHeaderResId;
    private int mItemResId;
    /**
     * Selected date with the time at 0:00:00, rebuilt on every getView call.
     */
    private static Date udate;

    /**
     * Maps each slot string to its past flag. It is static, and Time_Fragment's map replaces it
     * once CountPastorNew has run; an absent key is treated as not past.
     */
    public static HashMap<String, Boolean> hashMap_IsPast = new HashMap<String, Boolean>();
    public boolean isFoundFromStart = false;

    /**
     * Initializes a new StickyGridSimpleArrayAdapter with the specified
     * headerResId and itemResId
     *
     * @param context
     * @param headerResId The layout resId for header views. Must contain a
     *                    TextView with id = android.R.id.text1
     * @param itemResId   The layout resId for item views. Must contain a
     *                    TextView with id = android.R.id.text1
     */
    public StickyGridHeadersSimpleArrayAdapter(Context context, T[] items,
                                               int headerResId, int itemResId, Date selectedDate) {
        if (Global.selectedDate != null) {
            Log.i("Info1", " NULL NLL DATES");
        } else {
            Log.i("Info1", "NO T NULL NLL DATES");
        }
        // Arrays.asList wraps the array in a fixed-size list instead of copying it.
        init(context, Arrays.asList(items), headerResId, itemResId);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mItems.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public long getHeaderId(int position) {
        T item = getItem(position);

        CharSequence value;
        if (item instanceof CharSequence) {
            value = (CharSequence) item;
        } else {
            value = item.toString();
        }

        // The header id is the code of the first character, so items that share a first character
        // fall under one header. An item starting with "AM" gets 65 and one starting with "PM"
        // gets 80. An item shorter than two characters throws.
        return value.subSequence(0, 2).charAt(0);
    }

    /**
     * Empties whichever map the static field holds at the moment; after CountPastorNew has run,
     * that is the fragment's map as well.
     */
    public static void resetHashMap() {
        hashMap_IsPast.clear();
    }

    /**
     * @see StickyGridHeadersSimpleAdapter#getHeaderView(int,
     * android.view.View, android.view.ViewGroup)
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);

            holder = new HeaderViewHolder();
            holder.textView = (IqrTextView) convertView
                    .findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        T item = getItem(position);

        CharSequence string;
        if (item instanceof CharSequence) {
            string = (CharSequence) item;
        } else {
            string = item.toString();
        }
        // The header text is the first two characters, which matches the grouping in getHeaderId.
        holder.textView.setText((String.valueOf(string.subSequence(0, 2))));
        return convertView;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the slot text into Global.time, which Time_Fragment.onItemClick reads right
     * afterwards; position must be valid.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        Global.time = getSelectedValue();
        notifyDataSetChanged();
    }

    /**
     * Moves or clears the highlight without changing Global.time; -1 clears it.
     */
    public void refreshPosition(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    public String getSelectedValue() {
        return (String) getItem(selectedPosition);
    }


    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View itemview, ViewGroup parent) {

        // Needs Global.selectedDate. It is built with the same year arithmetic as TempDate and
        // TempNextDate, so the Utils comparisons compare like with like.
        udate = new Date(Global.selectedDate.getYear() + 1900,
                Global.selectedDate.getMonth(),
                Global.selectedDate.getDate(), 0,
                0, 0);
        String TimeFormat = "";
        // A new holder is made on every call and stored as the tag only when a view is inflated,
        // so the text view is looked up again each time.
        ViewHolder holder = new ViewHolder();
        if (itemview == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemview = layoutInflater.inflate(mItemResId, parent, false);
            itemview.setTag(holder);
        }

        holder.textView = (TextView) itemview.findViewById(android.R.id.text1);

        T item = getItem(position);

        if (item instanceof CharSequence) {
            String string = String.valueOf(item);
            // The AM and PM markers are removed from the shown text; the first two remaining
            // characters are read back below as the hour.
            string = string.replaceAll("AM", "").replaceAll("PM","");
            holder.textView.setText(string);
        } else {
            holder.textView.setText(item.toString());
        }

        try{
            // The first three characters, once trimmed, give the AM/PM marker that the rules below
            // test.
            TimeFormat = item.toString().trim().substring(0, 3);
        } catch(Exception e){
            e.printStackTrace();
        }

        // The current hour of day, 0–23, drives the rules below.
        int currentdatehourse = new Date(System.currentTimeMillis()).getHours();
        Date TempDate = new Date();
        TempDate.setHours(0);
        TempDate.setMinutes(0);
        TempDate.setSeconds(0);
        TempDate.setYear(new Date(System.currentTimeMillis()).getYear()+1900);
        TempDate.setMonth(new Date(System.currentTimeMillis()).getMonth());
        TempDate.setDate(new Date(System.currentTimeMillis()).getDate());


        Date TempNextDate = new Date();
        TempNextDate.setHours(0);
        TempNextDate.setMinutes(0);
        TempNextDate.setSeconds(0);
        TempNextDate.setYear(new Date(System.currentTimeMillis()).getYear()+1900);
        TempNextDate.setMonth(new Date(System.currentTimeMillis()).getMonth());
        // The day after today. Date normalizes its fields, so the last day of a month rolls over
        // into the next month.
        TempNextDate.setDate(new Date(System.currentTimeMillis()).getDate()+1);

        // true means the slot is shown and treated as past.
        boolean result = true;

        String currentTime = String.valueOf((CharSequence) item);

        boolean isPast = false;
        try {
            // A slot that is not in the map returns null; unboxing it throws, the exception is
            // caught, and isPast stays false.
            isPast = hashMap_IsPast.get(currentTime);
        } catch (Exception e) {
        }
        String hourse = "";
        String miniute = "";
        int hrs = 0;

        try {
            // Hour and minutes come from the shown text; for example, shown text "09:05" gives
            // "09" and "05".
            hourse = holder.textView.getText().toString().trim()
                    .substring(0, 2);
            miniute = holder.textView.getText().toString().trim()
                    .substring(3, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (udate != null) {
            hrs = Integer.parseInt(hourse);
            if (isPast) {
                result = true;
            } else {
                // When Utils.comparesDate matches today, there are three rules. An AM slot is past
                // once the hour is 13–23. Every PM slot is past during hours 22–23. An AM slot
                // with hour 1–8 is past from 00:00 to 07:59. For example, at 14:00 an AM 09:00
                // slot is past and a PM 09:00 slot is not.
                if (Utils.comparesDate(udate, TempDate)) {
                    if ((hrs >= 0 && hrs <= 12) == true &&
                            TimeFormat.toString().trim().equalsIgnoreCase("am")
                            && currentdatehourse > 12 && currentdatehourse <= 23) {
                        result = true;
                    } else if (currentdatehourse > 21 && currentdatehourse <= 23 &&
                            TimeFormat.toString().trim().equalsIgnoreCase("pm")) {
                        result = true;
                    } else if ((hrs >= 1 && hrs <= 8) == true &&
                            TimeFormat.toString().trim().equalsIgnoreCase("am")
                            && currentdatehourse >= 0 && currentdatehourse <= 7) {
                        result = true;
                    } else {
                        result = false;
                    }


                } else if (Utils.IsNextDate(udate, TempNextDate)) {
                    if(((hrs >= 1 && hrs <= 7) == true || hrs==12) &&
                            TimeFormat.toString().trim().equalsIgnoreCase("am") && currentdatehourse > 22 && currentdatehourse <= 23) {
                        result = true;
                    } else {
                        result = false;
                    }

                } else if (!Utils.IsNextDate(udate, TempNextDate) && !Utils.comparesDate(udate, TempDate)) {
                    result = false;
                }

            }
        }

        if (selectedPosition == position) {
            // Keyed tag that Time_Fragment.onItemClick reads; true makes the tap be ignored.
            itemview.setTag(R.string.data, result);
            // The selected item gets the header-colour background, with text in the past colour if
            // it is past and in the selected colour if not.
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.headercolor));
            if (result)
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.timepast));
            else
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.selectedfontcolor));
        } else {

            itemview.setTag(R.string.data, result);
            holder.textView.setBackgroundColor(Color.TRANSPARENT);
            if (result)
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.timepast));
            else
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.timefuture));

        }

        if (currentdatehourse == 23) {
            notifyDataSetChanged();
        } else if (currentdatehourse == 1) {
            notifyDataSetChanged();
        }

        return itemview;
    }

    /**
     * Stores the list, the layout ids and an inflater; the constructor calls it before any view
     * can be requested.
     */
    private void init(Context context, List<T> items, int headerResId,
                      int itemResId) {
        mContext = context;
        mItems = items;
        mHeaderResId = headerResId;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(context);
    }

    protected class HeaderViewHolder {
        public IqrTextView textView;
    }

    protected class ViewHolder {
        public TextView textView;
    }
}
