/*
 * Request body for an image upload: the encoded file content and a type string, both set through
 * setters only.
 */
package com.elretec.cn.entity.file;

/** 上传图片的请求，file 为 Base64 */
public class UploadImageRequestModel {
    private String file;
    private String type;

    public void setFile(String file) {
        this.file = file;
    }

    public void setType(String type) {
        this.type = type;
    }
}
