/*
 * Turns one received SIO frame into notifications on the shared ServerNotification object. The
 * constructor loads the bytes into a Packet, reads the packet type and dispatches at once, so
 * creating an instance is the whole operation and nothing is returned. Error-status frames are
 * announced twice: first as a generic EVT_SIO_ERROR, then as a BT, flash, DD or CAN error or
 * warning event chosen by error type. Most other packet types are wrapped in a matching
 * acknowledgement class built from the same Packet and fired with that wrapper, its class name and
 * the raw Packet. A few types also act on the main SIO from SioFactory: CSR firmware info, the
 * serial number check, and a PRG1000 firmware-support check that may wait for firmware info.
 */
package com.norbelor.falcon.sio;

import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ack_obd.AckPacketOBDClose;
import com.norbelor.falcon.packet.ack_obd.AckPacketOBDOpen;
import com.norbelor.falcon.packet.ack_obd.AckPacketOBDReq;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000Close;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000DeleteStarterFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachComplete;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachEnter;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachLeave;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ModuleInfo;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000Open;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadAlarmFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadFunctions;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadRemotes;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadStarterFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadTach;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ResetRemotes;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ResetToDefaults;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000SaveTach;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000TachReadStart;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000TachReadStop;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000TachReadUpdate;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000WriteFunction;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdClose;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdDone;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdOpen;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdProgress;
import com.norbelor.falcon.packet.ackcan.AckPacketCanCapabilities1;
import com.norbelor.falcon.packet.ackcan.AckPacketCanClose;
import com.norbelor.falcon.packet.ackcan.AckPacketCanError;
import com.norbelor.falcon.packet.ackcan.AckPacketCanHwFilterDisable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanHwFilterEnable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanIDListReset;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgLogDisable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgLogEnable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgReceived;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOpen;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOptimisedMsgReceived;
import com.norbelor.falcon.packet.ackcan.AckPacketCanOptimisedMsgReceived_STOP;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXCompleted;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXStarted;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXStopped;
import com.norbelor.falcon.packet.ackcan.AckPacketCanTraceEnable;
import com.norbelor.falcon.packet.ackcan.AckPacketCanUpdatedMessageList;
import com.norbelor.falcon.packet.ackcan.AckPacketMemoryStatus;
import com.norbelor.falcon.packet.ackdd.AckPacketDDBufferSend;
import com.norbelor.falcon.packet.ackdd.AckPacketDDBufferUpdated;
import com.norbelor.falcon.packet.ackdd.AckPacketDDClose;
import com.norbelor.falcon.packet.ackdd.AckPacketDDError;
import com.norbelor.falcon.packet.ackdd.AckPacketDDFlashEnter;
import com.norbelor.falcon.packet.ackdd.AckPacketDDOpen;
import com.norbelor.falcon.packet.ackdd.AckPacketDDPowerReset;
import com.norbelor.falcon.packet.ackdd.AckPacketDDPowerResetComplete;
import com.norbelor.falcon.packet.ackdd.AckPacketDDReceive;
import com.norbelor.falcon.packet.ackdd.AckPacketDDSetBaud;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashCommandError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashComplete;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashDumpBegin;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashDumpComplete;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashDumpProgress;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashHardwareAttached;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashHardwareDetached;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashMoreData;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsDeleteBegin;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsDeleteComplete;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsDeleteError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsReadBegin;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsReadComplete;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsReadError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsWriteBegin;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsWriteComplete;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsWriteError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashOpen;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashOpenFail;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBTError;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBandwidth;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBootMode;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCSRResetLPCDone;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrBaudGet;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrFwInfo;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrLogData;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrLogReset;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrMTUGet;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrPDLReset;
import com.norbelor.falcon.packet.ackother.AckPacketOtherFirmwareInfo;
import com.norbelor.falcon.packet.ackother.AckPacketOtherResetLPCDone;
import com.norbelor.falcon.packet.ackother.AckPacketOtherStressTestPacket;
import com.norbelor.falcon.packet.ackother.AckpacketOtherBTTXBufferEmpty;
import com.norbelor.falcon.packet.nvfsapp.AckPacketAppNVFSReadComplete;
import com.norbelor.falcon.packet.nvfsapp.AckPacketAppNVFSReadError;
import com.norbelor.falcon.server.ServerNotification;

/**
 * Each instance handles exactly one frame. The constructor does the full dispatch and the class
 * offers no other public method, so an instance cannot be reused for a second frame.
 */
public class PacketDistribution {
    /**
     * Log tag for the Android Log calls below. Error frames are logged at error level and the
     * firmware-related paths at warning level.
     */
    private static final String TAG = "PacketDistribution";
    private static final boolean DEBUG = false;

    /**
     * Channel through which every outcome of the dispatch leaves this class. Nothing is returned
     * to the caller, so listeners on this object are the only consumers of the decoded frame.
     */
    private ServerNotification mServerNotification = ServerNotification.getInstance();
	/**
	 * Holds the raw frame once the constructor loads it. The same Packet instance is handed to
	 * every acknowledgement wrapper and is also passed as the last fireEvent argument, so
	 * listeners can reach both the typed view and the raw packet.
	 */
	private Packet	mPacket = new Packet();

	/**
	 * The byte array goes straight to Packet.setPacketData with no length or null check here, so
	 * the caller must validate the frame before constructing this object.
	 */
	public PacketDistribution(byte[] validPacket) {
		// Must run before distribute, because getPacketType and getErrorType read the data loaded
		// here.
		mPacket.setPacketData(validPacket);
		mServerNotification = ServerNotification.getInstance();
		// Dispatch runs synchronously inside the constructor: by the time new returns, every
		// fireEvent call for this frame has already been made.
		distribute(mPacket.getPacketType());
	}

	

