/*
 * Gathers the application's shared string constants in one class with no instance state:
 * preference key names, coded values stored as text, web-service operation names with two helpers
 * that join a name onto a base service path, feature-category codes and the arrays that group
 * them, identifiers for collection-view cells, headers and user actions, and the English text
 * shown in dialogs and progress messages. Every field is public, static and final, and each static
 * method reads only one base-path field, so no call order or setup is needed. Many text fields are
 * java.util.Formatter patterns whose placeholders the caller must fill with the right count and
 * types. Because the String fields are compile-time constants, the compiler copies their values
 * into each class that reads them, so a changed value reaches another class only after that class
 * is recompiled.
 */
package com.norbelor.falcon.DmStrings;

/**
 * Has only static members, so callers use it without an instance; the implicit public constructor
 * would still allow one, but such an object carries no state.
 */
public class DmStrings {
	
	// Default preferences keys
	public final static String KEY_APP_LANGUAGE = "key_app_language";

	/**
	 * The three D2D logger key names are linked to whatever reads them only through their string
	 * values, so renaming a value separates the code that stores an entry from the code that reads
	 * it back.
	 */
	public final static String D2D_LOGGER_TITLE_KEY = "d2d_logger_title_key"; 
	public final static String D2D_LOGGER_DESCRIPTION_KEY = "d2d_logger_description_key"; 
	public final static String D2D_LOGGER_ENTRY_TYPE_KEY = "d2d_logger_entry_type_key";
	
	/**
	 * The field name says XPRESSKIT but the stored key is "key_user_has_logged", so tracing where
	 * this flag is read or written means searching for the value as well as the field name.
	 */
	public final static String KEY_USER_XPRESSKIT_LOGGED = "key_user_has_logged";
	/**
	 * Each key below is a distinct string; two keys with equal values would share one stored
	 * entry, so a new key needs a value not already used in this class.
	 */
	public final static String KEY_PRG1000_UPDATE = "key_prg1000_update";
	public final static String KEY_ACCEPT_LEGAL = "key_accept_legal";
	
	
	/**
	 * Keys for the signed-in user's profile. An entry already saved under one of these keys stays
	 * reachable only while the key string is unchanged; editing a value leaves the old entry
	 * stored under the former name.
	 */
	public final static String KEY_USER_ID = "key_user_id";
	public final static String KEY_USER_AUTH_STATUS = "key_user_auth_status";
	public final static String KEY_USER_DEVICE_ID = "key_user_device_id";
	public final static String KEY_USER_LANGUAGE = "key_user_language";
	public final static String KEY_USER_COUNTRY = "key_user_country";
	public final static String KEY_USER_ACCOUNT_TYPE = "key_user_account_type";
	public final static String KEY_USER_FRIENDLY_NAME = "key_user_friendly_name";
	
	/**
	 * The date and message keys extend the status key's string with a suffix, so a prefix search
	 * on "key_user_upgrade_status" finds all three entries.
	 */
	public final static String KEY_USER_UPGRADE_STATUS = "key_user_upgrade_status";
	public final static String KEY_USER_UPGRADE_DATE = "key_user_upgrade_status_date";
	public final static String KEY_USER_UPGRADE_MESSAGE = "key_user_upgrade_status_message";
	
	
	
	
	
	/**
	 * This pair and the forum, directed and smart groups below each use different strings for
	 * name, password and logged flag, so the four credential sets are stored apart and saving one
	 * never overwrites another.
	 */
	public final static String KEY_USER_XPRESSKIT_NAME = "key_user_name";
	public final static String KEY_USER_XPRESSKIT_PASSWORD = "key_user_password";
	
	public final static String KEY_USER_FORUM_NAME = "key_user_forum_name";
	public final static String KEY_USER_FORUM_PASS = "key_user_forum_pass";
	public final static String KEY_USER_FORUM_LOGGED = "key_user_forum_logged";
	
	public final static String KEY_USER_DIRECTED_NAME = "key_user_directed_name";
	public final static String KEY_USER_DIRECTED_PASS = "key_user_directed_pass";
	public final static String KEY_USER_DIRECTED_LOGGED = "key_user_directed_logged";
	
	public final static String KEY_USER_SMART_NAME = "key_user_smart_name";
	public final static String KEY_USER_SMART_PASS = "key_user_smart_pass";
	public final static String KEY_USER_SMART_LOGGED = "key_user_smart_logged";
	
	/**
	 * Key names used as they stand; like the others they are matched by exact string, including
	 * case.
	 */
	public final static String KEY_PRG1000_CABLE = "key_prg1000_cable";
	
	public final static String KEY_KEY2GO = "key_key2go";
	
	
	
	// Xpresskit Account Types 
	public final static String DM_USER_ACCOUNT_TYPE_UNKNOWN = "0";
	/**
	 * Account-type codes run from "0" to "4" as strings, so they are compared with equals rather
	 * than ==, and reading one as a number needs Integer.parseInt.
	 */
	public final static String DM_USER_ACCOUNT_TYPE_ALPHA =  "1";
	public final static String DM_USER_ACCOUNT_TYPE_INTERNAL = "2";
	public final static String DM_USER_ACCOUNT_TYPE_ALPHA_INTERNAL = "3";
	public final static String DM_USER_ACCOUNT_TYPE_NORMAL = "4";
	
	// Account authentication status
	public final static String DM_USER_AUTHENTICATION_STATUS_UNKNOWN = "0";
	/**
	 * Status codes are declared out of numeric order, with "4" and "5" before "3" and "6", so any
	 * ordering or range check must parse and compare the numbers rather than rely on declaration
	 * order. The string "3" also appears above as an account type, so a code only has meaning
	 * together with the field it came from.
	 */
	public final static String DM_USER_AUTHENTICATION_STATUS_ALPHA_BETA = "4";
	public final static String DM_USER_AUTHENTICATION_STATUS_ALPHA_BETA_INTERNAL = "5";
	public final static String DM_USER_AUTHENTICATION_STATUS_BETA = "3";
	public final static String DM_USER_AUTHENTICATION_STATUS_BETA_INTERNAL = "6";
	public final static String DM_USER_AUTHENTICATION_STATUS_PUBLISHED = "7";
	
	/**
	 * Country codes are plain numeric strings; only string equality links them to stored or
	 * received values, so they are kept exactly as declared, without padding or trimming.
	 */
	public final static String DM_USER_COUNTRY_US = "223";
	public final static String DM_USER_COUNTRY_CA = "38";
	public final static String DM_USER_COUNTRY_EU = "240";
	
	/**
	 * Language codes follow the same string-code pattern as the account types, with "1" and "2" as
	 * the only values.
	 */
	public final static String DM_USER_LANGUAGE_ENGLISH = "1";
	public final static String DM_USER_LANGUAGE_FRENCH = "2";
	
	/**
	 * Defaults for a user who has not signed in. Integer.parseInt turns the id default "-1" into
	 * -1, and Boolean.parseBoolean turns each "false" default into false, since that method
	 * returns true only for "true" in any letter case.
	 */
	public final static String DM_USER_ID_DEFAULT = "-1";
	public final static String DM_USER_DEVICE_ID_DEFAULT = "1234";
	public final static String DM_USER_FRIENDLY_NAME_DEFAULT = "Guest";
	public final static String DM_USER_HAS_LOGGED_DEFAULT = "false";
	public final static String DM_USER_KEY2GO_ACCESS_DEFAULT = "false";
	public final static String DM_USER_SESSION_ID = "SESSION_ID_PLACEHOLDER";
	
	
	
	/**
	 * Three key names that differ only in their trailing digit, so a loop building "image_" plus
	 * 1, 2 or 3 produces exactly these values.
	 */
	public final static String IMAGE_1 = "image_1";
	public final static String IMAGE_2 = "image_2";
	public final static String IMAGE_3 = "image_3";
	
	
	/**
	 * Base address of the main web service; WEB_API_MAKE appends an operation name to it, so it
	 * carries no trailing slash.
	 */
	public final static String WEB_SERVER_PATH = "https://services.kitvendor.example/MobileService.asmx";
	
	/**
	 * Joins the base path and the given name with one slash through String.format; for the
	 * argument "InitializeMake" the result is the base path followed by "/InitializeMake". The
	 * name is inserted as given, with no URL encoding, a name that starts with a slash yields a
	 * double slash, and a null argument prints as the text "null" rather than throwing.
	 */
	public static String WEB_API_MAKE(String s) {
		return String.format("%s/%s", WEB_SERVER_PATH, s);
	}
	
	/**
	 * Same joining as WEB_API_MAKE but onto WEB_KEY2GO_PATH, so for "Op" it returns that base
	 * followed by "/Op". The field is declared further down, which is legal here because a method
	 * body may use any static field of the class regardless of where it is declared.
	 */
	public static String K2G_API_MAKE(String s) {
		return String.format("%s/%s", WEB_KEY2GO_PATH, s);
	}

	/**
	 * Operation names are single path segments with no slash, which lets WEB_API_MAKE or
	 * K2G_API_MAKE add the separator; letter case is kept exactly as written.
	 */
	public final static String WEB_DUMP = "GetKitDumpsByKitID";
	/**
	 * Second base address, on a different host from WEB_SERVER_PATH, so an operation name joined
	 * onto the wrong base produces an address on the other service.
	 */
	public final static String WEB_KEY2GO_PATH = "https://www.techportal.example/services/generic.asmx";

	
	/**
	 * Operation names, each appended unchanged as the last segment of a service address; changing
	 * any letter changes the address built from it.
	 */
	public final static String HTTP_THREE_LOCK_ACCESS = "GetThreeLockAccess";

