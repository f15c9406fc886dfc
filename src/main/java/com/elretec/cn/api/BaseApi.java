/*
 * Offers a setDialogManager method that accepts a DialogManager and does nothing with it.
 */
package com.elretec.cn.api;

import com.elretec.cn.utils.DialogManager;

public class BaseApi {
    public void setDialogManager(DialogManager dialogManager){

    }
}
