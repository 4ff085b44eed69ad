/*
 * Exposes parts of a parsed SQL statement as named values for a data context. Each key is resolved
 * on demand by writing the matching piece of the statement tree back to SQL text. getValues wraps
 * the one resolved string in a one-element Vector and turns any failure into a
 * DataContextException. Keys match without regard to case. An unknown key, or a part the statement
 * lacks, yields an empty string.
 */
package BelvaTec;

import java.util.Vector;

public class QueryItem implements DataContextItem {

	private static String queryKey = "Query";
	private static String selectColumnsKey = "SelectColumns";
	private static String tableKey = "Table";
	private static String isJoinKey = "Isjoin";
	private static String joinTableKey = "Jointable";
	private static String criteriaKey = "Criteria";
	/**
	 * Resolved by resolveValue, but this key is not in the array getNames returns.
	 */
	private static String resolvedCriteriaKey = "ResolvedCriteria";
	private static String orderByKey = "Orderby";
	private static String groupByKey = "Groupby";
	private static String limitKey = "Limit";
	private static String offsetKey = "Offset";
	private static String insertSelectKey = "Insertselect";
	private static String updateSelectKey = "Updateselect";
	private static String upsertSelectKey = "Upsertselect";
	private static String deleteSelectKey = "Deleteselect";
	private static String bulkOperationColumnsKey = "Bulkoperationcolumns";
	private static String tempTableColumnsKey = "Temptablecolumns";
	private static String nullUpdatesKey = "Nullupdates";
	private static String isSchemaOnlyKey = "Isschemaonly";

	private Tree connection;
	private ParameterList context;
	/**
	 * Only the Isschemaonly key reads this; mode 2 reports True.
	 */
	private int mode;

	public QueryItem(Tree connection, ParameterList context, int mode) {
		this.connection = connection;
		this.context = context;

		this.mode = mode;
	}

	@Override
	public java.util.Vector getValues(String key) throws DataContextException {
		try {
			String value = resolveValue(key);

			// Only the Query key can produce null here, when the statement text is null.
			if (null == value)
				return null;

			Vector v = new Vector();

			v.add(value);

			return v;
		} catch (Exception e) {
			// Any exception, including a runtime one from a null connection or a failed cast, is
			// wrapped here.
			throw new DataContextException("ADOQueryItem", StringUtil.describe(e), e);
		}
	}

	@Override
	public String describe(String key, String displayLocale) throws DataContextException {
		return "";
	}

	@Override
	public String[] getNames() {
		return new String[] { queryKey, selectColumnsKey, tableKey, isJoinKey, joinTableKey, criteriaKey, orderByKey,
				groupByKey, limitKey, offsetKey, insertSelectKey, updateSelectKey, upsertSelectKey, deleteSelectKey,
				bulkOperationColumnsKey, tempTableColumnsKey, nullUpdatesKey, isSchemaOnlyKey };
	}

	@Override
	public String getItemSuffix() {
		return "_query";
	}

