/*
 * Holds one error log entry; it has setters only, so its fields can be written but not read back
 * through this type.
 */
package cn.ixsaren.learningplus.bean;

/**
 * A stored error log entry.
 */
public class ErrorLog {
    private String dn;
    private String errorInfo;
    private String errorTime;
    private String errorType;
    private String emp_id;
    /**
     * appVersion is a free String; nothing here checks its form.
     */
    private String appVersion;

    public void setDn(String dn) { this.dn = dn; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public void setErrorTime(String errorTime) { this.errorTime = errorTime; }
    public void setErrorType(String errorType) { this.errorType = errorType; }
    public void setEmp_id(String emp_id) { this.emp_id = emp_id; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
}
