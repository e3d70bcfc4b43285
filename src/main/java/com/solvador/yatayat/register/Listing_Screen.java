/*
 * Shows a list of sort options and, when the network is up, requests the car search endpoint with
 * empty parameters. The activity passes itself to Request_AsynchTask as the Response_Interface, so
 * the reply arrives in onCompeleteRequest. There, a successful status has its "Data" array turned
 * into Search_Listing_Object items with Gson, and a failed status shows the server's message.
 * Sort_Adapter draws each option from a string array. Tapping any row plays inAnim on
 * mLinListview, then hides that panel after half a second.
 */
package com.solvador.yatayat.register;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatix.yatayat.R;
import com.solvador.yatayat.Base_Screen;
import com.solvador.yatayat.custom.IqrTextView;
import com.solvador.yatayat.networkrequest.Request_AsynchTask;
import com.solvador.yatayat.networkrequest.Response_Interface;
import com.solvador.yatayat.networkrequest.Response_Object;
import com.solvador.yatayat.networkrequest.WebUrls;
import com.solvador.yatayat.object.Search_Listing_Object;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Listing_Screen extends Base_Screen implements Response_Interface{
    IqrTextView mTvTitle;
    private ListView mSerchList;
    ArrayList<Search_Listing_Object> arrSearchedCar = new ArrayList<Search_Listing_Object>();
    private LinearLayout mLinListview;
    /**
     * inAnim is loaded once in onCreate and shared by every row's click handler, so each tap
     * starts the same Animation object again.
     */
    Animation inAnim,outAnim;
    ListView mServiceList;
    Sort_Adapter sort_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_screen);
        ActionBar actionbar = getSupportActionBar();
        actionbar.show();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        setTitleActionBar("LOCAL PACKAGE");

        // The sort labels come from a resource array that Sort_Adapter keeps as is; its length
        // becomes the row count.
        String[] mSortString = getResources().getStringArray(R.array.sort_arr);
        sort_adapter = new Sort_Adapter(mSortString);
        mServiceList = (ListView)findViewById(R.id.listView);
        mServiceList.setAdapter(sort_adapter);
        mLinListview = (LinearLayout) findViewById(R.id.linListview);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);

        String strURL= WebUrls.search_Car_URL;
        if(isNetworkAvailable())
        {
            RequestParams params = new RequestParams();
            new Request_AsynchTask(this, strURL, params, this, true, "");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_result_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The filter item is consumed with no action, so returning true stops the event from
            // going further.
            case R.id.action_filter:

                retValue = true;
                break;

            case android.R.id.home:
                finish();
                retValue  = true;
                break;


            default:
                retValue = super.onOptionsItemSelected(item);
                break;

        }
        return retValue;
    }

    @Override
    public void onCompeleteRequest(Response_Object mResponse) {
        // A null response, or one that is not a JSON object, is dropped without any message.
        if(mResponse!=null)
        {
            if(mResponse.isJsonObject){
                JSONObject jsonObject = mResponse.jsonObject;
                if(getStatusCode(mResponse.jsonObject)){
                    try{
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // A missing "Data" key makes getJSONArray throw into the catch below; an
                        // empty array skips parsing.
                        if(jsonArray!=null && jsonArray.length()>0){
                            Gson gson = new Gson();
                            String jsonOutput = jsonArray.toString();
                            // The anonymous TypeToken subclass keeps the generic element type that
                            // erasure would drop, so Gson builds Search_Listing_Object items
                            // rather than generic maps.
                            Type listType = new TypeToken<List<Search_Listing_Object>>(){}.getType();
                            List<Search_Listing_Object> posts = gson.fromJson(jsonOutput, listType);

                        }
                    }catch(Exception e){
                        System.out.print("Exception ="+e);
                    }
                }
                else{
                    showToast(getStatusMessage(mResponse.jsonObject));
                }
            }
        }

    }



    /**
     * Adapter over a plain String array. getItem and getItemId return fixed values, so rows are
     * told apart only by position.
     */
    public class Sort_Adapter extends BaseAdapter {
        String[] arrMenu;
        public Sort_Adapter(String[] arrOptions) {
            arrMenu = arrOptions;
        }
        /**
         * Swaps in a new option array and tells the ListView to redraw. The array must not be
         * null, since getCount reads its length.
         */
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
        public View getView(final int position, View view, ViewGroup parent) {
            // Rows are recycled. A view is inflated and its children cached in a ViewHolder tag
            // only when no old view is passed in; otherwise the cached holder is reused.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.navigation_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = (IqrTextView) view.findViewById(R.id.tvName);
                viewHolder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String sortOption = arrMenu[position];
            viewHolder.tvName.setText(sortOption);
            viewHolder.imgIcon.setVisibility(View.GONE);
            // A new listener is set on every bind and replaces the one from the row's earlier
            // position; the listener does not use the position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The animation starts at once below. After 500 ms the runnable hides
                    // mLinListview and raises it above its siblings, so the animation plays for up
                    // to half a second before the panel becomes invisible.
                    final Handler handler = new Handler();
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
            return view;
        }

        public class ViewHolder {
            IqrTextView tvName;
            ImageView imgIcon;
        }
    }
}
