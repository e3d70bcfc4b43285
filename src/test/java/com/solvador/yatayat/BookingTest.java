/*
 * Walks the booking wizard to a details screen before each test, then drives its buttons and
 * checks dialogs, toasts, visible panels and the messages the server recorded. setUp needs
 * server() first and a device at fixed coordinates. tearDown turns the server's gateways and the
 * Paytm SDK back to not paying, since both settings outlive a test. payNow chains the details
 * screen, Pay_Now and a gateway screen through start-for-result, so results must be handed back in
 * that order.
 */
package com.solvador.yatayat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralatix.yatayat.R;
import com.paytm.pgsdk.PaytmPGService;
import com.solvador.yatayat.CCAvenue.WebViewActivityCCAvenue;
import com.solvador.yatayat.EBS.WebViewActivityEBS;
import com.solvador.yatayat.Paytm.Paytm;
import com.solvador.yatayat.object.Current_Booking_Data_Object;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a cab from its details: the passenger checks, pay later, and paying through each gateway. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * A fresh details screen is built for each test, so booking state on it never carries over,
     * while users registered on the server do.
     */
    private Search_Result_Details_Screen details;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
        details = AppHost.details(AppHost.search("Outstation", "2 days", "All (4)"));
    }

    @After
    public void tearDown() throws Exception {
        // Both switches live on objects kept across tests, so a test that turns one on must not
        // leave it on for the next.
        AppHost.server().setGatewaysPay(false);
        PaytmPGService.setPaysForTests(false);
    }

    private void click(int id) throws Exception {
        // Each click is followed by a second of app time, so replies, dialogs and toasts have
        // arrived before the checks.
        details.findViewById(id).performClick();
        AppHost.run(1000);
    }

    private String alert() {
        // This reads the message of the newest dialog, so each check sees the alert its own click
        // raised.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void assertConfirmed() {
        assertEquals(View.VISIBLE, details.findViewById(R.id.linCongratulation).getVisibility());
        String booking = ((TextView) details.findViewById(R.id.tvBookingID)).getText().toString();
        // The booking id text doubles as the failure message, so a wrong id is printed when this
        // fails.
        assertTrue(booking, booking.startsWith("YT"));
    }

    /** Pays now through the gateway the Pay_Now button names, answering that gateway's screen. */
    private <T extends Base_Screen> T payNow(int gatewayButton, Class<T> gateway) throws Exception {
        // The accept box is tapped only while isAccepted is false, so a second payNow on the same
        // screen leaves it alone.
        if (!details.isAccepted) {
            click(R.id.imgAcceptOrNot);
        }
        click(R.id.btnPayNow);
        Pay_Now payNow = AppHost.next(Pay_Now.class);
        payNow.findViewById(gatewayButton).performClick();
        // Pay_Now must have finished once a gateway was picked. Its result goes back to details,
        // which is then expected to start the gateway screen that next(gateway) picks up.
        AppHost.returnResult(details, payNow);
        return AppHost.next(gateway);
    }

    @Test
    public void passengerChecksShowTheirMessageAndSendNothing() throws Exception {
        EditText name = (EditText) details.findViewById(R.id.edtName);
        EditText email = (EditText) details.findViewById(R.id.edtEmail);
        EditText phone = (EditText) details.findViewById(R.id.edtPhone);
        // The four checks are tripped in turn: a blank name, an email without a domain, a
        // five-digit phone, then the terms not accepted. Fixing each one exposes the next, which
        // pins down the order the screen checks them in.
        name.setText(" ");
        click(R.id.btnPayLater);
        assertEquals(details.getString(R.string.passengername_error), alert());
        name.setText("Ravi");
        email.setText("ravi@");
        click(R.id.btnPayLater);
        assertEquals(details.getString(R.string.passengeremail_valid_error), alert());
        email.setText("ravi@example.com");
        phone.setText("12345");
        click(R.id.btnPayLater);
        assertEquals(details.getString(R.string.passengerphonevalid_error), alert());
        phone.setText("9876512345");
        click(R.id.btnPayLater);
        assertEquals(details.getString(R.string.pleaseaccept), alert());
        // No mail reached the passenger's address, so none of the refused attempts sent a booking.
        assertNull(AppHost.server().lastMessageTo("ravi@example.com"));
        assertEquals(View.GONE, details.findViewById(R.id.linCongratulation).getVisibility());
    }

    @Test
    public void payLaterConfirmsTheBookingAndOkReturnsToTheCityPage() throws Exception {
        click(R.id.imgAcceptOrNot);
        click(R.id.btnPayLater);
        assertConfirmed();
        String booking = ((TextView) details.findViewById(R.id.tvBookingID)).getText().toString();
        assertTrue(AppHost.server().lastMessageTo("asha@example.com").contains(booking));
        // The pager is moved away from page 0 first, so the return to the city page can be seen.
        Navigation_Screen.mCustomListViewPager.setCurrentItem(5);
        click(R.id.btnOk);
        assertTrue(details.isFinishing());
        assertEquals(0, Navigation_Screen.mCustomListViewPager.getCurrentItem());
    }

    @Test
    public void theBookingListsEmailAndCancelABooking() throws Exception {
        click(R.id.imgAcceptOrNot);
        click(R.id.btnPayLater);
        // The id is kept so the same booking can be found in the current list and then in the past
        // list.
        String booking = ((TextView) details.findViewById(R.id.tvBookingID)).getText().toString();
        click(R.id.btnOk);
        Navigation_Screen wizard = AppHost.screen(Navigation_Screen.class);
        shadowOf(wizard).clickMenuItem(R.id.action_current_bookings);
        AppHost.run(1000);
        ListView current = (ListView) wizard.findViewById(R.id.manageList);
        View row = current.getChildAt(0);
        assertEquals(booking, ((TextView) row.findViewById(R.id.tvBookingID)).getText().toString());
        row.findViewById(R.id.btnSendEmail).performClick();
        AppHost.run(1000);
        assertEquals("Email sent", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.btnCancel).performClick();
        AppHost.run(1000);
        for (int i = 0; i < current.getAdapter().getCount() - 1; i++) {
            assertNotEquals(booking, ((Current_Booking_Data_Object) current.getAdapter().getItem(i)).booking_id);
        }
        shadowOf(wizard).clickMenuItem(R.id.action_past_bookings);
        AppHost.run(1000);
        Current_Booking_Data_Object past = (Current_Booking_Data_Object) ((ListView) wizard.findViewById(R.id.manageList)).getAdapter().getItem(0);
        assertEquals(booking, past.booking_id);
        assertEquals("cancelled", past.status);
    }

    @Test
    public void paytmAnswersUnpaidUnlessATestPays() throws Exception {
        // In the first round, without setPaysForTests the Paytm screen answers unpaid. The app
        // toasts a cancel, and the server mails a PENDING status.
        Paytm paytm = payNow(R.id.btnPaytm, Paytm.class);
        AppHost.run(500);
        AppHost.returnResult(details, paytm);
        assertEquals("Transaction is canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.linCongratulation).getVisibility());
        assertTrue(AppHost.server().lastMessageTo("asha@example.com").contains("status PENDING"));

        // The second round runs on the same details screen with the switch on, so the same path
        // now confirms the booking.
        PaytmPGService.setPaysForTests(true);
        paytm = payNow(R.id.btnPaytm, Paytm.class);
        AppHost.run(500);
        AppHost.returnResult(details, paytm);
        assertConfirmed();
    }

    @Test
    public void ccAvenueAndEbsPagesAnswerUnpaidUnlessATestPays() throws Exception {
        WebViewActivityCCAvenue ccAvenue = payNow(R.id.btnCCAvenue, WebViewActivityCCAvenue.class);
        // Before setGatewaysPay(true), following the served page leads to a cancel toast. After
        // it, the EBS page leads to a confirmed booking.
        AppHost.browse(ccAvenue);
        AppHost.returnResult(details, ccAvenue);
        assertEquals("Transaction is canceled", ShadowToast.getTextOfLatestToast());

        AppHost.server().setGatewaysPay(true);
        WebViewActivityEBS ebs = payNow(R.id.btnEBS, WebViewActivityEBS.class);
        // The EBS screen gets the signed-in user's email as its EMAIL extra.
        assertEquals("asha@example.com", ebs.getIntent().getStringExtra("EMAIL"));
        AppHost.browse(ebs);
        AppHost.returnResult(details, ebs);
        assertConfirmed();
    }

    @Test
    public void promoCodeLowersTheFareAndAnUnknownOneIsRefused() throws Exception {
        TextView total = (TextView) details.findViewById(R.id.tvTotalFare);
        // The fare text is kept so the check can show that an unknown code leaves it unchanged and
        // a known one lowers it.
        String fare = total.getText().toString();
        EditText code = (EditText) details.findViewById(R.id.edtRedeem);
        code.setText("NOSUCHCODE");
        click(R.id.btnRedeem);
        assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());
        assertEquals(fare, total.getText().toString());
        code.setText("SAVE10");
        click(R.id.btnRedeem);
        assertEquals(View.VISIBLE, details.findViewById(R.id.relPromocode).getVisibility());
        assertTrue(fare + " > " + total.getText(), amount(total.getText()) < amount(fare));
    }

    @Test
    public void fareDetailsOpenedTwiceShowOneFilledPanel() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Opening and closing twice checks that the panel is not inflated again each time:
            // exactly one filled child must remain.
            click(R.id.linFareDetails);
            click(R.id.btnPaymentSummaryOk);
        }
        ViewGroup panel = (ViewGroup) details.findViewById(R.id.viewInflate);
        assertEquals(1, panel.getChildCount());
        assertNotEquals("", ((TextView) panel.findViewById(R.id.tvBaseFareTotal)).getText().toString());
    }

    private static double amount(Object text) {
        // All characters but digits and dots are stripped, then one leading dot. For example, 'Rs.
        // 1,250.00' becomes '.1250.00' and then '1250.00'.
        return Double.parseDouble(text.toString().replaceAll("[^0-9.]", "").replaceAll("^\\.", ""));
    }
}
