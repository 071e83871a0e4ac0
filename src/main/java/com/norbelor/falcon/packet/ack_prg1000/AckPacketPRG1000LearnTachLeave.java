/*
 * Decodes the reply to a request that takes the starter out of tach learning. The constructor maps
 * the first payload byte to a PRG1000_ERROR status and switches on it. Success is the only status
 * that leaves err null; NOT_AVAILABLE and each other named failure get their own text, and the
 * default branch covers the rest. No other payload byte is read, and toString reports only whether
 * err is set.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000LearnTachLeave {

    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;

    public AckPacketPRG1000LearnTachLeave(Packet mPacket) {
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch (error) {
            case PRG1000_ERROR_NULL:{
                break;
            }
            case PRG1000_ERROR_NOT_AVAILABLE:{
                // Every message literal is written with underscores and passed through replace, so
                // the text that reaches err has spaces, e.g. Feature not available: followed by
                // the status name with its underscores also turned into spaces.
                err = new Exception("Feature_not_available: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                err = new Exception("Invalid_packet_size: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                // In this reply INVALID_STATE is described to callers as the interface not being
                // open.
                err = new Exception("PRG1000_Interface_not_open: ".replace("_"," ")  + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                err = new Exception("Unexpected_answer_from_stareter: ".replace("_"," ")  + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                err = new Exception("Module_not_responding: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                err = new Exception("Module_disconnected: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_SIZE_NOT_MATCH: {
                err = new Exception("Unexpected_data_size_read_from_starter: ".replace("_"," ")  + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_CONTENT_NOT_MATCH: {
                err = new Exception("Unexpected_data_content_read_from_starter: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_WHILE_READING_BACK: {
                err = new Exception("An_error_occured_while_reading_back_data_from_starter: ".replace("_"," ")  + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_NACK: {
                err = new Exception("Not_acknowledge'received_from_starter: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            default:{
                // Any status without its own case lands here; the message puts the status name two
                // lines below Unknown error.
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
        String string;
        if(err == null){
            string = String.format("AckPacketPRG1000LearnTachLeave - no error \n");
        }else{
            // err is formatted through Exception.toString, so the line reads java.lang.Exception:
            // and the message.
            string = String.format("AckPacketPRG1000LearnTachLeave - error \n %s",err);
        }
        return string;
    }
}
