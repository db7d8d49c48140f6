/*
 * Holds fixed settings: the API base address, the MQTT broker URI, two addresses built from the
 * API base, and a country table as JSON text. All are compile-time constants, so changing one
 * needs a rebuild of the code that uses it.
 */
package com.gartelio.merchant.util;

/**
 * Settings of the app. The servers point at this machine: the stand-in merchant backend (stubs/server), which also
 * answers the bank-card lookup, and the MQTT broker (mosquitto).
 */
public class AppConstants {

    /**
     * Ends with a slash, so the paths appended below join without one of their own; the card
     * lookup and icon addresses change with it.
     */
    public static final String API_BASE_URL = "http://localhost:18080/";

    /**
     * A tcp scheme with host and port, the form an MQTT client URI takes.
     */
    public static final String MQTT_SERVER_URI = "tcp://localhost:1883";

    /**
     * Concatenated from the API base, so it always shares its host and port.
     */
    public static final String BANK_CARD_QUERY_URL = API_BASE_URL + "validateAndCacheCardInfo.json";

    /** The card lookup's bank icons; the bank code goes in the parameter t. */
    public static final String BANK_ICON_URL = API_BASE_URL + "combo.png";

    /** Countries as "EnName-CnName-areaCode-shortCode"; the short code names the flag icon_country_&lt;code&gt;. */
    public static final String COUNTRY_CODES_JSON = "["
            + "\"China-中国-86-CN\","
            + "\"Hong Kong-中国香港-852-HK\","
            + "\"Macao-中国澳门-853-MO\","
            + "\"Taiwan-中国台湾-886-TW\","
            + "\"Singapore-新加坡-65-SG\","
            + "\"Malaysia-马来西亚-60-MY\","
            + "\"Thailand-泰国-66-TH\","
            + "\"Vietnam-越南-84-VN\","
            + "\"Indonesia-印度尼西亚-62-ID\","
            + "\"Philippines-菲律宾-63-PH\","
            + "\"Japan-日本-81-JP\","
            + "\"Korea-韩国-82-KR\","
            + "\"India-印度-91-IN\","
            + "\"Australia-澳大利亚-61-AU\","
            + "\"New Zealand-新西兰-64-NZ\","
            + "\"United Kingdom-英国-44-GB\","
            + "\"France-法国-33-FR\","
            + "\"Germany-德国-49-DE\","
            + "\"Italy-意大利-39-IT\","
            + "\"Spain-西班牙-34-ES\","
            + "\"Russia-俄罗斯-7-RU\","
            + "\"United States-美国-1-US\","
            + "\"Canada-加拿大-1-CA\","
            + "\"Brazil-巴西-55-BR\","
            + "\"South Africa-南非-27-ZA\""
            + "]";
}