	public final static String HTTP_LOCK_START_OPTIONS = "Get3XLockStartFeatureOptions";
	public final static String HTTP_D2D_OPTIONS = "GetKitD2DGroupsFunctionsByFirmware";
	
	/**
	 * The name strings the lookup parameters together in one word; nothing in this class carries
	 * the parameter values themselves.
	 */
	public final static String HTTP_KEY2GO = "GetKeyCrackByPlatformIDFirmwareIDVehicleID";
	public final static String HTTP_RF_FIRMWARE = "GetFirmwareByKitRFUser";
	
	/**
	 * Make, model and year lookup names; the model name ends in a 2 while the make and year names
	 * carry no suffix.
	 */
	public final static String HTTP_MAKE = "InitializeMake";
	public final static String HTTP_MODEL = "InitializeModel2";
	public final static String HTTP_YEAR = "InitializeYear";
	
	/**
	 * Two upgrade operation names, the second one ending in "ByApp".
	 */
	public final static String HTTP_UPGRADE = "GetAppUpgrade";
	public final static String HTTP_UPGRADE1 = "GetAppUpgradeByApp";
	
	
	/**
	 * Names for operations that insert or update data, as their "Insert" and "Update" prefixes
	 * show, unlike the "Get" lookups above.
	 */
	public final static String HTTP_STATISTICS = "InsertStatisticsUserKitFlashing";
	public final static String HTTP_KIT_DUMP = "UpdateKitDump";

	/**
	 * Login operation name; the session, user, password and address words are part of the name
	 * string only.
	 */
	public final static String HTTP_LOGIN = "GetUserSessionByUserPassIP";
	
	/**
	 * Two version lookups, one for firmware and one for a package, each ending in "XK3".
	 */
	public final static String HTTP_LATEST_FIRMWARE_VERSION_XK3 = "GetLatestFirmwareVersionXK3";
	public final static String HTTP_LATEST_PRG1000_PACKAGE_VERSION_XK3 = "GetLatestPrg1000PackageVersionXK3";
	
	/**
	 * Two firmware information operations, one keyed by compatibility and one by product, firmware
	 * and vehicle.
	 */
	public final static String HTTP_FIRMWARE_INFO1 = "GetCompatibilityInfoByCompatibility";
	public final static String HTTP_FIRMWARE_INFO2 = "GetSolutionSummaryByProductFirmwareVehicle";
	
	/**
	 * Feature lookups: versions by firmware, the feature list, and feature options, each a
	 * separate operation name.
	 */
	public final static String HTTP_FEATURE_VERSIONS = "GetFeatureVersionByFirmware";
	public final static String HTTP_FEATURE_LIST = "GetKitFeaturesByBrandFirmwarePlatformSystemType";
	public final static String HTTP_FEATURE_OPTIONS = "GetKitFeatureOptionsByBrandFirmware";
	
	
	/**
	 * Document and firmware-id lookups, again plain names for the address helpers.
	 */
	public final static String HTTP_DOC = "GetDocumentsByPlatformFirmwareVehicleSystemType";
	public final static String HTTP_FW_ID = "GetFirmwareIDFromFirmwareName";
	
	
	public final static String HTTP_PRODUCT_NAME = "GetProductNameByPlatformKitBrandSystemType";
	
	
	
	/**
	 * Two product-line lookups that differ in the parameters named after "By"; the numeric suffix
	 * on the field is not part of the value.
	 */
	public final static String HTTP_BRAND1 = "GetProductLinesByRFsPlatform";
	public final static String HTTP_BRAND2 = "GetProductLinesByPlatformVehicleUser";
	
	
	/**
	 * Remote lookups; the second name appends "User_AL", and the underscore is part of the string.
	 */
	public final static String HTTP_REMOTE = "GetRemotesByProductLinePlatform";
	public final static String HTTP_REMOTE_800 = "GetRemotesByProductLinePlatformUser_AL";
	
	/**
	 * The cart lookup shares its KitID, PlatformID and FirmwarePrefix suffix with
	 * DELETE_KEY2GO_REQUEST further down.
	 */
	public final static String HTTP_GET_KEY2GO_CART = "GetKey2GoCartByKitIDPlatformIDFirmwarePrefix";
	public final static String HTTP_FUNC = "GetFirmwareByFunctionName";
	
	
	/**
	 * Search by platform and vehicle, kept as a single operation name like the others.
	 */
	public final static String HTTP_FW_LIST = "GetSearchResultsByPlatformVehicle";

	/**
	 * Feed lookups; the second adds "BySite" to the first name.
	 */
	public final static String GET_RSS_FEEDS = "GetRSSFeeds";
	public final static String GET_RSS_FEEDS2 = "GetRSSFeedsBySite";

	/**
	 * Insert operations for jobs and Key2Go data; "InsertKey2GOCart" spells GO in capitals while
	 * "InsertKey2Go" does not, and the value is used exactly as written.
	 */
	public final static String INSERT_JOB_URL = "InsertJob";
	public final static String INSERT_JOB_URL1 = "InsertJob2";
	public final static String INSERT_KEY2GO_DUMP = "InsertKey2Go";
	public final static String INSERT_KEY2GO_LOG = "InsertKey2GoLog";
	public final static String INSERT_KEY2GO_REQUEST = "InsertKey2GOCart";

	/**
	 * Job status names; the second ends in 2, as INSERT_JOB_URL1 does.
	 */
	public final static String STATUS_JOB_URL = "GetJobStatus";
	public final static String STATUS_JOB_URL1 = "GetJobStatus2";
	
	/**
	 * Key lookup operation name; the field name ends in URL but the value is an operation name,
	 * not an address.
	 */
	public final static String KEY_GET_URL = "GetKey2GoBySerialAndRequest";
	public final static String AUTHENTICATION_ID = "";

	/* Firmware Analiser Features Index */
	public final static String SECURITY_FEATURES = "0";
	/**
	 * Feature-category codes stored as decimal strings so they can be matched with equals against
	 * text codes; the values are not contiguous, and the arrays below list them in an order that
	 * is not numeric.
	 */
	public final static String REMOTE_START_FEATURES = "1";
	public final static String SYSTEM_FEATURES = "2";
	public final static String PROGRAMMABLE_OUTPUTS = "3";
	public final static String SENSE_CONFIG = "4";
	public final static String SPECIAL_FEATURES = "5";
	public final static String UNKNOWN_FEATURES = "6";
	public final static String DATA_FEATURES = "7";
	public final static String RSR_FEATURES = "8";
	public final static String CONVENIENCE_FEATURES = "9";
	public final static String ENGINE_CONTROL_FEATURES = "10";
	/**
	 * ADVANCED_FEATURES, SUPPORTED_TRANSMISSION and PROGRAMMABLE_INPUTS_OUTPUTS hold two-digit
	 * codes, so sorting these strings as text would put "10", "12" and others before "2".
	 */
	public final static String ADVANCED_FEATURES = "12";
	public final static String SUPPORTED_TRANSMISSION = "13";
	public final static String PROGRAMMABLE_INPUTS_OUTPUTS = "14";
	/**
	 * Although it sits among the category codes, this value is a service operation name and shares
	 * the KitID, PlatformID and FirmwarePrefix suffix with HTTP_GET_KEY2GO_CART.
	 */
	public final static String DELETE_KEY2GO_REQUEST = "DeleteKey2GoCartByKitIDPlatformIDFirmwarePrefix";
	
	/**
	 * Aux option codes start at "100", above every feature code declared here, so parsing a code
	 * from a category array and testing for 100 or more separates the four aux options from
	 * feature categories.
	 */
	public final static String AUX1_OPTIONS = "100";
	public final static String AUX2_OPTIONS = "101";
	public final static String AUX3_OPTIONS = "102";
	public final static String AUX4_OPTIONS = "103";	

	/**
	 * Header identifiers; the smart-start, EIPS and install values omit the "Header" prefix that
	 * the other values carry.
	 */
	public final static String HEADER_LOCK_START = "HeaderLockStart";
	public final static String HEADER_SMART_START = "SmartStart";
	public final static String HEADER_RF_BRAND = "HeaderRFBrand";

	public final static String HEADER_EIPS = "Eips";
	public final static String HEADER_RF_TRANSMITTER = "HeaderRFTransmitter";
	public final static String HEADER_RF_FIRMWARE = "HeaderRfFirmware";
	public final static String HEADER_FIRMWARE_OPTIONS = "HeaderFirmwareOptions";
	public final static String HEADER_INSTALLS = "InstallType";

	/**
	 * Identifiers for collection-view cells and the keys and type under which firmware option and
	 * aux data are stored; each is matched by exact string.
	 */
	public final static String COLLECTION_FIRMWARE_AUX = "DmCollectionViewFirmwareAuxCell";
	public final static String COLLECTION_FIRMWARE_OPTIONS = "DmCollectionViewFirmwareOptionsCell";
	public final static String KEY_FIRMWARE_OPTIONS_FEATURE_ITEM = "FirmwareOptionsFeatureItem";
	public final static String KEY_FIRMWARE_OPTIONS_USER_ACTION = "FirmwareOptionsUserActions";
	public final static String KEY_FIRMWARE_AUX_OPTIONS = "FirmwareAuxFeatureItem";

