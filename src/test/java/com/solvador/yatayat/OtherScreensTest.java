/*
 * Tests the screens reached without a booking, the sort listing and the update prompt, and checks
 * that every screen and the GCM service are declared in the manifest. setUp starts the shared
 * server and a fresh device, while these tests bring screens up directly with AppHost.launch
 * rather than through Splash_Screen.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.solvador.yatayat.CCAvenue.WebViewActivityCCAvenue;
import com.solvador.yatayat.EBS.WebViewActivityEBS;
import com.solvador.yatayat.Paytm.Paytm;
import com.solvador.yatayat.register.Listing_Screen;
import com.solvador.yatayat.register.Login_Screen;
import com.solvador.yatayat.register.Register_Activity;
import com.solvador.yatayat.register.Verification_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest, and the screens outside the booking path: the sort listing and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
    }

    @Test
    public void listingShowsTheSortOptionsAndARowTapHidesItsPanel() throws Exception {
        Listing_Screen listing = AppHost.launch(Listing_Screen.class, null);
        ListView options = (ListView) listing.findViewById(R.id.listView);
        assertEquals(6, options.getAdapter().getCount());
        // The tapped option is looked up by index in R.array.sort_arr, so the test follows the
        // resource text rather than a fixed string.
        AppHost.tap(options, listing.getResources().getStringArray(R.array.sort_arr)[1]);
        assertEquals(View.INVISIBLE, listing.findViewById(R.id.linListview).getVisibility());
    }

    @Test
    public void everyScreenTheAppOpensIsDeclared() throws Exception {
        Class<?>[] screens = {Splash_Screen.class, Register_Activity.class, Verification_Activity.class, Login_Screen.class,
                Listing_Screen.class, Service_Screen.class, Update_Screen.class, Navigation_Screen.class, Search_Result_Screen.class,
                Search_Result_Details_Screen.class, Pay_Now.class, Paytm.class, WebViewActivityCCAvenue.class, WebViewActivityEBS.class};
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : screens) {
            // getActivityInfo throws NameNotFoundException for a class the manifest does not
            // declare, and that failure is the test's only check.
            packages.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        }
        packages.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), GcmIntentService.class), 0);
    }

    @Test
    public void updateShowsTheServersTextAndOpensTheStore() throws Exception {
        // The intent names Update_Screen explicitly and carries the title and msg extras that the
        // screen shows.
        Update_Screen update = AppHost.launch(Update_Screen.class, new Intent(RuntimeEnvironment.getApplication(), Update_Screen.class)
                .putExtra("title", "Update available").putExtra("msg", "Version 2.3 is out"));
        assertEquals("Update available", ((TextView) update.findViewById(R.id.btn_title)).getText().toString());
        assertEquals("Version 2.3 is out", ((TextView) update.findViewById(R.id.tv_msg)).getText().toString());
        update.findViewById(R.id.btnNext).performClick();
        assertEquals("market://details?id=com.bralatix.yatayat", shadowOf(update).getNextStartedActivity().getDataString());
    }
}
