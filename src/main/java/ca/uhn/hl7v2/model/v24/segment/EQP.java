/*
 * Declares five fields in order at construction. Each getter reads one field by its place in that
 * order, so the number passed to getTypedField must equal the field's 1-based position in init,
 * and the cast must match the class added there.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.FT;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for EQP with five fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class EQP extends AbstractSegment {

    /** 
     * Creates a EQP containing datatypes as specified in version 2.4
     */
    public EQP(Group parent, ModelClassFactory factory) {
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          try {
                                  // The arguments to add are the datatype class, the required
                                  // flag, the maximum repetitions, the maximum length, the
                                  // constructor arguments for the datatype, and the display name.
                                  this.add(CE.class, true, 1, 250, new Object[]{ getMessage() }, "Event type");
                                  this.add(ST.class, false, 1, 20, new Object[]{ getMessage() }, "Event ID");
                                  this.add(TS.class, true, 1, 26, new Object[]{ getMessage() }, "Start Date/Time");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "End Date/Time");
                                  // Transaction Data is required, single, and allows up to 65536
                                  // characters, far more than the other fields.
                                  this.add(FT.class, true, 1, 65536, new Object[]{ getMessage() }, "Transaction Data");
          } catch(HL7Exception e) {
                  log.error("Unexpected error creating EQP - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * EQP-1: "Event type" - creates it if necessary
     */
    public CE getEventType() { 
		CE retVal = (CE)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * EQP-2: "Event ID" - creates it if necessary
     */
    public ST getEventID() { 
		ST retVal = (ST)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * EQP-3: "Start Date/Time" - creates it if necessary
     */
    public TS getStartDateTime() { 
		TS retVal = (TS)getTypedField(3, 0);
		return retVal;
    }

    /**
     * Returns
     * EQP-4: "End Date/Time" - creates it if necessary
     */
    public TS getEndDateTime() { 
		TS retVal = (TS)getTypedField(4, 0);
		return retVal;
    }

    /**
     * Returns
     * EQP-5: "Transaction Data" - creates it if necessary
     */
    public FT getTransactionData() { 
		// Repetition 0 is the only one, since every EQP field allows a single repetition.
		FT retVal = (FT)getTypedField(5, 0);
		return retVal;
    }

}
