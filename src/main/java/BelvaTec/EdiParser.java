/*
 * Builds an EDI document tree from a stream of open and close tag events, with one parser node per
 * open element. enterChild takes a node from a pool kept on the root, links it to this node and
 * picks its state from this node's state and the tag. complete folds the node's text, segment or
 * composite into its parent or grandparent and returns the parent. The caller keeps the current
 * node and replaces it with each call's result, so every enterChild must be matched by one
 * complete. A child's completion can change its parent's state, which changes how the parent's
 * later children are classified.
 */
package BelvaTec;

import java.util.Vector;

class EdiParser
{

    /**
     * Node that created this one; complete writes results into it or, in some states, into its
     * parent.
     */
    private EdiParser parent = null;
    /**
     * Node that owns the pool; every node of one tree points to the same root.
     */
    private EdiParser root = null;
    // position of this node in the tag-driven state machine
    private int state = 0;
    /**
     * Segment being built, created by enterChild for header, segment and schema-tag states and
     * handed upward on completion.
     */
    private EdiNode segment = null;
    private EdiComposite composite = null;
    private EdiField functionalComposite = null;
    /**
     * Free nodes for reuse; only the root's pool is ever read or written.
     */
    private Vector pool = null;
    private EdiTagNames delimiters = null;

    /**
     * tag is the element name; value is the text that complete copies upward, and within this
     * class only reset assigns it.
     */
    public String tag = "", value = "";
    /**
     * Result slots filled by children as they complete: a finished segment or default level node,
     * and the delimiters parsed from a UNA value.
     */
    public EdiNode interchange = null;
    public EdiDelimiters decl = null;

    /**
     * Must run on the top node before its first enterChild, since popPooled reads root.pool;
     * children copy root and delimiters from their parent instead.
     */
    public void init(EdiParser r, EdiTagNames d)
    {
        root = r;
        pool = new Vector();
        delimiters = d;
    }

    // ----------------------------------------------------------
    // handling of pooled parsers
    // ----------------------------------------------------------

    private EdiParser reset()
    {
        // Clears per-element fields but leaves parent, root and delimiters, which enterChild
        // overwrites on reuse.
        state = 0;
        segment = null;
        composite = null;
        functionalComposite = null;
        tag = "";
        value = "";
        interchange = null;
        decl = null;

        return this;
    }

    /**
     * Takes the most recently released node, or returns null when the pool is empty so enterChild
     * allocates a new one.
     */
    private EdiParser popPooled()
    {
        EdiParser result = null;
        if (root.pool.size() > 0)
        {
            int idx = root.pool.size() - 1;
            result = (EdiParser) root.pool.get(idx);
            root.pool.removeElementAt(idx);
        }
        return result;
    }

    private void release(EdiParser c)
    {
        // Resetting before pooling makes a reused node start in state 0 with no leftover values;
        // objects it already handed to its parent are not affected.
        root.pool.add(c.reset());
    }

    // ----------------------------------------------------------
    // parsing
    // ----------------------------------------------------------

