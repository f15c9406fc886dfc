/*
 * Serializable class with no fields or methods beyond its serialization version id.
 */
package com.elretec.cn.entity.home.homeRecommend;

import java.io.Serializable;

public class HomeRecommendDataEntity implements Serializable {


    private static final long serialVersionUID = 6539847608821567622L;

}
