package com.syralor.model;

/**
 * Answer of login and forgot-password. success is "1" or "0"; user_id is null on failure.
 */
public class LoginResponse {
    private String success;
    private String msg;
    private String user_id;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getUser_id() {
        return user_id;
    }
}