    // Creates the child node for an opening tag; its state follows from
    // this node's state and the tag name.
    public EdiParser enterChild(String tag)
    {
        EdiParser result = popPooled();
        if (result == null)
            result = new EdiParser();

        result.tag = tag;
        result.root = root;
        result.parent = this;
        result.delimiters = delimiters;

        // A tag that matches no branch leaves the child in state 0, for which complete does
        // nothing; that child's own children then get state 1, as under the top node.
        switch (state)
        {
            case 0:
                result.state = 1;
                break;

            case 1:
                // At document level the header, functional group, transaction set and segment tags
                // each open their own state, while a schema interchange tag starts a segment
                // marked /Interchange in state 28.
                if (tag.equals(delimiters.headerTag))
                {
                    result.state = 2;
                    result.segment = new EdiNode();
                } else if (tag.equals(delimiters.functionalGroupTag))
                    result.state = 6;
                else if (tag.equals(delimiters.transactionSetTag))
                    result.state = 11;
                else if (tag.equals(delimiters.segmentTag))
                    result.state = 16;
                else if (delimiters.getSchema().isInterchangeTag(tag))
                {
                    result.state = 28;
                    result.segment = new EdiNode();
                    result.segment.append("/Interchange");
                }
                break;

            case 2:
                if (tag.equals(delimiters.nameTag))
                    result.state = 3;
                else if (tag.equals(delimiters.unaTag))
                    result.state = 4;
                else
                {
                    result.state = 5;
                    result.composite = new EdiComposite();
                    result.composite.setName(tag);
                }
                break;

            case 5:
            case 10:
            case 15:
            case 20:
                // Inside a composite, name and value tags get states 24 and 23 and an empty tag
                // opens a group (29); the comment tag and any other tag stay in state 0.
                if (tag.equals(delimiters.nameTag))
                    result.state = 24;
                else if (tag.equals(delimiters.valueTag))
                    result.state = 23;
                else if (!tag.equals(delimiters.commentTag))
                {
                    if (tag.equals(""))
                        result.state = 29;
                }
                break;

            case 6:
                if (tag.length() == 0)
                    result.state = 7;
                break;

            case 7:
                if (tag.equals(delimiters.headerTag))
                {
                    result.state = 8;
                    result.segment = new EdiNode();
                } else if (tag.equals(delimiters.transactionSetTag))
                    result.state = 11;
                else if (delimiters.getSchema().isFunctionalGroupTag(tag))
                {
                    result.state = 28;
                    result.segment = new EdiNode();
                    result.segment.append("/FunctionalGroup");
                }
                break;

            case 8:
                if (tag.equals(delimiters.nameTag))
                    result.state = 9;
                else
                {
                    result.state = 10;
                    result.composite = new EdiComposite();
                    result.composite.setName(tag);
                }
                break;

            case 11:
                if (tag.length() == 0)
                    result.state = 12;
                break;

            case 12:
                if (tag.equals(delimiters.headerTag))
                {
                    result.state = 13;
                    result.segment = new EdiNode();
                } else if (tag.equals(delimiters.segmentTag))
                    result.state = 16;
                else if (delimiters.getSchema().isTransactionSetTag(tag))
                {
                    result.state = 28;
                    result.segment = new EdiNode();
                    result.segment.append("/TransactionSet");
                }
                break;

            case 13:
                if (tag.equals(delimiters.nameTag))
                    result.state = 14;
                else
                {
                    result.state = 15;
                    result.composite = new EdiComposite();
                    result.composite.setName(tag);
                }
                break;

            case 16:
            case 22:
                // An empty tag starts a new segment; state 22 belongs to children of a Loop
                // element, so each element of a loop becomes its own segment.
                if (tag.length() == 0)
                {
                    result.state = 17;
                    result.segment = new EdiNode();
                }
                break;

            case 17:
            // Segment children are a name (18), text (19) or an unnamed composite (20); the
            // comment tag is skipped.
            case 28:
                if (tag.equals(delimiters.nameTag))
                    result.state = 18;
                else if (!tag.equals(delimiters.commentTag))
                {
                    if (tag.equals(delimiters.textTag))
                        result.state = 19;
                    else
                    {
                        result.state = 20;
                        result.composite = new EdiComposite();
                    }
                }
                break;

            case 21:
                result.state = 22;
                break;

            case 25:
                // State 25 is set on a composite after its name child completes; each later
                // non-comment child then becomes a named field.
                if (tag.equals(delimiters.commentTag))
                    ;
                else
                {
                    result.functionalComposite = new EdiField();
                    result.functionalComposite.setName(tag);
                    result.state = 26;
                }
                break;

            case 26:
                if (tag.equals(delimiters.valueTag))
                    result.state = 27;
                break;

            case 29:
                // Inside a group, name and value children get states 31 and 30; a comment or any
                // other tag stays in state 0.
                if (tag.equals(delimiters.nameTag))
                    result.state = 31;
                else if (tag.equals(delimiters.valueTag))
                    result.state = 30;
                else
                {
                    if (tag.equals(delimiters.commentTag))
                    {
                    }
                }
                break;
        }

        return result;
    }

