/*
 * Checks the isLogin flag in DorvoNorPref before showing anything. Without the flag, it starts
 * LandingActivity, finishes itself and returns before any layout is set. When the user is logged
 * in, it puts a HomeFragment into FragmentContainer and swaps in a new Home or Profile fragment on
 * each tap of the bottom buttons, always by replace.
 */
package com.dorvonor.libroprintrs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorvonor.libroprintrs.Fragment.HomeFragment;
import com.dorvonor.libroprintrs.Fragment.ProfileFragment;

/**
 * Launcher. Sends a user who is not logged in to LandingActivity; otherwise holds the Home and
 * Profile fragments in FragmentContainer.
 */
public class MainActivity extends AppCompatActivity {

    public static final String MyPREFERENCES = "DorvoNorPref";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
            startActivity(new Intent(MainActivity.this, LandingActivity.class));
            finish();
            // Returning here keeps the findViewById calls below from running on an activity that
            // never set a layout.
            return;
        }
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment that was showing, so loading a
        // new one here would discard it and fetch the list again.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }

        findViewById(R.id.Main_Home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new HomeFragment());
            }
        });
        findViewById(R.id.Main_Profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new ProfileFragment());
            }
        });
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.FragmentContainer, fragment).commit();
    }
}
