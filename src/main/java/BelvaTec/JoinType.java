package BelvaTec;

/**
 * The normalisation rules over statement nodes, named as in the NormalizationOptions setting.
 */
public enum JoinType
{
    AnonymousAlias, OperationExpression, NestedJoin, AppendNestedQueryTableName
}
