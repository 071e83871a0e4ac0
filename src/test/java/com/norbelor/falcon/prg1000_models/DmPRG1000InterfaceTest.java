/*
 * Tests DmPRG1000Interface by building starter replies byte by byte and handing them to
 * PacketDistribution. It then checks the interface's fields, the events it posts through
 * ServerNotification and the what codes it sends to its Handler. Setup registers one listener for
 * four events, makes the shared Sio a BT one and collects handler messages into a list; teardown
 * removes the listener and closes the interface. reply queues a packet and then idles the main
 * looper, so listeners have run before the assertions; queue alone leaves the packet pending,
 * which one test uses to close first.
 */
package com.norbelor.falcon.prg1000_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000Open;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadFunctions;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_STARTER_FAILURE;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.sio.Packet;
import com.norbelor.falcon.sio.PacketDistribution;
import com.norbelor.falcon.sio.SioFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The diagnostic reads of the PRG-1000 interface, answered by the starter's replies as the
 * packet distribution hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class DmPRG1000InterfaceTest {
	/**
	 * Kept in arrival order and compared as whole lists, so an extra or reordered event fails a
	 * test.
	 */
	private final List<eEVENTS> events = new ArrayList<eEVENTS>();
	/**
	 * The what code of each message the interface sends to the handler set in open().
	 */
	private final List<Integer> messages = new ArrayList<Integer>();
	private DmPRG1000Interface prg;
	private ServerListener listener;

	@Before
	public void open() {
		listener = new ServerListener() {
			@Override
			public void eventOccured(Event evt) {
				events.add(evt.event);
			}
		};
		for (eEVENTS e : new eEVENTS[] {eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN, eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE,
				eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED, eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE}) {
			// Only these four events reach the list; anything else the interface posts goes unseen
			// unless a test adds it.
			ServerNotification.getInstance().addEventListener(e, listener);
		}
		SioFactory.getSharedInstance().setMainSio(SioFactory.SIO_TYPE.BT, RuntimeEnvironment.getApplication());
		prg = new DmPRG1000Interface(null);
		prg.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
	}

	@After
	public void close() {
		ServerNotification.getInstance().removeListener(listener);
		prg.closeInterface();
	}

	/** No interface is connected here, so each command first tells the screen so. */
	private Integer lastMessage() {
		// Gives the newest message; it throws if none arrived.
		return messages.get(messages.size() - 1);
	}

	/** A reply of the starter: its type low byte first, then the payload. */
	private static void reply(kEVENT.PACKET_TYPE type, int... payload) {
		queue(type, payload);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the reply on as the link's reader does; its listeners take it when the main looper runs. */
	private static void queue(kEVENT.PACKET_TYPE type, int... payload) {
		byte[] packet = new byte[2 + payload.length];
		// The type goes out as two bytes, low first, e.g. a type of 0x1234 gives 0x34 then 0x12.
		packet[0] = (byte) type.getValue();
		packet[1] = (byte) (type.getValue() >> 8);
		// Each int is cut to its low byte, so 0xF4 is stored as the byte -12 with the same bits.
		for (int i = 0; i < payload.length; i++) packet[2 + i] = (byte) payload[i];
		// Building the object is what hands the packet on; the instance itself is not kept.
		new PacketDistribution(packet);
	}

	@Test
	public void readRemotesReportsTheNumberTheStarterHolds() {
		prg.readRemotes();
		// The first payload byte is the status (0 here) and the next is the count, which the
		// interface stores as the text "3".
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_REMOTE_NUMBER, 0, 3);

		assertEquals("3", prg.programmedRemotes);
		assertEquals(Arrays.asList(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN, eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE), events);
		assertEquals(Integer.valueOf(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_NUMBER_OF_REMOTES_COMPLETE.getValue()), lastMessage());
	}

	@Test
	public void aFailedReadOfTheRemotesIsReportedAndEndsTheCommand() {
		prg.readRemotes();
		// Only a status byte carrying an error, with no count after it.
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_REMOTE_NUMBER, DmPRG1000Interface.PRG1000_ERROR.PRG1000_ERROR_MODULE_NOT_RESPONDING.getValue());
		// The command is over: a late answer is no longer taken.
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_REMOTE_NUMBER, 0, 3);

		// Still null, which shows the second reply with a count of 3 was dropped.
		assertNull(prg.programmedRemotes);
		assertEquals(Arrays.asList(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN, eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED), events);
		assertEquals(Integer.valueOf(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_NOTIFY_FAIL_WITH_ERROR.getValue()), lastMessage());
	}

	/** Else the detection takes the starter as read, and Write puts the file's defaults on it. */
	@Test
	public void aFunctionsReadWithAStatusOfNoOtherCaseIsAnError() {
		// The packet holds only the type and one status byte, so there is no data to parse after
		// the status.
		AckPacketPRG1000ReadFunctions ack = new AckPacketPRG1000ReadFunctions(
				status(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_FUNCTION, DmPRG1000Interface.PRG1000_ERROR.PRG1000_ERROR_CONTENT_NOT_MATCH));

		assertNull(ack.data);
		assertNotNull(ack.err);
	}

	/** Else a failed open counts as open, and the tach read from the car starts on it. */
	@Test
	public void anOpenReplyOfAModuleThatDoesNotRespondIsAnError() {
		assertNotNull(new AckPacketPRG1000Open(
				status(kEVENT.PACKET_TYPE.PRG1000_ACK_OPEN, DmPRG1000Interface.PRG1000_ERROR.PRG1000_ERROR_MODULE_NOT_RESPONDING)).err);
	}

	/** A reply of the starter that carries only its status. */
	private static Packet status(kEVENT.PACKET_TYPE type, DmPRG1000Interface.PRG1000_ERROR error) {
		Packet packet = new Packet();
		// Same layout as queue: type low byte, type high byte, then the status as the third byte.
		packet.setPacketData(new byte[] {(byte) type.getValue(), (byte) (type.getValue() >> 8), (byte) error.getValue()});
		return packet;
	}

	@Test
	public void aLearnedDigitalTachIsKeptDigitalWithItsWholeValue() {
		prg.tachLearning();
		// The enter reply comes first; the learned value arrives only in the complete reply after
		// it.
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_LEARNING_ENTER, 0);
		// The last two bytes form the value high byte first: 0x01 * 256 + 0xF4 = 256 + 244 = 500.
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_LEARNING_COMPLETE, 0, 1, 0x01, 0xF4);

		assertFalse(prg.analogTach);
		assertEquals(500, prg.tachValue);
	}

	@Test
	public void aReplyQueuedBeforeTheCloseIsNotTakenAfterIt() {
		// Registered in this test only, so a detection finished from the late functions reply
		// would show up in events.
		ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_DETECTION_COMPLETE, listener);
		// The starter's functions arrive while the screen closes the interface.
		queue(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_FUNCTION, 0, 1, 2);
		// The reply is already queued on the main looper but not yet delivered; the close comes
		// before idle delivers it, and the empty list shows it was not taken.
		prg.closeInterface();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(events.isEmpty());
	}

	@Test
	public void readStarterFailureTakesOnlyItsOwnReply() {
		prg.readStarterFailure();
		// A reply of another type arrives during the starter-failure read; programmedRemotes
		// staying null shows it was ignored.
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_REMOTE_NUMBER, 0, 3);
		// Status 0, then the BRAKES value as the failure code, which becomes both the enum and the
		// text "Brakes".
		reply(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_STARTER_FAILURE, 0, PRG1000_STARTER_FAILURE.BRAKES.getValue());

		assertNull(prg.programmedRemotes);
		assertEquals(PRG1000_STARTER_FAILURE.BRAKES, prg.lastStarterFailureEnum);
		assertEquals("Brakes", prg.lastStarterFailure);
		assertTrue(events.contains(eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE));
		assertEquals(Integer.valueOf(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_STARTER_FAILURE_COMPLETE.getValue()), lastMessage());
	}
}
