/*
 * Interprets the reply to a tach-read start request as a success flag plus an optional error. The
 * constructor decodes byte 0 of the packet contents into a PRG1000_ERROR. For any code other than
 * PRG1000_ERROR_NULL it stores in err an Exception whose message joins a fixed prefix and the code
 * text. Callers check err, or compare error, to learn whether the start succeeded. toString()
 * renders the outcome for logs.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000TachReadStart {
    /**
     * Decoded from data[0] in the constructor and not changed afterwards.
     */
    public PRG1000_ERROR error;
    /**
     * Starts at NO_RECORD; the constructor never assigns it, so it always holds that value after
     * construction.
     */
    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;
    /**
     * Null exactly when the decoded code is PRG1000_ERROR_NULL; otherwise it holds the exception
     * built by the matching branch.
     */
    public Exception err;

    public AckPacketPRG1000TachReadStart(Packet mPacket) {
        // Reads only the first byte, so the contents array must have length of at least one, or
        // indexing throws ArrayIndexOutOfBoundsException.
        byte[] data = mPacket.getPacketContain();
        error = PRG1000_ERROR.forValue(data[0]);
        // Every named case builds the message in the same two steps: it turns underscores in a
        // fixed prefix and in the constant's toString() into spaces, then joins the two. If
        // toString() returns the name, INVALID_STATE gives "PRG1000 Interface not open: PRG1000
        // ERROR INVALID STATE".
        switch (error) {
            case PRG1000_ERROR_NULL: {
                break;
            }
            // This acknowledgement uses "Feature not available" as the prefix for this code, a
            // different text from the save-tach acknowledgement.
            case PRG1000_ERROR_NOT_AVAILABLE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_NOT_AVAILABLE.toString();
                err = new Exception("Feature_not_available: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_PACKET_SIZE.toString();
                err = new Exception("Invalid_packet_size: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_INVALID_STATE.toString();
                err = new Exception("PRG1000_Interface_not_open: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_UNEXPECTED_ANSWER.toString();
                err = new Exception("Unexpected_answer_from_stareter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_NOT_RESPONDING.toString();
                err = new Exception("Module_not_responding: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_DETACHED.toString();
                err = new Exception("Module_disconnected: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_SIZE_NOT_MATCH: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_SIZE_NOT_MATCH.toString();
                err = new Exception("Unexpected_data_size_read_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_CONTENT_NOT_MATCH: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_CONTENT_NOT_MATCH.toString();
                err = new Exception("Unexpected_data_content_read_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_WHILE_READING_BACK: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_WHILE_READING_BACK.toString();
                err = new Exception("An_error_occured_while_reading_back_data_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NACK: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_NACK.toString();
                err = new Exception("Not_acknowledge'received_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            // Takes any decoded code not listed above. Its prefix includes two newline characters,
            // so the message breaks into "Unknown error", a blank line, and "Error code = : " with
            // the code appended.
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
        // The failure text carries Exception.toString(), the class name, a colon and the message,
        // on the line after the header.
        if (err == null) {
            dataString = String.format("AckPacketPRG1000TachReadStart - no error \n");
        } else {
            dataString = String.format("AckPacketPRG1000TachReadStart - error \n %s", err);
        }
        return dataString;
    }
}
