/*
 * Decodes the reply that ends tach learning on the starter. The first payload byte picks a
 * PRG1000_ERROR status, and on success the next three bytes are kept as tach_info, tach_high and
 * tach_low. On NOT_AVAILABLE the tach fields get fixed values and err stays null, so that status
 * counts as a result rather than a failure. Every other status sets err with a description and
 * leaves the tach fields at zero, and toString reports only whether err is set.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketPRG1000LearnTachComplete {

    public Exception err;

    public DmPRG1000Interface.PRG1000_ERROR error;

    /**
     * Raw signed bytes as received; combining tach_high and tach_low into one number needs a 0xFF
     * mask first, as AckPacketPRG1000ModuleInfo does, or values from 0x80 up turn negative.
     */
    public byte tach_info;
    public byte tach_high;
    public byte tach_low;

    public DmPRG1000Interface.PRG1000_STARTER_FAILURE failure = DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD;

    public AckPacketPRG1000LearnTachComplete(Packet mPacket) {
        byte[] contain = mPacket.getPacketContain();
        error = DmPRG1000Interface.PRG1000_ERROR.forValue(contain[0]);
        switch (error) {
            case PRG1000_ERROR_NULL:{
                // A success payload needs at least four bytes here, or the array read throws
                // ArrayIndexOutOfBoundsException.
                tach_info = contain[1];
                tach_high = contain[2];
                tach_low = contain[3];
                break;
            }
            case PRG1000_ERROR_NOT_AVAILABLE:{
                // no tach data: report info 2 with zero values
                tach_info = 2;
                tach_high = 0;
                tach_low = 0;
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
                err = new Exception("Not acknowledge received from starter: " + error.toString().replace("_"," "));
                break;
            }
            default:{
                // Catches every status without its own case, so only success and NOT_AVAILABLE
                // leave err null.
                err = new Exception("Unknown error\n\nError code = : " + error.toString().replace("_"," "));
                break;
            }
        }
    }

    @Override
    public String toString(){
        String string;
        if(err == null){
            string = String.format("AckPacketPRG1000LearnTachComplete - no error \n");
        }else{
            // The exception prints as java.lang.Exception: plus its message.
            string = String.format("AckPacketPRG1000LearnTachComplete - error \n %s",err);
        }
        return string;
    }
}
