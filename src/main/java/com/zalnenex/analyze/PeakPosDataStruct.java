/*
 * Holds a pair of int bounds named start and end.
 */
package com.zalnenex.analyze;

class PeakPosDataStruct{
    int iStart;
    int iEnd;
}
