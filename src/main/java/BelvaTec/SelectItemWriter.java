/*
 * Writes one select-list item as SQL text: a custom format if one applies, otherwise the item's
 * constant, parenthesized subquery, source or column, followed by its name or alias.
 */
package BelvaTec;

class SelectItemWriter extends SqlTextWriter {
    private StatementType statementType;

    public SelectItemWriter(WriterContext parent) {
        super(parent);
    }

    @Override
    protected String formatItem(ColumnDescriptor2 column) throws Exception {
        if (hasCustomFormat(column))
            return formatCustom(column);

        StringBuilder s = new StringBuilder();
        ColumnSource source = column.getSource();

        if (column.getConstant() != null) {
            s.append(formatValue(new ValueNode(column.getConstant())));
        } else if (column.getSubquery() != null) {
            s.append("(").append(formatSubquery(column.getSubquery())).append(")");
        } else if (source != null) {
            s.append(formatSource(source));
        } else {
            s.append(formatColumn(column));
        }

        // A generated column is written with AS and its name only when the name is non-empty, and
        // never with the column's alias.
        if (column.getGeneratedColumn() != null) {
            GeneratedColumn generatedColumn = column.getGeneratedColumn();
            if (!StringUtil.isEmpty(generatedColumn.getName())) {
                s.append(" AS ").append(quoteIdentifier(generatedColumn.getName()));
            }

            return s.toString();
        } else {
            boolean bNeedAlias = column.hasAlias();

            // For SELECT statements the alias is written exactly when its text is non-empty,
            // whatever hasAlias reports; until setStatementType is called, hasAlias alone decides.
            if (this.statementType == StatementType.SELECT) {
                bNeedAlias = (StringUtil.isEmpty(column.getAlias())) ? false : true;
            }

            if (bNeedAlias) {
                if (context.getDialect() != null) {
                    // When the dialect's quoteAlias returns a value it follows a single space
                    // without AS; a null falls back to AS with formatAlias.
                    String alias = quoteAlias(column.getAlias());
                    if (alias != null)
                        s.append(" ").append(alias);
                    else
                        s.append(" AS ").append(formatAlias(column));
                } else
                    s.append(" AS ").append(formatAlias(column));

                // The source's qualifier is appended after the alias.
                if (source != null) {
                    s.append(formatQualifier(source.getQualifier()));
                }
            }

            return s.toString();
        }
    }

    public void setStatementType(StatementType statementType) {
        this.statementType = statementType;
    }
}
