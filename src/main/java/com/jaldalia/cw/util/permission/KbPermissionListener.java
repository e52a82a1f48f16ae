/*
 * Callback contract with two outcomes, each given a request code and its permission strings.
 */
package com.jaldalia.cw.util.permission;

public interface KbPermissionListener {

    void onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);

}
