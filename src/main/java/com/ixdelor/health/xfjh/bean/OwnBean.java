/*
 * Holds user and configuration state in one object: login and update flags, the H5 address, phone,
 * first-login data, and user and organization identifiers. Instances come only from the nested
 * Builder, because the constructor is private, and toString prints every field.
 */
package com.ixdelor.health.xfjh.bean;

/**
 *@Description:配置信息管理
 */
public class OwnBean {
    /**是否登陆*/
    public boolean isLogin;
    /**是否需要更新*/
    public boolean isUpdateApp;
    /**H5地址*/
    public String h5URL;
    /**用户手机号*/
    public String phone;
    /**首次登陆时间*/
    public String firstLoginTime;
    /**是否首次登陆*/
    public boolean isFirstLogin;
    /**用户code*/
    public String userCode;
    /**用户Id*/
    public String userId;
    /**用户所在机构ID*/
    public String orgId;
    /**用户所在机构code*/
    public String orgCode;



    /**
     * Copies each of the ten Builder values once; the fields are public and not final, so callers
     * can still change them after build.
     */
    private OwnBean(Builder builder) {
        isLogin = builder.isLogin;
        isUpdateApp = builder.isUpdateApp;
        h5URL = builder.h5URL;
        phone = builder.phone;
        firstLoginTime = builder.firstLoginTime;
        isFirstLogin = builder.isFirstLogin;
        userCode = builder.userCode;
        userId = builder.userId;
        orgId = builder.orgId;
        orgCode = builder.orgCode;

    }

    /**
     * Each setter stores one value and returns the same Builder for chaining; a value never set
     * stays at its default, false for the three flags and null for the seven strings.
     */
    public static final class Builder {
        private boolean isLogin;
        private boolean isUpdateApp;
        private String h5URL;
        private String phone;
        private String firstLoginTime;
        private boolean isFirstLogin;
        private String userCode;
        private String userId;
        private String orgId;
        private String orgCode;

        public Builder() {
        }

        /**Builder传入用户是否登陆**/
        public Builder isLogin(boolean val) {
            this.isLogin = val;
            return this;
        }

        /**Builder传入用户APP是否需要更新**/
        public Builder isUpdateApp(boolean val) {
            this.isUpdateApp = val;
            return this;
        }

        /**Builder传入H5地址**/
        public Builder h5URL(String val) {
            this.h5URL = val;
            return this;
        }

        /**Builder传入用户手机号**/
        public Builder phone(String val) {
            this.phone = val;
            return this;
        }

        /**Builder传入用户首次登陆时间**/
        public Builder firstLoginTime(String val) {
            this.firstLoginTime = val;
            return this;
        }

        /**Builder传入用户是否为首次登陆**/
        public Builder isFirstLogin(boolean val) {
            this.isFirstLogin = val;
            return this;
        }

        /**Builder传入用户Code**/
        public Builder userCode(String val) {
            this.userCode = val;
            return this;
        }

        /**Builder传入用户Id**/
        public Builder userId(String val) {
            this.userId = val;
            return this;
        }

        /**Builder传入用户所在机构Id**/
        public Builder orgId(String val) {
            this.orgId = val;
            return this;
        }

        /**Builder传入用户所在机构Code**/
        public Builder orgCode(String val) {
            this.orgCode = val;
            return this;
        }

        /**
         * Each call makes a new OwnBean from the Builder's current values, so one Builder can
         * produce several beans.
         */
        public OwnBean build() {
            return new OwnBean(this);
        }
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and booleans printed bare, so a null string shows
        // as 'null' inside quotes.
        return "OwnBean{" +
                "isLogin=" + isLogin +
                ", isUpdateApp=" + isUpdateApp +
                ", h5URL='" + h5URL + '\'' +
                ", phone='" + phone + '\'' +
                ", firstLoginTime='" + firstLoginTime + '\'' +
                ", isFirstLogin=" + isFirstLogin +
                ", userCode='" + userCode + '\'' +
                ", userId='" + userId + '\'' +
                ", orgId='" + orgId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                '}';
    }
}
