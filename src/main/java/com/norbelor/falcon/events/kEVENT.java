/*
 * Defines the numeric codes for errors, packet types and events, plus shared action strings and
 * handler constants. ERROR_TYPE, PACKET_TYPE and eEVENTS number their constants with a running
 * counter: a constant with an explicit value starts a run, and each constant with empty
 * parentheses takes the previous constant's value plus one, so most values depend on declaration
 * order. After the constants exist, each enum's static block fills a map from value to constant,
 * and forValue uses that map to turn a number back into a constant, returning an UNKNOWN constant
 * for any number not declared. NVFS_ERROR lists every value explicitly and, when assertions are
 * enabled, checks at class load that no value repeats. getIdString turns a small index into a
 * fixed display name.
 */
package com.norbelor.falcon.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members: the three counter-numbered enums, the explicit-valued NVFS_ERROR,
 * action and key strings, small int codes and the getIdString lookup, all reached as kEVENT.X.
 */
public final class kEVENT {

	// ranges for interserial/intertask communication
	public enum ERROR_TYPE
	{
		/**
		 * Explicit values such as 0x100 and 0x200 open blocks, and a constant written with empty
		 * parentheses takes the previous constant's value plus one, so
		 * ERROR_SIO_CAN_EVT_RX_PIPE_TIMEOUT below is 0x101 and ERROR_SIO_CAN_EVT_SYNC_TIMEOUT is
		 * 0x108.
		 */
		ERROR_GENERAL                                                  (0x00000000),

		/**
		 * Adding a constant inside a block renumbers every later constant up to the next explicit
		 * value, so a number produced before the change would map to a different constant through
		 * forValue.
		 */
		ERROR_SIO_CAN_EVT_ENTRY                                        (0x00000100),
		ERROR_SIO_CAN_EVT_RX_PIPE_TIMEOUT                              (),
		ERROR_SIO_CAN_EVT_RX_OUT_OF_MEMORY                             (),
		ERROR_SIO_CAN_EVT_TX_ONE_SHOT_TIMEOUT                          (),
		ERROR_SIO_CAN_EVT_TX_ONE_SHOT_ERROR							   (),
		ERROR_SIO_CAN_EVT_TX_RES_TIMEOUT                               (),
		ERROR_SIO_CAN_EVT_TX_PIPE_INSERT_TIMEOUT                       (),
		ERROR_SIO_CAN_EVT_ONE_SHOT_OUT_OF_MEMORY                       (),
		ERROR_SIO_CAN_EVT_SYNC_TIMEOUT                                 (),
		ERROR_SIO_CAN_EVT_SYNC_RES_TIMEOUT                             (),
		ERROR_SIO_CAN_EVT_TX_NOT_ALLOWED                               (),
		ERROR_SIO_CAN_EVT_BUS_OFF_ENTER                                (),
		ERROR_SIO_CAN_EVT_BUS_OFF_LEAVE                                (),
		ERROR_SIO_CAN_EVT_INVALID_ID                                   (),
		ERROR_SIO_CAN_EVT_INVALID_BAUD                                 (),
		ERROR_SIO_CAN_EVT_INVALID_TRANSCEIVER                          (),
		ERROR_SIO_CAN_EVT_INVALID_OPEN_REQUEST                         (),
		ERROR_SIO_CAN_EVT_INVALID_CLOSE_REQUEST                        (),
		ERROR_SIO_CAN_EVT_INVALID_OPEN_ABD_REQUEST                     (),
		ERROR_SIO_CAN_EVT_INVALID_CLOSE_ABD_REQUEST                    (),
		ERROR_SIO_CAN_EVT_INVALID_SET_TRACE_REQUEST_TRACE_IS_OPEN      (),
		ERROR_SIO_CAN_EVT_INVALID_SET_TRACE_REQUEST_CAN_IS_IN_ABD_STATUS (),

		/**
		 * These two have no explicit value, so they stay in the 0x100 block at 0x116 and 0x117;
		 * the next explicit value only comes with ERROR_CAN_APP_ENTRY. The prefix of a name does
		 * not choose its block, its position does.
		 */
		ERROR_CAN_APP_INVALID_TRACE_SET_REQUEST_BAUD_ERR               (),
		ERROR_CAN_APP_INVALID_TRACE_SET_REQUEST_TRANCEIVER_ERR         (),


		/**
		 * Restarts the count at 0x200 whatever the previous block reached; this block runs to
		 * ERROR_CAN_APP_TX_INVALID_HANDLER at 0x209.
		 */
		ERROR_CAN_APP_ENTRY                                            (0x00000200),
		ERROR_CAN_APP_INVALID_DATA_INTERGRITY                          (),
		ERROR_CAN_APP_INVALID_DATA_TYPE_ID                             (),
		ERROR_CAN_APP_EXCEED_MAX_ID_NO_LIST                            (),
		ERROR_CAN_APP_INVALID_TRACE_REQUEST                            (),
		ERROR_CAN_APP_INVALID_STATE_FOR_TX                             (),
		ERROR_CAN_APP_OUT_OF_MEMORY_TX                                 (),
		ERROR_CAN_APP_TX_MISSING_QUEUE_RESOURCES                       (),
		ERROR_CAN_APP_TX_MISSING_TIMER_RESOURCES                       (),
		ERROR_CAN_APP_TX_INVALID_HANDLER                               (),


		/**
		 * Block 0x300 holds twenty-one constants, ending with ERROR_DD_APP_INVALID_BRIDGE_REQUEST
		 * at 0x314.
		 */
		ERROR_DD_APP_ENTRY                                             (0x00000300),
		ERROR_DD_APP_INVALID_OPEN_PACKET                               (),
		ERROR_DD_APP_INVALID_OPEN_REQUEST                              (),
		ERROR_DD_APP_INVALID_BAUD                                      (),
		ERROR_DD_APP_INVALID_CLOSE_PACKET                              (),
		ERROR_DD_APP_INVALID_CLOSE_REQUEST                             (),
		ERROR_DD_APP_INVALID_FOWARD_PACKET                             (),
		ERROR_DD_APP_INVALID_FOWARD_REQUEST                            (),
		ERROR_DD_APP_INVALID_POWER_RESET_PACKET                        (),
		ERROR_DD_APP_INVALID_POWER_RESET_REQUEST                       (),
		ERROR_DD_APP_INVALID_ADD_TO_BUFFER_PACKET                      (),
		ERROR_DD_APP_INVALID_ADD_TO_BUFFER_REQUEST                     (),
		ERROR_DD_APP_BUFFER_FLASH_OVERFLOW                             (),
		ERROR_DD_APP_INVALID_BUFFER_SEND_PACKET                        (),
		ERROR_DD_APP_INVALID_PACKET_BUFFER_SEND_REQUEST                (),
		ERROR_DD_APP_INVALID_BUFFER_CLEAR_PACKET                       (),
		ERROR_DD_APP_INVALID_BAUD_REQUEST                              (),
		ERROR_DD_APP_INVALID_FLASH_PACKET                              (),
		ERROR_DD_APP_INVALID_FLASH_REQUEST                             (),
		ERROR_DD_APP_INVALID_BRIDGE_PACKET                             (),
		ERROR_DD_APP_INVALID_BRIDGE_REQUEST                            (),

		/**
		 * From here the count runs unbroken for 42 more constants, from ERROR_BT_RX_SIZE at 0x401
		 * to ERROR_BT_RX_SOF at 0x42A, because none of the UART, boot, flash or NVFS entries below
		 * sets a value.
		 */
		ERROR_BT_ENTRY                                                 (0x00000400),
		ERROR_BT_RX_SIZE                                               (),
		ERROR_BT_DLE                                                   (),
		ERROR_BT_RX_CHK                                                (),
		ERROR_BT_TIMEOUT                                               (),
		ERROR_BT_RX_BUFFER_OVERFLOW                                    (),
		ERROR_BT_TX_BUFFER_OVERFLOW                                    (),
		ERROR_BT_OUT_OF_MEMORY                                         (),
		ERROR_BT_CSR_RX_OUT_OF_MEMORY                                  (),
		ERROR_BT_CSR_TX_OUT_OF_MEMORY                                  (),
		ERROR_BT_FAIL_TO_WR_BOOT_FLAG                                  (),
		/**
		 * No explicit value, so this stays in the 0x400 block: ERROR_SIO_UART_STATUS_BREAK is
		 * 0x40B, eleven after ERROR_BT_ENTRY.
		 */
		ERROR_SIO_UART_STATUS_BREAK                                    (),
		ERROR_SIO_UART_STATUS_PARITY                                   (),
		ERROR_SIO_UART_STATUS_FRAMING                                  (),
		ERROR_SIO_UART_STATUS_OVERRUN                                  (),
		ERROR_SIO_UART_STATUS_OVERRUN_SW                               (),
		ERROR_BOOT_NO_APP_NO_CMD                                       (),
		ERROR_BOOT_NVFS_NVRAM_FAILED_INITIALISE                        (),