	public final static String KEY_FIRMWARE_AUX_TYPE = "FirmwareAuxType";
	
	/**
	 * Action identifiers for editing a slider, editing an array and saving firmware options.
	 */
	public final static String ACTION_FIRMWARE_OPTIONS_EDIT_SLIDER = "FirmwareOptionsActionEditSlider";
	public final static String ACTION_FIRMWARE_OPTIONS_EDIT_ARRAY = "FirmwareOptionsActionEditArray";
	public final static String ACTION_FIRMWARE_OPTIONS_SAVE = "FirmwareOptionsActionSave";

	/**
	 * The header used for the complete step ends in "Header2", while COLLECTION_HEADER_CLASS
	 * further down ends in "Header0", so the two are different identifiers.
	 */
	public final static String COLLECTION_HEADER_COMPLETE = "DmCollectionViewHeader2";
	public final static String HEADER_COMPLETE = "HeaderComplete";
	
	/**
	 * Field numbers run one ahead of the value suffix: the field ending in N holds the two-digit
	 * index N-1, e.g. HEADER_FIRMWARE_OPTIONS1 is "HeaderFirmwareOptions00" and
	 * HEADER_FIRMWARE_OPTIONS15 is "HeaderFirmwareOptions14".
	 * String.format("HeaderFirmwareOptions%02d", i) for a zero-based i gives the value of field
	 * i+1, and all fifteen values start with the HEADER_FIRMWARE_OPTIONS string, so a startsWith
	 * test on it matches them too.
	 */
	public final static String HEADER_FIRMWARE_OPTIONS1 = "HeaderFirmwareOptions00";
	public final static String HEADER_FIRMWARE_OPTIONS2 = "HeaderFirmwareOptions01";
	public final static String HEADER_FIRMWARE_OPTIONS3 = "HeaderFirmwareOptions02";
	public final static String HEADER_FIRMWARE_OPTIONS4 = "HeaderFirmwareOptions03";
	public final static String HEADER_FIRMWARE_OPTIONS5 = "HeaderFirmwareOptions04";

	public final static String HEADER_FIRMWARE_OPTIONS6 = "HeaderFirmwareOptions05";
	public final static String HEADER_FIRMWARE_OPTIONS7 = "HeaderFirmwareOptions06";
	public final static String HEADER_FIRMWARE_OPTIONS8 = "HeaderFirmwareOptions07";
	public final static String HEADER_FIRMWARE_OPTIONS9 = "HeaderFirmwareOptions08";
	public final static String HEADER_FIRMWARE_OPTIONS10 = "HeaderFirmwareOptions09";
	
	public final static String HEADER_FIRMWARE_OPTIONS11 = "HeaderFirmwareOptions10";
	public final static String HEADER_FIRMWARE_OPTIONS12 = "HeaderFirmwareOptions11";
	public final static String HEADER_FIRMWARE_OPTIONS13 = "HeaderFirmwareOptions12";
	public final static String HEADER_FIRMWARE_OPTIONS14 = "HeaderFirmwareOptions13";
	public final static String HEADER_FIRMWARE_OPTIONS15 = "HeaderFirmwareOptions14";
	
	/**
	 * Header identifiers for the fiat code and Key2Go sections.
	 */
	public final static String HEADER_FIATCODE = "HeaderFiatCode";
	public final static String HEADER_KEY2GO = "HeaderKey2GO";
	
	/**
	 * Collection and action identifiers for the fiat code and Key2Go sections, each matched by
	 * exact string.
	 */
	public final static String COLLECTION_FIATCODE = "DmCollectionViewFiatCode";
	public final static String ACTION_FIATCODE_SAVE = "FiatCodeSave";
	
	public final static String COLLECTION_KEY2GO = "DmCollectionViewKey2Go";
	public final static String ACTION_KEY2GO_LOGIN = "Key2GoLogin";
	public final static String ACTION_KEY2GO_REGISTER = "Key2GoRegister";
	public final static String ACTION_KEY2GO_INFO = "Key2GoInfo";
	public final static String ACTION_KEY2GO_SAVE = "Key2GoSave";
	
	
	/**
	 * Category arrays. Each array reference is final but its elements can still be assigned, so a
	 * write through any reference changes the list for every reader; clone() gives a copy that can
	 * be altered alone.
	 */
	public final static String[] STANDARD_CATEGORIES = {DATA_FEATURES};
	/**
	 * RXT_CATEGORIES holds the same two codes as RSR_CATEGORIES but is a separate array object, so
	 * == between them is false while Arrays.equals is true.
	 */
	public final static String[] RSR_CATEGORIES = {DATA_FEATURES, RSR_FEATURES};
	public final static String[] RXT_CATEGORIES = {DATA_FEATURES, RSR_FEATURES};
	public final static String[] SECURITY_CATEGORY = {SECURITY_FEATURES };
	/**
	 * Holds 17 codes: every feature code except RSR_FEATURES, then the four aux codes.
	 * DATA_FEATURES sits after PROGRAMMABLE_INPUTS_OUTPUTS rather than at its numeric place, so an
	 * index is not the code's value: index 7 holds "9".
	 */
	public final static String[] COMBO_CATEGORIES = {SECURITY_FEATURES, REMOTE_START_FEATURES, SYSTEM_FEATURES, PROGRAMMABLE_OUTPUTS, SENSE_CONFIG, SPECIAL_FEATURES, UNKNOWN_FEATURES, CONVENIENCE_FEATURES,
			ENGINE_CONTROL_FEATURES, ADVANCED_FEATURES, SUPPORTED_TRANSMISSION, PROGRAMMABLE_INPUTS_OUTPUTS, DATA_FEATURES, AUX1_OPTIONS, AUX2_OPTIONS, AUX3_OPTIONS, AUX4_OPTIONS }; 
	/**
	 * Same as COMBO_CATEGORIES without SECURITY_FEATURES at the front, so it holds 16 codes and
	 * each shared code sits one index lower, e.g. CONVENIENCE_FEATURES is at index 6 here against
	 * 7 there.
	 */
	public final static String[] RS_CATEGORIES = {REMOTE_START_FEATURES, SYSTEM_FEATURES, PROGRAMMABLE_OUTPUTS, SENSE_CONFIG, SPECIAL_FEATURES, UNKNOWN_FEATURES, CONVENIENCE_FEATURES, 
			ENGINE_CONTROL_FEATURES, ADVANCED_FEATURES, SUPPORTED_TRANSMISSION, PROGRAMMABLE_INPUTS_OUTPUTS, DATA_FEATURES, AUX1_OPTIONS, AUX2_OPTIONS, AUX3_OPTIONS, AUX4_OPTIONS };

	
	/**
	 * Full page addresses, unlike the operation names above, so they are used as they stand and
	 * are not passed through WEB_API_MAKE or K2G_API_MAKE.
	 */
	public final static String DIRECTED_RRS_FEEDS = "http://m.techportal.example/Alerts";
	public final static String DIRECTED_RESOURCE_LOOKUP = "http://m.techportal.example/Guides";
	public final static String DIRECTED_TECHNICAL_TIPS = "http://devhost.example/techportal/knowledgebase/default.aspx";
	public final static String DIRECTED_FORUMS = "http://m.techportal.example";
	public final static String DIRECTED_TECHNICAL_SUPPORT = "http://www.kitvendor.example/Training.aspx";
	
	public final static String DIRECTED_WIRE_DATABASE = "http://m.techportal.example/DWSearch";
	/**
	 * The two training-page values differ in host and scheme, so they are distinct strings and
	 * equals between them is false.
	 */
	public final static String DIRECTED_SNAKE_PIT = "http://kitvendor.example/Training.aspx";
	public final static String DIRECTED_SNAKE_PIT2 = "https://www.techportal.example/Training.aspx";		
	
	/**
	 * Sign-up and activation page addresses, stored as complete strings like the other page links.
	 */
	public final static String DIRECTED_NEW_ACCOUNT = "http://www.kitvendor.example/Signup.aspx";
	public final static String DIRECTED_KEY2GO_REGISTER = "http://www.kitvendor.example/key2goactivation.aspx";
	
	
	
	// options for BitWriter
    public final static String OPTION_CONFIGURE_FIRMWARE = "Configure firmware";
    /**
     * Menu labels whose value is the display text itself, so code that matches a selection by
     * comparing against them must change together with any rewording.
     */
    public final static String OPTION_CONFIGURE_D2D = "Configure D2D";
    public final static String OPTION_CONFIGURE_KEY2GO = "Configure Key2Go";
    public final static String OPTION_CONFIGURE_EIPS = "Configure EIPS";
    public final static String OPTION_CONFIGURE_LOCK_START = "Configure 3xLock Start";
    public final static String OPTION_CONFIGURE_FIAT_CODE = "Configure Fiat bypass code";
    public final static String OPTION_FLASH_NEW_FIRMWARE = "Flash new firmware";
    public final static String OPTION_CONFIGURE_NVFS = "NVFS Editor";
    
    /**
     * Button texts for the two RF choices; CONTINUE_WITH_RF reads "Configure RF" rather than a
     * continue wording.
     */
    public final static String TEXT_CONTINUE_WITHOUT_RF = "Continue without RF";
    public final static String TEXT_CONTINUE_WITH_RF = "Configure RF";

