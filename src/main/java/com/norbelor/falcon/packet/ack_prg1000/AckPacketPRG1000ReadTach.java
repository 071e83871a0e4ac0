/*
 * Decodes the reply to a tach read into three raw bytes. The first payload byte becomes a
 * PRG1000_ERROR status. PRG1000_ERROR_NULL copies bytes 1 to 3 into tach_info, tach_high and
 * tach_low. PRG1000_ERROR_NOT_AVAILABLE fills them with fixed values without setting err. Every
 * other status leaves them at their default of zero and stores an Exception in err.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

@SuppressWarnings("ALL")
public class AckPacketPRG1000ReadTach {
    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;
    public DmPRG1000Interface.PRG1000_ERROR error;
    public Exception err;
    /**
     * Raw byte from the reply, or 2 when the status is PRG1000_ERROR_NOT_AVAILABLE.
     */
    public byte tach_info;
    /**
     * Kept as the raw received byte; this class does not combine tach_high and tach_low into one
     * number.
     */
    public byte tach_high;
    public byte tach_low;

    /**
     * The success path reads four payload bytes, so a shorter reply throws
     * ArrayIndexOutOfBoundsException; the other paths read only byte 0.
     */
    public AckPacketPRG1000ReadTach(Packet mPacket) {
        byte[] dataContain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(dataContain[0]);
        switch (error) {
            case  PRG1000_ERROR_NULL: {
                tach_info = dataContain[1];
                tach_high = dataContain[2];
                tach_low = dataContain[3];
                break;
            }
            case  PRG1000_ERROR_NOT_AVAILABLE: {
                // Treated as a non-error outcome: err stays null and toString reports no error.
                // Callers that must tell this case from a real reading check error or tach_info
                // rather than err.
                tach_info = 2;
                tach_high = 0;
                tach_low = 0;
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
                err = new Exception("Unexpected_data_size_read_from_starter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_CONTENT_NOT_MATCH: {
                err = new Exception("Unexpected_data_content_read_from_starter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_WHILE_READING_BACK: {
                err = new Exception("An_error_occured_while_reading_back_data_from_starter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NACK: {
                err = new Exception("Not_acknowledge'received_from_starter: ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
            // Catches any status without a dedicated case; the three tach bytes stay 0 there.
            default: {
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
        }
    }

    /**
     * The success text leaves out the three tach bytes; on error it appends err's toString.
     */
    public String toString(){
        String string;
        if (err == null){
            string = String.format("AckPacketPRG1000ReadTach - no error \n");
        }
        else{
            string = String.format("AckPacketPRG1000ReadTach - error \n %s",err);
        }
        return string;
    }
}
