/*
 * Decodes the reply to a functions read into raw bytes. The first payload byte becomes a
 * PRG1000_ERROR status. On PRG1000_ERROR_NULL every later byte is copied into data; on any other
 * status data stays null and err receives an Exception describing the status. Only a few statuses
 * get their own message, and the rest share one generic text.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AckPacketPRG1000ReadFunctions {
    /**
     * Final, so the status decoded in the constructor cannot change afterwards.
     */
    public final DmPRG1000Interface.PRG1000_ERROR error;
    public Exception err;
    /**
     * Holds the bytes after the status byte on success and is otherwise null, so callers test err
     * or error before reading it.
     */
    public byte data[] = null;

    public AckPacketPRG1000ReadFunctions(Packet mPacket) {
        byte[] dataContain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(dataContain[0]);


        switch (error) {
            case  PRG1000_ERROR_NULL: {
                ArrayList<Byte> bt = new ArrayList<>();
                // Copies indices 1 to the end. A 5-byte payload yields a 4-byte data array, and a
                // payload holding only the status byte yields an empty, non-null array.
                for (int i = 1; i < dataContain.length; i++)
                    bt.add(dataContain[i]);
                // Guava's Bytes.toArray unboxes the list into a primitive byte[].
                data = Bytes.toArray(bt);
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                err = new Exception("Invalid_packet_size: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                err = new Exception("PRG1000_Interface_not_open: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                err = new Exception("Unexpected_answer_from_stareter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                err = new Exception("Module_not_responding: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                err = new Exception("Module_disconnected: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_SIZE_NOT_MATCH: {
                // This status carries two extra bytes, the expected and the actual size, so here
                // the payload must be at least three bytes long. Both are signed Java bytes, so a
                // size byte of 0xC8 formats as -56.
                byte expected_size = dataContain[1];
                byte read_size = dataContain[2];
                String strExpected = DirectechsMobile.getInstance().getResources().getString(R.string.expected_size);
                String strRead = DirectechsMobile.getInstance().getResources().getString(R.string.read_size);
                String msgExSize =String.format("%s  %d bytes",strExpected, expected_size);
                String msgReSize =String.format("%s  %d bytes",strRead, read_size);
                // Joins the localized heading with the two size lines; an expected size of 16
                // gives a line ending in "  16 bytes". err receives the fixed English message
                // built next.
                String string = String.format("%s\n%s\n%s", DirectechsMobile.getInstance().getResources().getString(R.string.Unexpected_data_size_read_from_starter),
                                msgExSize,
                                msgReSize
                );
                err = new Exception("Unexpected_data_size_read_from_starter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            // Statuses not listed leave data null and set err.
            default: {
                // Also reached by statuses that the sibling reply classes handle separately, such
                // as PRG1000_ERROR_CONTENT_NOT_MATCH and PRG1000_ERROR_MODULE_NACK; here they all
                // share the "Unexpected status: " text.
                err = new Exception("Unexpected_status: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
        }
    }
}
