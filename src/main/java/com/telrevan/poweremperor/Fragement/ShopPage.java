/*
 * Shows the shop page layout and reads an integer type from its arguments, which getInstance
 * supplies.
 */
package com.telrevan.poweremperor.Fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrevan.poweremperor.R;

public class ShopPage extends Fragment {
    int type = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_shop, container, false);
        // getInt returns 0 when the key is absent, the same as the field's default.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Puts type into the arguments Bundle, which survives fragment recreation, so onCreateView can
     * read it back.
     */
    public static ShopPage getInstance(int type) {
        ShopPage fragment = new ShopPage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
