/*
 * Gathers the fixed string keys that configuration parsing, adapter setup and event building
 * share, so that the code writing a value and the code reading it agree on one spelling.
 * NxActivityManager, for example, reads the Adjust entries from the main activity's manifest
 * metadata and puts the launch and player identifier keys into event parameter maps. The class
 * holds no state and no methods. Several constants share one string value, such as the general and
 * adapter forms of parameters, data_type, required, restrictions and valid_values, and so they
 * reach the same map entry.
 */
package com.lanlevel.nxsignal.config;

// Keys used in the JSON configuration, the manifest metadata and event payloads
public class JsonKeys {
	
	// Top level fields
	public static final String ADAPTERS = "adapters";
	public static final String EVENTS = "events";
	/**
	 * Holds the same string as ADAPTER_PARAMETERS, so a lookup with either constant reaches the
	 * same map entry. Which meaning applies depends on the JSON object being read, not on which
	 * constant is used.
	 */
	public static final String PARAMETERS = "parameters";
	public static final String PARAMETERS_FOR_ALL_EVENTS = "parameters_for_all_events";
	
	// Parameter fields
	public static final String PARAMETER_DATA_TYPE = "data_type";
	/**
	 * Same value as ADAPTER_PARAMETER_RESTRICTIONS. The parameter-level and adapter-level
	 * restriction blocks are told apart only by where they sit in the JSON, not by their key.
	 */
	public static final String PARAMETER_RESTRICTIONS = "restrictions";
	public static final String PARAMETER_LENGTH = "length";
	public static final String PARAMETER_COLUMN_NAME = "column_name";
	/**
	 * Same value as ADAPTER_PARAMETER_REQUIRED, so both kinds of parameter entry mark the required
	 * flag with one identical field name.
	 */
	public static final String PARAMETER_REQUIRED = "required";
	public static final String PARAMETER_TRANSPORT_TYPE = "transport_type";
	public static final String PARAMETER_VALUE_SOURCE = "value_source";
	public static final String PARAMETER_SHORTNAME = "shortname";
	
	// Parameter restrictions fields
	public static final String PARAMETER_VALID_VALUES = "valid_values";

    // Numeric restriction
    public static final String PARAMETER_RANGE = "range";
    public static final String PARAMETER_RANGE_MIN_EXCLUSIVE = "range_min_exclusive";
    public static final String PARAMETER_RANGE_MAX_EXCLUSIVE = "range_max_exclusive";

    // Regex restriction
    public static final String PARAMETER_REGEX_PATTERN = "pattern";

	// Event priority
	public static final String EVENT_PRIORITY = "priority";

	// Funnel event keys
	public static final String EVENT_NAME_FUNNEL = "funnel";
	public static final String EVENT_FUNNEL_STEP = "funnel_step";
	
	// FTUE event keys
	public static final String EVENT_FUNNEL_FTUE_START = "nx_ftue_start";
	public static final String EVENT_FUNNEL_FTUE_END = "nx_ftue_end";
	
	// Launch event keys
	public static final String EVENT_NAME_LAUNCH = "launch";
	/**
	 * NxActivityManager.onResumeUpdate fills this field only when launch auto-tracking is on and
	 * the resumed activity is the one passed to setup. It uses APP_OPEN while the first-resume
	 * flag is still set and RESUME after that, then sends the map as an event named by
	 * EVENT_NAME_LAUNCH. For example, opening the app and later returning to it from the
	 * background gives one APP_OPEN launch event and then one RESUME.
	 */
	public static final String EVENT_LAUNCH_TYPE = "launch_type";

	
	// Revenue event keys
	public static final String EVENT_NAME_REVENUE = "purchase";
	public static final String EVENT_REVENUE_PRICE = "price";
	public static final String EVENT_REVENUE_IAP_SKU = "iap_sku";
	public static final String EVENT_REVENUE_PRICE_LOCALE = "price_locale";
	public static final String EVENT_REVENUE_DISPLAYED_PRICE = "displayed_price";
	public static final String EVENT_REVENUE_RECEIPT_ID = "receipt_id";
	public static final String EVENT_REVENUE_STORE_ID = "store_id";
	public static final String EVENT_REVENUE_NUMERIC_PRICE = "numeric_price";
	public static final String EVENT_REVENUE_PAYMENT_TYPE = "payment_type";
	public static final String EVENT_REVENUE_RECEIPT = "nx_revenue_receipt";
	public static final String EVENT_REVENUE_SKU_DETAILS = "nx_revenue_sku_details";

