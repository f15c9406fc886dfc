/*
 * Carries only the total review count, read through its getter.
 */
package com.elretec.cn.entity.comment;

import java.io.Serializable;

public class CommentMeta implements Serializable {
    /** 评论总数 */
    private int count;

    public int getCount() {
        return count;
    }
}