		/**
		 * ERROR_BOOT_NVFS_NVRAM_FAILED_INITIALISE above is 0x411, so
		 * ERROR_FLASH_APP_INVALID_OPEN_PACKET is 0x412 and
		 * ERROR_FLASH_APP_INVALID_CMD_REQUEST_IS_IN_BOOT_EXECUTE_MODE is 0x425.
		 */
		ERROR_FLASH_APP_INVALID_OPEN_PACKET                            (),
		ERROR_FLASH_APP_INVALID_OPEN_REQUEST                           (),
		ERROR_FLASH_APP_INVALID_NVFS_RD_PACKET                         (),
		ERROR_FLASH_APP_INVALID_NVFS_RD_REQUEST                        (),
		ERROR_FLASH_APP_INVALID_NVFS_WR_PACKET                         (),
		ERROR_FLASH_APP_INVALID_NVFS_WR_REQUEST                        (),
		ERROR_FLASH_APP_INVALID_NVFS_DEL_PACKET                        (),
		ERROR_FLASH_APP_INVALID_NVFS_DEL_REQUEST                       (),
		ERROR_FLASH_APP_INVALID_EXECUTE_PACKET                         (),
		ERROR_FLASH_APP_INVALID_EXECUTE_REQUEST                        (),
		ERROR_FLASH_APP_INVALID_POWER_RESET_DELAY_VALUE                (),
		ERROR_FLASH_APP_INVALID_SUPPLY_MORE_DATA_PACKET                (),
		ERROR_FLASH_APP_INVALID_SUPPLY_MORE_DATA_REQUEST               (),
		ERROR_FLASH_APP_INVALID_CMD_REQUEST_IS_IN_DETECTION            (),
		ERROR_FLASH_APP_FLASHING_TIMEOUT_RESPONCE                      (),
		ERROR_FLASH_APP_FLASH_OUT_OF_MEMORY_PIPE_INSERT                (),
		ERROR_FLASH_APP_FLASH_OUT_OF_MEMORY                            (),
		ERROR_FALSH_APP_INVALID_EXT_BAUD_SET                           (),
		ERROR_FLASH_APP_INVALID_CMD_REQUEST_NVFS_NOT_SUPPORTED         (),
		ERROR_FLASH_APP_INVALID_CMD_REQUEST_IS_IN_BOOT_EXECUTE_MODE    (),

		/**
		 * Still counting in the 0x400 block: ERROR_NVFS_BT_APP_INVALID_NVFS_RD_PACKET is 0x426 and
		 * ERROR_BT_RX_SOF below is 0x42A, the last value before the jump to 0x500.
		 */
		ERROR_NVFS_BT_APP_INVALID_NVFS_RD_PACKET                       (),
		ERROR_NVFS_BT_APP_INVALID_NVFS_WR_PACKET                       (),
		ERROR_NVFS_BT_APP_INVALID_NVFS_DEL_PACKET                      (),
		ERROR_NVFS_BT_APP_FLASH_OUT_OF_MEMORY                          (),
		ERROR_BT_RX_SOF                                                (),

		/**
		 * Eleven constants, from 0x500 to 0x50A. The 0x400 block stays clear of them only while it
		 * holds fewer than 0x100 constants. Past that, two constants would share a value and
		 * errorTypesByValue would keep only the one declared later.
		 */
		ERROR_BT_OUT_OF_MEMORY1				                           (0x00000500),
		ERROR_BT_OUT_OF_MEMORY2				                           (),
		ERROR_BT_OUT_OF_MEMORY3				                           (),
		ERROR_BT_OUT_OF_MEMORY4				                           (),
		ERROR_BT_OUT_OF_MEMORY5				                           (),
		ERROR_BT_OUT_OF_MEMORY6				                           (),
		ERROR_BT_OUT_OF_MEMORY7				                           (),
		ERROR_BT_OUT_OF_MEMORY8				                           (),
		ERROR_BT_OUT_OF_MEMORY9				                           (),
		ERROR_BT_OUT_OF_MEMORY_A			                           (),
		ERROR_BT_OUT_OF_MEMORY_B			                           (),

		/**
		 * A lone explicit value; nothing continues its count, because ERROR_UNKNOWN sets its own
		 * value.
		 */
		ERROR_DUMMY                                                    (0x0000FFFF),


		/**
		 * Declared last with -1, which no other constant uses. It is in the map like any other
		 * constant, so forValue(-1) finds it by lookup, and it is also the fallback for unmapped
		 * numbers. Its constructor leaves the counter at 0, which no later constant reads.
		 */
		ERROR_UNKNOWN(-1);
		
		
		
		/**
		 * Enum constants are created before the enum's other static fields are initialized, so
		 * this map is still null while the constructors run. That is why the static block below
		 * fills it, and not the constructor.
		 */
		private static final Map<Integer,ERROR_TYPE> errorTypesByValue = new HashMap<Integer,ERROR_TYPE>();
		private static int nextValue;


		/**
		 * Runs once during class initialization, after all constants exist. The JVM completes
		 * class initialization before any thread can use the enum, so later forValue calls from
		 * any thread see the full map.
		 */
		static 
		{
			for (ERROR_TYPE type : ERROR_TYPE.values())
			{
				// Keys are autoboxed Integers. If two constants ever shared a value, put would
				// overwrite, and the map would return the constant declared later.
				errorTypesByValue.put(type.value, type);
			}
		}

		// a hack to make it possible to invoke constructors with just one argument
		private ERROR_TYPE() 
		{
			// Used by every constant written with empty parentheses. It reads the value the
			// previous constant's constructor stored in Counter, so
			// ERROR_CAN_APP_INVALID_DATA_INTERGRITY gets 0x201, right after ERROR_CAN_APP_ENTRY at
			// 0x200.
			this(Counter.nextValue);
		}

		/**
		 * Java forbids an enum constructor from reading the enum's own non-constant static fields,
		 * and those fields are not initialized yet while the constants are built. A static field
		 * in a nested class is allowed. It is initialized when Counter is first touched, inside
		 * the first constructor call, so it is ready before any constant reads it.
		 */
		private static class Counter
		{
			/**
			 * The start value 0 is overwritten by ERROR_GENERAL's explicit constructor before any
			 * constant with empty parentheses reads it.
			 */
			private static int nextValue = 0;
		}

		/**
		 * Assigned only in the constructor below. It is the number that getValue returns and that
		 * forValue maps back to this constant.
		 */
		private int value;

		private ERROR_TYPE(int value) 
		{
			this.value = value;
			// Every constructor call moves the counter, explicit value or not, and that chains a
			// run of constants with empty parentheses. For example, after ERROR_BT_ENTRY(0x400)
			// the counter holds 0x401, which ERROR_BT_RX_SIZE takes.
			Counter.nextValue = value + 1;
		}

		/**
		 * Returns the assigned code, not ordinal(). The two differ: ERROR_SIO_CAN_EVT_ENTRY has
		 * ordinal 1 but value 0x100.
		 */
		public int getValue() 
		{
			return value;
		}

		/**
		 * Looks the number up in the map built at class load. No constant holds 0x42B, which lies
		 * between ERROR_BT_RX_SOF at 0x42A and ERROR_BT_OUT_OF_MEMORY1 at 0x500, so
		 * forValue(0x42B) returns ERROR_UNKNOWN.
		 */
		public static ERROR_TYPE forValue(int value)
		{
			ERROR_TYPE type = errorTypesByValue.get(value);
			if (type == null)
			{
				// Never returns null. A caller cannot tell an unmapped number from a real -1,
				// since both yield ERROR_UNKNOWN.
				type = ERROR_UNKNOWN;
			}
			return type;
		}

