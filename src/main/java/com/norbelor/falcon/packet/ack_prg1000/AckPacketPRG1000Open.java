/*
 * Decodes the reply to an Open command into a PRG1000_ERROR status taken from the first payload
 * byte, plus an Exception in err for anything but success. Packet-size and invalid-state get their
 * own text, and the default branch covers all other codes.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000Open {


    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    /**
     * Byte 0 is the status code. Every code but success sets err.
     */
    public AckPacketPRG1000Open(Packet mPacket){
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch(error) {

            case PRG1000_ERROR_PACKET_SIZE: {
                err = new Exception("Invalid_packet_size: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                // Message literals use underscores that replace turns into spaces, so this reads
                // Invalid state for Open command: and the spaced status name.
                err = new Exception("Invalid_state_for_Open_command: ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_NULL: {
                break;
            }
            default: {
                err = new Exception("Unknown_error\n\nError_code = : ".replace("_"," ") + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
        String string;
        if(err == null){
            string = String.format("AckPacketPRG1000Open - no error \n");
        }else{
            // err prints through Exception.toString, prefixed with java.lang.Exception:.
            string = String.format("AckPacketPRG1000Open - error \n %s",err);
        }
        return string;
    }
}
