/*
 * Decodes the reply to a Close command. The first payload byte is mapped to a PRG1000_ERROR
 * status, and only the packet-size and invalid-state codes put an Exception in err, so any other
 * status leaves err null and toString reports no error.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000Close {

    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    public AckPacketPRG1000Close(Packet mPacket){
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch(error) {
            case PRG1000_ERROR_PACKET_SIZE: {
                err = new Exception("Invalid packet size: " + error.toString().replace("_"," "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                err = new Exception("Invalid state for Close command: " + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
       String string;
       if(err == null){
           string = String.format("AckPacketPRG1000Close - no error \n");
       }else{
           // The exception prints through Exception.toString as java.lang.Exception: plus its
           // message.
           string = String.format("AckPacketPRG1000Close - error \n %s",err);
       }
       return string;
    }
}