		@Override
		public String toString()
		{
			// Prints the value in decimal, so ERROR_SIO_CAN_EVT_ENTRY shows as
			// ERROR_SIO_CAN_EVT_ENTRY(256). Code that needs the bare constant name must use
			// name(), because valueOf given this text throws IllegalArgumentException.
			return name() + "(" + this.value + ")";
		}
	}

	// ranges for interserial/intertask communication
	public enum PACKET_TYPE
	{
		/**
		 * Uses the same counter numbering as ERROR_TYPE: GENERAL_XK_TO_IOS_ACK below is 0x01, and
		 * each later explicit value opens a new block.
		 */
		GENARAL_ACK_ENTRY                                    (0x00),
		GENERAL_XK_TO_IOS_ACK                                (),


		/**
		 * The D2D requests run from 0x100 to D2D_BRIDGE_ENABLE_DISABLE at 0x10A.
		 */
		IOS_TO_D2D_ENTRY                                     (0x100),
		D2D_POWER_RESET_REQUEST                              (),
		D2D_OPEN                                             (),
		D2D_CLOSE                                            (),
		D2D_FOWARD                                           (),
		D2D_PACKET_ADD_TO_BUFFER                             (),
		D2D_PACKET_BUFFER_SEND                               (),
		D2D_PACKET_BUFFER_CLEAR                              (),
		D2D_SET_BAUD                                         (),
		D2D_FLASH_ENTER_REQUEST                              (),
		D2D_BRIDGE_ENABLE_DISABLE                            (),

		/**
		 * The replies start here at 0x200, so D2D_RECEIVE is 0x201 and D2D_BRIDGE_DISABLE_AKN is
		 * 0x20D.
		 */
		D2D_TO_IOS_ENTRY                                     (0x200),
		D2D_RECEIVE			                                 (),
		D2D_POWER_RESET_COMPLETE                             (),
		D2D_OPEN_AKN                                         (),
		D2D_CLOSE_AKN                                        (),
		D2D_POWER_RESET_AKN                                  (),
		D2D_FOWARD_AKN					                     (),
		D2D_PACKET_ADDED_TO_BUFFER_AKN			             (),
		D2D_PACKET_BUFFER_SEND_AKN				             (),
		D2D_PACKET_BUFFER_CLEAR_AKN				             (),
		D2D_SET_BAUD_AKN						             (),
		D2D_FLASH_ENTER_ACK						             (),
		D2D_BRIDGE_ENABLE_AKN                                (),
		D2D_BRIDGE_DISABLE_AKN                               (),



		/**
		 * Thirty constants, from 0x300 to CAN_DATA_FOR_ID_OPTIMISED_STOP at 0x31D.
		 */
		CAN_TO_IOS_ENTRY                                     (0x300),
		CAN_AUTOBAUD_COMPLETE                                (),
		CAN_AUTOBAUD_PROGRESS                                (),
		CAN_UPDATED_MSG_LIST                                 (),
		CAN_DATA_FOR_ID                                      (),
		CAN_AUTOBAUD_OPEN_AKN                                (),
		CAN_AUTOBAUD_CLOSE_AKN                               (),
		CAN_SUCCESFULLY_NORMAL_OPEN_AKN                      (),
		CAN_SUCCESFULLY_NORMAL_CLOSE_AKN                     (),
		CAN_HW_FILTER_LIST_DISABLE_AKN                       (),
		CAN_HW_FILTER_LIST_ENABLE_AKN		                 (),
		CAN_CLEAR_ID_LIST_AKN								 (),
		CAN_DISABLE_LOG_FOR_ID_AKN						     (),
		CAN_ENABLE_LOG_FOR_ID_AKN						     (),
		CAN_CAPABILITIES_AKN						         (),
		RESET_CPU_DONE                                       (),
		GET_FW_INFO_AKN                                      (),
		GO_TO_BOOT_MODE_AKN                                  (),
		INTO_BOOT_MODE_AKN                                   (),
		CAN_ENABLE_TRACE_ACK                                 (),
		CAN_SUCCESFULLY_ENABLED_TRACE                        (),
		CAN_TRACE_NEVER_ENABLE                               (),
		CAN_TRACE_WAS_ENABLE                                 (),
		CAN_DATA_FOR_ID_OPTIMISED                            (),
		REQUEST_MEMORY_STATUS_AKN                            (),
		BANDWIDTH_TROUGHPUT                                  (),
		CAN_APP_ACK_PER_TX_STARTED                           (),
		CAN_APP_ACK_PER_TX_STOPPED                           (),
		CAN_APP_ACK_PER_TX_COMPLETED                         (),
		CAN_DATA_FOR_ID_OPTIMISED_STOP                       (),


		/**
		 * CAN_AUTOBAUD_OPEN is 0x401 and CAN_APP_PER_TX_STOP is 0x414.
		 */
		IOS_TO_CAN_ENTRY                                     (0x400),
		CAN_AUTOBAUD_OPEN                                    (),
		CAN_AUTOBAUD_CLOSE                                   (),
		CAN_NORMAL_OPEN		                                 (),
		CAN_NORMAL_CLOSE                                     (),
		CAN_HW_FILTER_LIST_DISABLE                           (),
		CAN_HW_FILTER_LIST_ENABLE                            (),
		CAN_CLEAR_ID_LIST								     (),
		CAN_GET_ID_LIST						                 (),
		CAN_DISABLE_LOG_FOR_ID                               (),
		CAN_ENABLE_LOG_FOR_ID                                (),
		CAN_CAPABILITIES                                     (),
		RESET_CPU_REQUEST                                    (),
		GET_FW_INFO                                          (),
		GO_TO_BOOT_MODE                                      (),
		CAN_ENABLE_TRACE                                     (),
		CAN_GET_TRACE_STATUS                                 (),
		STRESS_TEST_REQUEST                                  (),
		REQUEST_MEMORY_STATUS                                (),
		CAN_APP_PER_TX_START                                 (),
		CAN_APP_PER_TX_STOP                                  (),


		/**
		 * BT_TO_IOS_ENTRY through STRESS_TEST_PACKET take the values 0x500 to 0x504.
		 */
		BT_TO_IOS_ENTRY                                      (0x500),
		BT_TX_BUFFER_EMPTY                                   (),
		BT_CSR_LPC_RESET_DONE                                (),
		BT_CSR_BAUD                                          (),
		STRESS_TEST_PACKET                                   (),
		/**
		 * This explicit value breaks the count inside the 0x500 block, and IOS_TO_FLASH_ENTRY then
		 * resets it to 0x600. No constant holds 0x505 to 0x59F or 0x5A1 to 0x5FF, so forValue
		 * returns PACKET_UNKNOWN for those numbers.
		 */
		FLASH_MORE_DATA_DONE_ACK                             (0x5A0),


		/**
		 * FLASH_OPEN is 0x601, and the count runs on to FLASH_SUPPLY_MORE_DATA_CONFIRMATION at
		 * 0x607.
		 */
		IOS_TO_FLASH_ENTRY                                   (0x600),
		FLASH_OPEN                                           (),
		FLASH_NVFS_RD                                        (),
		FLASH_NVFS_WR                                        (),
		FLASH_NVFS_DEL                                       (),
		FLASH_EXECUTE                                        (),
		FLASH_SUPPLY_MORE_DATA                               (),
		FLASH_SUPPLY_MORE_DATA_CONFIRMATION                  (),

		/**
		 * Has no explicit value, so it is 0x608, and the replies below follow on, ending with
		 * FLASH_ERROR_APP_FLASHING_ERROR at 0x61B.
		 */
		FLASH_TO_IOS                                         (),
		FLASH_OPEN_AKN                                       (),
		FLASH_HARDWARE_ATTACHED                              (),
		FLASH_HARDWARE_DETTACHED                             (),
		FLASH_DUMP_BEGIN                                     (),
		FLASH_DUMP_PROGRESS                                  (),
		FLASH_DUMP_COMPLETE                                  (),
		FLASH_NVFS_RD_AKN                                    (),
		FLASH_ENTRY_NVFS_RD_COMPLETE                         (),
		FLASH_ENTRY_NVFS_RD_ERROR                            (),
		FLASH_NVFS_WR_AKN                                    (),
		FLASH_ENTRY_NVFS_WR_COMPLETE                         (),
		FLASH_ENTRY_NVFS_WR_ERROR                            (),
		FLASH_NVFS_DEL_AKN                                   (),
		FLASH_ENTRY_NVFS_DEL_COMPLETE                        (),
		FLASH_ENTRY_NVFS_DEL_ERROR                           (),
		FLASH_REQUEST_MORE_DATA                              (),
		FLASH_BOOT_FALSHING_COMPLETE                         (),
		FLASH_NOT_SUCCSEED_TO_ENTER_IN_BOOT_MODE             (),
		FLASH_ERROR_APP_FLASHING_ERROR                       (),



