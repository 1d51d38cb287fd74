/*
 * Shows one print item passed in through the launching Intent, lets the user choose a copy count
 * and a payment method, then posts the order to a server. onCreate reads the Intent extras and the
 * saved user profile once, and the click handlers then share state through fields: plus and minus
 * keep noOfCopies and totalcost in step, and each payment button fills orderID and transactionID.
 * The confirm button only appears after a payment button is pressed, so the flow runs continue,
 * then payment choice, then confirm. Confirm validates the transaction id and calls uploadOrder,
 * which sends the order with Volley; a reply with status "ok" subscribes to a messaging topic and
 * opens a success dialog that leads back to MainActivity.
 */
package com.dorvonor.libroprintrs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
    /**
     * Item details copied from the Intent extras in onCreate; Costo is the unit price as text and
     * is parsed again each time the total is recomputed.
     */
    String Heading, Description, College, Costo, OrderTYPE, linkURL, FullDesc;
    TextView Head,Desc, cost, text1,text2,text3,tcost,plus,minus,noc,phonetext,phonenum;
    RelativeLayout rl2,nocrl;
    ImageView paytm, tez, cod, closePopUp;
    EditText orderID;
    EditText transactionID;
    Button placeOrder, confirmOrder, letgoPopUp;
    public static final String MyPREFERENCES = "DorvoNorPref";
    String USER_NAME, USER_COLLEGE,USER_EMAIL,USER_MOBILE,USER_IDCARD, USER_ForS;
    String TransStatus;
    /**
     * Current copy count and price, rewritten together by the plus and minus handlers and sent as
     * text by the confirm handler; they start at one copy and the unit price.
     */
    int noOfCopies = 1, totalcost;
    Dialog successDialog;
    TextView pop_successMsge;
    /**
     * Filled from the first entry of the server reply in uploadOrder; only a status of "ok" counts
     * as success.
     */
    private String statusMsger, response_msge = null;
    String LINKURL = "https://www.printshop.example/api_key/api/porderupload.php";
    /**
     * Created on the first upload and reused for later ones, then stopped in onDestroy so queued
     * requests do not outlive the activity.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        successDialog = new Dialog(this);
        Heading = getIntent().getStringExtra("HEADING");
        Description = getIntent().getStringExtra("DESC");
        College = getIntent().getStringExtra("COLLEGE");
        Costo = getIntent().getStringExtra("COST");
        linkURL = getIntent().getStringExtra("linkURL");
        OrderTYPE = getIntent().getStringExtra("ORDERTYPE");

        // Profile values saved under MyPREFERENCES; any key not present comes back null.
        USER_NAME = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_NAME", null);
        USER_EMAIL = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_EMAIL", null);
        USER_MOBILE = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_MOBILE", null);
        USER_COLLEGE = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_COLLEGE", null);
        USER_IDCARD = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_IDCARD", null);
        USER_ForS = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_ForS", null);

        Head = findViewById(R.id.cart_ProductName);
        Desc = findViewById(R.id.cart_ProductDesc);
        cost = findViewById(R.id.cart_ProductCost);
        text1 = findViewById(R.id.cart2_text1);
        text2 = findViewById(R.id.cart2_text2);
        text3 = findViewById(R.id.cart2_text3);
        phonetext = findViewById(R.id.cart2_phone_text);
        phonenum = findViewById(R.id.cart2_phone_num);
        plus = findViewById(R.id.cart_plus_noc);
        minus = findViewById(R.id.cart_minus_noc);
        tcost= findViewById(R.id.cart_tcost);
        noc = findViewById(R.id.cart_noofcopies);
        rl2 = findViewById(R.id.cart2_paymentRelativeLayout);
        nocrl = findViewById(R.id.nocrl);

        paytm = findViewById(R.id.cart2_paytm);
        tez = findViewById(R.id.cart2_tez);
        cod = findViewById(R.id.cart2_cod);

        orderID = findViewById(R.id.cart2_OrderIDEditText);
        transactionID = findViewById(R.id.cart2_transactionIDEditText);
        confirmOrder = findViewById(R.id.cart2_confirmOrder);

        // Only "PreLoaded" and "NewUpload" build FullDesc, so any other order type leaves the
        // description text null.
        if(OrderTYPE.equals("PreLoaded")){
            FullDesc=Description+".\n " +
                    "\nWe Print Document provided by your faculty at "+College;
        }
        if(OrderTYPE.equals("NewUpload")){
            FullDesc=Description+".\n " +
                    "\nWe Print Document provided by you as a request from "+College+
                    "\n\nThe payment you make will be treated as Advance and balance shall be given back if the cost is less. If not cost will be intimated by our executives";
        }

        Head.setText(Heading);
        Desc.setText(FullDesc);
        cost.setText("Cost: \u20B9."+Costo);
        tcost.setText("Total Cost: \u20B9 "+Costo);
        // Costo must be a plain integer string, because parseInt throws on anything else and
        // onCreate would fail here.
        totalcost = Integer.parseInt(Costo);

        placeOrder = findViewById(R.id.cart_continue);
        // First step: hides the product summary and copy selector and shows the payment options in
        // rl2.
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Head.setVisibility(View.GONE);
                Desc.setVisibility(View.GONE);
                cost.setVisibility(View.GONE);
                placeOrder.setVisibility(View.GONE);
                nocrl.setVisibility(View.GONE);
                text1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);

            }
        });
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random r = new Random();
                // nextInt(1999) returns 0 to 1998, so the suffix is 500 to 2498; for user "ann"
                // the id could be "PAYTMANN1234".
                int randomNumber = r.nextInt(1999)+500;
                String Poid="PAYTM"+USER_NAME.toUpperCase()+randomNumber;
                orderID.setText(Poid);
                orderID.setVisibility(View.VISIBLE);
                text2.setText("Copy the above and paste it in the 'What Is This For' so that we can prioritize your payment.");
                text2.setVisibility(View.VISIBLE);
                // Clears any id left from an earlier choice, so a COD value cannot pass through to
                // confirm.
                transactionID.setText("");
                transactionID.setVisibility(View.VISIBLE);
                phonetext.setVisibility(View.VISIBLE);
                phonenum.setVisibility(View.VISIBLE);
                text3.setText("Enter your Transaction ID for security purpose");
                text3.setVisibility(View.VISIBLE);
                confirmOrder.setVisibility(View.VISIBLE);
            }
        });

        tez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random r = new Random();
                // Gives a suffix of 2000 to 4999, a range that does not overlap the 500 to 2498
                // range of the other online option.
                int randomNumber = r.nextInt(3000)+2000;
                String Poid="TEZ"+USER_NAME.toUpperCase()+randomNumber;
                orderID.setText(Poid);
                orderID.setVisibility(View.VISIBLE);
                text2.setText("Copy the above and paste it in the 'What Is This For' so that we can prioritize your payment.");
                text2.setVisibility(View.VISIBLE);
                phonetext.setVisibility(View.VISIBLE);
                phonenum.setVisibility(View.VISIBLE);
                transactionID.setText("");
                transactionID.setVisibility(View.VISIBLE);
                text3.setText("Enter your Transaction ID for security purpose");
                text3.setVisibility(View.VISIBLE);
                confirmOrder.setVisibility(View.VISIBLE);
            }
        });

        cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // COD ids get no random suffix, so they are the same for every COD order by the
                // same user.
                String Poid="COD"+USER_NAME.toUpperCase();
                orderID.setText(Poid);
                orderID.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                text2.setText("You have opted for Cash On Delivery.");
                phonetext.setVisibility(View.VISIBLE);
                phonenum.setVisibility(View.VISIBLE);
                // The field is hidden but still filled with "COD-" plus the user name, so the
                // confirm check sees a value and can tell a COD order from a paid one by matching
                // this exact text.
                transactionID.setVisibility(View.GONE);
                transactionID.setText("COD-"+USER_NAME);
                text3.setVisibility(View.VISIBLE);
                text3.setText("By placing order you accept by the terms of Print Shop and promise to pay on COD");
                confirmOrder.setVisibility(View.VISIBLE);
            }
        });


        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the count from the displayed text rather than from noOfCopies, so the
                // label is the source of truth for the next step.
                Integer i = Integer.parseInt(noc.getText().toString());
                i=i+1;
                noOfCopies = i;

                // number of copies is kept between 1 and 2
                if(i < 1) {
                    i = 1;
                    noOfCopies = 1;
                } else if (i > 2){
                    i = 2;
                    noOfCopies = 2;
                } else {
                    noOfCopies = i;
                }
                // Reset to the unit price first, so a "NewUpload" order keeps one price whatever
                // the count; for "PreLoaded" with Costo "40", going from 1 to 2 copies gives 80,
                // and a third press is held at 2 and stays 80.
                totalcost = Integer.parseInt(Costo);
                if((i > 0)&&(Costo != null)&&OrderTYPE.equals("PreLoaded")){
                    totalcost = (Integer.parseInt(Costo)) * i;
                }
                noc.setText(i.toString());
                tcost.setText("Total Cost: \u20B9 "+totalcost);
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements from the displayed count and floors it at 1, so pressing minus at 1
                // leaves 1 copy and the unit price.
                Integer i = Integer.parseInt(noc.getText().toString());
                i=i-1;
                if(i < 1) {
                    i = 1;
                    noOfCopies = i;
                }else {
                    noOfCopies = i;
                }
                // Same total rule as plus: only "PreLoaded" orders multiply the unit price by the
                // count.
                totalcost = Integer.parseInt(Costo);
                if((i > 0)&&(Costo != null)&&OrderTYPE.equals("PreLoaded")){
                    totalcost = (Integer.parseInt(Costo)) * i;
                }
                noc.setText(i.toString());
                tcost.setText("Total Cost: \u20B9 "+totalcost);
            }
        });

        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field and one shorter than six characters are both refused with a toast
                // and no upload.
                if(transactionID.getText().toString().isEmpty()){
                    Toast.makeText(CartActivity.this, "Please Enter Transaction ID", Toast.LENGTH_SHORT).show();
                } else if(transactionID.getText().toString().length()<6){
                    Toast.makeText(CartActivity.this, "Please Enter a valid Transaction ID", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the exact COD text set by the cash handler marks the order "COD.TO BE
                    // PAID"; anything typed by the user is treated as "PAID.TO BE VERIFIED".
                    TransStatus=transactionID.getText().toString().equals("COD-"+USER_NAME) ? "COD.TO BE PAID" : "PAID.TO BE VERIFIED";
                    uploadOrder(Heading, College, linkURL, Costo, noOfCopies+"",totalcost+"", orderID.getText().toString(), transactionID.getText().toString(), OrderTYPE, USER_NAME, USER_EMAIL, USER_MOBILE, USER_IDCARD, TransStatus);
                }
            }
        });
    }

    /**
     * Fills the dialog created in onCreate with the server message; both the close icon and the go
     * button do the same thing, clearing the task and starting MainActivity before finishing this
     * activity, so Back cannot return to the cart.
     */
    private void ShowSuccessPopUP(String message) {
        successDialog.setContentView(R.layout.car_success_popup);
        closePopUp = successDialog.findViewById(R.id.closePopUp);
        letgoPopUp = successDialog.findViewById(R.id.LetsGoPopUp);
        pop_successMsge=successDialog.findViewById(R.id.pop_successMsge);
        pop_successMsge.setText(message);
        letgoPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                successDialog.dismiss();
                startActivity(intent);
                finish();
            }
        });
        closePopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                successDialog.dismiss();
                startActivity(intent);
                finish();
            }
        });
        // A transparent window background lets the popup layout's own shape show without the
        // dialog's default frame.
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        successDialog.show();
    }
    /**
     * Shows a progress dialog, then queues a POST whose form fields come from getParams; every
     * path through the two listeners dismisses that dialog.
     */
    public void uploadOrder(String order_name, String order_college, String order_link, String order_cost, String order_numofcopies, String order_totalcost, String order_paymentcode, String order_transid, String order_type, String order_customername, String order_customeremail, String order_customermobile, String order_customerproof, String order_status) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while we send your order to our server");
        progressDialog.show();
        try {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, LINKURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The reply is expected to be an object whose "LibroPOrderData"
                                // array holds, as its first entry, an object with "message" and
                                // "status"; any other shape raises JSONException and its message
                                // is shown.
                                JSONObject dataobj = obj.getJSONArray("LibroPOrderData").getJSONObject(0);

                                response_msge = dataobj.getString("message");
                                statusMsger = dataobj.getString("status");
                                if (statusMsger.equals("ok")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(CartActivity.this, response_msge, Toast.LENGTH_SHORT).show();
                                    // The topic is the customer name upper-cased with spaces
                                    // turned into hyphens, followed by the mobile number; "Ann
                                    // Lee" with "123" gives "ANN-LEE123".
                                    FirebaseMessaging.getInstance().subscribeToTopic(order_customername.toUpperCase().replace(" ", "-") + order_customermobile);
                                    ShowSuccessPopUP(response_msge);
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(CartActivity.this, response_msge, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException je) {
                                progressDialog.dismiss();
                                Toast.makeText(CartActivity.this, je.getMessage() , Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // Network, timeout and HTTP error replies all reach this one generic
                            // message.
                            Toast.makeText(CartActivity.this, "Oops! Some Error Occurred please try again later" , Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("order_name", order_name);
                    params.put("order_college", order_college);
                    params.put("order_link", order_link);
                    params.put("order_cost", order_cost);
                    params.put("order_numofcopies", order_numofcopies);
                    params.put("order_totalcost", order_totalcost);
                    params.put("order_paymentcode", order_paymentcode);
                    params.put("order_transid", order_transid);
                    params.put("order_type", order_type);
                    params.put("order_customername", order_customername);
                    params.put("order_customeremail", order_customeremail);
                    params.put("order_customermobile", order_customermobile);
                    params.put("order_customerproof", order_customerproof);
                    params.put("order_status", order_status);
                    return params;
                }
            };

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(stringRequest);

        } catch (Exception exc) {
            // Catches only failures while building or queueing the request; failures of the
            // request itself come back through the error listener.
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
