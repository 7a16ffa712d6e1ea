/*
 * Registers twenty-one fields in MSH order at construction and offers typed getters for a subset
 * of them. Each getter's number is the field's 1-based place in init, and its cast must match the
 * class registered there. Positions without a getter, such as 8 and 13 to 15, still exist and are
 * reached through the base class's generic field access.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.HD;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.MSG;
import ca.uhn.hl7v2.model.v24.datatype.NM;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.VID;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for MSH with twenty-one fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class MSH extends AbstractSegment {

    /** 
     * Creates a MSH containing datatypes as specified in version 2.4
     */
    public MSH(Group parent, ModelClassFactory factory) {
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          try {
                                  // Lengths 1 and 4 bound the separator to one character and the
                                  // encoding characters to four. Both are required, so every MSH
                                  // carries them.
                                  this.add(ST.class, true, 1, 1, new Object[]{ getMessage() }, "Field Separator");
                                  this.add(ST.class, true, 1, 4, new Object[]{ getMessage() }, "Encoding Characters");
                                  // Sending and receiving application are ST rather than the
                                  // composite HD used for the facility fields, so each holds one
                                  // plain text value with no components.
                                  this.add(ST.class, false, 1, 180, new Object[]{ getMessage() }, "Sending Application");
                                  this.add(HD.class, false, 1, 180, new Object[]{ getMessage() }, "Sending Facility");
                                  this.add(ST.class, false, 1, 180, new Object[]{ getMessage() }, "Receiving Application");
                                  this.add(HD.class, false, 1, 180, new Object[]{ getMessage() }, "Receiving Facility");
                                  this.add(TS.class, true, 1, 26, new Object[]{ getMessage() }, "Date/Time Of Message");
                                  this.add(ST.class, false, 1, 40, new Object[]{ getMessage() }, "Security");
                                  // Message Type is the composite MSG, whose components carry the
                                  // message code, the trigger event and the structure.
                                  this.add(MSG.class, true, 1, 15, new Object[]{ getMessage() }, "Message Type");
                                  this.add(ST.class, true, 1, 20, new Object[]{ getMessage() }, "Message Control ID");
                                  // Processing ID is an ST of up to 3 characters here, not a
                                  // composite.
                                  this.add(ST.class, true, 1, 3, new Object[]{ getMessage() }, "Processing ID");
                                  this.add(VID.class, true, 1, 60, new Object[]{ getMessage() }, "Version ID");
                                  this.add(NM.class, false, 1, 15, new Object[]{ getMessage() }, "Sequence Number");
                                  this.add(ST.class, false, 1, 180, new Object[]{ getMessage() }, "Continuation Pointer");
                                  // For ID fields, the extra Integer goes to the datatype
                                  // constructor as its HL7 table number.
                                  this.add(ID.class, false, 1, 2, new Object[]{ getMessage(), new Integer(155) }, "Accept Acknowledgment Type");
                                  this.add(ID.class, false, 1, 2, new Object[]{ getMessage(), new Integer(155) }, "Application Acknowledgment Type");
                                  this.add(ID.class, false, 1, 3, new Object[]{ getMessage(), new Integer(399) }, "Country Code");
                                  // A maximum of 0 repetitions lets Character Set repeat without
                                  // limit, and Conformance Statement ID below does the same.
                                  this.add(ID.class, false, 0, 16, new Object[]{ getMessage(), new Integer(211) }, "Character Set");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Principal Language Of Message");
                                  this.add(ID.class, false, 1, 20, new Object[]{ getMessage(), new Integer(356) }, "Alternate Character Set Handling Scheme");
                                  this.add(ID.class, false, 0, 10, new Object[]{ getMessage(), new Integer(449) }, "Conformance Statement ID");
          } catch(HL7Exception e) {
                  log.error("Unexpected error creating MSH - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * MSH-1: "Field Separator" - creates it if necessary
     */
    public ST getFieldSeparator() { 
		// The cast to ST matches the first add in init. Changing the class there without changing
		// it here makes this cast fail at run time.
		ST retVal = (ST)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-2: "Encoding Characters" - creates it if necessary
     */
    public ST getEncodingCharacters() { 
		ST retVal = (ST)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-3: "Sending Application" - creates it if necessary
     */
    public ST getSendingApplication() { 
		ST retVal = (ST)getTypedField(3, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-4: "Sending Facility" - creates it if necessary
     */
    public HD getSendingFacility() { 
		HD retVal = (HD)getTypedField(4, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-5: "Receiving Application" - creates it if necessary
     */
    public ST getReceivingApplication() { 
		// This is ST like MSH-3, read as the whole value rather than by component.
		ST retVal = (ST)getTypedField(5, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-6: "Receiving Facility" - creates it if necessary
     */
    public HD getReceivingFacility() { 
		HD retVal = (HD)getTypedField(6, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-7: "Date/Time Of Message" - creates it if necessary
     */
    public TS getDateTimeOfMessage() { 
		// Position 7 is the only required TS in the segment.
		TS retVal = (TS)getTypedField(7, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-9: "Message Type" - creates it if necessary
     */
    public MSG getMessageType() { 
		// The number is 9, not 8, because Security sits at position 8 in init.
		MSG retVal = (MSG)getTypedField(9, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-10: "Message Control ID" - creates it if necessary
     */
    public ST getMessageControlID() { 
		ST retVal = (ST)getTypedField(10, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-11: "Processing ID" - creates it if necessary
     */
    public ST getProcessingID() { 
		ST retVal = (ST)getTypedField(11, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-12: "Version ID" - creates it if necessary
     */
    public VID getVersionID() { 
		// Version ID is the composite VID, not a plain string, so the version text is in its first
		// component.
		VID retVal = (VID)getTypedField(12, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-16: "Application Acknowledgment Type" - creates it if necessary
     */
    public ID getApplicationAcknowledgmentType() { 
		// The number 16 skips Accept Acknowledgment Type at 15, which has no getter here.
		ID retVal = (ID)getTypedField(16, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-17: "Country Code" - creates it if necessary
     */
    public ID getCountryCode() { 
		ID retVal = (ID)getTypedField(17, 0);
		return retVal;
    }

    /**
     * Returns
     * MSH-18: "Character Set" - creates it if necessary
     */
    public ID getCharacterSet() { 
		// Character Set may repeat, but this getter always returns repetition 0.
		ID retVal = (ID)getTypedField(18, 0);
		return retVal;
    }

}
