/*
 * Finds, in the category tree held in the disk cache, the third-level categories that sit under or
 * beside a given category, matched by id or by name. A synchronized factory keeps one instance
 * bound to the application context, and each lookup reads the cache again. Every match also writes
 * its top-level name into the static CategoryCfg.good_list_top_category_title, so callers read
 * that field after the call.
 */
package com.elretec.cn.api;

import android.content.Context;

import com.google.gson.Gson;
import com.elretec.cn.cfg.CategoryCfg;
import com.elretec.cn.entity.category.CategoryEntity;
import com.elretec.cn.entity.category.ThreeCategoryModel;
import com.elretec.cn.entity.category.TopCategoryModel;
import com.elretec.cn.entity.category.TowCategoryModel;
import com.elretec.cn.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryUtils {
    private Context context;
    public static CategoryUtils categoryUtils;
    private  CategoryUtils(Context context){
        this.context=context;
    }
    /**
     * Stores the application context rather than the caller's, so the singleton does not hold on
     * to an Activity.
     */
    public synchronized static CategoryUtils getCategoryUtils(Context context){
        if(categoryUtils==null) categoryUtils=new CategoryUtils(context.getApplicationContext());
        return categoryUtils;
    }

    public List<ThreeCategoryModel> getSameLevelCategory(String categoryID, String categoryTitle){


        CacheUtils cacheUtils=CacheUtils.get(context);
        CategoryEntity categoryEntity=(CategoryEntity) cacheUtils.getAsObject("category_list_data");
        // A missing cached tree gives null, the same result as finding no match.
        if(categoryEntity==null) return null;
        Gson g=new Gson();
        String s=g.toJson(categoryEntity);
       List<ThreeCategoryModel> subs=new ArrayList<>();
        List<TopCategoryModel> topCategoryModels=categoryEntity.getData();
        for(TopCategoryModel topCategoryModel:topCategoryModels){
            // A top-level match by id or title takes every third-level entry under all of its
            // second-level children; for example, children holding 3 and 2 entries give 5.
            if((categoryID!=null&&categoryID.equals(topCategoryModel.getCate_id()))||topCategoryModel.getName().equals(categoryTitle)){
                for(TowCategoryModel towCategoryModel:topCategoryModel.getSubs()){
                    for(ThreeCategoryModel threeCategoryModel:towCategoryModel.getSubs()){
                        subs.add(threeCategoryModel);
                        CategoryCfg.good_list_top_category_title=topCategoryModel.getName();
                    }

                }
            }else{
                for(TowCategoryModel towCategoryModel:topCategoryModel.getSubs()){
                   String curentId= towCategoryModel.getCate_id();
                    for(ThreeCategoryModel threeCategoryModel:towCategoryModel.getSubs()){
                        String tempid=threeCategoryModel.getCate_id();
                        // A third-level match pulls in its whole sibling list, itself included;
                        // each further match in the same list appends that list again.
                        if(threeCategoryModel.getCate_id().equals(categoryID)||threeCategoryModel.getName().equals(categoryTitle)){
                            for(ThreeCategoryModel threeModel:towCategoryModel.getSubs()){
                               String tempid2=threeModel.getCate_id();
                                subs.add(threeModel);
                                CategoryCfg.good_list_top_category_title=topCategoryModel.getName();
                            }


                        }

                    }


                }

            }

        }
        // An empty result is turned into null, so callers test for null rather than for an empty
        // list.
        if(subs.size()<=0) subs=null;
        return  subs;
    }
}
