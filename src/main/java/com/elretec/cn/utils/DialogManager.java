/*
 * Declares a contract for showing a dialog and then dismissing it.
 */
package com.elretec.cn.utils;

public interface DialogManager {
	public void dialogShow();
	public void dialogDismiss();
}
