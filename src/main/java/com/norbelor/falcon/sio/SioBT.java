/*
 * Runs the link as a Bluetooth RFCOMM server. start() launches a BluetoothThread that loops on
 * mState. In LISTEN it opens a server socket and blocks in accept until a peer connects, then
 * moves to CONNECTED. In CONNECTED it reads the input stream, sends raw-data events and feeds the
 * bytes to a ParserIos. When a read fails it sends an internal disconnect event and returns to
 * LISTEN. The internal connect and disconnect events come back through mServerListener into the
 * base-class hooks. Each send method checks mState while holding the lock on this, takes a copy of
 * the thread reference, and then writes outside the lock.
 */
package com.norbelor.falcon.sio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT.ERROR_TYPE;
import com.norbelor.falcon.events.kEVENT.PACKET_TYPE;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import static com.norbelor.falcon.events.kEVENT.eEVENTS.EVT_BT_MESSAGE_STATE_CHANGE;
import static com.norbelor.falcon.events.kEVENT.eEVENTS.EVT_INTERNAL_EVENT_CONNECTED;
import static com.norbelor.falcon.events.kEVENT.eEVENTS.EVT_INTERNAL_EVENT_DISCONECTED;
import static com.norbelor.falcon.events.kEVENT.eEVENTS.EVT_SIO_CONNECTION_FAILED;

public class SioBT extends Sio {

	private final BluetoothAdapter mAdapter;
	private BluetoothThread mBluetoothThread;
	/**
	 * Written only by the synchronized setState. It is read both under that lock and directly, by
	 * isConnected, the thread loop and cancel.
	 */
	private CONNECTION_STATE mState;
	private ServerNotification mServerNotification;
	private Context mContext;
	private BluetoothDevice mDevice;
	private String mAdress;
	private String connectedTo;
	private PacketDistribution mPacketDistribution;
	/**
	 * Assigned the accepted socket in the listen branch and never cleared in this class, so it
	 * keeps the most recent connection's socket.
	 */
	private BluetoothSocket mmSocketDm;
	private boolean XtSioInfoIsNotReceved = false ;
   // Method to set XtSioReceived
    public void setXtSioReceived(boolean isReceived) {
        XtSioInfoIsNotReceved = isReceived;
    }


	/**
	 * Field initializers run before this body, so mServerListener already exists when it is
	 * registered. That registration is what routes the events fired by BluetoothThread to
	 * hardwareDidConnect and connectionLost.
	 */
	public SioBT()
	{
		this.mAdapter = BluetoothAdapter.getDefaultAdapter();
		this.mState = CONNECTION_STATE.STATE_NONE;
		this.mContext = DirectechsMobile.getDirectechsMobileContext();
		this.mDevice = null;
	    this.mServerNotification = ServerNotification.getInstance();

		ServerNotification.getInstance()
				.addEventListener(EVT_INTERNAL_EVENT_CONNECTED, mServerListener);
		ServerNotification.getInstance()
				.addEventListener(EVT_INTERNAL_EVENT_DISCONECTED, mServerListener);

	}

	public static enum CONNECTION_STATE {
		STATE_NONE,
		STATE_LISTEN,
		STATE_CONNECTING,
		STATE_CONNECTED
	}

	private static final String TAG = "SioBT";
	private static final boolean DEBUG = true;

	private static final String NAME_SECURE = "SioBTSecure";
	private static final UUID MY_UUID_SECURE = UUID.fromString(
			"00000000-dead-beef-beef-abcdabcd8888");

	/**
	 * Listeners receive both the enum value and its ordinal. For example, STATE_CONNECTED is sent
	 * with 3.
	 */
	private synchronized void setState(CONNECTION_STATE state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		this.mState = state;

		this.mServerNotification.fireEvent(EVT_BT_MESSAGE_STATE_CHANGE, state,
                                                                    state.ordinal());
	}

	public synchronized CONNECTION_STATE getState() {
		return this.mState;
	}

	/**
	 * True while no socket has been accepted yet; false once any connection has been made.
	 */
	public boolean getRealSocketState() {
        return mmSocketDm != null? false:true;
    }

    public String getConnectedTo()
	{
		// Stays "N/A" until the connected branch reads the remote device name.
		return  connectedTo != null? connectedTo : "N/A";
	}

	private void connectionFailed() {
		Log.i(TAG, "EVT_SIO_CONNECTION_FAILED" + "Unable to connect device");
		mServerNotification.fireEvent(EVT_SIO_CONNECTION_FAILED, "Unable to connect device");
	}


