/*
 * Stand-in for the interface module's firmware and for what sits behind it (a kit on the flash
 * port, a PRG-1000 remote starter, a D2D bus and a CAN/OBD vehicle bus), for running and testing
 * the app here. Each request the app sends gets the replies its PacketDistribution and feature
 * models expect, built from a little state so that results follow from what it was told: NVFS
 * entries written are read back, a PRG-1000 function written is read back, cleared DTCs stay
 * cleared. A kit takes its firmware name and version from the text the flashed image carries
 * ("PLATFORM.NAME vVERSION" in its data records), and so does the module's own LPC firmware; each
 * record's checksum is checked. It lives as long as the device, across reconnects of the link.
 * Runs on InterfaceModule's writer thread only.
 */
package device;

import static com.norbelor.falcon.events.kEVENT.PACKET_TYPE.*;

import com.norbelor.falcon.events.kEVENT.PACKET_TYPE;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

public final class ModuleState {

	// The module itself: CSR Bluetooth part and LPC firmware (1.62.0.01 supports PRG-1000; the host
	// may start it at another version with the system property device.lpcVersion).
	static final String SERIAL = "NL3-0012345";
	static final String LPC_FW_NAME = "NorbeLor3", LPC_FW_VERSION = "1.62.0.01";
	static final String[] CSR_INFO = {"NorbeLor3", "XK3", "13", "Norbelor", "C0042", "103"};
	// The kit on the flash port.
	static final String KIT_FW_NAME = "DBALL2-RS", KIT_FW_VERSION = "1.12", KIT_BOOT_VERSION = "1.00",
			KIT_PLATFORM = "DBALL2";
	private static final int FLASH_BATCH = 32, FLASH_CHECKSUM_ERROR = 226;
	// A flashed kit's own feature entry FEAT_FW_<name>: feature 9 (install type), 3 options, 1.
	private static final byte[] FEAT_FW = {9, 3, 1};
	// The vehicle: a high-speed CAN bus on device 0 at 500k (CAN_BAUD ordinal 6) with these ids.
	private static final int CAN_HS = 2, CAN_500K = 6, CAN_NO_BAUD = 7;
	private static final int[] CAN_IDS = {0x0F1, 0x1E5, 0x7E8};
	private static final int ENGINE_RPM = 750;
	// The PRG-1000 starter: model 0x1a01 (in the bundled PRG-1000 package), software 2.1, protocol 1.0, RF type FM.
	private static final byte[] STARTER = {1, 1, 2, 0x1A, 0x01, 0x21, 0x10, 0x0A, 1, 0};
	private static final int OBD_RPM = 2, OBD_DTC_CODE = 9, OBD_DTC_CLR = 10, OBD_NOT_SUPPORTED = 8;

	/** The link the device talks over now. */
	InterfaceModule link;
	private boolean kitAttached = true, flashPortOpen;
	private String kitName = KIT_FW_NAME, kitVersion = KIT_FW_VERSION;
	private String lpcVersion = System.getProperty("device.lpcVersion", LPC_FW_VERSION);
	private final ByteArrayOutputStream kitImage = new ByteArrayOutputStream(), lpcImage = new ByteArrayOutputStream();
	private final Map<String, byte[]> appNvfs = new LinkedHashMap<>();
	private final Map<String, byte[]> kitNvfs = new LinkedHashMap<>();
	private final List<ScheduledFuture<?>> running = new ArrayList<>();
	private final TreeSet<Integer> loggedIds = new TreeSet<>();
	private boolean bootWindow, d2dOpen, imageEnded, kitFlashing;
	private int canDevice = -1, linesRequested, linesSupplied;
	private byte[] functions = starterDefaults();
	private int tach = ENGINE_RPM, remotes = 2, starterFailure = 1, lastAlarm = 3;
	private byte[] dtcs = {0x03, 0x01, 0x01, 0x71};

	/** The starter's function bytes as it leaves the factory: Run time (byte 1) 15 minutes, the rest 0. */
	private static byte[] starterDefaults() {
		byte[] functions = new byte[64];
		functions[1] = 15;
		return functions;
	}

