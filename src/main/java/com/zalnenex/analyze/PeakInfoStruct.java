/*
 * Pairs one peak's value record with its background record.
 */
package com.zalnenex.analyze;

class PeakInfoStruct{
    public PeakValStruct sPeakVal = new PeakValStruct();
    public PeakBlankDataStruct sPeakBlankVal = new PeakBlankDataStruct();
}
