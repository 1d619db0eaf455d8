// Stand-in for the permission library's rationale listener.
package com.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
