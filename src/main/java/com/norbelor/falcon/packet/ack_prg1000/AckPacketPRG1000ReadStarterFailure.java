/*
 * Decodes the reply to a starter-failure read into a failure code and a localized description. The
 * first payload byte is mapped to a PRG1000_ERROR status. On PRG1000_ERROR_NULL the second byte
 * becomes a PRG1000_STARTER_FAILURE, and its numeric value chooses a string resource for record.
 * Any other status leaves failure at NO_RECORD and record null, and stores an Exception in err
 * whose message joins a fixed English description with the status text, underscores turned into
 * spaces. Nothing is thrown; callers inspect err after construction, and toString prints either
 * the decoded pair or the error message.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

@SuppressWarnings("ALL")
public class AckPacketPRG1000ReadStarterFailure {
    /**
     * Localized failure description; null unless the status is PRG1000_ERROR_NULL.
     */
    public String record;

    /**
     * Defaults to NO_RECORD and is overwritten only on the success path.
     */
    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;
    public DmPRG1000Interface.PRG1000_ERROR error;
    /**
     * Null on success; otherwise an Exception that is stored, not thrown.
     */
    public Exception err;

    /**
     * Reads payload byte 0 and, on success, byte 1; a shorter payload makes the array access
     * throw.
     */
    public AckPacketPRG1000ReadStarterFailure(Packet mPacket) {
        byte[] dataContain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(dataContain[0]);
        switch (error) {
            case  PRG1000_ERROR_NULL: {
                // failure keeps the enum constant itself, while its getValue() result drives the
                // label switch below.
                failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.forValue(dataContain[1]);

                // Values 1 to 11 each pick one string resource; 0 and anything outside that range
                // fall back to no_record, so record is always set on this path. A value of 6 gives
                // the hood string, the same resource the alarm-trigger decoder uses for its value
                // 4.
                switch (failure.getValue()) {
                    case 1: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.no_start);
                        break;
                    }
                    case 2: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.external_trigger);
                        break;
                    }
                    case 3: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.hardware_reset);
                        break;
                    }
                    case 4: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.brakes);
                        break;
                    }
                    case 5: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.no_tach_cut_off);
                        break;
                    }
                    case 6: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.hood);
                        break;
                    }
                    case 7: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.tach_before_start);
                        break;
                    }
                    case 8: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.already_running);
                        break;
                    }
                    case 9: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.bad_epprom);
                        break;
                    }
                    case 10: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.alarm_condition);
                        break;
                    }
                    case 11: {
                        record = DirectechsMobile.getInstance().getResources().getString(R.string.no_tach_learned);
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
            // Any status without its own case lands here with the generic "Unknown error" text and
            // a blank line before the status.
            default: {
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + error.toString().replace("_", " "));
                break;
            }
        }
    }

    /**
     * The success text shows both the failure constant and record. The error text uses
     * getMessage(), so unlike the other reply classes it leaves out the exception class name.
     */
    public String toString(){
        String string;
        if (err == null){
            string = String.format("AckPacketPRG1000ReadStarterFailure - failure= "+ failure +" , record ="+record + " , no error \n");
        }
        else{
            string = String.format("AckPacketPRG1000ReadStarterFailure - error \n %s",err.getMessage());
        }
        return string;
    }
}