		/**
		 * APP_NVFS_RD, APP_NVFS_WR and APP_NVFS_DEL take 0x701 to 0x703.
		 */
		OS_TO_APP_NVFS_ENTRY                                 (0x700),
		APP_NVFS_RD                                          (),
		APP_NVFS_WR                                          (),
		APP_NVFS_DEL                                         (),


		/**
		 * Continues the 0x700 count instead of opening a block. It is 0x704, the completions and
		 * errors take 0x705 to 0x70A, and APP_NVFS_GET_ATTRIBUTE below is 0x70B.
		 */
		APP_TO_IOS_NVFS_ENTRY                                (),
		APP_NVFS_RD_COMPLETE                                 (),
		APP_NVFS_WR_COMPLETE                                 (),
		APP_NVFS_DEL_COMPLETE                                (),
		APP_NVFS_RD_ERROR                                    (),
		APP_NVFS_WR_ERROR                                    (),
		APP_NVFS_DEL_ERROR                                   (),

		APP_NVFS_GET_ATTRIBUTE                               (),
		APP_NVFS_SET_ATTRIBUTE                               (),
		APP_NVFS_CLR_ATTRIBUTE                               (),
		APP_NVFS_GET_ATTRIBUTE_COMPLETE                      (),
		APP_NVFS_SET_ATTRIBUTE_COMPLETE                      (),
		APP_NVFS_CLR_ATTRIBUTE_COMPLETE                      (),
		APP_NVFS_ATTRIBUTE_ERROR                             (),


		/**
		 * The PRG1000 commands after this one run from 0xA01 to PRG1000_CMD_TACH_READ_STOP at
		 * 0xA13.
		 */
		PRG1000_CMD_OPEN					    (0xA00),
		PRG1000_CMD_CLOSE					    (),
		PRG1000_CMD_WR_TACH					    (),
		PRG1000_CMD_WR_FUNCTION					(),
		PRG1000_CMD_RD_STARTER_FAILURE			(),
		PRG1000_CMD_RD_REMOTE_NUMBER			(),
		PRG1000_CMD_RD_MODULE_INFO				(),
		PRG1000_CMD_RD_LAST_ALARM				(),
		PRG1000_CMD_RD_TACH						(),
		PRG1000_CMD_RD_FUNCTION					(),
		PRG1000_CMD_RD_MODULE_ID				(),
		PRG1000_CMD_RESET_E2P					(),
		PRG1000_CMD_RESET_STARTER_FAILURE		(),
		PRG1000_CMD_RESET_REMOTES				(),
		PRG1000_CMD_TACH_LEARNING_ENTER			(),
		PRG1000_CMD_TACH_LEARNING_LEAVE			(),
		PRG1000_CMD_WR_REMOTE_ID				(),
		PRG1000_CMD_REMOTE_LEARNING				(),
		PRG1000_CMD_TACH_READ_START				(),
		PRG1000_CMD_TACH_READ_STOP				(),

		/**
		 * The acks continue the same count: PRG1000_ACK_OPEN is 0xA14 and PRG1000_ACK_TACH_UPDATED
		 * is 0xA29.
		 */
		PRG1000_ACK_OPEN					    (),
		PRG1000_ACK_CLOSE         			    (),
		PRG1000_ACK_RD_STARTER_FAILURE			(),
		PRG1000_ACK_RD_REMOTE_NUMBER            (),
		PRG1000_ACK_RD_MODULE_INFO				(),
		PRG1000_ACK_RD_LAST_ALARM				(),
		PRG1000_ACK_RD_TACH						(),
		PRG1000_ACK_RD_FUNCTION					(),
		PRG1000_ACK_RD_MODULE_ID				(),
		PRG1000_ACK_WR_TACH                     (),
		PRG1000_ACK_WR_FUNCTION                 (),
		PRG1000_ACK_RESET_E2P					(),
		PRG1000_ACK_RESET_STARTER_FAILURE		(),
		PRG1000_ACK_RESET_REMOTES				(),
		PRG1000_ACK_TACH_LEARNING_ENTER			(),
		PRG1000_ACK_TACH_LEARNING_LEAVE			(),
		PRG1000_ACK_TACH_LEARNING_COMPLETE		(),
		PRG1000_ACK_WR_REMOTE_ID				(),
		PRG1000_ACK_REMOTE_LEARNING				(),
		PRG1000_ACK_TACH_READ_START				(),
		PRG1000_ACK_TACH_READ_STOP				(),
		PRG1000_ACK_TACH_UPDATED				(),


		/**
		 * Still in the 0xA00 count: OBD_APP_CMD_OPEN is 0xA2A and OBD_APP_ACK_REQ_STATUS is 0xA2F.
		 */
		OBD_APP_CMD_OPEN       		            (),
		OBD_APP_CMD_CLOSE		                (),
		OBD_APP_CMD_REQ		                    (),

		OBD_APP_ACK_OPEN       		            (),
		OBD_APP_ACK_CLOSE		                (),
		OBD_APP_ACK_REQ_STATUS		            (),

		// android to csr

		// commands
		ANDROID_TO_CSR_SET_BAUD                             (0xBEA0),
		/**
		 * Every constant in this group and in the ack group below has its own value, so adding or
		 * reordering them renumbers nothing. No constant holds 0xBEA9 to 0xBEAB, and the
		 * connection drop request sits at 0xBEAC.
		 */
		ANDROID_TO_CSR_GET_BAUD                             (0xBEA1),
		ANDROID_TO_CSR_PDL_RESET                            (0xBEA2),
		ANDROID_TO_CSR_LPC_RESET                            (0xBEA3),
		ANDROID_TO_CSR_CSR_PANIC                            (0xBEA4),
		ANDROID_TO_CSR_MTU_SET                              (0xBEA5),
		ANDROID_TO_CSR_MTU_GET                              (0xBEA6),
		ANDROID_TO_CSR_LOG_RESET                            (0xBEA7),
		ANDROID_TO_CSR_LOG_GET                              (0xBEA8),
		ANDROID_TO_CSR_REQUEST_CONNECTION_DROP              (0xBEAC),


		// acks
		CSR_TO_ANDROID_BAUD_ACK                             (0xCEA0),
		/**
		 * Each ack here shares its low byte with the command of the same name: PDL_RESET is 0xBEA2
		 * against 0xCEA2, and LOG_GET is 0xBEA8 against 0xCEA8.
		 */
		CSR_TO_ANDROID_PDL_RESET_ACK                        (0xCEA2),
		CSR_TO_ANDROID_MTU_ACK                              (0xCEA5),
		CSR_TO_ANDROID_LOG_RESET_ACK                        (0xCEA7),
		CSR_TO_ANDROID_LOG_GET_ACK                          (0xCEA8),
		CSR_TO_ANDROID_FW_INFO_AKN                          (0xCEA9),
		CSR_TO_ANDROID_FW_INFO_AKN1                         (0xCEAB),


		/**
		 * Declared late but numbered 0xFF. It could only clash if the 0x00 block at the top ever
		 * grew to 0xFF constants.
		 */
		ERR_STATUS			                          (0xFF), 
		PACKET_TYPE_DUMMY                             (0xFFFF),
		/**
		 * The fallback for forValue and also a mapped constant, so forValue(-1) and any undeclared
		 * number give the same result.
		 */
		PACKET_UNKNOWN(-1);

		/**
		 * Filled by the static block below, not by the constructors, because this field is still
		 * null while the constants are created.
		 */
		private static final Map<Integer,PACKET_TYPE> packetTypesByValue = new HashMap<Integer,PACKET_TYPE>();
		private static int nextValue;

		// a hack to make it possible to invoke constructors with just one argument


		private static class Counter
		{
			/**
			 * Counter lets the constructors share a running value without reading the enum's own
			 * static fields, which Java forbids during constant creation. Its 0 start is
			 * overwritten by GENARAL_ACK_ENTRY's explicit constructor.
			 */
			private static int nextValue = 0;
		}



		/**
		 * Assigned only in the constructor, and used as the key in packetTypesByValue.
		 */
		private int value;

