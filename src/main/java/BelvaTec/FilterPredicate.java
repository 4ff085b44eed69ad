package BelvaTec;

/**
 * Decides which tables a filter reaches: copies a table for it and tells whether a join part or any table takes it.
 */
interface FilterPredicate
{
    /**
     * Returns the copy of schema that the filter uses under the given role.
     */
    ColumnDescriptor2 copyWith(ColumnDescriptor2 schema, JoinRole role);

    boolean acceptsJoin(ColumnDescriptor2 descriptor, JoinRole role);

    boolean acceptsAll(ColumnDescriptor2 descriptor, JoinRole role);
}
