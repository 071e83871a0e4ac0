/*
 * Stand-in for the NorbeLor3 interface module, for running and testing the app here. It connects
 * to the app's own SioBT through Robolectric's Bluetooth shadows, reads the app's bytes on its own
 * thread and writes its answers from one thread that lives as long as the link. It frames packets
 * as the app does (AA ... BB, CC escapes, reply type low byte first) and hands each request to
 * ModuleState; after a CSR LPC reset and the DE AD BE EF wake-up it plays the LPC boot loader,
 * which talks in raw bytes. The ModuleState is the device: a reconnect after a drop keeps it.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class InterfaceModule {

	public static final String ADDRESS = "B0:69:71:00:00:01";
	public static final String NAME = "NorbeLor3";
	private static final int SOF = 0xAA, EOF = 0xBB, DLE = 0xCC;
	private static final byte[] WAKE_BOOT_LOADER = {(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF, 0, 0};
	private static final int BOOT_FW_NAME = 0x07, BOOT_FW_VER = 0x08, BOOT_FLASH = 'P',
			BOOT_LINE = ':', BOOT_ACK = 0xE0, BOOT_CHECKSUM_ERROR = 0xE2;

	/** What the module has been told; touched only on the writer thread. */
	public final ModuleState state;
	private final BluetoothSocket socket;
	private final InputStream fromApp;
	private final OutputStream toApp;
	private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor();
	private final ExecutorService reader = Executors.newSingleThreadExecutor();
	private volatile boolean linked = true, dropped;

	private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
	private final ByteArrayOutputStream raw = new ByteArrayOutputStream();
	private boolean inFrame, escaped, bootLoader;
	private int wakeMatched;

	/** Turns the shadow adapter on. Call it before NorbelorService starts, or SioBT closes at once. */
	public static void enableBluetooth() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/**
	 * Waits (up to 10 s) until the app's SioBT listens, connects the module to that server socket
	 * and starts its reader and writer threads. The app then sees the link come up.
	 */
	public static InterfaceModule connect() throws InterruptedException {
		return connect(new ModuleState());
	}

	private static InterfaceModule connect(ModuleState state) throws InterruptedException {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		return new InterfaceModule(shadowOf(ShadowListeningServerSocket.awaitListening(10000)).deviceConnected(device), state);
	}

	/** True once the link dropped at the app's request; the module then connects again. */
	public boolean dropped() {
		return dropped;
	}

	/**
	 * Connects this module again after a drop, once the app has closed the old link and listens:
	 * a new link to the same device, whose state (the kit's and the module's NVFS) it keeps.
	 */
	public InterfaceModule reconnect() throws InterruptedException {
		for (int waited = 0; socket.isConnected() && waited < 5000; waited += 20) {
			Thread.sleep(20);
		}
		return connect(state);
	}

	/** Plugs the kit into the flash port or pulls it out (it is plugged in at first). */
	public void attachKit(boolean attached) {
		writer.execute(() -> state.attachKit(attached));
	}

	private InterfaceModule(BluetoothSocket socket, ModuleState state) {
		this.socket = socket;
		this.state = state;
		state.link = this;
		ShadowBluetoothSocket pipes = shadowOf(socket);
		fromApp = pipes.getOutputStreamSink();
		toApp = pipes.getInputStreamFeeder();
		writer.execute(state::linkUp);
		reader.execute(this::readLoop);
	}

	/**
	 * Drops the link, as when the module is unplugged: both threads end, and within about 3 s the
	 * app's reader fails, reports the lost connection and closes its socket, which this waits for.
	 * Call it while the app's Sio is still open (before NorbelorService stops).
	 */
	public void disconnect() throws InterruptedException {
		linked = false;
		reader.shutdownNow();
		writer.shutdownNow();
		writer.awaitTermination(5, TimeUnit.SECONDS);
		for (int waited = 0; socket.isConnected() && waited < 5000; waited += 20) {
			Thread.sleep(20);
		}
	}

	/** Drops the link as the app asked, from the writer thread, which then ends. */
	void drop() {
		dropped = true;
		linked = false;
		reader.shutdownNow();
		writer.shutdownNow();
	}

	/**
	 * Polls the pipe: the app writes without flushing, so a blocked read would only notice its
	 * bytes after the pipe's one-second wait.
	 */
	private void readLoop() {
		byte[] buffer = new byte[1024];
		try {
			while (linked) {
				if (fromApp.available() == 0) {
					Thread.sleep(5);
					continue;
				}
				final byte[] chunk = Arrays.copyOf(buffer, fromApp.read(buffer));
				writer.execute(() -> received(chunk));
			}
		} catch (IOException | InterruptedException | RejectedExecutionException stopped) {
			// The link is down.
		}
	}

	private void received(byte[] chunk) {
		for (byte b : chunk) {
			int v = b & 0xFF;
			if (bootLoader && !inFrame && (raw.size() > 0 || v != SOF)) {
				bootLoaderByte(v);
			} else if (inFrame && escaped) {
				frame.write(v);
				escaped = false;
			} else if (v == SOF) {
				frame.reset();
				inFrame = true;
			} else if (!inFrame) {
				wakeMatched = (v == (WAKE_BOOT_LOADER[wakeMatched] & 0xFF)) ? wakeMatched + 1 : 0;
				if (wakeMatched == WAKE_BOOT_LOADER.length) {
					wakeMatched = 0;
					bootLoader = state.wakeBootLoader();
				}
			} else if (v == DLE) {
				escaped = true;
			} else if (v == EOF) {
				inFrame = false;
				byte[] body = frame.toByteArray();
				if (body.length >= 2) {
					int type = (body[0] & 0xFF) << 8 | (body[1] & 0xFF);
					if (!bootLoader || type >= 0xBE00) {
						state.request(type, Arrays.copyOfRange(body, 2, body.length));
					}
				}
			} else {
				frame.write(v);
			}
		}
	}

	/** The LPC boot loader: one-byte commands, a 'P' flash entry and ':' lines, answered raw. */
	private void bootLoaderByte(int v) {
		raw.write(v);
		byte[] cmd = raw.toByteArray();
		int first = cmd[0] & 0xFF;
		if (first == (WAKE_BOOT_LOADER[0] & 0xFF)) {
			if (cmd.length < WAKE_BOOT_LOADER.length) {
				return;
			}
		} else if (first == BOOT_LINE) {
			// ':' count address(2) type data(count) checksum
			if (cmd.length < 2 || cmd.length < (cmd[1] & 0xFF) + 6) {
				return;
			}
			write(new byte[] {(byte) (state.lpcLine(cmd) ? BOOT_ACK : BOOT_CHECKSUM_ERROR)});
		} else if (first == BOOT_FW_NAME) {
			write(state.lpcFirmwareName().getBytes());
		} else if (first == BOOT_FW_VER) {
			write(state.lpcFirmwareVersion().getBytes());
		} else if (first == BOOT_FLASH) {
			write(new byte[] {(byte) BOOT_ACK});
		}
		// The A1 keep-alive and anything else get no answer.
		raw.reset();
	}

	/** Leaves the boot loader, as a CSR LPC reset does. */
	void leaveBootLoader() {
		bootLoader = false;
		raw.reset();
	}

	/** Sends one packet [type low, type high, payload] framed and escaped. */
	void send(int type, byte... payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SOF);
		byte[] body = new byte[payload.length + 2];
		body[0] = (byte) type;
		body[1] = (byte) (type >> 8);
		System.arraycopy(payload, 0, body, 2, payload.length);
		for (byte b : body) {
			int v = b & 0xFF;
			if (v == SOF || v == EOF || v == DLE) {
				out.write(DLE);
			}
			out.write(v);
		}
		out.write(EOF);
		write(out.toByteArray());
	}

	/** Runs a task on the writer thread after delayMs, or every periodMs when that is above 0. */
	ScheduledFuture<?> later(long delayMs, long periodMs, Runnable task) {
		return periodMs > 0 ? writer.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS)
				: writer.schedule(task, delayMs, TimeUnit.MILLISECONDS);
	}

	private void write(byte[] bytes) {
		if (!linked) {
			return;
		}
		try {
			toApp.write(bytes);
			toApp.flush();
		} catch (IOException e) {
			linked = false;
		}
	}
}
