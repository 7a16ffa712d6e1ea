/*
 * Holds background values beside a peak and their sample positions.
 */
package com.zalnenex.analyze;

class PeakBlankDataStruct{
    double dLeftBlankVal;
    double dRightBlankVal;
    double dBlankVal;
    int iLeftBlankPos;
    int iRightBlankPos;
}