	/**
	 * Passes null info to hardwareDidDisconnect, which resets the firmware flags and sends the
	 * lost and disconnected events.
	 */
	private void connectionLost() {

		Log.i(TAG, "EVT_SIO_CONNECTION_LOST" + "Device connection was lost");
		hardwareDidDisconnect(null);

	}

	public boolean isConnected()
	{
		if(mState == CONNECTION_STATE.STATE_CONNECTED) {
            return true;
        }
		else {
            return false;
        }
	}


	/**
	 * The old thread is cancelled first, so only one read/accept loop runs at a time. The state is
	 * set to LISTEN before the new thread starts, so its first pass enters the listen branch.
	 */
	public synchronized void start() {
		if (DEBUG) Log.d(TAG, "start");


		if (mBluetoothThread != null)
		{
			mBluetoothThread.cancel();
			mBluetoothThread = null;
		}

		setState(CONNECTION_STATE.STATE_LISTEN);

		if (mBluetoothThread == null)
		{
			mBluetoothThread = new  BluetoothThread();
			mBluetoothThread.start();
		}
	}

	/**
	 * Always returns true. Any exception from cancel is printed and ignored, and the state still
	 * becomes STATE_NONE.
	 */
	public synchronized boolean close() {
		if (DEBUG) Log.d(TAG, "close");
		try {
			if (mBluetoothThread != null) {
				mBluetoothThread.cancel();
				mBluetoothThread = null;
			}
		}catch(Exception e)
		{   e.printStackTrace();
		}

		setState(CONNECTION_STATE.STATE_NONE);
		return true;
	}


	/**
	 * Writes out_data once, without packing, when connected. Otherwise it fires
	 * EVT_SIO_NOT_CONNECTED and returns false.
	 */
	public Boolean sendDataRetry(byte[] out_data, char timeout, short retry_number,
								 PACKET_TYPE[] packet_types_ok, ERROR_TYPE[] error_types_ok)
	{

		BluetoothThread r;

		// Synchronize a copy of the mBluetoothThread
		synchronized (this) {
			if (mState != CONNECTION_STATE.STATE_CONNECTED)
			{
				mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
				return false;
			}

			r = mBluetoothThread;
		}
		// Perform the write unsynchronized
		r.write(out_data);
		return true;

	}



    /**
     * The transmitted event fires before the null and state checks, so it also fires for a null
     * packet or a dropped link. A failed write is logged, and the method still returns true.
     */
    public Boolean sendDataPacket(PacketToSend packetToSend) {
        BluetoothThread r;
        mServerNotification.fireEvent(eEVENTS.EVT_SIO_DATA_TRANSMITTED, packetToSend ,"SIO_TX_EVENTS");

        // Synchronize a copy of the mBluetoothThread
        if(packetToSend!=null) {
            // The first check uses getState so it can report EVT_SIO_NOT_CONNECTED. The second
            // repeats it under the lock, because the state can change in between; that failure
            // returns false without an event.
            if (getState() != CONNECTION_STATE.STATE_CONNECTED) {
                mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
                return false;
            } else {
                synchronized (this) {
                    if (mState != CONNECTION_STATE.STATE_CONNECTED) { // BT is not connected for events receive to be handled
                        return false;                                     // so no need to execute further code
                    }
                    r = mBluetoothThread;
                }
                // Perform the write unsynchronized
                try {
                    r.write(packetToSend.dataToSend);
                } catch (Exception e) {
                    Log.e("SioBT", "Exception during r.write", e);
                 }
                return true;
            }
        }
        return false;
    }


