/*
 * Collects a new member's details, validates them and registers the user with a POST through
 * Volley. onCreate wires the text fields, a link that opens the privacy policy in a browser, and
 * four spinners whose selection listeners copy the chosen college, year, section and department
 * into fields. onRadioButtonClicked records Faculty or Student. The register button validates the
 * form and calls registerUser, which reads the first LibroUserData entry of the JSON reply. On
 * status ok, the submitted values are saved under the same preference keys the login screen uses,
 * with isLogin true, and MainActivity replaces this screen; on a network error, stored profile
 * keys are removed and isLogin is set false.
 */
package com.dorvonor.libroprintrs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterationActivity extends AppCompatActivity {
    Button registerButton;
    EditText phone, password, name, email, IDCard;
    /**
     * Trimmed text copies taken on each register tap and then passed to registerUser.
     */
    String nameS, emailS, phoneS, passwordS, IDCardS;
    /**
     * Filled only by the spinner listeners. Spinners select their first item once laid out, which
     * fires onItemSelected, so these normally hold the first labels before any tap.
     */
    String collegeS, yearS, sectionS, deptS;
    SharedPreferences sharedpreferences;
    TextView readPolicy;

    String LINKURL = "https://www.printshop.example/api_key/api/registerUser.php";
    RequestQueue requestQueue;
    /**
     * Same preferences file name as LandingActivity, so registration and login share one stored
     * profile.
     */
    public static final String MyPREFERENCES = "DorvoNorPref";

    /**
     * Null until a role radio button is chosen; the register button refuses to submit while it is
     * null.
     */
    String RadioButtonAnswer = null;
    /**
     * Filled from each registration reply; a non-ok message is shown to the user exactly as
     * received.
     */
    private String response_msge = null;
    private String statusMsger;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);

        registerButton = findViewById(R.id.Regis_RegisterBtn);
        name = findViewById(R.id.Resgis_name);
        email = findViewById(R.id.Resgis_email);
        phone = findViewById(R.id.Resgis_phone);
        password = findViewById(R.id.Resgis_password);
        IDCard = findViewById(R.id.Resgis_id);
        readPolicy = findViewById(R.id.readPolicyBtn);

        readPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the policy page to whichever app handles ACTION_VIEW for that URI.
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.printshop.example/demo/privacypolicy.html"));
                startActivity(i);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // trim drops leading and trailing spaces, so a field of only spaces counts as
                // empty in the check below.
                nameS = name.getText().toString().trim();
                emailS = email.getText().toString().trim();
                phoneS = phone.getText().toString().trim();
                passwordS = password.getText().toString().trim();
                IDCardS = IDCard.getText().toString().trim();

                // Runs first and returns early. An empty phone, or one of 9 or 11 characters, gets
                // this toast rather than the missing-details one; only the character count is
                // tested.
                if (phoneS.length() != 10) {
                    Toast.makeText(RegisterationActivity.this, "Mobile Number is incorrect", Toast.LENGTH_SHORT).show();
                    return;
                }

                // phoneS cannot be empty here because the length check already passed. Year,
                // section and department are passed as the spinners last set them, without a null
                // test.
                if (!nameS.isEmpty() && !emailS.isEmpty() && !phoneS.isEmpty() && !passwordS.isEmpty() && !IDCardS.isEmpty() && collegeS != null && RadioButtonAnswer != null) {
                    registerUser(nameS, emailS, phoneS, passwordS, collegeS, IDCardS, yearS, sectionS, deptS, RadioButtonAnswer);
                } else {
                    Toast.makeText(RegisterationActivity.this, "Please provide us with all yor Details.", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Spinner element
        Spinner spinnerCollege = findViewById(R.id.Regis_College);

        //Spinner click listener
        spinnerCollege.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                collegeS = parent.getItemAtPosition(position).toString();

                // Showing selected spinner item
                Toast.makeText(parent.getContext(), "Selected: " + collegeS, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Runs only if the current selection disappears, for example when the adapter
                // becomes empty; collegeS keeps its last value.
                Toast.makeText(RegisterationActivity.this, "Must select your college", Toast.LENGTH_SHORT).show();
            }
        });

        // Spinner Drop down elements
        List<String> collegeCategories = new ArrayList<String>();
        // List order sets the spinner positions. The label string is what gets stored and
        // submitted, so renaming an entry changes what the server receives.
        collegeCategories.add("Rajalakshmi-Engineering-College");
        collegeCategories.add("Rajalakshmi-Institute-of-Technology");
        collegeCategories.add("Saveetha-University");
        collegeCategories.add("SRM-Easwari");
        collegeCategories.add("SRM-University,Ramapuram");
        collegeCategories.add("SRM-Valiammai-Engineering-College");


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, collegeCategories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerCollege.setAdapter(dataAdapter);




        //Spinner element
        Spinner spinnerYear = findViewById(R.id.Regis_Year);
        Spinner spinnerSection = findViewById(R.id.Regis_Section);
        Spinner spinnerDept = findViewById(R.id.Regis_Dept);

        //Spinner click listener
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                yearS = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(RegisterationActivity.this, "Must select an option", Toast.LENGTH_SHORT).show();
            }
        });

        // Spinner Drop down elements
        List<String> yearCategories = new ArrayList<String>();
        // Year labels are Roman numerals sent as plain text under the year parameter and stored
        // under USER_YEAR.
        yearCategories.add("I");
        yearCategories.add("II");
        yearCategories.add("III");
        yearCategories.add("IV");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearCategories);

        // Drop down layout style - list view with radio button
        dataAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerYear.setAdapter(dataAdapterYear);


        //Spinner click listener
        spinnerSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                sectionS = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(RegisterationActivity.this, "Must select a Section", Toast.LENGTH_SHORT).show();
            }
        });

        // Spinner Drop down elements
        List<String> sectionCategories = new ArrayList<String>();
        // Section letters, sent under section and stored under USER_SECTION.
        sectionCategories.add("A");
        sectionCategories.add("B");
        sectionCategories.add("C");
        sectionCategories.add("D");
        sectionCategories.add("E");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterSection = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectionCategories);

        // Drop down layout style - list view with radio button
        dataAdapterSection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerSection.setAdapter(dataAdapterSection);


        //Spinner click listener
        spinnerDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                deptS = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(RegisterationActivity.this, "Must select a Department", Toast.LENGTH_SHORT).show();
            }
        });

        // Spinner Drop down elements
        List<String> deptCategories = new ArrayList<String>();
        // Department labels are sent unchanged as the dept parameter and stored under USER_DEPT.
        deptCategories.add("CSE");
        deptCategories.add("MECH");
        deptCategories.add("ECE");
        deptCategories.add("EEE");
        deptCategories.add("BIOTECH");
        deptCategories.add("CIVIL");
        deptCategories.add("BIOMED");
        deptCategories.add("MECHATRONICS");
        deptCategories.add("IT");
        deptCategories.add("AERO");
        deptCategories.add("CHEMICAL");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterDept = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deptCategories);

        // Drop down layout style - list view with radio button
        dataAdapterDept.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerDept.setAdapter(dataAdapterDept);
    }

    /**
     * Maps the clicked radio button's id to the stored role and echoes it in a toast. An id
     * matching neither case leaves RadioButtonAnswer unchanged.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.Regis_RG_Faculty:
                RadioButtonAnswer = "Faculty";
                Toast.makeText(this, RadioButtonAnswer, Toast.LENGTH_SHORT).show();
                break;
            case R.id.Regis_RG_Student:
                RadioButtonAnswer = "Student";
                Toast.makeText(this, RadioButtonAnswer, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Shows a progress dialog and queues one asynchronous POST carrying all ten values. The
     * parameters are final so the anonymous callbacks and getParams can read them after this
     * method returns.
     */
    public void registerUser(final String name, final String email, final String mobile, final String userpwd, final String college, final String IDCardNumber, final String Year, final String Section, final String Dept, final String facultyOrStudent) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while we activate your Membership");
        progressDialog.show();
        try {
            //Uploading code
            StringRequest MyStringRequest = new StringRequest(Request.Method.POST, LINKURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        //converting response to json object
                        JSONObject object = new JSONObject(response);
                        // The reply must hold a LibroUserData array whose first object has message
                        // and status; otherwise the JSONException message is shown and the dialog
                        // is closed.
                        JSONArray jsonArray = object.getJSONArray("LibroUserData");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        response_msge = jsonObject.getString("message");
                        statusMsger = jsonObject.getString("status");
                        // On ok, the profile is saved from the values this device submitted, not
                        // from fields in the reply.
                        if (statusMsger.equals("ok")) {
                            //if no error in response
                            Toast.makeText(getApplicationContext(), "Registration Successful", Toast.LENGTH_SHORT).show();

                            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("USER_NAME", name);
                            editor.putString("USER_EMAIL", email);
                            editor.putString("USER_MOBILE", mobile);
                            // USER_PWD is removed rather than written, so the password is not kept
                            // in preferences.
                            editor.remove("USER_PWD");
                            editor.putString("USER_COLLEGE", college);
                            editor.putString("USER_IDCARD", IDCardNumber);
                            editor.putString("USER_YEAR",Year);
                            editor.putString("USER_SECTION",Section);
                            editor.putString("USER_DEPT",Dept);
                            editor.putString("USER_ForS", facultyOrStudent);
                            editor.putBoolean("isLogin", true);
                            // commit is synchronous, so the stored profile and isLogin flag are
                            // written before MainActivity starts.
                            editor.commit();

                            Intent intent = new Intent(RegisterationActivity.this, MainActivity.class);
                            progressDialog.dismiss();
                            startActivity(intent);
                            // Finishing drops the form from the back stack, so back from
                            // MainActivity does not reopen registration.
                            finish();
                        } else {
                            progressDialog.dismiss();
                            // A refused registration shows the server's own message text and keeps
                            // the form filled for another try.
                            Toast.makeText(getApplicationContext(), response_msge, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //displaying the error in toast if occurrs
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Some Error Occurred please try again later", Toast.LENGTH_SHORT).show();
                    // A transport or HTTP error removes the stored profile keys listed here and
                    // sets isLogin false, so a failed attempt never leaves a logged-in state.
                    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.remove("USER_NAME");
                    editor.remove("USER_EMAIL");
                    editor.remove("USER_MOBILE");
                    editor.remove("USER_COLLEGE");
                    editor.remove("USER_PWD");
                    editor.remove("USER_IDCARD");
                    editor.remove("USER_ForS");
                    editor.putBoolean("isLogin", false);
                    editor.commit();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //Creating parameters
                    Map<String, String> params = new HashMap<>();

                    //Adding parameters
                    params.put("username", name);
                    params.put("email", email);
                    params.put("mobile", mobile);
                    params.put("college", college);
                    params.put("password", userpwd);
                    params.put("idcard", IDCardNumber);
                    params.put("year",Year);
                    params.put("section",Section);
                    params.put("dept",Dept);
                    params.put("facorstu", facultyOrStudent);

                    //returning parameters
                    return params;
                }
            };
            // Created on the first registration attempt and reused if the user submits again after
            // a refusal.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(MyStringRequest);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity closed before any registration attempt created the
        // queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
