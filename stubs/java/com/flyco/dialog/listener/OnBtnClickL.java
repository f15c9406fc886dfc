// Stand-in for FlycoDialog (no registry serves it): the button listener of NormalDialog.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
