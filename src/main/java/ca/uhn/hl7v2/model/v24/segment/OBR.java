/*
 * Registers forty-seven fields in a fixed order and provides getters for positions 1 to 3, 7, 8
 * and 13 to 33. Each getter's number is the 1-based place of its field in init, and each cast
 * names the class registered there. Inserting, removing or retyping a field in init therefore
 * shifts or breaks every later getter. Positions 15 to 33 hold mostly ST text, broken only by TS
 * fields at 22 and 26.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.CQ;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.NDL;
import ca.uhn.hl7v2.model.v24.datatype.NM;
import ca.uhn.hl7v2.model.v24.datatype.SI;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.XCN;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for OBR with forty-seven fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class OBR extends AbstractSegment {

    /** 
     * Creates a OBR containing datatypes as specified in version 2.4
     */
    public OBR(Group parent, ModelClassFactory factory) {
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          try {
                                  // The arguments to add are the datatype, the required flag, the
                                  // maximum repetitions (0 means no limit), the maximum length,
                                  // the datatype constructor arguments, and the display name.
                                  this.add(SI.class, false, 1, 4, new Object[]{ getMessage() }, "Set ID - OBR");
                                  this.add(ST.class, false, 1, 22, new Object[]{ getMessage() }, "Sample Bar Code");
                                  this.add(ST.class, false, 1, 22, new Object[]{ getMessage() }, "Sample ID");
                                  // This is the only field added with required set to true; all
                                  // the others are optional.
                                  this.add(CE.class, true, 1, 250, new Object[]{ getMessage() }, "Universal Service Identifier");
                                  // ID fields take a second constructor argument, the HL7 table
                                  // number; Priority passes 0.
                                  this.add(ID.class, false, 1, 2, new Object[]{ getMessage(), new Integer(0) }, "Priority");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Requested Date/Time");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Observation Date/Time #");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Observation End Date/Time #");
                                  this.add(CQ.class, false, 1, 20, new Object[]{ getMessage() }, "Collection Volume *");
                                  // Collector Identifier repeats without limit (maximum
                                  // repetitions 0), like positions 34, 35, 38, 39, 43 and 45 to
                                  // 47.
                                  this.add(XCN.class, false, 0, 250, new Object[]{ getMessage() }, "Collector Identifier *");
                                  // Specimen Action Code is a one-character ID whose constructor
                                  // receives 65 as its table number.
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(65) }, "Specimen Action Code *");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Danger Code");
                                  // From position 13 the getters resume. Positions 9 to 12 are
                                  // reached only through the base class's generic field access.
                                  this.add(ST.class, false, 1, 300, new Object[]{ getMessage() }, "Relevant Clinical Info.");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Specimen Received Date/Time *");
                                  this.add(ST.class, false, 1, 300, new Object[]{ getMessage() }, "Sample Type");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Submitting Physician");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Submitting Department");
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "Attending Physician");
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "Treat Department");
                                  // QC Project ID and QC Project Name at 20 and 21 continue the
                                  // run of ST fields, which lasts up to 33.
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "QC Project ID");
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "QC Project Name");
                                  // QC Test Time is a TS among the ST fields, so its getter at 22
                                  // casts to TS.
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "QC Test Time");
                                  this.add(ST.class, false, 1, 40, new Object[]{ getMessage() }, "QC Liquid Quantity");
                                  this.add(ST.class, false, 1, 10, new Object[]{ getMessage() }, "QC Liquid ID");
                                  this.add(ST.class, false, 1, 1, new Object[]{ getMessage() }, "QC Liquid Name");
                                  // Position 26 is also TS, so getQCLiquidValidDate casts to TS
                                  // even though its neighbours are ST.
                                  this.add(TS.class, false, 1, 400, new Object[]{ getMessage() }, "QC Liquid Valid Date");
                                  this.add(ST.class, false, 1, 200, new Object[]{ getMessage() }, "QC Liquid Batch No");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "QC Scope");
                                  this.add(ST.class, false, 1, 200, new Object[]{ getMessage() }, "QC Liquid Density Level");
                                  this.add(ST.class, false, 1, 20, new Object[]{ getMessage() }, "QC Liquid Density AV");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "QC Liquid SD");
                                  this.add(ST.class, false, 1, 200, new Object[]{ getMessage() }, "QC Test Result");
                                  this.add(ST.class, false, 1, 200, new Object[]{ getMessage() }, "QC Reagent Batch No");
                                  this.add(NDL.class, false, 0, 200, new Object[]{ getMessage() }, "Technician +");
                                  this.add(NDL.class, false, 0, 200, new Object[]{ getMessage() }, "Transcriptionist +");
                                  // Scheduled Date/Time at position 36 is single, while the NDL
                                  // fields just before it repeat.
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Scheduled Date/Time +");
                                  this.add(NM.class, false, 1, 4, new Object[]{ getMessage() }, "Number of Sample Containers *");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Transport Logistics of Collected Sample *");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Collector's Comment *");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Transport Arrangement Responsibility");
                                  this.add(ID.class, false, 1, 30, new Object[]{ getMessage(), new Integer(224) }, "Transport Arranged");
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(225) }, "Escort Required");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Planned Patient Transport Comment");
                                  // Procedure Code is single, unlike the modifier and supplemental
                                  // fields after it, which repeat.
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Procedure Code");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Procedure Code Modifier");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Placer Supplemental Service Information");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Filler Supplemental Service Information");
          } catch(HL7Exception e) {
                  log.error("Unexpected error creating OBR - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * OBR-1: "Set ID - OBR" - creates it if necessary
     */
    public SI getSetIDOBR() { 
		// Position 1 is the SI added first in init, and the cast must follow that class. The
		// second argument, 0, is the single repetition that every field read by these getters
		// allows.
		SI retVal = (SI)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-2: "Sample Bar Code" - creates it if necessary
     */
    public ST getSampleBarCode() { 
		// Bar code and sample ID sit at positions 2 and 3 as separate ST fields of up to 22
		// characters each.
		ST retVal = (ST)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-3: "Sample ID" - creates it if necessary
     */
    public ST getSampleID() { 
		ST retVal = (ST)getTypedField(3, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-7: "Observation Date/Time #" - creates it if necessary
     */
    public TS getObservationDateTime() { 
		// The number is 7, not 6, because Requested Date/Time at position 6 has no getter.
		TS retVal = (TS)getTypedField(7, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-8: "Observation End Date/Time #" - creates it if necessary
     */
    public TS getObservationEndDateTime() { 
		// Position 8 follows immediately and is the second TS of the observation pair.
		TS retVal = (TS)getTypedField(8, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-13: "Relevant Clinical Info." - creates it if necessary
     */
    public ST getRelevantClinicalInfo() { 
		// This is an ST of up to 300 characters, read as one plain value.
		ST retVal = (ST)getTypedField(13, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-14: "Specimen Received Date/Time *" - creates it if necessary
     */
    public TS getSpecimenReceivedDateTime() { 
		// Position 14 is TS, and the cast fails at run time if init registers another class there.
		TS retVal = (TS)getTypedField(14, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-15: "Sample Type" - creates it if necessary
     */
    public ST getSampleType() { 
		// From 15 to 21 every field is ST, so these getters differ only in their number.
		ST retVal = (ST)getTypedField(15, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-16: "Submitting Physician" - creates it if necessary
     */
    public ST getSubmittingPhysician() { 
		ST retVal = (ST)getTypedField(16, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-17: "Submitting Department" - creates it if necessary
     */
    public ST getSubmittingDepartment() { 
		ST retVal = (ST)getTypedField(17, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-18: "Attending Physician" - creates it if necessary
     */
    public ST getAttendingPhysician() { 
		// Positions 18 and 19 allow only 60 characters, against 250 for 16 and 17.
		ST retVal = (ST)getTypedField(18, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-19: "Treat Department" - creates it if necessary
     */
    public ST getTreatDepartment() { 
		ST retVal = (ST)getTypedField(19, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-20: "QC Project ID" - creates it if necessary
     */
    public ST getQCProjectID() { 
		ST retVal = (ST)getTypedField(20, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-21: "QC Project Name" - creates it if necessary
     */
    public ST getQCProjectName() { 
		// Position 21 is the last of the 60-character ST fields in this run.
		ST retVal = (ST)getTypedField(21, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-22: "QC Test Time" - creates it if necessary
     */
    public TS getQCTestTime() { 
		TS retVal = (TS)getTypedField(22, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-23: "QC Liquid Quantity" - creates it if necessary
     */
    public ST getQCLiquidQuantity() { 
		// This is an ST of up to 40 characters, read whole.
		ST retVal = (ST)getTypedField(23, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-24: "QC Liquid ID" - creates it if necessary
     */
    public ST getQCLiquidID() { 
		// Position 24 allows 10 characters, and position 25 only 1.
		ST retVal = (ST)getTypedField(24, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-25: "QC Liquid Name" - creates it if necessary
     */
    public ST getQCLiquidName() { 
		ST retVal = (ST)getTypedField(25, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-26: "QC Liquid Valid Date" - creates it if necessary
     */
    public TS getQCLiquidValidDate() { 
		TS retVal = (TS)getTypedField(26, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-27: "QC Liquid Batch No" - creates it if necessary
     */
    public ST getQCLiquidBatchNo() { 
		// From 27 to 33 the fields are ST again.
		ST retVal = (ST)getTypedField(27, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-28: "QC Scope" - creates it if necessary
     */
    public ST getQCScope() { 
		// Positions 28 and 31 allow 250 characters, 29, 32 and 33 allow 200, and 30 allows only
		// 20.
		ST retVal = (ST)getTypedField(28, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-29: "QC Liquid Density Level" - creates it if necessary
     */
    public ST getQCLiquidDensityLevel() { 
		ST retVal = (ST)getTypedField(29, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-30: "QC Liquid Density AV" - creates it if necessary
     */
    public ST getQCLiquidDensityAV() { 
		ST retVal = (ST)getTypedField(30, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-31: "QC Liquid SD" - creates it if necessary
     */
    public ST getQCLiquidSD() { 
		ST retVal = (ST)getTypedField(31, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-32: "QC Test Result" - creates it if necessary
     */
    public ST getQCTestResult() { 
		ST retVal = (ST)getTypedField(32, 0);
		return retVal;
    }

    /**
     * Returns
     * OBR-33: "QC Reagent Batch No" - creates it if necessary
     */
    public ST getQCReagentBatchNo() { 
		// Position 33 is the highest one with a getter. Fields 34 to 47 need the base class's
		// generic field access.
		ST retVal = (ST)getTypedField(33, 0);
		return retVal;
    }

}
