/*
 * Shows a success screen whose back button puts a new HomeFragment into the FragmentContainer view
 * in place of this fragment.
 */
package com.dorvonor.libroprintrs.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvonor.libroprintrs.R;

public class SuccessFragment extends Fragment {

    Button back;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_success,null);
        back = view.findViewById(R.id.Success_Back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment afragment = new HomeFragment();
                FragmentTransaction homefragmentTransaction = getFragmentManager().beginTransaction();
                homefragmentTransaction.replace(R.id.FragmentContainer,afragment);
                // The replacement is kept off the back stack, so Back does not bring the success
                // screen back; calling addToBackStack on this transaction after this point throws
                // IllegalStateException.
                homefragmentTransaction.disallowAddToBackStack();
                homefragmentTransaction.commit();
            }
        });
        return view;
    }
}
