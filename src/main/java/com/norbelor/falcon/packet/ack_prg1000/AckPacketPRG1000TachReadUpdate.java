/*
 * Decodes a tach reading update: byte 0 is a PRG1000_ERROR status and, on success, bytes 1 to 4
 * carry the reading. The constructor fills tachValue on success and err otherwise. toString()
 * shows either the value or the exception.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000TachReadUpdate {
    public PRG1000_ERROR error;
    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;
    /**
     * Decimal text of the reading; null whenever err is set.
     */
    public String tachValue;
    public Exception err;

    public AckPacketPRG1000TachReadUpdate(Packet mPacket) {
        byte[] data = mPacket.getPacketContain();
        // On PRG1000_ERROR_NULL at least five bytes are needed; any other code needs only byte 0.
        error = PRG1000_ERROR.forValue(data[0]);
        switch (error) {
            case PRG1000_ERROR_NULL: {
                // Big-endian 32-bit tach value in bytes 1..4; all ones means no reading
                int r1 = (data[1] & 0xFF) << 24 & 0xFF000000;
                int r2 = (data[2] & 0xFF) << 16 & 0x00FF0000;
                int r3 = (data[3] & 0xFF) << 8 & 0x0000FF00;
                int r4 = (data[4] & 0xFF) << 0 & 0x000000FF;
                // Example: bytes 00 00 01 F4 give 500, so tachValue is "500".
                int result = r1 | r2 | r3 | r4;
                if (result == -1) {
                    // Bytes FF FF FF FF give -1, which becomes "0". Other values with the top bit
                    // set stay negative, so 80 00 00 00 yields "-2147483648".
                    result = 0;
                }
                tachValue = String.valueOf(result);
                break;
            }
            // Every non-null code, including ones with named messages in the sibling
            // acknowledgements, takes this generic three-line message, and tachValue stays null.
            default: {
                String errorS = error.toString();
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
        }
    }

    @Override
    public String toString() {
        String dataString = "";
        if (err == null) {
            dataString = String.format("AckPacketPRG1000TachReadUpdate - no error , tachValue= " + tachValue);
        } else {
            dataString = String.format("AckPacketPRG1000TachReadUpdate - error \n %s", err);
        }
        return dataString;
    }
}
