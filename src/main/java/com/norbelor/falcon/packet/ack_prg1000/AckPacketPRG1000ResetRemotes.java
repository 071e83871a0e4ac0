/*
 * Decodes the acknowledgement of a remotes reset, which carries only a status. The first payload
 * byte becomes a PRG1000_ERROR. PRG1000_ERROR_NULL means success and leaves err null. Each other
 * status stores an Exception whose message pairs a fixed English description with the status text.
 * No payload byte after the first is read on any path.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

@SuppressWarnings("ALL")
public class AckPacketPRG1000ResetRemotes {
    public String record;

    public DmPRG1000Interface.PRG1000_TRIGGER trigger = DmPRG1000Interface.PRG1000_TRIGGER.NO_RECORD;
    public DmPRG1000Interface.PRG1000_ERROR error;
    public Exception err;

    /**
     * Only byte 0 is read, so any non-empty payload is accepted; an empty one makes the access
     * throw.
     */
    public AckPacketPRG1000ResetRemotes(Packet mPacket) {
        byte[] dataContain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(dataContain[0]);


        switch (error) {
            // Success needs no further decoding, so err stays null.
            case  PRG1000_ERROR_NULL: {
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                // For PRG1000_ERROR_PACKET_SIZE the text becomes "Invalid packet size: " followed
                // by the status text with spaces in place of underscores.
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
            // Any status without its own case lands here, for example PRG1000_ERROR_NOT_AVAILABLE.
            default: {
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
        }
    }

    /**
     * Reports only whether err is set; on error the text embeds err's toString, which gives the
     * class name and then the message.
     */
    public String toString(){
        String string;
        if (err == null){
            string = String.format("AckPacketPRG1000ResetToDefaults - no error \n");
        }
        else{
            string = String.format("AckPacketPRG1000ResetToDefaults - error \n %s",err);
        }
        return string;
    }
}
