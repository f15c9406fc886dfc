/*
 * Holds a parcel tracking result: the carrier, the tracking number and state, a success flag with
 * its return code and message, and a list of timed tracking entries. result and returnCode report
 * whether the query worked, and data holds the entries.
 */
package com.elretec.cn.entity.express;

import java.io.Serializable;
import java.util.List;

/** 物流详情 */
public class ExpressDetaiDatalModel implements Serializable {
    /** 快递公司 */
    private String shipping_name;
    /** 快递单号 */
    private String nu;
    /** 物流状态 */
    private String state;
    private boolean result;
    /** 查询失败时为 400 或 500 */
    private String returnCode;
    private String message;
    private List<DataBean> data;

    public String getShipping_name() {
        return shipping_name;
    }

    public String getNu() {
        return nu;
    }

    public String getState() {
        return state;
    }

    public boolean isResult() {
        return result;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 一条物流记录 */
    public static class DataBean implements Serializable {
        /**
         * The time and text of each entry are kept as plain strings.
         */
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
