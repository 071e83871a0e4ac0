/*
 * Runs a bootloader session with the CAN controller over the shared serial link: it detects the
 * controller, keeps it alive, flashes a firmware file line by line, and can fetch that file over
 * HTTPS into the app cache first. open() registers for link events and sends an LPC reset. The
 * boot-mode acknowledgement then starts a chain in commandAck, where each acknowledged command
 * triggers the next one: on-board boot, then firmware name after a short timer, then version,
 * until setIsDetected(true) starts the keep-alive timer. The inner BootCmdHandlersBoot306 keeps
 * one pending command at a time and buffers the bytes it receives. For each command it decides
 * when the reply is complete or its timeout has settled it, and reports through notiFy into
 * commandAck or commandError. flash() needs a finished detection and a non-empty image; close()
 * resets the controller, and exit() removes the outer listeners.
 */
package com.norbelor.falcon.FlashGroup.LpcFlash;

import android.content.Context;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.FlashGroup.BootCmd.BootCmd;
import com.norbelor.falcon.FlashGroup.BootCmd.BootCmd.BOOT_CMD;
import com.norbelor.falcon.FlashGroup.BootCmd.BootCmd.CALLBACK;
import com.norbelor.falcon.FlashGroup.BootCommandFactory.BootCmdFactory;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.packet.ackdd.AckPacketDDError;
import com.norbelor.falcon.packet.ackdd.AckPacketDDReceive;
import com.norbelor.falcon.packet.ackother.AckPacketOtherBTError;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.Sio;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.DmFileDownload.DOWNLOAD_EVENT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FlashLPC {
	
    private static final String TAG = "FlashLPC";
    private static final boolean D = false;
    
    private Context 			mContext;   
    private ServerNotification 	mServerNotification; 
    /**
     * Created on first call to download() and reused, so downloadFromURL can read the received
     * bytes back from the same instance.
     */
    private DmFileDownload download = null;
    /**
     * Path of the last download saved by saveData, and the file that flash() loads; it stays null
     * until a download completes, and becomes null again if saving fails.
     */
    public String filePath = null;
    /**
     * Name passed to the last downloadFromURL call; it is reused as the file name in the cache
     * directory when that download completes.
     */
    private String fileName = null;
    /**
     * Guards open() and close(), so repeated calls neither register listeners twice nor send a
     * second reset.
     */
    private boolean isOpen;
    private boolean isDetected;

    private BootCmdHandlersBoot306 bootCmd;
    private boolean flashPending;
	/**
	 * Index of the next NVFS entry name to read while the dump chain in commandAck runs.
	 */
	private int indexDump;
	/**
	 * Number of image lines already sent, which is also the index of the next line to send.
	 */
	private int indexFlash;
    /**
     * Set by close() so that the next boot-mode acknowledgement reports the close as finished
     * instead of starting detection again; that acknowledgement, open() and exit() clear it.
     */
    private boolean closePending;
    /**
     * Collects the name, version, info text and NVFS entries; the whole object is the payload of
     * EVT_LPC_DETECTION_DONE.
     */
    private DmKitInfo bootInfo;
	/**
	 * Lines of the firmware file, in file order; each line becomes one FLASH_LINE command.
	 */
	private List<String> flashImage;
	
	/**
	 * The handler's constructor reads the main Sio here, so the Sio used for all commands is fixed
	 * when this object is built.
	 */
	public FlashLPC(Context ctx) {
		bootCmd = new BootCmdHandlersBoot306();
		bootInfo = new DmKitInfo();
		flashImage = new ArrayList<String>();
		mServerNotification = ServerNotification.getInstance();
		mContext = ctx;
	}
	
	/**
	 * Only the first call after construction or close() does anything. The outer listeners
	 * registered here stay until exit(), not close(). If the link is already up, the reset goes
	 * out now; otherwise the EVT_SIO_CONNECTED handler sends it once the link arrives.
	 */
	public void open() {
		if (!isOpen) {
			isOpen = true;
			// Clears detection state; it fires the "not found" error only if a previous session
			// had left isDetected true.
			setIsDetected(false);
			closePending = false;
			mServerNotification.addEventListener(eEVENTS.EVT_SIO_CONNECTED, mServerListener);
			mServerNotification.addEventListener(eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
			mServerNotification.addEventListener(eEVENTS.EVT_BT_LPC_RESET_DONE, mServerListener);
			mServerNotification.addEventListener(eEVENTS.EVT_BT_INTO_BOOT_MODE_ACK, mServerListener);
			// The handler must be open before any command is sent, because sendBootCmd_306 reports
			// "XTBootCmd closed" instead of sending while it is closed.
			bootCmd.open();
			
	        mServerNotification.fireEvent(eEVENTS.EVT_LPC_DETECTION_BEGIN, "Searching...");
	        if (SioFactory.getSharedInstance().isConected()) {
	        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Opening bootloader port.\nMay take a while...");
				SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.csrLPCReset());
			} else {
				mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Waiting for NorbeLor...");
			}
	        mServerNotification.fireEvent(eEVENTS.EVT_SIO_FIRMWARE_UPGRADE_ENTER);
		} 
	}

	/**
	 * When open and connected, a reset is sent and EVT_LPC_DID_CLOSE comes later from the
	 * boot-mode acknowledgement, because closePending is set. When disconnected, or when already
	 * closed, DID_CLOSE fires at once.
	 */
	public void close() {
		if (isOpen) {
    		isOpen = false;
    		bootCmd.close();
    		setIsDetected(false);
    		closePending = true;
    		// Both timers are stopped so that neither can issue a command to the handler after it
    		// was closed above.
    		timeoutReadName.stop();
    		timeoutKeepAlive.stop();
	        if (SioFactory.getSharedInstance().isConected()) {
	        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_WILL_CLOSE, "Closing bootloader port.\nMay take a while...");
				SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.csrLPCReset());
			} else {
				mServerNotification.fireEvent(eEVENTS.EVT_LPC_DID_CLOSE, "Done");
			}
    		mServerNotification.fireEvent(eEVENTS.EVT_SIO_FIRMWARE_UPGRADE_LEAVE);
    	} else {
    		mServerNotification.fireEvent(eEVENTS.EVT_LPC_DID_CLOSE, "Done");
    	} 
	}

	/**
	 * Removes the listeners added by open(). The close confirmation itself arrives as
	 * EVT_BT_INTO_BOOT_MODE_ACK through these listeners, so it is only reported if this runs after
	 * that event.
	 */
	public void exit() {
		mServerNotification.removeEventListener(eEVENTS.EVT_SIO_CONNECTED, mServerListener);
		mServerNotification.removeEventListener(eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
		mServerNotification.removeEventListener(eEVENTS.EVT_BT_LPC_RESET_DONE, mServerListener);
		mServerNotification.removeEventListener(eEVENTS.EVT_BT_INTO_BOOT_MODE_ACK, mServerListener);
		closePending = false;
		setIsDetected(false);
	}

	public void flash() {
		// Keep-alive is stopped first: a keep-alive command sent during flashing would replace the
		// pending command in the handler and clear its receive buffer.
		timeoutKeepAlive.stop();
    	if (!isDetected) {
    		if (SioFactory.getSharedInstance().isConected()) {
    			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR,"CAN Controller not found");
    		} else {
    			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR,"Bluetooth connection lost");
    		}
    	} else if (loadFlashImage(filePath) && !flashImage.isEmpty()) {	
    		flashPending = true;
			indexFlash = 0;
	        mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASH_BEGIN, "Enter in upgrade mode...");
	        // Only the mode switch is started here; the BOOT_CMD_FLASH_P acknowledgement in
	        // commandAck sends the first line.
	        BootCmdFactory.enterFlashMode(bootCmd);
        } else {
        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, "Invalid Firmware File");
        } 
    }
	
    public DmFileDownload download () {
    	
    	return download == null ? download = new DmFileDownload() : download;
    }
    
 	/**
 	 * Inserts URLPath unchanged after the fixed firmware repository base; no encoding is applied.
 	 */
 	public String fileURL(String URLPath){
 	
 		return String.format("https://downloads.example/repository/firmwares/%s",URLPath);
 	}
    
	/**
	 * On COMPLETE, the bytes are written to the cache and filePath is set before the caller's
	 * handler runs, so that handler can call flash() right away. If saving failed, filePath is
	 * null and flash() reports an invalid file. ERROR and PROGRESS are forwarded unchanged, and a
	 * null handler is allowed.
	 */
	public void downloadFromURL(String URLPath,final DmDownloadHandler handler){
		
		fileName = URLPath;
		download().startDownload(fileURL(URLPath), 
								 	new DmDownloadHandler() {
										@Override
										public void onTaskCompleted(DOWNLOAD_EVENT dw_event,Object result) {
											switch (dw_event) {
											case ERROR:
												if (handler != null) handler.onTaskCompleted (dw_event,result);
												break;
											case COMPLETE:{
 												filePath = saveData(download().dataDwonloaded(), fileName);
 												if (handler != null) handler.onTaskCompleted (dw_event,result);
												break;
											}
											case PROGRESS:
												if (handler != null) handler.onTaskCompleted (dw_event,result);
												break;

											default:
												break;
											}
										}
								}); 		
	}
	
	/**
	 * Writes the buffer to a file named fileName in the app cache directory, replacing any earlier
	 * file of that name, and returns its path. Any exception is printed and the method returns
	 * null.
	 */
	private String saveData(byte[] buffer1, String fileName) {         
        
         {
                	String dirPath = null;
                	FileOutputStream fos = null;
 
                try{
                	// Makes sure the download directory exists under the files directory; the
                	// firmware file itself is written to the cache directory.
                	checkAndCreateDirectory(DmFileDownload.FIRMWARE_DOWNLOADS_DIR);        	
                	File f = new File(DirectechsMobile.getInstance().getApplicationContext().getCacheDir(), fileName);
                	fos = new FileOutputStream(f);
	                fos.write(buffer1);
	                fos.flush();
	                fos.close();
	                dirPath = f.getPath();
	                return dirPath;
                }catch (Exception e) {
                        e.printStackTrace();
                } finally {
                	if (fos != null) {
                		try {
                			fos.close();
                		} catch (IOException e) {
                			Log.e(TAG, "fos.close() Exception", e);
                		}
                	}
                }
                return null;
            }
	}
	 
	private void checkAndCreateDirectory(String dirName){
    	
    	// dirName is appended to the directory path as a plain string, so it needs its own leading
    	// separator. mkdirs also creates missing parents, and its result is not checked.
    	File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + dirName );
    	if( !new_dir.exists() ){
			new_dir.mkdirs();
		}
    }
    
    /**
     * Returns false for a null name or a file that cannot be opened; a missing file throws
     * FileNotFoundException, which is caught below. A read error also returns false but keeps the
     * lines read so far. An empty file returns true with an empty list, which flash() checks
     * separately. Lines are stored without their terminators.
     */
    public boolean loadFlashImage(String fileName) {
    	boolean res = true;
    	this.flashImage.clear();
		
        BufferedReader bufferedreader = null;
        InputStream inputstream = null;
        String fwBuffer;

        try {
        	
        	if (fileName == null) {
        		return false;
        	}
        	File testFile = new File(fileName);
            // This check only logs; a missing file is detected when FileInputStream throws.
            if (testFile.exists())
	        {
	          	Log.d(TAG, "_firmwareFlash(): file= " + testFile);
		          
			}
            
            inputstream = new FileInputStream(testFile);
            bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "loadFlashImage: inputstream = mContext.getAssets().open(fileName)Exception", e);
            return false;
        }

        try {
            while (null != (fwBuffer = bufferedreader.readLine())){
            	this.flashImage.add(fwBuffer); 
            }
        } catch (IOException localIOException1) {
            res = false;
        }  finally {
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (IOException e1) {
                    Log.e(TAG, "bufferedreader.close() Exception", e1);
                }
            }
        }

        return res;
    }
	
    /**
     * Reads a raw resource line by line using the platform default charset; on a read error it
     * returns null instead of a partial list.
     */
    private List<String> readTextFileAsList(int resId) {
    	InputStream inputStream = mContext.getResources().openRawResource(resId);
    	InputStreamReader in = new InputStreamReader(inputStream);
    	BufferedReader buf = new BufferedReader(in);
    	String line;
    	List<String> flashContent = new ArrayList<String>();
    	try {
    		while (( line = buf.readLine()) != null){
    			flashContent.add(line);
    		} 
    	} catch (IOException e) {
    		return null;
    	}
    	return flashContent;    
    } 
	
	/**
	 * Every call stops keep-alive. Only a change of value fires an event: a change to true reports
	 * DETECTION_DONE with bootInfo and restarts keep-alive with period 500, and a change to false
	 * reports the controller as not found.
	 */
	public void setIsDetected (boolean v) {
		timeoutKeepAlive.stop();
		if (isDetected != v) {
    		isDetected = v;
	    	if (v) {
	    		mServerNotification.fireEvent(eEVENTS.EVT_LPC_DETECTION_DONE, bootInfo);
	    		timeoutKeepAlive.start(500);
    		} else {
    			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR,"CAN Controller not found");
    		}
    	}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so a later loadFlashImage clears and
	 * refills that same list.
	 */
	public void setFlashImage(List<String> flashImage) {
		this.flashImage = flashImage;
	}
	
	/**
	 * Reschedules itself for as long as isDetected holds, sending one keep-alive per period;
	 * setIsDetected, flash() and close() all stop the cycle.
	 */
	private final Timeout timeoutKeepAlive = new Timeout() {
		@Override
		public void timeoutExpired() {
			if (isDetected) {
				BootCmdFactory.keepAlive(bootCmd);
				timeoutKeepAlive.start(500);
			}
		}
	};
	
	/**
	 * On expiry it only reports failure to enter boot mode; the reset-done and boot-mode
	 * acknowledgements stop it.
	 */
	private final Timeout timeoutReconnect = new Timeout() {
		@Override
		public void timeoutExpired() {
	        mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, "failed to enter in boot mode");
		}
	};
	
	/**
	 * Started 600 after on-board boot is acknowledged. On expiry it sends the name request, and
	 * the reply continues the chain in commandAck.
	 */
	private final Timeout timeoutReadName = new Timeout() {
		@Override
		public void timeoutExpired() {
	        mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Read Firmware Name ...");
	    	BootCmdFactory.readFirmwareName(bootCmd);
		}
	};

    private ServerListener mServerListener = new ServerListener() {
        public void eventOccured(Event evt) {
    		switch (evt.event) {
    		
    		// Covers open() being called while disconnected: when the link comes up, the reset
    		// that open() could not send goes out now.
    		case EVT_SIO_CONNECTED:
	        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Switching BT mode");
				if ((SioFactory.getSharedInstance().getMainSio()!= null) && 
					(SioFactory.getSharedInstance().isConected()))
					SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.csrLPCReset());
				break;
				
	    	case EVT_SIO_DISCONNECTED:
	    		// Stops a pending name read so that it does not send a command over a dropped
	    		// link.
	    		timeoutReadName.stop();
	    		mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, "NorbeLor3 disconnected");
	    		break;

	    	case EVT_BT_LPC_RESET_DONE:
	    		timeoutReconnect.stop();
	        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Entering in boot mode...");
	        	break;

	    	case EVT_BT_INTO_BOOT_MODE_ACK:
	    		// The same acknowledgement ends both the reset from open() and the one from
	    		// close(); closePending tells which of the two it was.
	    		if (closePending) {
	    			mServerNotification.fireEvent(eEVENTS.EVT_LPC_DID_CLOSE, "Done");
	    		} else {
	    			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Boot Mode Active ...");
		    		BootCmdFactory.enableOnBoardBoot(bootCmd);
	    		}
    			// Cleared so that the next acknowledgement, after a later open(), starts detection
    			// again.
    			closePending = false;
	    		timeoutReconnect.stop();
	    		break;
				
			default:
				break;
    		}
        }
    };
    
    /**
     * Receives failures forwarded by notiFy: the command that was pending, its tag, and the error
     * object's toString() text.
     */
    private void commandError (BOOT_CMD cmd, String info, String error) {
    }

    /**
     * Advances the boot sequence: each case handles the reply to the command that just completed
     * and usually issues the next one. Detection runs ENABLE_ONBOARD_BOOT, FW_NAME, FW_VER, then
     * detected. The NVFS path runs FW_INFO, NVFS_DUMP, one NVFS_RD per entry, then detected.
     * Flashing runs FLASH_P, then FLASH_LINE repeatedly.
     */
    private void commandAck (BOOT_CMD cmd, String info, Object ackData) {
    	switch (cmd) {
        case BOOT_CMD_ENABLE_ONBOARD_BOOT:
        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Will read firmware name ...");
        	timeoutReadName.start(600);
            break;

        case BOOT_CMD_FW_NAME:
        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Read Firmware Version ...");
        	// The name and version handlers always deliver a String, and "---" when too little
        	// arrived before the timeout.
        	bootInfo.setfirmwareName((String)ackData);
	    	BootCmdFactory.readFirmwareVersion(bootCmd);
        	break;
        	
        case BOOT_CMD_FW_VER:
        	bootInfo.setfirmwareVersion((String)ackData);
        	setIsDetected(true);;
        	break;
 
		case BOOT_CMD_FW_INFO:              
        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Dumping NVFS ...");
			bootInfo.setfirmwareAbout((String)ackData);
	    	BootCmdFactory.readNVFSDump(bootCmd);
			break;

		case BOOT_CMD_NVFS_DUMP:
            mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Read NVFS ...");

            // A null dump means the reply held no zero-terminated names.
            if (ackData == null) {
                bootInfo.nvfsSupported = false; // NVFS is not supported
                setIsDetected(true);
            } else {
                bootInfo.nvfsSupported = true;
                bootInfo.addNVFSEntryNameArray((String[])ackData);
                // indexDump is post-incremented with each request. With three names: the dump
                // reads name 0 (index becomes 1), then each NVFS_RD acknowledgement reads names 1
                // and 2 (index becomes 3). The next acknowledgement finds 3 < 3 false and marks
                // the controller detected.
                indexDump = 0;
                BootCmdFactory.readNVFSEntry(bootCmd, bootInfo.getNVFSEntryName(indexDump++));
            }

            break;
    		
		case BOOT_CMD_NVFS_RD:
        	mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, String.format("Dumping...%s", info));
            if (indexDump < bootInfo.getNVFSEntryNames().length) {
	            BootCmdFactory.readNVFSEntry(bootCmd, bootInfo.getNVFSEntryName(indexDump++));
            } else {
            	setIsDetected(true);;
            }
        	break;
        	
		case BOOT_CMD_FLASH_P: {
			int errCode = 0;
			try {
				// If ackData is not an Integer, the cast fails, errCode stays 0, and the mode
				// switch is treated as failed.
				errCode = (Integer) ackData;
			} catch (Exception e) {
				Log.e(TAG, "BOOT_CMD_FLASH_PerrCode: Exception", e);
			}
        	// 0xE0 is the one-byte reply code that commandAck treats as success, here and for each
        	// flashed line.
        	if (errCode==0xE0) {
        		mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, "Flashing ...");
	            indexFlash = 0;
			    BootCmdFactory.sendFlashData(bootCmd, flashImage.get( indexFlash++ ));
        	} else {
        		mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, "Failed to enter in upgrade mode");
        	}
        	break;
		}
        	
        case BOOT_CMD_FLASH_LINE: {
        	int errCode = 0;
        	try {
        		errCode = (Integer) ackData;
			} catch (Exception e) {
				Log.e(TAG, "BOOT_CMD_FLASH_LINEerrCode: Exception" + e);
			}
        	// The handler maps its outcomes to these codes: the single reply byte read as unsigned
        	// (0xE0 accept, 0xEE reject), 0xFE on timeout, and 0xFF for a reply that is not
        	// exactly one byte.
        	final int ACK = 0xE0, NACK = 0xEE;
        	switch (errCode){
	        	case ACK:
		            // indexFlash counts the lines already sent; for example, 50 of 200 lines gives
		            // 50*100/200 = 25%.
		            mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_PROGRESS, String.format("Flashing %d(%s)...", indexFlash*100/flashImage.size(), "%") );
	        		if (indexFlash<flashImage.size() ){
			        	BootCmdFactory.sendFlashData(bootCmd, flashImage.get(indexFlash++));
	        		} else {
			            mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASH_DONE, "Flashing complete!");
	        		}
	        		break;
	        	case NACK:
		            mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, String.format("Flashing Error (%d)",errCode));
	        		break;   
	        	default:
	        		// Any other code counts as success if it comes within the last three lines.
	        		// For example, with 200 lines, indexFlash of 197 or more reports complete;
	        		// earlier it is an error.
	        		if ( indexFlash >= flashImage.size() -3) {
	        			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASH_DONE, "Flashing complete.");
	        		} else {
	        			mServerNotification.fireEvent(eEVENTS.EVT_LPC_FLASHING_ERROR, String.format("Flashing Error (%d)",errCode));
	        		}
        			break;
	        }
        	break;
        }
            
	    default:
	    	break;
    	}
    }

    /**************************************************************************************
     * 
     				BootCmdHandlersBoot306
    **************************************************************************************/
	public class BootCmdHandlersBoot306 {

	    /**
	     * Wait time for every command except SET_BAUD_500, which uses the shorter value below.
	     * Several handlers only report when this timer expires, so it also sets how long their
	     * replies are collected.
	     */
	    private final long COMMAND_TIMEOUT_306 = 1000;
	    private final long COMMAND_TIMEOUT_SET_BAUD_500_306 = 100;
	    /**
	     * The main Sio as read once in the constructor; every command is sent through this
	     * instance.
	     */
	    private Sio mSio;
	    private boolean isOpen;
	    /**
	     * The command awaiting a reply, or BOOT_NO_CMD when none is pending. In that case incoming
	     * bytes are still buffered but no handler is called.
	     */
	    private BOOT_CMD bootCmd;
	    private BootCmd.BOOT_TYPE bootType;
	    /**
	     * Passed back to commandAck and commandError as info; "unknown tag" is used when it is
	     * null.
	     */
	    private String bootCmdTag;
	    private ServerNotification mServerNotification; 
	    /**
	     * Bytes received since the current command was sent; it is cleared both when a command is
	     * sent and when one completes.
	     */
	    private List<Byte> dataBufferList;

		
	    public BootCmdHandlersBoot306() {
	        bootCmd = BOOT_CMD.BOOT_NO_CMD;
	        mSio = SioFactory.getSharedInstance().getMainSio();
	        ttimeoutExpired = false;
	        dataBufferList = new ArrayList<Byte>();
	        isOpen = false;
	        mServerNotification = ServerNotification.getInstance();
	    }

	    /**
	     * The isOpen flag set here also gates sendBootCmd_306.
	     */
	    public void open() {
	        if (!isOpen) {
		        mServerNotification.addEventListener(eEVENTS.EVT_DD_RECEIVE, mServerListener);
		        mServerNotification.addEventListener(eEVENTS.EVT_BT_COM_ERROR, mServerListener);
		        mServerNotification.addEventListener(eEVENTS.EVT_DD_ERROR, mServerListener);
		        mServerNotification.addEventListener(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED, mServerListener); 	   
		        isOpen = true;
	        }
	    }
	
	    public void close() {
	        if (isOpen) {
		        mServerNotification.removeEventListener(eEVENTS.EVT_DD_RECEIVE, mServerListener);
		        mServerNotification.removeEventListener(eEVENTS.EVT_BT_COM_ERROR, mServerListener);
		        mServerNotification.removeEventListener(eEVENTS.EVT_DD_ERROR, mServerListener);
		        mServerNotification.removeEventListener(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED, mServerListener); 	        	
		        isOpen = false;
	        }
	    }

	    private ServerListener mServerListener = new ServerListener() {
	        // Data events append to the shared buffer and let the pending command's handler check
	        // whether its reply is complete. Error events end the pending command through notiFy
	        // ERR.
	        public void eventOccured(Event evt) {
	    		switch (evt.event) {
	            case EVT_DD_RECEIVE:
	            {
	            	AckPacketDDReceive ackDDReceive = (AckPacketDDReceive ) evt.data;
	            	for (int i=0 ; i<ackDDReceive.data.length; i++) {
	            		dataBufferList.add((Byte) ackDDReceive.data[i]);   
	            	}
		            handlerBootCmd_306 (false);
	            }
	            break;
	            case EVT_SIO_RAW_BT_DATA_RECEIVED:
	            {
	            	byte[] data = (byte[]) evt.data;
					for (int j=0; j<data.length; j++) {
						dataBufferList.add(data[j]);
					}
		            handlerBootCmd_306 (false);
				}
				break;
	
	        	case EVT_DD_ERROR:
		        {
		        	AckPacketDDError ackDDerror = (AckPacketDDError ) evt.data;
			        notiFy(CALLBACK.ERR, ackDDerror);
		        }
		        break;	        	
	        	
	        	case EVT_BT_COM_ERROR:
		        {
		        	AckPacketOtherBTError ackOtherBTerror = (AckPacketOtherBTError ) evt.data;
			        notiFy(CALLBACK.ERR, ackOtherBTerror);
		        }
		        break;

				case EVT_SIO_DATA_RECEIVED: {
					byte[] data = (byte[]) evt.data;
	            	for (int j=0; j<data.length; j++) {
	            		dataBufferList.add(data[j]);
	            	} 
		            handlerBootCmd_306 (false);
				}
				break;
	        	
				default:
					break;
				}
	        }
	    };


	    /*
	     ================
	     	sendBootCmd_306
	     ================
	     */
	    public void sendBootCmd_306( BOOT_CMD cmd , byte[] cmdData,String cmdTag) {
	        // Resets state before sending: leftover bytes are dropped and any earlier timer is
	        // cancelled, so a late reply or expiry from a previous command cannot complete this
	        // one.
	        ttimeoutExpired = false;
	        this.bootCmd = cmd;
	        this.bootCmdTag = cmdTag;
	        dataBufferList.clear();
	        timeout.stop();
	        if (isOpen) {
	            switch (this.bootCmd) {
	            // FLASH_P and FLASH send the enter-flash-mode packet and ignore cmdData, and
	            // FLASH_LINE forwards the line bytes. Any other command forwards cmdData or, when
	            // that is null, a single byte holding the command's value.
	            case BOOT_CMD_FLASH_P:
	            case BOOT_CMD_FLASH:
					mSio.sendDataPacket(XTSioPacketCmdFactory.ddEnterFlashMode());
		        	break;
	            case BOOT_CMD_FLASH_LINE:
	            	mSio.sendDataPacket(XTSioPacketCmdFactory.Foward(cmdData));
		        	break;
	            default:
	            	if (cmdData != null) {
						mSio.sendDataPacket(XTSioPacketCmdFactory.Foward(cmdData));
	            	} else {
		            	byte[] d = {(byte) cmd.getValue()};
						mSio.sendDataPacket(XTSioPacketCmdFactory.Foward(d));
	            	}
		        	break;
	            }
	            // SET_BAUD_500 gets the shorter timeout because its handler acknowledges only on
	            // expiry and ignores the reply.
	            if (this.bootCmd != BOOT_CMD.BOOT_CMD_SET_BAUD_500) {
	                timeout.start(COMMAND_TIMEOUT_306);
	            } else {
	                timeout.start(COMMAND_TIMEOUT_SET_BAUD_500_306);
	            }
	        } else {
	            // Nothing is sent; the closed state goes straight to commandError.
	            notiFy(CALLBACK.ERR, "XTBootCmd closed");
	        }
	    }

	    /*
	     ================
	     	notiFy
	     ================
	     */
	    private void notiFy(CALLBACK callBack, Object notificationData) {
	        // The command is captured and the state reset before the callback runs. commandAck
	        // often starts the next command, and that command must keep its own state rather than
	        // have it wiped after the callback returns.
	        BOOT_CMD ackCmd = bootCmd;
	        bootCmd = BOOT_CMD.BOOT_NO_CMD;
	        String info = null;
	        if (bootCmdTag != null) {
	            info = bootCmdTag;
	        } else {
	            info = "unknown tag";
	        }

	        // The timer is stopped here as well, so a handler that completes on data is not called
	        // again by a later expiry.
	        timeout.stop();
	        dataBufferList.clear();

	        switch (callBack) {
	        case ACK:
	            commandAck (ackCmd,info,notificationData);
	            break;
	        case ERR:
	        	commandError (ackCmd,info,notificationData.toString() );
	            break;
	        default:
	            break;
	        }
	    }
	    /*
	     ================
	     	handlerBootCmd_306
	     ================
	     */
	    public void handlerBootCmd_306(boolean timeoutExpired) {
	        // Both arriving data (false) and timer expiry (true) come here. A command without a
	        // case, including BOOT_NO_CMD, is ignored, and its bytes stay buffered until the next
	        // send clears them.
	        switch (bootCmd) {
	        case BOOT_CMD_FW_NAME:
	        	handlerCmdFwName_306(timeoutExpired);
	        	break;
	        	
	        case BOOT_CMD_FW_VER:
	        	handlerCmdFwVer_306(timeoutExpired);
	        	break;
	        	
	        case BOOT_CMD_FW_INFO:
	        	handlerCmdFwInfo_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_SET_BAUD_500:
	        	handlerCmdSetBaud500_306(timeoutExpired);
	        	break;
	        	
	        case BOOT_CMD_GET_BAUD_500:
	        	handlerCmdGetBaud500_306(timeoutExpired);
	        	break;
	            
	        case BOOT_CMD_FLASH_LINE:
	        	handlerCmdFlashLine_306(timeoutExpired);
	        	break;
	            
	        case BOOT_CMD_FLASH_P:
	        	handlerCmdFlash_306(timeoutExpired);
	        	break;
	            
	        case BOOT_CMD_FLASH:
	        	handlerCmdFlash_306(timeoutExpired);
	        	break;
	            
	        case BOOT_CMD_NVFS_DUMP:
	        	handlerCmdNVFSDump_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_NVFS_DEL:
	        	handlerCmdNVFSDel_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_NVFS_RD:
	        	handlerCmdNVFSRead_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_NVFS_WR:
	        	handlerCmdNVFSWrite_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_NVFS_SET_ATTR:
	        	handlerCmdNVFSSetAttr_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_NVFS_GET_ATTR:
	        	handlerCmdNVFSGetAttr_306(timeoutExpired);
	            break;
	            
	        case BOOT_CMD_ENABLE_ONBOARD_BOOT:
	        	// Any received data, or the timer expiring, acknowledges on-board boot, with no
	        	// payload.
	        	notiFy(CALLBACK.ACK,null);
	        	break;

	        	default:
	            break;
	        }
	    }

	    /*
	     * ==============
	    		FW_INFO
         * ==============
	     */
		public void handlerCmdFwInfo_306(boolean timeoutExpired) {
			// Acknowledges only on timeout; everything received during the wait is decoded as
			// UTF-8 info text.
			if (timeoutExpired != false) {
				byte[] data = Bytes.toArray(dataBufferList);
				try {
					String str = new String (data,"UTF-8");
					notiFy(CALLBACK.ACK, str);
				} catch (Exception e) {
					// UTF-8 support is required of every Java platform, so this wrap is reached
					// only by an unexpected failure.
					throw new IllegalStateException(e);
				}
			}
		}
		
	    /*
	     * ==============
	    	FW_VER
         * ==============
	     */
		public void handlerCmdFwVer_306(boolean timeoutExpired) {
			// While waiting, acknowledges as soon as more than 2 bytes are buffered: for example,
			// chunks of 2 and then 3 bytes acknowledge at 5 bytes, and later bytes are ignored. On
			// timeout, more than 2 bytes are decoded; otherwise "---" is sent.
			if (timeoutExpired == false) {
				if (dataBufferList.size() > 2) {
					byte[] data = Bytes.toArray(dataBufferList);
					try {
						String str = new String (data,"UTF-8");
						notiFy(CALLBACK.ACK, str);
					}catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			} else 	if (dataBufferList.size() > 2) {
				byte[] data = Bytes.toArray(dataBufferList);
				try {
					String str = new String(data, "UTF-8");
					notiFy(CALLBACK.ACK, str);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			} else {
				notiFy(CALLBACK.ACK, "---");
			}
		}
		
	    /*
	     * ==============
	    	FW_NAME
         * ==============
	     */
		public void handlerCmdFwName_306(boolean timeoutExpired) {
			// Same completion rule as the version handler: more than 2 bytes while waiting, or
			// "---" on a timeout with too little data.
			if (timeoutExpired == false) {
				if (dataBufferList.size() > 2) {
					byte[] data = Bytes.toArray(dataBufferList);
					try {
						String str = new String (data,"UTF-8");
						notiFy(CALLBACK.ACK, str);
					}catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			} else if (dataBufferList.size() > 2) {
				byte[] data = Bytes.toArray(dataBufferList);
				try {
					String str = new String(data, "UTF-8");
					notiFy(CALLBACK.ACK, str);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			} else {
				notiFy(CALLBACK.ACK, "---");
			}
		}
		
	    /*
	     =================
	    	SET_BAUD_500
	     =================
	     */
		public void handlerCmdSetBaud500_306(boolean timeoutExpired) {
			// The reply contents are ignored; true is acknowledged only when the short timeout
			// expires.
			if (timeoutExpired == true) {
				notiFy(CALLBACK.ACK,new Boolean(true));
			}
		}
		
		/*
	     =================
	    	GET_BAUD_500
	     =================
	     */
		public void handlerCmdGetBaud500_306(boolean timeoutExpired) {
			// Compares the first six bytes, decoded with the default charset, to "050000". While
			// waiting it needs at least 7 bytes, and on timeout more than 7; otherwise the result
			// is false.
			if (timeoutExpired == false) {
				if (dataBufferList.size() >= 7) {
					byte[] data = Bytes.toArray(dataBufferList);
					if (new String (data,0,6).equals("050000")) {
						notiFy(CALLBACK.ACK,new Boolean(true));
					} else {
						notiFy(CALLBACK.ACK,new Boolean(false));
					}
				}
			} else if (dataBufferList.size() > 7 ) {
				byte[] data = Bytes.toArray(dataBufferList);
				if (new String (data,0,6).equals("050000")) {
					notiFy(CALLBACK.ACK,new Boolean(true));
				} else {
					notiFy(CALLBACK.ACK,new Boolean(false));
				}
			} else {
				notiFy(CALLBACK.ACK,new Boolean(false));
			}
		}
		
	    /*
	     =================
	    	NVFS_DUMP
	     =================
	     */
		public void handlerCmdNVFSDump_306(boolean timeoutExpired) {
			// Waits for the timeout so that the whole name list is collected; an empty result is
			// sent as null, which commandAck treats as NVFS unsupported.
			if (timeoutExpired == true) {
				String[] strArray = nvfsNameDumpBuild();
				if (strArray.length > 0) {
					notiFy(CALLBACK.ACK,strArray);
				} else {
					notiFy(CALLBACK.ACK,null);
				}
			} 		
		}
		
	    /*
	     =================
	    	NVFS_RD
	     =================
	     */
		public void handlerCmdNVFSRead_306(boolean timeoutExpired) {
			// Expected reply: status byte 0, a two-byte big-endian length, then exactly that many
			// payload bytes. For example, 00 00 05 followed by five bytes gives len 5 = 8 - 3, and
			// the payload is returned. While waiting it acknowledges only an exact match; on
			// timeout any other shape acknowledges null.
			byte[] extract = null;
			if (timeoutExpired == true) {
				byte[] data = Bytes.toArray(dataBufferList);
				if (data.length > 0 && data[0] == 0 ) {
					if ( dataBufferList.size() >3 ) {
	    				char len = 0;
	    				byte len_msb = data[1];
	    				byte len_lsb = data[2];
	    				// The masks undo sign extension: byte 0x80 becomes char 0xFF80, so the MSB
	    				// term keeps only 0x8000 and the LSB term only 0x80.
	    				len =(char) (((((char) len_msb) << 8) & 0xFF00) | (((char) len_lsb << 0 ) & 0x00FF));
					    if (len == dataBufferList.size() -3) {
	    					extract = new byte[len];
	    					System.arraycopy(data, 3, extract, 0, len);
	            			notiFy(CALLBACK.ACK,extract);
	    				} else {
	            			notiFy(CALLBACK.ACK,null);
	    				}
					} else {
            			notiFy(CALLBACK.ACK,null);
					}
				} else {
        			notiFy(CALLBACK.ACK,null);
				}
			} else {
				byte[] data = Bytes.toArray(dataBufferList);
				if (data.length > 0 && data[0] == 0 ) {
					if ( dataBufferList.size() >3 ) {
	    				char len = 0;
	    				byte len_msb = data[1];
	    				byte len_lsb = data[2];
	    				len =(char) (((((char) len_msb) << 8) & 0xFF00) | (((char) len_lsb << 0 ) & 0x00FF));
					    if (len == dataBufferList.size() -3) {
	    					extract = new byte[len];
	    					System.arraycopy(data, 3, extract, 0, len);
	            			notiFy(CALLBACK.ACK,extract);
	    				} 
					}
				}
			}
		}
		
	    /*
	     =================
	    	NVFS_DEL
	     =================
	     */
		public void handlerCmdNVFSDel_306(boolean timeoutExpired) {
        	// Acknowledges on the first data or on timeout: the first byte is widened with its
        	// sign (0xE0 becomes -32), and 0xFF is used when nothing arrived.
        	byte[] data = Bytes.toArray(dataBufferList);
			if (dataBufferList.size() >= 1) {    				
				Integer errCode = (int) data[0];
				notiFy(CALLBACK.ACK, errCode);
			} else {
				Integer errCode =  0xFF;
				notiFy(CALLBACK.ACK, errCode);
			} 		
		}
		
	    /*
	     =================
	    	NVFS_WR
	     =================
	     */
		public void handlerCmdNVFSWrite_306(boolean timeoutExpired) {
        	// Same rule as NVFS_DEL, but an empty buffer reports 0x07.
        	byte[] data = Bytes.toArray(dataBufferList);
			if (dataBufferList.size() >= 1) {    				
				Integer errCode = (int) data[0];
				notiFy(CALLBACK.ACK, errCode);
			} else {
				Integer errCode =  0x07;
				notiFy(CALLBACK.ACK, errCode);
			} 		
		}
		
	    /*
	     =================
	    	NVFS_SET_ATTR
	     =================
	     */
		public void handlerCmdNVFSSetAttr_306(boolean timeoutExpired) {
        	// Same rule as NVFS_DEL: the first byte is sign-widened, and 0xFF is used when the
        	// buffer is empty.
        	byte[] data = Bytes.toArray(dataBufferList);
			if (dataBufferList.size() >= 1) {    				
				Integer errCode = (int) data[0];
				notiFy(CALLBACK.ACK, errCode);
			} else {
				Integer errCode =  0xFF;
				notiFy(CALLBACK.ACK, errCode);
			} 		
		}
		
	    /*
	     =================
	    	NVFS_GET_ATTR
	     =================
	     */
		public void handlerCmdNVFSGetAttr_306(boolean timeoutExpired) {
			// Returns the raw bytes once at least 2 have arrived; a timeout with 0 or 1 byte
			// acknowledges null.
			if (timeoutExpired == true) {
				notiFy(CALLBACK.ACK,null);
			} else {
				if (dataBufferList.size() >= 2 ) {
					byte[] data = Bytes.toArray(dataBufferList);
					notiFy(CALLBACK.ACK,data);
				}
			} 		
		}

		
	    /*
	     =================
	    	FLASH
	     =================
	     */
		public void handlerCmdFlash_306(boolean timeoutExpired) {
	    	// Runs on every arrival and on timeout. Exactly one buffered byte gives an unsigned
	    	// code (0xE0 becomes 224); any other count, including none at timeout, gives 0xFF.
	    	byte[] data = Bytes.toArray(dataBufferList);
        	if (dataBufferList.size()==1) {
        		Integer errCode = data[0] & 0xFF;
        		notiFy(CALLBACK.ACK, errCode);
        	} else {
        		Byte errCode = (byte)0xFF;
				notiFy(CALLBACK.ACK, errCode);
        	}
		}
		
	    /*
	     =================
	    	FLASH_LINE
	     =================
	     */
		public void handlerCmdFlashLine_306(boolean timeoutExpired) {
			// A timeout reports 0xFE; otherwise exactly one byte gives its unsigned value, and any
			// other count gives 0xFF. commandAck interprets these codes.
			if (timeoutExpired == true) {
        		Integer errCode = new Integer(0xFE);
				notiFy(CALLBACK.ACK, errCode);
			} else {
	        	byte[] data = Bytes.toArray(dataBufferList);
	        	if (dataBufferList.size()==1) {
	        		Integer errCode = data[0] & 0xFF;
					notiFy(CALLBACK.ACK, errCode);
	        	} else {
	        		Integer errCode = 0xFF;
					notiFy(CALLBACK.ACK, errCode);
	        	}
			} 
		}
		
	    /************************************************************************** 
         * 
	    		nvfsNameDumpBuild() // Extract zero-separated NVFS names
	     *************************************************************************/
	    private String[] nvfsNameDumpBuild() {
	        // Splits the buffer at zero bytes; runs of zeros and empty names are skipped, and
	        // bytes after the last zero are dropped. For example, "AB",0,0,"CD",0 yields
	        // ["AB","CD"]. Names are decoded with the default charset.
	        byte[] dataBuffer = Bytes.toArray(dataBufferList);
	        int index =0, len = 0;
	        List<String> list = new ArrayList<String>();
	        for (int i=0; i<dataBuffer.length; i++) {
	        	if (dataBuffer[i] == 0) {
	        		byte[] buf = new byte[len];
	        		System.arraycopy(dataBuffer, index, buf, 0, len);
	        		String str = new String(buf);
	        		len = 0;
	        		if (str.length() > 0)
	        			list.add(str);
	        		// Moves i past the whole run of zeros and sets index to the first byte of the
	        		// next name; at the end of the buffer index becomes the buffer length.
	        		for (int j=0; j<dataBuffer.length; j++) {
	            		if (i < dataBuffer.length && dataBuffer[i] == 0) {
	            			i++;
	            		} else {
	            			index = i;
	            			break;
	            		}
	            	}
	        		// step back so the outer loop counts the first byte of the next name
	        		i--;
	        	} else {
	        		len++;
	        	} 
	        }
    		return list.toArray(new String[list.size()]);	        		
	    }

		
	    /**************************************************************************************
	     * 
	     			Timeout
	     **************************************************************************************/
	    private boolean ttimeoutExpired = false;
	
	    /**
	     * Stops itself, then calls the handler with true, so that handlers waiting for expiry
	     * finish or fall back to their timeout result.
	     */
	    final Timeout timeout = new Timeout() {
	        @Override
	        public void timeoutExpired() {
	            timeout.stop();
	            ttimeoutExpired = true;
	            handlerBootCmd_306(true);
	        }
	    };

	}


}
