/*
 * Builds boot-306 commands from a command code, an optional byte payload and a text tag, and
 * passes each one to sendBootCmd_306 on the given handler. Commands without arguments pass a null
 * payload and a descriptive tag. NVFS commands use the entry name's bytes as payload and the name
 * itself as tag. Write commands add size or attribute bytes after the name. Flash lines are
 * converted from hex text to bytes by buildDataLine, which calls ascii_to_hex for each digit.
 */
package com.norbelor.falcon.FlashGroup.BootCommandFactory;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.FlashGroup.BootCmd.BootCmd;
import com.norbelor.falcon.FlashGroup.LpcFlash.FlashLPC;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot commands factory
 * Build bootCmds with simple calls and a string tag used to log commands and pass context
 */
public class BootCmdFactory {

    private static final boolean D = false;
    private static final String TAG = "BootCmdFactory";

        static public void sendGetBaud500(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_GET_BAUD_500, null, "Check if baud is supported...");
        }

        static public void sendSetBaud500(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_SET_BAUD_500, null, "Setting baud rate to 500K...");
        }

        /*
         * Reads the firmware name
         */

        static public void readFirmwareName(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_FW_NAME, null, "Reading firmware name");
        }

        static public void readFirmwareVersion(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_FW_VER, null, "Reading firmware version");
        }

        static public void readFirmwareInfo(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_FW_INFO, null, "Reading firmware info");
        }

        /*
         * Requests a dump of the NVFS entries
         */
        static public void readNVFSDump(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_DUMP, null, "Read NVFS Dump");
        }

        static public void readNVFSEntry(FlashLPC.BootCmdHandlersBoot306 bootCmd,String entryName) {
            // getBytes encodes the name with the platform default charset, and no terminator or
            // length prefix is added.
            byte[] data = entryName.getBytes();
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_RD, data, entryName);
        }

        // payload: entry name, data size (msb, lsb), data
        static public void writeNVFSEntry(FlashLPC.BootCmdHandlersBoot306 bootCmd,String entryName, byte[] entryData) {
            List<Byte> dataBufferList = new ArrayList<Byte>();
            byte[] data = entryName.getBytes();
            int i;

            for (i = 0; i < data.length; i++) {
                dataBufferList.add(data[i]);
            }

            // The length is split big-endian over two bytes, so 300 bytes gives 0x01 then 0x2C;
            // only the low 16 bits are kept, so lengths above 65535 wrap.
            byte msb_size = (byte) ((entryData.length >> 8) & 0xFF);
            byte lsb_size = (byte) ((entryData.length >> 0) & 0xFF);

            dataBufferList.add(msb_size);
            dataBufferList.add(lsb_size);

            // The entry data follows the two size bytes unchanged, so the payload is the name's
            // byte length + 2 + the data length.
            for (i = 0; i < entryData.length; i++) {
                dataBufferList.add(entryData[i]);
            }

            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_WR, Bytes.toArray(dataBufferList), entryName);
        }

        static public void deleteNVFSEntry(FlashLPC.BootCmdHandlersBoot306 bootCmd,String entryName) {
            byte[] data = entryName.getBytes();
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_DEL, data, entryName);
        }

        static public void readNVFSAttr(FlashLPC.BootCmdHandlersBoot306 bootCmd,String entryName) {
            byte[] data = entryName.getBytes();
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_GET_ATTR, data, entryName);
        }

        // payload: entry name followed by the attribute byte
        static public void writeNVFSAttr(FlashLPC.BootCmdHandlersBoot306 bootCmd,String entryName, char attr) {
            List<Byte> dataBufferList = new ArrayList<Byte>();
            byte[] data = entryName.getBytes();

            for (int i = 0; i < data.length; i++) {
                dataBufferList.add(data[i]);
            }

            // The cast keeps only the low 8 bits of the char.
            dataBufferList.add((byte) attr);
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_NVFS_SET_ATTR, Bytes.toArray(dataBufferList), entryName);
        }

        static public void enterFlashMode(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
            bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_FLASH_P, null, "Enter in flash mode");
        }
	
	/*
	 * Sends one line of flash data, converted with buildDataLine()
	 */
	static public void sendFlashData(FlashLPC.BootCmdHandlersBoot306 bootCmd,String line) {
		// A line of even length, or one shorter than two characters, makes buildDataLine return
		// null, which is then sent like the payload of a command that has no data.
		byte[] data= buildDataLine(line);

		bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_FLASH_LINE,data,"Send Flash Data");
	}

    /*
     * This command is to keep alive the communication
     */
    static public void keepAlive(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
        bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_PING, null, "Keep Alive");
    }


    static public void enableOnBoardBoot(FlashLPC.BootCmdHandlersBoot306 bootCmd) {
        // The payload is a fixed six-byte sequence sent with every enable request.
        byte[] buf= new byte[]{(byte)0xDE, (byte)0xAD, (byte)0xBE, (byte)0xEF, (byte)0, (byte)0};

        bootCmd.sendBootCmd_306(BootCmd.BOOT_CMD.BOOT_CMD_ENABLE_ONBOARD_BOOT, buf, "enabled onboard boot");
    }

        /*
         * Keeps the first character of the line as is and packs the following hex digit pairs into bytes.
         * Returns null for lines of one character or less.
         */
    static public byte[] buildDataLine(String stringLine) {
        List<Byte> dataBufferList = new ArrayList<Byte>();
        int size;
        byte unit_byte;
        int index;
        byte msb;
        byte lsb;

        size = stringLine.length();
        String hex_string = stringLine;
        byte[] line = hex_string.getBytes();

        index = 0;
        // The first character is copied as its raw byte and is not hex-decoded.
        if (size > 0) { dataBufferList.add(line[index++]); }

        int i;
        // After the first character the rest must form whole digit pairs, so the total length has
        // to be odd and above 1. For example, "S12" gives ['S', 0x12], while "S1" and "S" return
        // null.
        if (size > 1 && (size % 2) == 1) {
            for (i = index; i < size; ) {
                msb = ascii_to_hex(line[i++]);
                lsb = ascii_to_hex(line[i++]);

                // The masks keep one nibble from each digit, so '1' and 'A' become 0x1A.
                unit_byte = (byte)((msb << 4 & (0xf0)) | (lsb << 0 & (0x0f)));
                dataBufferList.add(unit_byte);
            }
        } else {
            return null;
        }

        return Bytes.toArray(dataBufferList);
    }

        /*
           * Parse input char to HEX
         */
    static public byte ascii_to_hex(byte asciiChar) {
        // A character that is not a hex digit matches no branch and decodes as 0.
        byte i=0;

        if (asciiChar >= '0' && asciiChar <= '9') { //check that input char is a number
            i = (byte)(asciiChar - '0');

        } else if (asciiChar >= 'a' && asciiChar <= 'f') { //checks if is lowercase letter
            // Letters map to 10 through 15, so 'c' gives 12.
            i = (byte)(asciiChar - 'a' + 10);

        } else if (asciiChar >= 'A' && asciiChar <= 'F') { // checks if Uppercase Letter
            i = (byte)(asciiChar - 'A' + 10);
        }

        return i;
    }
}
