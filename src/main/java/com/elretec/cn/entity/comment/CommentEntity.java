package com.elretec.cn.entity.comment;

/**
 * 商品详情里的精选评论，字段与 CommentDataEntity 相同
 */
public class CommentEntity extends CommentDataEntity {
}
