package com.caltario.appcoldchaintrans.util;

import com.caltario.framework.base.BaseApplication;

/**
 * The session of the logged-in driver: server address, driver and the task being delivered.
 */
public class MyApplication extends BaseApplication {

    private String url;
    private String userid;
    private String token;
    private String drivername;
    private String username;
    private String TRANS_CODE;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTRANS_CODE() {
        return TRANS_CODE;
    }

    public void setTRANS_CODE(String TRANS_CODE) {
        this.TRANS_CODE = TRANS_CODE;
    }
}
