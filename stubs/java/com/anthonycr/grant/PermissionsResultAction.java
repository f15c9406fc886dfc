// Stand-in for Grant (no registry serves it): told once whether all the permissions asked for were
// granted, or which one was denied.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
