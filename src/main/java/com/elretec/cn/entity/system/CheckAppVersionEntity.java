/*
 * Read-only description of an available app version. update_type is text, so its values are the
 * strings "1" and "2" rather than ints.
 */
package com.elretec.cn.entity.system;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class CheckAppVersionEntity implements Serializable {
    /**
     * The version number is also text, not a number.
     */
    private String version_num;
    /** 1 强制更新，2 可选更新 */
    private String update_type;
    private String content;
    /** 安装包地址 */
    private String uri;

    public String getVersion_num() {
        return version_num;
    }

    public String getUpdate_type() {
        return update_type;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }
}
