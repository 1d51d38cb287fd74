/*
 * Fetches the documents for the stored user's college from a web endpoint and shows them in a
 * vertical list. onCreateView binds an adapter to the fragment's own listItems list, then starts
 * loadDocuments with the college read from shared preferences. The POST response is parsed into
 * ListItem objects in that same list, and the adapter is told to redraw. The Volley queue is
 * created on first use and stopped when the fragment is destroyed.
 */
package com.dorvonor.libroprintrs.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvonor.libroprintrs.Models.ListItem;
import com.dorvonor.libroprintrs.Models.RecyclerAdapter;
import com.dorvonor.libroprintrs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the documents that the stored user's college has put up for printing.
 */
public class HomeFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * The adapter is built on this exact list instance, so the clear and add calls in onResponse
     * change what it shows; replacing the list with a new object would leave the adapter on the
     * old one.
     */
    List<ListItem> listItems = new ArrayList<>();

    public static final String MyPREFERENCES = "DorvoNorPref";
    /**
     * The POST carries a single form field, college, and the reply must be a JSON object holding a
     * LibroDocumentData array.
     */
    String LINKURL = "http://www.printshop.example/api_key/api/getDocuments.php";
    RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, null);
        recyclerView = homeView.findViewById(R.id.Home_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerAdapter(listItems, getActivity()));
        // getString yields null when no USER_COLLEGE has been stored, and that value is passed
        // through as the college parameter unchanged.
        loadDocuments(getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_COLLEGE", null));
        return homeView;
    }

    private void loadDocuments(final String college) {
        // The activity outlives this fragment when Profile replaces it before the answer arrives.
        final Context context = getActivity();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LINKURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any response that is not JSON, or that lacks this array, or an item that
                    // lacks one of the five keys, throws JSONException, whose message is shown as
                    // a toast.
                    JSONArray documents = new JSONObject(response).getJSONArray("LibroDocumentData");
                    // Clearing first makes each reply replace the list instead of adding duplicate
                    // rows.
                    listItems.clear();
                    for (int i = 0; i < documents.length(); i++) {
                        JSONObject document = documents.getJSONObject(i);
                        listItems.add(new ListItem(document.getString("heading"), document.getString("description"),
                                document.getString("college"), document.getString("linkURL"), document.getString("cost")));
                    }
                    // Only this call makes the adapter redraw.
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Oops! Some Error Occurred please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("college", college);
                return params;
            }
        };
        // The queue is kept in a field, so it is created once per fragment instance and reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue is still null if no load has run yet.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