	ModuleState() {
		appNvfs.put("OBD_PROD_SER_NUM", SERIAL.getBytes());
		kitNvfs.put("PLATFORM", KIT_PLATFORM.getBytes());
		kitNvfs.put("ID", "0000000000000123456".getBytes());
		kitNvfs.put("BRAND", new byte[] {1});
		kitNvfs.put("SYS_TYPE", new byte[] {1});
		kitNvfs.put("BOOT_VER", KIT_BOOT_VERSION.getBytes());
		kitNvfs.put("HW_VER", "2".getBytes());
		kitNvfs.put("FEAT_FW_" + KIT_FW_NAME, FEAT_FW);
	}

	/** The CSR part announces itself when the link comes up. */
	void linkUp() {
		Bytes info = new Bytes();
		for (String s : CSR_INFO) {
			info.cstring(s);
		}
		reply(CSR_TO_ANDROID_FW_INFO_AKN, info);
	}

	String lpcFirmwareName() {
		return LPC_FW_NAME;
	}

	String lpcFirmwareVersion() {
		return lpcVersion;
	}

	/** DE AD BE EF right after a CSR LPC reset keeps the LPC in its boot loader. */
	boolean wakeBootLoader() {
		boolean entered = bootWindow;
		bootWindow = false;
		lpcImage.reset();
		return entered;
	}

	/**
	 * One line of an LPC upgrade (':' count address(2) type data checksum): false when its
	 * checksum is wrong. The end record completes the upgrade: the module runs the image's version.
	 */
	boolean lpcLine(byte[] line) {
		if (!record(line, lpcImage)) {
			return false;
		}
		String[] flashed = line[4] == 1 ? nameAndVersion(lpcImage) : null;
		lpcVersion = flashed == null ? lpcVersion : flashed[1];
		return true;
	}

