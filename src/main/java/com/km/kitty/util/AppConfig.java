/*
 * Builds the app's service URLs and local storage paths once, when the class is first used. The
 * first static block runs init(), which sets the mutable URL fields from isTest and
 * isGooglePlayBuild; the second block then derives the final fields from values init() set.
 * Reading a resource at load time means the application instance must already exist.
 */
package com.km.kitty.util;

import android.os.Environment;

import com.km.kitty.HSingApplication;

public class AppConfig {
    /**
     * Read from a build resource when the class loads; a test build switches the hosts that use
     * subdomainPrefix, actHost or gatewayHost to their "t." forms.
     */
    public static boolean isTest =  HSingApplication.getInstance().getResources().getBoolean(com.km.kitty.R.bool.test) ;

    public static boolean isGooglePlayBuild = true;

    public static boolean directLoad = false;
    public static boolean limitSeek = false;

    public static String subdomainPrefix;
    public static String gatewayHost;
    private static String domain;
    private static String actHost;
    public static String apiBaseUrl;
    public static String statsApiUrl;
    public static String versionJsonUrl;
    public static String medalImageBaseUrl;
    public static String faqUrl;
    public static String taskUrl;
    public static String taskRankUrl;
    public static String shareUrl;
    public static String privacyUrl;
    // 用户协议
    public static String serviceAgreeUrl;
    public static String reportReasonTwUrl;
    public static String reportPageUrl;
    public static String myCardUrl;
    public static String liveApiUrl;
    public static String liveRankPageUrl;
    public static String reportReasonUrl;
    public static String reportSubmitUrl;
    public static String liveSharingUrl;
    public static String roomRankUrl;
    public static String flowerRankUrl;
    public static String liveRouteUrl;
    public static String authenticationUrl;
    public static String rankPageUrl;
    public static String earningsPageUrl;
    public static String visitPageUrl;

    public static int maxCount = 10;

    /**
     * Static blocks run in source order, so this one must stay above the block that reads domain,
     * subdomainPrefix and apiBaseUrl; moved below it, those would still be null and the final URLs
     * would contain "null".
     */
    static
    {
        init();
    }

