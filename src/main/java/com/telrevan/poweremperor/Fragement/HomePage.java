/*
 * Turns a control panel of three rotary dials, a single progress slider, a two-thumb range bar
 * over a horizontal strip of 100 cells, and five selectable cards into Bluetooth characteristic
 * writes. Each write fetches the current characteristic and GATT from App's application object and
 * goes through SendBluetoothInfo. Dial changes are stored in angleA, angleB and angleC, and range
 * bar moves in currentA and currentB. Pressing a dial highlights one segment of the range bar.
 * getControl later reads the range bar values and the three angles to build one hex frame. A card
 * tap sends its command first and then swaps the five card icons so only the tapped card shows its
 * selected image.
 */
package com.telrevan.poweremperor.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevan.poweremperor.App;
import com.telrevan.poweremperor.Command;
import com.telrevan.poweremperor.R;
import com.telrevan.poweremperor.SendBluetoothInfo;
import com.telrevan.poweremperor.bean.point;
import com.telrevan.poweremperor.utils.ByteUtils;
import com.telrevan.poweremperor.view.RangeBarView;
import com.telrevan.poweremperor.view.SingleProgressView;
import com.telrevan.poweremperor.view.TempControlView;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click and progress listener, so card taps and slider changes all arrive
 * in the methods below.
 */
public class HomePage extends Fragment implements View.OnTouchListener, SingleProgressView.OnProgressChangedListener, View.OnClickListener {

    /**
     * Copied from the "type" argument in onCreateView; it stays 0 when the fragment was created
     * without arguments.
     */
    int type = 0;
    private SingleProgressView proview;
    /**
     * Finger position at ACTION_DOWN; onTouch subtracts it from each move position to get the drag
     * offset.
     */
    private float downX;
    private float downY;
    /**
     * Starting left and top of the dragged view; onTouch adds the drag offset to them, and width
     * and height give the right and bottom edges.
     */
    private float PivotX;
    private float PivotY;
    private boolean isDrag;
    private int width;
    private int height;
    private ImageView ivOne;
    private RangeBarView rangeBarView;
    /**
     * Refreshed from the range bar's measured width on every pre-draw pass, not only once.
     */
    private int ViewWidth;
    private float InitialValue=-1;//初始值
    private RecyclerView recyclerView;
    private float InitialLeft=-1;
    private NormalAdapter recycleAdapter;

