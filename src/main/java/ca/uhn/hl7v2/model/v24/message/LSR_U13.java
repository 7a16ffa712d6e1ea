/*
 * Builds a fixed list of segments at construction and exposes typed getters over it. The getters
 * look segments up by name, so each name must match a class added in init.
 */
package ca.uhn.hl7v2.model.v24.message;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.AbstractMessage;
import ca.uhn.hl7v2.model.v24.segment.EQP;
import ca.uhn.hl7v2.model.v24.segment.EQU;
import ca.uhn.hl7v2.model.v24.segment.MSH;
import ca.uhn.hl7v2.model.v24.segment.ROL;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.parser.ModelClassFactory;

/**
 * Message model for LSR^U13 (log/service event reply): the structure of LSU_U12 under its own name, which MSH-9-3
 * names, so that a parsed LSR^U13 comes back as this class.
 */
public class LSR_U13 extends AbstractMessage {

    public LSR_U13() {
       this(new DefaultModelClassFactory());
    }

    public LSR_U13(ModelClassFactory factory) {
       super(factory);
       init(factory);
    }

    private void init(ModelClassFactory factory) {
       try {
          // The two flags are required and repeating. MSH and EQU appear once each, EQP is
          // required and repeatable, and ROL is optional.
          this.add(MSH.class, true, false);
          this.add(EQU.class, true, false);
          this.add(EQP.class, true, true);
          this.add(ROL.class, false, false);
       } catch(HL7Exception e) {
          log.error("Unexpected error creating LSR_U13 - this is probably a bug in the source code generator.", e);
       }
    }

    public String getVersion() {
       return "2.4";
    }

    public MSH getMSH() {
       return getTyped("MSH", MSH.class);
    }

    public EQU getEQU() {
       return getTyped("EQU", EQU.class);
    }

    /**
     * rep is zero-based, so 0 is the first EQP.
     */
    public EQP getEQP(int rep) {
       return getTyped("EQP", rep, EQP.class);
    }

    public ROL getROL() {
       return getTyped("ROL", ROL.class);
    }
}
