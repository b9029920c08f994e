package com.telrevan.poweremperor;

/**
 * Addresses of the account server. The base address is a setting: the system property
 * poweremperor.server, which defaults to the server on this machine.
 */
public class Url {
    public static final String BASE_URL = System.getProperty("poweremperor.server", "http://localhost:8089/");
    //密码登录
    public static final String PASSWORD_LOGIN = BASE_URL + "api/user/login";
    //注册
    public static final String REGISTER = BASE_URL + "api/user/register";
    //忘记密码
    public static final String FORGET_PASSWORD = BASE_URL + "api/user/forget";
    //获取时间戳
    public static final String API_GET_TIMESTAMP = BASE_URL + "api/sms/timestamp";
    //发送短信
    public static final String API_SEND_SMG = BASE_URL + "api/sms/send";
    //系统配置（协议）
    public static final String API_SYS_CODE = BASE_URL + "api/sys/code";
}
