/*
 * A bean for the initialization response: an optional notice, a ban flag, an integer debug flag,
 * game-update fields (flag, version and content, all strings) and an h5_url. It extends
 * ResponseBean and adds only plain accessors, so any meaning of these values lies in the code that
 * reads them. The InitNotice inner class is not static, so each instance is tied to an enclosing
 * InitResult and can only be built through one.
 */
package com.fensatia.proxy.beans;

/**
 * 初始化结构的bean
 */

public class InitResult extends ResponseBean {
    private InitNotice init_notice;
    /**
     * The accessors are setBan and isBan, so under JavaBeans naming the property is called ban,
     * not isBan.
     */
    private boolean isBan;
    /**
     * Held as int, not boolean, and passed through unchanged; what its values mean is not decided
     * here.
     */
    private int is_debug;
    private String init_game_update;
    private String init_game_update_version;
    private String init_game_update_content;
    private String h5_url;

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    public void setInit_game_update(String init_game_update) {
        this.init_game_update = init_game_update;
    }

    public void setInit_game_update_version(String init_game_update_version) {
        this.init_game_update_version = init_game_update_version;
    }

    public void setInit_game_update_content(String init_game_update_content) {
        this.init_game_update_content = init_game_update_content;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getInit_game_update() {
        return init_game_update;
    }

    public String getInit_game_update_content() {
        return init_game_update_content;
    }

    public String getInit_game_update_version() {
        return init_game_update_version;
    }

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public boolean isBan() {
        return isBan;
    }

    /**
     * Holds the notice title and content. Because it is an inner class, constructing it needs an
     * InitResult instance.
     */
    public class InitNotice {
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
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * Includes init_notice through InitNotice.toString, or prints null when no notice is set.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("InitResult: { ");
        sb.append("init_notice = " + init_notice + " ,");
        sb.append("isBan = " + isBan+ " ,");
        sb.append("is_debug = " + is_debug+ " ,");
        sb.append("init_game_update = " + init_game_update+ " ,");
        sb.append("init_game_update_version = " + init_game_update_version+ " ,");
        sb.append("init_game_update_content = " + init_game_update_content+ " ,");
        sb.append("h5_url = " + h5_url+ " ");
        sb.append("}");
        return sb.toString();
    }
}
