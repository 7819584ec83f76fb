/*
 * Holds one folder with its id, parent id, name and a checked flag.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A shared-file folder; second-level folders point at their first-level one by parentid.
 */
public class ShareFileDirBean {
    private int id;
    /**
     * parentid is an int, 0 until set.
     */
    private int parentid;
    private String name;
    /**
     * Defaults to false until setChecked is called.
     */
    private boolean checked;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getParentid() { return parentid; }
    public void setParentid(int parentid) { this.parentid = parentid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