		/**
		 * Runs once, after every constant exists. A value used twice would leave the later
		 * constant in the map.
		 */
		static 
		{
			for (PACKET_TYPE type : PACKET_TYPE.values()) {
				packetTypesByValue.put(type.value, type);
			}
		}

		/**
		 * Gives a constant with empty parentheses the previous constant's value plus one, so
		 * D2D_OPEN is 0x102 after D2D_POWER_RESET_REQUEST at 0x101.
		 */
		private PACKET_TYPE() 
		{
			this(Counter.nextValue);
		}

		private PACKET_TYPE(int value) 
		{
			this.value = value;
			// Explicit values reset the run here too. After FLASH_MORE_DATA_DONE_ACK(0x5A0) the
			// counter holds 0x5A1 until IOS_TO_FLASH_ENTRY writes 0x601.
			Counter.nextValue = value + 1;
		}

		public int getValue() 
		{
			return value;
		}

		/**
		 * Maps a received number to its constant through the map. For example, 0x201 gives
		 * D2D_RECEIVE and 0x505 gives PACKET_UNKNOWN. It never returns null.
		 */
		public static PACKET_TYPE forValue(int value) 
		{
			PACKET_TYPE type = packetTypesByValue.get(value);
			if (type == null) {
				type = PACKET_UNKNOWN;
			}
			return type;
		}

		@Override
		public String toString()
		{
			// Same format as ERROR_TYPE: D2D_RECEIVE prints as D2D_RECEIVE(513), with the value in
			// decimal.
			return name() + "(" + this.value + ")";
		}
	}



	/**
	 * Only EVT_SIO_STARTED(0) and EVT_UNKNOWN(-1) carry explicit values, so every other event's
	 * value equals its ordinal(). Inserting, removing or reordering any constant renumbers every
	 * event after it. Unlike ERROR_TYPE and PACKET_TYPE, this enum keeps the default toString, so
	 * printing an event shows only its name.
	 */
	public enum eEVENTS
	{
		/**
		 * The only explicit start value. The whole list counts up from here without a break until
		 * EVT_UNKNOWN.
		 */
		EVT_SIO_STARTED									(0),
		EVT_SIO_CONNECTED                               (),
		EVT_SIO_DISCONNECTED                            (),
		EVT_SIO_DATA_RECEIVED                           (),
		EVT_SIO_DATA_TRANSMITTED                        (),
		EVT_SIO_PACKET_RECEIVED                         (),		
		EVT_SIO_ERROR									(),	
		EVT_SIO_PARSER_ERROR							(),
		EVT_SIO_PACKET_BYTE                   			(),	
		EVT_SIO_CONNECTION_FAILED                   	(),	
		EVT_SIO_CONNECTION_LOST             			(),	
		EVT_SIO_DATA_UI_TRANSMITTED             		(),			
		EVT_SIO_NOT_CONNECTED             				(),		
		EVT_SIO_CONNECTING             					(),			
		EVT_SIO_STATE_NONE             					(),	
		EVT_SIO_DEVICE_ADRESS           				(),
		EVT_SIO_RAW_BT_DATA_RECEIVED                    (),
		EVT_SIO_SET_CHANGED								(),
		EVT_SIO_UPGRADE_STATUS_CHANGED					(),
		EVT_SIO_FIRWARE_SUPPORTS_PRG1000				(),			
		EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000			(),
		EVT_SIO_HARDWARE_DOSENT_SUPPORT_PRG1000			(),
		EVT_SIO_FIRMWARE_UPGRADE_ENTER					(),
		EVT_SIO_FIRMWARE_UPGRADE_LEAVE					(),


		/**
		 * The SIO group above has 24 constants, numbered 0 to 23, so EVT_BT_MESSAGE_STATE_CHANGE
		 * is 24 and EVT_BT_MESSAGE_TOAST is 28.
		 */
		EVT_BT_MESSAGE_STATE_CHANGE  	                (),
		EVT_BT_MESSAGE_READ   	                        (),
		EVT_BT_MESSAGE_WRITE   	                        (),
		EVT_BT_MESSAGE_DEVICE_NAME  	                (),
		EVT_BT_MESSAGE_TOAST   	                		(),



		// can events
		EVT_CAN_AUTOBAUD_COMPLETE                       (),
		/**
		 * The count continues with no block boundary: EVT_CAN_AUTOBAUD_COMPLETE is 29, so this one
		 * is 30.
		 */
		EVT_CAN_AUTOBAUD_PROGRESS                       (),		
		EVT_CAN_UPDATED_MSG_LIST                        (),	
		EVT_CAN_MSG_RECEIVED                        	(),	
		EVT_CAN_OPTIMISED_MSG_RECEIVED                  (),			
		EVT_CAN_OPTIMISED_MSG_RECEIVED_STOP             (),
		EVT_CAN_AUTOBAUD_OPEN_AKN                    	(),
		EVT_CAN_AUTOBAUD_CLOSE_AKN          			(),
		EVT_CAN_NORMAL_OPEN_AKN            			    (),
		EVT_CAN_NORMAL_CLOSE_AKN       					(),
		EVT_CAN_HW_FILTER_LIST_DISABLE_AKN       		(),
		EVT_CAN_HW_FILTER_LIST_ENABLE_AKN            	(),
		EVT_CAN_CLEAR_ID_LIST_AKN                    	(),
		EVT_CAN_DISABLE_LOG_FOR_ID_AKN               	(),
		EVT_CAN_ENABLE_LOG_FOR_ID_AKN                	(),
		EVT_CAN_CAPABILITIES_AKN                     	(),
		EVT_CAN_ERROR                            	 	(),
		EVT_CAN_WARNING            						(),
		EVT_CAN_TRACE_STATUS_ACK            			(),
		EVT_CAN_TRACE_ENABLE_ACK						(),
		EVT_CAN_MEMORY_STATUS							(),
		EVT_CAN_APP_ACK_PER_TX_STARTED          		(),				
		EVT_CAN_APP_ACK_PER_TX_STOPPED          		(),	
		EVT_CAN_APP_ACK_PER_TX_COMPLETED        		(),	



		// direction device events
		EVT_DD_RECEIVE                                  (),
		EVT_DD_POWER_RESET_COMPLETE                     (),
		EVT_DD_OPEN_AKN                                 (),
		EVT_DD_CLOSE_AKN                                (),
		EVT_DD_POWER_RESET_AKN                          (),
		EVT_DD_ERROR                                    (),
		EVT_DD_WARNING                                  (),
		EVT_DD_BUFFER_UPDATE_ACK                        (),
		EVT_DD_BUFFER_CLEAR_ACK                         (),
		EVT_DD_BUFFER_SEND_ACK                          (),                    
		EVT_DD_SET_BAUD_ACK                             (),                     
		EVT_DD_FLASH_ENTER_ACK                          (),                     
		EVT_DD_BRIDGE_ENABLE_ACK						(),
		EVT_DD_BRIDGE_DISABLE_ACK                       (),


		// generic events for both can and direction device
		EVT_RESET_LPC_DONE                              (),

		// bluetooth events
		EVT_BT_COM_ERROR								(),
		EVT_BT_COM_WARNING								(),
		EVT_BT_CSR_ERROR								(),
		EVT_BT_BOOT_MODE_ACK							(),
		EVT_BT_FW_INFO_ACK								(),
		EVT_BT_LPC_RESET_DONE 							(),
		EVT_BT_TX_BUFFER_EMPTY 							(),
		EVT_BT_INTO_BOOT_MODE_ACK						(),
		EVT_STRESS_TEST_REQUEST							(),
		EVT_STRESS_TEST_PACKET							(),
		EVT_BANDWIDTH									(),



		// app for nv fs
		EVT_APP_NVFS_RD_COMPLETE                        (),
		EVT_APP_NVFS_RD_ERROR                        	(),
		EVT_APP_NVFS_WR_COMPLETE                        (),
		EVT_APP_NVFS_WR_ERROR                        	(),
		EVT_APP_NVFS_DL_COMPLETE                        (),
		EVT_APP_NVFS_DL_ERROR                        	(),

