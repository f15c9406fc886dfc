/*
 * Models a login response as nested data holders: top-level code and status_code integers, a
 * DataBean with the user's profile fields, and a MetaBean carrying a token string. Field names
 * match the snake_case keys of the sample payload in the comments, so a mapper that matches by
 * field name, such as Gson by default, fills them without annotations. Nothing here validates,
 * converts or links values; each getter returns exactly what was last set, and each toString joins
 * the fields into one readable line.
 */
package com.elretec.cn.model.entity;

public class LoginEntity {

    /**
     * code : 200
     * status_code : 200
     */

    private DataBean data;
    /**
     * Both codes are ints, so an unset one reads as 0 rather than null; the sample shows 200 for
     * each.
     */
    private int code;
    private int status_code;
    /**
     * The token sits in its own nested object beside data, not inside DataBean.
     */
    private MetaBean meta;

    /**
     * Returns the nested profile object itself, so changes made through it are seen by every
     * holder of this entity.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole profile; null is accepted and clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any int is accepted; the sample uses 200 and no range is enforced.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Kept apart from code; the two are stored and read independently, and nothing here checks
     * that they agree.
     */
    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    /**
     * Returns null until setMeta runs, and the token is reachable only through this object.
     */
    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * Delegates to the nested toString methods, so data and meta print their full field lists,
     * while a null nested object prints as the word null.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "data=" + data +
                ", code=" + code +
                ", status_code=" + status_code +
                ", meta=" + meta +
                '}';
    }

    /**
     * Wraps the single token field of the response's meta section.
     */
    public static class MetaBean {

        private String token;

        /**
         * Returns exactly what setToken stored, null before any call.
         */
        public String getToken() {
            return token;
        }

        /**
         * Stores the token as given, including null or empty text.
         */
        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Puts the token between single quotes, e.g. a token abc gives MetaBean{token='abc'}.
         */
        @Override
        public String toString() {
            return "MetaBean{" +
                    "token='" + token + '\'' +
                    '}';
        }
    }

    /**
     * Profile record. Most fields are String even where the sample shows numbers, such as money
     * 0.00 or logins 68, so decimal text like 0.00 keeps its two digits and callers parse it when
     * they need arithmetic. Fields whose sample value is null are typed Object, so whatever value
     * the mapper supplies is kept without conversion.
     */
    public static class DataBean {
        /**
         * user_id : 1
         * user_name :
         * email :
         * money : 0.00
         * money_dj : 0.00
         * zf_pass :
         * real_name : null
         * buyer_credit_value : 0
         * buyer_praise_rate : 0.00
         * gender : 男
         * birthday : null
         * phone_tel : null
         * im_qq : null
         * im_msn : null
         * im_skype : null
         * im_yahoo : null
         * im_aliww : null
         * reg_time : 1389153457
         * last_login : null
         * last_ip : null
         * logins : 68
         * ugrade : 0
         * portrait : null
         * outer_id :
         * activation : null
         * feed_config :
         * growth : 0.0
         * zoom :
         * integral : 0
         * total_integral : 0
         * referid :
         * available :
         * jdpaywap_token :
         * jdpay_token :
         * default_addr_id : 0
         * promoter_id : 0
         * from : null
         * created_at : null
         * updated_at : null
         */

        private int user_id;
        /**
         * user_name and email are empty in the sample rather than null, so a caller checks for
         * both empty and null.
         */
        private String user_name;
        private String email;
        private String money;
        private String money_dj;
        private String zf_pass;
        /**
         * Object-typed like every other field with a null sample value; a caller must check the
         * runtime type before casting.
         */
        private Object real_name;
        private String buyer_credit_value;
        private String buyer_praise_rate;
        private String gender;
        private Object birthday;
        private Object phone_tel;
        /**
         * phone_mob, lng, lat and avatar do not appear in the sample list above; they are plain
         * Strings like the rest.
         */
        private String phone_mob;
        private Object im_qq;
        private Object im_msn;
        private Object im_skype;
        private Object im_yahoo;
        private Object im_aliww;
        /**
         * reg_time is text; the sample value is a plain digit string and no conversion happens
         * here.
         */
        private String reg_time;
        private Object last_login;
        private Object last_ip;
        /**
         * Counters such as logins (sample 68) are text; Integer.parseInt on them throws
         * NumberFormatException when the text is empty or null.
         */
        private String logins;
        private String ugrade;
        private Object portrait;
        private String outer_id;
        private Object activation;
        private String feed_config;
        /**
         * growth's sample is 0.0 with one decimal while money shows 0.00; the text keeps whichever
         * form was received.
         */
        private String growth;
        private String lng;
        private String lat;
        private String zoom;
        /**
         * integral and total_integral are separate strings, and nothing ties one to the other.
         */
        private String integral;
        private String total_integral;
        private String referid;
        private String available;
        private String jdpaywap_token;
        private String jdpay_token;
        /**
         * default_addr_id and promoter_id hold digit text (sample 0), so comparing them with an
         * int needs parsing first.
         */
        private String default_addr_id;
        private String promoter_id;
        private Object from;
        private Object created_at;
        private Object updated_at;
        private String avatar;

        /**
         * user_id is the only int in this class, so it reads as 0 when unset and can never be
         * null, unlike every other field.
         */
        public int getUser_id() {
            return user_id;
        }

        /**
         * Takes a primitive int, so a caller cannot clear the id to null; an unset id reads as the
         * default 0.
         */
        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Returns the amount as stored text, e.g. 0.00; converting with new BigDecimal keeps the
         * scale of 2, which a double cannot record.
         */
        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMoney_dj() {
            return money_dj;
        }

        public void setMoney_dj(String money_dj) {
            this.money_dj = money_dj;
        }

        public String getZf_pass() {
            return zf_pass;
        }

        public void setZf_pass(String zf_pass) {
            this.zf_pass = zf_pass;
        }

        public Object getReal_name() {
            return real_name;
        }

        /**
         * Accepts any Object, so no compile-time check stops a value of the wrong type from being
         * stored.
         */
        public void setReal_name(Object real_name) {
            this.real_name = real_name;
        }

        public String getBuyer_credit_value() {
            return buyer_credit_value;
        }

        public void setBuyer_credit_value(String buyer_credit_value) {
            this.buyer_credit_value = buyer_credit_value;
        }

        public String getBuyer_praise_rate() {
            return buyer_praise_rate;
        }

        public void setBuyer_praise_rate(String buyer_praise_rate) {
            this.buyer_praise_rate = buyer_praise_rate;
        }

        /**
         * Returns the text as received, including non-ASCII values like the sample's.
         */
        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getPhone_tel() {
            return phone_tel;
        }

        public void setPhone_tel(Object phone_tel) {
            this.phone_tel = phone_tel;
        }

        public String getPhone_mob() {
            return phone_mob;
        }

        public void setPhone_mob(String phone_mob) {
            this.phone_mob = phone_mob;
        }

        public Object getIm_qq() {
            return im_qq;
        }

        public void setIm_qq(Object im_qq) {
            this.im_qq = im_qq;
        }

        public Object getIm_msn() {
            return im_msn;
        }

        public void setIm_msn(Object im_msn) {
            this.im_msn = im_msn;
        }

        public Object getIm_skype() {
            return im_skype;
        }

        public void setIm_skype(Object im_skype) {
            this.im_skype = im_skype;
        }

        public Object getIm_yahoo() {
            return im_yahoo;
        }

        public void setIm_yahoo(Object im_yahoo) {
            this.im_yahoo = im_yahoo;
        }

        public Object getIm_aliww() {
            return im_aliww;
        }

        public void setIm_aliww(Object im_aliww) {
            this.im_aliww = im_aliww;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public Object getLast_login() {
            return last_login;
        }

        public void setLast_login(Object last_login) {
            this.last_login = last_login;
        }

        public Object getLast_ip() {
            return last_ip;
        }

        public void setLast_ip(Object last_ip) {
            this.last_ip = last_ip;
        }

        public String getLogins() {
            return logins;
        }

        public void setLogins(String logins) {
            this.logins = logins;
        }

        public String getUgrade() {
            return ugrade;
        }

        public void setUgrade(String ugrade) {
            this.ugrade = ugrade;
        }

        public Object getPortrait() {
            return portrait;
        }

        public void setPortrait(Object portrait) {
            this.portrait = portrait;
        }

        public String getOuter_id() {
            return outer_id;
        }

        public void setOuter_id(String outer_id) {
            this.outer_id = outer_id;
        }

        public Object getActivation() {
            return activation;
        }

        public void setActivation(Object activation) {
            this.activation = activation;
        }

        public String getFeed_config() {
            return feed_config;
        }

        public void setFeed_config(String feed_config) {
            this.feed_config = feed_config;
        }

        public String getGrowth() {
            return growth;
        }

        public void setGrowth(String growth) {
            this.growth = growth;
        }

        /**
         * Coordinates come back as two separate strings; nothing here pairs or range-checks them,
         * so a caller parses each one.
         */
        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getZoom() {
            return zoom;
        }

        public void setZoom(String zoom) {
            this.zoom = zoom;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getTotal_integral() {
            return total_integral;
        }

        public void setTotal_integral(String total_integral) {
            this.total_integral = total_integral;
        }

        public String getReferid() {
            return referid;
        }

        public void setReferid(String referid) {
            this.referid = referid;
        }

        public String getAvailable() {
            return available;
        }

        public void setAvailable(String available) {
            this.available = available;
        }

        public String getJdpaywap_token() {
            return jdpaywap_token;
        }

        public void setJdpaywap_token(String jdpaywap_token) {
            this.jdpaywap_token = jdpaywap_token;
        }

        public String getJdpay_token() {
            return jdpay_token;
        }

        public void setJdpay_token(String jdpay_token) {
            this.jdpay_token = jdpay_token;
        }

        public String getDefault_addr_id() {
            return default_addr_id;
        }

        public void setDefault_addr_id(String default_addr_id) {
            this.default_addr_id = default_addr_id;
        }

        public String getPromoter_id() {
            return promoter_id;
        }

        public void setPromoter_id(String promoter_id) {
            this.promoter_id = promoter_id;
        }

        public Object getFrom() {
            return from;
        }

        public void setFrom(Object from) {
            this.from = from;
        }

        public Object getCreated_at() {
            return created_at;
        }

        public void setCreated_at(Object created_at) {
            this.created_at = created_at;
        }

        /**
         * Same loose Object typing as created_at; the two are not compared or ordered here.
         */
        public Object getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(Object updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * avatar is a String while portrait is Object; they are independent fields with different
         * types.
         */
        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Quotes String fields in single quotes and leaves int and Object fields bare, so an unset
         * String prints as user_name='null' while an unset Object prints as real_name=null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "user_id=" + user_id +
                    ", user_name='" + user_name + '\'' +
                    ", email='" + email + '\'' +
                    ", money='" + money + '\'' +
                    ", money_dj='" + money_dj + '\'' +
                    ", zf_pass='" + zf_pass + '\'' +
                    ", real_name=" + real_name +
                    ", buyer_credit_value='" + buyer_credit_value + '\'' +
                    ", buyer_praise_rate='" + buyer_praise_rate + '\'' +
                    ", gender='" + gender + '\'' +
                    ", birthday=" + birthday +
                    ", phone_tel=" + phone_tel +
                    ", phone_mob='" + phone_mob + '\'' +
                    ", im_qq=" + im_qq +
                    ", im_msn=" + im_msn +
                    ", im_skype=" + im_skype +
                    ", im_yahoo=" + im_yahoo +
                    ", im_aliww=" + im_aliww +
                    ", reg_time='" + reg_time + '\'' +
                    ", last_login=" + last_login +
                    ", last_ip=" + last_ip +
                    ", logins='" + logins + '\'' +
                    ", ugrade='" + ugrade + '\'' +
                    ", portrait=" + portrait +
                    ", outer_id='" + outer_id + '\'' +
                    ", activation=" + activation +
                    ", feed_config='" + feed_config + '\'' +
                    ", growth='" + growth + '\'' +
                    ", lng='" + lng + '\'' +
                    ", lat='" + lat + '\'' +
                    ", zoom='" + zoom + '\'' +
                    ", integral='" + integral + '\'' +
                    ", total_integral='" + total_integral + '\'' +
                    ", referid='" + referid + '\'' +
                    ", available='" + available + '\'' +
                    ", jdpaywap_token='" + jdpaywap_token + '\'' +
                    ", jdpay_token='" + jdpay_token + '\'' +
                    ", default_addr_id='" + default_addr_id + '\'' +
                    ", promoter_id='" + promoter_id + '\'' +
                    ", from=" + from +
                    ", created_at=" + created_at +
                    ", updated_at=" + updated_at +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
