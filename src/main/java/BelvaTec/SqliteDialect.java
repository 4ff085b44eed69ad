/*
 * Adapts the base SQL dialect to SQLite's ALTER TABLE. Only ADD with exactly one column definition
 * is parsed and formatted; ALTER and DROP column actions are rejected with a DriverException in
 * both parsing and formatting. Identifiers are escaped by doubling the closing quote character,
 * and NEGATE calls and joins are formatted through a SqlBuilder set to the default options.
 */
package BelvaTec;

public class SqliteDialect extends SqlOptionsDefaults {
   private static final SqlOptions identifierStyle;

   @Override
   public String alterActionToSql(AlterAction statement) throws Exception {
      if(statement != null) {
         AlterAction alterStatement = statement;
         // Columns exist only on an AddColumnAction, and only the ADD_COLUMN branch reads them;
         // other action types are rejected or passed to the base dialect.
         ExpressionList columns = statement instanceof AddColumnAction ? ((AddColumnAction) statement).getColumns() : null;
         if(alterStatement.getType() == AlterActionType.ADD_COLUMN) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(" ADD");
            // An ADD with zero columns or with several is refused, because the clause is built
            // from a single definition.
            if(columns.size() != 1) {
               throw new DriverException("NativeSqliteDialect", "Add column action must have one column definition.");
            }

            buffer.append(this.columnToSql((ColumnDefinition)columns.get(0)));
            return buffer.toString();
         }

         if(alterStatement.getType() == AlterActionType.ALTER_COLUMN) {
            throw new DriverException("NativeSqliteDialect", "The Sqlite does not support alter column action.");
         }

         if(alterStatement.getType() == AlterActionType.DROP_COLUMN) {
            throw new DriverException("NativeSqliteDialect", "The Sqlite does not support drop column action.");
         }
      }

      return super.alterActionToSql(statement);
   }

   @Override
   public AlterAction parseAlterAction(TokenStream tokenizer) throws Exception {
      // The keyword is peeked, and only ADD consumes it, so any other keyword reaches the base
      // parser with the stream unchanged.
      Token token = tokenizer.peek();
      if(token.is("ADD")) {
         tokenizer.next();
         ExpressionList columns = new ExpressionList();
         columns.add(this.parseColumnDefinition(tokenizer));
         return new AddColumnAction(columns, false, false);
      } else if(token.is("ALTER")) {
         throw new DriverException("NativeSqliteDialect", "The Sqlite does not support alter column action.");
      } else if(token.is("DROP")) {
         throw new DriverException("NativeSqliteDialect", "The Sqlite does not support drop column action.");
      } else {
         return super.parseAlterAction(tokenizer);
      }
   }

   @Override
   public String escapeIdentifier(String identifier, String openQuote, String closeQuote) {
      if(StringUtil.isNullOrEmpty(identifier)) {
         return identifier;
      } else if((openQuote == null || 0 != openQuote.length()) && (closeQuote == null || 0 != closeQuote.length())) {
          
         if(null == openQuote || null == closeQuote) {
            openQuote = "\"";
            closeQuote = "\"";
         }

         openQuote.charAt(0);
         char quoteChar = closeQuote.charAt(0);

         // doubles every closing quote character
         StringBuilder builder = new StringBuilder(); 
         // Only the closing character is escaped, and no quotes are wrapped around the result:
         // my"col becomes my""col.
         for(int i = 0; i < identifier.length(); i++) { 
            char c = identifier.charAt(i);
            if(c == quoteChar) {

                 	builder.append(c);
            	 }
         	builder.append(c);
         }
         
         return builder.toString(); 
      } else {
    	  return identifier;
      }
   }

   @Override
   public String formatExpression(Column column) throws Exception {
      if(column instanceof FunctionCall) {
         FunctionCall function = (FunctionCall)column;
         if(StringUtil.equalsIgnoreCase(function.getName(), "NEGATE")) {
            // Only NEGATE calls take this path; every other expression goes to the base dialect.
            SqlBuilder builder = SqlBuilder.create(this);
            builder.setOptions(identifierStyle);
            return builder.build(function);
         }
      }

      return super.formatExpression(column);
   }

   @Override
   public String formatJoin(JoinRelation join) throws Exception {
      // Joins are always rendered by the builder with the default options, never by the base
      // dialect.
      SqlBuilder builder = SqlBuilder.create(this);
      builder.setOptions(identifierStyle);
      builder.append((DbSchemaNode)join);
      return builder.build();
   }

   static {
      // Assigned once here and shared by every instance.
      identifierStyle = SqlOptions.DEFAULT;
   }
}
