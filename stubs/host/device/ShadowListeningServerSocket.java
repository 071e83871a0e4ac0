/*
 * Stand-in for the interface module's side of the Bluetooth link: a Robolectric shadow of
 * BluetoothServerSocket that keeps track of the server sockets blocked in accept(), so that
 * InterfaceModule can connect to the one the app's SioBT listens on. Like a real server socket,
 * close() ends a pending accept() with an IOException. Registered in robolectric.properties.
 */
package device;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothServerSocket;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;

@Implements(BluetoothServerSocket.class)
public class ShadowListeningServerSocket extends ShadowBluetoothServerSocket {

	private static final LinkedBlockingDeque<BluetoothServerSocket> LISTENING = new LinkedBlockingDeque<>();

	@RealObject
	private BluetoothServerSocket realSocket;
	private volatile boolean closed;

	/** The server socket that most recently started to accept, waiting up to timeoutMs. */
	static BluetoothServerSocket awaitListening(long timeoutMs) throws InterruptedException {
		for (long waited = 0; LISTENING.isEmpty() && waited < timeoutMs; waited += 10) {
			Thread.sleep(10);
		}
		BluetoothServerSocket socket = LISTENING.peekLast();
		if (socket == null) {
			throw new IllegalStateException("nothing listens for the interface module");
		}
		return socket;
	}

	@Implementation
	protected BluetoothSocket accept(int timeout) throws IOException {
		if (timeout != -1) {
			return super.accept(timeout);
		}
		LISTENING.add(realSocket);
		try {
			while (true) {
				if (closed) {
					throw new IOException("Socket closed");
				}
				try {
					return super.accept(100);
				} catch (IOException e) {
					if (!"Timeout occurred".equals(e.getMessage())) {
						throw e;
					}
				}
			}
		} finally {
			LISTENING.remove(realSocket);
		}
	}

	@Implementation
	protected void close() throws IOException {
		closed = true;
		LISTENING.remove(realSocket);
		super.close();
	}
}