    // Finishes this node on its closing tag, hands its result to the parent
    // and returns the parent.
    public EdiParser complete()
    {
        // The switch reads this node's fields before release(this) resets them; the parent keeps
        // the segment and composite objects it was given.
        switch (state)
        {
            case 1:
                // If the parent holds no interchange yet, a default /Interchange node is stored
                // there; states 7 and 12 do the same with group and transaction-set nodes.
                if (parent.interchange == null)
                    parent.interchange = newInterchange();
                break;
            case 2:
            case 8:
            case 13:
            case 17:
                // A completed header or segment replaces whatever the parent held in interchange.
                parent.interchange = segment;
                break;
            case 3:
                noop("Interchange");
                parent.segment.append(value);
                break;
            case 4:
                {
                    // The value is prefixed with UNA and parsed only when the result has at least
                    // 8 characters, so a value of 5 or more characters sets parent.decl and a
                    // shorter one is ignored.
                    String decl = "UNA" + value;
                    if (decl.length() >= 8)
                    {
                        EdiDelimiters sepi = new EdiDelimiters();
                        UnaParser.parse(decl, sepi);
                        parent.decl = sepi;
                    }
                    break;
                }
            case 5:
            case 10:
            case 15:
            case 20:
            case 25:
                // A composite with more than one entry is collapsed before it is added to the
                // parent segment; one with a single entry is added as it is.
                if (composite.size() > 1)
                    composite.collapse();
                parent.segment.add(composite);
                break;
            case 7:
                if (parent.interchange == null)
                    parent.interchange = newFunctionalGroup();
                break;
            case 9:
                noop("FunctionalGroup");
                parent.segment.append(value);
                break;
            case 12:
                if (parent.interchange == null)
                    parent.interchange = newTransactionSet();
                break;
            case 14:
                noop("TransactionSet");
                parent.segment.append(value);
                break;
            case 18:
                // A name of Loop drops the parent's segment and moves the parent to state 21, so
                // its later children start new segments; any other name has no effect.
                if (value.equals("Loop"))
                {
                    parent.segment = null;
                    parent.state = 21;
                } else
                    noop("Segment");
                break;
            case 19:
                parent.segment.append(value);
                break;
            case 23:
                parent.composite.addValue(value);
                break;
            case 24:
                noop("Composite");
                // Moving the parent to 25 makes its remaining children named fields instead of
                // plain values.
                parent.state = 25;
                break;
            case 26:
                parent.composite.addField(functionalComposite);
                break;
            case 27:
                parent.functionalComposite.addValue(value);
                break;
            case 28:
                // Schema-tag segments are stored two levels up, skipping the level element that
                // contains them.
                parent.parent.interchange = segment;
                break;
            case 29:
                parent.composite.closeGroup();
                break;
            case 30:
                // Group values go to the composite two levels up, the one that contains the group.
                parent.parent.composite.addValue(value);
                break;
            case 31:
                noop("Composite");
                // The composite two levels up switches to state 32, so on its completion it is
                // added without the collapse step.
                parent.parent.state = 32;
                break;
            case 32:
                parent.segment.add(composite);
                break;
        }

        release(this);

        return parent;
    }

    /**
     * Has an empty body, so its calls in complete have no effect.
     */
    private void noop(String msg)
    {
    }

    /**
     * Default nodes for levels that close while the parent has no interchange; each holds only its
     * marker text.
     */
    private EdiNode newTransactionSet()
    {
        EdiNode s = new EdiNode();
        s.append("/TransactionSet");
        return s;
    }

    private EdiNode newFunctionalGroup()
    {
        EdiNode s = new EdiNode();
        s.append("/FunctionalGroup");
        return s;
    }

    private EdiNode newInterchange()
    {
        EdiNode s = new EdiNode();
        s.append("/Interchange");
        return s;
    }
}
