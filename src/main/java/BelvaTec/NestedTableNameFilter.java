/*
 * Runs a join pass of type AppendNestedQueryTableName. canProcess selects join nodes but excludes
 * a nested InlineJoin over exactly one table, and process runs a ReferenceResolver over the whole
 * tree, collecting failures in errors.
 */
package BelvaTec;

import java.util.List;

final class NestedTableNameFilter extends JoinOperation {

    public NestedTableNameFilter(ExecutionContext cxt, List<Exception> answer){
        super(JoinType.AppendNestedQueryTableName, cxt, answer);
    }

    @Override
    protected void process(DbSchemaNode root){
        new ReferenceResolver(null, context).resolve(root, errors);
    }

    @Override
    protected boolean canProcess(DbSchemaNode node){
        if(!isJoinNode(node))
            return false;
        JoinRelation join = (JoinRelation) node;
        // a nested join over a single table needs no qualifying name
        if(join instanceof InlineJoin && join.getScope().isNested()){
            InlineJoin inljoin = (InlineJoin) join;
            if(inljoin.getTables().size() == 1)
                return false;
        }
        return true;
    }
}
