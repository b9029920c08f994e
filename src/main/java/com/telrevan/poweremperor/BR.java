/*
 * Holds the single data-binding id constant _all, set to zero.
 */
package com.telrevan.poweremperor;

public class BR {
    public static final int _all = 0;

}
