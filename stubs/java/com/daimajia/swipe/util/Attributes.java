// Stand-in for the swipe library's settings: whether one or many list items may stay open.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single, Multiple
    }
}
