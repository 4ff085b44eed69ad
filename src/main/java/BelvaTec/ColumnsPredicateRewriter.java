/*
 * Folds parts of an expression tree into literals. Function calls and parameters whose evaluator
 * is deterministic are evaluated through a lazily built SchemaCache and replaced by typed Literal
 * values. In the COLUMNS clause, an EXISTS subquery is run and replaced by a boolean literal.
 * Anything that cannot be folded goes to the inherited ExpressionVisitor behaviour.
 */
package BelvaTec;

public class ColumnsPredicateRewriter extends ExpressionVisitor {
	private final SessionContext connection;
	private SchemaCache schemaCache;
	private MetadataProvider metadataProvider;

	public ColumnsPredicateRewriter(SessionContext inputContext) {
		connection = inputContext;
		metadataProvider = inputContext.getMetadataProvider();
	}

	@Override
	protected Column rewriteValue( Column defaultValue ) throws Exception {
		// A null result from evaluateStaticPredicate means the value could not be folded, so it
		// drops through to the inherited rewrite.
		if ((defaultValue instanceof FunctionCall) || (defaultValue instanceof ParameterMarker) || (defaultValue instanceof NamedParameter)) {
			Literal literal = evaluateStaticPredicate(defaultValue);
			if (literal != null) {
				return literal;
			}
		} else if (defaultValue instanceof SubqueryRef && ((SubqueryRef) defaultValue).isExists() && this.clause == ClauseType.COLUMNS) {
			JoinRelation relation = ((SubqueryRef) defaultValue).getRelation();
			if (relation != null) {
				// Run the subquery and replace it with whether it returned any rows
				new ReferenceResolver( null, null ).resolve( relation, null );
				// The relation is resolved, rendered back to SQL in the default dialect and
				// prepared on this rewriter's connection.
				String sql = SqlRenderer.forDialect( Tree.defaultDialect() ).render( relation );
				StatementBase statement = new StatementFactory().prepare( connection, 1, sql );
				ResultSet2 rows = null;
				try {
					rows = statement.execute((ParameterList) null);
					// rows.next() is true when the subquery produced at least one row, which is
					// the EXISTS answer. The result set is closed in finally, and close errors are
					// ignored.
					return new Literal( DataType.BOOLEAN, "" + rows.next() );
				} finally {
					if (rows != null) {
						try {
							rows.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}

		return super.rewriteValue(defaultValue);
	}

	@Override
	protected Expression rewriteExpression( Expression expression ) throws Exception {
		if (this.clause == ClauseType.COLUMNS) {
			if (expression instanceof ColumnRef) {
				ColumnRef ref = (ColumnRef) expression;
				Column value = ref.getValue();
				// A column reference whose value is a function call keeps its column, name and
				// alias, and receives only the rewritten value.
				if (value != null && value instanceof FunctionCall) {
					Column rewritten = rewriteValue(value);
					return new ColumnRef( ref.getColumn(), ref.getName(), ref.getAlias(), rewritten, ref.hasAlias() );
				}
			} else if ((expression instanceof FunctionCall) || (expression instanceof ParameterMarker)) {
				Literal replaced = evaluateStaticPredicate( expression );
				if (replaced != null) {
					// The literal is wrapped so the projected column keeps the original
					// expression's alias.
					return new AliasedExpression( expression.getAlias(), replaced);
				}
			}
		}

		return super.rewriteExpression(expression);
	}

	/**
	 * Returns a literal only when the gate passes. A function call must evaluate without an
	 * exception, an error or a partial result, and must be deterministic. A parameter needs only
	 * to be deterministic. Any exception in the second phase yields null instead of propagating.
	 */
	private Literal evaluateStaticPredicate( Column column ) throws Exception {
		PredicateEvaluator operator = metadataProvider.evaluatorFor( column );
		boolean hasResult = false;
		if (column instanceof FunctionCall) {
			EvalResult res = null;
			try {
				res = operator.evaluate( getSchemaCache() );
			} catch (Exception e) {
			}
			hasResult = res != null && !res.isError() && !res.isPartial() && operator.isDeterministic();
		} else if (column instanceof ParameterMarker || column instanceof NamedParameter) {
			hasResult = operator.isDeterministic();
		}

		if (hasResult) {
			Object value = null;
			SqlTypeInfo odbcType = null;

			try {
				if (column instanceof FunctionCall) {
					FunctionCall call = (FunctionCall) column;

					// A zero-argument function whose name is already a key in the schema cache
					// takes the cached value instead of being evaluated again.
					if (call.getArguments().size() == 0 && getSchemaCache().getCache().containsKey(call.getName())) {
						value = getSchemaCache().getCache().get(call.getName());
					}
				}

				if (value == null) {
					value = operator.evaluate( getSchemaCache(), null );
				}

				odbcType = operator.typeOf( getSchemaCache() );
				TypedValue typedValue;

				// Only a TypedPredicate evaluator passes its SqlTypeInfo to TypedValue; for other
				// evaluators null is passed and only the data type is kept.
				if (operator instanceof TypedPredicate) {
					typedValue = new TypedValue( odbcType.dataType, value, connection, odbcType );
				} else {
					typedValue = new TypedValue( odbcType.dataType, value, connection, (SqlTypeInfo) null );
				}

				return new Literal( typedValue );
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Created on first use and reused afterwards, so every evaluation by this rewriter shares one
	 * cache.
	 */
	private SchemaCache getSchemaCache() {
		if (this.schemaCache == null) {
			this.schemaCache = new SchemaCacheImpl( connection, resolver, null );
		}

		return this.schemaCache;
	}
}
