/*
 * Shows a fixed screen: the fragment only inflates the fragment_cathe_workout layout, with no data
 * or state, and returns the view unattached so the host container adds it.
 */
package com.fentefen.catheworkouts.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fentefen.catheworkouts.R;

public class CatheWorkoutFragment extends Fragment {

    public CatheWorkoutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cathe_workout, container, false);
    }

}
