/*
 * Asks the connected controller for its firmware name and version, retries while no reply comes,
 * and decides from the reply whether an upgrade is required. requestFirmwareInfo sends a
 * GET_FW_INFO packet and arms timeoutRequest. If the internet is reachable, it also reloads
 * upgrade info from the website and sends again when that finishes. Each expiry resends until the
 * retry limit is reached, then the firmware is marked corrupted. checkIfFirmwareUpgradeRequired
 * consumes the reply, stops the timer, records the version in firmwareUpgrade, sets the Sio
 * upgrade status and may open a dialog. The pending flags and retryCount are shared by all these
 * paths.
 */
package com.norbelor.falcon.sio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.FlashGroup.LpcFlash.XTFirmwareUpgrade;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackother.AckPacketOtherFirmwareInfo;
import com.norbelor.falcon.screen.about.DialogActivity;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.Reachability;

public class CheckIfFirmwareUpgradeRequired {

	private static final String TAG = "CheckIfFirmwareUpgradeRequired_Class";

	private static final boolean D = true;
	
	/**
	 * Cached copy of firmwareUpgrade.upgradeIsEmbedded, refreshed by upgradeIsEmbedded() and
	 * whenever a reply needs an upgrade; timeoutLaunchControllerFirmwareUpgrade passes it on.
	 */
	private boolean upgradeIsEmbedded;
	/**
	 * firmwareCheckWasMade becomes true once a reply has been processed; lpcFirmwareCheckPending
	 * is raised by requestFirmwareInfo; prgFirmwareCheckPending is set by callers and consumed by
	 * the next reply.
	 */
	public  boolean firmwareCheckWasMade;	
	public boolean lpcFirmwareCheckPending;	
	public boolean prgFirmwareCheckPending;
	
	/**
	 * Set whenever this class starts a dialog; while true, the immediate send in
	 * requestFirmwareInfo is skipped, but the website completion path still sends.
	 */
	private boolean alartVisible = false;
	
	private int retryCount = 0;
	
	public boolean upgradeIsEmbedded() {

		firmwareUpgrade.checkIfUpgradeIsEmbedded();
		
		upgradeIsEmbedded = firmwareUpgrade.upgradeIsEmbedded;

		return upgradeIsEmbedded;
	}
	
    /**
     * Stops itself first, then hands off to timeoutRequestFirmwareInfoExpired, which may start it
     * again.
     */
    Timeout timeoutRequest = new Timeout() {
		
		@Override
		public void timeoutExpired() {
			this.stop();
			timeoutRequestFirmwareInfoExpired();
		}
	};	
    
    /**
     * On expiry, opens the controller firmware upgrade screen with the cached upgradeIsEmbedded
     * value.
     */
    private final Timeout launchTimeout = new Timeout() {
        
        @Override
        public void timeoutExpired() {
            this.stop();
            timeoutLaunchControllerFirmwareUpgrade();
        }
    };    
	
	
	/**
	 * Gates only the ask-to-upgrade dialog; the communication error dialog ignores it.
	 */
	private boolean warningForFirmwareUpgrade = true;
	private XTFirmwareUpgrade firmwareUpgrade = new XTFirmwareUpgrade();

	public XTFirmwareUpgrade getFirmwareUpgrade() {
		return firmwareUpgrade;
	}
	
	public void requestFirmwareInfo() {
		
		// Raised before either path; the no-internet branch and a disconnected completion clear
		// it, otherwise a reply or the retry limit does.
		lpcFirmwareCheckPending = true;
		
		
		if (SioFactory.getSharedInstance().isConected()) {
			
			if( !alartVisible)
			{
				sendDataForRequestFirmwareInfo();		
				timeoutRequest.start(5000L);
			}	
			
		}
		
		// With internet, the main Sio's upgrade object reloads website info and the request is
		// resent on completion, restarting the 5 s timer; without it the flag drops at once, even
		// if a request was already sent above.
		if( Reachability.checkInternetConnection()) {

			SioFactory.getSharedInstance().getMainSio().getUmgradeObject().getFirmwareUpgrade().loadUpgradeInfoFromWebSite(new CompletationHandler() {

				@Override
				public void onTaskCompleted(Object params) {
					if(SioFactory.getSharedInstance().isConected()){

						sendDataForRequestFirmwareInfo();
						timeoutRequest.start(5000L);
					}else{

						lpcFirmwareCheckPending = false;
					}
				}
			});

		}else{

			lpcFirmwareCheckPending = false;
		}


	}