		// software lpc flashing events
		EVT_LPC_DETECTION_BEGIN                         (),
		EVT_LPC_DETECTION_DONE                          (),		
		EVT_LPC_FLASH_BEGIN		                        (),
		EVT_LPC_FLASH_DONE                         		(),
		EVT_LPC_RD_NVFS_BEGIN	                        (),
		EVT_LPC_RD_NVFS_DONE                         	(),
		EVT_LPC_WR_NVFS_BEGIN	                        (),
		EVT_LPC_WR_NVFS_DONE                         	(),
		EVT_LPC_DL_NVFS_BEGIN	                        (),
		EVT_LPC_DL_NVFS_DONE                         	(),
		EVT_LPC_ATTR_RD_NVFS_BEGIN	                    (),
		EVT_LPC_ATTR_RD_NVFS_DONE                       (),
		EVT_LPC_ATTR_WR_NVFS_BEGIN	                    (),
		EVT_LPC_ATTR_WR_NVFS_DONE                       (),
		EVT_LPC_FLASHING_ERROR                          (),
		EVT_LPC_FLASHING_PROGRESS                       (),		
		EVT_LPC_DUMP_BEGIN                         	    (),
		EVT_LPC_DUMP_DONE			                    (),
		EVT_LPC_WILL_CLOSE								(),
		EVT_LPC_DID_CLOSE								(),



		// open command
		EVT_FLASH_OPEN_ACK			                    (),

		// errors
		EVT_FLASH_COMMAND_ERROR                         (),
		EVT_FLASH_COMPLETE                              (),

		// events corresponding to direction device
		EVT_FLASH_OPEN_AKN                              (),
		EVT_FLASH_HARDWARE_ATTACHED                        (),
		EVT_FLASH_HARDWARE_DETTACHED                        (),
		EVT_FLASH_DUMP_BEGIN                              (),
		EVT_FLASH_DUMP_PROGRESS                              (),
		EVT_FLASH_DUMP_COMPLETE                              (),
		EVT_FLASH_NVFS_RD_AKN                           (),
		EVT_FLASH_ENTRY_NVFS_RD_COMPLETE                (),
		EVT_FLASH_ENTRY_NVFS_RD_ERROR                   (),
		EVT_FLASH_NVFS_WR_AKN                           (),
		EVT_FLASH_ENTRY_NVFS_WR_COMPLETE                (),
		EVT_FLASH_ENTRY_NVFS_WR_ERROR                   (),
		EVT_FLASH_NVFS_DEL_AKN                          (),
		EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE               (),
		EVT_FLASH_ENTRY_NVFS_DEL_ERROR                  (),		
		EVT_FLASH_REQUEST_MORE_DATA                     (),		
		EVT_FLASH_ERROR					                 (), 	
		EVT_FLASH_FAILED_TO_ENTER_BOOT_MODE				 (), 	



		EVT_KIT_FLASH_NOT_DETECTED                      (),
		EVT_KIT_FLASH_GOOD_DETECTED                     (),
		EVT_KIT_FLASH_BAD_DETECTED                      (),
		EVT_KIT_FLASH_NOT_SUPPORTED                     (),
		EVT_KIT_FLASH_NVFS_WRITE_DONE                   (),
		EVT_KIT_FLASH_NVFS_READ_DONE                    (),
		EVT_KIT_FLASH_NVFS_DELETE_DONE                  (),
		EVT_KIT_FLASH_UPGRADE_DONE						(),
		EVT_KIT_FLASH_UPGRADE_BEGIN						(),
		EVT_KIT_FLASH_ERROR								(),
		EVT_KIT_FLASH_PROGRESS						    (),
		EVT_KIT_FLASH_PROGRESS1						    (),
		EVT_KIT_FLASH_RETRY								(),
		EVT_KIT_FLASH_NVFS_RESET_DONE					(),

		EVT_BW_RS_ATTACHED                              (),
		EVT_BW_RS_DETACHED                              (),
		EVT_BW_RS_NOT_SUPPORTED                         (),
		EVT_BW_PROGRESS						   		    (),
		EVT_BW_ERROR						        	(),
		EVT_BW_DID_CLOSE								(),
		EVT_BW_WR_BEGIN									(),
		EVT_BW_WR_COMPLETE							    (),
		EVT_BW_WR_ERROR							        (),
		EVT_BW_ZAP_BEGIN								(),
		EVT_BW_ZAP_COMPLETE							    (),
		EVT_BW_ZAP_ERROR							    (),
		EVT_BW_RD_COMPLETE						   		(),
		EVT_BW_TRANSMITTER_NOT_PRG						(),
		EVT_BW_SYS_SV_COMPLETE						   	(),
		EVT_BW_SYS_IC_COMPLETE                          (),
		EVT_BW_SYS_SV_NOT_SUPPORTED						(),
		EVT_BW_SYS_IC_NOT_SUPPORTED						(),

		EVT_KEY2GO_BEGIN								(),
		EVT_KEY2GO_WARNING								(),
		EVT_KEY2GO_PROGRESS								(),
		EVT_KEY2GO_COMPLETE							    (),
		EVT_KEY2GO_ERROR							    (),


		EVT_CSR_TO_IOS_BAUD_ACK							(),
		EVT_CSR_TO_IOS_PDL_RESET_ACK					(),
		EVT_CSR_TO_IOS_MTU_ACK							(),
		EVT_CSR_TO_IOS_LOG_RESET_ACK					(),
		EVT_CSR_TO_IOS_LOG_DATA_ACK   	                (),

		EVT_CSR_TO_ANDROID_FW_INFO_AKN					(),

		EVT_ACTIVITY_FOREGROUND							(),
		EVT_ACTIVITY_BACKGROUND							(),	

		// PRG1000
		EVT_PRG1000_ACK_OPEN							(),
		EVT_PRG1000_ACK_RD_MODULE_INFO	                (),
		EVT_PRG1000_ACK_CLOSE							(),	
		EVT_PRG1000_ACK_WR_TACH							(),
		EVT_PRG1000_ACK_WR_FUNCTION						(),	
		EVT_PRG1000_ACK_RD_STARTER_FAILURE				(),
		EVT_PRG1000_ACK_RD_LAST_ALARM					(),
		EVT_PRG1000_ACK_RD_REMOTE_NUMBER				(),
		EVT_PRG1000_ACK_RD_MODULE_ID					(),
		EVT_PRG1000_ACK_RD_TACH							(),
		EVT_PRG1000_ACK_RD_FUNCTION						(),	
		EVT_PRG1000_ACK_RESET_E2P						(),		
		EVT_PRG1000_ACK_RESET_STARTER_FAILURE			(),
		EVT_PRG1000_ACK_RESET_REMOTES					(),
		EVT_PRG1000_ACK_TACH_LEARNING_ENTER				(),							
		EVT_PRG1000_ACK_TACH_LEARNING_COMPLETE			(),
		EVT_PRG1000_ACK_TACH_LEARNING_LEAVE				(),							
		EVT_PRG1000_ACK_WR_REMOTE_ID					(),				
		EVT_PRG1000_ACK_REMOTE_LEARNING					(),				
		EVT_PRG1000_ACK_TACH_READ_START					(),							
		EVT_PRG1000_ACK_TACH_READ_STOP					(),
		EVT_PRG1000_ACK_TACH_READ_UPDATE     			(),
		EVT_PRG1000_PROGRESS							(),
		EVT_PRG1000_ERROR								(),
		EVT_PRG1000_PROGRESS_DISMISS					(),

		EVT_OBD_ACK_OPEN							    (),
		EVT_OBD_ACK_CLOSE                               (),
		EVT_OBD_ACK_REQUEST                       		(),

