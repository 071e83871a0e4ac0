/*
 * Turns the reply to a delete-starter-failure request into a status plus an optional Exception.
 * The constructor reads the payload's first byte through PRG1000_ERROR.forValue and switches on
 * the result. Success leaves err null, each listed failure code gets a fixed description, and the
 * default branch catches any code not named, so only success leaves err null. Callers then test
 * err, or print toString, to learn the outcome; no other payload byte is read.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000DeleteStarterFailure {


    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    public String record;

    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;

    public AckPacketPRG1000DeleteStarterFailure(Packet mPacket) {
        // An empty payload makes contain[0] throw ArrayIndexOutOfBoundsException before any field
        // is set.
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch (error) {
            case PRG1000_ERROR_NULL:{
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                // Each message ends with the status name with underscores turned into spaces, so
                // the code itself stays visible in the text.
                err = new Exception("Invalid packet size: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                err = new Exception("PRG1000 Interface not open: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                err = new Exception("Unexpected answer from stareter: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                err = new Exception("Module not responding: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                err = new Exception("Module disconnected: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_SIZE_NOT_MATCH: {
                err = new Exception("Unexpected data size read from starter: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_CONTENT_NOT_MATCH: {
                err = new Exception("Unexpected data content read from starter: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_WHILE_READING_BACK: {
                err = new Exception("An error occured while reading back data from starter: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_MODULE_NACK: {
                err = new Exception("Not acknowledge'received from starter: " + error.toString().replace("_"," "));
                break;
            }
            default:{
                // Reached by any status without its own case; the message keeps both the generic
                // wording and the status name.
                err = new Exception("Unknown error\n\nError code = : " + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
        String string;
        if(err == null){
            string = String.format("AckPacketPRG1000DeleteStarterFailure - no error \n");
        }else{
            // %s on err uses Exception.toString, giving java.lang.Exception: followed by the
            // message.
            string = String.format("AckPacketPRG1000DeleteStarterFailure - error \n %s",err);
        }
        return string;
    }
}
