/*
 * Names the string keys for stored school, user, messaging, push, display and VIP payment values.
 * Each value is a distinct literal, so no two constants name the same key.
 */
package com.example.xinfengis;

/**
 * 程序全局
 */
public class ISSPConstant {

        public final static String SP_SCHOOL_ID = "schoolID";

        public final static String SP_SCHOOL_NAME = "schoolName";

        /**
         * Lowercase literal, unlike schoolID and schoolName. Java string equality is
         * case-sensitive, so the text must stay exactly as written.
         */
        public final static String SP_SCHOOL_DB_VERSION = "schooldbversion";

        public final static String SP_SCHOOL_IP = "schoolIP";

        public final static String SP_CUSTOM_IP = "customIP"; //输入的服务器ip

        public final static String SP_USER_NAME = "userName";

        public final static String SP_USER_ID = "userID";

        public final static String SP_SETTING_VIEW = "settingview";

        public final static String SP_PASSWORD = "userPassword";

        public final static String SP_USER_TYPE = "userType";

        public final static String SP_USER_RIGHT = "userRight";

        public final static String SP_PHONE = "phone";

        public final static String SP_BIDNG = "isbinding";

        /**
         * The messaging keys share the huanxin prefix, but the push key uses a lowercase p.
         */
        public final static String SP_HX_ID = "huanxinID";

        public static final String SP_HX_PASSWORD = "huanxinPwd";

        public final static String SP_HX_NICK = "huanxinNick";

        public final static String SP_HX_IMG = "huanxinImg";

        public final static String SP_HX_PUSH = "huanxinpush";

        public final static String SP_PUSH_LIST = "pushlist";

        public final static String SP_DBNAME = "dataname";

        public final static String SP_COLOR = "navicolor";

        /**
         * The four VIP keys share the yesvip_ prefix, which keeps them apart from the plain userID
         * and schoolID keys.
         */
        public final static String SP_VIP_USER_ID = "yesvip_userid";

        public final static String SP_VIP_SCHOOLID_ID = "yesvip_schoolid";

        public final static String SP_VIP_PAY_TYPE = "yesvip_paytype";

        public final static String SP_VIP_PAY_NAME = "yesvip_payname";


}
