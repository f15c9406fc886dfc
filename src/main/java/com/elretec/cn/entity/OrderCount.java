/*
 * Holds a response made of two status integers and a DataBean of order counts, one count per order
 * state. All fields are plain values with getters and setters and no validation. Unset ints read
 * as 0, and data reads as null until setData is called.
 */
package com.elretec.cn.entity;

/**
 * 订单数量  实体类
 */

public class OrderCount {

    /**
     * Null until set, so callers must check it before reading any count.
     */
    private DataBean data;
    private int code;
    /**
     * Kept separately from code; this class does not relate the two values.
     */
    private int status_code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    /**
     * Static, so it can be created without an outer OrderCount instance.
     */
    public static class DataBean {
        /**
         * 待发货数量
         */
        private int wait_shipping_count;
        /**
         * 待留言数量
         */
        private int wait_message_count;
        /**
         * 待付款数量
         */
        private int wait_pay_count;

        /**
         * 待收货数量
         */
        private int wait_receipt_count;

        /**
         * 待评论数量
         */
        private int wait_commentary_count;

        public int getWait_shipping_count() {
            return wait_shipping_count;
        }

        public void setWait_shipping_count(int wait_shipping_count) {
            this.wait_shipping_count = wait_shipping_count;
        }

        public int getWait_message_count() {
            return wait_message_count;
        }

        public void setWait_message_count(int wait_message_count) {
            this.wait_message_count = wait_message_count;
        }

        public int getWait_pay_count() {
            return wait_pay_count;
        }

        public void setWait_pay_count(int wait_pay_count) {
            this.wait_pay_count = wait_pay_count;
        }

        public int getWait_receipt_count() {
            return wait_receipt_count;
        }

        public void setWait_receipt_count(int wait_receipt_count) {
            this.wait_receipt_count = wait_receipt_count;
        }

        public int getWait_commentary_count() {
            return wait_commentary_count;
        }

        public void setWait_commentary_count(int wait_commentary_count) {
            this.wait_commentary_count = wait_commentary_count;
        }

        @Override
        public String toString() {
            // Lists only the pay, receipt and commentary counts; the shipping and message counts
            // do not appear in this output.
            return "DataBean{" +
                    "wait_pay_count=" + wait_pay_count +
                    ", wait_receipt_count=" + wait_receipt_count +
                    ", wait_commentary_count=" + wait_commentary_count +
                    '}';
        }
    }

}