    /**
     * Latest value reported by each dial's change listener; getControl writes them into the frame
     * as the A, A1 and A2 segments.
     */
    private int angleA,angleB,angleC;
    /**
     * currentA and currentB are the range bar thumb values truncated to int; currentC is the last
     * slider progress before the byte cast.
     */
    private int currentC,currentB,currentA;
    private int lastA = 0;
    private int lastB = 0;
    private String rangA = "0";
    private String rangB = "0";
    private String rangC = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.page_home, container, false);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which matches the field default.
            type = getArguments().getInt("type");
        }
        // The dial callbacks set up here use rangeBarView, which is assigned later in initDouble.
        // They only run on touch, after onCreateView has returned.
        initTemp1(view);
        initTemp2(view);
        initTemp3(view);
        initSingle(view);
        initDouble(view);
        // initView must run before any click, because ChangingState uses the icon fields it
        // assigns.
        initView(view);
        return view;
    }

    private ImageView ivAgreement,ivData,ivVacuum,ivMotor,ivUser;

    /**
     * Every card, plus tv_connect and cd_other, reports to onClick. cd_other has no case there, so
     * tapping it does nothing.
     */
    private void initView(View view) {
        view.findViewById(R.id.tv_connect).setOnClickListener(this);
        view.findViewById(R.id.cd_other).setOnClickListener(this);
        view.findViewById(R.id.cd_greement).setOnClickListener(this);
        view.findViewById(R.id.cd_data).setOnClickListener(this);
        view.findViewById(R.id.cd_vacuum).setOnClickListener(this);
        view.findViewById(R.id.cd_motor).setOnClickListener(this);
        view.findViewById(R.id.cd_user).setOnClickListener(this);

         ivAgreement=view.findViewById(R.id.iv_agreement);
         ivData=view.findViewById(R.id.iv_data);
         ivVacuum=view.findViewById(R.id.iv_vacuum);
         ivMotor=view.findViewById(R.id.iv_motor);
         ivUser=view.findViewById(R.id.iv_user);
    }

    @Override
    public void onClick(View v) {
        // The card cases send their command before updating the icons. tv_connect sends a command
        // but leaves the icons as they are.
        switch (v.getId()) {
            case R.id.tv_connect:
                    // A one-element zero payload, wrapped into a frame by Command.ValveControl.
                    byte[] some={0};
                    // The characteristic and GATT are fetched again on each click, so the write
                    // uses whatever connection App holds at that moment.
                    SendBluetoothInfo.getSignal(App.getApplication().getWriteBluetoothCharacteristic(),App.getApplication().getWriteBluetoothGatt()).writeCharacteristic(Command.ValveControl(some));
                break;
            case R.id.cd_greement:
                // Unlike the other cards, this one sends a frame built from the live range bar and
                // dial state rather than fixed bytes.
                getControl();
                ChangingState(R.id.cd_greement);
                break;
            case R.id.cd_data:
                // A fixed six-byte command; the four fixed-command cards differ only in the first
                // byte, and the rest is zero.
                SendBluetoothInfo.getSignal(App.getApplication().getWriteBluetoothCharacteristic(),App.getApplication().getWriteBluetoothGatt()).writeCharacteristic(new byte[]{0x0f,0x00,0x00,0x00,0x00,0x00});
                ChangingState(R.id.cd_data);
                break;
            case R.id.cd_vacuum:
                SendBluetoothInfo.getSignal(App.getApplication().getWriteBluetoothCharacteristic(),App.getApplication().getWriteBluetoothGatt()).writeCharacteristic(new byte[]{0x0e,0x00,0x00,0x00,0x00,0x00});
                ChangingState(R.id.cd_vacuum);
                break;
            case R.id.cd_motor:
                SendBluetoothInfo.getSignal(App.getApplication().getWriteBluetoothCharacteristic(),App.getApplication().getWriteBluetoothGatt()).writeCharacteristic(new byte[]{0x10,0x00,0x00,0x00,0x00,0x00});
                ChangingState(R.id.cd_motor);
                break;
            case R.id.cd_user:
                SendBluetoothInfo.getSignal(App.getApplication().getWriteBluetoothCharacteristic(),App.getApplication().getWriteBluetoothGatt()).writeCharacteristic(new byte[]{0x11,0x00,0x00,0x00,0x00,0x00});
                ChangingState(R.id.cd_user);
                break;
        }
    }

    /**
     * Every case sets all five icons, so exactly one shows its _s image. For example, cd_motor
     * gives ivMotor mada_s and resets the other four to their plain icons. Unknown ids leave the
     * icons unchanged.
     */
    private void ChangingState(int id) {
        switch (id){
            case R.id.cd_greement:
                ivAgreement.setImageResource(R.mipmap.yonghuxieyi_s);
                ivData.setImageResource(R.mipmap.icon_shuju);
                ivVacuum.setImageResource(R.mipmap.icon_zhenkong);
                ivMotor.setImageResource(R.mipmap.icon_mada);
                ivUser.setImageResource(R.mipmap.icon_yonghu);
                break;
            case R.id.cd_data:
                ivAgreement.setImageResource(R.mipmap.icon_xieyi);
                ivData.setImageResource(R.mipmap.shuju_s);
                ivVacuum.setImageResource(R.mipmap.icon_zhenkong);
                ivMotor.setImageResource(R.mipmap.icon_mada);
                ivUser.setImageResource(R.mipmap.icon_yonghu);
                break;
            case R.id.cd_vacuum:
                ivAgreement.setImageResource(R.mipmap.icon_xieyi);
                ivData.setImageResource(R.mipmap.icon_shuju);
                ivVacuum.setImageResource(R.mipmap.zhenkong_s);
                ivMotor.setImageResource(R.mipmap.icon_mada);
                ivUser.setImageResource(R.mipmap.icon_yonghu);
                break;
            case R.id.cd_motor:
                ivAgreement.setImageResource(R.mipmap.icon_xieyi);
                ivData.setImageResource(R.mipmap.icon_shuju);
                ivVacuum.setImageResource(R.mipmap.icon_zhenkong);
                ivMotor.setImageResource(R.mipmap.mada_s);
                ivUser.setImageResource(R.mipmap.icon_yonghu);
                break;
            case R.id.cd_user:
                ivAgreement.setImageResource(R.mipmap.icon_xieyi);
                ivData.setImageResource(R.mipmap.icon_shuju);
                ivVacuum.setImageResource(R.mipmap.icon_zhenkong);
                ivMotor.setImageResource(R.mipmap.icon_mada);
                ivUser.setImageResource(R.mipmap.yonghu_s);
                break;
        }
    }

    private void initDouble(View view) {
        rangeBarView = view.findViewById(R.id.view_range_bar);
        // The listener is never removed, so it runs before every frame; returning true lets each
        // draw go ahead.
        rangeBarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewWidth = rangeBarView.getMeasuredWidth();

                return true;
            }
        });

        rangeBarView.setDatas(0,7000,1000, new RangeBarView.OnMoveValueListener() {
            @Override
            public void onMoveValue(float x, float x1) {//正在移动赋值的时候
                Log.e("Value","a"+x+"------b"+x1);
                // The cast truncates toward zero, so a thumb at 2500.7 is stored as 2500.
                currentA= (int) x;
                currentB= (int) x1;
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The cells are laid out in a horizontal row rather than the default vertical list.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleAdapter = new NormalAdapter();

        recyclerView.setAdapter(recycleAdapter);
        // Must come after the adapter is created, because initData hands its list to
        // recycleAdapter.
        initData();
    }



    /**
     * Replaced by a new list in initData; the adapter then holds that same list reference.
     */
    private List<point> mDatas = new ArrayList<>();

    private void initData() {
        mDatas = new ArrayList<>();
        // Builds 100 points with positions 0 to 99, each unflagged, with status 2 and currentStats
        // 8. The adapter reads only the flag and status, and only for logging.
        for (int i = 0; i < 100; i++) {
            point point = new point();
            point.setCurrentStats(8);
            point.setFlag(false);
            point.setPosition(i);
            point.setStatus(2);
            mDatas.add(point);
        }

        recycleAdapter.setmDatas(mDatas);
    }


    /**
     * Shows one of three images in each cell according to where its position falls relative to
     * positionA and positionB.
     */
    public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {
        private List<point> mDatas = new ArrayList<>();

        private int positionA = 0;
        /**
         * With the defaults 0 and 100, all 100 cells fall in the middle band and show iv1.
         */
        private int positionB = 100;

        /**
         * Redraws every cell. If a is greater than b the middle band is empty: for a=30, b=10,
         * positions below 30 show iv2 and the rest show iv.
         */
        public void setPosition(int a, int b) {
            positionA = a;
            positionB = b;
            notifyDataSetChanged();
        }

        public void setmDatas(List<point> mDatas) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public NormalAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_1, parent, false);
            return new NormalAdapter.VH(v);
        }

        @Override
        public void onBindViewHolder(NormalAdapter.VH holder, int position) {
            // The log reads mDatas at the bound position, which is always in range because
            // getItemCount uses the same list.
            Log.e("A:", position + "-------" + mDatas.get(position).isFlag() + "--------" + mDatas.get(position).getStatus());

            // There are three bands: below positionA only iv2 shows, from positionA up to but not
            // including positionB only iv1 shows, and from positionB on only iv shows. For
            // example, with A=20 and B=50, cell 10 shows iv2, cell 30 shows iv1 and cell 70 shows
            // iv. Holders are recycled, so every branch sets all three views; the visibility
            // checks only skip calls that would change nothing.
            if (position < positionA) {
                if (holder.iv.getVisibility() != View.GONE) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (holder.iv1.getVisibility() != View.GONE) {
                    holder.iv1.setVisibility(View.GONE);
                }
                if (holder.iv2.getVisibility() != View.VISIBLE) {
                    holder.iv2.setVisibility(View.VISIBLE);
                }
            } else if (position >= positionA && position < positionB) {
                if (holder.iv.getVisibility() != View.GONE) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (holder.iv1.getVisibility() != View.VISIBLE) {
                    holder.iv1.setVisibility(View.VISIBLE);
                }
                if (holder.iv2.getVisibility() != View.GONE) {
                    holder.iv2.setVisibility(View.GONE);
                }
            } else {
                if (holder.iv.getVisibility() != View.VISIBLE) {
                    holder.iv.setVisibility(View.VISIBLE);
                }
                if (holder.iv1.getVisibility() != View.GONE) {
                    holder.iv1.setVisibility(View.GONE);
                }
                if (holder.iv2.getVisibility() != View.GONE) {
                    holder.iv2.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the list given to setmDatas, which is 100 after initData.
            return mDatas.size();
        }

        /**
         * Looks up the four child views of item_1 once per holder, so binding never calls
         * findViewById.
         */
        public class VH extends RecyclerView.ViewHolder {
            public final TextView title;
            public ImageView iv;
            public ImageView iv1;
            public ImageView iv2;

            public VH(View v) {
                super(v);
                title = v.findViewById(R.id.title);
                iv = v.findViewById(R.id.iv);
                iv1 = v.findViewById(R.id.iv1);
                iv2 = v.findViewById(R.id.iv2);
            }
        }
    }

    private void initSingle(View view) {
        proview = view.findViewById(R.id.proview);
        // Registering the fragment means every progress change sends a Bluetooth command through
        // onProgressChanged.
        proview.setOnProgressChangedListener(this);
        proview.setLineHeight(10);
        proview.setProgress(0, 0);
    }

    /**
     * Sets up the first dial. While it is pressed (yesOrNo is 0) it lights range bar segment 0,
     * any other value clears the highlight with -1, and each change is stored in angleA.
     */
    private void initTemp1(View view) {
        TempControlView control = view.findViewById(R.id.temp_control);
        control.setAngleRate(1);//倍数
        control.setTemp(0, 90, 0);

        control.setCanRotate(true);
        // This is the dial's own listener type. The View.OnTouchListener set below is a different
        // overload, so both are kept.
        control.setOnTouchListener(new TempControlView.OnTouchListener() {
            @Override
            public void onClick(int yesOrNo) {//正在滑动
                if(yesOrNo==0){
                    rangeBarView.setShine(0);
                }else{
                    rangeBarView.setShine(-1);
                }
            }
        });
        control.setOnTempChangeListener(new TempControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {//正在滑动
                angleA=temp;
            }
        });
        // Returning false leaves each event to the dial's own touch handling, so rotation keeps
        // working. The switch cases do nothing.
        control.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // The angle on release goes unused here; the value is already kept in angleA by the change
        // listener.
        control.setOnClickListener(new TempControlView.OnClickListener() {
            @Override
            public void onClick(int angle) {//抬起返回度数
            }
        });
    }

    /**
     * Works the same way as the first dial, but highlights range bar segment 1 and stores its
     * value in angleB.
     */
    private void initTemp2(View view) {
        TempControlView control = view.findViewById(R.id.temp_control_two);
        control.setAngleRate(1);//倍数
        control.setTemp(0, 90, 0);

        control.setCanRotate(true);
        control.setOnTempChangeListener(new TempControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                angleB=temp;
            }
        });
        control.setOnTouchListener(new TempControlView.OnTouchListener() {
            @Override
            public void onClick(int yesOrNo) {
                if(yesOrNo==0){
                    rangeBarView.setShine(1);
                }else{
                    rangeBarView.setShine(-1);
                }
            }
        });
        control.setOnClickListener(new TempControlView.OnClickListener() {
            @Override
            public void onClick(int angle) {

            }
        });
    }

    /**
     * Works the same way as the first dial, but highlights range bar segment 2 and stores its
     * value in angleC.
     */
    private void initTemp3(View view) {
        TempControlView control = view.findViewById(R.id.temp_control_three);
        control.setAngleRate(1);//倍数
        control.setTemp(0, 90, 0);

        control.setCanRotate(true);
        control.setOnTempChangeListener(new TempControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                angleC=temp;
            }
        });
        control.setOnTouchListener(new TempControlView.OnTouchListener() {
            @Override
            public void onClick(int yesOrNo) {
                if(yesOrNo==0){
                    rangeBarView.setShine(2);
                }else{
                    rangeBarView.setShine(-1);
                }
            }
        });
        control.setOnClickListener(new TempControlView.OnClickListener() {
            @Override
            public void onClick(int angle) {

            }
        });
    }

    /**
     * Storing the type in the arguments Bundle lets it survive when the framework recreates the
     * fragment, since onCreateView reads it back from there.
     */
    public static HomePage getInstance(int i) {
        HomePage homePage = new HomePage();
        Bundle bundle = new Bundle();
        bundle.putInt("type", i);
        homePage.setArguments(bundle);
        return homePage;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Drags ivOne by the finger's offset from the down point. For example, with the pivot at
     * (100,50), down at (10,10) and a move to (40,30), the offset is (30,20), giving L=130, T=70,
     * R=130+width and B=70+height. Returning true consumes every event, including ones the switch
     * ignores.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN://按下事件
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://移动事件
                float moveX = event.getX();
                float moveY = event.getY();
                //计算位置偏移量
                float OffsetX = moveX - downX;
                float OffsetY = moveY - downY;
                //移动以后当前位置左，上，右，下
                int L = (int) (PivotX + OffsetX);
                int R = L + width;
                int T = (int) (PivotY + OffsetY);
                int B = T + height;
                //重新布局
                ivOne.layout(L, T, R, B);
                break;
        }
        return true;
    }


    @Override
    public void onProgressChanged(View v, int progress, int secondProgress) {
        Log.e("TAG", progress + "---------" + secondProgress);
        // The byte cast wraps values above 127: a progress of 200 is sent as -56, which is the
        // same bit pattern as 0xC8.
        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic(), App.getApplication().getWriteBluetoothGatt(), Command.getHomeTotalCommand((byte) progress));
        // currentC keeps the int progress as it was before the byte cast.
        this.currentC=progress;
    }



    /**
     * Builds a single frame from the range bar and dial state and writes it. Sending depends on
     * the range bar returning integer strings; anything else makes parseInt throw
     * NumberFormatException.
     */
    private void getControl() {

        // Each range bar value is multiplied by 10, so a value of "250" becomes 2500 before hex
        // encoding.
        int leftA= Integer.parseInt(rangeBarView.getValueA())*10;
        int rightA= Integer.parseInt(rangeBarView.getValueB())*10;
        LogUtils.e("===="+"左边=="+leftA+","+"==="+rightA);
        String qidong=ByteUtils.number2Hex2(leftA)+"0000";
        String A=ByteUtils.number2Hex(angleA)+ByteUtils.number2Hex(0)+ByteUtils.number2Hex(rightA);
        String A1=ByteUtils.number2Hex2(leftA)+ByteUtils.number2Hex(angleB)+ByteUtils.number2Hex(0)+ByteUtils.number2Hex(10000);
        String A2=ByteUtils.number2Hex(rightA)+ByteUtils.number2Hex(angleC)+ByteUtils.number2Hex(0);
        // The order of the segments in the frame is qidong, then A, then A1, then A2.
        String total=qidong+A+A1+A2;
        // total holds only ASCII hex digits, so its byte length equals its character count, and
        // half of that is the data size in bytes. For example, 40 hex characters give 20 bytes.
        int length=total.getBytes().length;
        //帧头 0c00 + 数据长度 + 00，后接数据和结尾 0000
        String totalLength= "0c00"+ ByteUtils.number2Hex(length/2)+"00";
        // Header, data and the trailing "0000" are joined as one hex string, then converted to
        // bytes in a single pass.
        byte[] temp = ByteUtils.hexStringToBytes(totalLength+total+"0000");
        // Unlike onClick, this uses the static writeCharacteristic and passes the characteristic
        // and GATT on each call.
        SendBluetoothInfo.writeCharacteristic(App.getApplication().getWriteBluetoothCharacteristic(),
                App.getApplication().getWriteBluetoothGatt(), temp);



    }


    /**
     * 将整型转换为byte数组
     */
    public static byte[] intToBytes(int n) {
        // Little-endian order, lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }

    /**
     * 将整型转换为byte数组
     */
    public static byte[] intToBytes2(int n) {
        // Returns only the two highest bytes, lowest of those first: 0x12345678 gives {0x34,
        // 0x12}, and any value below 65536, such as 1000, gives {0, 0}.
        byte[] result = new byte[2];
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[0] = (byte) (n & 0xff);
        result[0]=b[2];
        result[1]=b[3];
        return result;
    }

    /**
     * Joins the arrays in argument order into one exactly sized array. With no arguments it
     * returns an empty array, and a null element makes the length loop throw.
     */
    private static byte[] byteMergerAll(byte[]... values) {
        int lengthByte = 0;
        for (int i = 0; i < values.length; i++) {
            lengthByte += values[i].length;
        }
        byte[] allByte = new byte[lengthByte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            // countLength is the write offset, so each array lands right after the previous one.
            System.arraycopy(b, 0, allByte, countLength, b.length);
            countLength += b.length;
        }
        return allByte;
    }


}