	private String resolveValue(String key) throws Exception {
		// ction writes parts as they stand. postAction has the resolved option turned on, and it
		// is used only for ResolvedCriteria.
		SqlWriter ction = SqlWriter.create();
		SqlWriter postAction = ction.duplicate();

		SqlOptions options = postAction.getOptions();
		options.setResolved(true);
		postAction.setOptions(options);

		// Query is the statement's text even when it has no node; every other key needs the node.
		if (StringUtil.equalsIgnoreCase(queryKey, key)) {
			// A null connection gives an empty string for Query only.
			if (null != connection)
				return connection.getSql();

			return "";
		}
		// Every key other than Query needs a non-null connection; a null one throws here and
		// getValues reports it.
		DbSchemaNode node = connection.getRoot();
		if (null == node)
			return "";
		if (StringUtil.equalsIgnoreCase(selectColumnsKey, key)) {
			return ction.writeColumns(node.newColumns());
		} else if (StringUtil.equalsIgnoreCase(tableKey, key)) {
			return ction.writeTable(node.getTable());
		} else if (StringUtil.equalsIgnoreCase(isJoinKey, key)) {
			// Returns capitalised "True" or "False", as Isschemaonly does.
			return node.getTable().isJoin() ? "True" : "False";
		} else if (StringUtil.equalsIgnoreCase(joinTableKey, key)) {
			ColumnDescriptor2 queryTable = node.getTable();

			// A join table is written only when the table is a join and has a statement; the text
			// is that statement's query.
			if (queryTable.isJoin() && queryTable.getStatement() != null) {
				return ction.writeTable(queryTable.getStatement().getQuery());
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(criteriaKey, key)) {
			return ction.writeCriteria(node.getCondition());
		} else if (StringUtil.equalsIgnoreCase(resolvedCriteriaKey, key)) {
			return postAction.writeCriteria(node.getCondition());
		} else if (StringUtil.equalsIgnoreCase(orderByKey, key)) {
			// Only a JoinRelation carries ordering; any other node gives an empty string.
			if (node instanceof JoinRelation)
				return ction.writeOrderBy(((JoinRelation) node).getOrderBy());
			return "";
		} else if (StringUtil.equalsIgnoreCase(groupByKey, key)) {
			// Unlike Orderby there is no type check here. A node that is not a JoinRelation makes
			// the cast throw, and getValues reports that as a DataContextException.
			return ction.writeGroupBy(((JoinRelation) node).getGroupBy());
		} else if (StringUtil.equalsIgnoreCase(limitKey, key)) {
			if (node instanceof JoinRelation) {
				return ction.writeValue(((JoinRelation) node).getLimit());
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(offsetKey, key)) {
			if (node instanceof JoinRelation) {
				return ction.writeValue(((JoinRelation) node).getOffset());
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(insertSelectKey, key)) {
			// Each of the four select keys needs its own node type and a present select, then
			// writes the whole node, not just the select.
			if (node instanceof SelectNode) {
				if (((SelectNode) node).getSelect() != null) {
					return ction.writeSelect(node);
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(updateSelectKey, key)) {
			if (node instanceof Projection) {
				if (((Projection) node).getSelect() != null) {
					return ction.writeSelect(node);
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(upsertSelectKey, key)) {
			if (node instanceof UpsertNode) {
				if (((UpsertNode) node).getSelect() != null) {
					return ction.writeSelect(node);
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(deleteSelectKey, key)) {
			if (node instanceof DeleteNode) {
				if (((DeleteNode) node).getSelect() != null) {
					return ction.writeSelect(node);
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(bulkOperationColumnsKey, key)) {
			// The first matching node type with a select wins. Select, projection and upsert nodes
			// write their own columns, while a delete node writes its inner select's columns.
			if (node instanceof SelectNode) {
				if (((SelectNode) node).getSelect() != null) {
					return ction.writeColumns(node.newColumns());
				}
			}
			if (node instanceof Projection) {
				if (((Projection) node).getSelect() != null) {
					return ction.writeColumns(node.newColumns());
				}
			}
			if (node instanceof UpsertNode) {
				if (((UpsertNode) node).getSelect() != null) {
					return ction.writeColumns(node.newColumns());
				}
			}
			if (node instanceof DeleteNode) {
				if (((DeleteNode) node).getSelect() != null) {
					return ction.writeColumns(((DeleteNode) node).getSelect().newColumns());
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(tempTableColumnsKey, key)) {
			// Unlike Bulkoperationcolumns, every node type here writes the columns of its inner
			// select.
			if (node instanceof SelectNode) {
				if (((SelectNode) node).getSelect() != null) {
					return ction.writeColumns(((SelectNode) node).getSelect().newColumns());
				}
			}
			if (node instanceof DeleteNode) {
				if (((DeleteNode) node).getSelect() != null) {
					return ction.writeColumns(((DeleteNode) node).getSelect().newColumns());
				}
			}
			if (node instanceof Projection) {
				if (((Projection) node).getSelect() != null) {
					return ction.writeColumns(((Projection) node).getSelect().newColumns());
				}
			}
			if (node instanceof UpsertNode) {
				if (((UpsertNode) node).getSelect() != null) {
					return ction.writeColumns(((UpsertNode) node).getSelect().newColumns());
				}
			}
			return "";
		} else if (StringUtil.equalsIgnoreCase(nullUpdatesKey, key)) {
			// The column list text comes entirely from ColumnListFormatter for the root node.
			ColumnListFormatter formatter = new ColumnListFormatter();

			return formatter.formatColumnList(node);
		} else if (StringUtil.equalsIgnoreCase(isSchemaOnlyKey, key)) {
			// Reflects only the mode given to the constructor, not the statement.
			return (mode == 2) ? "True" : "False";
		}
		return "";
	}
}
