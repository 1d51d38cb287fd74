/*
 * Shows the signed-in user's profile by reading stored values from the DorvoNorPref shared
 * preferences and writing them into the inflated profile layout. A tap on the policy label opens
 * an external web page through an ACTION_VIEW intent, which the system hands to a browser. The
 * logout button sets the isLogin flag in the same preferences file to false, then starts
 * LandingActivity in a fresh task. Reading the profile and logging out both rely on the
 * MyPREFERENCES file name and on these exact key strings.
 */
package com.dorvonor.libroprintrs.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.libroprintrs.LandingActivity;
import com.dorvonor.libroprintrs.R;

public class ProfileFragment extends Fragment{

    View profileView;

    TextView Name,college,email,mobile,idcard,ForS,Deptmnt,Year,Section,readPolicies;
    Button logoutbtn;

    /**
     * Name of the shared preferences file used for every read and for the logout write, so
     * renaming it cuts this screen off from the stored profile and login flag.
     */
    public static final String MyPREFERENCES = "DorvoNorPref" ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        profileView = inflater.inflate(R.layout.fragment_profile, null);

        Name = profileView.findViewById(R.id.name_fprof);
        college = profileView.findViewById(R.id.Profile_college);
        email = profileView.findViewById(R.id.Profile_email);
        mobile = profileView.findViewById(R.id.Profile_phone);
        idcard = profileView.findViewById(R.id.Profile_idcard);
        ForS = profileView.findViewById(R.id.Profile_studentOrFac);
        Deptmnt = profileView.findViewById(R.id.Profile_Dept);
        Year = profileView.findViewById(R.id.Profile_Year);
        Section = profileView.findViewById(R.id.Profile_Section);
        readPolicies = profileView.findViewById(R.id.readPolicies);
        readPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.printshop.example/demo/privacypolicy.html"));
                startActivity(browserIntent);
            }
        });
        logoutbtn = profileView.findViewById(R.id.logout);
        logoutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so isLogin is already false on disk before
                // LandingActivity starts and checks anything.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putBoolean("isLogin",false);
                editor.commit();
                Intent intent = new Intent(getActivity(), LandingActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so
                // pressing Back from the landing screen cannot return to this profile.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Each value is looked up by key in the same preferences file, and a key that was never
        // stored yields null.
        String name = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_NAME",null);
        String mail = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_EMAIL",null);
        String phone = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_MOBILE",null);
        String college_ = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_COLLEGE",null);
        String idCard = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_IDCARD",null);
        String dept = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_DEPT",null);
        String year = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_YEAR",null);
        String section = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_SECTION",null);
        String facultyOrStudent = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_ForS",null);

        // The name replaces the view's text in upper case, while the other fields use append,
        // which keeps whatever text the layout gave the view and adds the stored value after it.
        Name.setText(name.toUpperCase());
        college.append(college_);
        email.append(mail);
        mobile.append(phone);
        idcard.append(idCard);
        ForS.append(facultyOrStudent);
        Deptmnt.append(dept);
        Year.append(year);
        Section.append(section);

        return  profileView;
    }
}
