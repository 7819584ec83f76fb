/*
 * Holds one home menu entry: strings for its text, picture and web address, a target key, a user
 * id, and int icon and position values.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A home menu entry (T_HomeMenu).
 */
public class HomeMenu {
    private String title;
    private String picUrl;
    /**
     * targetKey and fn_key are separate strings; nothing here ties one to the other.
     */
    private String targetKey;
    private String webUrl;
    private String userId;
    private String fn_key;
    /**
     * An int, 0 until set.
     */
    private int icon;
    /**
     * Position is an int that defaults to 0, so entries left unset all share position 0.
     */
    private int position;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getTargetKey() { return targetKey; }
    public void setTargetKey(String targetKey) { this.targetKey = targetKey; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFn_key() { return fn_key; }
    public void setFn_key(String fn_key) { this.fn_key = fn_key; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
