/*
 * Controls three sound channels of a Bluetooth device: inner sound, outer sound and back-pressure
 * sound, with indexes 0, 1 and 2. The field flag holds the selected channel. Channel headers and
 * preset lists change flag; the dial and the open/close buttons act on the channel flag points to.
 * Every write goes to the second write characteristic of the GATT held by App, with a Command
 * built for the selected channel. Per-channel on/off state is kept in flag1 to flag3 and dial
 * values in temp1 to temp3, so switchType restores a channel's last settings when the user returns
 * to it.
 */
package com.telrevan.poweremperor.Fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrevan.poweremperor.App;
import com.telrevan.poweremperor.Command;
import com.telrevan.poweremperor.MusicAdapter;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.SendBluetoothInfo;
import com.telrevan.poweremperor.utils.NumConvertUtil;
import com.telrevan.poweremperor.view.VoiceControlView;
import com.bumptech.glide.Glide;

public class VoiceModifyPage extends Fragment implements View.OnClickListener{
    int type = 0;
    private TextView tvCurrent;
    private RecyclerView reInSound,reVoicesOutside,reBackPressureSound;
    private MusicAdapter inSoundMusicAdapter,VoicesOutsideAdapter,BackPressureSoundAdapter;
    private LinearLayout lOpen,lClose;
    private  ImageView imageView1,imageView2,imageView3;
    /**
     * The selected channel: 0 is inner, 1 is outer, 2 is back-pressure, and it starts at 0. Any
     * other value matches no case in this class's switches.
     */
    private int flag=0;
    private  String [] grade={"A","B","C","D","E","F","G","H"};
    /**
     * Preset values for list positions 0 to 7: position p sends level[p], which is p+1, so
     * position 2 sends 3. A position of 8 or more throws ArrayIndexOutOfBoundsException.
     */
    private int[] level=new int[]{1,2,3,4,5,6,7,8};


    /**
     * On/off state per channel: flag1 is inner, flag2 is outer, flag3 is back-pressure. true shows
     * lOpen and false shows lClose; all three start true.
     */
    private boolean flag1=true;
    private boolean flag2=true;
    private boolean flag3=true;

