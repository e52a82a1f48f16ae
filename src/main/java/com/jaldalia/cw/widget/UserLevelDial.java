/*
 * Plain holder for two public integer fields, dial_s and dial_e.
 */
package com.jaldalia.cw.widget;

public class UserLevelDial {
    public int dial_s;
    public int dial_e;
}