	/**
	 * An empty array returns false with no event. Otherwise the payload is wrapped by
	 * Parser.dataPacking before it is written.
	 */
	public Boolean sendDataContain(byte[] out) {

		BluetoothThread r;

		// Synchronize a copy of the mBluetoothThread
		if(out.length > 0)
		{
			if (getState() != CONNECTION_STATE.STATE_CONNECTED)
			{
				mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
				return false;
			}
			else
			{
				synchronized (this)
				{
					if (mState != CONNECTION_STATE.STATE_CONNECTED)
						return false;
					r = mBluetoothThread;
				}
				// Perform the write unsynchronized
				r.write(Parser.dataPacking(out));
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends raw bytes unchanged. The transmitted event fires only for a non-empty array, and it
	 * fires even when the link is down.
	 */
	public Boolean sendData(byte[] out) {
		BluetoothThread r;

		// Synchronize a copy of the mBluetoothThread
		if (out.length > 0) {
			mServerNotification.fireEvent(eEVENTS.EVT_SIO_DATA_TRANSMITTED,out,"SIO_TX_EVENTS");

			if (getState() != CONNECTION_STATE.STATE_CONNECTED) {
				mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
				return false;
			} else {
				synchronized (this) {
					if (mState != CONNECTION_STATE.STATE_CONNECTED)
						return false;
					r = mBluetoothThread;

				}

				// Perform the write unsynchronized
				try {
					// Exceptions here are printed and swallowed, so the caller still gets true.
					r.write(out);
				}
				catch (Exception except) {
					except.printStackTrace();
				}

				return true;

			}
		}
		else {
			return false;
		}

	}

	/**
	 * No length check here. The payload is packed together with the given packet type.
	 */
	public Boolean sendDataPacketType(PACKET_TYPE packet_type, byte[] out) {
		BluetoothThread r;

		if(getState() != CONNECTION_STATE.STATE_CONNECTED)
		{
			mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
			return false;
		}
		else {
			// Synchronize a copy of the mBluetoothThread
			synchronized (this) {
				if (mState != CONNECTION_STATE.STATE_CONNECTED)
					return false;
				r = mBluetoothThread;
			}
			// Perform the write unsynchronized

			r.write(Parser.dataPacking(packet_type, out));
			return true;
		}
	}

	/**
	 * Same flow as sendDataPacketType, but the payload is packed with an error type instead.
	 */
	public Boolean sendDataError(ERROR_TYPE error_type, byte[] out) {
		BluetoothThread r;
		if (getState() != CONNECTION_STATE.STATE_CONNECTED) {
			mServerNotification.fireEvent(eEVENTS.EVT_SIO_NOT_CONNECTED);
			return false;
		} else {
			// Synchronize a copy of the mBluetoothThread
			synchronized (this) {
				if (mState != CONNECTION_STATE.STATE_CONNECTED)
					return false;
				r = mBluetoothThread;
			}
			// Perform the write unsynchronized

			r.write(Parser.dataPacking(error_type, out));
			return true;
		}
	}

	/**
	 * Created as a field, so the no-argument Handler binds to the Looper of the thread
	 * constructing SioBT; that thread must have one. It maps msg.what to an eEVENTS value. A
	 * received packet is rebroadcast and stored in a new PacketDistribution. A packet byte is
	 * rebroadcast as EVT_SIO_PACKET_RECEIVED.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] packet;
			eEVENTS evt = eEVENTS.forValue(msg.what);
			switch (evt) {
				case EVT_SIO_PACKET_RECEIVED:
					packet = (byte[]) msg.obj;
					mServerNotification.fireEvent(eEVENTS.EVT_SIO_PACKET_RECEIVED, packet);
					mPacketDistribution = new PacketDistribution(packet);
					break;
				case EVT_SIO_PACKET_BYTE:
					packet = (byte[]) msg.obj;
					mServerNotification.fireEvent(eEVENTS.EVT_SIO_PACKET_RECEIVED, packet);
					break;
				case EVT_SIO_PARSER_ERROR:
					Log.i(TAG, "EVT_SIO_PARSER_ERROR: ");
					mServerNotification.fireEvent(eEVENTS.EVT_SIO_PARSER_ERROR);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Copies buffer up to bytes when run, not when constructed, then feeds the copy to its own
	 * ParserIos. Parser state is therefore never shared between instances. The single-array
	 * constructor sets bytes to data.length, so the whole array is copied.
	 */
	public class ParserRunnable implements Runnable {
		private byte[] buffer;
		private byte[] data;
		private int bytes;
		private ServerNotification mServerNotification = ServerNotification.getInstance();
		private ParserIos mParserIos = new ParserIos();

		public ParserRunnable(byte[] data) {
			this.data = data;
			buffer = data;
			bytes = data.length;
		}

		public ParserRunnable(byte[] buffer, int bytes) {
			this.buffer = buffer;
			data = null;
			this.bytes = bytes;
		}

		public void run() {
			data = Arrays.copyOf(buffer, bytes);
			mServerNotification.fireEvent(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED, data, bytes);
			mParserIos.dataReceived(data);
		}
	}

	/**
	 * Thread form of ParserRunnable that uses the ServerNotification passed in by its caller. With
	 * the buffer and count constructor, run copies buffer up to bytes and parses the copy with its
	 * own ParserIos.
	 */
	class ParserThread extends Thread {
		private byte[] buffer;
		private byte[] data;
		private int bytes;
		private ServerNotification mServerNotification;
		private ParserIos mParserIos;

		public ParserThread(byte[] data, ServerNotification mServerNotification) {
			this.mServerNotification = mServerNotification;
			this.data = data;
			mParserIos = new ParserIos();
		}

		public ParserThread(byte[] buffer, int bytes, ServerNotification mServerNotification) {
			this.mServerNotification = mServerNotification;
			this.buffer = buffer;
			this.bytes = bytes;
			mParserIos = new ParserIos();
		}

		@Override
		public void run() {
			data = Arrays.copyOf(buffer, bytes);
			mServerNotification.fireEvent(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED, data, bytes);
			mParserIos.dataReceived(data);
		}
	}

	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			Log.i(TAG, " SIO_BT eventOccured(" + evt.event + ")");
			switch (evt.event) {
				case EVT_INTERNAL_EVENT_CONNECTED:
					hardwareDidConnect(null);
					break;
				case EVT_INTERNAL_EVENT_DISCONECTED:
					connectionLost();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * One instance per start(). done is volatile so that cancel, called from another thread, is
	 * seen by both loops.
	 */
	private class BluetoothThread extends Thread
	{

		private volatile boolean done = false;
		private BluetoothSocket mmSocket = null;
		private volatile BluetoothServerSocket mmServerSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;
		private String mSocketType = "Secure";


		public BluetoothThread() { }

		/**
		 * True while no socket has been accepted by this thread.
		 */
		public boolean getSocketStateDm() {
            return mmSocket !=null?false:true;
        }

		/**
		 * Each pass dispatches on the shared mState. A break only leaves the switch, so after one
		 * branch ends the next pass reads the state again.
		 */
		public void run() {

			if (DEBUG) Log.d(TAG, "Socket Type: " + mSocketType + "BEGIN ListenThread" + this);
			setName("BluetoothThread" + mSocketType);

			while(!done)
			{
				// Listen on a server socket if we're not connected
				switch (mState)
				{
					case STATE_LISTEN:
						Log.d(TAG, "STATE_LISTEN !!!");

						BluetoothSocket socket = null;

						// With the adapter off, close() cancels this thread (done becomes true)
						// and sets STATE_NONE, which ends the loop.
						if(mAdapter.isEnabled()==true)
						{
							BluetoothServerSocket tmp = null;

							// Create a new listening server socket
							try {
								// Every pass through this branch opens a new server socket, and it
								// is closed after accept either fails or succeeds.
								tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE,
										MY_UUID_SECURE);
								Log.d(TAG, "Socket Type: " + tmp);
							} catch (IOException e) {
								Log.e(TAG, "Socket Type: " + mSocketType + "listen() failed", e);
							}
							mmServerSocket = tmp;

							// Listen to the server socket if we're not connected
							socket = null;

							try {
								// Skipping accept once done is set avoids blocking a thread that
								// is being cancelled.
								if(mmServerSocket!=null && !done) {
                                    socket = mmServerSocket.accept();
                                }
							} catch (IOException e) {
								Log.e(TAG, "Socket Type: " + mSocketType + "accept() failed", e);
							}
							// After a failed accept the server socket is closed; the state is
							// still LISTEN, so the next pass opens a fresh one.
							if (socket == null && mmServerSocket != null) {
								try {
									mmServerSocket.close();
								} catch (IOException e) {
									Log.e(TAG, "Socket Type" + mSocketType + "close() of server failed", e);
								}
							}

							if (socket != null)
							{
								mmSocket = socket;
								mmSocketDm = socket;
								try {
									mmInStream = socket.getInputStream();
									mmOutStream = socket.getOutputStream();
								} catch (IOException e) {
									Log.e(TAG, "temp sockets not created", e);
								}
								// Closing the server socket under the lock stops further
								// connections from being accepted. setState sits in finally so
								// CONNECTED is set even if the close fails, and the next pass then
								// enters the connected branch.
								synchronized (SioBT.this)
								{
									Log.d(TAG, "connected, Socket Type:" + mSocketType);

									try {
										Log.d(TAG, "try to CLOSE  mmServerSocket .");
										mmServerSocket.close();
									} catch (IOException e) {
										Log.e(TAG, "Socket Type" + mSocketType + "close() of server failed", e);
									}
									finally
									{
										setState(CONNECTION_STATE.STATE_CONNECTED);
									}
								}

							}
							break;
						} //if(mAdapter.isEnabled()==true)

						else
						{
							close();
							break;
						}

					// This case is reached only on a later pass, after the listen branch has set
					// CONNECTED; it reopens the streams from mmSocket.
					case STATE_CONNECTED:

						Log.d(TAG, "STATE_CONNECTED !!!");

						Log.d(TAG, "create ConnectedThread: " + mSocketType);

						InputStream tmpIn = null;
						OutputStream tmpOut = null;

						try {

							tmpIn = mmSocket.getInputStream();
							tmpOut = mmSocket.getOutputStream();
						} catch (IOException e) {
							Log.e(TAG, "temp sockets not created", e);
						}

						mmInStream = tmpIn;
						mmOutStream = tmpOut;

						Log.i(TAG, "BEGIN mConnectedThread");
						byte[] data;
						byte[] buffer = new byte[1024];
						int aval;
						int bytes;
						ParserIos mParserIos = new ParserIos();
						// The streams are assigned before these events fire. The internal connect
						// event leads to hardwareDidConnect, whose serial number and firmware
						// requests write through mmOutStream.
						connectedTo = mmSocket.getRemoteDevice().getName();
						mServerNotification.fireEvent(eEVENTS.EVT_BT_MESSAGE_DEVICE_NAME,connectedTo);
						mServerNotification.fireEvent(EVT_INTERNAL_EVENT_CONNECTED);
						while (!done)
						{

							try
							{
								// When nothing is buffered it does a blocking read into the
								// 1024-byte buffer; otherwise it allocates exactly aval bytes.
								// copyOf trims the result to the count actually read. For example,
								// if 17 of 1024 bytes arrive, data is 17 bytes long.
								aval = mmInStream.available();
								if (aval == 0)
								{
									bytes = mmInStream.read(buffer);
									data = Arrays.copyOf(buffer, bytes);
									mServerNotification.fireEvent(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED,
											data, bytes);
									mParserIos.dataReceived(data);
								}
								else
								{
									byte[] big_data = new byte[aval];
									bytes = mmInStream.read(big_data);
									data = Arrays.copyOf(big_data, bytes);
									mServerNotification.fireEvent(eEVENTS.EVT_SIO_RAW_BT_DATA_RECEIVED,
											data, bytes);
									mParserIos.dataReceived(data);
								}
							}
							catch (IOException e)
							{
								// The internal disconnect event reaches connectionLost. The state
								// goes back to LISTEN only if not cancelled, and the socket is
								// closed. The break leaves the read loop, so the outer loop can
								// accept again.
								Log.e(TAG, "disconnected", e);
								mServerNotification.fireEvent(EVT_INTERNAL_EVENT_DISCONECTED);
								// Start the service over to restart listening mode
								synchronized (SioBT.this) {
									if (!done) {
										setState(CONNECTION_STATE.STATE_LISTEN);
									}
								}

								try {
									Log.d(TAG, "try to CLOSE  mmSocket .");
									mmSocket.close();
								} catch (Exception e1) {
									Log.e(TAG, "close() of connect socket failed", e1);
								}
								break;
							}
						}
				}
			}
		}

		/**
		 * IOExceptions are only logged, so the send methods still report true after a failed
		 * write.
		 */
		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);

			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		/**
		 * done is set first so both loops stop once the blocking call returns. Closing the socket
		 * that matches the state makes a pending accept or read throw and unblock; otherwise both
		 * sockets are closed.
		 */
		public void cancel() {
			Log.d(TAG, "Socket Type" + mSocketType + "cancel " + this);
			done = true;
			if(mState == CONNECTION_STATE.STATE_LISTEN)
			{
				try {
					Log.d(TAG, "public void cancel(): try to CLOSE  mmServerSocket .");
					mmServerSocket.close();
				} catch (Exception e) {
					Log.e(TAG, "Socket Type" + mSocketType + "close() of server failed", e);
				}
			}
			else if (mState == CONNECTION_STATE.STATE_CONNECTED)
			{
				try {
					Log.d(TAG, "public void cancel(): try to CLOSE  mmSocket .");
					mmSocket.close();
				} catch (Exception e) {
					Log.e(TAG, "close() of connect socket failed", e);
				}
			}

			else
			{
				try {
					Log.d(TAG, "else public void cancel(): try to CLOSE  mmSocket .");
					mmServerSocket.close();
					mmSocket.close();
				} catch (Exception e) {
					Log.e(TAG, "else close() of connect socket failed", e);
				}
			}

		}
	}
}
