/*
 * Builds endpoint URLs once, at class initialization, from a root that the system property
 * videolib.rootUrl can override.
 */
package com.dorrovel.videolibrary.url;

/**
 * URL管理
 *
 */
public class Url {
    /**
     * A non-final field, but the constants below concatenate it during class initialization.
     * Assigning rootUrl later does not change them.
     */
    public static  String rootUrl=System.getProperty("videolib.rootUrl","http://203.0.113.20/chinese-classic");
    public static  String newRootUrl="http://app.videolibrary.example/";
    /**
     * GET_CODE and SING_IN are also non-final. They can be reassigned directly.
     */
    public static  String GET_CODE=rootUrl+"/user/sendVerificationCode";
    public static  String SING_IN=rootUrl+"/user/signIn";
    public static  final  String HOME_VIDEO_URL =rootUrl+"/video/getHomeSimpleVidoList";
    public static  final  String LOGIN_URL =rootUrl+"/user/login";
    public static  final  String UPDATE_USER =rootUrl+"/user/updateUser";
    public static  final  String VIDEO_DETAIL =rootUrl+"/video/getVideoDetail";
    public static  final  String VIDEO_COLLECTION =rootUrl+"/video/likeAndCollect";
    public static  final  String VIDEO_DISCOVER =rootUrl+"/video/getDiscoverVideos";
    public static  final  String FEEDBACK =rootUrl+"/feedback/saveFeedBack";
    public static  final  String LIKEANDCOLLECT =rootUrl+"/video/likeAndCollect";
    public static  final  String UPLOAD_ICON = rootUrl+"/fileUpload/upload";
    public static  final  String GET_COLLECTIONS =rootUrl+"/video/getCollectVideoList";
    public static  final  String DELETE_COLLECTIONS =rootUrl+"/video/uncollectBatch";
    public static  final  String GET_SEARCH_HOTWORD =rootUrl+"/video/getHotSearchWords";
    public static  final  String SEARCH_BY_WORD =rootUrl+"/video/searchVideoByTitle";
    /**
     * Absolute address independent of rootUrl, so the property override does not affect it.
     */
    public static  final  String NEW_GET_MESSAGE_CODE_URL="http://203.0.113.10:8080/pep_sms/sms/verify";
    public static  final  String GET_DOWNLOAD_URL =rootUrl+"/video/downloadVideo";
}
