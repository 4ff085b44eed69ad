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
	protected Column rewriteCondition( Column defaultValue ) throws Exception {
		if ((defaultValue instanceof FunctionCall) || (defaultValue instanceof Placeholder) || (defaultValue instanceof HostVariable)) {
			Literal literal = evaluateStaticPredicate(defaultValue);
			if (literal != null) {
				return literal;
			}
		} else if (defaultValue instanceof SubqueryRef && this.scope == ScopeType.COLUMNS) {
			JoinRelation relation = ((SubqueryRef) defaultValue).getRelation();
			if (relation != null) {
				// Run the subquery and replace it with whether it returned any rows
				QueryBuilder builder = QueryBuilder.create();
				builder.options().setQualify( true );
				builder.setTarget( (DbSchemaNode) relation );
				String sql = builder.build();
				StatementBase statement = new StatementFactory().prepare( connection, 1, sql );
				ResultSet2 rows = null;
				try {
					rows = statement.execute((ParameterList) null);
					return new Literal( DataType.BOOLEAN, "" + rows.hasRows() );
				} finally {
					// Close failures are ignored so they do not hide the result or the original
					// exception.
					if (rows != null) {
						try {
							rows.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}

		return super.rewriteCondition(defaultValue);
	}

	@Override
	protected Expression rewriteColumnRef( Expression expression ) throws Exception {
		if (this.scope == ScopeType.COLUMNS) {
			if (expression instanceof ColumnRef) {
				ColumnRef ref = (ColumnRef) expression;
				Column value = ref.getValue();
				if (value != null && value instanceof FunctionCall) {
					Column rewritten = rewriteCondition(value);
					return new ColumnRef( ref.getTableRef(), ref.getName(), rewritten );
				}
			} else if ((expression instanceof FunctionCall) || (expression instanceof Placeholder)) {
				Literal replaced = evaluateStaticPredicate( expression );
				if (replaced != null) {
					return new LiteralExpression( expression.getAlias(), replaced);
				}
			}
		}

		return super.rewriteColumnRef(expression);
	}

	private Literal evaluateStaticPredicate( Column column ) throws Exception {
		PredicateEvaluator operator = metadataProvider.evaluatorFor( column );
		boolean hasResult = false;
		if (column instanceof FunctionCall) {
			EvalResult res = null;
			try {
				res = operator.evaluate( getSchemaCache() );
			} catch (Exception e) {
			}
			// A function is folded only when it evaluates without error, is not partial, and is
			// deterministic. An exception from evaluate counts as no result.
			hasResult = res != null && !res.isError() && !res.isPartial() && operator.isDeterministic();
		} else if (column instanceof Placeholder || column instanceof HostVariable) {
			hasResult = operator.isDeterministic();
		}

		if (hasResult) {
			Object value = null;
			SqlTypeInfo odbcType = null;

			try {
				if (column instanceof FunctionCall) {
					FunctionCall call = (FunctionCall) column;

					// A function with no arguments whose name is in the schema cache takes the
					// cached value instead of being evaluated.
					if (call.getArgs().size() == 0 && getSchemaCache().getCache().containsKey(call.getName())) {
						value = getSchemaCache().getCache().get(call.getName());
					}
				}

				if (value == null) {
					value = operator.evaluate( getSchemaCache(), null );
				}

				odbcType = operator.typeOf( getSchemaCache() );
				TypedValue typedValue;

				if (operator instanceof TypedPredicate) {
					typedValue = new TypedValue( odbcType.dataType, value, connection.getSessionContext(), odbcType );
				} else {
					typedValue = new TypedValue( odbcType.dataType, value, connection.getSessionContext(), (SqlTypeInfo) null );
				}

				return new Literal( typedValue );
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Created lazily on first use, then reused for this rewriter.
	 */
	private SchemaCache getSchemaCache() {
		if (this.schemaCache == null) {
			this.schemaCache = new SchemaCacheImpl( connection, resolver, null );
		}

		return this.schemaCache;
	}
}
