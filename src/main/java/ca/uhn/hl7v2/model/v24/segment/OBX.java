package ca.uhn.hl7v2.model.v24.segment;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractSegment;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Type;
import ca.uhn.hl7v2.model.v24.datatype.CE;
import ca.uhn.hl7v2.model.v24.datatype.EI;
import ca.uhn.hl7v2.model.v24.datatype.ID;
import ca.uhn.hl7v2.model.v24.datatype.IS;
import ca.uhn.hl7v2.model.v24.datatype.NM;
import ca.uhn.hl7v2.model.v24.datatype.SI;
import ca.uhn.hl7v2.model.v24.datatype.ST;
import ca.uhn.hl7v2.model.v24.datatype.TS;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Segment model for OBX with nineteen fields. Every field has two getters that read the same
 * field, one with a short name and one prefixed with Obx and its number, so a change to one should
 * be matched in the other.
 */
public class OBX extends AbstractSegment {

    /** 
     * Creates a OBX containing datatypes as specified in version 2.4
     */
    public OBX(Group parent, ModelClassFactory factory) {
       super(parent, factory);
       // init must follow super because every field is built with getMessage(), which depends on
       // the parent handed to the superclass.
       init(factory);
    }

    private void init(ModelClassFactory factory) {
          try {
                                  // Field numbers follow the order of these add calls: the first
                                  // becomes OBX-1 and the last becomes OBX-19. Inserting or
                                  // reordering a line renumbers every later field and breaks the
                                  // fixed numbers used by the getters and by
                                  // createNewTypeWithoutReflection.
                                  this.add(SI.class, false, 1, 4, new Object[]{ getMessage() }, "Set ID - OBX");
                                  // The Integer passed to ID and IS here is repeated in
                                  // createNewTypeWithoutReflection. Both places must change
                                  // together so that newly created values carry the same argument
                                  // as the declared field.
                                  this.add(ID.class, false, 1, 2, new Object[]{ getMessage(), new Integer(125) }, "Value Type");
                                  // Only this field and OBX-11 are added with the required flag
                                  // set to true.
                                  this.add(ST.class, true, 1, 250, new Object[]{ getMessage() }, "Project ID");
                                  this.add(ST.class, false, 1, 20, new Object[]{ getMessage() }, "Project Name");
                                  this.add(ST.class, false, 0, 250, new Object[]{ getMessage() }, "Result");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Units");
                                  this.add(ST.class, false, 1, 60, new Object[]{ getMessage() }, "References Range");
                                  this.add(IS.class, false, 1, 5, new Object[]{ getMessage(), new Integer(78) }, "Abnormal Flags");
                                  // Probability is the only field added with a repetition cap of
                                  // 5. Its getters return arrays, and its repetitions can be
                                  // inserted and removed.
                                  this.add(NM.class, false, 5, 5, new Object[]{ getMessage() }, "Probability");
                                  this.add(ID.class, false, 1, 2, new Object[]{ getMessage(), new Integer(80) }, "Nature of Abnormal Test");
                                  this.add(ID.class, true, 1, 1, new Object[]{ getMessage(), new Integer(85) }, "Observation Result Status");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Date Last Observation Normal Value");
                                  this.add(ST.class, false, 1, 20, new Object[]{ getMessage() }, "Original Test Result");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Date/Time of the Observation");
                                  this.add(CE.class, false, 1, 250, new Object[]{ getMessage() }, "Producer's ID");
                                  this.add(ST.class, false, 1, 250, new Object[]{ getMessage() }, "Responsible Observer");
                                  this.add(CE.class, false, 0, 250, new Object[]{ getMessage() }, "Observation Method");
                                  this.add(EI.class, false, 0, 22, new Object[]{ getMessage() }, "Equipment Instance Identifier");
                                  this.add(TS.class, false, 1, 26, new Object[]{ getMessage() }, "Date/Time of the Analysis");
          } catch(HL7Exception e) {
                  // A failing add skips all the calls after it, but the constructor still returns
                  // normally. The segment may then hold only the fields added before the failure,
                  // and getters for later field numbers would find nothing declared.
                  log.error("Unexpected error creating OBX - this is probably a bug in the source code generator.", e);
          }
    }




