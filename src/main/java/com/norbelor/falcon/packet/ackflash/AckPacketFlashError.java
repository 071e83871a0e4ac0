/*
 * Decodes a flashing failure. The first payload byte is converted to an int and looked up in
 * FLASH_ERROR's value map, and any code without an entry becomes FLASHING_ERORR. toString prints
 * the constant's name together with its value in hex.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.ion_util.data_util.ByteConvert;
import com.norbelor.falcon.sio.Packet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AckPacketFlashError
{
    public final FLASH_ERROR erorr;


    public AckPacketFlashError(Packet mPacket)
    {
        // Example: 226 gives FLASHING_CHECKSUM_ERROR, while an unlisted value such as 100 gives
        // FLASHING_ERORR.
        int b = ByteConvert.byteToUnsignedInt(mPacket.getPacketContain()[0]);
        this.erorr = FLASH_ERROR.forValue(b);

    }


    public String toString()
    {
        return String.format("[Flashing erorr:  %s \n]", erorr);
    }


    /**
     * Each constant holds the code it matches, and FLASHING_ERORR (-1) is what forValue returns
     * for unknown codes.
     */
    public static enum FLASH_ERROR
    {
        FLASHING_TIMEOUT_ERROR_1(255),
        FLASHING_TIMEOUT_ERROR_2(225),
        FLASHING_CHECKSUM_ERROR(226),
        FLASHING_OVERWRITE_ERROR(227),
        FLASHING_BLANK_ERROR(228),
        FLASHING_WRITE_ERORR(229),
        FLASHING_RECORD_ERROR(230),
        FLASHING_ERORR(-1);

        private final int value;

        private FLASH_ERROR(final int value)
        {
            this.value = value;
        }

        private FLASH_ERROR(final FLASH_ERROR preceding)
        {
            this.value = preceding.getValue() + 1;
        }

        public int getValue()
        {
            return this.value;
        }

        /**
         * Filled once in the static block from values(); if two constants shared a value, the
         * later one would replace the earlier one in this map.
         */
        private static final Map<Integer, FLASH_ERROR> flashErorrByValue = new HashMap<>();

        static
        {
            for(FLASH_ERROR type : values())
            {
                flashErorrByValue.put(type.value, type);
            }

            // For extra neatness we assert that the values are properly distinct.
            Set<Integer> values = new HashSet<>();
            for(FLASH_ERROR x : FLASH_ERROR.values())
            {
                values.add(x.value);
            }
            // This check runs only when assertions are enabled with -ea; otherwise duplicate
            // values go unnoticed.
            assert(values.size() == values().length);
        }

        public static FLASH_ERROR forValue(final int value)
        {
            FLASH_ERROR type = flashErorrByValue.get(value);

            if(type == null)
            {
                type = FLASHING_ERORR;
            }

            return type;
        }

        public String toString()
        {
            return name() + "(" + DataConversion.toHexInt(value) + ")";
        }
    }
}
