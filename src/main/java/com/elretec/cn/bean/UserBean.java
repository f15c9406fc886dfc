/*
 * Combines account data reused from LoginEntity.DataBean with a meta section whose nested third
 * object gives the bound account name. Unlike sibling beans such as StoreBean, none of these types
 * is Serializable.
 */
package com.elretec.cn.bean;

import com.elretec.cn.model.entity.LoginEntity;

/** 账户信息，meta.third 为绑定的微信 */
public class UserBean {
    private LoginEntity.DataBean data;
    private MetaBean meta;

    public LoginEntity.DataBean getData() {
        return data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class MetaBean {
        private ThirdBean third;

        public ThirdBean getThird() {
            return third;
        }

        public static class ThirdBean {
            private String third_name;

            public String getThird_name() {
                return third_name;
            }
        }
    }
}
