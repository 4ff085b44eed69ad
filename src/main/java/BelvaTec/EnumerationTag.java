/*
 * Runs a script element's children once for each value it enumerates. Values come from a numeric
 * or single-character range, a separated list, or the attributes of a script item. The constructor
 * parses and validates the node's attributes. execute wraps the static enumerate in context
 * enter/exit and error reporting. enumerate pushes one output item per tag that carries _value,
 * _index, _attr, _count and _separator, then calls emitItem for each value. emitItem runs the
 * FirstSection handler before the first value. The LastSection handler runs afterwards only when
 * at least one value was emitted. addChild detaches those two handler nodes from the child list.
 */
package BelvaTec;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class EnumerationTag implements ContainerElement, ExecutableElement
{
	/**
	 * The name that resolve picks from these spellings is stored in name and appears in every
	 * ScriptException this tag raises.
	 */
	static final KeywordNames enumSettings = new KeywordNames("enum", "rsb:enum", "api:enum", "arc:enum"); 
	
	private String name = null;
	private ScriptExpression listSeparator = null;
	private ScriptExpression attrParam;
	private ScriptExpression recurse = null;
	private ScriptExpression list = null;
	private ScriptExpression range = null;
	private ScriptExpression separator = null;
	/**
	 * When true, an attribute with several values yields one item per value instead of one item
	 * with the values joined.
	 */
	private boolean expand = false;
	private ScriptExpression item;
	private ScriptExpression namespace;
	private ScriptNode node;
	private FirstSection sectionHandler = null;
	private LastSection recurseHandler = null;
	/**
	 * Created on the first enumerate and reused by later runs; it is cleared before and after each
	 * run.
	 */
	private ScriptItem output = null;
	/**
	 * Reset at the start of every enumerate and set by the first emitted item. It both blanks the
	 * first _separator and decides whether the LastSection handler runs.
	 */
	private boolean separatorWritten = false;
	
	public EnumerationTag(ScriptNode node) throws ScriptException
	{
		this.node = node;
		name = enumSettings.resolve(node);
		int count = 0;
		for (Enumeration<NodeAttribute> e = this.node.attributes.elements(); e.hasMoreElements();)
		{
			NodeAttribute pair = e.nextElement();
			String key = pair.getName();
			String value = pair.getValue();
			// Most keys match case-insensitively. sep and listseparator instead match any key that
			// starts with those lowercase letters, so "separator" also sets the separator. Any
			// unrecognised key aborts construction.
			if (key.equalsIgnoreCase("item"))
				item = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("attr") || key.equalsIgnoreCase("prefix"))
				attrParam = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("ns"))
				namespace = new ScriptExpression(value, this.node);
			else if (key.startsWith("sep"))
				separator = new ScriptExpression(value, this.node);
			else if (key.startsWith("listseparator"))
				listSeparator = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("range"))
				range = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("list"))
				list = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("recurse"))
				recurse = new ScriptExpression(value, this.node);
			else if (key.equalsIgnoreCase("expand"))
				expand = value.equalsIgnoreCase("true");
			else
				throw new ScriptException(getName(), "Unknown attribute " + key + ".", this.node);
			count++;
		}
		// These checks keep three modes apart: range, list, and item/attr/ns. list also rules out
		// range, so list and range can never be combined.
		if ((namespace != null) && (attrParam != null))
			throw new ScriptException(getName(), "An item can be enumerated based on a prefix OR a namespace, not both.", this.node);
		if ((list != null) && ((item != null) || (attrParam != null) || (namespace != null) || (range != null)))
			throw new ScriptException(getName(), "Only list and separator may be specified when enumerating through a list.", this.node);
		if ((range != null) && ((item != null) || (attrParam != null) || (namespace != null)))
			throw new ScriptException(getName(), "Item, prefix or separator should not be specified while enumerating through a range", this.node);
	}

	/**
	 * Chooses the separator text: a comma by default, replaced by sep, then by listseparator, so
	 * listseparator wins when both are set. It then runs the children with the current output
	 * values. A ContinueException from a child ends only this item.
	 */
	private static void emitItem(EnumerationTag tag, ScriptContext ctx) throws DriverException
	{
		try 
		{
			String separatorText = ",";
			if (tag.separator != null)
				separatorText = tag.separator.evaluate(ctx);
			if (tag.listSeparator != null)
				separatorText = tag.listSeparator.evaluate(ctx);
			// Before the first item of a run, the FirstSection handler executes once and
			// _separator is empty. Children that prefix each value with _separator therefore
			// produce "a,b,c" with no leading comma.
			if (!tag.separatorWritten)
			{
				tag.runSectionHandler(ctx);
				separatorText = "";
			}
			tag.separatorWritten = true;
			tag.output.set("_separator", separatorText);
			tag.enumerateChildren(ctx);
		}
		catch(ContinueException e){/*Continue enumeration*/}
	}

	/**
	 * Splits on the separator as a literal (newline by default), quoted so regex characters are
	 * not special. _count includes blank pieces, but String.split drops trailing empty ones.
	 * Example: "a,,b" with sep "," gives _count 3 and emits a with _index 1 and b with _index 3.
	 */
	private static void enumerateList(EnumerationTag tag, ScriptContext ctx) throws DriverException
	{
		String listText = tag.list.evaluate(ctx);
		String listSepator = "\n";
		if (tag.separator != null)
			listSepator = tag.separator.evaluate(ctx);
		String[] listItems = listText.split(ScriptUtil.quoteRegex(listSepator));
		tag.output.set("_count", "" + listItems.length);
		for (int i = 0; i < listItems.length; i++)
		{
			String item = listItems[i].trim();
			if (item.equals(""))
				continue;
			
			tag.output.set("_index", "" + (i + 1));
			tag.output.set("_value", item);
			emitItem(tag, ctx);
		}
	}

	private static void enumerateRange(EnumerationTag tag, ScriptContext ctx) throws DriverException
	{
		String rangeText = tag.range.evaluate(ctx);
		int start = -1;
		Object startText = null;
		Object endText = null;
		int c;
		String from;
		String to;
		// With no "..", the text is only the end: "3" means 1..3, and a non-integer such as "e"
		// means a..e.
		if ((c = rangeText.indexOf("..")) != -1)
		{
			from = rangeText.substring(0, c);
			to = rangeText.substring(c + 2);
		}
		else
		{
			to = rangeText;
			if (ScriptUtil.isInteger(to))
				from = "1";
			else
				from = "a";
		}
		// Integer mode steps by +1 or -1 toward end, inclusive. For example, "5..3" emits 5, 4, 3.
		// A non-integer start with an integer end is rejected. _index is not set in range mode.
		if (ScriptUtil.isInteger(to))
		{
			int inc = 1;
			int step = 0;
			int end = ScriptUtil.toInt(to);
			if (!ScriptUtil.isInteger(from))
				throw new ScriptException(tag.getName(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", tag.node);
			start = ScriptUtil.toInt(from);
			if (end < start)
				inc = -1;
			for (int i = start; i != end + inc; i += inc)
			{
				tag.output.set("_value", "" + i);
				emitItem(tag, ctx);
			}
		}
		else if ((to.length() == 1) && (from.length() == 1))
		{	
			char start2 = from.charAt(0);
			char end2 = to.charAt(0);
			int inc = 1;
			if (end2 < start2)
				inc = -1;
			
			for (int i = start2; i != end2 + inc; i+=inc)
			{
				tag.output.set("_value", "" + (char)i);
				emitItem(tag, ctx);
			}
			
		}
		else
			throw new ScriptException(tag.getName(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", tag.node);
	}

	/**
	 * Reports a DriverException to the context before rethrowing it, and exits in finally, so
	 * every enter is paired with an exit even on failure.
	 */
	@Override
	public void execute(ScriptContext ctx) throws DriverException
	{
		ctx.setLocation(node.location);
		ctx.enter(this);
		try
		{
			enumerate(this, ctx);
		}
		catch (DriverException e)
		{
			ctx.onError(this, e);
			throw e;
		}
		finally
		{
			ctx.exit(this);
		}
	}

	public static void enumerate(EnumerationTag tag, ScriptContext ctx) throws DriverException
	{
		// Clearing this per run lets the same tag instance execute again with a fresh first item
		// and handler gating.
		tag.separatorWritten = false;
		String attrName = "*";
		String nsName = null;
		Object attrPrefix = null;
		ScriptItem attrItem = null;
		if (tag.output == null)
			tag.output = ctx.createItem(ctx.uniqueName("_enum"));
		
		// An attr such as "req.h*" picks item req from the text before the first dot and the
		// lowercased pattern "h*" from the rest. That form cannot be combined with item and may
		// not end in a dot.
		if (tag.attrParam != null)
		{
			attrName = tag.attrParam.evaluate(ctx);
			int c = attrName.indexOf('.');
			if ((tag.item != null) && (c != -1))
				throw new ScriptException(tag.getName(), "You can either specify an item name using the item parameter or as part of the attr parameter but not both. Item parameter specified is " + tag.item.evaluate(ctx) + " and attr parameter specified is " + attrName + ".", tag.node);
			if (c != -1)
			{
				if (c == attrName.length() - 1)
					throw new ScriptException(tag.getName(), "The attr parameter should not end in '.'", tag.node);
				attrItem = ctx.findItem(attrName.substring(0, c));
				if (attrItem == null)
					throw new ScriptException(tag.getName(), "The item " + attrName.substring(0, c) + " does not exist.", tag.node);
				attrName = attrName.substring(c + 1).toLowerCase();
			}
		}
		// An item value of "_" means the current item. With neither item nor a dotted attr, the
		// current item is also the source.
		if (tag.item != null)
		{
			String itemPath = tag.item.evaluate(ctx);
			if (itemPath.equals("_"))
				attrItem = ctx.currentItem();
			else
				attrItem = ctx.findItem(itemPath);
			if (attrItem == null) 
				throw new ScriptException(tag.getName(), "The item " + tag.item.evaluate(ctx) + " does not exist.", tag.node);
		}
		else if (attrItem == null)
			attrItem = ctx.currentItem();
		if (tag.namespace != null)
			nsName = tag.namespace.evaluate(ctx);
		Vector<String> vects = null;
		// The output is linked to the source item and pushed as both current item and scope so
		// children can read its values.
		tag.output.clear();
		tag.output.setSource(attrItem);
		// A BreakException from a child ends the whole enumeration without error, whereas
		// ContinueException is absorbed per item in emitItem.
		try
		{
			String value = null;
			boolean recursive = true;
			ctx.pushItem(tag.output);
			ctx.pushScope(tag.output);
			if (tag.range != null)
				enumerateRange(tag, ctx);
			else if (tag.list != null)
				enumerateList(tag, ctx);
			else
			{
				// Only the text "false", in any case, turns recursion off, and it affects only the
				// attribute-name listing below.
				if ((tag.recurse != null) && (tag.recurse.evaluate(ctx).toLowerCase().equals("false")))
					recursive = false;
				// A name ending in "#", or not ending in "*", names one attribute, and the "#" is
				// stripped before lookup. For example, x with values p, q emits _attr x#1/_value
				// p, then x#2/_value q. If the name resolves to nothing, no items are emitted.
				if ((attrName.endsWith("#")) || (!attrName.endsWith("*")))
				{
					if (attrName.endsWith("#"))
						attrName = attrName.substring(0, attrName.length() - 1);
					AttributeName attrNamespace = ScriptUtil.resolveAttribute(attrName, attrItem.namespaces());
					Vector<?> vGroup;
					if (attrNamespace != null)
					{
						vGroup = attrItem.values(attrNamespace.key, true);
						if (vGroup != null)
							for (int i = 0; i < vGroup.size(); i++)
							{
								tag.output.set("_attr", attrName + "#" + (i + 1));
								tag.output.set("_value", (String)vGroup.elementAt(i));
								tag.output.set("_index", "" + (i + 1));
								emitItem(tag, ctx);
							}
					}
				}
				else
				{
					// The wildcard form (the default "*") lists matching attribute names, or every
					// name under namespace ns when given, sorted alphabetically.
					if (nsName != null)
						vects = attrItem.attributeNames("@" + nsName, recursive);
					else
						vects = attrItem.attributeNames(attrName, recursive);
					Collections.sort(vects);
					String vectSeparator = "\n";
					if (tag.separator != null)
						vectSeparator = tag.separator.evaluate(ctx);
					int vCount = 0;
					for (int j = 0; j < vects.size(); j++)
					{
						String key = (String) vects.elementAt(j);
						value = "";
						// Names starting with "_" are skipped before vCount is incremented, so
						// _index counts only the names that are emitted.
						if (key.startsWith("_"))
							continue;
						vCount++;
						AttributeName ns = ScriptUtil.resolveAttribute(key, attrItem.namespaces());
						if (ns != null)
						{
							Vector<?> vGroup = attrItem.values(ns.key, true);
							if (vGroup != null)
							{
								// With expand and several values, each value becomes an item named
								// name#n, all sharing one _index, with _count set to the value
								// count. Otherwise the values are joined with the separator
								// (newline by default). For example, a, b with sep ";" gives one
								// item with _value "a;b" and _count 2.
								if ((tag.expand) && (vGroup.size() > 1))
								{
									for (int i = 0; i < vGroup.size(); i++)
									{
										tag.output.set("_count", "" + vGroup.size());
										tag.output.set("_attr", key + "#" + (i + 1));
										tag.output.set("_value", (String)vGroup.elementAt(i));
										tag.output.set("_index", "" + vCount);
										emitItem(tag, ctx);
									}
								}
								else
								{
									for (int i = 0; i < vGroup.size(); i++)
									{
										if (i != 0)
											value = value + vectSeparator;
										value = value + (String)vGroup.elementAt(i);
									}
									tag.output.set("_count", "" + vGroup.size());
									tag.output.set("_attr", key);
									tag.output.set("_value", value);
									tag.output.set("_index", "" + vCount);
									emitItem(tag, ctx);
								}
							}
						}
					}
				}
			}
		}
		catch (BreakException e) {
		}
		finally
		{
			// These steps run even when a child throws, undoing both pushes and resetting the
			// shared output so this run's values do not reach the next one.
			tag.output.setName((String) null);
			tag.output.clear();
			ctx.popItem();
			ctx.popScope();
		}
		// The LastSection handler runs after the output has been popped and only if at least one
		// item was emitted, including after a break. An exception other than BreakException skips
		// it.
		if (tag.separatorWritten)
			tag.runRecurseHandler(ctx);
	}

	/**
	 * Runs each child node's element in document order and skips nodes that have no element.
	 * Handler nodes are no longer children, because addChild removed them.
	 */
	protected void enumerateChildren(ScriptContext ctx) throws DriverException
	{
		if (node == null)
			return;
		Enumeration<?> children = node.children().elements();
		while (children.hasMoreElements())
		{
			ExecutableElement child = (ExecutableElement)((ScriptNode)children.nextElement()).element;
			if (child != null)
				child.execute(ctx);
		}
	}
	
	protected void runSectionHandler(ScriptContext ctx) throws DriverException
	{
		if (sectionHandler != null)
			sectionHandler.execute(ctx);
	}

	protected void runRecurseHandler(ScriptContext ctx) throws DriverException
	{
		if (recurseHandler != null)
			recurseHandler.execute(ctx);
	}
	
	/**
	 * Detaches FirstSection and LastSection nodes and keeps them as handlers; a later one of the
	 * same kind replaces the earlier. Other nodes are left untouched.
	 */
	public void addChild(ScriptNode node)
	{
		if ((node.element instanceof FirstSection))
		{
			this.node.removeChild(node);
			sectionHandler = (FirstSection)node.element;
		}
		else if (node.element instanceof LastSection)
		{
			this.node.removeChild(node);
			recurseHandler = (LastSection)node.element;
		}
	}

	public String getName()
	{
		return name;
	}
}