    /**
     * Returns
     * OBX-1: "Set ID - OBX" - creates it if necessary
     */
    public SI getSetIDOBX() { 
		// Both OBX-1 getters read field 1 at repetition 0. Every single-valued field below uses
		// the same pairing of a short-named getter and an Obx-numbered getter.
		SI retVal = (SI)getTypedField(1, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-1: "Set ID - OBX" - creates it if necessary
     */
    public SI getObx1_SetIDOBX() { 
		SI retVal = (SI)getTypedField(1, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-2: "Value Type" - creates it if necessary
     */
    public ID getValueType() { 
		ID retVal = (ID)getTypedField(2, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-2: "Value Type" - creates it if necessary
     */
    public ID getObx2_ValueType() { 
		ID retVal = (ID)getTypedField(2, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-3: "Project ID" - creates it if necessary
     */
    public ST getProjectID() { 
		ST retVal = (ST)getTypedField(3, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-3: "Project ID" - creates it if necessary
     */
    public ST getObx3_ProjectID() { 
		ST retVal = (ST)getTypedField(3, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-4: "Project Name" - creates it if necessary
     */
    public ST getProjectName() { 
		ST retVal = (ST)getTypedField(4, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-4: "Project Name" - creates it if necessary
     */
    public ST getObx4_ProjectName() { 
		ST retVal = (ST)getTypedField(4, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-5: "Result" - creates it if necessary
     */
    public ST getObservationResult() { 
		// OBX-5 is read at repetition 0 only, and no getter in this class reaches a later
		// repetition of it.
		ST retVal = (ST)getTypedField(5, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-5: "Result" - creates it if necessary
     */
    public ST getObx5_ObservationResult() { 
		ST retVal = (ST)getTypedField(5, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-6: "Units" - creates it if necessary
     */
    public ST getUnits() { 
		ST retVal = (ST)getTypedField(6, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-6: "Units" - creates it if necessary
     */
    public ST getObx6_Units() { 
		ST retVal = (ST)getTypedField(6, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-7: "References Range" - creates it if necessary
     */
    public ST getReferencesRange() { 
		ST retVal = (ST)getTypedField(7, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-7: "References Range" - creates it if necessary
     */
    public ST getObx7_ReferencesRange() { 
		ST retVal = (ST)getTypedField(7, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-8: "Abnormal Flags" - creates it if necessary
     */
    public IS getAbnormalFlags() { 
		IS retVal = (IS)getTypedField(8, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-8: "Abnormal Flags" - creates it if necessary
     */
    public IS getObx8_AbnormalFlags() { 
		IS retVal = (IS)getTypedField(8, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-9: "Probability" - creates it if necessary
     */
    public NM[] getProbability() { 
		// The empty array only tells getTypedField which element type to return. The result holds
		// the Probability repetitions currently present.
		NM[] retVal = (NM[])getTypedField(9, new NM[0]);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-9: "Probability" - creates it if necessary
     */
    public NM[] getObx9_Probability() { 
		NM[] retVal = (NM[])getTypedField(9, new NM[0]);
		return retVal;
    }
    
    /**
     * Returns a count of the current number of repetitions of OBX-9.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getProbabilityReps() {
		return getReps(9);
	}
	
    /** 
     * Returns a specific repetition of
     * OBX-9: "Probability" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public NM getProbability(int rep) { 
		NM retVal = (NM)getTypedField(9, rep);
		return retVal;
    }
    
    /** 
     * Returns a specific repetition of
     * OBX-9: "Probability" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public NM getObx9_Probability(int rep) { 
		NM retVal = (NM)getTypedField(9, rep);
		return retVal;
    }

    /**
     * Returns a count of the current number of repetitions of OBX-9.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getObx9_ProbabilityReps() {
		return getReps(9);
	}

    public NM insertProbability(int rep) throws HL7Exception { 
        // insertRepetition returns a general Type, so this cast holds only while OBX-9 is declared
        // as NM both in init and in case 8 of createNewTypeWithoutReflection.
        return (NM) super.insertRepetition(9, rep);
    }


    public NM insertObx9_Probability(int rep) throws HL7Exception { 
        return (NM) super.insertRepetition(9, rep);
    }


    public NM removeProbability(int rep) throws HL7Exception { 
        // This cast to NM depends on the same pairing between init and case 8 as the insert
        // methods.
        return (NM) super.removeRepetition(9, rep);
    }


    public NM removeObx9_Probability(int rep) throws HL7Exception { 
        return (NM) super.removeRepetition(9, rep);
    }




    /**
     * Returns
     * OBX-10: "Nature of Abnormal Test" - creates it if necessary
     */
    public ID getNatureOfAbnormalTest() { 
		ID retVal = (ID)getTypedField(10, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-10: "Nature of Abnormal Test" - creates it if necessary
     */
    public ID getObx10_NatureOfAbnormalTest() { 
		ID retVal = (ID)getTypedField(10, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-11: "Observation Result Status" - creates it if necessary
     */
    public ID getObservationResultStatus() { 
		ID retVal = (ID)getTypedField(11, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-11: "Observation Result Status" - creates it if necessary
     */
    public ID getObx11_ObservationResultStatus() { 
		ID retVal = (ID)getTypedField(11, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-12: "Date Last Observation Normal Value" - creates it if necessary
     */
    public TS getDateLastObservationNormalValue() { 
		TS retVal = (TS)getTypedField(12, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-12: "Date Last Observation Normal Value" - creates it if necessary
     */
    public TS getObx12_DateLastObservationNormalValue() { 
		TS retVal = (TS)getTypedField(12, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-13: "Original Test Result" - creates it if necessary
     */
    public ST getOriginalResult() { 
		ST retVal = (ST)getTypedField(13, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-13: "Original Test Result" - creates it if necessary
     */
    public ST getObx13_OriginalResult() { 
		ST retVal = (ST)getTypedField(13, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-14: "Date/Time of the Observation" - creates it if necessary
     */
    public TS getDateTimeOfTheObservation() { 
		TS retVal = (TS)getTypedField(14, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-14: "Date/Time of the Observation" - creates it if necessary
     */
    public TS getObx14_DateTimeOfTheObservation() { 
		TS retVal = (TS)getTypedField(14, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-15: "Producer's ID" - creates it if necessary
     */
    public CE getProducerSID() { 
		CE retVal = (CE)getTypedField(15, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-15: "Producer's ID" - creates it if necessary
     */
    public CE getObx15_ProducerSID() { 
		CE retVal = (CE)getTypedField(15, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-16: "Responsible Observer" - creates it if necessary
     */
    public ST getResponsibleObserver() { 
		ST retVal = (ST)getTypedField(16, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-16: "Responsible Observer" - creates it if necessary
     */
    public ST getObx16_ResponsibleObserver() { 
		ST retVal = (ST)getTypedField(16, 0);
		return retVal;
    }
    

    /**
     * Returns
     * OBX-17: "Observation Method" - creates it if necessary
     */
    public CE[] getObservationMethod() { 
		// This follows the same pattern as OBX-9: the empty CE array only names the element type
		// of the returned repetitions.
		CE[] retVal = (CE[])getTypedField(17, new CE[0]);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-17: "Observation Method" - creates it if necessary
     */
    public CE[] getObx17_ObservationMethod() { 
		CE[] retVal = (CE[])getTypedField(17, new CE[0]);
		return retVal;
    }
    
    /**
     * Returns a count of the current number of repetitions of OBX-17.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getObservationMethodReps() {
		return getReps(17);
	}
	
    /** 
     * Returns a specific repetition of
     * OBX-17: "Observation Method" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public CE getObservationMethod(int rep) { 
		CE retVal = (CE)getTypedField(17, rep);
		return retVal;
    }
    
    /** 
     * Returns a specific repetition of
     * OBX-17: "Observation Method" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public CE getObx17_ObservationMethod(int rep) { 
		CE retVal = (CE)getTypedField(17, rep);
		return retVal;
    }

    /**
     * Returns a count of the current number of repetitions of OBX-17.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getObx17_ObservationMethodReps() {
		return getReps(17);
	}

    public CE insertObservationMethod(int rep) throws HL7Exception { 
        // The cast to CE relies on OBX-17 being declared as CE in init and built as CE in case 16.
        return (CE) super.insertRepetition(17, rep);
    }


    public CE insertObx17_ObservationMethod(int rep) throws HL7Exception { 
        return (CE) super.insertRepetition(17, rep);
    }


    public CE removeObservationMethod(int rep) throws HL7Exception { 
        return (CE) super.removeRepetition(17, rep);
    }


    public CE removeObx17_ObservationMethod(int rep) throws HL7Exception { 
        return (CE) super.removeRepetition(17, rep);
    }




    /**
     * Returns
     * OBX-18: "Equipment Instance Identifier" - creates it if necessary
     */
    public EI[] getEquipmentInstanceIdentifier() { 
		EI[] retVal = (EI[])getTypedField(18, new EI[0]);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-18: "Equipment Instance Identifier" - creates it if necessary
     */
    public EI[] getObx18_EquipmentInstanceIdentifier() { 
		EI[] retVal = (EI[])getTypedField(18, new EI[0]);
		return retVal;
    }
    
    /**
     * Returns a count of the current number of repetitions of OBX-18.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getEquipmentInstanceIdentifierReps() {
		return getReps(18);
	}
	
    /** 
     * Returns a specific repetition of
     * OBX-18: "Equipment Instance Identifier" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public EI getEquipmentInstanceIdentifier(int rep) { 
		EI retVal = (EI)getTypedField(18, rep);
		return retVal;
    }
    
    /** 
     * Returns a specific repetition of
     * OBX-18: "Equipment Instance Identifier" - creates it if necessary
     *
     * @param rep The repetition index (0-indexed)
     */
    public EI getObx18_EquipmentInstanceIdentifier(int rep) { 
		EI retVal = (EI)getTypedField(18, rep);
		return retVal;
    }

    /**
     * Returns a count of the current number of repetitions of OBX-18.
	 * This is a convenience method that relays to the corresponding 
	 * method of the inherited message object.
     */
    public int getObx18_EquipmentInstanceIdentifierReps() {
		return getReps(18);
	}

    public EI insertEquipmentInstanceIdentifier(int rep) throws HL7Exception { 
        // The cast to EI relies on OBX-18 being declared as EI in init and built as EI in case 17.
        return (EI) super.insertRepetition(18, rep);
    }


    public EI insertObx18_EquipmentInstanceIdentifier(int rep) throws HL7Exception { 
        return (EI) super.insertRepetition(18, rep);
    }


    public EI removeEquipmentInstanceIdentifier(int rep) throws HL7Exception { 
        return (EI) super.removeRepetition(18, rep);
    }


    public EI removeObx18_EquipmentInstanceIdentifier(int rep) throws HL7Exception { 
        return (EI) super.removeRepetition(18, rep);
    }




    /**
     * Returns
     * OBX-19: "Date/Time of the Analysis" - creates it if necessary
     */
    public TS getDateTimeOfTheAnalysis() { 
		TS retVal = (TS)getTypedField(19, 0);
		return retVal;
    }
    
    /**
     * Returns
     * OBX-19: "Date/Time of the Analysis" - creates it if necessary
     */
    public TS getObx19_DateTimeOfTheAnalysis() { 
		TS retVal = (TS)getTypedField(19, 0);
		return retVal;
    }
    



    /** {@inheritDoc} */   
    @Override
    protected Type createNewTypeWithoutReflection(int field) {
       // The switch index is zero-based, while the getters use one-based field numbers, so case 0
       // builds OBX-1 and case 18 builds OBX-19. Each case must produce the same type and
       // constructor arguments as the matching add call in init, in the same order.
       switch (field) {
          case 0: return new SI(getMessage());
          case 1: return new ID(getMessage(), new Integer( 125 ));
          case 2: return new ST(getMessage());
          case 3: return new ST(getMessage());
          case 4: return new ST(getMessage());
          case 5: return new ST(getMessage());
          case 6: return new ST(getMessage());
          case 7: return new IS(getMessage(), new Integer( 78 ));
          case 8: return new NM(getMessage());
          case 9: return new ID(getMessage(), new Integer( 80 ));
          case 10: return new ID(getMessage(), new Integer( 85 ));
          case 11: return new TS(getMessage());
          case 12: return new ST(getMessage());
          case 13: return new TS(getMessage());
          case 14: return new CE(getMessage());
          case 15: return new ST(getMessage());
          case 16: return new CE(getMessage());
          case 17: return new EI(getMessage());
          case 18: return new TS(getMessage());
          // Any index outside 0 to 18 yields null, because init declares exactly nineteen fields.
          default: return null;
       }
   }


}