    /**
     * Save action identifiers for lock start and smart start, distinct from the display texts
     * above.
     */
    public final static String ACTION_LOCK_START_SAVE = "LockStartSave";
    public final static String ACTION_SMART_START_SAVE = "SmartStartSave";
    

    
    /**
     * Action identifiers for smart start with and without RF, and for saving EIPS settings or
     * asking for more information on them.
     */
    public final static String ACTION_SMART_START_WITHOUT_RF = "SmartStartWithoutRF";
    public final static String ACTION_SMART_START_WITH_RF = "SmartStartWithRF";
    public final static String ACTION_EIPS_SAVE = "EipsActionSave";
    public final static String ACTION_EIPS_MORE_INFO = "EipsActionMoreInfo";
    
    /**
     * Identifiers for collection-view cells, headers and save cells; COLLECTION_HEADER_CLASS ends
     * in "Header0".
     */
    public final static String COLLECTION_RF_FIRMWARE = "DmCollectionViewRFFirmware";
    public final static String COLLECTION_RF_BRANDS = "DmCollectionViewRFBrands";
    public final static String COLLECTION_RF_TRANSMITTER = "DmCollectionViewRFTransmitters";
    public final static String COLLECTION_EIPS = "DmCollectionViewEips";

    public final static String COLLECTION_SMART_START = "DmCollectionViewSmartStart";
    public final static String COLLECTION_INSTALLS = "DmCollectionViewInstalls";
    public final static String COLLECTION_LOCK_START = "DmCollectionViewLockStart";
    public final static String COLLECTION_CELL_SAVE = "DmCollectionViewCellSave";
    public final static String COLLECTION_CELL_HEADER = "DmCollectionViewCellHeader";
    public final static String COLLECTION_HEADER_CLASS = "DmCollectionViewHeader0";

    /**
     * Keys under which a cell's header text and selection flag are stored.
     */
    public final static String KEY_CELL_HEADER_TEXT = "CellHeaderText";
    public final static String KEY_CELL_IS_SELECTED = "CellIsSelected";
    
    /**
     * Keys for kit firmware data; the image, animation frames and animation duration each get
     * their own entry.
     */
    public final static String KEY_KIT_FIRMWARE_INFO = "KitFirmwareInfo";
    public final static String KEY_KIT_FIRMWARE_TYPE = "KitFirmwareType";
    public final static String KEY_KIT_FIRMWARE_NAME = "KitFirmwareName";
    public final static String KEY_KIT_FIRMWARE_IMAGE = "KitFirmwareImage";
    public final static String KEY_KIT_FIRMWARE_ANIM_IMAGES = "KitFirmwareAnimImages";
    public final static String KEY_KIT_FIRMWARE_ANIM_DURATION = "KitFirmwareAnimDuration";
    
    /**
     * The RF firmware keys hold exactly the same strings as the KEY_KIT_FIRMWARE_* keys, and
     * KEY_RF_FIRMWARE_OBJECT holds "KitFirmwareObject". In one map or bundle, a kit entry and an
     * RF entry with the same suffix therefore occupy one slot, and the later put replaces the
     * earlier.
     */
    public final static String KEY_RF_FIRMWARE_OBJECT = "KitFirmwareObject";
    public final static String KEY_RF_FIRMWARE_INFO = "KitFirmwareInfo";
    public final static String KEY_RF_FIRMWARE_TYPE = "KitFirmwareType";
    public final static String KEY_RF_FIRMWARE_NAME = "KitFirmwareName";
    public final static String KEY_RF_FIRMWARE_IMAGE = "KitFirmwareImage";
    public final static String KEY_RF_FIRMWARE_ANIM_IMAGES = "KitFirmwareAnimImages";
    public final static String KEY_RF_FIRMWARE_ANIM_DURATION = "KitFirmwareAnimDuration";

    /**
     * RF brand keys follow the object, name, image, animation frames and duration pattern, with
     * values distinct from the firmware keys.
     */
    public final static String KEY_RF_BRAND_OBJECT = "RFBrandObject";
    public final static String KEY_RF_BRAND_NAME = "RFBrandName";
    public final static String KEY_RF_BRAND_IMAGE = "RFBrandImage";
    public final static String KEY_RF_BRAND_ANIM_IMAGES = "RFBrandAnimImages";
    public final static String KEY_RF_BRAND_ANIM_DURATION = "RFBrandAnimDuration";

    /**
     * RF transmitter keys use the same five-part pattern with an "RFTransmitter" prefix, so they
     * cannot collide with the brand keys.
     */
    public final static String KEY_RF_TRANSMITTER_OBJECT = "RFTransmitterObject";
    public final static String KEY_RF_TRANSMITTER_NAME = "RFTransmitterName";
    public final static String KEY_RF_TRANSMITTER_IMAGE = "RFTransmitterImage";
    public final static String KEY_RF_TRANSMITTER_ANIM_IMAGES = "RFTransmitterAnimImages";
    public final static String KEY_RF_TRANSMITTER_ANIM_DURATION = "RFTransmitterAnimDuration";
    
    /**
     * Keys for the selected year, make and model names.
     */
    public final static String KEY_YEAR_NAME = "YearName";
    public final static String KEY_MAKE_NAME = "MakeName";
    public final static String KEY_MODEL_NAME = "ModelName";

    /**
     * Makes carry two numbered image keys, while models below carry one image key.
     */
    public final static String KEY_MAKE_IMAGE0 = "MakeImage0";
    public final static String KEY_MAKE_IMAGE1 = "MakeImage1";
    public final static String KEY_MAKE_ANIM_IMAGES = "MakeAnimImages";
    public final static String KEY_MAKE_ANIM_DURATION = "MakeAnimDuration";
    
    public final static String KEY_MODEL_IMAGE = "ModelImage";
    public final static String KEY_MODEL_ANIM_IMAGES = "ModelAnimImages";
    public final static String KEY_MODEL_ANIM_DURATION = "ModelAnimDuration";

    /**
     * Product keys follow the name, image, animation frames and duration pattern.
     */
    public final static String KEY_PRODUCT_NAME = "ProductName";
    public final static String KEY_PRODUCT_IMAGE = "ProductImage";
    public final static String KEY_PRODUCT_ANIM_IMAGES = "ProductAnimImages";
    public final static String KEY_PRODUCT_ANIM_DURATION = "ProductAnimDuration";
    
    /**
     * Installs carry two numbered image keys like makes, plus name and animation keys.
     */
    public final static String KEY_INSTALLS_IMAGE0 = "InstallsImage0";
    public final static String KEY_INSTALLS_IMAGE1 = "InstallsImage1";  
    public final static String KEY_INSTALLS_NAME = "InstallsName";
    public final static String KEY_INSTALLS_ANIM_IMAGES = "InstallsAnimImages";
    public final static String KEY_INSTALLS_ANIM_DURATION = "InstallsAnimDuration";
    
    /**
     * Lock-start keys hold the object, start and stop status, timeout, user action, start-stop
     * compatibility, and the enabled and disabled images under separate names.
     */
    public final static String KEY_LOCK_START_OBJECT = "LockStartObject";
    public final static String KEY_LOCK_START_STATUS = "LockStartStatus";
    public final static String KEY_LOCK_START_TIMEOUT = "LockStartTimeout";
    public final static String KEY_LOCK_START_USER_ACTION = "LockStartUserAction";
    public final static String KEY_LOCK_STOP_STATUS = "LockStopStatus";
    public final static String KEY_LOCK_START_STOP_COMPATIBLE = "LockStartStopCompatible";
    public final static String KEY_LOCK_START_IMAGE_ENABLED = "LockStartImageEnabled";
    public final static String KEY_LOCK_START_IMAGE_DISABLED = "LockStartImageDisabled";
    
    
    /**
     * Smart-start keys mirror the lock-start ones without a timeout, stop status or compatibility
     * entry.
     */
    public final static String KEY_SMART_START_OBJECT = "SmartStartObject";
    public final static String KEY_SMART_START_STATUS = "SmartStartStatus";
    public final static String KEY_SMART_START_USER_ACTION = "SmartStartUserAction";
    public final static String KEY_SMART_START_IMAGE_ENABLED = "SmartStartImageEnabled";
    public final static String KEY_SMART_START_IMAGE_DISABLED = "SmartStartImageDisabled";

    /**
     * Left and right label keys for two headers, numbered 0 and 1 in both field name and value.
     */
    public final static String KEY_HEADER0_LABEL_LEFT = "KeyHeader0LabelLeft";
    public final static String KEY_HEADER0_LABEL_RIGHT = "KeyHeader0LabelRight";
    public final static String KEY_HEADER1_LABEL_LEFT = "KeyHeader1LabelLeft";
    public final static String KEY_HEADER1_LABEL_RIGHT = "KeyHeader1LabelRight";
    
    /**
     * Header display keys. The value of KEY_HEADER_BACKGROUND_COLOR is spelled
     * "KeyHeaderBaackgroundColor", and lookups must use that exact text.
     */
    public final static String KEY_HEADER_DISABLE_TAP = "KeyHeaderDisableTap";
    public final static String KEY_HEADER_ENABLE_CLOSE = "KeyHeaderEnableClose";
    public final static String KEY_HEADER_IMAGE_HIDE_ITEMS = "KeyHeaderImageHideItems";
    public final static String KEY_HEADER_IMAGE_SHOW_ITEMS = "KeyHeaderImageShowItems";
    public final static String KEY_HEADER_SHOW_ITEMS = "KeyHeaderShowItems";
    public final static String KEY_HEADER_BACKGROUND_COLOR = "KeyHeaderBaackgroundColor";
    public final static String KEY_HEADER_USER_ACTION = "KeyHeaderUserAction";
  
