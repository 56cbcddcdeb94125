/*
 * Builds friend-circle endpoint URLs by appending an action name to a shared prefix made of Api's
 * server address and a fixed JSON path. The methods hold no state and may be called in any order;
 * each returns that prefix plus its own literal suffix.
 */
package net.dortelio.colorgril.api;

/**
 * 朋友圈相关接口配置
 */

public class ApiFriend {


    /**
     * It starts and ends with a slash: the leading one separates it from WW_ONLINE, which has none
     * at its end, and the trailing one lets action names be appended directly.
     */
    public static final String BASEDATA_JSON = "/FriendCircle/Json/";
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    /**
     * This yields the server address followed by /FriendCircle/Json/Video; every other method
     * follows the same pattern with its own name.
     */
    public static final String Video() {
        return BASEDATA_API + "Video";
    }

    public static final String Videos() {
        return BASEDATA_API + "Videos";
    }

    public static final String Delete() {
        return BASEDATA_API + "Delete";
    }

    public static final String DeleteReply() {
        return BASEDATA_API + "DeleteReply";
    }

    public static final String DeleteSubReply() {
        return BASEDATA_API + "DeleteSubReply";
    }

    public static final String FcByUser() {
        return BASEDATA_API + "FcByUser";
    }

    public static final String Follow() {
        return BASEDATA_API + "Follow";
    }

    public static final String FollowCancel() {
        return BASEDATA_API + "FollowCancel";
    }

    public static final String FullInfo() {
        return BASEDATA_API + "FullInfo";
    }

    public static final String Hots() {
        return BASEDATA_API + "Hots";
    }

    public static final String Laud() {
        return BASEDATA_API + "Laud";
    }

    public static final String LaudCancel() {
        return BASEDATA_API + "LaudCancel";
    }

    public static final String MyFcs() {
        return BASEDATA_API + "MyFcs";
    }

    public static final String Notifies() {
        return BASEDATA_API + "Notifies";
    }

    public static final String NotifyCount() {
        return BASEDATA_API + "NotifyCount";
    }

    public static final String Publish() {
        return BASEDATA_API + "Publish";
    }

    public static final String Reply() {
        return BASEDATA_API + "Reply";
    }

    public static final String Search() {
        return BASEDATA_API + "Search";
    }

    public static final String MyFollows() {
        return BASEDATA_API + "MyFollows";
    }
}
