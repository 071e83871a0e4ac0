/*
 * Decodes the acknowledgement for a save-tach request into a status result. The constructor maps
 * the first byte of the packet contents to a PRG1000_ERROR. It turns every code except
 * PRG1000_ERROR_NULL into an Exception with a readable message, which it stores in err. A null err
 * therefore means success, while error keeps the raw decoded code. toString() gives a short
 * summary that includes the exception text on failure.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_TRIGGER;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000SaveTach {
    /**
     * Set once from data[0]; it drives the switch below.
     */
    public PRG1000_ERROR error;
    /**
     * Initialised to NO_RECORD, and record stays null; nothing in this class writes either field
     * after construction.
     */
    public PRG1000_TRIGGER trigger = PRG1000_TRIGGER.NO_RECORD;
    public String record;
    /**
     * Stays null only for PRG1000_ERROR_NULL; any other decoded value ends in one of the branches
     * below that assign it.
     */
    public Exception err;

    public AckPacketPRG1000SaveTach(Packet mPacket) {
        // Needs a non-empty contents array, because only index 0 is read and an empty array would
        // throw on that access.
        byte[] data = mPacket.getPacketContain();
        error = PRG1000_ERROR.forValue(data[0]);
        // Unlike the reset acknowledgement, this switch gives PRG1000_ERROR_NOT_AVAILABLE its own
        // message. Every named case joins a prefix and the constant's toString(), with underscores
        // replaced by spaces in both parts.
        switch (error) {
            case PRG1000_ERROR_NULL: {
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_PACKET_SIZE.toString();
                err = new Exception("Invalid_packet_size: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            // The prefix "Not_a_starter_prooduct: " becomes "Not a starter prooduct: " once
            // underscores are replaced, and the code text follows.
            case PRG1000_ERROR_NOT_AVAILABLE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_NOT_AVAILABLE.toString();
                err = new Exception("Not_a_starter_prooduct: ".replace("_", " ") + errorS.replace("_", " "));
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
            // Catches every code not named above. The prefix contains "\n\n", so the message spans
            // three lines: "Unknown error", an empty line, and "Error code = : " plus the code
            // with spaces for underscores.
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
        // The no-error text ends with a newline. The error text puts Exception.toString() (class
        // name, colon, message) after a newline and a space.
        if (err == null) {
            dataString = String.format("AckPacketPRG1000ResetToDefaults - no error \n");
        } else {
            dataString = String.format("AckPacketPRG1000ResetToDefaults - error \n %s", err);
        }
        return dataString;
    }
}