    /**
     * One dial is shared by all three channels; each callback applies its value to whatever
     * channel flag names at that moment.
     */
    private VoiceControlView tempControl;
    /**
     * Last dial value recorded per channel by the change listener, which switchType puts back on
     * the dial; all start at 0, the dial's start value.
     */
    private int temp1=0;
    private int temp2=0;
    private int temp3=0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_vioce_modify, container, false);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initVoice(view);
        initView(view);
        return view;
    }

    /**
     * Connects the channel headers and on/off buttons to onClick. Gives each list its own
     * MusicAdapter, created with 1, 2 or 3, and all three adapters share the onClick callback.
     */
    private void initView(View view) {
        tvCurrent=view.findViewById(R.id.tv_current);
        view.findViewById(R.id.in_sound).setOnClickListener(this);
        view.findViewById(R.id.voices_outside).setOnClickListener(this);
        view.findViewById(R.id.back_pressure_sound).setOnClickListener(this);

        lClose=view.findViewById(R.id.l_close);
        lClose.setOnClickListener(this);
        lOpen=view.findViewById(R.id.l_open);
        lOpen.setOnClickListener(this);

        imageView1=view.findViewById(R.id.iv_in_sound);
        imageView2=view.findViewById(R.id.iv_voices_outside);
        imageView3=view.findViewById(R.id.iv_back_pressure_sound);

        reInSound=view.findViewById(R.id.re_in_sound);
        reVoicesOutside=view.findViewById(R.id.re_voices_outside);
        reBackPressureSound=view.findViewById(R.id.re_back_pressure_sound);

        inSoundMusicAdapter=new MusicAdapter(getContext(),1);
        inSoundMusicAdapter.setClick(onClick);
        VoicesOutsideAdapter=new MusicAdapter(getContext(),2);
        VoicesOutsideAdapter.setClick(onClick);
        BackPressureSoundAdapter=new MusicAdapter(getContext(),3);
        BackPressureSoundAdapter.setClick(onClick);

        // Each RecyclerView gets its own LayoutManager, because one manager cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager1=new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager layoutManager2=new LinearLayoutManager(getContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        reInSound.setLayoutManager(layoutManager);
        reVoicesOutside.setLayoutManager(layoutManager1);
        reBackPressureSound.setLayoutManager(layoutManager2);

        reInSound.setAdapter(inSoundMusicAdapter);
        reVoicesOutside.setAdapter(VoicesOutsideAdapter);
        reBackPressureSound.setAdapter(BackPressureSoundAdapter);
    }
    /**
     * A field initializer, so it already exists when initView hands it to the adapters.
     */
    MusicAdapter.onClick onClick=new MusicAdapter.onClick() {
        @Override
        public void edit(int position, int type) {
            // Turns the preset into hex text before converting it to bytes; position 0 gives "1"
            // and position 7 gives "8".
            byte[] bytes = NumConvertUtil.hexStringToByte(Integer.toHexString(level[position]));
            switch (type){
                // Types 1, 2 and 3 set flag to 0, 1 and 2, so later dial and on/off actions target
                // the same channel; each also sends its preset command and refreshes the display.
                // Case 3 refreshes before writing, the others after.
                case 1:
                    flag=0;
                    SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                            App.getApplication().getWriteBluetoothGatt(), Command.getSwitchVoiceInsertByte(bytes));
                    switchType(flag);
                    break;
                case 2:
                    flag=1;
                    SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                            App.getApplication().getWriteBluetoothGatt(), Command.getSwitchVoiceOuterByte(bytes));
                    switchType(flag);
                    break;
                case 3:
                    flag=2;
                    switchType(flag);
                    SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                            App.getApplication().getWriteBluetoothGatt(), Command.getSwitchVoiceMixtureByte(bytes));
                    break;
            }
        }
    };


    /**
     * The headers only change the selection and refresh the display; they send nothing over
     * Bluetooth.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.in_sound:
                flag=0;
                switchType(flag);
                break;
            case R.id.voices_outside:
                flag=1;
                switchType(flag);
                break;
            case R.id.back_pressure_sound:
                flag=2;
                switchType(flag);
                break;
            case R.id.l_open:
                // Open sends 0 for the current channel, swaps the buttons and marks that channel
                // false, so switchType shows lClose when the user returns to it.
                Control(flag,new byte[]{0});
                lOpen.setVisibility(View.GONE);
                lClose.setVisibility(View.VISIBLE);
                switch (flag){
                    case 0:
                        flag1=false;
                        break;
                    case 1:
                        flag2=false;
                        break;
                    case 2:
                        flag3=false;
                        break;
                }
                break;
            case R.id.l_close:
                // Close mirrors open: it marks the channel true, sends 1 and shows lOpen again.
                switch (flag){
                    case 0:
                        flag1=true;
                        break;
                    case 1:
                        flag2=true;
                        break;
                    case 2:
                        flag3=true;
                        break;
                }
                Control(flag,new byte[]{1});
                lOpen.setVisibility(View.VISIBLE);
                lClose.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Sends an on/off command for channel 0, 1 or 2 with the given payload; any other type sends
     * nothing.
     */
    private void Control(int type,byte[] bytes){

        switch (type){
            case 0:
                SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                        App.getApplication().getWriteBluetoothGatt(), Command.getOnOffVoiceInsertByte(bytes));
                break;
            case 1:
                SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                        App.getApplication().getWriteBluetoothGatt(), Command.getOnOffVoiceOuterByte(bytes));
                break;
            case 2:
                SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                        App.getApplication().getWriteBluetoothGatt(), Command.getOnOffVoiceMixtureByte(bytes));
                break;
        }
    }
    /**
     * Uses the _s image for the chosen channel's icon and plain images for the other two. Sets the
     * label, shows lOpen or lClose from that channel's flag, and moves the dial to the channel's
     * stored value. Needs the fragment attached, since getContext() returns null otherwise.
     */
    private void switchType(int type){

        switch (type){
            case 0:
                tvCurrent.setText("当前控制 声浪内");
                Glide.with(getContext()).load(R.mipmap.yinlangnei_s).into(imageView1);
                Glide.with(getContext()).load(R.mipmap.yinlangwai).into(imageView2);
                Glide.with(getContext()).load(R.mipmap.huiyasheng).into(imageView3);
                if (flag1){
                    lOpen.setVisibility(View.VISIBLE);
                    lClose.setVisibility(View.GONE);
                }else {
                    lOpen.setVisibility(View.GONE);
                    lClose.setVisibility(View.VISIBLE);
                }
                tempControl.setCurrentAngle(temp1);

                break;
            case 1:
                tvCurrent.setText("当前控制 声浪外");
                Glide.with(getContext()).load(R.mipmap.yinlangnei).into(imageView1);
                Glide.with(getContext()).load(R.mipmap.yinlangwai_s).into(imageView2);
                Glide.with(getContext()).load(R.mipmap.huiyasheng).into(imageView3);
                if (flag2){
                    lOpen.setVisibility(View.VISIBLE);
                    lClose.setVisibility(View.GONE);
                }else {
                    lOpen.setVisibility(View.GONE);
                    lClose.setVisibility(View.VISIBLE);
                }
                tempControl.setCurrentAngle(temp2);
                break;
            case 2:
                tvCurrent.setText("当前控制 回压声");
                Glide.with(getContext()).load(R.mipmap.yinlangnei).into(imageView1);
                Glide.with(getContext()).load(R.mipmap.yinlangwai).into(imageView2);
                Glide.with(getContext()).load(R.mipmap.huiyasheng_s).into(imageView3);
                if (flag3){
                    lOpen.setVisibility(View.VISIBLE);
                    lClose.setVisibility(View.GONE);
                }else {
                    lOpen.setVisibility(View.GONE);
                    lClose.setVisibility(View.VISIBLE);
                }
                tempControl.setCurrentAngle(temp3);
                break;
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static VoiceModifyPage getInstance(int type) {
        VoiceModifyPage fragment = new VoiceModifyPage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Sets up the shared dial; it must run before any switchType call, because switchType reads
     * tempControl.
     */
    private void initVoice(View view) {
        tempControl = view.findViewById(R.id.temp_control);
        tempControl.setAngleRate(1);
        // The dial range is 0 to 64 with a start value of 0.
        tempControl.setTemp(0, 64,0);
        tempControl.setCanRotate(true);
        // The move callback sends the dial value to the selected channel without recording it in
        // temp1 to temp3.
        tempControl.setOnTempMoveListener(new VoiceControlView.OnTempMoveListener() {
            @Override
            public void change(int temp) {
                Log.e("Temp",""+ NumConvertUtil.IntToHexString(temp));
                Log.e("Temp-----------",""+ NumConvertUtil.hexStringToByte(NumConvertUtil.IntToHexString(temp)));
                byte[] bytes = NumConvertUtil.hexStringToByte(NumConvertUtil.IntToHexString(temp));
                // Only the first converted byte is used, sent twice as a two-byte payload; a
                // conversion yielding {b} gives the command {b, b}.
                byte[] ones = new byte[]{bytes[0],bytes[0]};
                switch (flag){
                    case 0:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceInsideByte(ones));
                        break;
                    case 1:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceOuterByte(ones));
                        break;
                    case 2:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceMixtureByte(ones));
                        break;
                }
            }
        });
        // The change callback first records the value for the selected channel so that switchType
        // can restore it, then sends the same command as the move callback.
        tempControl.setOnTempChangeListener(new VoiceControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                switch (flag){
                    case 0:
                        temp1=temp;
                        break;
                    case 1:
                        temp2=temp;
                        break;
                    case 2:
                        temp3=temp;
                        break;
                }
                Log.e("Temp",""+ NumConvertUtil.IntToHexString(temp));
                Log.e("Temp-----------",""+ NumConvertUtil.hexStringToByte(NumConvertUtil.IntToHexString(temp)));
                byte[] bytes = NumConvertUtil.hexStringToByte(NumConvertUtil.IntToHexString(temp));
                byte[] ones = new byte[]{bytes[0],bytes[0]};
                switch (flag){
                    case 0:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceInsideByte(ones));
                        break;
                    case 1:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceOuterByte(ones));
                        break;
                    case 2:
                        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic2(),
                                App.getApplication().getWriteBluetoothGatt(), Command.getVoiceMixtureByte(ones));
                        break;
                }
            }
        });
        // Clicks on the dial are received but trigger nothing.
        tempControl.setOnClickListener(new VoiceControlView.OnClickListener() {
            @Override
            public void onClick(int temp) {
            }
        });
    }
}
