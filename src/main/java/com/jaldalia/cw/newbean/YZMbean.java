/*
 * Holds one verify string, set by the constructor or setter and returned unchanged; it defaults to
 * null.
 */
package com.jaldalia.cw.newbean;

public class YZMbean {
    private String verify;

    public YZMbean(String verify) {
        this.verify = verify;
    }

    public YZMbean() {
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

}
