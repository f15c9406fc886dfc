/*
 * Maps numeric error codes to user-facing messages held in the app's string resources. Callers get
 * the shared instance through getInstence and then pass a code to errorCode. The instance keeps
 * the application context from its first creation and reads each message from its resources on
 * every lookup. Any code without a case falls back to a fixed string written in the code, which is
 * not taken from resources.
 */
package com.elretec.cn.utils;

import android.content.Context;

import com.elretec.cn.R;

public class ErrorCodeUtils {
    /**
     * Lazily created shared instance; it stays null until the first getInstence call.
     */
    private static ErrorCodeUtils errorCodeUtils;
    private Context mContext;

    private ErrorCodeUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Checks for null outside the lock so calls after creation skip synchronization, and checks
     * again inside because another thread may have created the instance while this one waited. The
     * context must be non-null on the first call, since getApplicationContext is called on it;
     * once the instance exists, later arguments are never read.
     */
    public static ErrorCodeUtils getInstence(Context context) {
        if (errorCodeUtils == null) {
            synchronized (ErrorCodeUtils.class) {
                if (errorCodeUtils == null) {
                    // Stores the application context rather than the caller's, so an Activity
                    // passed in is not held by the singleton.
                    errorCodeUtils = new ErrorCodeUtils(context.getApplicationContext());
                }
            }
        }
        return errorCodeUtils;
    }

    /**
     * Reads the message from resources on every call, so it follows the current configuration. For
     * example, errorCode(40003) returns the text of R.string.error40003, while a code with no
     * case, such as 40014, returns the fallback.
     */
    public String errorCode(int num) {
        // Fallback for any code without a case, including 0 and negative values; it is a literal,
        // not a resource.
        String sql = "数据库开小差了~~";
        switch (num) {
            case 110:
                sql = mContext.getResources().getString(R.string.error110);
                break;
            case 111:
                sql = mContext.getResources().getString(R.string.error111);
                break;
            case 40001:
                sql = mContext.getResources().getString(R.string.error40001);
                break;
            case 40002:
                sql = mContext.getResources().getString(R.string.error40002);
                break;
            case 40003:
                sql = mContext.getResources().getString(R.string.error40003);
                break;
            case 40004:
                sql = mContext.getResources().getString(R.string.error40004);
                break;
            case 40005:
                sql = mContext.getResources().getString(R.string.error40005);
                break;
            case 40006:
                sql = mContext.getResources().getString(R.string.error40006);
                break;
            case 40007:
                sql = mContext.getResources().getString(R.string.error40007);
                break;
            case 40008:
                sql = mContext.getResources().getString(R.string.error40008);
                break;
            case 40009:
                sql = mContext.getResources().getString(R.string.error40009);
                break;
            case 40010:
                sql = mContext.getResources().getString(R.string.error40010);
                break;
            case 40011:
                sql = mContext.getResources().getString(R.string.error40011);
                break;
            case 40012:
                sql = mContext.getResources().getString(R.string.error40012);
                break;
            case 40013:
                sql = mContext.getResources().getString(R.string.error40013);
                break;
            case 50001:
                sql = mContext.getResources().getString(R.string.error50001);
                break;
            case 50002:
                sql = mContext.getResources().getString(R.string.error50002);
                break;
            case 50003:
                sql = mContext.getResources().getString(R.string.error50003);
                break;
            case 50004:
                sql = mContext.getResources().getString(R.string.error50004);
                break;
            case 50005:
                sql = mContext.getResources().getString(R.string.error50005);
                break;
            case 50006:
                sql = mContext.getResources().getString(R.string.error50006);
                break;
            case 50007:
                sql = mContext.getResources().getString(R.string.error50007);
                break;
            case 51001:
                sql = mContext.getResources().getString(R.string.error51001);
                break;
        }

        return sql;
    }
}
