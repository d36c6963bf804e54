/*
 * Carries an integer event code plus optional payload fields; each constructor sets the code and
 * one combination of payloads, so a receiver can branch on getCode() to know which getters hold
 * data. The code constants declared here are all distinct values, so they can be told apart in a
 * switch.
 */
package com.example.selfdriver.base;

public class BaseEvent {
    /**
     * 改变回到首页
     */
    public static final int CHANGE_TO_MAIN = 10040;
    /**
     * 更新Line的Desc
     */
    public static final int LINE_UPDATE_DESC = 10034;
    /**
     * Line更新Copy
     */
    public static final int LINE_UPDATE_COPY = 10035;
    /**
     * Line显示底部
     */
    public static final int LINE_SHOW_BOTTOM = 10041;
    /**
     * Line详情页发评论
     */
    public static final int LINE_DETAIL_SEND_COMMEND = 10036;
    /**
     * Line 详情页关闭弹窗
     */
    public static final int CLOSE_LINE_DETAIL_POOP = 10043;
    /**
     * 关闭Line编辑
     */
    public static final int CLOSE_LINE_EDIT = 10045;
    /**
     * 创建一个Line头部排行版
     */
    public static final int CREATE_LINE_UP_RANK = 10037;
    /**
     * 更新首页LOGO
     */
    public static final int UPDATE_MAIN_LOGO = 10044;
    /**
     * 付款成功
     */
    public static final int PAY_SUCCESS = 11000;
    /**
     * 更新Line
     */
    public static final int LINE_UPDATE_ROUTE = 10031;
    public static final int LINE_UPDATE_ORDER = 10032;
    public static final int LINE_UPDATE_NAME = 10033;
    /**
     * 显示我的空页面
     */
    public static final int SHOW_MINE_NONE = 10030;
    /**
     * 更新我的数量
     */
    public static final int UPDATE_MINE_NUM = 10038;
    public static final int UPDATE_MINE_NUM_COLLECT = 10039;
    public static final int WEIXIN_BACK = 11019;
    /**
     * 选择搜索站点
     */
    public static final int SELECT_SEARCH_SITE = 10029;
    /**
     * 退出app
     */
    public static final int OUT_APP = 10000;

    /**
     * Zero when built with the message-only constructor, since that constructor never assigns it;
     * 0 matches none of the constants above.
     */
    private int code;

    private String msg;

    /**
     * Boxed Float, so it stays null unless the Float constructor or setF supplies a value, letting
     * a receiver tell no value from 0.0.
     */
    private Float f;

    /**
     * type and typeTwo are primitives that default to 0 when a constructor does not set them, so 0
     * cannot be told apart from unset.
     */
    private int type;

    private int typeTwo;

    private String msgTwo;

    private String msgthree;

    public String getMsgthree() {
        return msgthree;
    }

    public void setMsgthree(String msgthree) {
        this.msgthree = msgthree;
    }

    public int getTypeTwo() {
        return typeTwo;
    }

    public void setTypeTwo(int typeTwo) {
        this.typeTwo = typeTwo;
    }

    public BaseEvent(int code) {
        this.code = code;
    }

    public BaseEvent(int code,int type) {
        this.code = code;
        this.type = type;
    }

    public BaseEvent(int code,Float f) {
        this.code = code;
        this.f = f;
    }

    public BaseEvent(int code,String msg,String msgTwo) {
        this.msg = msg;
        this.code = code;
        this.msgTwo = msgTwo;
    }

    /**
     * Same result as the (int, String) constructor below; only the parameter order differs, so
     * either can be called.
     */
    public BaseEvent(String msg,int code) {
        this.msg = msg;
        this.code = code;
    }

    public BaseEvent(int code,String msg) {
        this.msg = msg;
        this.code = code;
    }

    public BaseEvent(int code,int type,int typeTwo) {
        this.code = code;
        this.type = type;
        this.typeTwo = typeTwo;
    }

    /**
     * Fills all three string payloads; msgthree has no other constructor and is otherwise set only
     * through setMsgthree.
     */
    public BaseEvent(int code,String msg,String msgTwo,String msgthree) {
        this.msg = msg;
        this.code = code;
        this.msgTwo = msgTwo;
        this.msgthree = msgthree;
    }

    public Float getF() {
        return f;
    }

    public void setF(Float f) {
        this.f = f;
    }

    public String getMsgTwo() {
        return msgTwo;
    }

    public void setMsgTwo(String msgTwo) {
        this.msgTwo = msgTwo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Leaves code at 0, so an event built this way carries only a message.
     */
    public BaseEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}