    /**
     * The values end in "Data" although the field names end in ITEMS, so comparisons must go
     * through these constants rather than text built from the field names.
     */
    public final static String USER_ACTION_HIDE_ITEMS = "UserActionHideData";
    public final static String USER_ACTION_SHOW_ITEMS = "UserActionShowData";
    
    /**
     * EIPS keys; alert time is stored as two separate entries, one for minutes and one for
     * seconds.
     */
    public final static String KEY_EIPS_SMART_KEY = "EipsSmartKey"; 
    public final static String KEY_EIPS_SHUTDOWN = "EipsShutdown";
    public final static String KEY_EIPS_ENABLED  = "EipsEnabled";
    public final static String KEY_EIPS_USER_ACTION  = "EipsUserAction";
    public final static String KEY_EIPS_IMG_ENABLED = "EipsImageEnabled";
    public final static String KEY_EIPS_IMG_DISABLED = "EipsImageDisabled";
    public final static String KEY_EIPS_ALERT_MINUTES = "EipsAlertMinutes";
    public final static String KEY_EIPS_ALERT_SECONDS = "EipsAlertSeconds";    
    
    
    /**
     * Keys and actions for the firmware flash screen: user options, user actions, smart-start
     * activation and the document view.
     */
    public final static String KEY_FIRMWARE_FLASH_USER_OPTIONS = "FirmwareFlashUserOption";
    public final static String KEY_FIRMWARE_FLASH_USER_ACTION = "FirmwareFlashUserActions";
    public final static String ACTION_FIRMWARE_FLASH_SMART_START = "FirmwareFlashActionSmartStart";
    public final static String ACTION_FIRMWARE_FLASH_DOC = "FirmwareFlashActionDoc";
    
    /**
     * Fiat code keys: user action, value, and the enabled and disabled images.
     */
    public final static String KEY_FIATCODE_USER_ACTION = "FiatCodeUserAction";
    public final static String KEY_FIATCODE_VALUE = "FiatCodeValue";
    public final static String KEY_FIATCODE_IMAGE_ENABLED = "FiatCodeImageEnabled";
    public final static String KEY_FIATCODE_IMAGE_DISABLED = "FiatCodeImageDisabled";

    /**
     * Key2Go keys: user action, status, and the enabled and disabled images.
     */
    public final static String KEY_KEY2GO_USER_ACTION = "Key2GoUserAction";
    public final static String KEY_KEY2GO_STATUS = "Key2GoStatus";
    public final static String KEY_KEY2GO_IMAGE_ENABLED = "Key2GoImageEnabled";
    public final static String KEY_KEY2GO_IMAGE_DISABLED = "Key2GoImageDisabled";

    
    
    /* Bitwriter Activity */

	public final static String TEXT_BITWRITER_DATA_DIALOG_FILE_NOT_FOUND_TITLE = "File not found";
	/**
	 * The message holds a newline, so it shows as two lines in the dialog.
	 */
	public final static String TEXT_BITWRITER_DATA_DIALOG_FILE_NOT_FOUND_MESSAGE = "Cannot find a file for this product\nPlease save one first.";
	public final static String TEXT_BITWRITER_DATA_DIALOG_FILE_NOT_FOUND_BUTTON = "Ok";
	
	/**
	 * Title texts for the four file modes: create, edit, save and load.
	 */
	public final static String TEXT_BITWRITER_DATA_TITLE_CREATE = "New Bitwriter file";
	public final static String TEXT_BITWRITER_DATA_TITLE_EDIT = "Edit Bitwriter file";
	public final static String TEXT_BITWRITER_DATA_TITLE_SAVE = "Save Bitwriter file";
	public final static String TEXT_BITWRITER_DATA_TITLE_LOAD = "Load Bitwriter file";
	
	/**
	 * Yes and No button texts for the replace question, kept separate from the message and title.
	 */
	public final static String TEXT_BITWRITER_DATA_DIALOG_REPLACE_MESSAGE = "The file already exists, do you want to replace it?";
	public final static String TEXT_BITWRITER_DATA_DIALOG_REPLACE_TITLE = "Replace";
	public final static String TEXT_BITWRITER_DATA_DIALOG_REPLACE_BUTTON_YES = "Yes";
	public final static String TEXT_BITWRITER_DATA_DIALOG_REPLACE_BUTTON_NO = "No";
	
	/**
	 * Confirmation texts shown after saving.
	 */
	public final static String TEXT_BITWRITER_DATA_DIALOG_SAVED_MESSAGE = "Data sucessfully saved.";
	public final static String TEXT_BITWRITER_DATA_DIALOG_SAVED_TITLE = "Data saved";
	public final static String TEXT_BITWRITER_DATA_DIALOG_SAVED_BUTTON = "Ok";
	
	/**
	 * Both fields hold the same text, so the file download and the update check show identical
	 * progress wording.
	 */
	public final static String TEXT_BITWRITER_DOWNLOAD_BITWRITER_FILE = "Checking for updates...";
	public final static String TEXT_BITWRITER_CHECK_FOR_UPGRADES = "Checking for updates...";
	
	
	/**
	 * Selection screen texts; the error message follows below.
	 */
	public final static String TEXT_BITWRITER_SELECTION_SELECT_A_SUPPORTED_PLATFORM = "Select a supported platform";
	public final static String TEXT_BITWRITER_SELECTION_AUTODETECT = "Autodetect";
    public final static String TEXT_BUTTON_NAME_SAVE = "Save";
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_ERROR_TITLE = "Error";
    /**
     * The %s receives the error code; String.format without an argument for it throws
     * MissingFormatArgumentException, while an Integer also works because %s accepts any object.
     */
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_ERROR_MESSAGE = "An error occured\n(error code:%s)\nPlease try again";
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_ERROR_BUTTON_OK = "Ok";
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_PLATFORM_ERROR_TITLE = "Platform error";
    /**
     * The %s receives the detected platform name, placed directly inside the parentheses with no
     * surrounding space.
     */
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_PLATFORM_ERROR_MESSAGE = "The detected platform(%s)\nis not supported by application";
    public final static String TEXT_BITWRITER_SELECTION_DIALOG_PLATFORM_ERROR_BUTTON_OK = "Ok";
    
    
	
    /**
     * Menu texts for the four device commands.
     */
    public final static String TEXT_BITWRITER_INTERFACE_MENU_FILE = "File";
    public final static String TEXT_BITWRITER_INTERFACE_MENU_READ = "Read";
    public final static String TEXT_BITWRITER_INTERFACE_MENU_WRITE = "Write";
    public final static String TEXT_BITWRITER_INTERFACE_MENU_ZAP = "ZAP";
   
    /**
     * File dialog button texts; CANCEL is the only one that does not name a file action.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_BUTTON_SAVE = "Save bitwriter file";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_BUTTON_LOAD = "Load bitwriter file";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_BUTTON_CREATE = "Create bitwriter file";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_BUTTON_EDIT = "Edit bitwriter file";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_BUTTON_CANCEL = "Cancel";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_FILE_TITLE = "Bitwriter file";
    
    
    /**
     * One completion title shared by the read, write and ZAP messages.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_COMPLETE_TITLE = "Complete";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_COMPLETE_MESSAGE_READ = "Read complete";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_COMPLETE_MESSAGE_WRITE = "Write complete";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_COMPLETE_MESSAGE_ZAP = "ZAP complete";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_COMPLETE_BUTTON = "Ok";
      
    
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ERROR_TITLE = "Error";
    /**
     * The %s receives the error code after "error code - ", e.g. an argument of 5 gives "(error
     * code - 5)" on the second line.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ERROR_MESSAGE = "Failed to execute last command\n(error code - %s)"; 
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ERROR_BUTTON = "Ok";
    
    
    /**
     * Shown when a write is attempted on a unit with no transmitter programmed.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_TRANSMITTER_TITLE = "Transmitter not programmed";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_TRANSMITTER_MESSAGE = "A transmitter must be programmed in the unit before writing";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_TRANSMITTER_BUTTON = "Ok";
    
    /**
     * ZAP confirmation; the confirm button text is "ZAP" itself rather than a generic OK.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ZAP_WARNING_TITLE = "Warning";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ZAP_WARNING_MESSAGE = "All transmitters must be reprogrammed into the UNIT in order to operate it again";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ZAP_WARNING_OK_BUTTON = "ZAP";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_ZAP_WARNING_CANCEL_BUTTON = "Cancel";
    
    /**
     * Button texts numbered 0 to 4, where the 0 text reads "All transmitters" and 1 to 4 name
     * single transmitters, plus a cancel text.
     */
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTERS_TITLE = "Select a transmitter";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER0_BUTTON = "All transmitters";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER1_BUTTON = "Transmitter 1";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER2_BUTTON = "Transmitter 2";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER3_BUTTON = "Transmitter 3";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER4_BUTTON = "Transmitter 4";
    public final static String TEXT_BITWRITER_INTERFACE_DIALOG_WRITE_TRANSMITTER_CANCEL_BUTTON = "Cancel";
    
    
	
