/*
 * A bean for the login response: user_id, gid, cp_ext, an ext map, timestamp, sign and an optional
 * notice. According to the field comments, gid, ext, timestamp and sign are meant to be passed on
 * to the game's server. It extends ResponseBean, and every accessor is a plain get or set.
 * Init_Notice mirrors InitResult.InitNotice but is a separate, non-static inner type.
 */
package com.fensatia.proxy.beans;

import java.util.Map;

/**
 * 登录返回结构的bean
 */

public class LoginResult extends ResponseBean{
    private String user_id; // 用户唯一私密的ID

    private String gid; // SDK登录生成的唯一标识（传递给服后端)

    private String cp_ext; //游戏CPID

    /**
     * The setter stores the caller's map itself, not a copy, so later changes to that map show
     * through getExt.
     */
    private Map<String ,String> ext ; // SDK生成的登陆扩展信息（传递给服后端)

    private String timestamp; // SDK生成的登陆时间戳(传递给服后端)

    private String sign; // SDK生成的用户签名(传递给服后端)

    private Init_Notice init_notice; // SDK的公告内容

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setInit_notice(Init_Notice init_notice) {
        this.init_notice = init_notice;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public String getGid() {
        return gid;
    }

    public Init_Notice getInit_notice() {
        return init_notice;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Same fields as InitResult.InitNotice but a different type, so the two cannot be assigned to
     * each other.
     */
    public class Init_Notice {
        private String content;
        private String title;
        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }
        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Init_Notice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * The gid value is printed under the label guid, so logs show it with that name.
     */
    @Override
    public String toString() {
        return "LoginResult: { " +
                "user_id = " + user_id + " ," +
                "guid= " + gid + " ," +
                "ext = " + ext + " ," +
                "cp_ext= " + cp_ext + " ," +
                "timestamp = " + timestamp + " ," +
                "sign= " + sign + " ," +
                "init_notice: " + init_notice + " " +
                "}";
    }
}
