/*
 * Decodes the reply to a request that puts the starter into tach learning. Only the first payload
 * byte is read and mapped to a PRG1000_ERROR status. Success leaves err null, and every other
 * status, including NOT_AVAILABLE, sets err, with the default branch covering codes without their
 * own case. Callers check err for failure and can log the outcome through toString.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000LearnTachEnter {

    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;

    public AckPacketPRG1000LearnTachEnter(Packet mPacket) {
        // An empty payload throws ArrayIndexOutOfBoundsException here.
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch (error) {
            case PRG1000_ERROR_NULL:{
                break;
            }
            case PRG1000_ERROR_NOT_AVAILABLE:{
                // Unlike the learn-complete reply, NOT_AVAILABLE is a failure here, so the caller
                // learns through err that the feature is missing.
                err = new Exception("Feature not available: "+ error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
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
                // The literal's underscores are swapped for spaces before concatenation, giving
                // Not acknowledge'received from starter: followed by the spaced status name.
                err = new Exception("Not_acknowledge'received_from_starter: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            default:{
                // Catches any status without its own case; the two newlines put the status name
                // two lines below the Unknown error heading.
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
        String string;
        if(err == null){
            string = String.format("AckPacketPRG1000LearnTachEnter - no error \n");
        }else{
            // err prints through Exception.toString as java.lang.Exception: and its message.
            string = String.format("AckPacketPRG1000LearnTachEnter - error \n %s",err);
        }
        return string;
    }
}
