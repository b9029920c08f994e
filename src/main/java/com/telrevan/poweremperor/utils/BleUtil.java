package com.telrevan.poweremperor.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleUtil {
    /**
     * What a device advertises: its service UUIDs and its name.
     */
    public static class BleAdvertisedData {
        public final List<UUID> uuids;
        public final String name;

        BleAdvertisedData(List<UUID> uuids, String name) {
            this.uuids = uuids;
            this.name = name;
        }
    }

    /**
     * Reads the length-type-value records of a scan record: 16-bit (types 0x02, 0x03) and 128-bit
     * (types 0x06, 0x07) service UUIDs, and the short or complete name (types 0x08, 0x09). A
     * length of 0 ends the record.
     */
    public static BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        String name = null;
        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xff;
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int type = buffer.get() & 0xff;
            length--;
            switch (type) {
                case 0x02:
                case 0x03:
                    for (; length >= 2; length -= 2) {
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort() & 0xffff)));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (; length >= 16; length -= 16) {
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                    }
                    break;
                case 0x08:
                case 0x09:
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes);
                    name = new String(nameBytes, StandardCharsets.UTF_8).trim();
                    length = 0;
                    break;
            }
            buffer.position(buffer.position() + length);
        }
        return new BleAdvertisedData(uuids, name);
    }
}
