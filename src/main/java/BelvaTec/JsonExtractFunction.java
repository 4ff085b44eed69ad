package BelvaTec;

import java.util.Hashtable;

/**
 * A scalar function to return a substring of a JSON document that is specified by a path expression.
 * <p>Syntax:</p>
 * <pre class="example">
 * JSON_EXTRACT(json_document, path)
 * JSON_EXTRACT(json_document,path)
 * </pre>
 */

public class JsonExtractFunction extends BaseFunction implements ArrayResolver, JsonEventHandler
	{
	/**
	 * The parser of the last evaluated document.
	 */
	JsonPathParser parser;

	/**
	 * The root node.
	 */
	JsonNode root;

	/**
	 * The path cache entries.
	 */
	private static Hashtable<String,String> pathCache=new Hashtable<String,String>();

	/**
	 * Text and quoting of the last scalar seen by onValue; onEnd copies them into the node that
	 * closes.
	 */
	String currentText=null;

	int currentType= JsonNode.VALUE_PLAIN;

	/**
	 * The node that parser events attach to; null until the first onStart creates the root.
	 */
	JsonNode current=null;

	@Override
	public String evaluate(String[] argArray) throws DataContextException
		{
		// Only the first two arguments are read; any more are ignored.
		if(argArray.length<2)
			throw ErrorFactory.create("JSON_EXTRACT",
				"You must set at least two parameters.", new Object[0]);

		if(argArray[0]==null)
			return null;

		String jsonDoc=argArray[0];
		String jpath=argArray[1];

		// Check the document and path.
		if((jsonDoc==null)||(jpath==null))
			return null;

		// cache the transformed static parts
		if(!pathCache.containsKey(jpath))
			{
			// lock on the static base string
			synchronized("")
				{
				// The check runs again inside the lock so that a path converted by another thread
				// meanwhile is not redone.
				if(!pathCache.containsKey(jpath))
					{
					String path = jpath;

					// A leading "$" or "x" and a leading "/json" are stripped, so "$.a.b", "x.a.b"
					// and "/json/a/b" all turn into the same path.
					if(path.startsWith("$"))
						path = jpath.substring(1);
					else if(path.startsWith("x."))
						path = jpath.substring(1);
					else if(path.startsWith("/json"))
						path = jpath.substring(5);

					if(path.startsWith("/"))
						path=path.substring(1);

					StringBuilder sb=new StringBuilder("/");

					// Mode 1 means the loop is inside brackets, collecting the index text into
					// indexBuf until ']'.
					int mode = 0;
					StringBuilder indexBuf=new StringBuilder();
					char prev = '/';
					// Worked example: "$.a[0].b" gives "/a[0]/b", and "$['name']" gives "/name"
					// because a quoted key loses its brackets.
					for(int n = 0; n < path.length(); n++)
						{
						if(path.charAt(n) == '.')
							{
							// dot in filter or not
							if(mode != 0)
								indexBuf.append(".");
							else
								{
								// The separator is added only once, so a dot after a closing
								// bracket or a second dot does not produce "//".
								if(sb.charAt(sb.length() - 1) != '/')
									sb.append("/");
								}
							}
						else if(path.charAt(n) == '[')
							{ mode = 1; indexBuf.setLength(0); }
						else if((mode == 0) || (path.charAt(n) != '\''))
							{
							if(path.charAt(n) == ']')
								{
								mode = 0;

								String val=indexBuf.toString();
								// A quote just before ']' marks a quoted key, which is appended as
								// a plain name after a separator.
								if((prev == '\''))
									sb.append(sb.charAt(sb.length() - 1) == '/' ? "" : "/").append(val);
								else
									{
									// Integer indexes, last(), filters and wild cards keep their brackets.
									if((StringUtil.isInteger(val))||
										(val.startsWith("last()"))||
										(val.startsWith("@"))||
										(val.equals("*")))
										sb.append("[").append(indexBuf).append("]");
									else
										sb.append(val);
									}
								}
							else if(mode != 0)
								indexBuf.append(path.charAt(n));
							else
								sb.append(path.charAt(n));
							}

						// prev tracks the last raw character so ']' can tell a quoted key from an
						// index.
						prev = path.charAt(n);
						}

					// An empty path selects all nodes.
					if(sb.toString().equals("/"))
						{
						sb.setLength(0);
						sb.append("/*");
						}

					pathCache.put(jpath,sb.toString());
					}
				}
			}

		// Parse the json string, collect the root node.
		root=null;
		// The handler fields are reset because one instance is reused for each evaluation and
		// onStart builds the root only while current is null.
		current=null;

		parser=new JsonPathParser(this);
		parser.setValidating(false);
		parser.setOption("CacheContent=False");
		parser.setOption("FireEventsOnBrackets=True");
		// Parsing fires onStart, onValue and onEnd on this object, which fill root.
		parser.parse(jsonDoc);

		// A document that starts no element gives no root and the result is null.
		if(root==null)
			return null;

		// Split the path parts...
		String xx= pathCache.get(jpath);

		// The path is lowercased to match node names, which onStart also lowercases; the leading
		// "/" gives no part because of the split flag.
		String[] jpathParts= StringUtil.split(xx.toLowerCase(),true,"/");
		String matchingData=null;

		// return null if path does not exist.
		try { matchingData=collectMatches(root,jpathParts,0); }
		catch(DataContextException e) { return null; }

		if(matchingData==null)
			return null;

		return matchingData;
	  }

	/**
	 * Collect all matches specified by the path from the given root JsonNode.
	 * The values of all matching paths are concatenated.
	 *
	 * @param root The root node.
	 * @param path The converted path to match against the node structure.
	 * @param pathPos The current position in the path.
	 * @return All concatenated values for the matching paths.
	 * @throws DataContextException Thrown if there is something wrong with the path.
	 */
	private String collectMatches(JsonNode root, String[] path, int pathPos) throws DataContextException
		{
		// return not found if there is some invalid condition.
		if ((path==null)||(path.length==0)||(pathPos>path.length))
			return null;

		// Holds the concatenation of all matches at this level; it stays null when nothing
		// matches.
		String localMath = null;

		// Also check for an index after the name.
		String indexVal="";
		String namePart=path[pathPos];

		if(namePart.indexOf('[')>=0)
			{
			try
				{
				// Worked example: "a[last() - 1]" gives indexVal "last() - 1" and namePart "a".
				indexVal=namePart.substring(namePart.indexOf('[')+1,namePart.indexOf(']')).toLowerCase().trim();

				if(indexVal.startsWith("last()"))
					{
					// Spaces are removed so "last() - 1" becomes "last()-1", and only a '-' may
					// follow "last()".
					indexVal=StringUtil.replace(indexVal," ","");
					if(indexVal.length()>6)
						{
						if(indexVal.charAt(6)!='-')
							throw new DataContextException("JSON_EXTRACT","Invalid index value specified.");
						}
					}

				namePart=namePart.substring(0,namePart.indexOf('['));
				}
			catch(Exception e)
				{
				// Any malformed bracket, such as a '[' with no ']', ends up here as one uniform
				// error.
				throw new DataContextException("JSON_EXTRACT","Invalid index value specified.");
				}
			}

		// take special care of index on root
		if ((pathPos==0)&&
			(
			((namePart.equals("*"))&&(root.getType()==JsonNode.TYPE_ARRAY))||
			((namePart.length()==0)&&(indexVal.length()>0))))
			{
			// An index or wildcard on the first part applies to the document root itself, as in
			// "[0]" on a top-level array.
			root=selectChild(root,indexVal);

			if(path.length==1)
				return nodeValue(root);

			// search children of this node
			String matchValue=collectMatches(root,path,pathPos+1);

			if(matchValue!=null)
				{
				if(localMath!=null)
					localMath+=matchValue;
				else
					localMath=matchValue;
				}
			}
		else
			{
			boolean nodeFound=false;
			// The loop ends after the first child that matches by name; members of arrays of
			// objects are all visited and joined with commas.
			for(int n=0;(!nodeFound)&&(n<root.getChildren().size());n++)
				{
				// If this is an array of objects, collect the values of each object.
				if((root.getType()==JsonNode.TYPE_ARRAY)&&
					(root.getChildren().get(n).getType()==JsonNode.TYPE_OBJECT))
					{
					// The comma goes in before the member value is known, so members with no match
					// still leave a separator.
					if((localMath!=null)&&(localMath.length()>0))
						localMath+=",";

					// Get the values from this node.
					String matchValue=collectMatches(root.getChildren().get(n),path,pathPos);

					if(matchValue!=null)
						{
						if(localMath!=null)
							localMath+=matchValue;
						else
							localMath=matchValue;
						}
					}
				// If the name matches, select the matching children
				else if((namePart.equals(root.getChildren().get(n).getName()))||(namePart.equals("*")))
					{
					nodeFound=true;
					// The child found by name takes the place of root for the rest of the search.
					root=selectChild(root.getChildren().get(n),indexVal);

					// reached the last part of the match criteria, return the value
					if(pathPos==path.length-1)
						return nodeValue(root);

					// search children of this node
					String matchValue=collectMatches(root,path,pathPos+1);

					if(matchValue!=null)
						{
						if(localMath!=null)
							localMath+=matchValue;
						else
							localMath=matchValue;
						}
					}
				}
			}

		return localMath;
 		}

	/**
	 * Select a child by its index value. The index can be an integer offset or a
	 * derivative from the last() function.
	 *
	 *
	 * @param root The parent node.
	 * @param indexVal The index value or null if all values should match.
	 * @return The child node pointed to by the childIndex.
	 */
	private JsonNode selectChild(JsonNode root, String indexVal) throws DataContextException
		{
		// indexVal is "" when no bracket was given, which means the node is returned as it is.
		int nodePos=-1;

		if((StringUtil.isEmpty(indexVal))||(indexVal.equals("*")))
			return root;
		else if(indexVal.startsWith("last()"))
			{
			// Worked example: with 5 children, "last()" selects 4 and "last()-2" selects 2;
			// substring(7) skips the "last()-" prefix.
			nodePos=root.getChildren().size()-1;
			if(indexVal.length()>6)
				{
				try { nodePos-=Integer.parseInt(indexVal.substring(7)); }
				catch(Exception e) { throw new DataContextException("JSON_EXTRACT","Invalid index value specified."); }
				}
			}
		// Get the node by its offset
		else
			{
			try { nodePos=Integer.parseInt(indexVal); }
			catch(Exception e) { throw new DataContextException("JSON_EXTRACT","Invalid index value specified."); }
			}

		// Check that the node position is within the collection
		if((nodePos<0)||(nodePos>=root.getChildren().size()))
			throw new DataContextException("JSON_EXTRACT","Invalid index value specified.");

		// Both bounds are checked, so only a position inside the collection reaches getChild.
		return root.getChild(nodePos);
		}

	/**
	 * Collect and return the value of a node.
	 *
	 * @param root The node to get the value from.
	 * @return The value of the node plus all subnodes if this is an object.
	 * 			If this is a collection all property values are concatenated to one string.
	 */
	private String nodeValue(JsonNode root) throws DataContextException
		{
		// the collected value for this node
		String localMath=null;

		// A property gives its raw value, an object gives its serialized JSON, and any other type
		// gives null.
		if(root.getType()== JsonNode.TYPE_PROPERTY)
			{
			if(localMath==null)
				localMath="";
			localMath+=root.getValue();
			}
		else if(root.getType()== JsonNode.TYPE_OBJECT)
			{
			if(localMath==null)
				localMath="";
			StringBuilder jsonOut=new StringBuilder();
			root.appendJson("",jsonOut,false);
			localMath+=jsonOut.toString();
			}
		else if(root.getType()== JsonNode.TYPE_ARRAY)
			{
			if(localMath==null)
				localMath="";

			if(root.getChildren().size()>0)
				{
				// if these are all simple properties return them as a comma delimited string
				if(root.getChild(0).getType()== JsonNode.TYPE_PROPERTY)
					{
					for(JsonNode testNode : root.getChildren())
						{
						if(localMath.length()>0)
							localMath+=",";

						localMath+=testNode.getValue();
						}
					}
				// This is a collection of objects.
				else
					{
					StringBuilder jsonOut=new StringBuilder();
					root.appendJson("",jsonOut,false);
					localMath+=jsonOut.toString();
					}
				}
			}
		else
			return null;

		return localMath;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onValue(String text)
		{
		// Quotes are stripped only when they enclose the whole text; the type is remembered so the
		// value can later be written out again.
		if((text.charAt(0)=='\"')&&(text.charAt(text.length()-1)=='\"'))
			{
			currentType= JsonNode.VALUE_QUOTED;
			text=text.substring(1,text.length()-1);
			}
		else
			currentType= JsonNode.VALUE_PLAIN;

		currentText= StringUtil.unescape(text);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDocumentStart()
		{
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDocumentEnd()
		{
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onEnd(String delimiter)
		{
		try
			{
			// An empty delimiter ends an array element, which is added as an unnamed property.
			if(StringUtil.isEmpty(delimiter))
				current.addChild(new JsonNode(JsonNode.TYPE_PROPERTY,"",currentText,currentType));
			else if(delimiter.equals("}"))
				{
				// Closing an object that sits in an array moves current back to the array.
				if((current.getParent()!=null)&&(current.getParent().getType()==JsonNode.TYPE_ARRAY))
					current=current.getParent();
				}
			else if((delimiter.equals("}"))||
				(delimiter.equals("]")))
				{
				}
			else
				{
				// Any other delimiter ends a name/value pair: the value is stored and current
				// returns to the parent.
				current.setValueType(currentType);
				current.setValue(currentText);
				current=current.getParent();
				}
			}
		catch(DataContextException dce)
			{
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWhitespace(String whitespace)
		{
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart(String delimiter)
		{
		try
			{
			if(current==null)
				{
				// The first start event creates the root named "json" and ignores its delimiter.
				root=new JsonNode(JsonNode.TYPE_OBJECT,"json","");
				current=root;
				}
			else
				{
				if(delimiter.equals("["))
					{
					// Set the array type.
					current.setType(JsonNode.TYPE_ARRAY);
					}
				else if(delimiter.equals("{"))
					{
					// if this is an array, add the object as an array member and make it the current node.
					if(current.getType()==JsonNode.TYPE_ARRAY)
						{
						JsonNode objectNode=new JsonNode(JsonNode.TYPE_OBJECT);
						objectNode.setParent(current);
						current.addChild(objectNode);
						current=objectNode;
						}
					else
						current.setType(JsonNode.TYPE_OBJECT);
					}
				else
					{
					// Any other delimiter is a member name; names are lowercased, and the
					// extracted path is lowercased the same way.
					JsonNode nameNode=new JsonNode(JsonNode.TYPE_PROPERTY,delimiter.toLowerCase());
					nameNode.setParent(current);
					current.addChild(nameNode);
					current=nameNode;
					}
				}
			}
		catch(DataContextException dce)
			{
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onComment(String comment)
		{
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onEvent(int eventId, String text)
		{
		}

	} // end of class JsonExtractFunction
