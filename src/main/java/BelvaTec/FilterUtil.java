/*
 * Evaluates filter trees against plain names and table rows, with no state shared between calls. A
 * Comparison leaf compares one string with the right operand's value from extractValue, using
 * case-insensitive equality or a LIKE pattern. A LogicalCondition combines its two children with
 * AND or OR. Any other node, including null, counts as a match. The collect methods walk an array
 * and append each match to the caller's Vector.
 */
package BelvaTec;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Utility class for evaluating SQL-like filter/predicate expressions against
 * resource names and table rows.
 */
class FilterUtil {

    /**
     * Builds an anchored, case-insensitive regex from a LIKE pattern: unescaped % becomes .*,
     * unescaped _ becomes ., and regex metacharacters are quoted; for example "a_b%" becomes
     * "^a.b.*$".
     */
    public static boolean likeMatch(String query, String value) {

        // build the search pattern
        final StringBuilder builder = new StringBuilder(); boolean escape = false;
        builder.append("^"); final char escapeChar = '\\'; int qlen = query.length();
        final String ALLOWED_CHAR = "-$^[]()?.*+{}|\\"; for(int i = 0; i < qlen; i++) {
            char ch = query.charAt(i); final boolean escape0 = escape;
            // A backslash that is not itself escaped sets the escape flag and is dropped, so
            // "50\%" becomes "^50%$"; a trailing lone backslash vanishes.
            if(escape || ch != escapeChar) escape = false;
            else prevalidate: { escape = true; break prevalidate; }
            // escape0 records whether the current character was escaped, which turns % and _ into
            // literals.
            if(escape) continue; if(escape0 || ch != '%')
                if(escape0 || ch != '_') {
                    // Only the backslash append depends on this test; the character itself is
                    // always appended.
                    if(ALLOWED_CHAR.indexOf(ch) > -1)
                    builder.append('\\'); builder.append(ch);
                } else builder.append(".");
            else builder.append(".*");
        }
        builder.append("$");

        try {

            // test the pattern
            final String regex = builder.toString();
            // matches() must cover the whole value; any exception, such as from a null value,
            // yields false.
            return Pattern.compile(regex, Pattern
                .CASE_INSENSITIVE).matcher(value).matches();

        } catch(Exception e) { return false; }
    }

    /**
     * A null rows array adds nothing; a null filter adds every row unchanged.
     */
    public static void collectMatchingRows(final Row[] rows, final String column,
        Condition filter, Vector result) throws DriverException {
        if (null != rows) {
            // Read once, before the loop, from the left operand's value; it stays null for
            // non-Comparison filters.
            final String fullName = filter instanceof Comparison
                ? ((Comparison) filter).getLeft().getValue().asString((String) null) : null;
            for (int i = 0; i < rows.length; i++) {
                if (null == filter) {
                    result.add(rows[i]);
                } else {
                    final Row row = rows[i];
                    // When the left value reads as null, each row's value in the given column is
                    // tested as a name; otherwise the row is tested through the referenced column.
                    if ((filter instanceof Comparison) && null == fullName) {
                        if (FilterUtil.matchesName(filter, row.getValue(column))) {
                            result.add(row);
                        }
                    } else if (FilterUtil.matchesRow(filter, row, column)) {
                        result.add(row);
                    }
                }
            }
        }
    }

    /**
     * A null names array adds nothing; a null filter matches every name through matchesFilter's
     * fallthrough.
     */
    public static void collectMatchingNames(final String[] names, final Condition filter,
        Vector result) throws DriverException {
        if (null != names) {
            for (int i = 0; i < names.length; i++) {
                final String name = names[i];
                if (FilterUtil.matchesName(filter, name)) {
                    result.add(name);
                }
            }
        }
    }

    /**
     * For "n LIKE 'ORD%' OR n = 'x'", the name "orders" passes the LIKE branch, so the OR returns
     * true.
     */
    public static boolean matchesFilter(final Column filter, final String name,
        final TableInfo table) {
        if (filter instanceof Comparison) {
            final Comparison condition = (Comparison) filter;
            final String value = extractValue(condition, table);
            // The name must be non-null here, since equalsIgnoreCase is called on it; operators
            // other than EQUAL and LIKE give false.
            if (condition.getOperator() == ComparisonOperator.EQUAL) {
                return name.equalsIgnoreCase(value);
            } else if (condition.getOperator() == ComparisonOperator.LIKE) {
                return likeMatch(value, name);
            }
            return false;
        } else if (filter instanceof LogicalCondition) {
            final LogicalCondition predicate = (LogicalCondition) filter;
            if (predicate.getOperator() == LogicalOperator.And) {
                return matchesFilter(predicate.getLeft(), name, table)
                    && matchesFilter(predicate.getRight(), name, table);
            } else if (predicate.getOperator() == LogicalOperator.Or) {
                return matchesFilter(predicate.getLeft(), name, table)
                    || matchesFilter(predicate.getRight(), name, table);
            }
            return false;
        }
        // Reached for null or unrecognised nodes, so these never exclude anything.
        return true;
    }

    public static boolean matchesName(final Condition filter, final String name) {
        return matchesFilter(filter, name, null);
    }

    public static boolean matchesRow(final Condition filter, final Row row, final String column) {
        return matchesRowFilter(filter, row, column, null);
    }

    /**
     * Unlike matchesFilter, this also supports NOT_EQUAL and reads the compared value from the
     * row.
     */
    public static boolean matchesRowFilter(final Column filter, final Row row,
        final String column, final TableInfo table) {
        if (filter instanceof Comparison) {
            final Comparison condition = (Comparison) filter;
            String rowValue = "";
            try {
                // A ColumnRef on the left wins over one on the right; if neither side is one, the
                // value stays empty.
                if (condition.getLeft() instanceof ColumnRef) {
                    rowValue = row.getValue(((ColumnRef) condition.getLeft()).getName());
                } else if (condition.getRight() instanceof ColumnRef) {
                    rowValue = row.getValue(((ColumnRef) condition.getRight()).getName());
                }
                // An empty lookup falls back to the default column passed in by the caller.
                if (StringUtil.isEmpty(rowValue)) {
                    rowValue = row.getValue(column);
                }
            } catch (Exception e) {
                return false;
            }
            final String value = extractValue(condition, table);
            if (condition.getOperator() == ComparisonOperator.EQUAL) {
                return rowValue.equalsIgnoreCase(value);
            } else if (condition.getOperator() == ComparisonOperator.NOT_EQUAL) {
                return !rowValue.equalsIgnoreCase(value);
            } else if (condition.getOperator() == ComparisonOperator.LIKE) {
                return likeMatch(value, rowValue);
            }
            return false;
        } else if (filter instanceof LogicalCondition) {
            final LogicalCondition predicate = (LogicalCondition) filter;
            if (predicate.getOperator() == LogicalOperator.And) {
                return matchesRowFilter(predicate.getLeft(), row, column, table)
                    && matchesRowFilter(predicate.getRight(), row, column, table);
            } else if (predicate.getOperator() == LogicalOperator.Or) {
                return matchesRowFilter(predicate.getLeft(), row, column, table)
                    || matchesRowFilter(predicate.getRight(), row, column, table);
            }
            return false;
        }
        return true;
    }

    /**
     * Always reads the right operand, returning "" when the filter or its right side is null or
     * reading throws.
     */
    public static String extractValue(final Comparison filter, final Object cube) {
        String value = "";
        try {
            if (null != filter && null != filter.getRight()) {
                value = filter.getRight().getValue().asString("");
            }
        } catch (Exception e) {
        }
        return value;
    }
}
