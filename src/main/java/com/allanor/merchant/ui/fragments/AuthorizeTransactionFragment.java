/*
 * Shows a list of transactions pending authorisation: onCreateView inflates the layout, and
 * onViewCreated gives the RecyclerView a vertical LinearLayoutManager and a layout animation.
 */
package com.allanor.merchant.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

public class AuthorizeTransactionFragment extends Fragment {
    public static final String TAG= AuthorizeTransactionFragment.class.getName();

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static AuthorizeTransactionFragment newInstance() {
        return new AuthorizeTransactionFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();


    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_authorize_transaction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_pending_auth_transactions);
        // The layout manager is set in onViewCreated because the view hierarchy exists only after
        // onCreateView returns.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The animation comes from the wallet_option_layout_animation resource and plays on the
        // list's children as they are first laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.wallet_option_layout_animation);
        recyclerView.setLayoutAnimation(controller);

    }

}
