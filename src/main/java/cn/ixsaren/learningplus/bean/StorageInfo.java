package cn.ixsaren.learningplus.bean;

/**
 * A storage volume that downloads can go to.
 */
public class StorageInfo {
    public String path;
    public boolean isRemoveable;
}
