/*
 * Robolectric tests of ordering: the document list, the cart with its copy count and payment
 * choices, sending an order to the server, and the success screen. logInAndStartServer stores a
 * logged-in student so that launch goes straight to the list. It also starts a fresh ShopServer,
 * whose orders list the tests read back. The helpers chain: documents launches the app and waits
 * for rows, and cart taps the first row and continues on the cart screen.
 */
package com.dorvonor.libroprintrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvonor.libroprintrs.Fragment.HomeFragment;
import com.dorvonor.libroprintrs.Fragment.SuccessFragment;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    ShopServer server;

    @Before
    public void logInAndStartServer() throws Exception {
        // Without isLogin the launch would stop on the landing screen. USER_NAME and USER_MOBILE
        // feed the order ID and the topic name checked below.
        RuntimeEnvironment.getApplication().getSharedPreferences("DorvoNorPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("USER_NAME", "Asha Raman").putString("USER_COLLEGE", "Rajalakshmi-Engineering-College")
                .putString("USER_EMAIL", "asha@college.example").putString("USER_MOBILE", "9876543210")
                .putString("USER_IDCARD", "REC1042").putString("USER_ForS", "Student").commit();
        server = new ShopServer();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static RecyclerView documents() throws InterruptedException {
        RecyclerView list = AppDriver.launch().findViewById(R.id.Home_RecyclerView);
        // Rows appear only after the Volley answer is delivered on the main looper, which await
        // keeps running.
        AppDriver.await(() -> list.getChildCount() > 0);
        return list;
    }

    static Activity cart() throws InterruptedException {
        documents().getChildAt(0).performClick();
        Activity cart = AppDriver.next();
        // Continuing shows the payment section that the tests check next.
        cart.findViewById(R.id.cart_continue).performClick();
        return cart;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingADocumentOrItsPriceOpensItsOrder() throws Exception {
        RecyclerView list = documents();
        // Tapping the second row puts every field of its document into the intent as an extra,
        // plus ORDERTYPE set to PreLoaded.
        list.getChildAt(1).performClick();
        Intent row = AppDriver.nextIntent();
        assertEquals("Engineering Maths Question Bank|Last five years of papers|Rajalakshmi-Engineering-College|"
                + "http://www.printshop.example/docs/rec-maths.pdf|25|PreLoaded", row.getStringExtra("HEADING") + "|" + row.getStringExtra("DESC")
                + "|" + row.getStringExtra("COLLEGE") + "|" + row.getStringExtra("linkURL") + "|" + row.getStringExtra("COST")
                + "|" + row.getStringExtra("ORDERTYPE"));
        // The price view inside a row opens the order as well, here for the first row.
        list.getChildAt(0).findViewById(R.id.listItem_Cost).performClick();
        assertEquals("Data Structures Notes", AppDriver.nextIntent().getStringExtra("HEADING"));
    }

    @Test
    public void aFailedFetchShowsAToastAndNoRows() throws Exception {
        server.stop();
        // Setting server to null keeps stopServer from stopping it twice.
        server = null;
        RecyclerView list = AppDriver.launch().findViewById(R.id.Home_RecyclerView);
        AppDriver.await(() -> "Oops! Some Error Occurred please try again later".equals(ShadowToast.getTextOfLatestToast()));
        // The error path only shows a toast, so the list stays empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void confirmingSendsTheOrderShownAndShowsTheSuccessPopup() throws Exception {
        Activity cart = cart();
        // With one copy at 40, the cost and the total show the same 40.
        assertEquals("Data Structures Notes|Cost: \u20B9.40|Total Cost: \u20B9 40", text(cart, R.id.cart_ProductName) + "|"
                + text(cart, R.id.cart_ProductCost) + "|" + text(cart, R.id.cart_tcost));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cart2_paymentRelativeLayout).getVisibility());
        cart.findViewById(R.id.cart2_paytm).performClick();
        // Choosing a payment method writes an order ID that starts with the method's name and the
        // upper-cased user name.
        assertTrue(text(cart, R.id.cart2_OrderIDEditText).startsWith("PAYTMASHA RAMAN"));
        AccountTest.type(cart, R.id.cart2_transactionIDEditText, "T4417893");
        cart.findViewById(R.id.cart2_confirmOrder).performClick();
        // The popup shows only after the server has answered, so waiting for its button ensures
        // the order is recorded before orders is read.
        AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.LetsGoPopUp) != null);

        Map<String, String> order = server.orders.get(0);
        // The total is copies times cost, 1 x 40 = 40. The https flag shows that the order went
        // over port 443, unlike the document fetch, which uses http.
        assertEquals("1 40 40 T4417893 PAID.TO BE VERIFIED true", order.get("order_numofcopies") + " " + order.get("order_totalcost")
                + " " + order.get("order_cost") + " " + order.get("order_transid") + " " + order.get("order_status") + " " + order.get("https"));
        // The topic is the name upper-cased with the space turned into a dash, then the mobile:
        // Asha Raman and 9876543210 give ASHA-RAMAN9876543210.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("ASHA-RAMAN9876543210"));
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup repeats the server's own success message.
        assertEquals("Your order has been placed", ((TextView) popup.findViewById(R.id.pop_successMsge)).getText().toString());
        popup.findViewById(R.id.LetsGoPopUp).performClick();
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void copiesStayBetweenOneAndTwoAndSetTheTotal() throws Exception {
        Activity cart = cart();
        // Three presses from 1 stop at 2: the first gives 2 and the other two are ignored, so the
        // total is 2 x 40 = 80.
        for (int i = 0; i < 3; i++) {
            cart.findViewById(R.id.cart_plus_noc).performClick();
        }
        assertEquals("2 Total Cost: \u20B9 80", text(cart, R.id.cart_noofcopies) + " " + text(cart, R.id.cart_tcost));
        // Three presses down stop at 1, and the total returns to 40.
        for (int i = 0; i < 3; i++) {
            cart.findViewById(R.id.cart_minus_noc).performClick();
        }
        assertEquals("1 Total Cost: \u20B9 40", text(cart, R.id.cart_noofcopies) + " " + text(cart, R.id.cart_tcost));
    }

    @Test
    public void confirmRefusesAMissingOrShortTransactionId() throws Exception {
        Activity cart = cart();
        cart.findViewById(R.id.cart2_tez).performClick();
        assertTrue(text(cart, R.id.cart2_OrderIDEditText).startsWith("TEZASHA RAMAN"));
        // An empty transaction ID is refused before any request is sent.
        cart.findViewById(R.id.cart2_confirmOrder).performClick();
        assertEquals("Please Enter Transaction ID", ShadowToast.getTextOfLatestToast());
        // Five digits count as too short.
        AccountTest.type(cart, R.id.cart2_transactionIDEditText, "12345");
        cart.findViewById(R.id.cart2_confirmOrder).performClick();
        assertEquals("Please Enter a valid Transaction ID", ShadowToast.getTextOfLatestToast());
        // No dialog means neither attempt reached the server.
        assertNull(ShadowDialog.getLatestDialog());

        cart.findViewById(R.id.cart2_cod).performClick();
        // Cash on delivery fills in the transaction ID itself, as COD- followed by the stored
        // name.
        assertEquals("CODASHA RAMAN COD-Asha Raman", text(cart, R.id.cart2_OrderIDEditText) + " " + text(cart, R.id.cart2_transactionIDEditText));
    }

    @Test
    public void successScreenBackShowsTheDocuments() throws Exception {
        FragmentActivity main = (FragmentActivity) AppDriver.launch();
        // commitNow puts the success screen in place at once, so its back button can be clicked
        // right away.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.FragmentContainer, new SuccessFragment()).commitNow();
        main.findViewById(R.id.Success_Back).performClick();
        // The back button's replace is committed later, so the looper runs before the container is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer) instanceof HomeFragment);
    }
}
