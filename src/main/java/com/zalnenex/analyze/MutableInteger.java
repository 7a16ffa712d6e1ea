/*
 * Holds one changeable int so called methods can report values back.
 */
package com.zalnenex.analyze;

class MutableInteger {
    public int value;

    public MutableInteger(int iVal) {
        value = iVal;
    }
}
