/*
 * Carries a user's ids, name, avatar, session, email, rank and department or level names as plain
 * get/set pairs. JsonResult.list fills these by key when it maps reply rows into User. The
 * JsonResult rule that keys follow the getter or setter names applies here, so a renamed accessor
 * no longer matches its reply key.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A user: the logged-in row of T_Users, or a teacher/student of a class reply.
 */
public class User {
    private String userId;
    private String userName;
    /**
     * The underscore name makes the accessors getEmp_id and setEmp_id, which match the key emp_id.
     */
    private String emp_id;
    private String avatarUrl;
    private String rank;
    private String sessionId;
    private String email;
    /**
     * state and isActive are longs, so numeric values above Integer.MAX_VALUE (2147483647) fit
     * without overflow.
     */
    private long state;
    private long isActive;
    private String deptName;
    private String levelName;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getEmp_id() { return emp_id; }
    public void setEmp_id(String emp_id) { this.emp_id = emp_id; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getRank() { return rank; }
    public void setRank(String rank) { this.rank = rank; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public void setState(long state) { this.state = state; }
    public void setIsActive(long isActive) { this.isActive = isActive; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getLevelName() { return levelName; }
    public void setLevelName(String levelName) { this.levelName = levelName; }
}
