/*
 * Builds byte frames for a Bluetooth peripheral. Every builder puts a command code in byte 0, zero
 * in byte 1, a fixed per-command value in byte 2 and zero in byte 3, then copies the caller's
 * payload from byte 4 on. Most builders call init() to zero the shared 35-byte dataArr, fill it,
 * and return that same array, so only one of their results is valid at a time. ValveControl and
 * getHomeTotalCommand instead allocate fresh arrays sized to their content. The three UUID strings
 * use the Bluetooth base UUID form with the short ids ffe0, fff0 and ffe5.
 */
package com.telrevan.poweremperor;

/**
 * 指令
 */

public class Command {
    /**
     * Sizes the shared frame. After the 4 header bytes there is room for at most 31 payload bytes;
     * a 32-byte payload makes the copy loop write index 35 and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int DATA_LENGTH_MAX = 35;
    public static final String UUID_NOTIFY = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_VOICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WRITE = "0000ffe5-0000-1000-8000-00805f9b34fb";
    /**
     * Every builder but ValveControl, which returns an array of its own, writes into and returns
     * this one shared array. A caller must send or copy the result before calling another builder,
     * or the bytes will be overwritten.
     */
    public static byte[] dataArr = new byte[DATA_LENGTH_MAX];

    /**
     * Zeroes every byte so that stale payload from an earlier, longer call cannot trail a shorter
     * one. For example, after a 5-byte payload followed by a 1-byte payload, bytes 5 to 8 would
     * otherwise keep their old values.
     */
    private static void init() {
        for (int i = 0; i < dataArr.length; i++) {
            dataArr[i] = 0;
        }
    }

    //获取蓝牙名字
    public static byte[] getNameByte(byte[] dataByte) {
        // Uses code 1 with 0x29 in byte 2. The payload bytes are copied as given with no encoding
        // here, and the result is always the full 35 bytes, not trimmed to the payload length.
        init();
        byte zeroByte = 0x00;
        byte length = 0x29;
        byte cmdByte = 1;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //人声外
    public static byte[] getVoiceOuterByte(byte[] dataByte) {
        // Uses code 3 with 2 in byte 2, written as a literal rather than through a local.
        // getVoiceInsideByte and getVoiceMixtureByte build the same header with codes 4 and 5.
        init();
        byte zeroByte = 0x00;
        byte cmdByte = 3;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = 0x02;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //人声内
    public static byte[] getVoiceInsideByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x02;
        byte cmdByte = 4;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //人声混合
    public static byte[] getVoiceMixtureByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x02;
        byte cmdByte = 5;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    /**
     * Uses code 6 with 1 in byte 2. The next two builders differ only in codes 7 and 8.
     */
    public static byte[] getSwitchVoiceOuterByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 6;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getSwitchVoiceInsertByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 7;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getSwitchVoiceMixtureByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 8;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    /**
     * Uses code 9 with 1 in byte 2, as do the next two builders with codes 10 and 11.
     */
    public static byte[] getOnOffVoiceOuterByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 9;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getOnOffVoiceInsertByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 10;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getOnOffVoiceMixtureByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 11;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    /**
     * Uses code 13 with 1 in byte 2. ValveMasterControl builds exactly the same frame, so both
     * return equal bytes for the same payload.
     */
    public static byte[] getValveByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte cmdByte = 13;
        byte emptyByte = 0x00;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //抽吸
    public static byte[] getVacuumByte(byte[] dataByte) {
        // Code 14 here, 15 and 16 in the two motor builders, 17 in getUserByte and 48 in
        // getSaveByte all put 0 in byte 2, so in these frames every header byte except the code is
        // zero.
        init();
        byte zeroByte = 0x00;
        byte length = 0x00;
        byte emptyByte = 0x00;
        byte cmdByte = 14;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //电机一
    public static byte[] getMotorOneByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x00;
        byte emptyByte = 0x00;
        byte cmdByte = 15;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //电机二
    public static byte[] getMotorTwoByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x00;
        byte emptyByte = 0x00;
        byte cmdByte = 16;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getUserByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x00;
        byte emptyByte = 0x00;
        byte cmdByte = 17;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] getSaveByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x00;
        byte emptyByte = 0x00;
        byte cmdByte = 48;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }


    public static byte[] getInfoByte(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte emptyByte = 0x00;
        // The cast is needed because 0xaa is 170, which is outside byte's range; stored as a byte,
        // it reads back as -86.
        byte cmdByte = (byte) 0xaa;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    public static byte[] ValveMasterControl(byte[] dataByte) {
        init();
        byte zeroByte = 0x00;
        byte length = 0x01;
        byte emptyByte = 0x00;
        byte cmdByte = 13;
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }

    //子阀控制
    public static byte[] ValveControl(byte[] dataByte) {
        // init() still runs and zeroes the shared dataArr even though this method fills a local
        // array of the same name, so any result from another builder that was not yet sent is
        // cleared too.
        init();
        byte zeroByte = 0x00;
        byte length = 0x12;
        // The frame is exactly header plus payload, with no 35-byte cap. A 3-byte payload gives 4
        // + 3 = 7 bytes, and an empty payload gives a 4-byte header-only frame. Byte 2 stays 0x12
        // whatever the payload length.
        int arrLength = 0x04 + dataByte.length;
        byte emptyByte = 0x00;
        byte cmdByte = 12;
        byte[] dataArr = new byte[arrLength];
        dataArr[0] = cmdByte;
        dataArr[1] = zeroByte;
        dataArr[2] = length;
        dataArr[3] = emptyByte;
        for (int i = 0; i < dataByte.length; i++) {
            dataArr[i + 4] = dataByte[i];
        }
        return dataArr;
    }


    //首页数据下发
    public static byte[] getHomeTotalCommand(byte command) {
        // Allocates a new 7-byte array on each call, so dataArr is left untouched. The result
        // equals the first 7 bytes of getValveByte(new byte[]{command}): 0x0d is 13, byte 2 is 1
        // and byte 4 is the command in both.
        byte[] byteArr = new byte[7];
        byteArr[0] = 0x0d;
        byteArr[1] = 0;
        byteArr[2] = 0x01;
        byteArr[3] = 0;
        byteArr[4] = command;
        byteArr[5] = 0;
        byteArr[6] = 0;
        return byteArr;
    }
}
