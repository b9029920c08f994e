/*
 * Shows a dial that runs from 0 to 28, starts at 0 and reports its value in a short toast; nothing
 * is sent to the device. The type argument is read from the arguments Bundle that getInstance
 * fills.
 */
package com.telrevan.poweremperor.Fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.view.VoiceControlView;

public class VoicePage extends Fragment {
    int type = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_vioce, container, false);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initVoice(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores type in the arguments Bundle, which survives fragment recreation, so onCreateView can
     * read it.
     */
    public static VoicePage getInstance(int type) {
        VoicePage fragment = new VoicePage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initVoice(View view) {
        VoiceControlView tempControl = view.findViewById(R.id.temp_control);
        tempControl.setAngleRate(1);
        tempControl.setTemp(0, 28, 0);
        tempControl.setCanRotate(true);
        // A value change and a click on the dial both show a toast of the current value with a
        // degree sign; for example, 12 shows "12°".
        tempControl.setOnTempChangeListener(new VoiceControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                Toast.makeText(getContext(), temp + "°", Toast.LENGTH_SHORT).show();
            }
        });
        tempControl.setOnClickListener(new VoiceControlView.OnClickListener() {
            @Override
            public void onClick(int temp) {
                Toast.makeText(getContext(), temp + "°", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
