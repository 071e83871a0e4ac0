/*
 * Keeps an in-memory and file-backed log of single-byte codes exchanged over the device-to-device
 * link, for a screen that is told of each change through a callback. open() subscribes a shared
 * listener to link and serial events and requests a reset; the reset-done event then opens the
 * link at 1200 baud. Received bytes go through a small state machine that turns prefixed pairs
 * into rpm and door/brake status lines. Every entry passes through appendMsg(), which maps codes
 * to text through an optional web dictionary, stores a keyed map in dataLog, writes to the file
 * and notifies the callback.
 */
package com.norbelor.falcon.dm_d2d_logger;

import android.content.Context;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.FileLog.FileLog;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackdd.AckPacketDDError;
import com.norbelor.falcon.packet.ackdd.AckPacketDDReceive;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBTError;
import com.norbelor.falcon.screen.dm_d2dlog_view_controller.BufferUpdateCallBack;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2DLogger {
	private static final String TAG	= "D2DLogger";
	private static final boolean D = false;

	private Context mContext;
	private FileLog fileLog;
	private BufferUpdateCallBack updateCallBack;
	private boolean isOpen;
	private boolean isRunning;
	/**
	 * Raw map expected to hold "d2d_table" and "d2d_user_table", each keyed by the decimal string
	 * of a code and giving a map with a "description" string; null means codes are shown as hex.
	 */
	private Map webDictionary;

	public D2DLogger( Context context, final BufferUpdateCallBack cb) {
		mContext = context;
		updateCallBack=cb;
		fileLog =  new FileLog(mContext, "d2d_log.txt");
	}

	/**
	 * Live list handed out by ddLog(); entries are the maps built in appendMsg() and are read
	 * through the static getEntry accessors.
	 */
	private List<Map> dataLog = new ArrayList<Map>();
	public List ddLog() {
		return dataLog;
	}

	/**
	 * Repeat calls do nothing while already open. isOpen is set only after the reset is sent, so
	 * the later reset-done event sees it as true and sends the link open command.
	 */
	public void open() {
		if( !isOpen ){
			startLog();
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_OPEN_AKN, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_CLOSE_AKN, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_RECEIVE, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_RESET_LPC_DONE, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_ERROR, mServerListener);
			ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BT_COM_ERROR, mServerListener);
			
			if( SioFactory.getSharedInstance().isConected() )
				SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("d2d,open()"));
			isOpen=true;
		}
	}

	/**
	 * The listener is removed even when not open; the reset is sent only when open and connected,
	 * and the log is always cleared.
	 */
	public void close() {
		ServerNotification.getInstance().removeListener( mServerListener );
		if( isOpen){
			isOpen = false;
			if( SioFactory.getSharedInstance().isConected() )
				SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("d2d,close()"));
		}
		clearLog();
	}

	public void startLog() {
		isRunning = true;
	}

	public void stopLog() {
		isRunning = false;
	}
	public boolean logRunning() {
		return isRunning;
	}

	/**
	 * The transmitted entry is logged while open even when no serial connection exists, so the log
	 * can show codes that never left the device.
	 */
	public void sendCode(byte code) {
		byte[] data={code};
		if( isOpen )	{
			appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_TRANSMITTED, code, null);
			if( SioFactory.getSharedInstance().isConected() )
				SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.ddFoward( data));
			
		}
		else {
			appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_ERROR, 0, "tx failed");
		}
		
	}

	public void clearLog(){
		dataLog.clear();
		fileLog.clear();
		if(updateCallBack!=null)
			updateCallBack.LogHasUpdated();
	}

	/**
	 * Values come from the constructors in declaration order, so RECEIVED is 0 through COUNT at 4;
	 * COUNT also serves as the result for unknown values.
	 */
	public static enum D2D_LOG_MSG_TYPE {
		D2D_LOG_MSG_RECEIVED,
		D2D_LOG_MSG_TRANSMITTED,
		D2D_LOG_MSG_STATUS,
		D2D_LOG_MSG_ERROR,
		D2D_LOG_MSG_COUNT;  

		private int value;            
		/**
		 * An enum constructor may not read the enum's own static fields, so the running counter
		 * lives in this nested class.
		 */
		private static class Counter            
		{            
		    static int nextValue = 0;            
		}            

			D2D_LOG_MSG_TYPE() {            
			    this(Counter.nextValue);            
			}            

			D2D_LOG_MSG_TYPE(int value) {            
			    this.value = value;            
			    Counter.nextValue = value + 1;            
			}            

		public int getValue() {            
		    return value;            
		}            

		private static final Map<Integer,D2D_LOG_MSG_TYPE> msgTypeByValue = new HashMap<Integer, D2D_LOG_MSG_TYPE>();            

		static {            
		    for (D2D_LOG_MSG_TYPE type : D2D_LOG_MSG_TYPE.values()) {            
		        msgTypeByValue.put(type.value, type);            
		    }            
		}            

		/**
		 * For example, forValue(3) gives D2D_LOG_MSG_ERROR, while forValue(9) finds no entry and
		 * gives D2D_LOG_MSG_COUNT.
		 */
		public static D2D_LOG_MSG_TYPE forValue(int value) {            
		    D2D_LOG_MSG_TYPE type = msgTypeByValue.get(value);            
		    if(type==null)            
		        type=D2D_LOG_MSG_COUNT;            
		    return type;            
		}            
	}
	
	public void updateWebDictionary( Map description ) {
		webDictionary=description;
	}
	public static String getEntryDescription(Map entry){
		Map dic = (Map)entry;
		return (String)dic.get(D2D_LOG_DESCRIPTION_KEY);
	}
	/**
	 * Only STATUS entries carry a title, so this returns null for every other type.
	 */
	public static String getEntryTitle(Map entry){
		Map dic = (Map)entry;
		return (String)dic.get(D2D_LOG_TITLE_KEY);
	}
	public static D2D_LOG_MSG_TYPE getEntryType(Map entry){
		return (D2D_LOG_MSG_TYPE) entry.get(D2D_LOG_ENTRY_TYPE_KEY);
	}
	
	public void sendEmail() {
		fileLog.sendEmailWithSubject( "D2D Log", "");
	}

	private static final String D2D_LOG_DESCRIPTION_KEY = "d2d_logger_description_key";
	private static final String D2D_LOG_ENTRY_TYPE_KEY = "d2d_logger_entry_type_key";
	private static final String D2D_LOG_TITLE_KEY = "d2d_logger_title_key";
	/**
	 * value is masked to 0..255 before lookup, so a signed byte such as -123 is looked up as 133.
	 * Only RECEIVED entries depend on isRunning; the callback fires after every call, even when
	 * nothing was stored.
	 */
	private void appendMsg( D2D_LOG_MSG_TYPE msgType, int value, final String description ) {
		String str=null;
		int v=value&0xff;
		D2D_LOG_MSG_TYPE type = msgType;
		// this is for the user log screen
		Map<String, Object> arrayList = null;
		switch( msgType){
		case D2D_LOG_MSG_RECEIVED:
		{
			str=getMessageDescriptionFromWebDictionary(v);
			if( str == null )
				str = String.format("%02x ", v);
			// A caller's description replaces the dictionary text, which is how the rpm and status
			// lines reach the log.
			if( description!=null)
				str = description;

			Map<String, Object> dic = new LinkedHashMap<String, Object>();
			dic.put(D2D_LOG_DESCRIPTION_KEY, str);
			dic.put(D2D_LOG_ENTRY_TYPE_KEY, type);
			if( isRunning){
				dataLog.add(dic);
				fileLog.appendEvent(str);
			}
		}
		break;
		case D2D_LOG_MSG_TRANSMITTED:
		{
			str=getMessageDescriptionFromWebDictionary(v);
			if( str == null )
				str = String.format("%02x ", v);
			
			arrayList = new LinkedHashMap<String, Object>();
			arrayList.put(D2D_LOG_DESCRIPTION_KEY, str);
			arrayList.put(D2D_LOG_ENTRY_TYPE_KEY, type);
			
			dataLog.add(arrayList);
			fileLog.appendEvent(str);
		}
		break;
		case D2D_LOG_MSG_STATUS:
			str = String.format("%s", description);
			
			arrayList = new LinkedHashMap<String, Object>();
			arrayList.put(D2D_LOG_DESCRIPTION_KEY, str);
			arrayList.put(D2D_LOG_TITLE_KEY, getMessageTitleFromWebDictionary(v));
			arrayList.put(D2D_LOG_ENTRY_TYPE_KEY, type);
			
			dataLog.add(arrayList);
			fileLog.appendEvent(str);
			break;
		case D2D_LOG_MSG_ERROR:
			str = String.format("%s", description);

			arrayList = new LinkedHashMap<String, Object>();
			arrayList.put(D2D_LOG_DESCRIPTION_KEY, str);
			arrayList.put(D2D_LOG_ENTRY_TYPE_KEY, type);
			dataLog.add(arrayList);
			fileLog.appendEvent(str);
			break;
		default:break;
		}
		if(updateCallBack!=null)
			updateCallBack.LogHasUpdated();

	}

	/**
	 * A missing table or code makes a cast or get throw, caught here, falling back to hex. A code
	 * entry without "description" returns null, which appendMsg turns into a two-digit hex string.
	 */
	private  String getMessageDescriptionFromWebDictionary(int code){
		String str=null;
		if( webDictionary!=null){
			try {
				// Code 133 is looked up under the key "133".
				Map dic = (Map) ((Map)webDictionary.get("d2d_table")).get( String.format("%d", code));
				str = (String) dic.get("description");
			} catch (Exception e) {
				e.printStackTrace();
				str = DataConversion.toHexInt(code);
			}
		}else{
			str = DataConversion.toHexInt(code);
		}
		return str;
	}
	private  String getMessageTitleFromWebDictionary(int code){
		String str=null;
		if( webDictionary!=null){
			try {
				Map dic = (Map) ((Map)webDictionary.get("d2d_user_table")).get( String.format("%d", code));
				str = (String) dic.get("description");
			} catch (Exception e) {
				e.printStackTrace();
				str = DataConversion.toHexInt(code);
			}
		}else{
			str = DataConversion.toHexInt(code);
		}
		return str;
	}

	
	private enum LOGGER_STATE {
		STATE_NORMAL,
		STATE_RPM,
		STATE_STATUS,
	}
	/**
	 * state and buffer persist across receive events, so a prefix byte ending one packet still
	 * consumes the first bytes of the next packet.
	 */
	private LOGGER_STATE state = LOGGER_STATE.STATE_NORMAL;
	private List<Byte> buffer = new ArrayList<Byte>();
	
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {
			// A fresh reset after reconnecting leads to the reset-done event, which reopens the
			// link if the logger is still open. This entry uses the error type so it is stored
			// even while logging is stopped.
			case EVT_SIO_CONNECTED:
				if( SioFactory.getSharedInstance().isConected() )
					SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("d2d,EVT_SIO_CONNECTED"));
				appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_ERROR, 0, "NorbeLor3 connected");
				break;
			case EVT_SIO_DISCONNECTED:
				appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_ERROR, 0, "NorbeLor3 disconnected");
				break;
			// Only the flag changes: listeners stay registered, and sendCode() then logs "tx
			// failed".
			case EVT_DD_CLOSE_AKN:
				isOpen = false;
				break;
			case EVT_DD_RECEIVE: {
				AckPacketDDReceive ddData = (AckPacketDDReceive) evt.data;
				byte[] bytes = ddData.data;
				for( int i=0; i<ddData.data.length;i++){
					switch (state) {
					case STATE_NORMAL:
						int data_i = bytes[i]&0xff;
						switch (data_i) {
						// 0xf3: the next two bytes carry the engine rpm
						case 243:
							state = LOGGER_STATE.STATE_RPM;
							buffer.clear();
							break;
						// 0xfe: the next two bytes carry the supported/status bit masks
						case 254:
							state = LOGGER_STATE.STATE_STATUS;
							buffer.clear();
							break;
						default:
							// The raw signed byte is passed; appendMsg masks it, so 0x85 logs as
							// code 133.
							appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_RECEIVED, (int)ddData.data[i], null);
							break;
						}
						break;
					case STATE_RPM: {
						buffer.add(bytes[i]);
						byte[] bufBytes = Bytes.toArray(buffer);
						if (buffer.size() == 2) {
							state = LOGGER_STATE.STATE_NORMAL;
							byte byte0 = bufBytes[0];
							byte byte1 = bufBytes[1];
							// Masking with 0xff00 drops sign-extension bits of a negative byte0.
							// Bytes 0x0B, 0xB8 give 0x0B00 | 0xB8 = 3000 rpm.
							int rpm=byte0<<8&0xff00;
							rpm|=byte1&0xff;
							// -13 masks to 243, so the entry is tied to the same code as the
							// prefix byte.
							appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_RECEIVED, -13, 
									String.format("send engine rpm to remote starter - %d rpm", rpm));
						}
					}
						break;
					case STATE_STATUS: {
						buffer.add(bytes[i]);
						byte[] bufBytes = Bytes.toArray(buffer);
						if (buffer.size() == 2) {
							state = LOGGER_STATE.STATE_NORMAL;
							byte byte0 = bufBytes[0];
							byte byte1 = bufBytes[1];
							String s;
							boolean bit;
							// -2 masks to 254, the status prefix; with a null description this
							// first entry shows that code's dictionary text as a header.
							appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_RECEIVED, -2, null);
							// byte0 is read as the supported mask and byte1 as the state mask, bit
							// j naming one input. For example byte0 = 0x05 and byte1 = 0x01 report
							// the driver door as supported and open and the trunk as supported and
							// closed.
							for( int j=0;j<8;j++){
								s = null;
								bit = 0 < (byte1 & ((1<<j)))?true:false;
								boolean s_bit=0 < (byte0 & ((1<<j)))?true:false;
								switch (j) {
									case 0: s=String.format("driver door %s\n%s", s_bit?"supported":"not supported", bit ? "open":"close"); break;
									case 1: s=String.format("other door %s\n%s", s_bit?"supported":"not supported", bit ? "open":"close"); break;
									case 2: s=String.format("trunk %s\n%s", s_bit?"supported":"not supported",bit ? "open":"close"); break;
									case 3: s=String.format("hood  %s\n%s", s_bit?"supported":"not supported",bit ? "open":"close"); break;
									case 4: s=String.format("brake %s\n%s", s_bit?"supported":"not supported",bit ? "engage":"release"); break;
									case 5: s=String.format("keysense %s\n%s", s_bit?"supported":"not supported",bit ? "key in":"key out"); break;
									case 6: s=String.format("neutral switch %s\n%s", s_bit?"supported":"not supported",bit ? "open":"close"); break;
									case 7: s=String.format("handbrake %s\n%s", s_bit?"supported":"not supported",bit ? "engage":"release"); break;
								}
								appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_RECEIVED, -2, s);
							}
						}
					}
						break;

					default:
						break;
					}
				}
			}
				break;
			// Only acts while open, completing the reset-then-open sequence started by open() or a
			// reconnect.
			case EVT_RESET_LPC_DONE:
				if( isOpen )
					if( SioFactory.getSharedInstance().isConected() )
						SioFactory.getSharedInstance().getMainSio().sendDataPacket(
								XTSioPacketCmdFactory.ddOpen(HardwareUtils.DD_BAUD.DD_BAUD_1200));
				break;
			case EVT_DD_ERROR:
				AckPacketDDError error = (AckPacketDDError) evt.data;
				appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_ERROR, 0, error.toString());
				break;
			case EVT_BT_COM_ERROR:
				AckPacketOtherBTError btError = (AckPacketOtherBTError) evt.data;
				appendMsg(D2D_LOG_MSG_TYPE.D2D_LOG_MSG_ERROR, 0, btError.toString());
				break;
			default:
				break;
			}
		}
	};

}
