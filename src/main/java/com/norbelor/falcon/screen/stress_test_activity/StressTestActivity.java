/*
 * Android screen that runs a stress test over the serial link held in mSio, which comes from
 * BaseActivity. Two wheels pick a byte count and a packet count; the start button sends a
 * stress-test command with them. Stress-test acknowledgements then reach mServerListener, which
 * adds them to running counters shown on screen. Two toggle buttons drive self-rearming Timeouts
 * that keep sending dummy packets until turned off or the activity is destroyed. The listener is
 * registered in onResume and removed in onPause, so counters only advance while the screen is in
 * the foreground.
 */
package com.norbelor.falcon.screen.stress_test_activity;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norbelor.falcon.R;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackother.AckPacketOtherStressTestPacket;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioBT;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class StressTestActivity extends BaseActivity {
	// Debugging
	private static final String TAG = "StressTestActivity";
	private static final boolean D = false;
	
	/**
	 * Views that show the running totals held in bytes and packets below.
	 */
	private TextView bytesReceived;
	private TextView packetsReceived;
	/**
	 * Running totals of acknowledged bytes and packets: zeroed by startStresstest and increased
	 * only by updateReceivedData.
	 */
	private int bytes;
	private int packets;
	
	/**
	 * Intervals passed to Timeout.start by the two send loops; each loop re-arms with the same
	 * value after every send.
	 */
	private int k2_delay = 100;
	private int b150_delay = 1000;
	
	ToggleButton tx150bLoopBtn;
	ToggleButton tx2kLoopBtn;
	
	// Name of the connected device
    private String mConnectedDeviceName = null;
    
    /**
     * Set to true just before each lpcReset is sent (on connect and on destroy) and cleared when
     * EVT_RESET_LPC_DONE arrives.
     */
    private boolean buttonIsPressed = false;
    
    /**
     * Re-arms itself after each send, so one start() yields a repeating send loop until stop() is
     * called. If mSio is null the callback neither sends nor re-arms, which ends the loop.
     */
    private final Timeout timeoutTx2k = new Timeout() {

		@Override
		public void timeoutExpired() {

			if (mSio != null) {
				mSio.sendDataPacket(XTSioPacketCmdFactory.dummyPacket2k());
				timeoutTx2k.start(k2_delay);
			}
		}
	};
	
	/**
	 * Same self-rearming pattern as timeoutTx2k, sending the smaller dummy packet at the
	 * b150_delay interval.
	 */
	private final Timeout timeoutTx150b =  new Timeout() {

		@Override
		public void timeoutExpired() {
			if (mSio != null) {
				mSio.sendDataPacket(XTSioPacketCmdFactory.dummyPacket());
				timeoutTx150b.start(b150_delay);
			}
		}
	};
	
	/**
	 * True while a wheel is being flung, so onChanged skips intermediate values and updateStatus
	 * runs once when scrolling finishes.
	 */
	private boolean wheelScrolled = false;

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
        }
    };

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				updateStatus();
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stress_test);
		
		// Scrolls
		
        kankan.wheel.widget.WheelView bytes = (WheelView) findViewById(R.id.bytes);
        // Both wheels offer the values 0 to 255; the selected item index is used directly as the
        // count.
        bytes.setViewAdapter(new NumericWheelAdapter(this, 0, 255));

        kankan.wheel.widget.WheelView packets = (WheelView) findViewById(R.id.packets);
        packets.setViewAdapter(new NumericWheelAdapter(this, 0, 255));

        Button startTest = (Button) findViewById(R.id.btn_start_test);
		startTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startStresstest();		
			}
		});
		
		
		Button hardReset = (Button) findViewById(R.id.btn_hard_reset);
		hardReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSio != null) {
					mSio.sendDataPacket(XTSioPacketCmdFactory.csrLPCReset());
				}				
			}
		});
		
		
		Button dropConnection = (Button) findViewById(R.id.btn_drop_connection);
		dropConnection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSio != null) {
					mSio.sendDataPacket(XTSioPacketCmdFactory.csrConnDropRequest());
				}
				
			}
		});
		
		
		
		bytesReceived = (TextView) findViewById(R.id.txtBytesReceived);
		packetsReceived = (TextView) findViewById(R.id.txtPacketsReceived);
		
		
		// LOOP TX BTN
		
		
	    tx2kLoopBtn = (ToggleButton) findViewById(R.id.btn_tx_loop2k);
	    tx2kLoopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The toggle has already flipped when onClick runs, so isChecked gives the new
				// state: checked starts the loop, unchecked stops it.
				if (tx2kLoopBtn.isChecked()) {
					timeoutTx2k.start(k2_delay);
				} else {
					timeoutTx2k.stop();
				}
				
			}
		});
		

		tx150bLoopBtn = (ToggleButton) findViewById(R.id.btn_tx_loop150byte);
		tx150bLoopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (tx150bLoopBtn.isChecked()) {
					timeoutTx150b.start(b150_delay);
				} else {
					timeoutTx150b.stop();
				}
			}
		});
		
		
		updateStatus();
		if (mSio != null) {
			setStatus(mSio.getState().toString());
		}
		
		if (mSio != null) {
			// A reset is sent as soon as the screen is built, if a link exists.
			mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("StressTestActivity"));
		}
		
	}
	
	
	private void startStresstest() {
		
		// These locals shadow the counter fields; the fields are reset separately below.
		int bytes = getWheel(R.id.bytes).getCurrentItem();
		int packets = getWheel(R.id.packets).getCurrentItem();
		
		TextView bytes_txt = (TextView) findViewById(R.id.txtBytesSetted);
		bytes_txt.setText(String.valueOf(bytes));
		
		TextView packets_txt = (TextView) findViewById(R.id.txtPacketsSetted);
		packets_txt.setText(String.valueOf(packets));
		
		TextView rx_packets_expected = (TextView) findViewById(R.id.rxBytesExpected);
		// Expected total is bytes times packets, e.g. 10 bytes and 5 packets shows 50. A packet
		// count of 0 is shown as bytes times 30000 instead, e.g. 10 bytes shows 300000.
		if (packets != 0)
			rx_packets_expected.setText(String.valueOf(bytes * packets));
		else {
			rx_packets_expected.setText(String.valueOf(bytes * 30000));
		}
		
		// Zeroing the totals before the command is sent keeps acknowledgements from the previous
		// run out of the new count.
		this.bytes = 0;
		this.packets = 0;
		bytesReceived.setText("00");
		packetsReceived.setText("00");
		
		if (mSio != null) {
			mSio.sendDataPacket(XTSioPacketCmdFactory.stressTest(bytes, packets));
		}	
	}
	
	private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }
	
	private void updateStatus() {
	}

	private boolean testPin(int pin, int status) {
		return true;
	}

	private boolean testWheelValue(int id, int value) {
		return true;
	}
	
	/**
	 * Registration here pairs with removal in onPause, so events arriving while paused are not
	 * handled by this screen.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		// register for all server events
		mServerNotification.registerForAllEvents(mServerListener);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		// deregister from all server events
		mServerNotification.removeListener(mServerListener);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// de-register for all the registered events...
		mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_REGISTER_FOR_ALL_EVENTS, mServerListener);
		
		// Both send loops must be stopped here, or their Timeouts would keep re-arming and sending
		// after the activity is gone.
		timeoutTx2k.stop();
		timeoutTx150b.stop();
		
		if (mSio != null) {
			// Marks a reset as outstanding; the EVT_RESET_LPC_DONE handler clears it.
			buttonIsPressed = true;
			mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("StressTestActivity"));
		}
		
	}
	
	
	/**
	 * Receives every server event and routes each by type: connection changes update the action
	 * bar subtitle, stress-test acknowledgements update the counters, and error events show
	 * toasts.
	 */
	private ServerListener mServerListener = new ServerListener() {

		   @Override
		   public void eventOccured(Event evt) {

			   switch (evt.event) {

			  	case EVT_SIO_STATE_NONE:	        	
					setStatus(R.string.title_not_connected);
					
				break;
				
	        	case EVT_SIO_CONNECTED:	        		
					// mConnectedDeviceName is null until an EVT_BT_MESSAGE_DEVICE_NAME event has
					// been received.
					setStatus("connected_to: " + mConnectedDeviceName);
					
					if (mSio != null) {
						buttonIsPressed = true;
						mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("StressTestActivity"));
					}
				break;
					
	        	case EVT_SIO_CONNECTING:	        		
		            setStatus(R.string.title_connecting);
		        break;
		      
			
	        	case EVT_SIO_SET_CHANGED:
					// Replaces mSio with the factory's current main link, so later sends from
					// buttons and loops go through the new one.
					mSio = mSioFactory.getMainSio();
		         break;
					
	            case EVT_BT_MESSAGE_DEVICE_NAME:
		            // save the connected device's name
	            	
	                mConnectedDeviceName = evt.description;
			    	Toast.makeText(getApplicationContext(), "Connected to " + mConnectedDeviceName,Toast.LENGTH_SHORT).show();
	                
		            break;
		            
	            case EVT_BT_MESSAGE_STATE_CHANGE:
		            
		            // Each state is checked separately against evt.data; at most one matches, and
		            // an unmatched state leaves the subtitle unchanged.
		            if (SioBT.CONNECTION_STATE.STATE_CONNECTED.equals(evt.data))
		            	setStatus(getString(R.string.title_connected_to, mConnectedDeviceName));
		           
		            if (SioBT.CONNECTION_STATE.STATE_CONNECTING.equals(evt.data))
		            	setStatus(R.string.title_connecting);
		            
		            if (SioBT.CONNECTION_STATE.STATE_LISTEN.equals(evt.data))
		            	setStatus("STATE_LISTEN");
		            
		            if (SioBT.CONNECTION_STATE.STATE_NONE.equals(evt.data))
		            	setStatus("STATE_NONE");
		            
		         break;	        
					
        		case EVT_BT_MESSAGE_TOAST:
        			final byte[] toastBuf = (byte[]) evt.data;
					// The toast text is built from the raw bytes using the platform default
					// charset.
					final String toast = new String(toastBuf);
			    	Toast.makeText(getApplicationContext(), toast,Toast.LENGTH_SHORT).show();
	            break;
	            
	        	case EVT_RESET_LPC_DONE:
	        		
	        		Log.d(TAG, "EVT_RESET_LPC_DONE");
	        		
	        		// Clears the flag set when the reset was sent.
	        		if (buttonIsPressed) {
	        			buttonIsPressed = false;
	        		}
	        		
	        	break;
	        	
	        	case EVT_SIO_PACKET_BYTE: {
	        		final byte[] readBuf = (byte[]) evt.data;
	        		DataConversion.toHex(readBuf);
	        		
	        	break;
	        	}
	        	
	        	case EVT_SIO_RAW_BT_DATA_RECEIVED:
					final byte[] readRawBuf = (byte[]) evt.data;
					DataConversion.toHex(readRawBuf);
	        	break;
	        		        	
	        	case EVT_SIO_DATA_RECEIVED:
	        		final byte[] dataBuf = (byte[]) evt.data;
	        		DataConversion.toHex(dataBuf);
	        	break;					
					
	        	case EVT_STRESS_TEST_PACKET: {
	        		// The payload is cast to the acknowledgement type; numberOfreceivedBytes, not
	        		// the length of data, is what gets added to the byte total.
	        		AckPacketOtherStressTestPacket akn_stress = (AckPacketOtherStressTestPacket) evt.data;
	        		
	        		final byte[] readBuf = akn_stress.data;
	        		int bytesNumber = akn_stress.numberOfreceivedBytes;
	        		
	        		DataConversion.toHex(readBuf);
	        		updateReceivedData(bytesNumber);
	        		
	        	break;
	        	}
					
	        	case EVT_SIO_DATA_UI_TRANSMITTED:
					final byte[] writeBuf = (byte[]) evt.data;
					DataConversion.toHex(writeBuf);
					break;
					
					
	 			case EVT_SIO_CONNECTION_LOST:
	 				// For a lost connection the message comes from evt.description, while the
	 				// failed case below reads it from evt.data.
	 				final String lostMessage = (String) evt.description;
	                Toast.makeText(getApplicationContext(), lostMessage + "EVT_SIO_CONNECTION_LOST",Toast.LENGTH_SHORT).show();
	     		break;
	     		
	     		
	 			case EVT_SIO_CONNECTION_FAILED: 				
	 				final String failedMessage = (String) evt.data;
	                Toast.makeText(getApplicationContext(), failedMessage + "EVT_SIO_CONNECTION_FAILED",Toast.LENGTH_SHORT).show();
	     		break;
	     				
	     			
	 			case EVT_SIO_NOT_CONNECTED:
	                Toast.makeText(getApplicationContext(), "Can't sent message EVT_SIO_NOT_CONNECTED",Toast.LENGTH_SHORT).show();
	    		break;
			   }
		   }
	};
	
	/**
	 * Sets the status of the connection in the action bar.
	 * 
	 * @param resId
	 *            the resource string to be set as the connection status
	 */
	private final void setStatus(int resId) {
		// Shown in the action bar subtitle, so the connection state stays visible.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(resId);
	}



	/**
	 * Sets the status of the connection in the action bar.
	 * 
	 * @param subTitle
	 *            the string to be set as the connection status
	 */
	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(subTitle);
	}

	
	/**
	 * Each call counts one acknowledged packet. For example, totals of 20 bytes and 1 packet
	 * become 30 and 2 after an acknowledgement of 10 bytes.
	 */
	private void updateReceivedData(int byte_num) {	
		bytes += byte_num;
		packets += 1;
		bytesReceived.setText(String.valueOf(bytes));
		packetsReceived.setText(String.valueOf(packets));
	}
	
}
