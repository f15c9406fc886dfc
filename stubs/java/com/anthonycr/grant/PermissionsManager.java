// Stand-in for Grant's PermissionsManager (no registry serves it): asks for every permission the
// manifest declares that is not granted yet, and answers the action when the activity passes the
// result on through notifyPermissionsChange.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    private final List<Set<String>> pendingPermissions = new ArrayList<>();
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] declared = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // no manifest permissions to ask for
        }
        Set<String> missing = new HashSet<>();
        if (declared != null) {
            for (String p : declared) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pendingPermissions.add(missing);
        pendingActions.add(action);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Iterator<Set<String>> sets = pendingPermissions.iterator();
            Iterator<PermissionsResultAction> actions = pendingActions.iterator();
            while (sets.hasNext()) {
                Set<String> set = sets.next();
                PermissionsResultAction action = actions.next();
                if (!set.contains(permissions[i])) {
                    continue;
                }
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    sets.remove();
                    actions.remove();
                    action.onDenied(permissions[i]);
                } else {
                    set.remove(permissions[i]);
                    if (set.isEmpty()) {
                        sets.remove();
                        actions.remove();
                        action.onGranted();
                    }
                }
            }
        }
    }
}
