/*
 * Read-only paging info: the next page number and the last page number.
 */
package com.elretec.cn.entity.pageModel;

import java.io.Serializable;

/** 分页信息 */
public class Paginate implements Serializable {
    private int next_page;
    private int last_page;

    public int getNext_page() {
        return next_page;
    }

    public int getLast_page() {
        return last_page;
    }
}