	void request(int type, byte[] a) {
		PACKET_TYPE t = PACKET_TYPE.forValue(type);
		if (type < 0xBE00) {
			bootWindow = false;
		}
		switch (t) {
			// Module and connect sequence
			case APP_NVFS_RD: {
				String name = cstring(a, 0);
				byte[] data = appNvfs.get(name);
				if (data == null) {
					reply(APP_NVFS_RD_ERROR, new Bytes().add(3));
				} else {
					reply(APP_NVFS_RD_COMPLETE, new Bytes().cstring(name).add(data));
				}
				break;
			}
			case GET_FW_INFO:
				reply(GET_FW_INFO_AKN, new Bytes().text(LPC_FW_NAME, 15).text(lpcVersion.substring(0, lpcVersion.lastIndexOf('.')), 6)
						.text(lpcVersion.substring(lpcVersion.lastIndexOf('.') + 1), 5));
				break;
			case RESET_CPU_REQUEST:
				resetLpc();
				reply(RESET_CPU_DONE, new Bytes());
				break;
			case ANDROID_TO_CSR_LPC_RESET:
				resetLpc();
				link.leaveBootLoader();
				bootWindow = true;
				reply(BT_CSR_LPC_RESET_DONE, new Bytes());
				reply(INTO_BOOT_MODE_AKN, new Bytes());
				break;
			case ANDROID_TO_CSR_REQUEST_CONNECTION_DROP:
				reply(BT_TX_BUFFER_EMPTY, new Bytes());
				link.drop();
				break;
			case STRESS_TEST_REQUEST:
				for (int i = 0; i < (a[1] & 0xFF); i++) {
					reply(STRESS_TEST_PACKET, new Bytes().add(new byte[a[0] & 0xFF]));
				}
				break;

			// CAN
			case CAN_CAPABILITIES:
				reply(CAN_CAPABILITIES_AKN, new Bytes().add(1, 1, 1, 1).text("Single wire CAN", 50)
						.text("Fault tolerant CAN", 50).text("High speed CAN", 50));
				break;
			case CAN_AUTOBAUD_OPEN: {
				boolean bus = a[0] == 0 && a[1] == CAN_HS;
				reply(CAN_AUTOBAUD_OPEN_AKN, new Bytes().add(a[0]));
				for (int b = 0; b <= CAN_500K; b++) {
					reply(CAN_AUTOBAUD_PROGRESS, new Bytes().add(a[0], b));
				}
				reply(CAN_AUTOBAUD_COMPLETE, new Bytes().add(a[0], bus ? CAN_500K : CAN_NO_BAUD, a[1]));
				break;
			}
			case CAN_NORMAL_OPEN: {
				canDevice = a[0];
				reply(CAN_SUCCESFULLY_NORMAL_OPEN_AKN, new Bytes().add(a[0]));
				boolean bus = a[0] == 0 && a[1] == CAN_HS && a[2] == CAN_500K;
				Bytes list = new Bytes().le32(a[0]);
				for (int id : bus ? CAN_IDS : new int[0]) {
					list.le32(id);
				}
				reply(CAN_UPDATED_MSG_LIST, list);
				if (bus) {
					running.add(link.later(1000, 1000, this::canTraffic));
				}
				break;
			}
			case CAN_NORMAL_CLOSE:
				stopRunning();
				canDevice = -1;
				reply(CAN_SUCCESFULLY_NORMAL_CLOSE_AKN, new Bytes().add(a[0]));
				break;
			case CAN_AUTOBAUD_CLOSE:
				reply(CAN_AUTOBAUD_CLOSE_AKN, new Bytes().add(a[0]));
				break;
			case CAN_HW_FILTER_LIST_DISABLE:
				reply(CAN_HW_FILTER_LIST_DISABLE_AKN, new Bytes().add(a[0]));
				break;
			case CAN_HW_FILTER_LIST_ENABLE:
				reply(CAN_HW_FILTER_LIST_ENABLE_AKN, new Bytes().add(a[0]));
				break;
			case CAN_CLEAR_ID_LIST:
				loggedIds.clear();
				reply(CAN_CLEAR_ID_LIST_AKN, new Bytes().add(a[0]));
				break;
			case CAN_ENABLE_LOG_FOR_ID:
			case CAN_DISABLE_LOG_FOR_ID: {
				int id = be32(a, 1);
				boolean enable = t == CAN_ENABLE_LOG_FOR_ID;
				if (enable) {
					loggedIds.add(id);
				} else {
					loggedIds.remove(id);
				}
				reply(enable ? CAN_ENABLE_LOG_FOR_ID_AKN : CAN_DISABLE_LOG_FOR_ID_AKN, new Bytes().add(a[0]).le32(id));
				break;
			}

			// D2D: at 2400 baud the Bitwriter system answers; otherwise what goes onto the one-wire bus is heard back
			case D2D_OPEN:
				d2dOpen = true;
				d2dBaud = a[0];
				reply(D2D_OPEN_AKN, new Bytes());
				break;
			case D2D_CLOSE:
				d2dOpen = false;
				reply(D2D_CLOSE_AKN, new Bytes());
				break;
			case D2D_FOWARD:
				if (d2dOpen && d2dBaud == BITWRITER_BAUD) {
					bitwriter(a);
				} else if (d2dOpen) {
					reply(D2D_RECEIVE, new Bytes().add(a));
				}
				break;

			// Kit flash port
			case FLASH_OPEN:
				reply(FLASH_OPEN_AKN, new Bytes());
				flashPortOpen = a[2] == 0;
				if (flashPortOpen) {
					reportKit();
				}
				break;
			case FLASH_NVFS_WR: {
				String name = cstring(a, 0);
				int at = name.length() + 1;
				kitNvfs.put(name, Arrays.copyOfRange(a, at + 2, at + 2 + ((a[at] & 0xFF) << 8 | (a[at + 1] & 0xFF))));
				reply(FLASH_NVFS_WR_AKN, new Bytes());
				reply(FLASH_ENTRY_NVFS_WR_COMPLETE, new Bytes());
				break;
			}
			case FLASH_NVFS_DEL: {
				boolean found = kitNvfs.remove(cstring(a, 0)) != null;
				reply(FLASH_NVFS_DEL_AKN, new Bytes());
				reply(found ? FLASH_ENTRY_NVFS_DEL_COMPLETE : FLASH_ENTRY_NVFS_DEL_ERROR, new Bytes().add(3));
				break;
			}
			case FLASH_NVFS_RD: {
				String name = cstring(a, 0);
				byte[] data = kitNvfs.get(name);
				reply(FLASH_NVFS_RD_AKN, new Bytes());
				if (data == null) {
					reply(FLASH_ENTRY_NVFS_RD_ERROR, new Bytes().add(3));
				} else {
					reply(FLASH_ENTRY_NVFS_RD_COMPLETE, new Bytes().cstring(name).be16(data.length).add(data));
				}
				break;
			}
			case FLASH_EXECUTE:
				if (!kitAttached) {
					reply(FLASH_NOT_SUCCSEED_TO_ENTER_IN_BOOT_MODE, new Bytes());
					break;
				}
				imageEnded = false;
				kitFlashing = true;
				kitImage.reset();
				requestLines();
				break;
			case FLASH_SUPPLY_MORE_DATA:
				linesSupplied++;
				if (kitFlashing && !record(a, kitImage)) {
					kitFlashing = false;
					reply(FLASH_ERROR_APP_FLASHING_ERROR, new Bytes().add(FLASH_CHECKSUM_ERROR));
				}
				// ':' count address(2) type: type 1 is the image's end record
				imageEnded |= a.length > 4 && a[4] == 1;
				break;
			case FLASH_SUPPLY_MORE_DATA_CONFIRMATION:
				if (!kitFlashing) {
					break;
				} else if (imageEnded || linesSupplied < linesRequested) {
					// The kit now runs the flashed firmware, which adds its own feature entry.
					kitFlashing = false;
					String[] flashed = nameAndVersion(kitImage);
					kitName = flashed == null ? kitName : flashed[0];
					kitVersion = flashed == null ? kitVersion : flashed[1];
					kitNvfs.putIfAbsent("FEAT_FW_" + kitName, FEAT_FW);
					reply(FLASH_BOOT_FALSHING_COMPLETE, new Bytes());
				} else {
					requestLines();
				}
				break;

			// PRG-1000 starter (every answer starts with its error byte, 0 = none)
			case PRG1000_CMD_OPEN:
				reply(PRG1000_ACK_OPEN, new Bytes().add(0));
				if (a[0] == 1) {
					reply(PRG1000_ACK_RD_MODULE_INFO, new Bytes().add(0).add(STARTER));
				}
				break;
			case PRG1000_CMD_CLOSE:
				stopRunning();
				reply(PRG1000_ACK_CLOSE, new Bytes().add(0));
				break;
			case PRG1000_CMD_RD_FUNCTION:
				reply(PRG1000_ACK_RD_FUNCTION, new Bytes().add(0).add(Arrays.copyOf(functions, a[0] & 0xFF)));
				break;
			case PRG1000_CMD_WR_FUNCTION:
				functions = Arrays.copyOfRange(a, 2, a.length);
				reply(PRG1000_ACK_WR_FUNCTION, new Bytes().add(0));
				break;
			case PRG1000_CMD_RESET_E2P:
				functions = starterDefaults();
				reply(PRG1000_ACK_RESET_E2P, new Bytes().add(0));
				break;
			case PRG1000_CMD_RD_TACH:
				reply(PRG1000_ACK_RD_TACH, new Bytes().add(0, 1).be16(tach));
				break;
			case PRG1000_CMD_WR_TACH:
				tach = (a[0] & 0xFF) << 8 | (a[1] & 0xFF);
				reply(PRG1000_ACK_WR_TACH, new Bytes().add(0));
				break;
			case PRG1000_CMD_TACH_LEARNING_ENTER:
				reply(PRG1000_ACK_TACH_LEARNING_ENTER, new Bytes().add(0));
				running.add(link.later(2000, 0, () -> {
					tach = ENGINE_RPM;
					reply(PRG1000_ACK_TACH_LEARNING_COMPLETE, new Bytes().add(0, 1).be16(tach));
				}));
				break;
			case PRG1000_CMD_TACH_LEARNING_LEAVE:
				stopRunning();
				reply(PRG1000_ACK_TACH_LEARNING_LEAVE, new Bytes().add(0));
				break;
			case PRG1000_CMD_TACH_READ_START:
				reply(PRG1000_ACK_TACH_READ_START, new Bytes().add(0));
				running.add(link.later(500, 500, () -> reply(PRG1000_ACK_TACH_UPDATED, new Bytes().add(0).be32(ENGINE_RPM))));
				break;
			case PRG1000_CMD_TACH_READ_STOP:
				stopRunning();
				reply(PRG1000_ACK_TACH_READ_STOP, new Bytes().add(0));
				break;
			case PRG1000_CMD_RD_LAST_ALARM:
				reply(PRG1000_ACK_RD_LAST_ALARM, new Bytes().add(0, lastAlarm));
				break;
			case PRG1000_CMD_RD_STARTER_FAILURE:
				reply(PRG1000_ACK_RD_STARTER_FAILURE, new Bytes().add(0, starterFailure));
				break;
			case PRG1000_CMD_RESET_STARTER_FAILURE:
				starterFailure = 0;
				reply(PRG1000_ACK_RESET_STARTER_FAILURE, new Bytes().add(0));
				break;
			case PRG1000_CMD_RD_REMOTE_NUMBER:
				reply(PRG1000_ACK_RD_REMOTE_NUMBER, new Bytes().add(0, remotes));
				break;
			case PRG1000_CMD_RESET_REMOTES:
				remotes = 0;
				reply(PRG1000_ACK_RESET_REMOTES, new Bytes().add(0));
				break;

			// OBD on the vehicle bus
			case OBD_APP_CMD_OPEN:
				reply(OBD_APP_ACK_OPEN, new Bytes().add(0));
				break;
			case OBD_APP_CMD_CLOSE:
				reply(OBD_APP_ACK_CLOSE, new Bytes().add(0));
				break;
			case OBD_APP_CMD_REQ:
				if (a[0] == OBD_DTC_CLR) {
					dtcs = new byte[0];
				}
				byte[] data = a[0] == OBD_DTC_CODE ? dtcs : a[0] == OBD_RPM ? new Bytes().be16(ENGINE_RPM * 4).toByteArray()
						: a[0] == OBD_DTC_CLR ? new byte[0] : null;
				reply(OBD_APP_ACK_REQ_STATUS, data == null ? new Bytes().add(OBD_NOT_SUPPORTED, a[0], 0)
						: new Bytes().add(0, a[0], data.length).add(data));
				break;

			default:
				// Dummy stress packets and requests whose answers the app does not take.
				break;
		}
	}

