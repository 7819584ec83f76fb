package cn.ixsaren.learningplus.bean;

import java.io.File;

/**
 * A file sent as one multipart form part (RequestVo.uploadFile).
 */
public class UploadFile {
    private String formName;
    private File file;

    public String getFormName() { return formName; }
    public void setFormName(String formName) { this.formName = formName; }
    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
}
