/*
 * Decodes the reply to an alarm-failure read. The first payload byte is mapped through
 * PRG1000_ERROR.forValue to a status, and the constructor branches on it. On PRG1000_ERROR_NULL
 * the second byte becomes a PRG1000_TRIGGER, whose numeric value picks a localized label from the
 * application's string resources into record. Every other status leaves record unset and trigger
 * at NO_RECORD, and stores an Exception in err whose message joins a fixed English description
 * with the status text. Callers read the public fields after construction: err == null marks
 * success, and toString reports only that outcome.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

@SuppressWarnings("ALL")
public class AckPacketPRG1000ReadAlarmFailure {
    /**
     * Localized label for the reported trigger; stays null when the status is not
     * PRG1000_ERROR_NULL.
     */
    public String record;

    /**
     * Starts as NO_RECORD and is replaced only on the success path, so error replies keep this
     * default.
     */
    public DmPRG1000Interface.PRG1000_TRIGGER trigger = DmPRG1000Interface.PRG1000_TRIGGER.NO_RECORD;
    public DmPRG1000Interface.PRG1000_ERROR error;
    /**
     * Null on success; on every other status it holds a new Exception that is stored, never thrown
     * here.
     */
    public Exception err;

    /**
     * Assumes the payload holds at least one byte, and two on the success path; a shorter array
     * makes the indexing below throw ArrayIndexOutOfBoundsException.
     */
    public AckPacketPRG1000ReadAlarmFailure(Packet mPacket) {
        byte[] dataContain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(dataContain[0]);

        switch (error) {
            case  PRG1000_ERROR_NULL: {
                trigger = DmPRG1000Interface.PRG1000_TRIGGER.forValue(dataContain[1]);

                record = trigger.toString();

                // Switches on the trigger's numeric value rather than on the constant. Values 1 to
                // 8 each select one string resource, and both 0 and any value outside 1..8 fall to
                // no_record, so record always ends as a resource string once this switch runs.
                switch (trigger.getValue()) {
                    case 1: {
                        // Text is resolved through DirectechsMobile.getInstance().getResources(),
                        // so it follows the configuration of those resources rather than the enum
                        // names.
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.lost_power);
                        break;
                    }
                    case 2: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.door_intrusion);
                        break;
                    }
                    case 3: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.shock_sensor);
                        break;
                    }
                    case 4: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.hood);
                        break;
                    }
                    case 5: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.panic);
                        break;
                    }
                    case 6: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.ignition);
                        break;
                    }
                    case 7: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.trunck);
                        break;
                    }
                    case 8: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.negative_trigger);
                        break;
                    }
                    case 0: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.no_record);
                        break;
                    }
                    default: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.no_record);
                        break;
                    }
                }
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                // Underscores in both parts become spaces. If the status's toString is its
                // constant name, the message reads "Invalid packet size: PRG1000 ERROR PACKET
                // SIZE". Every error branch below builds its message the same way.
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
            // Reached by any status without its own case. After replacement the prefix is "Unknown
            // error", a blank line, then "Error code = : " before the status text.
            default: {
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
        }
    }

    /**
     * Reports only whether err is set; the success text leaves out trigger and record. The error
     * text embeds err's toString, which puts the exception class name before the message.
     */
    public String toString(){
        String string;
        if (err == null){
            string = String.format("AckPacketPRG1000ReadAlarmFailure - no error \n");
        }
        else{
            string = String.format("AckPacketPRG1000ReadAlarmFailure - error \n %s",err);
        }
        return string;
    }
}
