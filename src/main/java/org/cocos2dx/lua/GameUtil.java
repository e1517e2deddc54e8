/*
 * Holds fixed integer codes for statistic events, each labeled by its trailing comment; all four
 * values are distinct.
 */
package org.cocos2dx.lua;

public class GameUtil {
    public static final int STATIS_CREATE_LOGIN = 22;            //登录
    public static final int STATIS_CREATE_ROLE = 21;             //创建角色
    public static final int STATIS_LOGOUT_AUTO_LOGIN = 100;      //注销到登录界面
    public static final int STATIS_CREATE_LEVELUP = 6;           //角色等级变动
}