	public final static String TEXT_BITWRITER_UPGRADE_DIALOG_TITLE = "Bitwriter update";
	/**
	 * The %s follows two newlines and one space, so in a multi-line list passed in, only the first
	 * line gets that space.
	 */
	public final static String TEXT_BITWRITER_UPGRADE_DIALOG_MESSAGE_COMPLETE = "Successfully updated\nThe following bitwriter platforms were added or updated\n\n %s";
	/**
	 * Shown when the update check finds nothing; unlike COMPLETE it takes no argument.
	 */
	public final static String TEXT_BITWRITER_UPGRADE_DIALOG_MESSAGE_NOT_FOUND = "No updates found";
	public final static String TEXT_BITWRITER_UPGRADE_DIALOG_OK = "OK";
	

	
	/* Bitwriter Main Activity */
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_TITLE = "Supported systems";
	/**
	 * Supported-systems dialog texts; BUTTON4 holds the same text as
	 * TEXT_PRG1000_MAIN_DIALOG_SUPPORTED_PLATFORMS_BY_BRANDS.
	 */
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_MESSAGE = "Please select the system type or check if an update is available";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_BUTTON1 = "Remote Start/Security";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_BUTTON2 = "Remote Start/Keyless Entry";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_BUTTON3 = "Security/Keyless Entry";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_BUTTON4 = "All supported systems";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_SYSTEMS_BUTTON5 = "Check for updates";
	
	public final static String TEXT_PRG1000_MAIN_DIALOG_SUPPORTED_PLATFORMS_BY_BRANDS = "All supported systems";
	
	/**
	 * Supported-platforms dialog texts, with "Ok" and "Update" buttons.
	 */
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_PLATFORMS_TITLE = "Supported platforms";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_PLATFORMS_BUTTON_OK = "Ok";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_SUPPORTED_PLATFORMS_BUTTON_CHECK = "Update";
	
	/**
	 * Texts shown while the platform is being detected, with a cancel button.
	 */
	public final static String TEXT_BITWRITER_MAIN_DIALOG_DETECTING_TITLE = "Detecting platform...";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_DETECTING_MESSAGE = "Please wait...";
	public final static String TEXT_BITWRITER_MAIN_DIALOG_DETECTING_BUTTON_CANCEL = "Cancel";
	
	/**
	 * Title and cancel text for the platform selection action.
	 */
	public final static String TEXT_BITWRITER_MAIN_ACTION_SELECT_PLATFORM_TITLE = "Select a supported platforms";
	public final static String TEXT_BITWRITER_MAIN_ACTION_SELECT_PLATFORM_CANCEL = "Cancel";
	
	
    /* Bitwriter Progress Dialog */
    public final static String TEXT_BITWRITER_PROGRESS_ZAP = "ZAP in progress...";
    /**
     * Progress texts for device steps; none of these takes a format argument except
     * WRITE_DATA_FOR_TRANSMITTER.
     */
    public final static String TEXT_BITWRITER_PROGRESS_ERROR_XK3 = "NorbeLor3 disconnected";
    public final static String TEXT_BITWRITER_PROGRESS_WAITING_XK3 = "Waiting for NorbeLor3";
    public final static String TEXT_BITWRITER_PROGRESS_DETECTING_PLATFORM = "Detecting platform...";
    public final static String TEXT_BITWRITER_PROGRESS_READ_SYSTEM_SOFTWARE = "Reading system software version...";
    public final static String TEXT_BITWRITER_PROGRESS_READ_SYSTEM_IC = "Reading system IC part number...";
    public final static String TEXT_BITWRITER_PROGRESS_READ_DATA = "Reading data...";
    public final static String TEXT_BITWRITER_PROGRESS_MERGE_DATA = "Merging data...";
    /**
     * The %d needs an integer: String.format with 3 gives "Write data for transmitter 3", while
     * passing the string "3" throws IllegalFormatConversionException.
     */
    public final static String TEXT_BITWRITER_PROGRESS_WRITE_DATA_FOR_TRANSMITTER ="Write data for transmitter %d";
    /**
     * The newline breaks the message into two lines.
     */
    public final static String TEXT_BITWRITER_PROGRESS_CHECK_TRANSMITTER_PROGRAMMED ="Checking if a transmitter\nis programmed"; 
    
    
    
    
	// Firmware Flash Constants
    public final static String TEXT_FIRMWARE_FLASH_BUTTON_FLASH = "Flash";
    /**
     * Button texts on the firmware flash screen.
     */
    public final static String TEXT_FIRMWARE_FLASH_BUTTON_KEY2GO = "Key2GO";
    public final static String TEXT_FIRMWARE_FLASH_BUTTON_SMART_START = "Activate SmartStart";
    public final static String TEXT_FIRMWARE_FLASH_BUTTON_INSTALL_GUIDE = "View install guide";
    
    /**
     * Both error texts take one %s for the detail. ERROR puts a retry line and three newlines
     * before it, while ERROR1 keeps the same head with a single blank line and no retry line.
     */
    public final static String TEXT_FIRMWARE_FLASH_ERROR = "\nFailed to flash module\n\nPlease try again\n\n\n%s";
    public final static String TEXT_FIRMWARE_FLASH_ERROR1 = "\nFailed to flash module\n\n%s";
    /**
     * Status texts begin with one or two newlines so they sit lower in the status area; they take
     * no arguments.
     */
    public final static String TEXT_FIRMWARE_FLASH_XK3_DISCONNECTED = "\n\nNorbeLor3 disconnected";
    public final static String TEXT_FIRMWARE_FLASH_SUCCESS = "\nSuccessfully \nFlashed \nmodule";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_COMPLETE = "\n\nKey2GO Complete";
    /**
     * Step text for Key2Go; each newline starts a new line in the message.
     */
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_INFO = "Key2GO Step1\nPlease program your interface in car\nPlease follow the instructions in the manual for more details";
    /**
     * Takes two %s in order, expected then detected:
     * String.format(TEXT_FIRMWARE_FLASH_INVALID_MODULE, "A", "B") ends with "Expected A \nDetected
     * B".
     */
    public final static String TEXT_FIRMWARE_FLASH_INVALID_MODULE = "\nInvalid platform detected\n Expected %s \nDetected %s";
    /**
     * Same as INVALID_MODULE with a fixed second alternative after the expected name; it still
     * takes two arguments in the same order.
     */
    public final static String TEXT_FIRMWARE_FLASH_INVALID_MODULE_OR_XL202 = "\nInvalid platform detected\n Expected %s or XL202 \nDetected %s";
    
    
    /**
     * WAIT_MODULE_OR_XL202 and WAIT_MODULE take one %s for the module name; WAIT_XL202 and
     * WAIT_MODULE_UNKNOWN take none, and any extra arguments passed to String.format are ignored.
     */
    public final static String TEXT_FIRMWARE_FLASH_WAIT_MODULE_OR_XL202 = "\nDetection in progress...\nPlease plug in %s or XL202 to flash.";
    public final static String TEXT_FIRMWARE_FLASH_WAIT_MODULE = "\nDetection in progress...\nPlease plug in %s to flash.";
    public final static String TEXT_FIRMWARE_FLASH_WAIT_XL202 = "\nDetection in progress...\nPlease plug in XL202 to flash.";
    public final static String TEXT_FIRMWARE_FLASH_WAIT_MODULE_UNKNOWN  = "\nDetection in progress...\nPlease plug in module to flash.";

    /**
     * Progress texts with two leading newlines; none takes an argument.
     */
    public final static String TEXT_FIRMWARE_FLASH_VERIFYING_PLATFORM = "\n\nVerifying platform";
    public final static String TEXT_FIRMWARE_FLASH_STARTING_KEY2GO = "\n\nStarting Key2GO job";
    /**
     * The %d receives the queue position as an integer, e.g. 2 gives "Job pending in position 2".
     */
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_JOB_PENDING = "\n\nJob pending in position %d";
    /**
     * %% prints one percent sign, so String.format with 35 gives "\n\nJob running (35 %)"; a lone
     * % in that place would make String.format throw.
     */
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_JOB_RUNNING = "\n\nJob running (%d %%)";
    
    /**
     * Step texts for saving, resetting and flashing, each with two leading newlines.
     */
    public final static String TEXT_FIRMWARE_FLASH_SAVING_FEATURES = "\n\nSaving features";
    public final static String TEXT_FIRMWARE_FLASH_RESETING_FEATURES = "\n\nReseting features";
    public final static String TEXT_FIRMWARE_FLASH_FLASHING_FIRMWARE = "\n\nFlashing firmware";
    public final static String TEXT_FIRMWARE_FLASH_READY = "\n\nReady to Flash module";
    

    /**
     * Key2Go result texts; each error begins with "Key2GO error" followed by a newline and the
     * detail.
     */
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_FOUND_SECRET_KEY = "\nFound the secret key\nSaving data...";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_FAILED_TO_COMPUTE_SECRET_KEY = "Key2GO error\nFailed to compute the secret key";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_HARDWARE_DETACHED = "Key2GO error\nHardware detached";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_INVALID_DATA = "Key2GO error\nCannot find Key2GO data.\nPlease reprogram your interface in car";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_TIMEOUT = "Key2GO error\nFailed to compute the secret key.\nPlease reprogram your interface in car";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_USER_NOT_AUTHENTICATED = "Key2GO error\nUser not authenticated";
    public final static String TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_WRITE = "Key2GO error\nFailed to write the secret key";
    /**
     * Texts for the dialog shown while flashing is not complete, with Yes and No buttons.
     */
    public final static String TEXT_FIRMWARE_FLASH_PENDING_MESSAGE = "Are you sure you want to navigate away from this page ?"; 
    public final static String TEXT_FIRMWARE_FLASH_PENDING_TITLE = "Flashing not complete";
    public final static String TEXT_FIRMWARE_FLASH_PENDING_YES = "Yes";
    public final static String TEXT_FIRMWARE_FLASH_PENDING_NO = "No";
        
    
    /**
     * Kit detection status texts.
     */
    public final static String TEXT_FLASH_DETECTING_KIT = "Detecting kit";
    public final static String TEXT_FLASH_KIT_DETECTED = "Kit detected";