	// Econ event keys
	public static final String EVENT_NAME_ECON = "econ";
	public static final String EVENT_ECON_ACTION = "action";
	public static final String EVENT_ECON_TYPE = "econ_type";
	public static final String EVENT_ECON_VIRTUAL_CURRENCY_TYPE = "virtual_currency_type";
	public static final String EVENT_ECON_VIRTUAL_CURRENCY_AMOUNT = "virtual_currency_amount";
	public static final String EVENT_ECON_VIRTUAL_CURRENCY_BALANCE = "virtual_currency_balance";
	public static final String EVENT_ECON_SOURCE = "source";
	public static final String EVENT_ECON_TARGET = "target";
	/**
	 * This is an event name, unlike EVENT_ECON_SOURCE above, which is the plain source field
	 * inside an econ payload. Swapping the two would turn an event name into a field name, or the
	 * other way round.
	 */
	public static final String EVENT_NAME_ECON_SOURCE = "econ_source";
	public static final String EVENT_NAME_ECON_SINK = "econ_sink";
	
	// Login event keys
	public static final String EVENT_NAME_SDK_LOGIN = "sdk_login";
	
	// Configuration fields
	public static final String ANALYTICS_SDK_ACTIVATED = "sdk_activated";
	public static final String ANALYTICS_CONFIG_VERSION = "config_version";
	public static final String ANALYTICS_APP_ID = "app_id";
	public static final String ANALYTICS_PARTNER_ID = "partner_id";
	public static final String ANALYTICS_API_SERVER_URL = "api_server_url";
	public static final String ANALYTICS_CONFIG_SERVER_URL = "config_server_url";
	public static final String ANALYTICS_TRIGGER_EVENTS = "trigger_events";
	public static final String ANALYTICS_NUMBER_OF_EVENTS_IN_QUEUE_FLUSH_THRESHOLD = "number_of_events_in_queue_flush_threshold";
	public static final String ANALYTICS_EVENT_STORAGE_LIMIT = "event_storage_limit";
	public static final String ANALYTICS_EVENT_STORAGE_LIMIT_TYPE = "event_storage_limit_type";
	public static final String ANALYTICS_EVENT_PROCESSING_TRIGGERS = "event_processing_triggers";
	public static final String ANALYTICS_SEND_COOLDOWN = "send_cooldown";
	public static final String ANALYTICS_SDK_ENVIRONMENT = "sdk_environment";
	public static final String ANALYTICS_HIGH_PRIORITY_EVENTS_DROPPABLE = "high_priority_events_droppable";
	public static final String ANALYTICS_MAX_EVENTS_DROPPABLE = "max_events_droppable";
	public static final String ANALYTICS_BATCH_COMPRESSION_ENABLED = "batch_compression_enabled";
	public static final String ANALYTICS_BATCH_COMPRESSION_LEVEL = "batch_compression_level";
    public static final String ANALYTICS_TIME_TILL_BATCH_SENDING_TO_SERVER = "time_till_batch_sending_to_server";
    public static final String ANALYTICS_MAX_EVENTS_PER_BATCH_SEND = "max_events_per_batch_send";
    public static final String ANALYTICS_MAX_ACCEPTABLE_QUEUE_SIZE = "max_acceptable_queue_size";
	public static final String ANALYTICS_HIGH_PRIORITY_THRESHOLD = "high_priority_threshold";
	public static final String ANALYTICS_ERROR_EVENT_CHANNEL_ENABLED = "error_event_channel_enabled";
	public static final String ANALYTICS_CONFIGURATION = "analytics_configuration";

	// Logging configuration fields
	public static final String LOGGING_LEVEL = "logging_level";
	public static final String LOGGING_MAX_LOG_SIZE = "max_log_size";
	public static final String LOGGING_REMOTE_LOGGING = "remote_logging";
	
	// Enumerable configuration values
	public static final String ANALYTICS_PREFERRED_DATA_FORMAT = "preferred_data_format";
	
	// Special parameters
	public static final String SPECIAL_PARAMETER_ENV = "env";
	
	// Adjust
	public static final String ADAPTER_ADJUST_KEY = "NxAdjustKey";
	/**
	 * NxActivityManager.setup reads this with Bundle.getBoolean, which gives false when the entry
	 * is missing, so the Adjust adapter is not loaded by default. With the flag true, the
	 * NxAdjustKey string must also be non-null. If it is null, an error is logged and no adapter
	 * is added. If the adapter class cannot be loaded, only an error is logged and setup goes on
	 * with the signal adapter alone.
	 */
	public static final String ADAPTER_ADJUST_ENABLED = "NxAdjustEnabled";
	public static final String ADAPTER_ADJUST_SANDBOX = "NxAdjustSandbox";
	
