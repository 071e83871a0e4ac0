/*
 * Turns the payload of a reset-to-defaults acknowledgement into a status result. The constructor
 * reads the first byte of the packet contents as a PRG1000_ERROR code. For any code other than
 * PRG1000_ERROR_NULL it stores an Exception with a readable message in err. Callers test err for
 * null to tell success from failure, and error keeps the decoded code itself. toString() reports
 * the outcome in one line, or two lines when there is an exception.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_TRIGGER;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000ResetToDefaults {
    /**
     * Decoded from byte 0 of the packet contents and assigned once, in the constructor.
     */
    public PRG1000_ERROR error;
    /**
     * Starts as NO_RECORD; the constructor assigns neither this field nor record.
     */
    public PRG1000_TRIGGER trigger = PRG1000_TRIGGER.NO_RECORD;
    public String record;
    /**
     * Null exactly when error is PRG1000_ERROR_NULL; every other code, listed below or not, leaves
     * a non-null Exception here.
     */
    public Exception err;

    public AckPacketPRG1000ResetToDefaults(Packet mPacket) {
        // The contents must hold at least one byte, or reading data[0] throws
        // ArrayIndexOutOfBoundsException; bytes after the first are not read.
        byte[] data = mPacket.getPacketContain();
        error = PRG1000_ERROR.forValue(data[0]);
        // Each named case builds its message the same way: a fixed prefix with underscores turned
        // into spaces, then the constant's toString() with underscores turned into spaces. If
        // toString() returns the constant name, PACKET_SIZE yields "Invalid packet size: PRG1000
        // ERROR PACKET SIZE".
        switch (error) {
            case PRG1000_ERROR_NULL: {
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
            // Any code without its own case here lands in this branch, for example
            // PRG1000_ERROR_NOT_AVAILABLE. The prefix holds two line breaks, so the message reads
            // "Unknown error", then a blank line, then "Error code = : " followed by the code
            // text.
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
        // In the error branch, %s takes Exception.toString(), so the second line shows the
        // exception class name, a colon and the message.
        if (err == null) {
            dataString = String.format("AckPacketPRG1000ResetToDefaults - no error \n");
        } else {
            dataString = String.format("AckPacketPRG1000ResetToDefaults - error \n %s", err);
        }
        return dataString;
    }
}
