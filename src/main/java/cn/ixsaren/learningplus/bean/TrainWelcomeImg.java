/*
 * Holds one welcome image as a mutable bean: the picture's url, the url it leads to, how long it
 * stays, and where a local copy is saved.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A welcome page image (T_WelcomeImgInfo): stay is in seconds.
 */
public class TrainWelcomeImg {
    private String imgUrl;
    private String targetUrl;
    /**
     * An int, so it stays 0 when a reply maps into this bean without a stay value.
     */
    private int stay;
    private String savePath;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public int getStay() { return stay; }
    public void setStay(int stay) { this.stay = stay; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
}