	// Adapter related keys
	public static final String ADAPTER_IDENTIFIER = "adapter_identifier";
	public static final String ADAPTER_DATA = "data";
	public static final String ADAPTER_ANDROID_DATA = "android_data";
	public static final String ADAPTER_IOS_DATA = "ios_data";
	public static final String ADAPTER_DATA_ANDROID_PACKAGE = "android_package";
	public static final String ADAPTER_EVENTS_SUPPORTED = "events_supported";
	public static final String ADAPTER_ENABLED = "enabled";
	public static final String ADAPTER_PARAMETERS = "parameters";
	public static final String ADAPTER_PARAMETER_NAME = "parameter_name";
	/**
	 * Equal to PARAMETER_DATA_TYPE, so adapter parameter entries and general parameter entries
	 * spell their type field the same way.
	 */
	public static final String ADAPTER_PARAMETER_DATA_TYPE = "data_type";
	public static final String ADAPTER_PARAMETER_REQUIRED = "required";
	public static final String ADAPTER_PARAMETER_VALUE_SOURCE = "parameter_value_source";
	public static final String ADAPTER_PARAMETER_RESTRICTIONS = "restrictions";
	/**
	 * Equal to PARAMETER_VALID_VALUES. The valid values list uses the same field name whether it
	 * sits under a general parameter or an adapter parameter.
	 */
	public static final String ADAPTER_PARAMETER_RESTRICTION_VALID_VALUES = "valid_values";
	public static final String ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE = "overwrite_parameter_value";
	
	/** The following tokens are for the Adjust adapter. */ 
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_BRIDGING = "NxAdjustEventToken_bridging";
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_CUSTOM_REVENUE = "NxAdjustEventToken_custom_revenue";
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_ECON_SINK = "NxAdjustEventToken_econ_sink";
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_ECON_SOURCE = "NxAdjustEventToken_econ_source";	
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_FIRST_PURCHASE = "NxAdjustEventToken_first_purchase";
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_TUTORIAL_COMPLETE = "NxAdjustEventToken_tutorial_complete";
	public static final String ADAPTER_ADJUST_EVENT_TOKEN_NAME_TUTORIAL_START = "NxAdjustEventToken_tutorial_start";
	/** End tokens specific to Adjust adapter. */
	
	// Common event parameters
	public static final String COMMON_PARAMETER_EVENT_TYPE = "event_name";
	public static final String COMMON_PARAMETER_EVENT_ID = "event_id";
	public static final String COMMON_PARAMETER_OS_PLATFORM = "os_platform";
	public static final String COMMON_PARAMETER_OS_NAME = "os_name";
	public static final String COMMON_PARAMETER_SDK_VERSION = "sdk_version";
	public static final String COMMON_PARAMETER_SDK_VERSION_CONFIG = "sdk_version_config";
	/**
	 * When setFieldDefaultValues gets a non-null value under this key, it converts the value with
	 * toString, stores it through NxSDKGeneratedValues and keeps that string among the defaults
	 * applied to later events. An Integer 42, for example, becomes the string 42. A null value is
	 * logged and dropped, as for any other key.
	 */
	public static final String COMMON_PARAMETER_DEVELOPER_PLAYER_ID = "developer_player_id";
	public static final String COMMON_PARAMETER_DEVELOPER_DEVICE_ID = "developer_device_id";
	public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID = "platform_device_id";
	public static final String COMMON_PARAMETER_PLATFORM_DEVICE_ID_TYPE = "platform_device_id_type";
  	public static final String COMMON_PARAMETER_NEXON_DEVICE_ID = "nexon_device_id";
	public static final String COMMON_PARAMETER_DEVICE_NAME = "device_name";
	public static final String COMMON_PARAMETER_DEVICE_MODEL = "device_model";
	public static final String COMMON_PARAMETER_DEVICE_MAKE = "device_make";
	public static final String COMMON_PARAMETER_DEVICE_TYPE = "device_type";
	public static final String COMMON_PARAMETER_APP_VERSION = "app_version";
	public static final String COMMON_PARAMETER_APP_BUILD_VERSION = "app_build_version";
	public static final String COMMON_PARAMETER_APP_TYPE = "app_type";
	public static final String COMMON_PARAMETER_APP_LOCALE = "app_locale";
	public static final String COMMON_PARAMETER_APPLICATION_TIMESTAMP = "app_ts";
	public static final String COMMON_PARAMETER_SESSION_ID = "session_id";
	public static final String COMMON_PARAMETER_BATCH_OFFLINE = "batch_offline";
    /**
     * setFieldDefaultValues gives this key the same toString conversion and storage as
     * developer_player_id. setNPSN also stores the value, but it does not add it to the defaults
     * map that sendEvent copies into events, so an npsn set only that way is not added by that
     * map.
     */
    public static final String COMMON_PARAMETER_NPSN = "npsn";
    public static final String COMMON_PARAMETER_TOY_SERVICE_ID = "toy_service_id";
    public static final String COMMON_PARAMETER_LAST_EVENT_SENT_TIMESTAMP = "last_event_sent_timestamp";
    public static final String COMMON_PARAMETER_SIGNATURE = "signature";

	// SDK version
	public static final String SDK_VERSION = "3.0.6";
}