	/** The host plugs the kit into the flash port or pulls it out; an open port reports it. */
	void attachKit(boolean attached) {
		kitAttached = attached;
		if (flashPortOpen) {
			reportKit();
		}
	}

	/** What the flash port tells of the kit: its NVFS and firmware, or that none is attached. */
	private void reportKit() {
		if (!kitAttached) {
			reply(FLASH_HARDWARE_DETTACHED, new Bytes());
			return;
		}
		reply(FLASH_DUMP_BEGIN, new Bytes());
		for (Map.Entry<String, byte[]> e : kitNvfs.entrySet()) {
			reply(FLASH_DUMP_PROGRESS, new Bytes().cstring(e.getKey()).be16(e.getValue().length).add(e.getValue()));
		}
		reply(FLASH_DUMP_COMPLETE, new Bytes().add(1));
		reply(FLASH_HARDWARE_ATTACHED, new Bytes().add(1).field(kitName).field(kitVersion)
				.field(KIT_BOOT_VERSION).field(KIT_PLATFORM).field("stand-in kit"));
	}

	/** Every feature starts and ends with an LPC reset: whatever ran on the LPC stops. */
	private void resetLpc() {
		flashPortOpen = false;
		stopRunning();
		canDevice = -1;
		loggedIds.clear();
		d2dOpen = false;
	}