    public final static String TEXT_FLASH_ERROR_DIALOG_TITLE = "Error";
    /**
     * The %s receives the error detail on the second line.
     */
    public final static String TEXT_FLASH_ERROR_DIALOG_MESSAGE = "An error occured\n%s";
    public final static String TEXT_FLASH_ERROR_BUTTON_OK = "Ok";
    
    /**
     * Detail text meant for the error dialog above; its newline splits it into two lines.
     */
    public final static String TEXT_FLASH_ERROR_DETAIL_BAD_DATA = "Inconsistent data found in module.\nPlease flash a new firmware!";
    
    /**
     * Progress text shown while firmware options load.
     */
    public final static String TEXT_FLASH_PROGRESS_LOADING_FIRMWARE_OPTIONS = "Loading firmware options";
    
    /**
     * Detection events; the two disconnected texts carry no leading newlines, unlike the others in
     * this group.
     */
    public final static String TEXT_FLASH_EVENT_DETECTION_DUMPING = "\n\nDumping";
    public final static String TEXT_FLASH_EVENT_DETECTION_DUMP_COMPLETE = "\n\nDump complete";
    public final static String TEXT_FLASH_EVENT_DETECTION_HARDWARE_DETACHED = "\n\nHardware detached";
    public final static String TEXT_FLASH_EVENT_DETECTION_XK3_DISCONNECTED = "NorbeLor3 disconnected";
    public final static String TEXT_FLASH_EVENT_ERROR_FAILED_TO_ENTER_IN_BOOT_MODE = "failed to enter in boot mode\nProbably hardware is detached";
    /**
     * Takes four %s in order: expected name and version, then detected name and version, e.g.
     * arguments "A", "1", "B", "2" give "Expected A 1 \nDetected B 2".
     */
    public final static String TEXT_FLASH_EVENT_ERROR_VERSION_NOT_MATCH = "Firmware name or/and version not match.\nExpected %s %s \nDetected %s %s";
    public final static String TEXT_FLASH_EVENT_FLASHING_ALLMOST_DONE = "\n\nFlashing almost done\nPlease wait";
    public final static String TEXT_FLASH_EVENT_FLASHING_BEGIN = "\n\nFlashing begin";
    /**
     * %d takes the percentage and %% prints a percent sign, so 42 gives "\n\nFlashing
     * Firmware\n42(%)".
     */
    public final static String TEXT_FLASH_EVENT_FLASHING_PROGRESS = "\n\nFlashing Firmware\n%d(%%)";
    public final static String TEXT_FLASH_EVENT_FLASHING_RETRY = "\n\nFlashing Firmware";
    public final static String TEXT_FLASH_EVENT_FLASHING_XK3_DISCONNECTED = "NorbeLor3 disconnected";
    public final static String TEXT_FLASH_EVENT_REDETECTING = "\n\nRedetecting module";
     
    /* Firmware Info */
    public final static String TEXT_FIRMWARE_INFO_ANALOGICAL_CORE = "\n\nThis firmware replicates the brand behavior of Northwind\u2019s premium systems including door lock timing, siren chirps, led and parking light command confirmation and feature\u2019s.\n\nNOTE that all connections are analog and this firmware will not support any digital functionality.  A relay pack (M501) may be required for your installation.\n\nPlease check install guide to determine if relay pack or other ACC like shock sensor or siren is required for the installation.";
    /**
     * Error dialog and loading texts for the firmware info screen.
     */
    public final static String TEXT_FIRMWARE_INFO_ERROR_DIALOG_BUTTON_OK = "Ok";
    public final static String TEXT_FIRMWARE_INFO_ERROR_DIALOG_TITLE = "Error";
    public final static String TEXT_FIRMWARE_INFO_LOADING_DOCUMENTS = "Loading documents";
    
    /* Vehicle lookup Messages */

    public final static String TEXT_VEHICLE_LOOKUP_TITLE = "Vehicle Lookup";
    
    /**
     * Vehicle lookup button texts and the autodetection dialog, whose only button is a cancel.
     */
    public final static String TEXT_VEHICLE_LOOKUP_AUTODETECT = "Autodetect";
    public final static String TEXT_VEHICLE_LOOKUP_SUBMIT = "Submit Vehicle";
    public final static String TEXT_VEHICLE_LOOKUP_LOGIN = "Login";
    public final static String TEXT_VEHICLE_LOOKUP_AUTODETECTION_TITLE = "Autodetection";
    public final static String TEXT_VEHICLE_LOOKUP_AUTODETECTION_MESSAGE = "Detection in progress\nPlease connect your module";
    public final static String TEXT_VEHICLE_LOOKUP_AUTODETECTION_BUTTON  = "Cancel";
    
    /**
     * Label for the choice covering every product.
     */
    public final static String TEXT_VEHICLE_LOOKUP_ALL_PRODUCTS = "All products";
    
    /**
     * Brand prompt and its cancel text.
     */
    public final static String TEXT_VEHICLE_LOOKUP_SELECT_BRAND = "Select a brand";
    public final static String TEXT_VEHICLE_LOOKUP_SELECTION_CANCEL = "Cancel";
    
    /**
     * Prompts for make and model.
     */
    public final static String TEXT_VEHICLE_LOOKUP_SELECT_MAKE = "Select a make";
    public final static String TEXT_VEHICLE_LOOKUP_SELECT_MODEL = "Select a model";

    /**
     * Prompts for product and year.
     */
    public final static String TEXT_VEHICLE_LOOKUP_SELECT_PRODUCT = "Select a product";
    public final static String TEXT_VEHICLE_LOOKUP_SELECT_YEAR = "Select a year";
    
    
    /**
     * Loading texts for each lookup step, from brands through firmware.
     */
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_BRANDS = "Loading brands";
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_MAKES = "Loading makes";
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_MODELS = "Loading models";
    
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_PRODUCTS = "Loading products";
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_YEARS = "Loading years";
    
    public final static String TEXT_VEHICLE_LOOKUP_LOADING_FIRMWARE = "Loading firmware";
    
    
    public final static String TEXT_VEHICLE_LOOKUP_ERROR_DIALOG_TITLE = "Error";
    /**
     * The %s receives the error detail after a newline.
     */
    public final static String TEXT_VEHICLE_LOOKUP_ERROR_DIALOG_MESSAGE = "An error occured\n%s";
    public final static String TEXT_VEHICLE_LOOKUP_ERROR_DIALOG_OK = "Ok";
    
    public final static String TEXT_VEHICLE_LOOKUP_NO_FIRMWARE_ALERT_TITLE = "No firmware found";
    /**
     * The %s receives the platform name, e.g. "X" gives "No results found for platform X"; the
     * field name is used as it stands.
     */
    public final static String TEXT_VEHICLE_LOOKUO_NO_FIRMWARE_ALERT_MESSAGE = "No results found for platform %s";
    public final static String TEXT_VEHICLE_LOOKUP_NO_FIRMWARE_ALERT_BUTTON = "Show results for all platforms";
    
    
    /* Firmware Selection Constant */
    public final static String TEXT_FIRMWARE_SELECTION_LOADING_DOC = "Loading documents list";
    /**
     * Firmware selection loading texts; the INFO text holds two spaces between "firmware" and
     * "info".
     */
    public final static String TEXT_FIRMWARE_SELECTION_LOADING_INFO = "Loading firmware  info";
    
    /**
     * Option dialog texts for viewing documents or the firmware description.
     */
    public final static String TEXT_FIRMWARE_SELECTION_OPTION_DIALOG_TITLE = "Please select an option";
    public final static String TEXT_FIRMWARE_SELECTION_OPTION_DIALOG_DOC = "View documuments";
    public final static String TEXT_FIRMWARE_SELECTION_OPTION_DIALOG_INFO = "View firmware description and revision history";
    
    /**
     * Texts for the dialog that asks for a brand before continuing.
     */
    public final static String TEXT_FIRMWARE_SELECTION_BRAND_DIALOG_TITLE = "Brand selection required for selected firmware";
    public final static String TEXT_FIRMWARE_SELECTION_BRAND_DIALOG_MESSAGE = "Please select a brand before continue";
    public final static String TEXT_FIRMWARE_SELECTION_BRAND_DIALOG_CANCEL = "Cancel";
    
    public final static String TEXT_FIRMWARE_SELECTION_LOADING_BRANDS = "Loading brands";
    
    public final static String TEXT_FIRMWARE_SELECTION_ERROR_DIALOG_TITLE = "Error"; 
    /**
     * The %s sits after a blank line, unlike the single newline used in the vehicle lookup error
     * message.
     */
    public final static String TEXT_FIRMWARE_SELECTION_ERROR_DIALOG_MESSAGE = "An error occured\n\n%s";
    public final static String TEXT_FIRMWARE_SELECTION_ERROR_DIALOG_OK = "Ok";
    
    /**
     * Alert title and button for the selection screen.
     */
    public final static String TEXT_FIRMWARE_SELECTION_ALERT_DIALOG_TITLE = "Alert";
    public final static String TEXT_FIRMWARE_SELECTION_ALERT_DIALOG_OK = "Ok";
    
