/*
 * Shows the list of services the user can choose from and reports a tap to Navigation_Screen.
 * onCreateView builds one Service_Object per entry of R.array.service_menu and hands them to a
 * Duration_Adapter kept in a static field. That static field lets the static UpdateListView
 * replace the rows from outside this fragment once a view exists. The chosen row lives in the
 * static selectedPosition, which the adapter highlights, and which it clears again while
 * Global.car is null.
 */
package com.solvador.yatayat.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.Navigation_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.object.Service_Object;
import com.solvador.yatayat.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;

public class Service_Fragment extends Fragment {

    private IqrTextView mTvTitle;
    private ArrayList<Service_Object> arrDutaion;
    private ListView mDurationList;
    public static Duration_Adapter mDuration_Adapter;
    /**
     * Static, so it is shared by every instance and survives a new view; -1 means no row is
     * chosen.
     */
    public static int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.duration_fragment, container, false);

        mTvTitle = (IqrTextView) view.findViewById(R.id.tvTitle);
        mTvTitle.setText(getResources().getString(R.string.whatwouldyouliketodo));
        mDurationList = (ListView) view.findViewById(R.id.durationList);

        arrDutaion = new ArrayList<Service_Object>();

        String[] services = getActivity().getResources().getStringArray(R.array.service_menu);
        // Every row starts unselected; the highlight comes from selectedPosition, and the adapter
        // does not read isSelected.
        for (int i = 0, count = services.length; i < count; i++) {
            Service_Object mService_Object = new Service_Object();
            mService_Object.name = services[i];
            mService_Object.isSelected = false;
            arrDutaion.add(mService_Object);
        }

        // Stored in the static field before setAdapter so that UpdateListView can reach it;
        // UpdateListView needs this line to have run.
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
        public long getItemId(int itemId) {
            return 0;
        }

        /**
         * Stores the tapped row in the shared static and redraws, so the highlight moves to that
         * row.
         */
        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Reads the name at selectedPosition, so it needs a chosen row; the click handler sets one
         * just before calling it.
         */
        public String getSelectedValue() {
            Service_Object mService_Object = (Service_Object) getItem(selectedPosition);

            return mService_Object.name;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.navigation_list_item, null);
                holder = new ViewHolder();

                holder.tvName = (IqrTextView) convertView.findViewById(R.id.tvName);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Service_Object mService_Object = arrMenu.get(position);
            holder.tvName.setText(mService_Object.name);

            // No car chosen yet, so nothing may stay highlighted
            if(Global.car==null){
                selectedPosition=-1;
            }
            // Because the reset above runs during binding, while Global.car is null the redraw
            // that setSelectedPosition triggers clears the highlight again.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(getResources().getColor(R.color.headercolor));
                holder.tvName.setTextColor(getResources().getColor(R.color.selectedfontcolor));

            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.tvName.setTextColor(getResources().getColor(R.color.textColor));
            }

            // Only the first four positions get an icon here; rows at position 4 or later, such as
            // a Navratri row that UpdateListView appends, have no icon set by this switch.
            switch (position) {
                case 0: {
                    holder.imgIcon.setBackgroundResource(R.drawable.location);
                    break;
                }
                case 1: {
                    holder.imgIcon.setBackgroundResource(R.drawable.package_icon);
                    break;
                }

                case 2: {
                    holder.imgIcon.setBackgroundResource(R.drawable.aeroplane);
                    break;
                }
                case 3: {
                    holder.imgIcon.setBackgroundResource(R.drawable.oneway);
                    break;
                }
                default:
                    break;
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters: the position is stored first, so getSelectedValue reads
                    // the tapped row's name, which selectService then receives.
                    setSelectedPosition(position);
                    Navigation_Screen.selectService(position, getSelectedValue());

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
     * Shows R.array.service_menu again, with the Navratri journey added after it when isNavratri
     * is set.
     */
    public static void UpdateListView(boolean isNavratri) {
        // Built from Base_Screen.mContext rather than from this fragment, because the method is
        // static; selectedPosition is left unchanged, so a chosen index carries over to the new
        // rows.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(
                Base_Screen.mContext.getResources().getStringArray(R.array.service_menu)));
        if (isNavratri) {
            names.add(Base_Screen.mContext.getString(R.string.navratri));
        }
        ArrayList<Service_Object> arrService = new ArrayList<Service_Object>();
        for (String name : names) {
            Service_Object mService_Object = new Service_Object();
            mService_Object.name = name;
            arrService.add(mService_Object);
        }
        mDuration_Adapter.updateListView(arrService);
    }

    public static void refreshPosition(int pos) {
    }
}