		EVT_PRG1000_OPEN_INTERFACE						(),	
		EVT_PRG1000_CLOSE_INTERFACE						(),
		EVT_PRG1000_DETECTION_BEGIN						(),	
		EVT_PRG1000_DETECTION_COMPLETE					(),	
		EVT_PRG1000_DETECTION_FAILED					(),	
		EVT_PRG1000_READ_FUNCTIONS_BEGIN				(),	
		EVT_PRG1000_READ_FUNCTIONS_COMPLETE				(),	
		EVT_PRG1000_READ_FUNCTIONS_FAILED				(),	
		EVT_PRG1000_WRITE_FUNCTIONS_BEGIN				(),	
		EVT_PRG1000_WRITE_FUNCTIONS_COMPLETE			(),	
		EVT_PRG1000_WRITE_FUNCTIONS_FAILED				(),	
		EVT_PRG1000_RESET_TO_DEFAULTS_BEGIN				(),	
		EVT_PRG1000_RESET_TO_DEFAULTS_COMPLETE			(),	
		EVT_PRG1000_RESET_TO_DEFAULTS_FAILED			(),	
		EVT_PRG1000_RESET_REMOTES_BEGIN         		(),	
		EVT_PRG1000_RESET_REMOTES_COMPLETE				(),	
		EVT_PRG1000_RESET_REMOTES_FAILED				(),	
		EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN       (),	
		EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE    (),	
		EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED      (),	
		EVT_PRG1000_READ_ALARM_FAILURE_BEGIN      		(),	
		EVT_PRG1000_READ_ALARM_FAILURE_COMPLETE      	(),	
		EVT_PRG1000_READ_ALARM_FAILURE_FAILED      		(),	
		EVT_PRG1000_READ_STARTER_FAILURE_BEGIN      	(),	
		EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE      	(),	
		EVT_PRG1000_READ_STARTER_FAILURE_FAILED      	(),	
		EVT_PRG1000_DELETE_STARTER_FAILURE_BEGIN      	(),	
		EVT_PRG1000_DELETE_STARTER_FAILURE_COMPLETE     (),	
		EVT_PRG1000_DELETE_STARTER_FAILURE_FAILED      	(),	
		EVT_PRG1000_READ_STARTER_TACH_BEGIN      		(),	
		EVT_PRG1000_READ_STARTER_TACH_COMPLETE      	(),	
		EVT_PRG1000_READ_STARTER_TACH_FAILED      		(),	
		EVT_PRG1000_READ_CAR_TACH_BEGIN      			(),	
		EVT_PRG1000_READ_CAR_TACH_COMPLETE      		(),	
		EVT_PRG1000_READ_CAR_TACH_FAILED      			(),	
		EVT_PRG1000_READ_CAR_TACH_GOOD_VALUE      		(),	
		EVT_PRG1000_READ_CAR_TACH_BAD_VALUE      		(),
		EVT_PRG1000_WRITE_STARTER_TACH_BEGIN      		(),	
		EVT_PRG1000_WRITE_STARTER_TACH_COMPLETE      	(),	
		EVT_PRG1000_WRITE_STARTER_TACH_FAILED      		(),		
		EVT_PRG1000_LEARN_STARTER_TACH_BEGIN      		(),	
		EVT_PRG1000_LEARN_STARTER_TACH_COMPLETE      	(),	
		EVT_PRG1000_LEARN_STARTER_TACH_FAILED      		(),	
		EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED	(),	
		EVT_PRG1000_CLEAR_DTC_BEGIN						(),	
		EVT_PRG1000_CLEAR_DTC_COMPLETE		    		(),	
		EVT_PRG1000_CLEAR_DTC_FAILED		    		(),	
		EVT_PRG1000_BRAND_SELECTED                      (),
		EVT_PRG1000_WAKE_ENTER							(),
		EVT_PRG1000_WAKE_LEAVE							(),

		EVT_PRG1000_REQUEST_OPEN_INTERFACE				(),	
		EVT_PRG1000_REQUEST_CLOSE_INTERFACE				(),
		EVT_PRG1000_REQUEST_DETECTION					(),	
		EVT_PRG1000_REQUEST_READ_FUNCTIONS				(),	
		EVT_PRG1000_REQUEST_WRITE_FUNCTIONS				(),	
		EVT_PRG1000_REQUEST_RESET_TO_DEFAULTS			(),	
		EVT_PRG1000_REQUEST_DELETE_REMOTES				(),
		EVT_PRG1000_REQUEST_READ_PROGRAMMED_REMOTES		(),
		EVT_PRG1000_REQUEST_READ_STARTER_FAILURE		(),
		EVT_PRG1000_REQUEST_DELETE_STARTER_FAILURE		(),
		EVT_PRG1000_REQUEST_READ_ALARM_FAILURE			(),
		EVT_PRG1000_REQUEST_READ_STARTER_TACH			(),
		EVT_PRG1000_REQUEST_READ_CAR_TACH				(),
		EVT_PRG1000_REQUEST_TACH_LEARNING				(),
		EVT_PRG1000_REQUEST_CLEAR_DTC					(),
		EVT_PRG1000_REQUEST_CANCEL_LAST_COMMAND			(),
		EVT_PRG1000_REQUEST_RETRY_LAST_COMMAND			(),


		EVT_OPERATION_COMPLETE                          (),
		EVT_INTERNAL_EVENT_CONNECTED                    (),
		EVT_INTERNAL_EVENT_DISCONECTED                    (),
		EVT_ERROR_NUMBER_INCREMENT		  			   (),
		EVT_REGISTER_FOR_ALL_EVENTS						(),	

		/**
		 * Placed last with -1. It is both a mapped constant and the value forValue returns for any
		 * number no event holds, such as one past the final event.
		 */
		EVT_UNKNOWN(-1);




		/**
		 * Constructors and helper for events ----> start
		 */
		private static final Map<Integer,eEVENTS> eventsTypesByValue = new HashMap<Integer,eEVENTS>();

		private static int nextValue;
		/**
		 * Runs after every constant exists and fills eventsTypesByValue, which was still null
		 * while the constructors ran.
		 */
		static 
		{
			for (eEVENTS type : eEVENTS.values()) {
				// Values here are distinct, since they match the ordinals plus the single -1, so
				// each value maps to exactly one event.
				eventsTypesByValue.put(type.value, type);
			}
		}

		// a hack to make it possible to invoke constructors with just one argument
		private eEVENTS() 
		{
			// Takes the value after the previous event's, for example EVT_SIO_CONNECTED gets 1
			// after EVT_SIO_STARTED(0).
			this(Counter.nextValue);
		}

		/**
		 * Gives the constructors a shared counter outside the enum's own static fields, which enum
		 * constructors may not read.
		 */
		private static class Counter
		{
			/**
			 * Overwritten by EVT_SIO_STARTED's explicit constructor before any constant with empty
			 * parentheses reads it.
			 */
			private static int nextValue = 0;
		}

		/**
		 * Assigned only in the constructor; it is the key in eventsTypesByValue.
		 */
		private int value;

		private eEVENTS(int value) 
		{
			this.value = value;
			// Every event's constructor advances the counter. EVT_UNKNOWN leaves it at 0, which
			// nothing reads.
			Counter.nextValue = value + 1;
		}

		/**
		 * Returns the sequence number, which equals ordinal() for all events except EVT_UNKNOWN,
		 * whose value is -1.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * Turns a number into an event by map lookup, for example 24 gives
		 * EVT_BT_MESSAGE_STATE_CHANGE.
		 */
		public static eEVENTS forValue(int value)
		{
			eEVENTS type = eventsTypesByValue.get(value);
			if (type == null) {
				// An unmapped number yields EVT_UNKNOWN, never null, so callers can switch on the
				// result without a null check.
				type = eEVENTS.EVT_UNKNOWN;
			}
			return type;
		}
		/**
		 * Constructors and helper for events <---- stop
		 */

	};



	/**
	 * Unlike the three enums above, every constant names its value directly: 1 to 7, then -1 for
	 * the fallback. Reordering these constants changes no value.
	 */
	public enum NVFS_ERROR
	{
		NVFS_INTERNAL_ERROR (1),
		NVFS_WR_PROTECTED_ERROR (2),
		NVFS_NAME_NOT_FOUND_ERROR (3),
		NVFS_NAME_DUPLICATE_ERROR (4),
		NVFS_FORMAT_UNKNOWN_ERROR (5),
		NVFS_IRQ_CALL_FAILED_ERROR (6),
		NVFS_TIME_OUT_ANSWER_ERROR (7),
		NVFS_UNKNOWN_ERROR (-1);

		/**
		 * Final and set once per constant. It is the key used by nvfsErorrByValue.
		 */
		private final int value;
        /**
         * Filled in the static block below, after all constants exist, because this field is still
         * null while they are constructed.
         */
        private static final Map<Integer, NVFS_ERROR> nvfsErorrByValue = new HashMap<Integer, NVFS_ERROR>();
        static 
        {
            // A repeated value would silently overwrite the earlier constant here, which is why
            // the set check follows.
            for (NVFS_ERROR type : NVFS_ERROR.values()) {
                nvfsErorrByValue.put(type.value, type);
            }

            // A HashSet drops repeats, so its size falls below the constant count exactly when two
            // constants share a value.
            Set<Integer> values = new HashSet<Integer>();
            for (NVFS_ERROR x : NVFS_ERROR.values()) 
                values.add(x.value);
            // Runs only when assertions are enabled, for example with -ea. Without them, a
            // duplicate goes unnoticed and forValue returns the later constant.
            assert(values.size() == NVFS_ERROR.values().length);
        }



