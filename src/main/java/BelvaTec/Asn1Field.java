package BelvaTec;

/**
 * One field of an ASN.1 structure: its value, whether it is written at all, and whether its
 * context tag is explicit.
 */
public class Asn1Field
{
    public Object value;
    /**
     * Written unless turned off; a null value alone does not skip the field.
     */
    private boolean present = true;
    /**
     * Implicit tagging unless set.
     */
    private boolean explicit;

    public void setPresent(boolean present) { this.present = present; }

    public boolean isPresent() { return present; }

    public void setExplicit(boolean explicit) { this.explicit = explicit; }

    public boolean isExplicit() { return explicit; }
}