	private void stopRunning() {
		for (ScheduledFuture<?> f : running) {
			f.cancel(false);
		}
		running.clear();
	}

	private void requestLines() {
		linesRequested = FLASH_BATCH;
		linesSupplied = 0;
		reply(FLASH_REQUEST_MORE_DATA, new Bytes().add(FLASH_BATCH));
	}

	/** One data frame for each id the app logs: [0, device|ext<<2, length, id, time, data(8)]. */
	private void canTraffic() {
		int time = (int) (System.currentTimeMillis() & 0xFFFF);
		for (int id : loggedIds) {
			reply(CAN_DATA_FOR_ID, new Bytes().add(0, canDevice, 8).le32(id).le16(time)
					.add(id >> 8, id, time >> 8, time, 0, 0, 0, 0));
		}
	}

	// The Bitwriter system on the D2D bus at 2400 baud (DD_BAUD_2400's ordinal): an RSS1000, as in
	// assets/bitwriter_files/RSS1000.xml. Its data is the current transmitter, then seven feature bytes.
	private static final int BITWRITER_BAUD = 1;
	private static final String BW_PLATFORM = "RSS1000", BW_SOFTWARE = "2.04", BW_IC_PART = "RSS1000-A";
	private static final byte[] BW_FACTORY = {0, 12, 0, 0, 30, 0, 0, 0};
	private int d2dBaud;
	private byte[] bwData = {1, 15, 1, 1, 20, 0, 0, 0};