	/**
	 * Body is the GET_FW_INFO high byte, low byte, then zero (a value of 0x1234 gives {0x12, 0x34,
	 * 0x00}); it is framed by Parser.dataPacking and sent only when the main Sio exists and
	 * reports connected.
	 */
	private void sendDataForRequestFirmwareInfo() {
		byte [] temp = new byte[3];
		temp[0] = (byte) ((kEVENT.PACKET_TYPE.GET_FW_INFO.getValue() >> 8) & 0xFF) ;
		temp[1] = (byte) ((kEVENT.PACKET_TYPE.GET_FW_INFO.getValue() >> 0) & 0xFF) ;
		temp[2] = 0;
		byte[] ret = Parser.dataPacking(temp);
		new PacketToSend();

		if(SioFactory.getSharedInstance().getMainSio() != null && SioFactory.getSharedInstance().getMainSio().isConnected()){
			SioFactory.getSharedInstance().getMainSio().sendData(ret);
		}
	}

	/**
	 * These two toggle warningForFirmwareUpgrade, which decides whether a required upgrade opens
	 * the ask dialog.
	 */
	public void enableWarningForFirmwareUpgrade() {
		warningForFirmwareUpgrade = true;
	}
	
	public void disableWarningForFirmwareUpgrade() {
		warningForFirmwareUpgrade = false;
	}
	
