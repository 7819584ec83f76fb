/*
 * Holds one training class and the user's registration state, all through plain getters and
 * setters.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A training class with the user's registration state.
 */
public class TrainClass {
    private int id;
    private String name;
    private String picture;
    private String introduction;
    /**
     * r_type, ru_wait_status, ru_status and sign_status are raw strings; nothing here checks their
     * values or how they relate.
     */
    private String r_type;
    private String ru_wait_status;
    private String ru_status;
    private String sign_status;
    /**
     * register_id is an int, 0 until set, and is kept apart from the class id.
     */
    private int register_id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getR_type() { return r_type; }
    public void setR_type(String r_type) { this.r_type = r_type; }
    public String getRu_wait_status() { return ru_wait_status; }
    public void setRu_wait_status(String ru_wait_status) { this.ru_wait_status = ru_wait_status; }
    public String getRu_status() { return ru_status; }
    public void setRu_status(String ru_status) { this.ru_status = ru_status; }
    public String getSign_status() { return sign_status; }
    public void setSign_status(String sign_status) { this.sign_status = sign_status; }
    public int getRegister_id() { return register_id; }
    public void setRegister_id(int register_id) { this.register_id = register_id; }
}
