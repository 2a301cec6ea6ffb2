/*
 * Stand-in for the native SIP/media engine: the SWIG constants of the SIP stack.
 * Values are this stand-in's own; the Java side relies only on the relations noted below.
 */
package com.belvalix.mobile.libcommon.wrapper.jni;

public final class sipConstants {
    // TRUE == 1 and FALSE == 0 (the Java side compares with them and with literal 1/0)
    public final static int TRUE = 1;
    public final static int FALSE = 0;
    public final static int ON = 1;

    // message word: keyword | (account << MSG_ACCOUNT_ID_BITOFFSET); S2P keywords carry the MSG_S2P bit
    public final static int MSG_ACCOUNT_ID_BITOFFSET = 16;
    public final static int MSG_S2P = 0x8000;

    // call ids the phone side hands out; the stack gives incoming calls ids above CALL_ID_PHONE_END
    public final static int CALL_ID_PHONE_BEGIN = 1;
    public final static int CALL_ID_PHONE_END = 999;
    public final static int CALL_TYPE_DIALOUT = 1;
    public final static int CALLDATA_FLAG_SHOW = 1;

    // lines 0..SIP_ACCOUNT_NUM_MAX-1 are accounts, SIP_ACCOUNT_NUM_MAX is the direct-IP line
    public final static int SIP_ACCOUNT_NUM_MAX = 6;
    public final static int SIP_ACCOUNT_ID_DIRECTIP = 6;
    public final static int SIP_SERVER_PORT_DEFAULT = 5060;
    public final static int DTMF_TYPE_RFC2833 = 1;
    public final static int INFO_TYPE_NONE = 0;

    // config sections: CFG_ID_ACCOUNT_01..16 are consecutive (account n is CFG_ID_ACCOUNT_01 + n)
    public final static int CFG_ID_ACCOUNT_01 = 0;
    public final static int CFG_ID_ACCOUNT_16 = 15;
    public final static int CFG_ID_STATUS = 16;
    public final static int CFG_ID_SETTING = 17;
    public final static int CFG_ID_FEATURE = 18;
    public final static int CFG_ID_NETWORK = 19;
    public final static int CFG_ID_VOICE = 20;
    public final static int CFG_ID_VIDEO = 21;
    public final static int CFG_ID_SYSTEM = 22;
    public final static int CFG_ID_DOORSETTING = 23;

    // status keys: STATUS_KEY_ACCOUNT_01..06 are consecutive (line n is STATUS_KEY_ACCOUNT_01 + n)
    public final static int STATUS_KEY_ACCOUNT_01 = 1;
    public final static int STATUS_KEY_ACCOUNT_06 = 6;
    public final static int STATUS_KEY_GENERAL_FIRMWARE = 100;
    public final static int STATUS_KEY_GENERAL_MODEL = 101;
    public final static int STATUS_KEY_GENERAL_SIPRUN = 102;
    public final static int STATUS_KEY_GENERAL_VENDOR = 103;
    public final static int STATUS_KEY_NETWORK_LAN6IPADDR = 104;
    public final static int STATUS_KEY_NETWORK_LANIPADDR = 105;
    public final static int STATUS_KEY_NETWORK_LANLINK = 106;
    public final static int STATUS_KEY_NETWORK_TYPE = 107;

    // setting keys
    public final static int SETTING_KEY_GENERAL_DIRECTIP = 200;
    public final static int SETTING_KEY_LOG_LEVEL = 201;
    public final static int SETTING_KEY_SECURITY_ONLY_ACCEPT_TRUSTED = 202;
    public final static int SETTING_KEY_SIP_DNS_CACHE_LEVEL = 203;

    // feature keys (one key table with the setting keys)
    public final static int FEATURE_KEY_SIP_CONNECTING_TIMEOUT = 220;
    public final static int FEATURE_KEY_SIP_SESSION_TIMER1 = 221;
    public final static int FEATURE_KEY_SIP_SESSION_TIMER2 = 222;
    public final static int FEATURE_KEY_SIP_STAR_ESCAPED = 223;
    public final static int FEATURE_KEY_VIDEO_PROFILE_LEVEL = 224;

