/*
 * Describes the twelve fields of an HL7 v2.4 ROL segment and gives typed getters for eight of
 * them. init registers the positions in call order, and every getter reads its field by that
 * position through getTypedField. Reordering the add calls would therefore shift what each getter
 * returns. Positions 5, 6, 7 and 9 have no getters but stay registered so that later numbering
 * holds.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.XAD;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for ROL with twelve fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class ROL extends AbstractSegment {

    /** 
     * Creates a ROL containing datatypes as specified in version 2.4
     */
    public ROL(Group parent, ModelClassFactory factory) {
       // init follows super so that the getMessage() calls inside it can be answered.
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          // The add arguments are the datatype class, the required flag, the maximum repetitions
          // with 0 meaning unlimited, the maximum length, the constructor arguments and the name.
          try {
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "Role Instance ID");
                                  // Action Code is an ID of at most two characters, built with a
                                  // code table number as its second constructor argument.
                                  this.add(ID.class, true, 1, 2, new Object[]{ getMessage(), new Integer(287) }, "Action Code");
                                  this.add(CE.class, true, 1, 250, new Object[]{ getMessage() }, "Role-ROL");
                                  // Role Person and Phone are ST fields, holding plain text of up
                                  // to 250 characters.
                                  this.add(ST.class, true, 1, 250, new Object[]{ getMessage() }, "Role Person");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Role Begin Date/Time");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Role End Date/Time");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Role Duration");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Role Action Reason");
                                  // Provider Type (9) and Office/Home Address (11) repeat without
                                  // limit.
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Provider Type");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Organization Unit Type - ROL");
                                  this.add(XAD.class, false, 0, 250, new Object[]{ getMessage() }, "Office/Home Address");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Phone");
          } catch(HL7Exception e) {
                  // The error is logged and swallowed, so the segment ends up with only the
                  // positions added before the failure.
                  log.error("Unexpected error creating ROL - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * ROL-1: "Role Instance ID" - creates it if necessary
     */
    public ST getRoleInstanceID() { 
		ST retVal = (ST)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-2: "Action Code" - creates it if necessary
     */
    public ID getActionCode() { 
		ID retVal = (ID)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-3: "Role-ROL" - creates it if necessary
     */
    public CE getRoleROL() { 
		CE retVal = (CE)getTypedField(3, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-4: "Role Person" - creates it if necessary
     */
    public ST getRolePerson() { 
		ST retVal = (ST)getTypedField(4, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-8: "Role Action Reason" - creates it if necessary
     */
    public CE getRoleActionReason() { 
		CE retVal = (CE)getTypedField(8, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-10: "Organization Unit Type - ROL" - creates it if necessary
     */
    public CE getOrganizationUnitTypeROL() { 
		CE retVal = (CE)getTypedField(10, 0);
		return retVal;
    }

    /**
     * Returns
     * ROL-11: "Office/Home Address" - creates it if necessary
     */
    public XAD getOfficeHomeAddress(int rep) { 
		// rep is zero-based.
		XAD retVal = (XAD)getTypedField(11, rep);
		return retVal;
    }

    /**
     * Returns
     * ROL-12: "Phone" - creates it if necessary
     */
    public ST getPhone() { 
		ST retVal = (ST)getTypedField(12, 0);
		return retVal;
    }

}
