/*
 * Reads the reply to a tach-read stop request and exposes whether it succeeded. The constructor
 * maps byte 0 of the packet contents to a PRG1000_ERROR. For every code except PRG1000_ERROR_NULL
 * it records in err an Exception whose message names the problem and the code. The code also stays
 * available as error. toString() summarises the result for logging.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000TachReadStop {
    /**
     * Holds the code decoded from data[0]; the constructor writes it once.
     */
    public PRG1000_ERROR error;
    /**
     * Keeps its initial NO_RECORD value, because the constructor does not assign it.
     */
    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;
    /**
     * Remains null only when error is PRG1000_ERROR_NULL; each other path through the switch
     * assigns it.
     */
    public Exception err;

    public AckPacketPRG1000TachReadStop(Packet mPacket) {
        // At least one byte of contents is required, because data[0] is read unconditionally; no
        // later byte is read.
        byte[] data = mPacket.getPacketContain();
        error = PRG1000_ERROR.forValue(data[0]);
        // The cases match those of the start acknowledgement, including the "Feature not
        // available" text for PRG1000_ERROR_NOT_AVAILABLE. In each case, underscores in the prefix
        // and in the code's toString() become spaces before the two are joined.
        switch (error) {
            case PRG1000_ERROR_NULL: {
                break;
            }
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
            // The prefix becomes "Unexpected answer from stareter: " after underscore replacement,
            // and the code text follows.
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
            // Reached by every code without a case of its own. The two "\n" in the prefix split
            // the message into "Unknown error", an empty line, and "Error code = : " plus the
            // code.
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
        // On failure, %s expands to Exception.toString(), so the output shows the exception class
        // name and message after a newline.
        if (err == null) {
            dataString = String.format("AckPacketPRG1000TachReadStop - no error \n");
        } else {
            dataString = String.format("AckPacketPRG1000TachReadStop - error \n %s", err);
        }
        return dataString;
    }
}