    // network keys
    public final static int NETWORK_KEY_IP_TYPE = 300;
    public final static int NETWORK_KEY_LAN6_DNS1 = 301;
    public final static int NETWORK_KEY_LAN6_DNS2 = 302;
    public final static int NETWORK_KEY_LAN_DNS1 = 303;
    public final static int NETWORK_KEY_LAN_DNS2 = 304;
    public final static int NETWORK_KEY_LAN_GATEWAY = 305;
    public final static int NETWORK_KEY_RTPPORT_MAX = 306;
    public final static int NETWORK_KEY_RTPPORT_MIN = 307;

    // voice keys
    public final static int VOICE_KEY_GENERAL_CNG = 400;
    public final static int VOICE_KEY_GENERAL_VAD = 401;

    // video keys
    public final static int VIDEO_KEY_GENERAL_DECODE_ACCELERATION = 500;
    public final static int VIDEO_KEY_GENERAL_ENDEC_ACCELERATION = 501;

    // account keys
    public final static int ACCOUNT_KEY_ANONYMOUS_ENABLE = 1000;
    public final static int ACCOUNT_KEY_ANONYMOUS_PRIVACY_HEADER_VALUE = 1001;
    public final static int ACCOUNT_KEY_BLF_NOTIFY_PARSE_TYPE = 1002;
    public final static int ACCOUNT_KEY_BLF_SUBSCRIBEPERIOD = 1003;
    public final static int ACCOUNT_KEY_CALL_CIDSOURCE = 1004;
    public final static int ACCOUNT_KEY_CALL_ENABLE100REL = 1005;
    public final static int ACCOUNT_KEY_CALL_PREVENTSIPHACKING = 1006;
    public final static int ACCOUNT_KEY_CALL_PTIME = 1007;
    public final static int ACCOUNT_KEY_CALL_RDRINFODETECTION = 1008;
    public final static int ACCOUNT_KEY_CALL_TRIM_SIGN_OF_NUMBER = 1009;
    public final static int ACCOUNT_KEY_CALL_USEREMOTECODEC = 1010;
    public final static int ACCOUNT_KEY_CALL_USERPHONE = 1011;
    public final static int ACCOUNT_KEY_CALL_USERPHONE_REG = 1012;
    public final static int ACCOUNT_KEY_DTMF_DURATION = 1013;
    public final static int ACCOUNT_KEY_DTMF_INFOTYPE = 1014;
    public final static int ACCOUNT_KEY_DTMF_PAYLOAD = 1015;
    public final static int ACCOUNT_KEY_DTMF_POWER = 1016;
    public final static int ACCOUNT_KEY_DTMF_TYPE = 1017;
    public final static int ACCOUNT_KEY_ENCRYPTION_SRTPENC = 1018;
    public final static int ACCOUNT_KEY_ESCAPE_ENABLE = 1019;
    public final static int ACCOUNT_KEY_GENERAL_AUTHNAME = 1020;
    public final static int ACCOUNT_KEY_GENERAL_DISPLAYNAME = 1021;
    public final static int ACCOUNT_KEY_GENERAL_ENABLE = 1022;
    public final static int ACCOUNT_KEY_GENERAL_LABEL = 1023;
    public final static int ACCOUNT_KEY_GENERAL_PROXYREQUIRE = 1024;
    public final static int ACCOUNT_KEY_GENERAL_PWD = 1025;
    public final static int ACCOUNT_KEY_GENERAL_USERAGENT = 1026;
    public final static int ACCOUNT_KEY_GENERAL_USERNAME = 1027;
    public final static int ACCOUNT_KEY_NAT_RPORT = 1028;
    public final static int ACCOUNT_KEY_NAT_UDPKEEPENABLE = 1029;
    public final static int ACCOUNT_KEY_NAT_UDPKEEPINTERVAL = 1030;
    public final static int ACCOUNT_KEY_NAT_USERECEIVED = 1031;
    public final static int ACCOUNT_KEY_OUTPROXY_BAKPORT = 1032;
    public final static int ACCOUNT_KEY_OUTPROXY_BAKSERVER = 1033;
    public final static int ACCOUNT_KEY_OUTPROXY_DHCPOPTION = 1034;
    public final static int ACCOUNT_KEY_OUTPROXY_ENABLE = 1035;
    public final static int ACCOUNT_KEY_OUTPROXY_PORT = 1036;
    public final static int ACCOUNT_KEY_OUTPROXY_SERVER = 1037;
    public final static int ACCOUNT_KEY_REG_TIMEOUT = 1038;
    public final static int ACCOUNT_KEY_REG_TIMEOUT_2 = 1039;
    public final static int ACCOUNT_KEY_REJANONYMOUS_ENABLE = 1040;
    public final static int ACCOUNT_KEY_REMOTE_NUMBLIST_DOORPHONE = 1041;
    public final static int ACCOUNT_KEY_REMOTE_USER_AGENT_DOORPHONE = 1042;
    public final static int ACCOUNT_KEY_REMOTE_USER_AGENT_SEPARATOR = 1043;
    public final static int ACCOUNT_KEY_SESSION_ENABLETIMER = 1044;
    public final static int ACCOUNT_KEY_SESSION_INTERVAL = 1045;
    public final static int ACCOUNT_KEY_SESSION_REFRESHER = 1046;
    public final static int ACCOUNT_KEY_SIP_LISTENPORT_MAX = 1047;
    public final static int ACCOUNT_KEY_SIP_LISTENPORT_MIN = 1048;
    public final static int ACCOUNT_KEY_SIP_PORT = 1049;
    public final static int ACCOUNT_KEY_SIP_PORT_2 = 1050;
    public final static int ACCOUNT_KEY_SIP_SERVER = 1051;
    public final static int ACCOUNT_KEY_SIP_SERVER_2 = 1052;
    public final static int ACCOUNT_KEY_SIP_TRANSTYPE = 1053;
    public final static int ACCOUNT_KEY_STUN_ENABLE = 1054;
    public final static int ACCOUNT_KEY_STUN_PORT = 1055;
    public final static int ACCOUNT_KEY_STUN_SERVER = 1056;
    public final static int ACCOUNT_KEY_SUBSCRIBE_ACDEXPIRE = 1057;
    public final static int ACCOUNT_KEY_SUBSCRIBE_MWI = 1058;
    public final static int ACCOUNT_KEY_SUBSCRIBE_MWIEXPIRE = 1059;
    public final static int ACCOUNT_KEY_SUBSCRIBE_PERIOD = 1060;
    public final static int ACCOUNT_KEY_SUBSCRIBE_REGISTER = 1061;
    public final static int ACCOUNT_KEY_UACSTA_CONTROL_ACCOUNTID = 1062;

