/*
 * Integer request codes written in hexadecimal, used to tell activity and picker results apart.
 * The ACTIVITY_ and SELECT_ codes cover every value from 0x01 to 0x33, each used once, with no
 * duplicates.
 */
package com.lornerex.dosnap.configs;

public class RequestCode {
    /**
     * RESULT_CLOSED sits apart at 0x4D, outside the 0x01 to 0x33 block, so it cannot equal any
     * request code here.
     */
    public static final int RESULT_CLOSED = 0x4D;

    public static final int ACTIVITY_LOGIN = 0x01;
    public static final int ACTIVITY_HISTORY = 0x02;
    public static final int ACTIVITY_WEIBOLOGIN = 0x03;
    public static final int ACTIVITY_WEIXINLOGIN = 0x04;
    public static final int ACTIVITY_QQLOGIN = 0x05;
    public static final int ACTIVITY_XITEKLOGIN = 0x06;
    public static final int ACTIVITY_SET = 0x07;

    public static final int ACTIVITY_IMAGE_CAPTURE = 0x08;
    public static final int SELECT_A_PICTURE = 0x09;
    public static final int ACTIVITY_AVATAR = 0x0A;
    public static final int ACTIVITY_RC = 0x0B;

    /**
     * Codes are grouped in blocks of hex values. A new code must avoid every value already taken,
     * since two equal codes could not be told apart when a returned code is matched.
     */
    public static final int SELECT_A_PICTURE_AFTER_KIKAT = 0x0C;
    public static final int ACTIVITY_FILTER = 0x0D;
    public static final int ACTIVITY_SHARE = 0x0E;
    public static final int ACTIVITY_USER = 0x0F;

    public static final int ACTIVITY_ACTIVITY = 0x10;
    public static final int ACTIVITY_PHOTO = 0x11;
    public static final int ACTIVITY_FANS = 0x12;
    public static final int ACTIVITY_ACTIVITYUSER = 0x13;
    public static final int ACTIVITY_COMMENT = 0x14;
    public static final int ACTIVITY_FOLLOW = 0x15;

    public static final int ACTIVITY_WECHAT = 0x16;
    public static final int ACTIVITY_ADDRESS = 0x17;
    public static final int ACTIVITY_CALL = 0x18;
    public static final int ACTIVITY_PHOTOSHOW = 0x19;
    public static final int ACTIVITY_MSG = 0x1A;
    public static final int ACTIVITY_CHAT = 0x1B;
    public static final int ACTIVITY_GOODPHOTO = 0x1C;
    public static final int ACTIVITY_FEEDBACK = 0x1D;
    public static final int ACTIVITY_CROP = 0x1E;
    public static final int ACTIVITY_EDIT = 0x1F;

    public static final int ACTIVITY_SEARCH = 0x20;
    public static final int ACTIVITY_LABEL = 0x21;
    public static final int ACTIVITY_FRIEND = 0x22;
    public static final int ACTIVITY_SINAFANS = 0x23;
    /**
     * ACTIVITY_WEIBO and ACTIVITY_AVIARY are declared out of numeric order, 0x25 before 0x24; the
     * order of declaration has no effect on the values.
     */
    public static final int ACTIVITY_WEIBO = 0x25;
    public static final int ACTIVITY_AVIARY = 0x24;
    /**
     * 0x002A equals 0x2A; the leading zeros in this and in the later 0x002B to 0x002F codes change
     * nothing.
     */
    public static final int ACTIVITY_GUIDE = 0x002A;  //2A

    /**
     * Values 0x26 to 0x29 are declared after 0x2A rather than in numeric order.
     */
    public static final int ACTIVITY_BINDING = 0x28;
    public static final int ACTIVITY_SETPASSWORD = 0x29;
    public static final int ACTIVITY_GENDER = 0x26;
    public static final int ACTIVITY_PHOTOPICK = 0x27;
    public static final int ACTIVITY_TALENTRECOM = 0x002B;
    public static final int ACTIVITY_WECHATBIND = 0x002C;
    public static final int ACTIVITY_PREVIEW = 0x002D;
    public static final int ACTIVITY_MULTIPHOTO = 0x002E;
    public static final int ACTIVITY_MSGDETAIL = 0x002F;

    /**
     * The last block runs from 0x30 to 0x33, so the next free value in sequence is 0x34.
     */
    public static final int ACTIVITY_CATEGORY = 0x30;
    public static final int ACTIVITY_VOTE_PHOTO = 0x31;
    public static final int ACTIVITY_ChannelIntro_Edit = 0x32;
    public static final int ACTIVITY_SPLASH = 0x33;
}