    /* Settings Screen Text Constants */
    public final static String TEXT_SETTINGS_BUTTON_CREATE_ACCOUNT = "Create new account";
    /**
     * Settings button texts.
     */
    public final static String TEXT_SETTINGS_BUTTON_LOGIN = "Login";
    public final static String TEXT_SETTINGS_BUTTON_LOGOUT = "Logout";
    public final static String TEXT_SETTINGS_BUTTON_RESET = "Reset to defaults";
 
    /**
     * Account label texts shown on the settings screen.
     */
    public final static String TEXT_SETTINGS_LABEL_DIRECTHECS = "XpressKit account";
    public final static String TEXT_SETTINGS_LABEL_USER_NAME = "User name";
    public final static String TEXT_SETTINGS_LABEL_PASSWORD = "Password";
    
    public final static String TEXT_SETTINGS_LABEL_ACCOUNT_TYPE = "Acount type";
    /**
     * "---" is the text shown when account type or authentication is unknown; both fields hold the
     * same value.
     */
    public final static String TEXT_SETTINGS_LABEL_ACCOUNT_INFO_UNKNOWN = "---";
    public final static String TEXT_SETTINGS_LABEL_AUTHENTICATION = "Authentication type";
    public final static String TEXT_SETTINGS_LABEL_AUTHENTICATION_INFO_UNKNOWN = "---";

    
    /* Vehicle lookup result text messages */
    
    public final static String TEXT_VIEW_ALL_SOLUTIONS = "VIEW ALL SOLUTIONS +";
    /**
     * Result toggle texts that end in "+" and "-" respectively.
     */
    public final static String TEXT_VIEW_BEST_FIRMWARE = "VIEW BEST FIRMWARE -";
    
    public final static String TEXT_LOCK_START_SELECTION_DIALOG_WARNING_TITLE = "Warning";
    /**
     * Long warning text with no format placeholders, so it can be shown as is.
     */
    public final static String TEXT_LOCK_START_SELECTION_DIALOG_WARNING_MESSAGE = "On this firmware, the default value of the 3x OEM Lock Remote Start Activation feature is disabled. The reason is that on this vehicle the factory keyless is disabled when the ignition is ON, therefore you will not be able to unlock doors when the engine is running or shut down the vehicle using the OEM fob. When enabling the 3x OEM Lock Remote Start Activation feature, you must inform the user of this limitation or add a SmartStart, PKE (2102T), or XpressStart kit to allow door unlocking when the engine is running";
    public final static String TEXT_LOCK_START_SELECTION_DIALOG_WARNING_BUTTON = "Ok";
    
    
    /* Key2Go Text */
    public final static String TEXT_KEY2GO_SUPPORTED = "Key2GO is supported on this firmware!\n\nPlease select if you want to use Key2GO or if you want to Flash without Override Option.";
    /**
     * Key2Go texts that open with the same first sentence and differ after the blank line; none
     * takes an argument.
     */
    public final static String TEXT_KEY2GO_REQUEST_LOGIN = "Key2GO is supported on this firmware!\n\nTo use Key2GO feature you need to login with your user name and passowrd";
    public final static String TEXT_KEY2GO_REQUEST_REGISTER = "Key2GO is supported on this firmware!\n\nTo use Key2GO feature you must validate your account";
    /**
     * Segment and button texts for the Key2Go choice.
     */
    public final static String TEXT_KEY2GO_SEGMENT_WITH = "Flash with Key2GO";
    public final static String TEXT_KEY2GO_SEGMENT_WITHOUT = "Flash without Key2GO";
    public final static String TEXT_KEY2GO_BUTTON_LOGIN = "Login";
    public final static String TEXT_KEY2GO_BUTTON_REGISTER = "Validate account";
    public final static String TEXT_KEY2GO_BUTTON_SAVE = "Continue";
    
    
    /* Unit Status Check */
    public final static String TEXT_CAN_ABD_OPENING_CAN_PORT = "Opening CAN port...";
    /**
     * Status texts for the CAN detection steps.
     */
    public final static String TEXT_CAN_ABD_RETRIVE_CAN_CAPABILITIES = "Retriving CAN Capabilities...";
    /**
     * The %s follows a newline, a carriage return and a space, in that order; AUTODETECTION2 is
     * the same head with no argument.
     */
    public final static String TEXT_CAN_ABD_RUNNING_AUTOBAUD_DETECTION1 = "Running autobaud detection...\n\r %s";
    public final static String TEXT_CAN_ABD_RUNNING_AUTOBAUD_DETECTION2 = "Running autobaud detection...";
    public final static String TEXT_CAN_ABD_RESTARTING_CAN_CONTROLLER = "Restarting CAN Controller...";
    public final static String TEXT_CAN_ABD_WAITING_XK3 = "Waiting for NorbeLor3...";
    
    /**
     * Shown when the CAN port is being closed.
     */
    public final static String TEXT_CAN_ABD_CLOSING_CAN_PORT = "Closing CAN port...";
    
    public final static String TEXT_CAN_ABD_ERROR_DIALOG_TITLE = "Error";
    /**
     * The %s is wrapped in parentheses between newline and carriage-return pairs, and the message
     * ends with a question that the two buttons answer.
     */
    public final static String TEXT_CAN_ABD_ERROR_DIALOG_MESSAGE = "An error occured\n\r(%s)\n\rWould you like to try again?";
    public final static String TEXT_CAN_ABD_ERROR_DIALOG_BUTTON_TRY_AGAIN = "Try again";
    public final static String TEXT_CAN_ABD_ERROR_DIALOG_BUTTON_CANCEL = "Cancel";

    
    /**
     * Button text that opens the CAN bus log.
     */
    public final static String TEXT_CAN_ABD_BUTTON_LOG = "Log CAN bus";

	/**
	 * Display labels only; the 83.3 entry holds a decimal point, so Integer.parseInt on its
	 * leading number would fail where it works for the other rates.
	 */
	public final static String TEXT_CAN_ABD_BAUD_SPEED_AUTOBAUD = "Autobaud";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_33K = "33 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_50K = "50 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_83K = "83.3 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_100K = "100 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_125K = "125 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_250K = "250 kbps";
    public final static String TEXT_CAN_ABD_BAUD_SPEED_500K = "500 kbps";
    
    // CAN Bus Logger
    
    public final static String TEXT_CAN_LOGGER_WARNING_DIALOG_TITLE = "Warning !";
    /**
     * The whole message is the single %s argument followed by a newline.
     */
    public final static String TEXT_CAN_LOGGER_WARNING_DIALOG_MESSAGE = "%s\n";
    public final static String TEXT_CAN_LOGGER_WARNING_DIALOG_BUTTON_OK = "OK";
    
    public final static String TEXT_CAN_LOGGER_ERROR_DIALOG_TITLE = "Error";
    /**
     * The %s receives the error detail between the first line and the retry question.
     */
    public final static String TEXT_CAN_LOGGER_ERROR_DIALOG_MESSAGE = "An error occured\n%s\nWould you like to try again?";
    public final static String TEXT_CAN_LOGGER_ERROR_DIALOG_BUTTON_TRY_AGAIN1 = "Try Again";
    /**
     * Two retry choices: plain retry, and saving the log before retrying.
     */
    public final static String TEXT_CAN_LOGGER_ERROR_DIALOG_BUTTON_TRY_AGAIN2 = "Save the log and try again";
    public final static String TEXT_CAN_LOGGER_ERROR_DIALOG_BUTTON_CANCEL = "Cancel";
    
    /**
     * TITLE1 takes a %s, while TITLE2 and TITLE3 take an integer and differ only in the unit, so a
     * rate of 500000 gives "CAN Logger 500000(bps)" with TITLE2, or "CAN Logger 500(kbps)" with
     * TITLE3 once divided by 1000.
     */
    public final static String TEXT_CAN_LOGGER_TITLE1 = "CAN Logger - %s";
    public final static String TEXT_CAN_LOGGER_TITLE2 = "CAN Logger %d(bps)";
    public final static String TEXT_CAN_LOGGER_TITLE3 = "CAN Logger %d(kbps)";
    
    public final static String TEXT_CAN_LOGGER_OPTION_TITLE = "Options";
    /**
     * Option menu texts for starting, stopping and clearing logs and for switching the hardware
     * filter.
     */
    public final static String TEXT_CAN_LOGGER_OPTION_START_LOG = "Start log";
    public final static String TEXT_CAN_LOGGER_OPTION_STOP_LOG = "Stop log";
    public final static String TEXT_CAN_LOGGER_OPTION_CLEAR_MESSAGE_LOG = "Clear message log";
    public final static String TEXT_CAN_LOGGER_OPTION_CLEAR_ID_LOG = "Clear ID log";
    public final static String TEXT_CAN_LOGGER_OPTION_CLEAR_ALL_LOGS = "Clear All logs";
    public final static String TEXT_CAN_LOGGER_OPTION_HARDWARE_FILTER_ON = "Hardware filter ON";
    public final static String TEXT_CAN_LOGGER_OPTION_HARDWARE_FILTER_OFF = "Hardware filter OFF";
    
    /**
     * Option texts for emailing the log and cancelling the menu.
     */
    public final static String TEXT_CAN_LOGGER_OPTION_EMAIL_LOG = "Email Log";
    public final static String TEXT_CAN_LOGGER_OPTION_CANCEL = "Cancel";
    
}
