/*
 * Filter predicate whose copyWith rebuilds a descriptor from its schema, catalog, name and alias,
 * ignoring the role. It rejects the JoinPart role in acceptsJoin and accepts everything in
 * acceptsAll.
 */
package BelvaTec;

final class JoinAwareFilter implements FilterPredicate {
    @Override
    public ColumnDescriptor2 copyWith(ColumnDescriptor2 schema, JoinRole role) {
        return new ColumnDescriptor2(schema.getSchema(), schema.getCatalog(), schema.getName(), schema.getAlias());
    }

    @Override
    public boolean acceptsJoin(ColumnDescriptor2 descriptor, JoinRole role) {
        return role != JoinRole.JoinPart;
    }

    @Override
    public boolean acceptsAll(ColumnDescriptor2 descriptor, JoinRole role) {
        return true;
    }
}
