/*
 * Holds one tag: an int tag_id and a name, with plain getters and setters.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A course label or topic tag.
 */
public class TrainTag {
    private int tag_id;
    private String name;

    public int getTag_id() { return tag_id; }
    public void setTag_id(int tag_id) { this.tag_id = tag_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
