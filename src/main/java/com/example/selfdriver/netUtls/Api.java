/*
 * Holds the server address and the relative endpoint paths that callers pass to HttpManager, which
 * hands each one to Retrofit as an @Url against BASE_URL.
 */
package com.example.selfdriver.netUtls;

public class Api {
    public static final int SUCCESS = 0;


    /**
     * Set as the Retrofit base URL in HttpManager.initBaseData for every request.
     */
    public static final String BASE_URL = "http://api.example:8999";
    /**
     * Prefix for the versioned endpoints below, so for example checklist_default becomes
     * "/api/v1/checklist/default".
     */
    public static final String VI = "/api/v1/";

    public static String agreement = "/apis/docs/agreement";
    public static String hotsearch = "/apis/docs/hotsearch";  //获取热搜
    public static String secrecy = "/apis/docs/secrecy";

    public static String occupy = "/apis/account/occupy";
    public static String umengphone = "/apis/account/umengphone";

    public static String apis_account = "/apis/account";
    /**
     * Built by concatenation from apis_account, so changing apis_account also changes
     * account_signin, repassword, account_sms and message's siblings that use it; account_create
     * and message are literal strings and do not follow.
     */
    public static String account_signin = apis_account + "/signin";
    public static String repassword = apis_account + "/repassword";
    public static String account_create = "/apis/account";
    public static String account_sms = apis_account + "/sms";
    public static String message = "/apis/account/message";

    public static String apis_travel = "/apis/travel";
    public static String apis_topic = "/apis/topic";
    public static String apis_post = "/apis/post";


    public static String checklist_default = VI + "checklist/default";//管理--获取检查单
    public static String changestatus = VI + "itin/changestatus";//旅行状态

    public static String itin_copy = VI + "itin/copy";
    public static String itin_itin = VI + "itin/itin";  //添加/编辑行程

    public static String rb_rb = VI + "rb/rb";  //已读取通知
    public static String rb_sm = VI + "rb/sm";  //获取通知人数

    public static String city_info = VI + "city/info";
    public static String city_hot = VI + "city/hot";
    public static String city_tree = VI + "city/tree";  //获取城市地址

    public static String changedate = VI + "itin/changedate";
    public static String itin_share = VI + "itin/share";   //发表分享
    public static String signin = VI + "itin/signin";  //行程登到

    public static String uptoken = VI + "itin/uptoken";  //上传图片
    public static String sharepic = VI + "rb/sharepic";  //更新图片地址


}
