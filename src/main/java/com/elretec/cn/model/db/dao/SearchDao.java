/*
 * Wraps an ORMLite Dao for SearchItemBean keyed by Integer, taken from the shared SearchHelper.
 * Each operation catches SQLException and prints it rather than throwing, so a failure shows only
 * through the return value.
 */
package com.elretec.cn.model.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.elretec.cn.model.db.bean.SearchItemBean;
import com.elretec.cn.model.db.helper.SearchHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 因为对搜索的记录  我要对他进行操作
 * 1.add
 * 2.query  queryAll
 * 3.delete
 *
 *
 */

public class SearchDao {
   private Dao<SearchItemBean,Integer> dao;


    public SearchDao(Context context) {


        SearchHelper searchHelper = SearchHelper.getInstance(context);
        try {
            dao = searchHelper.getDao(SearchItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

  public   void add(SearchItemBean searchItemBean){
        try {
            // createIfNotExists skips the insert when a row with the same id already exists.
            dao.createIfNotExists(searchItemBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

  public List<SearchItemBean> queryAll(){
        List<SearchItemBean> list = null;
      try {
          // Returns null, not an empty list, when the query throws.
          list = dao.queryForAll();
      } catch (SQLException e) {
          e.printStackTrace();
      }
      return list;
  }


   public int deleteAll(List<SearchItemBean> list){
        // 99 comes back unchanged when the delete throws; otherwise the result is ORMLite's count
        // of rows removed.
        int rusult = 99;
       try {
           rusult =  dao.delete(list);

       } catch (SQLException e) {
           e.printStackTrace();
       }
       return rusult;
   }

    public int delete(int id){
        // Same 99 fallback; deleteById reports rows removed, 0 when the id is absent.
        int rusult = 99;
        try {
            rusult =  dao.deleteById(id);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rusult;
    }

}
