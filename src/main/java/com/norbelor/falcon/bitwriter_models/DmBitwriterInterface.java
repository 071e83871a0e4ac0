/*
 * Runs a session with a unit on a serial link as a state machine. Each public operation sets a
 * state and sends an LPC reset, and the events that follow open a port at 2400 baud, read an
 * 8-byte platform string, then read, write, zap or query the unit. Each step clears cachedData,
 * starts the shared tagged timer and forwards a short packet. EVT_DD_RECEIVE bytes build up until
 * the timer fires, and the step's ...Expired method then judges them. Failed checks are mostly
 * retried, five attempts in all, before an error event returns the state to STATE_OPEN.
 * openInterface must run first, because it registers the listener that feeds every handler.
 */
package com.norbelor.falcon.bitwriter_models;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.packet.ackdd.AckPacketDDError;
import com.norbelor.falcon.packet.ackdd.AckPacketDDReceive;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DmBitwriterInterface implements Serializable
{
	private static final int 	TIMEOUT_OPERATION 	= 5000;
	/**
	 * Attempts per checked step. The retry tests pre-decrement retryCount and retry while it stays
	 * above zero, so 5 gives one try plus four retries: 5→4, 3, 2, 1 retry, and reaching 0 gives
	 * up.
	 */
	private static final int    RETRY_COUNT_MAX    	= 5;


	private static final boolean D = false;
	private static final String TAG = "DmBitwriterInterface";
	
	/**
	 * Payloads for error or not-supported events. ERROR_CODE7 is sent with the expected and
	 * detected platform strings appended on their own lines.
	 */
	private static final String	ERROR_CODE0		= "bw00-no answer from system";
	private static final String	ERROR_CODE1		= "bw01-no answer from system";
	private static final String	ERROR_CODE2		= "bw02-no answer from system";
	private static final String	ERROR_CODE3		= "bw03-no answer from system";
	private static final String	ERROR_CODE4		= "bw04-no answer from system";
	private static final String	ERROR_CODE5		= "bw05-no answer from system";
	private static final String	ERROR_CODE6		= "bw06-data not match";
	private static final String	ERROR_CODE7		= "bw07-invalid platform detected";
	private static final String	ERROR_CODE8		= "bw08-no answer from system";
    private static final String ERROR_CODE9     = "bw09-no answer from system";
	
	/**
	 * Built for remoteStarterPlatform by setRemoteStarterPlatform or lazily by features(). It
	 * receives the gathered bytes in the detect, read, merge, verify and zap steps and supplies
	 * the write payload. It is null after setRemoteStarterPlatform(null).
	 */
	private DmFeatureDEIBitwriter						features;
    /**
     * Bytes from EVT_DD_RECEIVE events for the current step, so a reply split over several events
     * is joined here. Steps clear it when they start (the per-transmitter write step does not),
     * and it is read when that step's timer fires.
     */
    private List<Byte>                                  cachedData = new ArrayList<Byte>();   
    /**
     * Platform string taken from the first 8 bytes of a detection reply. The read, write and zap
     * info checks call equals on it, so it must be non-null before those paths reach their check.
     */
    private String                                      remoteStarterPlatform;
    /**
     * Counts down per attempt. It is reset to RETRY_COUNT_MAX when an operation starts and again
     * each time a check passes and the next step begins.
     */
    private int                                         retryCount;
    /**
     * Transmitter number placed into byte 1 of the next write packet. It advances after each write
     * step until it passes maxTransmitters.
     */
    private int                                         indexTransmitter;
    private int                                         maxTransmitters;
    /**
     * Starting transmitter index, restored before the whole write loop is repeated after a failed
     * read-back.
     */
    private int                                         cachedIndexTransmitter;
    private boolean                                     zapPending;
    private boolean                                     readPending;
    private boolean                                     writePending;
    
    /**
     * STATE_INIT means no listener is registered, and STATE_OPEN is idle with the listener
     * registered. Each other state marks one operation in progress and selects the handler that
     * acts on events.
     */
    private enum BITWRITER_STATE
    {
    	STATE_INIT,
    	STATE_OPEN,
    	STATE_DETECTION,
    	STATE_READ,
    	STATE_WRITE,
    	STATE_ZAP,
        STATE_SYSTEM_VER,
        STATE_SYSTEM_IC
    };
    
    private BITWRITER_STATE state = BITWRITER_STATE.STATE_INIT;
    /**
     * Passes each event to all five handlers, and each one checks for its own state. The states
     * are disjoint, and handlers only ever move to STATE_OPEN, so at most one handler acts on a
     * given event.
     */
    private ServerListener mServerListener = new ServerListener()
    {

        @Override
        public void eventOccured(Event evt)
        {
            _eventHandlerDetectionState(evt);
            _eventHandlerReadState(evt);
            _eventHandlerWriteState(evt);
            _eventHandlerZapState(evt);
            _eventHandlerSystemState(evt);
        }

    };
    
    /**
     * One timer serves every step. On expiry it stops itself and then routes by the tag given to
     * start. Each tag is the name of the method it calls, so a tag must match exactly, and an
     * unlisted tag does nothing. The called method may start the timer again for its next step.
     */
    private TimeoutWithTag timeout = new TimeoutWithTag()
    {

        @Override
        public void timeoutExpired()
        {
            timeout.stop();
            String tag = getTag();
            if ( tag.equals("_detectionStateTimeoutReadRemoteStarterInfoExpired") )
                _detectionStateTimeoutReadRemoteStarterInfoExpired();
            else if ( tag.equals("_detectionStateTimeoutReadRemoteStarterDataExpired") )
                _detectionStateTimeoutReadRemoteStarterDataExpired();
            else if ( tag.equals("_readStateTimeoutReadRemoteStarterDataExpired") )
                _readStateTimeoutReadRemoteStarterDataExpired();
            else if ( tag.equals("_readStateTimeoutReadRemoteStarterInfoExpired") )
                _readStateTimeoutReadRemoteStarterInfoExpired();
            else if ( tag.equals("_systemStateTimeoutReadRemoteStarterInfoExpired") )
                _systemStateTimeoutReadRemoteStarterInfoExpired();
            else if ( tag.equals("_systemStateTimeoutReadSystemSoftwareVersionExpired") )
                _systemStateTimeoutReadSystemSoftwareVersionExpired();
            else if ( tag.equals("_systemStateTimeoutReadSystemICPartNumberExpired") )
                _systemStateTimeoutReadSystemICPartNumberExpired();
            else if ( tag.equals("_writeStateTimeoutMergeRemoteStarterDataExpired") )
                _writeStateTimeoutMergeRemoteStarterDataExpired();
            else if ( tag.equals("_writeStateTimeoutWriteRemoteStarterDataExpired") )
                _writeStateTimeoutWriteRemoteStarterDataExpired();
            else if ( tag.equals("_writeStateTimeoutReadRemoteStarterDataExpired") )
                _writeStateTimeoutReadRemoteStarterDataExpired();
            else if ( tag.equals("_writeStateTimeoutReadRemoteStarterInfoExpired") )
                _writeStateTimeoutReadRemoteStarterInfoExpired();
            else if ( tag.equals("_zapStateTimeoutZapRemoteStarterExpired") )
                _zapStateTimeoutZapRemoteStarterExpired();
            else if ( tag.equals("_zapStateTimeoutReadRemoteStarterDataExpired") )
                _zapStateTimeoutReadRemoteStarterDataExpired();
            else if ( tag.equals("_zapStateTimeoutReadRemoteStarterInfoExpired") )
                _zapStateTimeoutReadRemoteStarterInfoExpired();
        }

    };
	
    /**
     * Keeps features in step with the platform. A non-null platform gets a fresh
     * DmFeatureDEIBitwriter built for it, replacing the previous object, and null clears both.
     */
    public void setRemoteStarterPlatform(String platform)
    {
        remoteStarterPlatform = platform;
        if ( remoteStarterPlatform != null )
        {
            features = new DmFeatureDEIBitwriter().initWithProduct(remoteStarterPlatform);
        }
        else
        {
            features = null;
        }
    }
    
    /**
     * Builds features first if it is null while a platform is known, and returns null when no
     * platform is set.
     */
    public DmFeatureDEIBitwriter features()
    {
        if ( features == null && remoteStarterPlatform != null )
        {
            features = new DmFeatureDEIBitwriter().initWithProduct(remoteStarterPlatform);
        }
        return features;
    }
    
	/**
	 * Acts only from STATE_INIT, so repeated calls do not register the listener again. It
	 * subscribes to the six link events the handlers switch on and moves to STATE_OPEN.
	 */
	public void openInterface()
	{
		if ( this.state == BITWRITER_STATE.STATE_INIT )
		{
			this.state = BITWRITER_STATE.STATE_OPEN;
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, this.mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, this.mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_OPEN_AKN, this.mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_RECEIVE, this.mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_RESET_LPC_DONE, this.mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_ERROR, this.mServerListener);
			DmGA.trackBWUserEvent("open interface");
		}
	}
	
	/**
	 * Ends any session. It returns to STATE_INIT, stops the timer so a pending step's Expired
	 * method is not run, drops the listener and sends an LPC reset when the link is up. Calling it
	 * in STATE_INIT does nothing.
	 */
	public void closeInterface()
	{
		if ( this.state != BITWRITER_STATE.STATE_INIT )
		{
			this.state = BITWRITER_STATE.STATE_INIT;
			this.timeout.stop();
			ServerNotification.getInstance().removeListener(this.mServerListener);
			if ( SioFactory.getSharedInstance().isConected() )
			{

                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            }
			DmGA.trackBWUserEvent("close interface");
		}
	}
	
	/**
	 * Each public entry point starts its private counterpart first and records a user event
	 * afterwards.
	 */
	public void detectRemoteStarter()
	{
		this._detectRemoteStarter();
		DmGA.trackBWUserEvent("detect RS");
	}
	
	public void readDataFromRemoteStarter()
	{
		this._readDataFromRemoteStarter();
		DmGA.trackBWUserEvent("read data");
	}
	
	/**
	 * A transmitter of 0 writes transmitters 1 through 4, and any other value writes only that
	 * transmitter.
	 */
	public void writeDataToRemoteStarter(int transmitter)
	{
		this._writeDataToRemoteStarter(transmitter);
		DmGA.trackBWUserEvent("write data");
	}
	
	public void zapRemoteStarter()
	{
		this._zapRemoteStarter();
		DmGA.trackBWUserEvent("ZAP");
	}

    public void readSystemSoftwareVersion()
    {
        this._readSystemSofwareVersion();
		DmGA.trackBWUserEvent("read SV");
    }

    public void readSystemICPartNumber()
    {
        this._readSystemICPartNumber();
		DmGA.trackBWUserEvent("read IC");
    }
	
	/**
	 * Begins detection. The LPC reset sent here leads to EVT_RESET_LPC_DONE, which opens the port.
	 * When the link is down the state is still set, so a later EVT_SIO_CONNECTED makes the
	 * detection handler send the reset.
	 */
	private void _detectRemoteStarter()
	{
        this.cachedData.clear();
        this.retryCount = RETRY_COUNT_MAX;
		this.state = BITWRITER_STATE.STATE_DETECTION;
		if ( SioFactory.getSharedInstance().isConected() )
		{
			SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Detecting platform...");
		}
		else
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Waiting for NorbeLor3");
		}
	}
	
	/**
	 * Unlike the other handlers, this one stays active across connection changes. A connect or
	 * disconnect stops the timer, clears the platform and features, and re-sends the LPC reset if
	 * the link is up, while the state stays STATE_DETECTION.
	 */
	private void _eventHandlerDetectionState(Event evt)
	{
		if ( this.state == BITWRITER_STATE.STATE_DETECTION )
		{
			switch ( evt.event )
			{
				case EVT_SIO_CONNECTED:
                    this.timeout.stop();
                    this.setRemoteStarterPlatform(null);
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
					}
					break;
					
				case EVT_SIO_DISCONNECTED:
                    this.timeout.stop();
					this.setRemoteStarterPlatform(null);
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
					}
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Waiting for NorbeLor3");
					break;

				case EVT_DD_OPEN_AKN:
					this._detectionStateReadRemoteStarterInfo();
					break;
					
				// When the reset finishes, the port is opened at 2400 baud, and its
				// acknowledgement arrives as EVT_DD_OPEN_AKN, which starts the info read.
				case EVT_RESET_LPC_DONE:
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_2400));
                    }
                    break;
				
                // Every received chunk is appended. Only the timer's expiry decides when the reply
                // is complete.
                case EVT_DD_RECEIVE:
                {
                    AckPacketDDReceive p = (AckPacketDDReceive) evt.data;
                    if ( p.data != null )
                    {
                        this.cachedData.addAll(Bytes.asList(p.data));
                    }
                    break;
                }

                // A port error stops the wait and ends detection. The payload is the error value
                // prefixed by dd, so an error value of 3 gives dd3.
                case EVT_DD_ERROR:
                {
                    this.timeout.stop();
                    AckPacketDDError error = (AckPacketDDError) evt.data;
                    String code = String.format("dd%s", error.error);
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, code);
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
				}
			}
		}
	}
	
	/**
	 * Sends the single-byte info request and allows 2 s for the reply to build up in cachedData.
	 */
	private void _detectionStateReadRemoteStarterInfo()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_detectionStateTimeoutReadRemoteStarterInfoExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._detectionStatePacketForReadRemoteStarterInfo()));
        }
    }
	
	/**
	 * At least 8 bytes are needed to set a platform from the first 8, and fewer leaves
	 * remoteStarterPlatform as it was. A platform accepted by isProductSupported moves on to the
	 * data read, and any other platform ends with EVT_BW_RS_NOT_SUPPORTED. With no platform, the
	 * info request is sent again without using up retryCount.
	 */
	private void _detectionStateTimeoutReadRemoteStarterInfoExpired()
	{
        if ( this.cachedData.size() >= 8 )
        {
            this.setRemoteStarterPlatform(HardwareUtils.hw_string(Bytes.toArray(this.cachedData), 8));
        }
		if ( this.remoteStarterPlatform != null ) 
		{
			if ( DmFeatureDEIBitwriter.isProductSupported(this.remoteStarterPlatform) )
			{
                this.retryCount = RETRY_COUNT_MAX;
                this._detectionStateReadRemoteStarterData();
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_RS_NOT_SUPPORTED, this.remoteStarterPlatform);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
		else
		{
			this._detectionStateReadRemoteStarterInfo();
		}
	}
	
	private void _detectionStateReadRemoteStarterData()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_detectionStateTimeoutReadRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._detectionStatePacketForReadRemoteStarterData()));
        }
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading data...");
	}
	
	/**
	 * Passes all gathered bytes to features. Success fires EVT_BW_RS_ATTACHED carrying this object
	 * so listeners can reach features(). Failure repeats the data read, and after the fifth failed
	 * attempt the platform and features are cleared and ERROR_CODE0 is fired.
	 */
	private void _detectionStateTimeoutReadRemoteStarterDataExpired()
	{
        if ( this.features.setWithDataFromRemoteStarter(Bytes.toArray(this.cachedData)) )
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_RS_ATTACHED, this);
			this.state = BITWRITER_STATE.STATE_OPEN;
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._detectionStateReadRemoteStarterData();
            }
			else
			{
				this.setRemoteStarterPlatform(null);
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE0);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	private byte[] _detectionStatePacketForReadRemoteStarterInfo()
	{
        return new byte[]{' '};
	}
	
	private byte[] _detectionStatePacketForReadRemoteStarterData()
	{
		return new byte[]{'Q'};
	}
	
	/**
	 * Starts a read that re-checks the platform before reading data. Unlike detection, a missing
	 * link fails at once with an error and STATE_OPEN.
	 */
	private void _readDataFromRemoteStarter()
	{
		this.state = BITWRITER_STATE.STATE_READ;
		this.retryCount = RETRY_COUNT_MAX;
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading data...");
        }
		else
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
			this.state = BITWRITER_STATE.STATE_OPEN;
		}
	}
	
	/**
	 * Follows the same event flow as detection, except that a disconnect ends the read with an
	 * error instead of waiting, and EVT_SIO_CONNECTED is ignored.
	 */
	private void _eventHandlerReadState(Event evt)
	{
		if ( this.state == BITWRITER_STATE.STATE_READ )
		{
			switch ( evt.event )
			{
				case EVT_SIO_DISCONNECTED:
                    this.timeout.stop();
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
					
				case EVT_DD_OPEN_AKN:
					this._readStateReadRemoteStarterInfo();
					break;
					
				case EVT_RESET_LPC_DONE:
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_2400));
                    }
                    break;
				
                case EVT_DD_RECEIVE:
                {
                    AckPacketDDReceive p = (AckPacketDDReceive) evt.data;
                    if ( p.data != null )
                    {
                        this.cachedData.addAll(Bytes.asList(p.data));
                    }
                    break;
                }

                case EVT_DD_ERROR:
                {
                    this.timeout.stop();
                    AckPacketDDError error = (AckPacketDDError) evt.data;
                    String code = String.format("dd%s", error.error);
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, code);
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
				}
			}
		}
	}
	
	private void _readStateReadRemoteStarterData()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_readStateTimeoutReadRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._readStatePacketForReadRemoteStarterData()));
		}
 	}
	
	/**
	 * Success fires EVT_BW_RD_COMPLETE and logs the bytes as hex. Failure requests the data again
	 * and gives up with ERROR_CODE1 after five attempts.
	 */
	private void _readStateTimeoutReadRemoteStarterDataExpired()
	{
        if ( this.features.setWithDataFromRemoteStarter(Bytes.toArray(this.cachedData)) )
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_RD_COMPLETE, this);
			this.state = BITWRITER_STATE.STATE_OPEN;
			Log.e("DmBitwriterInterface", String.format("Read data: %s", DataConversion.toHex(Bytes.toArray(cachedData))));
		}
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._readStateReadRemoteStarterData();
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE1);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	private void _readStateReadRemoteStarterInfo()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_readStateTimeoutReadRemoteStarterInfoExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._readStatePacketForReadRemoteStarterInfo()));
		}
	}
	
	/**
	 * The first 8 bytes must equal the platform found by detection. A match resets retryCount and
	 * reads data, while a different platform fails at once with ERROR_CODE7 and both strings. Too
	 * few bytes re-sends the info request, up to five attempts.
	 */
	private void _readStateTimeoutReadRemoteStarterInfoExpired()
	{
        if ( this.cachedData.size() >= 8 )
		{
            final String platform = HardwareUtils.hw_string(Bytes.toArray(this.cachedData), 8);
			if ( this.remoteStarterPlatform.equals(platform) )
			{
				this.retryCount = RETRY_COUNT_MAX;
                this._readStateReadRemoteStarterData();
            }
			else
			{
				final String err = String.format("%s\nExpected %s\nDetected %s", ERROR_CODE7, this.remoteStarterPlatform, platform);
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, err);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}			
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._readStateReadRemoteStarterInfo();                
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE1);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	private byte[] _readStatePacketForReadRemoteStarterInfo()
	{
        return new byte[]{' '};
	}
	
	private byte[] _readStatePacketForReadRemoteStarterData()
	{
		return new byte[]{'Q'};
	}

    /**
     * System queries share one handler with the IC query. The state set here later picks which
     * query follows the info read.
     */
    private void _readSystemSofwareVersion()
    {
        this.state = BITWRITER_STATE.STATE_SYSTEM_VER;
        this.retryCount = RETRY_COUNT_MAX;
        if ( SioFactory.getSharedInstance().isConected() )
        {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading system software version...");
        }
        else
        {
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
            this.state = BITWRITER_STATE.STATE_OPEN;
        }
    }

    private void _readSystemICPartNumber()
    {
        this.state = BITWRITER_STATE.STATE_SYSTEM_IC;
        this.retryCount = RETRY_COUNT_MAX;
        if ( SioFactory.getSharedInstance().isConected() )
        {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading system IC part number...");
        }
        else
        {
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
            this.state = BITWRITER_STATE.STATE_OPEN;
        }
    }

    /**
     * Handles both system-query states with the same flow as the read handler. A disconnect or
     * port error ends the query with an error.
     */
    private void _eventHandlerSystemState(Event evt)
    {
        if ( this.state == BITWRITER_STATE.STATE_SYSTEM_VER || this.state == BITWRITER_STATE.STATE_SYSTEM_IC )
        {
            switch ( evt.event )
            {
                case EVT_SIO_DISCONNECTED:
                    this.timeout.stop();
                    ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
                    this.state = BITWRITER_STATE.STATE_OPEN;
                    break;

                case EVT_DD_OPEN_AKN:
                    this._systemStateReadRemoteStarterInfo();
                    break;

                case EVT_RESET_LPC_DONE:
                    if ( SioFactory.getSharedInstance().isConected() )
                    {
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_2400));
                    }
                    break;

                case EVT_DD_RECEIVE:
                {
                    AckPacketDDReceive p = (AckPacketDDReceive) evt.data;
                    if ( p.data != null )
                    {
                        this.cachedData.addAll(Bytes.asList(p.data));
                    }
                    break;
                }

                case EVT_DD_ERROR:
                {
                    this.timeout.stop();
                    AckPacketDDError error = (AckPacketDDError) evt.data;
                    String code = String.format("dd%s", error.error);
                    ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, code);
                    this.state = BITWRITER_STATE.STATE_OPEN;
                    break;
                }
            }
        }
    }

    private void _systemStateReadRemoteStarterInfo()
    {
        this.cachedData.clear();
        this.timeout.start(2*1000, "_systemStateTimeoutReadRemoteStarterInfoExpired");
        if ( SioFactory.getSharedInstance().isConected() )
        {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._systemStatePacketForReadRemoteStarterInfo()));
        }
    }

    /**
     * Unlike the read path, this info reply is not compared with remoteStarterPlatform, and any 8
     * bytes move on. The stored state chooses the version or IC-number query, and retryCount is
     * reset for it.
     */
    private void _systemStateTimeoutReadRemoteStarterInfoExpired()
    {
        if ( this.cachedData.size() >= 8 )
        {
            this.retryCount = RETRY_COUNT_MAX;
            switch ( this.state )
            {
                case STATE_SYSTEM_VER:
                    this._systemStateReadSystemSoftwareVersion();
                    break;
                case STATE_SYSTEM_IC:
                    this._systemStateReadSystemICPartNumber();
                    break;
            }
        }
        else
        {
            if ( --this.retryCount > 0 )
            {
                this._systemStateReadRemoteStarterInfo();
            }
            else
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE1);
                this.state = BITWRITER_STATE.STATE_OPEN;
            }
        }
    }

    private void _systemStateReadSystemSoftwareVersion()
    {
        this.cachedData.clear();
        this.timeout.start(2*1000, "_systemStateTimeoutReadSystemSoftwareVersionExpired");
        if ( SioFactory.getSharedInstance().isConected() )
        {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._systenStatePacketForSystemSoftwareVersion()));
        }
    }

    /**
     * Converts every gathered byte. A result longer than one character is reported with
     * EVT_BW_SYS_SV_COMPLETE, and a shorter one as not supported with ERROR_CODE8. If no bytes
     * arrive, the query is re-sent, and the fifth empty attempt reports not supported.
     */
    private void _systemStateTimeoutReadSystemSoftwareVersionExpired()
    {
        if ( this.cachedData.size() > 0 )
        {
            String sv = HardwareUtils.hw_string(Bytes.toArray(this.cachedData), this.cachedData.size());
            if ( sv.length() > 1 )
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_SV_COMPLETE, sv);
            }
            else
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_SV_NOT_SUPPORTED, ERROR_CODE8);
            }
            this.state = BITWRITER_STATE.STATE_OPEN;
        }
        else
        {
            if ( --this.retryCount > 0 )
            {
                this._systemStateReadSystemSoftwareVersion();
            }
            else
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_SV_NOT_SUPPORTED, ERROR_CODE8);
                this.state = BITWRITER_STATE.STATE_OPEN;
            }
        }
    }

    private void _systemStateReadSystemICPartNumber()
    {
        this.cachedData.clear();
        this.timeout.start(2*1000, "_systemStateTimeoutReadSystemICPartNumberExpired");
        if ( SioFactory.getSharedInstance().isConected() )
        {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._systenStatePacketForSystemICPartNumber()));
        }
    }

    /**
     * Applies the same rules as the version read, using the IC-number events.
     */
    private void _systemStateTimeoutReadSystemICPartNumberExpired()
    {
        if ( this.cachedData.size() > 0 )
        {
            String ic = HardwareUtils.hw_string(Bytes.toArray(this.cachedData), this.cachedData.size());
            if ( ic.length() > 1 )
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_IC_COMPLETE, ic);
            }
            else
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_IC_NOT_SUPPORTED, ERROR_CODE8);
            }
            this.state = BITWRITER_STATE.STATE_OPEN;
        }
        else
        {
            if ( --this.retryCount > 0 )
            {
                this._systemStateReadSystemICPartNumber();
            }
            else
            {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_SYS_IC_NOT_SUPPORTED, ERROR_CODE8);
                this.state = BITWRITER_STATE.STATE_OPEN;
            }
        }
    }

    /**
     * The version and IC-number queries differ only in their third byte and are forwarded
     * unchanged.
     */
    private byte[] _systenStatePacketForSystemSoftwareVersion()
    {
        return new byte[] {'+', 'R', '\007', (byte) 0xEF};
    }

    private byte[] _systenStatePacketForSystemICPartNumber()
    {
        return new byte[] {'+', 'R', '\010', (byte) 0xEF};
    }

    private byte[] _systemStatePacketForReadRemoteStarterInfo()
    {
        return new byte[]{' '};
    }

	/**
	 * With transmitter 0, maxTransmitters becomes 4 and the index starts at 1. With 2, both are 2,
	 * so only transmitter 2 is written. The start index is saved for retries. If the link is down,
	 * only a progress event fires and the state stays STATE_WRITE.
	 */
	private void _writeDataToRemoteStarter(int transmitter)
	{
		this.state = BITWRITER_STATE.STATE_WRITE;
		this.retryCount = RETRY_COUNT_MAX;
        this.maxTransmitters = (transmitter == 0)? 4: transmitter;
        this.indexTransmitter = (transmitter == 0)? 1: transmitter;
        this.cachedIndexTransmitter = this.indexTransmitter;
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Checking if a transmitter\nis programmed");
        }
		else
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "NorbeLor3 disconnected");
		}
	}
	
	/**
	 * Follows the same event flow as the read handler, with EVT_DD_OPEN_AKN leading to the write
	 * path's platform check.
	 */
	private void _eventHandlerWriteState(Event evt)
	{
		if ( this.state == BITWRITER_STATE.STATE_WRITE )
		{
			switch ( evt.event )
			{
				case EVT_SIO_DISCONNECTED:
                    this.timeout.stop();
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
					
				case EVT_DD_OPEN_AKN:
					this._writeStateReadRemoteStarterInfo();
					break;
					
				case EVT_RESET_LPC_DONE:
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_2400));
                    }
                    break;
				
                case EVT_DD_RECEIVE:
                {
                    AckPacketDDReceive p = (AckPacketDDReceive) evt.data;
                    if ( p.data != null )
                    {
                        this.cachedData.addAll(Bytes.asList(p.data));
                    }
                    break;
                }

                case EVT_DD_ERROR:
                {
                    this.timeout.stop();
                    AckPacketDDError error = (AckPacketDDError) evt.data;
                    String code = String.format("dd%s", error.error);
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, code);
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
				}
			}
		}
	}
	
	/**
	 * Reads the unit's current data with the same single-byte request as a data read and waits 2
	 * s. The reply is then passed to mergeWithDataFromRemoteStarter.
	 */
	private void _writeStateMergeRemoteStarterData()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_writeStateTimeoutMergeRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._writeStatePacketForReadRemoteStarterData()));
		}
	}
	
	/**
	 * After a successful merge, a current transmitter of 0 stops the write with
	 * EVT_BW_TRANSMITTER_NOT_PRG when transmitterCheck requests that check. Otherwise retryCount
	 * is reset and writing starts. A failed merge is retried and ends with ERROR_CODE5 after five
	 * attempts.
	 */
	private void _writeStateTimeoutMergeRemoteStarterDataExpired()
	{
        Log.e("DmBitwriterInterface",
                String.format("Merge with data: %s", DataConversion.toHex(Bytes.toArray(cachedData))));
        if ( this.features.mergeWithDataFromRemoteStarter(Bytes.toArray(this.cachedData)) )
		{
			if ( this.features.getCurrentTransmitter() == 0 )
			{
				if ( this.features.transmitterCheck == DmFeatureDEIBitwriter.TRANSMITTER_PROGRAMMED_CHECK.CHECK_FOR_TRANSMITTER_PROGRAMMED )
				{
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_TRANSMITTER_NOT_PRG, this);
					this.state = BITWRITER_STATE.STATE_OPEN;
				}
				else
				{
                    retryCount = RETRY_COUNT_MAX;
                    this._writeStateWriteRemoteStarterData();
				}
			}
			else
			{
                retryCount = RETRY_COUNT_MAX;
                this._writeStateWriteRemoteStarterData();
            }
		}
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._writeStateMergeRemoteStarterData();                
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE5);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}		
	}
	
	/**
	 * Sends one write packet for indexTransmitter and waits 1 s. No reply is judged here and
	 * cachedData is not cleared, because only the later read-back is checked.
	 */
	private void _writeStateWriteRemoteStarterData()
	{
        this.timeout.start(1*1000, "_writeStateTimeoutWriteRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._writeStatePacketForWriteRemoteStarterData()));
        }
		String progress = String.format("Write data for transmitter %d", this.indexTransmitter);
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, progress);
	}
	
	/**
	 * Moves to the next transmitter. With index 1 and max 4, this writes 1, 2, 3 and 4 and then
	 * reads back once. Write steps use up no retries.
	 */
	private void _writeStateTimeoutWriteRemoteStarterDataExpired()
	{
        this.indexTransmitter++;
        if ( this.indexTransmitter <= this.maxTransmitters )
		{
            this._writeStateWriteRemoteStarterData();
        }
		else
		{
            this._writeStateReadRemoteStarterData();
        }
	}
	
	/**
	 * The read-back allows 3 s, longer than the other data reads.
	 */
	private void _writeStateReadRemoteStarterData()
	{
        this.cachedData.clear();
        this.timeout.start(3*1000, "_writeStateTimeoutReadRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._writeStatePacketForReadRemoteStarterData()));
		}
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading data...");
	}
	
	/**
	 * The read-back must pass both the match check and a parse into features. Either failure
	 * rewinds indexTransmitter to the saved start and rewrites every transmitter. After five
	 * failed attempts it ends with ERROR_CODE6 for a mismatch or ERROR_CODE2 for a failed parse.
	 * The bytes are logged in every outcome.
	 */
	private void _writeStateTimeoutReadRemoteStarterDataExpired()
	{
        if ( this.features.checkIfDataFromRemoteStarterMatch(Bytes.toArray(this.cachedData)) )
		{
            if ( this.features.setWithDataFromRemoteStarter(Bytes.toArray(this.cachedData)) )
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_WR_COMPLETE, this);
				this.state = BITWRITER_STATE.STATE_OPEN;
            }
			else
			{
                if ( --this.retryCount > 0 )
                {
                    this.indexTransmitter = this.cachedIndexTransmitter;
                    this._writeStateWriteRemoteStarterData();                    
                }
				else
				{
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE2);
					this.state = BITWRITER_STATE.STATE_OPEN;
				}				
			}        	
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this.indexTransmitter = this.cachedIndexTransmitter;
                this._writeStateWriteRemoteStarterData();                    
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE6);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}			
		}
		Log.e("DmBitwriterInterface",
                String.format("Read data: %s", DataConversion.toHex(Bytes.toArray(cachedData))));
    }
	
	private void _writeStateReadRemoteStarterInfo()
	{
        this.cachedData.clear();
        this.timeout.start(2*1000, "_writeStateTimeoutReadRemoteStarterInfoExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._writeStatePacketForReadRemoteStarterInfo()));
		}
	}
	
	/**
	 * Applies the same platform check as the read path, but a match leads to the merge step
	 * instead of a plain data read.
	 */
	private void _writeStateTimeoutReadRemoteStarterInfoExpired()
	{
        if ( this.cachedData.size() >= 8 )
		{
            final String platform = HardwareUtils.hw_string(Bytes.toArray(this.cachedData), 8);
			if ( this.remoteStarterPlatform.equals(platform) )
			{
				this.retryCount = RETRY_COUNT_MAX;
                this._writeStateMergeRemoteStarterData();
            }
			else
			{
				final String err = String.format("%s\nExpected %s\nDetected %s", ERROR_CODE7, this.remoteStarterPlatform, platform);
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, err);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}			
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._writeStateReadRemoteStarterInfo();                
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE1);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	private byte[] _writeStatePacketForReadRemoteStarterInfo()
	{
        return new byte[]{' '};
	}
	
	/**
	 * Builds 'W' followed by the feature payload, then overwrites byte 1, which is the first
	 * payload byte, with indexTransmitter. For example, payload {a, b} with transmitter 3 gives
	 * {'W', 3, b}. The payload needs at least one byte for index 1 to exist, and the cast keeps
	 * only the low 8 bits of the index.
	 */
	private byte[] _writeStatePacketForWriteRemoteStarterData()
	{
		final byte[] dataForWrite = this.features.prepareBinaryDataForRemoteStarter();
        final List<Byte> mutableData = new ArrayList<Byte>();
		mutableData.add((byte) 'W');
		mutableData.addAll(Bytes.asList(dataForWrite));
		byte[] mutableBytes = Bytes.toArray(mutableData);
		mutableBytes[1] = (byte) this.indexTransmitter;
        Log.e("DmBitwriterInterface",
                String.format("Write data: %s", DataConversion.toHex(mutableBytes)));
        return mutableBytes;
	}
	
	private byte[] _writeStatePacketForReadRemoteStarterData()
	{
		return new byte[]{'Q'};
	}
	
	/**
	 * As with the write start, a missing link only fires a progress event and leaves STATE_ZAP
	 * set.
	 */
	private void _zapRemoteStarter()
	{
		this.state = BITWRITER_STATE.STATE_ZAP;
		this.retryCount = RETRY_COUNT_MAX;
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "ZAP in progress...");			
		}
		else
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "NorbeLor3 disconnected");
		}
	}
	
	/**
	 * Follows the same event flow as the read handler, with EVT_DD_OPEN_AKN leading to the zap
	 * path's platform check.
	 */
	private void _eventHandlerZapState(Event evt)
	{
		if ( this.state == BITWRITER_STATE.STATE_ZAP )
		{
			switch ( evt.event )
			{
				case EVT_SIO_DISCONNECTED:
                    this.timeout.stop();
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, "NorbeLor3 disconnected");
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
					
				case EVT_DD_OPEN_AKN:
					this._zapStateReadRemoteStarterInfo();
					break;
					
				case EVT_RESET_LPC_DONE:
					if ( SioFactory.getSharedInstance().isConected() )
					{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_2400));
                    }
                    break;
				
                case EVT_DD_RECEIVE:
                {
                    AckPacketDDReceive p = (AckPacketDDReceive) evt.data;
                    if ( p.data != null )
                    {
                        this.cachedData.addAll(Bytes.asList(p.data));
                    }
                    break;
                }

                case EVT_DD_ERROR:
                {
                    this.timeout.stop();
                    AckPacketDDError error = (AckPacketDDError) evt.data;
                    String code = String.format("dd%s", error.error);
					ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, code);
					this.state = BITWRITER_STATE.STATE_OPEN;
					break;
				}
			}
		}
	}
	
	/**
	 * Sends the one-byte zap command and waits 5 s. Any reply in that window is dropped when the
	 * following read step clears cachedData.
	 */
	private void _zapStateZapRemoteStarter()
	{
        this.cachedData.clear();
        this.timeout.start(5*1000, "_zapStateTimeoutZapRemoteStarterExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._zapStatePacketForZapRemoteStarter()));
		}
	}
	
	/**
	 * The zap outcome is judged only by the read that follows, so expiry moves straight on without
	 * checks.
	 */
	private void _zapStateTimeoutZapRemoteStarterExpired()
	{
		this._zapStateReadRemoteStarterData();
	}
	
	private void _zapStateReadRemoteStarterData()
	{
        this.cachedData.clear();
        this.timeout.start(5*1000, "_zapStateTimeoutReadRemoteStarterDataExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._zapStatePacketForReadRemoteStarterData()));
		}
		ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_PROGRESS, "Reading data...");
	}
	
	/**
	 * Success fires EVT_BW_ZAP_COMPLETE. Failure repeats the zap command itself, not just the
	 * read, and ends with ERROR_CODE4 after five attempts.
	 */
	private void _zapStateTimeoutReadRemoteStarterDataExpired()
	{
        if ( this.features.setWithDataFromRemoteStarter(Bytes.toArray(this.cachedData)) )
		{
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ZAP_COMPLETE, this);
			this.state = BITWRITER_STATE.STATE_OPEN;
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._zapStateZapRemoteStarter();                
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE4);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	/**
	 * Allows 3.5 s for the info reply, longer than the 2 s used on the other paths.
	 */
	private void _zapStateReadRemoteStarterInfo()
	{
        this.cachedData.clear();
        this.timeout.start(3500, "_zapStateTimeoutReadRemoteStarterInfoExpired");
		if ( SioFactory.getSharedInstance().isConected() )
		{
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward(this._zapStatePacketForReadRemoteStarterInfo()));
		}
	}
	
	/**
	 * Applies the same platform check as the read and write paths. A match resets retryCount and
	 * sends the zap command, and a short reply is retried up to five attempts before ERROR_CODE1.
	 */
	private void _zapStateTimeoutReadRemoteStarterInfoExpired()
	{
        if ( this.cachedData.size() >= 8 )
		{
            final String platform = HardwareUtils.hw_string(Bytes.toArray(this.cachedData), 8);
			if ( this.remoteStarterPlatform.equals(platform) )
			{
				this.retryCount = RETRY_COUNT_MAX;
                this._zapStateZapRemoteStarter();
            }
			else
			{
				final String err = String.format("%s\nExpected %s\nDetected %s", ERROR_CODE7, this.remoteStarterPlatform, platform);
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, err);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}			
        }
		else
		{
            if ( --this.retryCount > 0 )
            {
                this._zapStateReadRemoteStarterInfo();                
            }
			else
			{
				ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_BW_ERROR, ERROR_CODE1);
				this.state = BITWRITER_STATE.STATE_OPEN;
			}
		}
	}
	
	private byte[] _zapStatePacketForReadRemoteStarterInfo()
	{
        return new byte[]{' '};
	}
	
	private byte[] _zapStatePacketForZapRemoteStarter()
	{
        return new byte[]{(byte) 0xE3};
	}
	
	private byte[] _zapStatePacketForReadRemoteStarterData()
	{
		return new byte[]{'Q'};
	}
}