	/**
	 * ' ' names the platform in 8 bytes, 'Q' reads the data, 'W' slot + features writes them,
	 * E3 (ZAP) forgets the transmitters and restores the factory features, '+' 'R' register EF
	 * reads the software version (7) or the IC part number (8). Anything else goes unanswered.
	 */
	private void bitwriter(byte[] a) {
		int command = a.length > 0 ? a[0] & 0xFF : -1;
		if (command == ' ' && a.length == 1) {
			reply(D2D_RECEIVE, new Bytes().text(BW_PLATFORM, 8));
		} else if (command == 'Q' && a.length == 1) {
			reply(D2D_RECEIVE, new Bytes().add(bwData));
		} else if (command == 'W' && a.length == bwData.length + 1) {
			System.arraycopy(a, 2, bwData, 1, bwData.length - 1);
		} else if (command == 0xE3 && a.length == 1) {
			bwData = BW_FACTORY.clone();
		} else if (command == '+' && a.length == 4 && a[1] == 'R' && (a[3] & 0xFF) == 0xEF && (a[2] == 7 || a[2] == 8)) {
			reply(D2D_RECEIVE, new Bytes().cstring(a[2] == 7 ? BW_SOFTWARE : BW_IC_PART));
		}
	}

	/**
	 * Checks one Intel HEX record sent as ':' count address(2) type data checksum, and keeps the
	 * data of a data record (type 0) in image. False when it is short or its checksum is wrong.
	 */
	private static boolean record(byte[] line, ByteArrayOutputStream image) {
		int end = line.length > 1 ? (line[1] & 0xFF) + 5 : line.length, sum = 0;
		for (int i = 1; i <= end && end < line.length; i++) {
			sum += line[i];
		}
		if (end >= line.length || (sum & 0xFF) != 0) {
			return false;
		}
		if (line[4] == 0) {
			image.write(line, 5, line[1] & 0xFF);
		}
		return true;
	}

	/** The name and version of the text "PLATFORM.NAME vVERSION" an image carries, or null. */
	private static String[] nameAndVersion(ByteArrayOutputStream image) {
		String[] words = image.toString().trim().split(" ");
		if (words.length != 2 || !words[1].startsWith("v")) {
			return null;
		}
		return new String[] {words[0].substring(words[0].indexOf('.') + 1), words[1].substring(1)};
	}

	private void reply(PACKET_TYPE type, Bytes payload) {
		link.send(type.getValue(), payload.toByteArray());
	}

	private static String cstring(byte[] a, int from) {
		int end = from;
		while (end < a.length && a[end] != 0) {
			end++;
		}
		return new String(a, from, end - from);
	}

	private static int be32(byte[] a, int at) {
		return (a[at] & 0xFF) << 24 | (a[at + 1] & 0xFF) << 16 | (a[at + 2] & 0xFF) << 8 | (a[at + 3] & 0xFF);
	}

	/** Payload builder. */
	private static final class Bytes extends ByteArrayOutputStream {
		Bytes add(int... values) {
			for (int v : values) {
				write(v);
			}
			return this;
		}

		Bytes add(byte[] values) {
			write(values, 0, values.length);
			return this;
		}

		Bytes cstring(String s) {
			return add(s.getBytes()).add(0);
		}

		/** s in a NUL-padded field of the given size. */
		Bytes text(String s, int size) {
			return add(Arrays.copyOf(s.getBytes(), size));
		}

		/** [length] s, as the attach packet's fields. */
		Bytes field(String s) {
			return add(s.length()).add(s.getBytes());
		}

		Bytes be16(int v) {
			return add(v >> 8, v);
		}

		Bytes le16(int v) {
			return add(v, v >> 8);
		}

		Bytes be32(int v) {
			return add(v >> 24, v >> 16, v >> 8, v);
		}

		Bytes le32(int v) {
			return add(v, v >> 8, v >> 16, v >> 24);
		}
	}
}