        /**
         * Enum constructors are implicitly private, so the missing modifier changes nothing.
         */
        NVFS_ERROR(int value)  {
            this.value = value;
        }

        /** Create an enum value using the value of a previous enum value. */
        private NVFS_ERROR(NVFS_ERROR preceding) {  
            // Numbers a constant one past an earlier one. A constant declared as
            // X(NVFS_TIME_OUT_ANSWER_ERROR) would get 8. The argument must be a constant that
            // already exists, or getValue is called on null.
            this.value = preceding.getValue() + 1;
        }


        public int getValue()  {
            return value;
        }

        /**
         * Looks up a raw NVFS error number. For example, 3 gives NVFS_NAME_NOT_FOUND_ERROR, while
         * 0 or 8 give NVFS_UNKNOWN_ERROR.
         */
        public static NVFS_ERROR forValue(int value) {
            NVFS_ERROR type = nvfsErorrByValue.get(value);
            if (type == null) {
                // The fallback also covers -1 itself, so an unmapped number and an explicit -1
                // look the same to the caller.
                type = NVFS_UNKNOWN_ERROR;
            }

            return type;
        }

        @Override
        public String toString() {
            // Prints NVFS_NAME_DUPLICATE_ERROR as NVFS_NAME_DUPLICATE_ERROR(4), so use name() when
            // the bare constant name is needed.
            return this.name() + "(" + this.value + ")";
        }
	}

	public static final float ADC_GAIN = 0.03550342f;
	public static final float LOW_VOLTAGE_WARNING = 11.5f;

	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;


	/**
	 * The prefix for the action strings below. Every string built from it is a compile-time
	 * constant that Java copies into each class that uses it, so changing it only reaches classes
	 * that are recompiled.
	 */
	public static final String S_PACKAGE="com.norbelor";

	/**
	 * Yields "com.norbelor.action.HwConnected". Sender and receiver must use the same string.
	 */
	public static final String S_HW_CONNECTED = S_PACKAGE + ".action.HwConnected";
	/**
	 * Built like S_HW_CONNECTED, giving "com.norbelor.action.HwDisconnected". Its sender and
	 * receiver must agree on the same text.
	 */
	public static final String S_HW_DISCONNECTED = S_PACKAGE + ".action.HwDisconnected";
	public static final String S_ADB_DEVICE_ATTACHED = S_PACKAGE + ".action.AdbDeviceAttached";
	public static final String S_ADB_DEVICE_DETACHED = S_PACKAGE + ".action.AdbDeviceDetached";
	/**
	 * The service action strings all follow the S_PACKAGE + ".action." + suffix form, so they stay
	 * distinct as long as their suffixes differ.
	 */
	public static final String S_SERVICE_SAFE_TO_BE_STOPPED = S_PACKAGE + ".action.ServiceSafeToBeStopped";
	public static final String S_SERVICE_STARTED = S_PACKAGE + ".action.ServiceStarted";
	public static final String S_SERVICE_REQUEST_RESTART = S_PACKAGE + ".action.ServiceRequestRestart";

	public static final String S_COLOR_SELECT = S_PACKAGE + ".action.COLORSELECT";

	public static final String S_CONNECTING_ALERT = S_PACKAGE + ".action.CONNECTINGALERT";
	public static final String S_DISCONNECTING_ALERT = S_PACKAGE + ".action.DISCONNECTINGALERT";
	public static final String S_MESSAGE_ALERT = S_PACKAGE + ".action.MESSAGEALERT";

	public static final String TEXT_FLASH_EVENT_DETECTION_DUMPING = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_DETECTION_DUMP_COMPLETE = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_DETECTION_HARDWARE_DETACHED = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_DETECTION_XK3_DISCONNECTED = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_ERROR_FAILED_TO_ENTER_IN_BOOT_MODE = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_ERROR_VERSION_NOT_MATCH = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_FLASHING_ALLMOST_DONE = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_FLASHING_BEGIN = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_FLASHING_PROGRESS = "blaaaaa %s bla";
	public static final String TEXT_FLASH_EVENT_FLASHING_RETRY = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_FLASHING_XK3_DISCONNECTED = ".action.MESSAGEALERT";
	public static final String TEXT_FLASH_EVENT_REDETECTING = ".action.MESSAGEALERT";



	/**
	 * These strings match the platform's Intent.ACTION_POWER_CONNECTED and
	 * ACTION_POWER_DISCONNECTED values, so a receiver that filters on them gets the system power
	 * broadcasts.
	 */
	public static final String S_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
	public static final String S_POWER_DISCONENCTED = "android.intent.action.ACTION_POWER_DISCONNECTED";

	/**
	 * Five distinct codes from 1 to 5, so a switch on them can tell each one apart. They are
	 * separate from the enum values above.
	 */
	public static final int MESSAGE_STATE_CHANGE=1;
	public static final int MESSAGE_READ=2;
	public static final int MESSAGE_WRITE=3;
	public static final int MESSAGE_DEVICE_NAME=4;
	public static final int MESSAGE_TOAST=5;	

	/**
	 * Text keys for string extras. Whoever writes a value and whoever reads it must use the same
	 * constant.
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";	

	/**
	 * The caller must pass an index from 0 to 43. Anything else, negative numbers included, throws
	 * ArrayIndexOutOfBoundsException from the lookup below.
	 */
	public static CharSequence getIdString(int id)
	{
		// A new 44-entry array is built on every call. Names are returned with their trailing
		// spaces, so a caller that needs the bare name must trim it; USR_DCP_RETRY at index 43 has
		// no padding.
		CharSequence[] id_name = new CharSequence[] 
				{
						"DEBUG                    ",			// 0
						"LOG_AVAILABLE            ",
						"VALID_FRAME              ",
						"INVALID_FRAME            ",
						"PROTOCOL_COMPLETE        ", 
						"PROTOCOL_READY           ",
						"PROTOCOL_ERROR           ",	// 6
						"PROTOCOL_DCP_READY       ", 
						"DEVICE_CONNECTED         ", 
						"DEVICE_DISCONNECTED      ", 
						"DEVICE_ENTERING_DCP      ", 
						"DEVICE_LEAVING_DCP       ",	// 11
						"DEVICE_PREPARE_ENTER_DCP ", 
						"DEVICE_PREPARE_LEAVE_DCP ", 
						"DEVICE_FAILED_DCP        ", 
						"SERVICE_IS_BOUND         ",	// 15
						"JED_SINGLE_PRESS         ",	// 16
						"JED_DOUBLE_PRESS         ",	// 17
						"JED_TRIPLE_PRESS         ",	// 18
						"JED_LONG_PRESS           ",	// 19
						"JED_PRESS_COUNT          ",	// 20
						"JED_LONG_PRESS_READY     ",	// 21
						"JED_PUSH_DCP             ",	// 22
						"JED_INVALID_PRESS        ",	// 23
						"JED_VOLTAGE_STATUS       ",	// 24
						"JED_VOLTAGE_WARNING      ",	// 25
						"JED_PUSH_PRESS           ",	// 26
						"JED_PUSH_RELEASE         ",	// 27
						"JED_FIRMWARE_INFO        ",	// 28
						"USR_SET_LED              ",	// 29
						"USR_GET_VOLTAGE          ",	// 30
						"USR_CHANGE_SETTINGS      ",	// 31
						"USR_SET_LED_IDLE_TIMEOUT ",	// 32
						"USR_REQUEST_DCP          ",	// 33
						"USR_ADD_LISTENER         ",	// 34
						"USR_REM_LISTENER         ",	// 35	
						"USR_DISMISS_RAPID_CHARGE ",	// 36	
						"USR_ENTER_HW_MENU        ",	// 37	
						"USR_LEAVE_HW_MENU        ",	// 38	
						"USR_ENTER_COLOR_MENU     ",	// 39
						"USR_LEAVE_COLOR_MENU     ",	// 40	
						"USR_QUIT_JOYRIDE_ACTIVITY",	// 41	
						"USR_UPDATE_HW_SETTINGS   ",	// 42	
						"USR_DCP_RETRY",	// 43
				};

		// Returns the entry by position, so reordering the array changes which name each index
		// yields; for example, 16 gives the JED_SINGLE_PRESS entry.
		return id_name[id];
	}
}
