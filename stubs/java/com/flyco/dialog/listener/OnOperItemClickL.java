// Stand-in for FlycoDialog (no registry serves it): the item listener of ActionSheetDialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