    // account codec keys: AUDIOnn_* are AUDIO00_* + 4 * nn, VIDEOnn_* are VIDEO00_* + 8 * nn
    public final static int ACCOUNT_KEY_AUDIO00_ENABLE = 2000;
    public final static int ACCOUNT_KEY_AUDIO00_PRIORITY = 2001;
    public final static int ACCOUNT_KEY_AUDIO00_PAYLOAD = 2002;
    public final static int ACCOUNT_KEY_AUDIO00_NAME = 2003;
    public final static int ACCOUNT_KEY_AUDIO01_ENABLE = 2004;
    public final static int ACCOUNT_KEY_AUDIO01_PRIORITY = 2005;
    public final static int ACCOUNT_KEY_AUDIO01_PAYLOAD = 2006;
    public final static int ACCOUNT_KEY_AUDIO01_NAME = 2007;
    public final static int ACCOUNT_KEY_AUDIO02_ENABLE = 2008;
    public final static int ACCOUNT_KEY_AUDIO02_PRIORITY = 2009;
    public final static int ACCOUNT_KEY_AUDIO02_PAYLOAD = 2010;
    public final static int ACCOUNT_KEY_AUDIO02_NAME = 2011;
    public final static int ACCOUNT_KEY_AUDIO03_ENABLE = 2012;
    public final static int ACCOUNT_KEY_AUDIO03_PRIORITY = 2013;
    public final static int ACCOUNT_KEY_AUDIO03_PAYLOAD = 2014;
    public final static int ACCOUNT_KEY_AUDIO03_NAME = 2015;
    public final static int ACCOUNT_KEY_AUDIO04_ENABLE = 2016;
    public final static int ACCOUNT_KEY_AUDIO04_PRIORITY = 2017;
    public final static int ACCOUNT_KEY_AUDIO04_PAYLOAD = 2018;
    public final static int ACCOUNT_KEY_AUDIO04_NAME = 2019;
    public final static int ACCOUNT_KEY_AUDIO05_ENABLE = 2020;
    public final static int ACCOUNT_KEY_AUDIO05_PRIORITY = 2021;
    public final static int ACCOUNT_KEY_AUDIO05_PAYLOAD = 2022;
    public final static int ACCOUNT_KEY_AUDIO05_NAME = 2023;
    public final static int ACCOUNT_KEY_AUDIO06_ENABLE = 2024;
    public final static int ACCOUNT_KEY_AUDIO06_PRIORITY = 2025;
    public final static int ACCOUNT_KEY_AUDIO06_PAYLOAD = 2026;
    public final static int ACCOUNT_KEY_AUDIO06_NAME = 2027;
    public final static int ACCOUNT_KEY_AUDIO07_ENABLE = 2028;
    public final static int ACCOUNT_KEY_AUDIO07_PRIORITY = 2029;
    public final static int ACCOUNT_KEY_AUDIO07_PAYLOAD = 2030;
    public final static int ACCOUNT_KEY_AUDIO07_NAME = 2031;
    public final static int ACCOUNT_KEY_AUDIO08_ENABLE = 2032;
    public final static int ACCOUNT_KEY_AUDIO08_PRIORITY = 2033;
    public final static int ACCOUNT_KEY_AUDIO08_PAYLOAD = 2034;
    public final static int ACCOUNT_KEY_AUDIO08_NAME = 2035;
    public final static int ACCOUNT_KEY_AUDIO09_ENABLE = 2036;
    public final static int ACCOUNT_KEY_AUDIO09_PRIORITY = 2037;
    public final static int ACCOUNT_KEY_AUDIO09_PAYLOAD = 2038;
    public final static int ACCOUNT_KEY_AUDIO09_NAME = 2039;
    public final static int ACCOUNT_KEY_AUDIO10_ENABLE = 2040;
    public final static int ACCOUNT_KEY_AUDIO10_PRIORITY = 2041;
    public final static int ACCOUNT_KEY_AUDIO10_PAYLOAD = 2042;
    public final static int ACCOUNT_KEY_AUDIO10_NAME = 2043;
    public final static int ACCOUNT_KEY_AUDIO11_ENABLE = 2044;
    public final static int ACCOUNT_KEY_AUDIO11_PRIORITY = 2045;
    public final static int ACCOUNT_KEY_AUDIO11_PAYLOAD = 2046;
    public final static int ACCOUNT_KEY_AUDIO11_NAME = 2047;
    public final static int ACCOUNT_KEY_AUDIO12_ENABLE = 2048;
    public final static int ACCOUNT_KEY_AUDIO12_PRIORITY = 2049;
    public final static int ACCOUNT_KEY_AUDIO12_PAYLOAD = 2050;
    public final static int ACCOUNT_KEY_AUDIO12_NAME = 2051;
    public final static int ACCOUNT_KEY_VIDEO00_ENABLE = 3000;
    public final static int ACCOUNT_KEY_VIDEO00_PRIORITY = 3001;
    public final static int ACCOUNT_KEY_VIDEO00_PAYLOAD = 3002;
    public final static int ACCOUNT_KEY_VIDEO00_PROF_LEVEL = 3003;
    public final static int ACCOUNT_KEY_VIDEO00_PACK_MODE = 3004;
    public final static int ACCOUNT_KEY_VIDEO00_MAXBR = 3005;
    public final static int ACCOUNT_KEY_VIDEO00_BANDWIDTH = 3006;
    public final static int ACCOUNT_KEY_VIDEO00_NAME = 3007;
    public final static int ACCOUNT_KEY_VIDEO01_ENABLE = 3008;
    public final static int ACCOUNT_KEY_VIDEO01_PRIORITY = 3009;
    public final static int ACCOUNT_KEY_VIDEO01_PAYLOAD = 3010;
    public final static int ACCOUNT_KEY_VIDEO01_PROF_LEVEL = 3011;
    public final static int ACCOUNT_KEY_VIDEO01_PACK_MODE = 3012;
    public final static int ACCOUNT_KEY_VIDEO01_MAXBR = 3013;
    public final static int ACCOUNT_KEY_VIDEO01_BANDWIDTH = 3014;
    public final static int ACCOUNT_KEY_VIDEO01_NAME = 3015;
}
