/*
 * Registers thirty-eight fields in order at construction. Getters cover positions 1 to 3, 5, 7, 8,
 * 10, 11, 13, 14, 19, 22 and 23, each reading the field at its 1-based place in init and casting
 * to the class registered there. Only Patient Identifier List and Patient Name are required, and
 * the list is the one field whose getter takes a repetition index.
 */
package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.CX;
import ca.uhn.hl7v2.model.v24.datatype.DLN;
import ca.uhn.hl7v2.model.v24.datatype.HD;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.IS;
import ca.uhn.hl7v2.model.v24.datatype.NM;
import ca.uhn.hl7v2.model.v24.datatype.SI;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.model.v24.datatype.XPN;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for PID with thirty-eight fields, in the style of OBX: the standard positions, with the fields
 * this program fills renamed and turned into ST where it writes plain text into them.
 */
public class PID extends AbstractSegment {

    /** 
     * Creates a PID containing datatypes as specified in version 2.4
     */
    public PID(Group parent, ModelClassFactory factory) {
       super(parent, factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          try {
                                  // The arguments are the datatype, the required flag, the maximum
                                  // repetitions (0 is unlimited), the maximum length, the datatype
                                  // constructor arguments, and the display name.
                                  this.add(SI.class, false, 1, 4, new Object[]{ getMessage() }, "Set ID - PID");
                                  this.add(ST.class, false, 1, 20, new Object[]{ getMessage() }, "Patient ID");
                                  // This field is required and repeatable without limit, so a
                                  // patient can carry several identifiers, and its getter takes
                                  // the repetition.
                                  this.add(CX.class, true, 0, 250, new Object[]{ getMessage() }, "Patient Identifier List");
                                  this.add(CX.class, false, 0, 20, new Object[]{ getMessage() }, "Alternate Patient ID - PID");
                                  // Patient Name is ST here, a single text value, instead of the
                                  // name composite XPN used by positions 6 and 9.
                                  this.add(ST.class, true, 1, 250, new Object[]{ getMessage() }, "Patient Name");
                                  this.add(XPN.class, false, 0, 250, new Object[]{ getMessage() }, "Mother's Maiden Name");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Date/Time Of Birth");
                                  // IS and ID fields get an extra constructor argument, the table
                                  // number. Administrative Sex passes 1 and allows one character.
                                  this.add(IS.class, false, 1, 1, new Object[]{ getMessage(), new Integer(1) }, "Administrative Sex");
                                  this.add(XPN.class, false, 0, 250, new Object[]{ getMessage() }, "Patient Alias");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Blood Type");
                                  // Blood Type, Patient Address and the two phone numbers at 13
                                  // and 14 are all ST of up to 250 characters.
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Patient Address");
                                  this.add(IS.class, false, 1, 4, new Object[]{ getMessage(), new Integer(289) }, "County Code");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Phone Number - Home");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Phone Number - Business");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Primary Language");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Marital Status");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Religion");
                                  this.add(CX.class, false, 1, 250, new Object[]{ getMessage() }, "Patient Account Number");
                                  // SSN is an ST limited to 16 characters.
                                  this.add(ST.class, false, 1, 16, new Object[]{ getMessage() }, "SSN Number - Patient");
                                  this.add(DLN.class, false, 1, 25, new Object[]{ getMessage() }, "Driver's License Number - Patient");
                                  this.add(CX.class, false, 0, 250, new Object[]{ getMessage() }, "Mother's Identifier");
                                  // Ethnic Group and Birth Place at 22 and 23 are ST as well, and
                                  // both have getters.
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Ethnic Group");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Birth Place");
                                  // Positions 24, 30 and 31 all pass 136 as their table number.
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(136) }, "Multiple Birth Indicator");
                                  this.add(NM.class, false, 1, 2, new Object[]{ getMessage() }, "Birth Order");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Citizenship");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Veterans Military Status");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Nationality");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Patient Death Date and Time");
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(136) }, "Patient Death Indicator");
                                  this.add(ID.class, false, 1, 1, new Object[]{ getMessage(), new Integer(136) }, "Identity Unknown Indicator");
                                  this.add(IS.class, false, 0, 20, new Object[]{ getMessage(), new Integer(445) }, "Identity Reliability Code");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Last Update Date/Time");
                                  this.add(HD.class, false, 1, 40, new Object[]{ getMessage() }, "Last Update Facility");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Species Code");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Breed Code");
                                  this.add(ST.class, false, 1, 80, new Object[]{ getMessage() }, "Strain");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Production Class Code");
          } catch(HL7Exception e) {
                  log.error("Unexpected error creating PID - this is probably a bug in the source code generator.", e);
          }
    }


    /**
     * Returns
     * PID-1: "Set ID - PID" - creates it if necessary
     */
    public SI getSetIDPID() { 
		// The 0 is the repetition. Every field read by a getter here, except position 3, allows
		// just one.
		SI retVal = (SI)getTypedField(1, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-2: "Patient ID" - creates it if necessary
     */
    public ST getPatientID() { 
		// Patient ID is an ST of up to 20 characters at position 2, separate from the CX list at
		// position 3.
		ST retVal = (ST)getTypedField(2, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-3: "Patient Identifier List" - creates it if necessary
     */
    public CX getPatientIdentifierList(int rep) { 
		// rep is zero-based, so 0 is the first identifier. The same rep passes straight through to
		// getTypedField.
		CX retVal = (CX)getTypedField(3, rep);
		return retVal;
    }

    /**
     * Returns
     * PID-5: "Patient Name" - creates it if necessary
     */
    public ST getPatientName() { 
		// The number is 5, not 4, because the alternate ID at position 4 has no getter.
		ST retVal = (ST)getTypedField(5, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-7: "Date/Time Of Birth" - creates it if necessary
     */
    public TS getDateTimeOfBirth() { 
		// Position 7 is TS, and the cast fails at run time if init registers another class there.
		TS retVal = (TS)getTypedField(7, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-8: "Administrative Sex" - creates it if necessary
     */
    public IS getAdministrativeSex() { 
		// The field is returned as IS because position 8 is added with IS.class and table argument
		// 1.
		IS retVal = (IS)getTypedField(8, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-10: "Blood Type" - creates it if necessary
     */
    public ST getBloodType() { 
		// The number 10 follows 8 because Patient Alias at position 9 has no getter.
		ST retVal = (ST)getTypedField(10, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-11: "Patient Address" - creates it if necessary
     */
    public ST getPatientAddress() { 
		// Address at position 11 is ST, so it reads as one string with no address components.
		ST retVal = (ST)getTypedField(11, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-13: "Phone Number - Home" - creates it if necessary
     */
    public ST getPhoneNumberHome() { 
		// Positions 13 and 14 sit after County Code at 12.
		ST retVal = (ST)getTypedField(13, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-14: "Phone Number - Business" - creates it if necessary
     */
    public ST getPhoneNumberBusiness() { 
		ST retVal = (ST)getTypedField(14, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-19: "SSN Number - Patient" - creates it if necessary
     */
    public ST getSSNNumberPatient() { 
		// Position 19 is the only one with a getter between 15 and 21; the CE, CX and DLN fields
		// there have none.
		ST retVal = (ST)getTypedField(19, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-22: "Ethnic Group" - creates it if necessary
     */
    public ST getEthnicGroup() { 
		ST retVal = (ST)getTypedField(22, 0);
		return retVal;
    }

    /**
     * Returns
     * PID-23: "Birth Place" - creates it if necessary
     */
    public ST getBirthPlace() { 
		// Position 23 is the highest one with a getter. Positions 24 to 38 are reached through the
		// base class's generic field access.
		ST retVal = (ST)getTypedField(23, 0);
		return retVal;
    }

}