    /**
     * Public so the mutable URLs can be rebuilt after changing isTest or isGooglePlayBuild; the
     * final fields set in the second static block keep their first values. Many URLs carry
     * placeholders such as #TOKEN#, #ID# and #TARGET_UID# that are not filled in here.
     */
    public static void init()
    {
        // With isTest true, subdomainPrefix is "t." and actHost is "t.act." plus domain, so
        // apiBaseUrl gets the test host; URLs built from domain alone, such as statsApiUrl or
        // faqUrl, stay the same in both modes.
        subdomainPrefix = isTest ? "t." : "";
        gatewayHost = isTest ? "t.gateway.appdomain.example" : "gateway.appdomain.example";
        if(isTest){

        }
        domain = "appdomain.example";
        actHost = isTest ? "t.act." + domain : "act." + domain;
        apiBaseUrl = "http://" + actHost + "/api/v1/";
        statsApiUrl = "http://stats." + domain + "/api.php?param=";
        versionJsonUrl = isGooglePlayBuild ? "http://www.appdomain.example/file/kitty_version_google_play.json" :  "http://www.appdomain.example/file/kitty_version.json";
        medalImageBaseUrl = "http://medal." + domain + "/img/";
        faqUrl = "http://" + domain + "/help/faq.json";
        taskUrl = "http://pay." + domain + "/task/index.php?token=#TOKEN#";
        taskRankUrl = "http://pay." + domain + "/task/rank.php?token=#TOKEN#";
        shareUrl = "http://" + domain + "/share/index.php?";
        privacyUrl = "http://www." + domain + "/privacy.html";
        serviceAgreeUrl = "http://www." + domain + "/serviceAgree.html";
        reportReasonTwUrl = "http://pay.otherdomain.example/report/reason.php?token=#TOKEN#&report_uid=#TARGET_UID#&report_vid=#TARGET_VID#";
        reportPageUrl = "http://" + actHost + "/html/report/index.html?token=#TOKEN#&uid=#TARGET_UID#";
        myCardUrl = "http://" + subdomainPrefix + "pay." + domain + "/mycard/index.php?token=#TOKEN#";
        liveApiUrl = "http://" + subdomainPrefix + "live." + domain + "/index.php";
        liveRankPageUrl = "http://live." + domain + "/rank.html?uid=#ID#";
        reportReasonUrl = "http://pay." + domain + "/report/reason.php?token=#TOKEN#&uid=#ID#&rid=#TARGET_RID#&report_type=2";
        reportSubmitUrl = "http://pay." + domain + "/report/submit.php?token=#TOKEN#&uid=#ID#&rid=#TARGET_RID#&report_type=2";
        liveSharingUrl = "http://" + domain + "/html/livesharing/index.html?";
        roomRankUrl = "http://" + subdomainPrefix + "room." + domain + "/index.php?a=kroom&m=getrank";
        flowerRankUrl = "http://" + subdomainPrefix + "room." + domain + "/index.php?a=kroom&m=getflowerrank";
        liveRouteUrl = "http://" + subdomainPrefix + "room." + domain + "/index.php?a=kroom&m=liveroute";
        authenticationUrl = "http://" + actHost + "/html/authentication/submit.html?token=#TOKEN#&uid=#ID#";
        rankPageUrl = "http://" + actHost + "/html/rank/index.html?token=#TOKEN#&uid=#ID#";
        // The version name is read once here, so both page URLs carry the version present when
        // init() ran; visitPageUrl ends with an empty pay_type=.
        earningsPageUrl = "http://" + actHost + "/html/earnings/index.html?platform=Android&version=" + PackageUtil.getVersionName(HSingApplication.getInstance()) + "&token=#TOKEN#&uid=#ID#";
        visitPageUrl = "http://" + actHost +"/html/visit/index.html?platform=Android&version=" + PackageUtil.getVersionName(HSingApplication.getInstance()) + "&selfuid=#ID#&uid=#ID#&token=#TOKEN#&pay_type=";
    }
    public final static String hsingDir;
    public final static String recorderPcmPath;
    public final static String accompanyPcmPath;
    public final static String mvDir;
    public final static String musicDir;
    public final static String productListUrl;
    public final static String receiptUrl;
    public final static String accompanyDir;
    public final static String friendsSongDir;
    public final static String mySongDir;
    public final static String songDir;
    public final static String idolJumpPageUrl;
    static {
    	    	
    	// Paths are built by string concatenation on the external storage root; every directory
    	// ends in a slash except songDir, so a file name joined to songDir needs its own
    	// separator.
    	hsingDir = Environment.getExternalStorageDirectory() + "/hsing/";
    	recorderPcmPath = hsingDir + "recorder.pcm";
    	accompanyPcmPath = hsingDir + "accompany.pcm";
    	mvDir = Environment.getExternalStorageDirectory() + "/kitty/mv/";
    	musicDir = Environment.getExternalStorageDirectory() + "/kitty/music/";
    	
    	productListUrl = "http://" + subdomainPrefix + "pay." + domain + "/googleplay/productList.php?";
    	receiptUrl = "http://" + subdomainPrefix + "pay." + domain + "/googleplay/getReceipt.php?";
    	accompanyDir = Environment.getExternalStorageDirectory() + "/kitty/accompany/";
    	friendsSongDir = Environment.getExternalStorageDirectory() +"/kitty/song/friends/";
    	mySongDir = Environment.getExternalStorageDirectory() +"/kitty/song/mySong/";
    	songDir = Environment.getExternalStorageDirectory() +"/kitty/song";
    	// Reads apiBaseUrl as init() left it at load time, so a later init() call does not change
    	// this URL.
    	idolJumpPageUrl = AppConfig.apiBaseUrl + "?action=idol.jumpPage&uid=#ID#&token=#TOKEN#";
   } 
}