	/**
	 * Runs on each timeoutRequest expiry. Expiries 1 to 14 resend with a 3 s timer; the 15th
	 * resets retryCount and records corrupted firmware. With the 5 s first timer, that is 5 + 14 ×
	 * 3 = 47 s without a reply.
	 */
	public void timeoutRequestFirmwareInfoExpired()
	{
		timeoutRequest.stop();
		// Retry the request a limited number of times before reporting corrupted firmware
		retryCount++;
		if( retryCount < 15)
		{
			Log.d(TAG,"Possible firmware corrupted.Try again... retryCount = "+retryCount);
			sendDataForRequestFirmwareInfo();
			timeoutRequest.start(3000L);
			return;
		}
		else {
			retryCount = 0;
			Log.d(TAG, "Firmware corrupted.Notify if we are not in ABOUT screen , warningForFirmwareUpgrade = " + warningForFirmwareUpgrade+ "AboutIsVisible = "+DmAboutVerViewController.isAboutVisible());
			// Shown only outside the About screen and while connected; FLAG_ACTIVITY_NEW_TASK lets
			// it start from the Context returned by DirectechsMobile.getInstance().
			if (!DmAboutVerViewController.isAboutVisible() && SioFactory.getSharedInstance().isConected()) {
				Log.d(TAG, "Firmware corrupted.Start Dialog COmunication Error Activity");
				try {
						Context mActivity = DirectechsMobile.getInstance();
						Intent intent = new Intent(mActivity, DialogActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle b = new Bundle();
						// The dialog type is sent as an enum ordinal, so DialogActivity must read
						// it back with the same enum order.
						b.putInt("dialogType", DialogActivity.DialogTypeEnum.COMMUNICATION_ERROR.ordinal());
						intent.putExtras(b);
					    alartVisible = true;
						DialogActivity.setActivityIsState(true);
						DirectechsMobile.getInstance().startActivity(intent);
				    }
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		lpcFirmwareCheckPending = false;
		SioFactory.getSharedInstance().getMainSio().setUpgradeStatus(Sio.SIO_UPGRADE.SIO_UPGRADE_REQUIRED_FIRMWARE_CORRUPTED);
		ServerNotification mServerNotification = ServerNotification.getInstance();
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_UPGRADE_STATUS_CHANGED, "");
	}
	
	private void timeoutLaunchControllerFirmwareUpgrade() {

	    DmAboutVerViewController.launchControllerForFirmwareUpgrade(upgradeIsEmbedded);
	}
	
	/**
	 * Handles a firmware info reply; retryCount is reset before the expiry check, so even a
	 * discarded reply restarts the retry count.
	 */
	public void checkIfFirmwareUpgradeRequired(AckPacketOtherFirmwareInfo fi)
	{
		
		if (D) Log.w(TAG,"in checkIfFirmwareUpgradeRequired(), Check If Firmware Upgrade Required");		
		
		retryCount = 0;
		// If timeoutRequest reports expired, the reply is ignored and the flags and status stay as
		// they were.
		if( timeoutRequest.isExpired()) return;
		
		timeoutRequest.stop();		
		
		firmwareUpgrade.setCurrentFirmwareName(fi.fwName);
		firmwareUpgrade.setCurrentFirmwareVersion(fi.fullFwVersion);

		if( D ) Log.w(TAG,"firmwareCheckWasMade = true");			
		firmwareCheckWasMade = true;
		lpcFirmwareCheckPending = false;

		// When an upgrade is needed, the ask dialog opens only if About is not visible, warnings
		// are enabled and the link is up; the other visibility flags above only feed the log.
		if(firmwareUpgrade.checkIfUpgradeIsRequired())
		{
			upgradeIsEmbedded = firmwareUpgrade.upgradeIsEmbedded;

			boolean activVisible = DmAboutVerViewController.ActivityIsVisible();
		    boolean activVisible1 = DmAboutVerViewController.isVisibleToUser();
		    boolean activVis = DmAboutVerViewController.isAboutVisible();
		    Log.w(TAG, "activVisible= "+activVisible+", activVisible1= "+activVisible1+", activVis="+activVis+", warningForFirmwareUpgrade = " + warningForFirmwareUpgrade);
			
		    if(SioFactory.getSharedInstance().getMainSio() != null)
            	SioFactory.getSharedInstance().getMainSio().setUpgradeStatus(Sio.SIO_UPGRADE.SIO_UPGRADE_REQUIRED_INVALID_VERSION);  

			if (!activVis && warningForFirmwareUpgrade && SioFactory.getSharedInstance().isConected()) {
					Context mActivity = DirectechsMobile.getInstance();
					Intent intent = new Intent(mActivity, DialogActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putInt("dialogType", DialogActivity.DialogTypeEnum.ASK_IF_WANT_UPGRADE.ordinal());
					b.putBoolean("upgradeIsEmbedded", firmwareUpgrade.upgradeIsEmbedded);
					intent.putExtras(b);
					alartVisible = true;
					DialogActivity.setActivityIsState(true);
					mActivity.startActivity(intent);
			}
		}
        else {
			SioFactory.getSharedInstance().getMainSio().setUpgradeStatus(Sio.SIO_UPGRADE.SIO_UPGRADE_NOT_REQUIRED);
		}

		// A pending PRG check is answered from the same reply and cleared so it fires once; each
		// event carries this object's toString() as payload.
		if(prgFirmwareCheckPending){
			if (D) Log.d(TAG,"PRG Firmware version check...");
			prgFirmwareCheckPending = false;
            if (firmwareUpgrade.checkIfFirmwareSupportsPRG100()) {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_SIO_FIRWARE_SUPPORTS_PRG1000, toString());
                if (D) Log.w(TAG, "int RESET_CPU_DONE , fire EVT_SIO_FIRWARE_SUPPORTS_PRG1000");
            } else {
                ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000, toString());
            }
		}
	}
	
}
