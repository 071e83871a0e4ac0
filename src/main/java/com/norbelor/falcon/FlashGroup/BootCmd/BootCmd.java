/*
 * Defines the boot-protocol command codes and bootloader types, each with a lookup from a raw
 * integer back to its constant, plus a command holder that keeps the chosen boot type, a tag, the
 * current command and a byte buffer. Callers pick the bootloader with setBootType before calling
 * sendBootCmd, which branches on that type. dataBuffer turns the collected byte list into a
 * primitive array.
 */
package com.norbelor.falcon.FlashGroup.BootCmd;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Basic handler to build and de build Boot_303 and Boot_306 commands
 */
public class BootCmd {
    public enum CALLBACK {
        ACK,       //acknowledged
        ERR        //not acknowledged
    };
    /**
     * Each constant carries its wire code, and forValue maps a received code back to its constant;
     * BOOT_CMD_UNKCNOWN (-1) is the fallback for any code not listed.
     */
    public enum BOOT_CMD {

        //Boot306
        BOOT_CMD_FLASH_P(0x50),
        BOOT_NO_CMD(0x00),
        BOOT_CMD_NVFS_WR(0x01),
        BOOT_CMD_NVFS_RD(0x02),
        BOOT_CMD_NVFS_DUMP(0x03),
        BOOT_CMD_NVFS_DEL(0x04),
        BOOT_CMD_FLASH(0x05),
        BOOT_CMD_TESTER(0x06),
        BOOT_CMD_FW_NAME(0x07),
        BOOT_CMD_FW_VER(0x08),
        BOOT_CMD_FW_INFO(0x09),
        BOOT_CMD_NVFS_SET_ATTR(0x0A),
        BOOT_CMD_NVFS_GET_ATTR(0x0B),
        BOOT_CMD_GET_BAUD_500(0x42),
        BOOT_CMD_SET_BAUD_500(0xE0),
        BOOT_CMD_PING(0xA1),
        BOOT_CMD_ENABLE_ONBOARD_BOOT(0xFE),
        BOOT_CMD_FLASH_LINE(0xFF),

        BOOT_CMD_UNKCNOWN(-1);


        private final int value;

        BOOT_CMD(final int newValue) {
            value = newValue;
        }

        /**
         * Gives a constant the value one above the value of the constant passed in.
         */
        BOOT_CMD(BOOT_CMD preceding) {
            value = preceding.getValue() + 1;
        }


        public int getValue() { return value; }

        /**
         * The static block below fills this map once every constant exists; if two constants
         * shared a value, the later one would replace the earlier one here.
         */
        private static final Map<Integer, BOOT_CMD> bootCmdByValue = new HashMap<>();

        static {
            for (BOOT_CMD type : BOOT_CMD.values()) {
                bootCmdByValue.put(type.value, type);
            }
        }

        /**
         * Example: forValue(0x07) returns BOOT_CMD_FW_NAME, and forValue(0x10) returns
         * BOOT_CMD_UNKCNOWN.
         */
        public static BOOT_CMD forValue(int value) {
            BOOT_CMD type = bootCmdByValue.get(value);
            if (type == null)
                type = BOOT_CMD_UNKCNOWN;
            return type;
        }

        @Override
        public String toString() {
            return "" + this.name() + "(" + this.value + ")";
        }

        //check all values are different (similar to catching duplicate case statement values)
        static {
            final Set<Integer> values = new HashSet<>();
            for (BOOT_CMD x : BOOT_CMD.values()) {
                values.add(x.value);
            }
            // This check runs only when the JVM has assertions enabled; otherwise duplicate values
            // pass without error.
            assert values.size() == BOOT_CMD.values().length;
        }
    }

    public enum BOOT_TYPE {
        BOOT_TYPE_303,
        BOOT_TYPE_306,
        BOOT_TYPE_400,

        BOOT_TYPE_COUNT;

        private static int nextValue;

        private int value = 0;

        /**
         * Constants are numbered in declaration order starting from 0, so BOOT_TYPE_303 is 0,
         * BOOT_TYPE_306 is 1, BOOT_TYPE_400 is 2 and BOOT_TYPE_COUNT is 3.
         */
        BOOT_TYPE() {
            this(Counter.nextValue);
        }

        /**
         * Stores the value and moves the counter past it, so the next constant without an explicit
         * value gets newValue + 1.
         */
        BOOT_TYPE (final int newValue) {
            value = newValue;
            Counter.nextValue = newValue + 1;
        }

        // enum constructors cannot touch the enum's own static fields, so the counter lives here
        private static class Counter {
            private static int nextValue = 0;
        }

        public int getValue() { return value; }

        private static final Map<Integer, BOOT_TYPE> bootTypeByValue = new HashMap<>();

        static {
            for (BOOT_TYPE type : values()) {
                bootTypeByValue.put(type.value, type);
            }
        }

        /**
         * Any value outside 0 to 3, such as 7, falls back to BOOT_TYPE_COUNT.
         */
        public static BOOT_TYPE forValue(int value) {
            BOOT_TYPE type = bootTypeByValue.get(value);
            if (type == null)
                type = BOOT_TYPE_COUNT;
            return type;
        }

    }


    /**
     * Bytes collected for the current command; dataBuffer copies them out.
     */
    private List<Byte> dataBufferList = new ArrayList<Byte>();

    private BOOT_TYPE bootType;
    private String bootCmdTag;

    private BOOT_CMD bootCmd;

    private boolean isOpen;


    public void commandAck(BootCmd.BOOT_CMD cmd, String tag, final Object data) {
    }

    public void commandError(BootCmd.BOOT_CMD cmd, String tag, String error) {
    }

    /**
     * Possible NVFS files, used to dump all entry
     */
    private String[] nvfsNameDumpBuild() {
        return null;
    }

    public void sendBootCmd(BOOT_CMD cmd, byte[] data, String tag) {

        // setBootType must be called first, because switching on a null enum throws
        // NullPointerException.
        switch (bootType) {
            case BOOT_TYPE_303:
                break;

            case BOOT_TYPE_306:
                break;

            case BOOT_TYPE_400:
                break;

            case BOOT_TYPE_COUNT:
                break;
        }
    }

    // sets the bootType variable used for sending boot commands
    public void setBootType(BOOT_TYPE type) {
        bootType = type;
    }


    public void setBootCmdTag(String bootCmdTag) {
        this.bootCmdTag = bootCmdTag;
    }

    /**
     * Each call copies the list into a new byte array, and an empty list gives an empty array.
     */
    public byte[] dataBuffer() {
        return Bytes.toArray(dataBufferList);
    }


    public void setTimeout(int timeout) {

    }

    public void close() {
        if (isOpen) {
            isOpen = false;
        }
    }
}
