/*
 * Lazily creates one shared AnalysisUtils through double-checked locking, and offers
 * AnalyseDomain, which returns false for any input string.
 */
package com.elretec.cn.api;

public class AnalysisUtils {
    private static AnalysisUtils analysisUtils;
    private AnalysisUtils(){}
    public static AnalysisUtils getInstance(){
        if(analysisUtils==null){
            synchronized (AnalysisUtils.class){
                if(analysisUtils==null){
                    analysisUtils=new AnalysisUtils();
                }
            }
        }
       return analysisUtils;
    }
    public boolean  AnalyseDomain(String doaim){
          return false;
    }

}