	/**
	 * Suppresses the compiler warning for switches over an enum that do not name every constant.
	 * Both switches below leave unlisted constants to their default branches.
	 */
	@SuppressWarnings("incomplete-switch")
	private void distribute(kEVENT.PACKET_TYPE type)
	{
		// Error-status frames carry an ERROR_TYPE instead of an acknowledgement payload, so they
		// take a separate path keyed on that error type. Every other frame is keyed on the packet
		// type itself.
		if (type.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
		{
			// Read once and reused both for the generic event and for choosing the category event
			// below.
			kEVENT.ERROR_TYPE error = mPacket.getErrorType();

			// send the Error to all the handlers
			mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_ERROR, error,null,error.toString());

			 // The counter is incremented before the switch, so every error frame bumps this
			 // shared static counter. That includes ERROR_DUMMY frames, which are filtered out
			 // further down.
			 DirectechsMobile.sio_error_number++;

			android.util.Log.e(TAG, "ERROR_TYPE reveived="+error);
			// Chooses a second, category-specific event on top of the generic EVT_SIO_ERROR
			// already fired. The groups of case labels fall through to a single fireEvent each, so
			// moving an error to another category means moving one label to the other group.
			switch (error)
			{			
			/************************************************************************************************
			 * BT errors
			 ************************************************************************************************/	
			case ERROR_BT_RX_SIZE:           // <= too short packet
			case ERROR_BT_DLE:               // <= DLE found for reset
			case ERROR_BT_RX_CHK:            // <= checksum error
			case ERROR_BT_TIMEOUT:

			case ERROR_BT_RX_BUFFER_OVERFLOW:// <= RX_BUFFER OVERFLOW
			case ERROR_BT_TX_BUFFER_OVERFLOW:// <= TX_BUFFER OVERFLOW
			case ERROR_BT_OUT_OF_MEMORY:     // <= memory is out!
			case ERROR_SIO_UART_STATUS_BREAK:
			case ERROR_SIO_UART_STATUS_PARITY:
			case ERROR_SIO_UART_STATUS_FRAMING:
			case ERROR_SIO_UART_STATUS_OVERRUN:
			
			case ERROR_BT_CSR_RX_OUT_OF_MEMORY:		
			case ERROR_BT_CSR_TX_OUT_OF_MEMORY:		
			case ERROR_BT_FAIL_TO_WR_BOOT_FLAG:	
			case ERROR_BT_OUT_OF_MEMORY1:   
			case ERROR_BT_OUT_OF_MEMORY2:   
			case ERROR_BT_OUT_OF_MEMORY3:   
			case ERROR_BT_OUT_OF_MEMORY4:   
			case ERROR_BT_OUT_OF_MEMORY5:   
			case ERROR_BT_OUT_OF_MEMORY6:   
			case ERROR_BT_OUT_OF_MEMORY7:   
			case ERROR_BT_OUT_OF_MEMORY8:   
			case ERROR_BT_OUT_OF_MEMORY9:   
			case ERROR_BT_OUT_OF_MEMORY_A:   
			case ERROR_BT_OUT_OF_MEMORY_B:
				// log other errors here  
				{
					// Built inside its own block so the local name stays scoped to this case. The
					// log line that follows prints the wrapper's toString, after the plain error
					// name was already logged above.
					final AckPacketOtherBTError er = new AckPacketOtherBTError(mPacket);
					android.util.Log.e(TAG, "ERROR_TYPE reveived="+er);
					// Link and UART faults (size, checksum, DLE, timeouts, overflows, break,
					// parity, framing, hardware overrun and the out-of-memory codes) all become
					// EVT_BT_COM_ERROR. The event carries the error type, the wrapper, its class
					// name and the raw packet.
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_COM_ERROR, error,er,"AckPacketOtherBTError",mPacket);
				}
				break;

			/************************************************************************************************
			 * BT warnings
			 ************************************************************************************************/
			case ERROR_SIO_UART_STATUS_OVERRUN_SW:
				// Only the software overrun is downgraded to EVT_BT_COM_WARNING; the UART overrun
				// in the group above is still an error. Both carry the same AckPacketOtherBTError
				// wrapper, so listeners tell them apart only by the event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_COM_WARNING, error,new AckPacketOtherBTError(mPacket),"AckPacketOtherBTError",mPacket);
				break;

			/************************************************************************************************
			 * Flash errors
			 ************************************************************************************************/
			case ERROR_FLASH_APP_INVALID_OPEN_PACKET:
			case ERROR_FLASH_APP_INVALID_OPEN_REQUEST:
			case ERROR_FLASH_APP_INVALID_NVFS_RD_PACKET:
			case ERROR_FLASH_APP_INVALID_NVFS_RD_REQUEST:
			case ERROR_FLASH_APP_INVALID_NVFS_WR_PACKET:
			case ERROR_FLASH_APP_INVALID_NVFS_WR_REQUEST:
			case ERROR_FLASH_APP_INVALID_NVFS_DEL_PACKET:
			case ERROR_FLASH_APP_INVALID_NVFS_DEL_REQUEST:
			case ERROR_FLASH_APP_INVALID_EXECUTE_PACKET:
			case ERROR_FLASH_APP_INVALID_EXECUTE_REQUEST:
			case ERROR_FLASH_APP_INVALID_POWER_RESET_DELAY_VALUE:
			case ERROR_FLASH_APP_INVALID_SUPPLY_MORE_DATA_PACKET:
			case ERROR_FLASH_APP_INVALID_SUPPLY_MORE_DATA_REQUEST:
			case ERROR_FLASH_APP_INVALID_CMD_REQUEST_IS_IN_DETECTION:
			case ERROR_FLASH_APP_FLASHING_TIMEOUT_RESPONCE:
			//the Timeout further shall go to the UI.
			
			case ERROR_FLASH_APP_FLASH_OUT_OF_MEMORY:
			//in any case, send the error to the UI!
			
			case ERROR_FALSH_APP_INVALID_EXT_BAUD_SET:

			case ERROR_FLASH_APP_INVALID_CMD_REQUEST_NVFS_NOT_SUPPORTED:
			case ERROR_FLASH_APP_INVALID_CMD_REQUEST_IS_IN_BOOT_EXECUTE_MODE:
			case ERROR_FLASH_APP_FLASH_OUT_OF_MEMORY_PIPE_INSERT:
				// All flash-application error codes share EVT_FLASH_COMMAND_ERROR with an
				// AckPacketFlashCommandError wrapper. The specific cause travels only in the error
				// argument.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_COMMAND_ERROR, error,new AckPacketFlashCommandError(mPacket),"AckPacketFlashCommandError",mPacket);
				break;

			/************************************************************************************************
			 * DD errors
			 ************************************************************************************************/
			case ERROR_DD_APP_INVALID_OPEN_PACKET:
			case ERROR_DD_APP_INVALID_OPEN_REQUEST:
			case ERROR_DD_APP_INVALID_BAUD:
			case ERROR_DD_APP_INVALID_CLOSE_PACKET:
			case ERROR_DD_APP_INVALID_CLOSE_REQUEST:
			case ERROR_DD_APP_INVALID_FOWARD_PACKET:
			case ERROR_DD_APP_INVALID_FOWARD_REQUEST:
			case ERROR_DD_APP_INVALID_POWER_RESET_PACKET:
			case ERROR_DD_APP_INVALID_POWER_RESET_REQUEST:
			case ERROR_DD_APP_BUFFER_FLASH_OVERFLOW:
			case ERROR_DD_APP_INVALID_BUFFER_SEND_PACKET:
			case ERROR_DD_APP_INVALID_PACKET_BUFFER_SEND_REQUEST:
			case ERROR_DD_APP_INVALID_BUFFER_CLEAR_PACKET:
			case ERROR_DD_APP_INVALID_BAUD_REQUEST:
				// Every DD error code maps to EVT_DD_ERROR with an AckPacketDDError wrapper.
				// Listeners must inspect the error argument to distinguish, for example, an
				// invalid baud from a buffer flash overflow.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_ERROR, error,new AckPacketDDError(mPacket),"AckPacketDDError",mPacket);
				break;
			/************************************************************************************************
			 * CAN errors
			 ************************************************************************************************/
			case ERROR_SIO_CAN_EVT_INVALID_ID:
			case ERROR_SIO_CAN_EVT_INVALID_BAUD:
			case ERROR_SIO_CAN_EVT_INVALID_TRANSCEIVER:
			case ERROR_SIO_CAN_EVT_INVALID_OPEN_REQUEST:
			case ERROR_SIO_CAN_EVT_INVALID_CLOSE_REQUEST:
			case ERROR_SIO_CAN_EVT_INVALID_OPEN_ABD_REQUEST:
			case ERROR_SIO_CAN_EVT_INVALID_CLOSE_ABD_REQUEST:
			case ERROR_CAN_APP_INVALID_DATA_INTERGRITY:
			case ERROR_CAN_APP_INVALID_DATA_TYPE_ID:
			case ERROR_CAN_APP_EXCEED_MAX_ID_NO_LIST:
			case ERROR_CAN_APP_INVALID_TRACE_REQUEST:
			case ERROR_CAN_APP_INVALID_STATE_FOR_TX:
			case ERROR_CAN_APP_OUT_OF_MEMORY_TX:
			case ERROR_CAN_APP_TX_MISSING_QUEUE_RESOURCES:
			case ERROR_CAN_APP_TX_MISSING_TIMER_RESOURCES:
			case ERROR_CAN_APP_TX_INVALID_HANDLER:
				// CAN request, configuration and transmit-resource errors become EVT_CAN_ERROR.
				// The warning group below uses the same AckPacketCanError wrapper but a different
				// event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_ERROR, error,new AckPacketCanError(mPacket),"AckPacketCanError",mPacket);
				break;
			
			/************************************************************************************************
			 * CAN warnings like queue full or period TX errors
			 ************************************************************************************************/
			case ERROR_SIO_CAN_EVT_RX_PIPE_TIMEOUT:
			case ERROR_SIO_CAN_EVT_RX_OUT_OF_MEMORY:
			case ERROR_SIO_CAN_EVT_TX_ONE_SHOT_TIMEOUT:
			case ERROR_SIO_CAN_EVT_TX_ONE_SHOT_ERROR:
			case ERROR_SIO_CAN_EVT_TX_RES_TIMEOUT:
			case ERROR_SIO_CAN_EVT_TX_PIPE_INSERT_TIMEOUT:
			case ERROR_SIO_CAN_EVT_ONE_SHOT_OUT_OF_MEMORY:
			case ERROR_SIO_CAN_EVT_SYNC_TIMEOUT:
			case ERROR_SIO_CAN_EVT_SYNC_RES_TIMEOUT:
			case ERROR_SIO_CAN_EVT_TX_NOT_ALLOWED:
			case ERROR_SIO_CAN_EVT_BUS_OFF_ENTER:
			case ERROR_SIO_CAN_EVT_BUS_OFF_LEAVE:
				// Timeouts, memory shortage and bus-off enter and leave are reported as
				// EVT_CAN_WARNING instead of EVT_CAN_ERROR, so listeners that react only to CAN
				// errors are not triggered by them.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_WARNING, error,new AckPacketCanError(mPacket),"AckPacketCanError",mPacket);
				break;
				
			/**
			 * Error's that need to be filter out that going out to the other layers!.
			 */
			case ERROR_DUMMY:
				// Only the category event is suppressed. The generic EVT_SIO_ERROR, the counter
				// increment and the error log line have already happened for this frame.
				break;                                                                
			default :
				// Any error type not listed above, including constants later added to ERROR_TYPE,
				// falls back to EVT_BT_COM_ERROR with an AckPacketOtherBTError wrapper.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_COM_ERROR, error,new AckPacketOtherBTError(mPacket),"AckPacketOtherBTError",mPacket);
				break;

			}
		}else
		{
			// Each case builds the acknowledgement class for its packet type from the shared
			// Packet and fires the matching event. A packet type without a case here reaches the
			// default branch and is reported as a communication error.
			switch (type)
			{
			case D2D_RECEIVE :
				// This class only routes the received DD data; decoding the payload is left to the
				// wrapper.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_RECEIVE, new AckPacketDDReceive(mPacket),"AckPacketDDReceive",mPacket);
				break;
			case D2D_POWER_RESET_COMPLETE:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_POWER_RESET_COMPLETE, new AckPacketDDPowerResetComplete(mPacket),"AckPacketDDPowerResetComplete",mPacket);
				break;
			case D2D_OPEN_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_OPEN_AKN, new AckPacketDDOpen(mPacket),"AckPacketDDOpen",mPacket);
				break;
			case D2D_CLOSE_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_CLOSE_AKN, new AckPacketDDClose(mPacket),"AckPacketDDClose",mPacket);
				break;
			case D2D_POWER_RESET_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_POWER_RESET_AKN, new AckPacketDDPowerReset(mPacket),"AckPacketDDPowerReset",mPacket);
				break;
			case D2D_SET_BAUD_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_SET_BAUD_ACK, new AckPacketDDSetBaud(mPacket),"AckPacketDDSetBaud",mPacket);
				break;
			case D2D_PACKET_ADDED_TO_BUFFER_AKN :
				// DD buffer handling: the added, sent and cleared acknowledgements each fire their
				// own EVT_DD_BUFFER_* event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_BUFFER_UPDATE_ACK, new AckPacketDDBufferUpdated(mPacket),"AckPacketDDBufferUpdated",mPacket);
				break;
			case D2D_PACKET_BUFFER_SEND_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_BUFFER_SEND_ACK, new AckPacketDDBufferSend(mPacket),"AckPacketDDBufferSend",mPacket);
				break;
			case D2D_PACKET_BUFFER_CLEAR_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_BUFFER_CLEAR_ACK, new AckPacketDDSetBaud(mPacket),"AckPacketDDSetBaud",mPacket);
				break;
			case D2D_FLASH_ENTER_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_DD_FLASH_ENTER_ACK, new AckPacketDDFlashEnter(mPacket),"AckPacketDDFlashEnter",mPacket);
				break;

			/************************************************************************************************
			 * CAN stuff
			 ************************************************************************************************/
			case CAN_APP_ACK_PER_TX_STARTED :
				// Periodic CAN transmission: started, stopped and completed each get their own
				// wrapper and event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_APP_ACK_PER_TX_STARTED, new AckPacketCanPerTXStarted(mPacket),"AckPacketCanPerTXStarted",mPacket);
				break;
			case CAN_APP_ACK_PER_TX_STOPPED :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_APP_ACK_PER_TX_STOPPED, new AckPacketCanPerTXStopped(mPacket),"AckPacketCanPerTXStopped",mPacket);
				break;
			case CAN_APP_ACK_PER_TX_COMPLETED :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_APP_ACK_PER_TX_COMPLETED, new AckPacketCanPerTXCompleted(mPacket),"AckPacketCanPerTXCompleted",mPacket);
				break;
			case CAN_AUTOBAUD_COMPLETE :
				// Autobaud completion and progress are separate events. The autobaud open and
				// close acknowledgements arrive as their own packet types further down.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_COMPLETE, new AckPacketCanAbdDone(mPacket),"AckPacketCanAbdDone",mPacket);
				break;
			case CAN_AUTOBAUD_PROGRESS :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_PROGRESS, new AckPacketCanAbdProgress(mPacket),"AckPacketCanAbdProgress",mPacket);
				break;
			case CAN_UPDATED_MSG_LIST :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_UPDATED_MSG_LIST, new AckPacketCanUpdatedMessageList(mPacket),"AckPacketCanUpdatedMessageList",mPacket);
				break;
			case CAN_CLEAR_ID_LIST_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_CLEAR_ID_LIST_AKN, new AckPacketCanIDListReset(mPacket),"AckPacketCanIDListReset",mPacket);
				break;
			case CAN_AUTOBAUD_OPEN_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_OPEN_AKN, new AckPacketCanAbdOpen(mPacket),"AckPacketCanAbdOpen",mPacket);
				break;
			case CAN_AUTOBAUD_CLOSE_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_CLOSE_AKN, new AckPacketCanAbdClose(mPacket),"AckPacketCanAbdClose",mPacket);
				break;
			case CAN_SUCCESFULLY_NORMAL_OPEN_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_NORMAL_OPEN_AKN, new AckPacketCanOpen(mPacket),"AckPacketCanOpen",mPacket);
				break;
			case CAN_SUCCESFULLY_NORMAL_CLOSE_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_NORMAL_CLOSE_AKN, new AckPacketCanClose(mPacket),"AckPacketCanClose",mPacket);
				break;
			case CAN_HW_FILTER_LIST_DISABLE_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_HW_FILTER_LIST_DISABLE_AKN, new AckPacketCanHwFilterDisable(mPacket),"AckPacketCanHwFilterDisable",mPacket);
				break;
			case CAN_HW_FILTER_LIST_ENABLE_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_HW_FILTER_LIST_ENABLE_AKN, new AckPacketCanHwFilterEnable(mPacket),"AckPacketCanHwFilterEnable",mPacket);
				break;
			case CAN_DATA_FOR_ID :
				// Plain CAN data for an ID and its optimised form go to separate events with
				// separate wrappers. The optimised stream also has its own STOP packet type,
				// handled next.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_MSG_RECEIVED, new AckPacketCanMsgReceived(mPacket),"AckPacketCanMsgReceived",mPacket);
				break;
			case CAN_DATA_FOR_ID_OPTIMISED :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_OPTIMISED_MSG_RECEIVED, new AckPacketCanOptimisedMsgReceived(mPacket),"AckPacketCanOptimisedMsgReceived",mPacket);
				break;
			case CAN_DATA_FOR_ID_OPTIMISED_STOP :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_OPTIMISED_MSG_RECEIVED_STOP, new AckPacketCanOptimisedMsgReceived_STOP(mPacket),"AckPacketCanOptimisedMsgReceived_STOP",mPacket);
				break;
			case CAN_DISABLE_LOG_FOR_ID_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_DISABLE_LOG_FOR_ID_AKN, new AckPacketCanMsgLogDisable(mPacket),"AckPacketCanMsgLogDisable",mPacket);
				break;
			case CAN_ENABLE_LOG_FOR_ID_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_ENABLE_LOG_FOR_ID_AKN, new AckPacketCanMsgLogEnable(mPacket),"AckPacketCanMsgLogEnable",mPacket);
				break;
			case CAN_CAPABILITIES_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_CAPABILITIES_AKN, new AckPacketCanCapabilities1(mPacket),"AckPacketCanCapabilities",mPacket);
				break;
			case CAN_ENABLE_TRACE_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_TRACE_ENABLE_ACK, new AckPacketCanTraceEnable(mPacket),"AckPacketCanTraceEnable",mPacket);
				break;
			case REQUEST_MEMORY_STATUS_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CAN_MEMORY_STATUS, new AckPacketMemoryStatus(mPacket),"AckPacketMemoryStatus",mPacket);
				break;
			case BANDWIDTH_TROUGHPUT :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BANDWIDTH, new AckPacketOtherBandwidth(mPacket),"AckPacketOtherBandwidth",mPacket);
				break;

			// Flash firmware update 
			case FLASH_OPEN_AKN :
				// Acknowledges that flashing was opened. A failure to enter boot mode arrives as a
				// different packet type and is fired as EVT_FLASH_FAILED_TO_ENTER_BOOT_MODE
				// further down.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_OPEN_ACK, new AckPacketFlashOpen(mPacket),"AckPacketFlashOpen",mPacket);
				break;
			case FLASH_BOOT_FALSHING_COMPLETE:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_COMPLETE, new AckPacketFlashComplete(mPacket),"AckPacketFlashComplete",mPacket);
				break;
			case FLASH_ERROR_APP_FLASHING_ERROR:
				// Flashing errors that the device sends as their own packet type land here as
				// EVT_FLASH_ERROR. They are distinct from the ERR_STATUS flash codes, which
				// produce EVT_FLASH_COMMAND_ERROR above.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ERROR, new AckPacketFlashError(mPacket),"AckPacketFlashError",mPacket);
				break;
			case FLASH_DUMP_BEGIN :
				// A dump is reported through separate begin, progress and complete packet types,
				// each fired as its own event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_DUMP_BEGIN, new AckPacketFlashDumpBegin(mPacket),"AckPacketFlashDumpBegin",mPacket);
				break;
			case FLASH_DUMP_COMPLETE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_DUMP_COMPLETE, new AckPacketFlashDumpComplete(mPacket),"AckPacketFlashDumpComplete",mPacket);
				break;
			case FLASH_DUMP_PROGRESS :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_DUMP_PROGRESS, new AckPacketFlashDumpProgress(mPacket),"AckPacketFlashDumpProgress",mPacket);
				break;
			case FLASH_NVFS_DEL_AKN :
				// Each NVFS operation (delete, read, write) has an acknowledgement packet, wrapped
				// as the matching *Begin class, plus separate per-entry complete and error
				// packets, and each of these has its own event.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_NVFS_DEL_AKN, new AckPacketFlashNvfsDeleteBegin(mPacket),"AckPacketFlashNvfsDeleteBegin",mPacket);
				break;
			case FLASH_ENTRY_NVFS_DEL_COMPLETE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE, new AckPacketFlashNvfsDeleteComplete(mPacket),"AckPacketFlashNvfsDeleteComplete",mPacket);
				break;
			case FLASH_ENTRY_NVFS_DEL_ERROR :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_DEL_ERROR, new AckPacketFlashNvfsDeleteError(mPacket),"AckPacketFlashNvfsDeleteError",mPacket);
				break;
			case FLASH_NVFS_RD_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_NVFS_RD_AKN, new AckPacketFlashNvfsReadBegin(mPacket),"AckPacketFlashNvfsReadBegin",mPacket);
				break;
			case FLASH_ENTRY_NVFS_RD_COMPLETE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_RD_COMPLETE, new AckPacketFlashNvfsReadComplete(mPacket),"AckPacketFlashNvfsReadComplete",mPacket);
				break;
			case FLASH_ENTRY_NVFS_RD_ERROR :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_RD_ERROR, new AckPacketFlashNvfsReadError(mPacket),"AckPacketFlashNvfsReadError",mPacket);
				break;
			case FLASH_NVFS_WR_AKN :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_NVFS_WR_AKN, new AckPacketFlashNvfsWriteBegin(mPacket),"AckPacketFlashNvfsWriteBegin",mPacket);
				break;
			case FLASH_ENTRY_NVFS_WR_COMPLETE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_COMPLETE, new AckPacketFlashNvfsWriteComplete(mPacket),"AckPacketFlashNvfsWriteComplete",mPacket);
				break;
			case FLASH_ENTRY_NVFS_WR_ERROR :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_ERROR, new AckPacketFlashNvfsWriteError(mPacket),"AckPacketFlashNvfsWriteError",mPacket);
				break;
			case FLASH_REQUEST_MORE_DATA :
				// Forwarded as EVT_FLASH_REQUEST_MORE_DATA. This class sends nothing back itself;
				// answering the request is up to listeners.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_REQUEST_MORE_DATA, new AckPacketFlashMoreData(mPacket),"AckPacketFlashMoreData",mPacket);
				break;
			case FLASH_HARDWARE_ATTACHED :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_HARDWARE_ATTACHED, new AckPacketFlashHardwareAttached(mPacket),"AckPacketFlashHardwareAttached",mPacket);
				break;
			case FLASH_HARDWARE_DETTACHED :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_HARDWARE_DETTACHED, new AckPacketFlashHardwareDetached(mPacket),"AckPacketFlashHardwareDetached",mPacket);
				break;
			
			case FLASH_NOT_SUCCSEED_TO_ENTER_IN_BOOT_MODE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_FLASH_FAILED_TO_ENTER_BOOT_MODE, new AckPacketFlashOpenFail(mPacket),"AckPacketFlashOpenFail",mPacket);
				
				break;
			case FLASH_MORE_DATA_DONE_ACK:
				// Recognised but produces no event. Having its own case keeps this type out of the
				// default branch, which would report it as a communication error.
				break;
			case CSR_TO_ANDROID_BAUD_ACK :
				// CSR replies for baud, log data, log reset, MTU and PDL reset are forwarded under
				// the EVT_CSR_TO_IOS_* constants, so listeners must subscribe to those names.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_IOS_BAUD_ACK, new AckPacketOtherCsrBaudGet(mPacket),"AckPacketOtherCsrBaudGet",mPacket);
				break;
			case CSR_TO_ANDROID_LOG_GET_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_IOS_LOG_DATA_ACK, new AckPacketOtherCsrLogData(mPacket),"AckPacketOtherCsrLogData",mPacket);
				break;
			case CSR_TO_ANDROID_LOG_RESET_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_IOS_LOG_RESET_ACK, new AckPacketOtherCsrLogReset(mPacket),"AckPacketOtherCsrLogReset",mPacket);
				break;
			case CSR_TO_ANDROID_MTU_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_IOS_MTU_ACK, new AckPacketOtherCsrMTUGet(mPacket),"AckPacketOtherCsrMTUGet",mPacket);
				break;
			case CSR_TO_ANDROID_PDL_RESET_ACK :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_IOS_PDL_RESET_ACK, new AckPacketOtherCsrPDLReset(mPacket),"AckPacketOtherCsrPDLReset",mPacket);
				break;
			case CSR_TO_ANDROID_FW_INFO_AKN :
				{
					// The wrapper is decoded once and used twice. It is first stored on the main
					// SIO's info object and then fired, so the stored info is already updated when
					// fireEvent is called.
					AckPacketOtherCsrFwInfo fwinfo = new AckPacketOtherCsrFwInfo(mPacket);
					// Requires getMainSio() to return a non-null SIO here, since its info object
					// is used without a check.
					SioFactory.getSharedInstance().getMainSio().getSioInfo().csrInfo(fwinfo);
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_ANDROID_FW_INFO_AKN,fwinfo,"AckPacketOtherCsrFwInfo",mPacket);
				}
				break;
			case CSR_TO_ANDROID_FW_INFO_AKN1:
				{
					// A second packet type carrying the same CSR firmware info. It is logged at
					// warning level so its arrival shows in the log.
					Log.w(TAG, "CSR_TO_ANDROID_FW_INFO_AKN1");
					AckPacketOtherCsrFwInfo fwinfo = new AckPacketOtherCsrFwInfo(mPacket);
					// When getMainSio() returns null the info is not stored, but the event below
					// is still fired.
					if (SioFactory.getSharedInstance().getMainSio() != null )
					{
						SioFactory.getSharedInstance().getMainSio().getSioInfo().csrInfo(fwinfo);
					}

					// Fired under the same EVT_CSR_TO_ANDROID_FW_INFO_AKN as the case above, so
					// listeners cannot tell which of the two packet types produced it.
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_CSR_TO_ANDROID_FW_INFO_AKN,fwinfo,"AckPacketOtherCsrFwInfo",mPacket);
				}
				break;
			case PRG1000_ACK_OPEN :
				// PRG1000 acknowledgements map one-to-one to EVT_PRG1000_* events, each with its
				// own wrapper. They cover open and close, module info, function read and write,
				// resets, remote count, alarm and starter-failure records, and tach handling.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_OPEN, new AckPacketPRG1000Open(mPacket),"AckPacketPRG1000Open",mPacket);
				break;

			case PRG1000_ACK_RD_MODULE_INFO :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_MODULE_INFO, new AckPacketPRG1000ModuleInfo(mPacket),"AckPacketPRG1000ModuleInfo",mPacket);
				break;

			case PRG1000_ACK_CLOSE:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_CLOSE, new AckPacketPRG1000Close(mPacket),"AckPacketPRG1000Close",mPacket);
				break;

			case PRG1000_ACK_RD_FUNCTION :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_FUNCTION, new AckPacketPRG1000ReadFunctions(mPacket),"AckPacketPRG1000ReadFunctions",mPacket);
				break;

			case PRG1000_ACK_WR_FUNCTION :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_WR_FUNCTION, new AckPacketPRG1000WriteFunction(mPacket),"AckPacketPRG1000WriteFunction",mPacket);
				break;

			case PRG1000_ACK_RESET_E2P :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RESET_E2P, new AckPacketPRG1000ResetToDefaults(mPacket),"AckPacketPRG1000ResetToDefaults",mPacket);
				break;

			case PRG1000_ACK_RESET_REMOTES :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RESET_REMOTES, new AckPacketPRG1000ResetRemotes(mPacket),"AckPacketPRG1000ResetRemotes",mPacket);
				break;

			case PRG1000_ACK_RD_REMOTE_NUMBER :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_REMOTE_NUMBER, new AckPacketPRG1000ReadRemotes(mPacket),"AckPacketPRG1000ReadRemotes",mPacket);
				break;

			case PRG1000_ACK_RD_LAST_ALARM :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_LAST_ALARM, new AckPacketPRG1000ReadAlarmFailure(mPacket),"AckPacketPRG1000ReadAlarmFailure",mPacket);
				break;

			case PRG1000_ACK_RD_STARTER_FAILURE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_STARTER_FAILURE, new AckPacketPRG1000ReadStarterFailure(mPacket),"AckPacketPRG1000ReadStarterFailure",mPacket);
				break;

			case PRG1000_ACK_RESET_STARTER_FAILURE :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RESET_STARTER_FAILURE, new AckPacketPRG1000DeleteStarterFailure(mPacket),"AckPacketPRG1000DeleteStarterFailure",mPacket);
				break;

			case PRG1000_ACK_RD_TACH :
				// Tach handling spans several packet types: read and write of the saved value, a
				// learning mode with enter, leave and complete acknowledgements, and a read mode
				// with start, stop and update packets.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_RD_TACH, new AckPacketPRG1000ReadTach(mPacket),"AckPacketPRG1000ReadTach",mPacket);
				break;

			case PRG1000_ACK_WR_TACH :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_WR_TACH, new AckPacketPRG1000SaveTach(mPacket),"AckPacketPRG1000SaveTach",mPacket);
				break;

			case PRG1000_ACK_TACH_LEARNING_ENTER   :
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_ENTER, new AckPacketPRG1000LearnTachEnter(mPacket),"AckPacketPRG1000LearnTachEnter",mPacket);
				break;

			case PRG1000_ACK_TACH_LEARNING_LEAVE:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_LEAVE, new AckPacketPRG1000LearnTachLeave(mPacket),"AckPacketPRG1000LearnTachLeave",mPacket);
				break;

			case PRG1000_ACK_TACH_LEARNING_COMPLETE:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_COMPLETE, new AckPacketPRG1000LearnTachComplete(mPacket),"AckPacketPRG1000LearnTachComplete",mPacket);
				break;

			case PRG1000_ACK_TACH_READ_START	:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_READ_START, new AckPacketPRG1000TachReadStart(mPacket),"AckPacketPRG1000TachReadStart",mPacket);
				break;

			case PRG1000_ACK_TACH_READ_STOP:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_READ_STOP, new AckPacketPRG1000TachReadStop(mPacket),"AckPacketPRG1000TachReadStop",mPacket);
				break;

			case PRG1000_ACK_TACH_UPDATED:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_PRG1000_ACK_TACH_READ_UPDATE, new AckPacketPRG1000TachReadUpdate(mPacket),"AckPacketPRG1000TachReadUpdate",mPacket);
				break;

			case OBD_APP_ACK_OPEN:
					// OBD open, close and request-status acknowledgements map to EVT_OBD_ACK_OPEN,
					// EVT_OBD_ACK_CLOSE and EVT_OBD_ACK_REQUEST.
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_OBD_ACK_OPEN, new AckPacketOBDOpen(mPacket),"AckPacketOBDOpen",mPacket);
				break;

			case OBD_APP_ACK_CLOSE:
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_OBD_ACK_CLOSE, new AckPacketOBDClose(mPacket),"AckPacketOBDClose",mPacket);
				break;

			case OBD_APP_ACK_REQ_STATUS:
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_OBD_ACK_REQUEST, new AckPacketOBDReq(mPacket),"AckPacketOBDReq",mPacket);
				break;

			case APP_NVFS_RD_COMPLETE:
				{
					// The braces give this pk its own scope. That lets the error case below
					// declare another pk without a duplicate-variable compile error.
					final AckPacketAppNVFSReadComplete pk = new AckPacketAppNVFSReadComplete(mPacket);
					// The read result is passed to the serial number object before the event
					// fires. This requires getMainSio() to be non-null.
					SioFactory.getSharedInstance().getMainSio().getSerialNumberObject().checkSerialNumber(pk);
					mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_APP_NVFS_RD_COMPLETE, pk,"AckPacketAppNVFSReadComplete",mPacket);
				}
				
				break;
			case APP_NVFS_RD_ERROR:
				// Declared without braces, so this pk stays in scope for the rest of the switch.
				// Any later case that declares a pk needs its own block.
				final AckPacketAppNVFSReadError pk = new AckPacketAppNVFSReadError(mPacket);
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_APP_NVFS_RD_ERROR, pk,"AckPacketAppNVFSReadError",mPacket);
				break;
			case RESET_CPU_DONE:

				// The reset acknowledgement is fired before the PRG1000 check below. Listeners
				// therefore see EVT_RESET_LPC_DONE first and any support verdict afterwards.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_RESET_LPC_DONE, new AckPacketOtherResetLPCDone(mPacket),"AckPacketOtherResetLPCDone",mPacket);
				Log.w(TAG, "received RESET_CPU_DONE");

				Log.w(TAG, "PRG Firmware version check...");
				Log.w(TAG, " firmwareCheckWasMade= "+
						SioFactory.getSharedInstance().getMainSio().getUmgradeObject().firmwareCheckWasMade);
				// firmwareCheckWasMade decides the path. When it is true, the PRG1000 verdict is
				// given now; otherwise it is deferred and a firmware info request may be sent.
				if (SioFactory.getSharedInstance().getMainSio().getUmgradeObject().firmwareCheckWasMade == true)
				{
					// Cleared because the verdict is produced immediately in this branch.
					SioFactory.getSharedInstance().getMainSio().getUmgradeObject().prgFirmwareCheckPending = false;
					
					// checkIfFirmwareSupportsPRG100 picks exactly one of two events. The event
					// carries this object's toString instead of a wrapper.
					if (SioFactory.getSharedInstance().getMainSio().getUmgradeObject().getFirmwareUpgrade().checkIfFirmwareSupportsPRG100())
					{
						mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_FIRWARE_SUPPORTS_PRG1000, this.toString());
						Log.w(TAG, "int RESET_CPU_DONE , fire EVT_SIO_FIRWARE_SUPPORTS_PRG1000");
					}else
					{
						mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000, this.toString());
						Log.w(TAG, "int RESET_CPU_DONE , fire EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000");
					}
				}else
				{
					// Marks that a PRG1000 verdict is still owed. Nothing in this branch fires
					// either support event.
					SioFactory.getSharedInstance().getMainSio().getUmgradeObject().prgFirmwareCheckPending = true;
					Log.w(TAG, "PRG Firmware version pending...");

					// The request is sent only while lpcFirmwareCheckPending is false, so a
					// RESET_CPU_DONE that arrives while that flag is set sends no new request from
					// here.
					if (!SioFactory.getSharedInstance().getMainSio().getUmgradeObject().lpcFirmwareCheckPending)
					{
						SioFactory.getSharedInstance().getMainSio().getUmgradeObject().requestFirmwareInfo();
					}
				}
				break;
			case GO_TO_BOOT_MODE_AKN:
				// GO_TO_BOOT_MODE_AKN and INTO_BOOT_MODE_AKN share the AckPacketOtherBootMode
				// wrapper but fire different events, EVT_BT_BOOT_MODE_ACK and
				// EVT_BT_INTO_BOOT_MODE_ACK.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_BOOT_MODE_ACK, new AckPacketOtherBootMode(mPacket),"AckPacketOtherBootMode",mPacket);
				break;
			case BT_CSR_LPC_RESET_DONE:
				// Fired as EVT_BT_LPC_RESET_DONE. It is distinct from RESET_CPU_DONE above, which
				// also drives the PRG1000 firmware check.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_LPC_RESET_DONE, new AckPacketOtherCSRResetLPCDone(mPacket),"AckPacketOtherCSRResetLPCDone",mPacket);
				break;

			case BT_TX_BUFFER_EMPTY:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_TX_BUFFER_EMPTY, new AckpacketOtherBTTXBufferEmpty(mPacket),"AckpacketOtherBTTXBufferEmpty",mPacket);
				break;
			case INTO_BOOT_MODE_AKN:
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_INTO_BOOT_MODE_ACK, new AckPacketOtherBootMode(mPacket),"AckPacketOtherBootMode",mPacket);
				break;
			case GET_FW_INFO_AKN:
				Log.w(TAG,"GET_FW_INFO_AKN");
				// Declared without braces like the NVFS error case, so otherFwInfo stays in scope
				// for the remaining cases of the switch.
				AckPacketOtherFirmwareInfo otherFwInfo = new AckPacketOtherFirmwareInfo(mPacket);
				// The firmware info goes to the upgrade object's upgrade check before the event is
				// fired. This requires a non-null main SIO.
				SioFactory.getSharedInstance().getMainSio().getUmgradeObject().checkIfFirmwareUpgradeRequired(otherFwInfo);
				// Uses the shorter fireEvent form with only the wrapper. Unlike most cases, it
				// passes no class-name string and no raw Packet.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_FW_INFO_ACK, otherFwInfo);
				break;
			case STRESS_TEST_PACKET:
				// Stress-test frames are wrapped and fired like any acknowledgement, as
				// EVT_STRESS_TEST_PACKET.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_STRESS_TEST_PACKET, new AckPacketOtherStressTestPacket(mPacket),"AckPacketOtherStressTestPacket",mPacket);

				break;
			default :
				// Unknown packet types are reported as EVT_BT_COM_ERROR with no class-name string.
				// Here the PACKET_TYPE sits where the error path passes an ERROR_TYPE, so
				// listeners of this event must handle both kinds of argument.
				mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_BT_COM_ERROR, type,new AckPacketOtherBTError(mPacket),mPacket);
				break;
			}
		}
	}

}
