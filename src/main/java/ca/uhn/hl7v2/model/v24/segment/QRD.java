/*
 * Describes the twelve fields of an HL7 v2.4 QRD segment for the HAPI message model and gives
 * typed getters for eight of them. The constructor registers every position in order through init.
 * Each getter then fetches its field by position number through getTypedField, so the order of the
 * add calls decides which value each getter returns. Fields without getters are still registered
 * so that later positions keep their numbers.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.CQ;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.VR;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for QRD with twelve fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class QRD extends AbstractSegment {

    /** 
     * Creates a QRD containing datatypes as specified in version 2.4
     */
    public QRD(Group parent, ModelClassFactory factory) {
       // init runs after the superclass constructor so that getMessage(), passed to every
       // datatype, is available.
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          // Each add appends the next position. Its arguments are the datatype class, whether the
          // field is required, the maximum repetitions (0 for no limit), the maximum length, the
          // datatype constructor arguments and the field name.
          try {
                                  this.add(TS.class, true, 1, 26, new Object[]{ getMessage() }, "Query Date/Time");
                                  // ID fields get a second constructor argument, the number of the
                                  // code table their values come from.
                                  this.add(ID.class, true, 1, 1, new Object[]{ getMessage(), new Integer(106) }, "Query Format Code");
                                  this.add(ID.class, true, 1, 1, new Object[]{ getMessage(), new Integer(91) }, "Query Priority");
                                  this.add(ST.class, true, 1, 10, new Object[]{ getMessage() }, "Query ID");
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(107) }, "Deferred Response Type");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Deferred Response Date/Time");
                                  this.add(CQ.class, true, 1, 10, new Object[]{ getMessage() }, "Quantity Limited Request");
                                  this.add(ST.class, true, 1, 250, new Object[]{ getMessage() }, "Sample Barcode");
                                  // Positions 9 to 11 repeat without limit, which is why
                                  // getWhatSubjectFilter takes a repetition index.
                                  this.add(CE.class, true, 0, 250, new Object[]{ getMessage() }, "What Subject Filter");
                                  this.add(CE.class, true, 0, 250, new Object[]{ getMessage() }, "What Department Data Code");
                                  this.add(VR.class, false, 0, 20, new Object[]{ getMessage() }, "What Data Code Value Qual.");
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(108) }, "Query Results Level");
          } catch(HL7Exception e) {
                  // A failing add is only logged. The segment keeps the fields added before it,
                  // and construction still returns normally.
                  log.error("Unexpected error creating QRD - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * QRD-1: "Query Date/Time" - creates it if necessary
     */
    public TS getQueryDateTime() { 
		// The cast holds because position 1 is registered as TS.
		TS retVal = (TS)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-2: "Query Format Code" - creates it if necessary
     */
    public ID getQueryFormatCode() { 
		ID retVal = (ID)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-3: "Query Priority" - creates it if necessary
     */
    public ID getQueryPriority() { 
		ID retVal = (ID)getTypedField(3, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-4: "Query ID" - creates it if necessary
     */
    public ST getQueryID() { 
		ST retVal = (ST)getTypedField(4, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-7: "Quantity Limited Request" - creates it if necessary
     */
    public CQ getQuantityLimitedRequest() { 
		CQ retVal = (CQ)getTypedField(7, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-8: "Sample Barcode" - creates it if necessary
     */
    public ST getSampleBarcode() { 
		ST retVal = (ST)getTypedField(8, 0);
		return retVal;
    }

    /**
     * Returns
     * QRD-9: "What Subject Filter" - creates it if necessary
     */
    public CE getWhatSubjectFilter(int rep) { 
		// rep is zero-based.
		CE retVal = (CE)getTypedField(9, rep);
		return retVal;
    }

    /**
     * Returns
     * QRD-12: "Query Results Level" - creates it if necessary
     */
    public ID getQueryResultsLevel() { 
		// Position 12 exists only if all eleven earlier add calls succeeded.
		ID retVal = (ID)getTypedField(12, 0);
		return retVal;
    }

}
