/*
 * Decodes the acknowledgement of a write-function request into a status code and, on failure, an
 * Exception. The constructor maps byte 0 of the packet contents to a PRG1000_ERROR. It then sets
 * err for every code except PRG1000_ERROR_NULL, so a null err means the write was acknowledged
 * without error.
 */
package com.norbelor.falcon.packet.ack_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_ERROR;
import com.norbelor.falcon.sio.Packet;

/**
 * Has no toString() override, so printing an instance shows Object's default class-and-hash text
 * rather than a status line.
 */
public class AckPacketPRG1000WriteFunction {
    /**
     * Final, so the decoded code cannot be reassigned after construction; err is not final.
     */
    public final PRG1000_ERROR error;
    public Exception err;

    public AckPacketPRG1000WriteFunction(Packet mPacket) {
        // Only data[0] is read, so an empty contents array throws ArrayIndexOutOfBoundsException
        // here.
        byte[] data = mPacket.getPacketContain();
        this.error = PRG1000_ERROR.forValue(data[0]);
        // Named cases join a fixed prefix and the constant's toString(), each with underscores
        // replaced by spaces. If toString() returns the name, MODULE_DETACHED gives "Module
        // disconnected: PRG1000 ERROR MODULE DETACHED".
        switch (this.error) {
            case PRG1000_ERROR_NULL: {
                break;
            }
            case PRG1000_ERROR_PACKET_SIZE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_PACKET_SIZE.toString();
                this.err = new Exception("Invalid_packet_size: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_INVALID_STATE: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_INVALID_STATE.toString();
                this.err = new Exception("PRG1000_Interface_not_open: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_UNEXPECTED_ANSWER: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_UNEXPECTED_ANSWER.toString();
                this.err = new Exception("Unexpected_answer_from_stareter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NOT_RESPONDING: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_NOT_RESPONDING.toString();
                this.err = new Exception("Module_not_responding: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_DETACHED: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_DETACHED.toString();
                this.err = new Exception("Module_disconnected: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_SIZE_NOT_MATCH: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_SIZE_NOT_MATCH.toString();
                this.err = new Exception("Unexpected_data_size_read_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_CONTENT_NOT_MATCH: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_CONTENT_NOT_MATCH.toString();
                this.err = new Exception("Unexpected_data_content_read_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_WHILE_READING_BACK: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_WHILE_READING_BACK.toString();
                this.err = new Exception("An_error_occured_while_reading_back_data_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            case PRG1000_ERROR_MODULE_NACK: {
                String errorS = PRG1000_ERROR.PRG1000_ERROR_MODULE_NACK.toString();
                this.err = new Exception("Not_acknowledge'received_from_starter: ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
            // PRG1000_ERROR_NOT_AVAILABLE has no case here, so it and any other unlisted code get
            // the generic message: "Unknown error", a blank line, then "Error code = : " and the
            // code text.
            default: {
                String errorS = this.error.toString();
                this.err = new Exception("Unknown_error\n\nError_code = : ".replace("_", " ") + errorS.replace("_", " "));
                break;
            }
        }
    }
}
