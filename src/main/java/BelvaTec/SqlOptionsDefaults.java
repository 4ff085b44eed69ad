/*
 * Parses and rewrites table DDL for one SQL dialect on top of SqlDialect, and hands anything it
 * does not recognize to the base class. The parse methods share one TokenStream. They peek at
 * keywords and note the position before reading ahead. Each null this class returns itself leaves
 * the stream at the position where that call began. Parsed ALTER TABLE clauses become action
 * objects, and the clause text they don't model gets stored in string fields: constraint options,
 * referential actions, and CASCADE or RESTRICT. alterActionToSql and columnToSql write that text
 * back as it was read. Column types are recognized and sized through lookup tables filled in the
 * static initializer.
 */
package BelvaTec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SqlOptionsDefaults extends SqlDialect {
   /**
    * Shared quoting options for every identifier this dialect writes, with a format that wraps the
    * text in double quotes; getIdentifierQuote returns it and quoteIdentifier uses it both to
    * escape and to wrap.
    */
   public static final SqlOptions identifierQuote = new SqlOptions("\"%s\"", "?", true, false, true, false, false);
   // Type names that take no size arguments
   private static final HashMap<String, String> typesWithoutArgs = new HashMap();
   // Type names that take a single size argument
   private static final HashMap<String, String> typesWithLength = new HashMap();
   // Type names that take precision and scale
   private static final HashMap<String, String> typesWithPrecision = new HashMap();
   /**
    * Maps an upper-case type name to the name columnToSql writes in its place; the only entry
    * turns BIT into BOOLEAN.
    */
   private static final HashMap<String, String> typeAliases = new HashMap();
   // Tokens that end the type name of a column definition
   private static final HashMap<String, String> columnTerminators = new HashMap();

   /**
    * BEGIN, MERGE and VALUES are only peeked at, so a PassThroughStatement receives the stream
    * still positioned on that keyword. A CREATE statement gets special handling only for the
    * CREATE TABLE name LIKE form, and every other keyword goes to the base parser.
    */
   @Override
   public SqlStatement parseStatement(TokenStream stream) throws Exception {
      Token token = stream.peek();
      if(StringUtil.equalsIgnoreCase("BEGIN", token.text)) {
         return new PassThroughStatement(stream, this);
      } else if(StringUtil.equalsIgnoreCase("CREATE", token.text)) {
         // The start position is kept so that either result can rewind to the CREATE keyword after
         // looking ahead past the table name.
         int start = stream.getPosition();
         stream.expect("CREATE");
         if(StringUtil.equalsIgnoreCase("TABLE", stream.next().text)) {
            NameParser.skipQualifiedName(stream, this);
            token = stream.next();
            // The stream is rewound before the check, so a pass-through statement for "CREATE
            // TABLE s.t LIKE s.u" starts at CREATE rather than at LIKE.
            stream.setPosition(start);
            return StringUtil.equalsIgnoreCase("LIKE", token.text)?new PassThroughStatement(stream, this):null;
         } else {
            // Any CREATE other than CREATE TABLE returns null with nothing consumed.
            stream.setPosition(start);
            return null;
         }
      } else if(StringUtil.equalsIgnoreCase("MERGE", token.text)) {
         return new PassThroughStatement(stream, this);
      } else if(StringUtil.equalsIgnoreCase("VALUES", token.text)) {
         return new PassThroughStatement(stream, this);
      } else {
         return super.parseStatement(stream);
      }
   }

   /**
    * Only ALTER TABLE statements whose action is RENAME_TABLE take a separate path; they produce a
    * standalone statement such as RENAME TABLE s.t TO s.u, with each part quoted by
    * qualifiedNameToSql, and all other statements go to the base writer.
    */
   @Override
   public String statementToSql(SqlStatement statement) throws Exception {
      if(statement instanceof AlterTableStatement && ((AlterTableStatement)statement).getAction().getType() == AlterActionType.RENAME_TABLE) {
         StringBuilder sql = new StringBuilder();
         // The cast expects an action of type RENAME_TABLE to be a RenameTableAction that supplies
         // the new name.
         sql.append("RENAME TABLE ").append(this.qualifiedNameToSql(statement.getTableName())).append(" TO ").append(this.qualifiedNameToSql(((RenameTableAction)((AlterTableStatement)statement).getAction()).getNewName()));
         return sql.toString();
      } else {
         return super.statementToSql(statement);
      }
   }

   /**
    * Reads one ALTER TABLE clause, choosing the parse by its leading keyword: ADD, RENAME or DROP.
    * An ALTER clause or an unknown keyword returns null without consuming anything.
    */
   @Override
   public AlterAction parseAlterAction(TokenStream stream) throws Exception {
      Token token = stream.peek();
      int start;
      Token keyword;
      // The position is saved before ADD is consumed, so ADD RESTRICT and ADD DISTRIBUTE can
      // rewind to ADD and return null.
      if(StringUtil.equalsIgnoreCase("ADD", token.text)) {
         start = stream.getPosition();
         stream.next();
         keyword = stream.peek();
         if(!StringUtil.equalsIgnoreCase("RESTRICT", keyword.text) && !StringUtil.equalsIgnoreCase("DISTRIBUTE", keyword.text)) {
            // Any ADD not followed by a constraint keyword is read as a column definition, with an
            // optional COLUMN word skipped first.
            if(!StringUtil.equalsIgnoreCase("CONSTRAINT", keyword.text) && !StringUtil.equalsIgnoreCase("UNIQUE", keyword.text) && !StringUtil.equalsIgnoreCase("PRIMARY", keyword.text) && !StringUtil.equalsIgnoreCase("FOREIGN", keyword.text) && !StringUtil.equalsIgnoreCase("CHECK", keyword.text)) {
               if(StringUtil.equalsIgnoreCase("COLUMN", keyword.text)) {
                  stream.next();
                  stream.peek();
               }

               ExpressionList columns = new ExpressionList();
               // The action holds a single column; alterActionToSql writes only the first entry of
               // this list.
               columns.add(this.parseColumnDefinition(stream));
               return new AddColumnAction(columns, false, false);
            } else {
               String constraintName = null;
               // A named constraint consumes CONSTRAINT and its name, then peeks again so the
               // constraint kind that follows drives the branches below.
               if(StringUtil.equalsIgnoreCase("CONSTRAINT", keyword.text)) {
                  stream.next();
                  constraintName = stream.next().text;
                  keyword = stream.peek();
               }

               // The same names list and columns list serve every constraint kind. For a foreign
               // key the names list is cleared and reused for the referenced columns.
               ArrayList<String> names = new ArrayList<>();
               ExpressionList columns = new ExpressionList();
               ConstraintAction action;
               if(StringUtil.equalsIgnoreCase("UNIQUE", keyword.text)) {
                  stream.next();
                  stream.expect(Token.OPEN_PAREN.text);
                  this.parseNameList(stream, names);
                  stream.expect(Token.CLOSE_PAREN.text);
                  Iterator iterator = names.iterator();

                  while(iterator.hasNext()) {
                     String name = (String)iterator.next();
                     columns.add(new ColumnReference(name));
                  }

                  // The constraint name and the option text from parseConstraintOptions are packed
                  // into one QualifiedName, and alterActionToSql reads them back through getName
                  // and getSuffix.
                  action = new AddKeyConstraintAction(new QualifiedName(constraintName, this.parseConstraintOptions(stream)), new KeyConstraint(ConstraintType.UNIQUE, columns));
               } else if(StringUtil.equalsIgnoreCase("PRIMARY", keyword.text)) {
                  stream.next();
                  stream.expect("KEY");
                  stream.expect(Token.OPEN_PAREN.text);
                  this.parseNameList(stream, names);
                  stream.expect(Token.CLOSE_PAREN.text);
                  Iterator iterator = names.iterator();

                  while(iterator.hasNext()) {
                     String name = (String)iterator.next();
                     columns.add(new ColumnReference(name));
                  }

                  action = new AddKeyConstraintAction(new QualifiedName(constraintName, this.parseConstraintOptions(stream)), new KeyConstraint(ConstraintType.PRIMARY_KEY, columns));
               } else if(StringUtil.equalsIgnoreCase("FOREIGN", keyword.text)) {
                  stream.next();
                  stream.expect("KEY");
                  stream.expect(Token.OPEN_PAREN.text);
                  this.parseNameList(stream, names);
                  // The local columns are gathered before the closing parenthesis is checked,
                  // which is the same result the UNIQUE and PRIMARY KEY branches reach in the
                  // other order.
                  Iterator iterator = names.iterator();

                  String name;
                  while(iterator.hasNext()) {
                     name = (String)iterator.next();
                     columns.add(new ColumnReference(name));
                  }

                  stream.expect(Token.CLOSE_PAREN.text);
                  stream.expect("REFERENCES");
                  // The referenced table may be qualified; the list of referenced columns follows
                  // it in parentheses.
                  QualifiedName referencedTable = NameParser.parseQualifiedName(stream, this);
                  stream.expect(Token.OPEN_PAREN.text);
                  names.clear();
                  ExpressionList referencedColumns = new ExpressionList();
                  this.parseNameList(stream, names);
                  Iterator referencedIterator = names.iterator();

                  while(referencedIterator.hasNext()) {
                     name = (String)referencedIterator.next();
                     referencedColumns.add(new ColumnReference(name));
                  }

                  stream.expect(Token.CLOSE_PAREN.text);
                  // Java evaluates the left operand of + first, so referential actions are read
                  // from the stream before constraint options, which matches their order in the
                  // SQL. Both are joined into the suffix of the referenced table name; for example
                  // "ON DELETE CASCADE " plus " " plus "" gives "ON DELETE CASCADE  ".
                  action = new AddForeignKeyAction(constraintName, columns, new QualifiedName(referencedTable.getCatalog(), referencedTable.getSchema(), referencedTable.getName(), this.parseReferentialActions(stream) + " " + this.parseConstraintOptions(stream)), referencedColumns);
               } else {
                  // Any remaining keyword here is CHECK. Its condition text, such as "a > 0", is
                  // read up to the matching closing parenthesis and stored as the name of a
                  // ColumnReference.
                  stream.next();
                  stream.expect(Token.OPEN_PAREN.text);
                  String condition = this.readExpression(stream);
                  stream.expect(Token.CLOSE_PAREN.text);
                  columns.add(new ColumnReference(condition));
                  // The CHECK constraint keeps its condition in the column list; alterActionToSql
                  // writes that entry without quoting because the type is CHECK.
                  action = new AddKeyConstraintAction(new QualifiedName(constraintName, this.parseConstraintOptions(stream)), new KeyConstraint(ConstraintType.CHECK, columns));
               }

               return action;
            }
         } else {
            stream.setPosition(start);
            return null;
         }
      } else if(StringUtil.equalsIgnoreCase("ALTER", token.text)) {
         // ALTER clauses are not handled here and consume nothing.
         return null;
      } else if(StringUtil.equalsIgnoreCase("RENAME", token.text)) {
         // RENAME COLUMN a TO b takes the two single tokens as column names; a RENAME without
         // COLUMN must be followed by TO and a possibly qualified new table name.
         stream.next();
         keyword = stream.peek();
         if(StringUtil.equalsIgnoreCase("COLUMN", keyword.text)) {
            stream.expect("COLUMN");
            String oldName = stream.next().text;
            stream.expect("TO");
            String newName = stream.next().text;
            return new RenameColumnAction(new ColumnReference(oldName), new ColumnReference(newName));
         } else {
            stream.expect("TO");
            QualifiedName newTableName = NameParser.parseQualifiedName(stream, this);
            return new RenameTableAction(newTableName);
         }
      } else if(StringUtil.equalsIgnoreCase("DROP", token.text)) {
         // The position is saved before DROP so that DROP RESTRICT and DROP DISTRIBUTE can rewind
         // and return null.
         start = stream.getPosition();
         stream.next();
         keyword = stream.peek();
         if(!StringUtil.equalsIgnoreCase("RESTRICT", keyword.text) && !StringUtil.equalsIgnoreCase("DISTRIBUTE", keyword.text)) {
            if(!StringUtil.equalsIgnoreCase("CONSTRAINT", keyword.text) && !StringUtil.equalsIgnoreCase("UNIQUE", keyword.text) && !StringUtil.equalsIgnoreCase("PRIMARY", keyword.text) && !StringUtil.equalsIgnoreCase("FOREIGN", keyword.text) && !StringUtil.equalsIgnoreCase("CHECK", keyword.text)) {
               // The optional COLUMN word is skipped and the next token is taken as the column
               // name.
               if(StringUtil.equalsIgnoreCase("COLUMN", keyword.text)) {
                  stream.next();
                  stream.peek();
               }

               ExpressionList columns = new ExpressionList();
               ColumnDefinition column = new ColumnDefinition();
               column.name = stream.next().text;
               Token behavior = stream.peek();
               // A trailing CASCADE or RESTRICT is stored in the column's defaultValue field, and
               // alterActionToSql writes it after the dropped column name.
               if(StringUtil.equalsIgnoreCase("CASCADE", behavior.text) || StringUtil.equalsIgnoreCase("RESTRICT", behavior.text)) {
                  column.defaultValue = stream.next().text;
               }

               columns.add(column);
               return new DropColumnAction(columns, false);
            } else {
               // This consumes the constraint keyword itself: CONSTRAINT, UNIQUE, CHECK, PRIMARY
               // or FOREIGN.
               stream.next();
               QualifiedName constraintName = null;
               // DROP PRIMARY KEY leaves the name null, which alterActionToSql turns back into
               // DROP PRIMARY KEY. FOREIGN KEY takes the token after KEY as its name.
               if(StringUtil.equalsIgnoreCase("PRIMARY", keyword.text)) {
                  stream.expect("KEY");
               } else if(StringUtil.equalsIgnoreCase("FOREIGN", keyword.text)) {
                  stream.expect("KEY");
                  constraintName = new QualifiedName(stream.next().text);
               } else {
                  // CONSTRAINT, UNIQUE and CHECK all take the single token that follows the
                  // keyword as the constraint name.
                  constraintName = new QualifiedName(stream.next().text);
               }

               return new DropConstraintAction(constraintName);
            }
         } else {
            stream.setPosition(start);
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Writes each action that parseAlterAction can produce as a clause fragment with a leading
    * space. Any other action type goes to the base writer.
    */
   @Override
   public String alterActionToSql(AlterAction action) throws Exception {
      StringBuilder sql;
      if(action instanceof AddKeyConstraintAction) {
         sql = new StringBuilder(" ADD");
         AddKeyConstraintAction keyAction = (AddKeyConstraintAction)action;
         String options = "";
         // A name object whose name part is empty writes no CONSTRAINT clause, but its suffix
         // still supplies the option text written after the column list.
         if(keyAction.getName() != null) {
            if(!StringUtil.isEmpty(keyAction.getName().getName())) {
               sql.append(" CONSTRAINT ").append(this.qualifiedNameToSql(keyAction.getName()));
            }

            options = keyAction.getName().getSuffix();
         }

         ConstraintType type = keyAction.getConstraint().getType();
         if(type == ConstraintType.UNIQUE) {
            sql.append(" UNIQUE");
         } else if(type == ConstraintType.PRIMARY_KEY) {
            sql.append(" PRIMARY KEY");
         } else {
            // Any constraint type other than UNIQUE or PRIMARY_KEY is written as CHECK.
            sql.append(" CHECK");
         }

         sql.append("(");
         ExpressionList columns = keyAction.getConstraint().getColumns();

         for(int i = 0; i < columns.size(); ++i) {
            if(i > 0) {
               sql.append(", ");
            }

            // CHECK entries hold raw condition text and are written as they are; key columns are
            // quoted identifiers.
            sql.append(type == ConstraintType.CHECK?((NamedElement)columns.get(i)).getName():this.quoteIdentifier(((NamedElement)columns.get(i)).getName()));
         }

         // The result has the form " ADD CONSTRAINT c UNIQUE(a, b) ENFORCED ", and a space follows
         // the parenthesis even when the options are empty.
         sql.append(") ").append(options);
         return sql.toString();
      } else if(action instanceof AddForeignKeyAction) {
         AddForeignKeyAction foreignKey = (AddForeignKeyAction)action;
         // An empty foreign key name gives a bare " ADD". Otherwise the quoted name follows ADD
         // CONSTRAINT.
         sql = new StringBuilder(StringUtil.isEmpty(foreignKey.getName())?" ADD":" ADD CONSTRAINT " + this.quoteIdentifier(foreignKey.getName())).append(" FOREIGN KEY(");
         ExpressionList columns = foreignKey.getColumns();

         int i;
         for(i = 0; i < columns.size(); ++i) {
            if(i > 0) {
               sql.append(", ");
            }

            sql.append(this.quoteIdentifier(((NamedElement)columns.get(i)).getName()));
         }

         sql.append(") REFERENCES ").append(this.qualifiedNameToSql(foreignKey.getReferencedTable())).append("(");
         columns = foreignKey.getReferencedColumns();

         for(i = 0; i < columns.size(); ++i) {
            if(i > 0) {
               sql.append(", ");
            }

            sql.append(this.quoteIdentifier(((NamedElement)columns.get(i)).getName()));
         }

         sql.append(")");
         // The suffix holds the referential actions and constraint options that parseAlterAction
         // stored there.
         if(!StringUtil.isEmpty(foreignKey.getReferencedTable().getSuffix())) {
            sql.append(" ").append(foreignKey.getReferencedTable().getSuffix());
         }

         return sql.toString();
      } else if(action instanceof AddColumnAction) {
         AddColumnAction addColumn = (AddColumnAction)action;
         sql = new StringBuilder(this.addColumnKeyword());
         // Only the first column of the action is written, after the keyword from
         // addColumnKeyword.
         sql.append(this.columnToSql((ColumnDefinition)addColumn.getColumns().get(0)));
         return sql.toString();
      } else if(action instanceof RenameColumnAction) {
         RenameColumnAction renameColumn = (RenameColumnAction)action;
         sql = new StringBuilder(" RENAME COLUMN ");
         // Both the old and the new column names are written quoted.
         sql.append(this.quoteIdentifier(renameColumn.getOldColumn().getName())).append(" TO ").append(this.quoteIdentifier(renameColumn.getNewColumn().getName()));
         return sql.toString();
      } else if(action instanceof DropConstraintAction) {
         DropConstraintAction dropConstraint = (DropConstraintAction)action;
         sql = new StringBuilder(" DROP ");
         // A null name is the marker parseAlterAction leaves for DROP PRIMARY KEY.
         if(dropConstraint.getName() == null) {
            sql.append("PRIMARY KEY");
         } else {
            sql.append("CONSTRAINT ").append(this.qualifiedNameToSql(dropConstraint.getName()));
         }

         return sql.toString();
      } else if(action instanceof DropColumnAction) {
         DropColumnAction dropColumn = (DropColumnAction)action;
         sql = new StringBuilder(this.dropColumnKeyword());
         ColumnDefinition column = (ColumnDefinition)dropColumn.getColumns().get(0);
         sql.append(this.quoteIdentifier(column.name));
         // A CASCADE or RESTRICT word kept in defaultValue at parse time is written after the
         // column name.
         if(!StringUtil.isEmpty(column.defaultValue)) {
            sql.append(" ").append(column.defaultValue);
         }

         return sql.toString();
      } else {
         return super.alterActionToSql(action);
      }
   }

   /**
    * This is protected, so a subclass can change the text that alterActionToSql writes before an
    * added column; dropColumnKeyword below is the matching hook for dropped columns.
    */
   protected String addColumnKeyword() {
      return " ADD COLUMN ";
   }

   protected String dropColumnKeyword() {
      return " DROP COLUMN ";
   }

   /**
    * Reads the name, then the type words up to a terminator, then an optional size and column
    * options. If the type is unknown or an option is not recognized, the stream is rewound to the
    * name and the method returns null. For example, "c character varying(20) not null" gives the
    * type CHARACTER VARYING, length "20" and nullable false.
    */
   @Override
   public ColumnDefinition parseColumnDefinition(TokenStream stream) throws Exception {
      int start = stream.getPosition();
      Token token = stream.peek();
      ColumnDefinition column = new ColumnDefinition();
      column.name = token.text;
      stream.next();
      StringBuilder typeName = new StringBuilder();

      // Type words are upper-cased and joined with single spaces, so multi-word table keys such as
      // "DOUBLE PRECISION" match. After the loop, token still holds the last token peeked.
      while(!stream.isAtEnd() && (token = stream.peek()) != null && !columnTerminators.containsKey(StringUtil.toUpperCase(token.text))) {
         if(typeName.length() > 0) {
            typeName.append(" ");
         }

         typeName.append(StringUtil.toUpperCase(token.text));
         stream.next();
      }

      String type = typeName.toString();
      // The joined type must appear in one of the three type tables; membership alone decides, so
      // a size list is read for any known type.
      if(!typesWithoutArgs.containsKey(type) && !typesWithPrecision.containsKey(type) && !typesWithLength.containsKey(type)) {
         stream.setPosition(start);
         return null;
      } else {
         column.type = type;
         // When the type is followed directly by a comma or closing parenthesis, the column is
         // returned with no size and no options.
         if(token != null && !StringUtil.equalsIgnoreCase(Token.CLOSE_PAREN.text, token.text) && !StringUtil.equalsIgnoreCase(",", token.text)) {
            if(StringUtil.equalsIgnoreCase(Token.OPEN_PAREN.text, token.text)) {
               stream.next();
               // The first number is the length or precision; a comma adds a scale, so DECIMAL(10,
               // 2) gives length "10" and scale "2".
               column.length = stream.next().text;
               Token separator = stream.peek();
               if(StringUtil.equalsIgnoreCase(",", separator.text)) {
                  stream.next();
                  column.scale = stream.next().text;
               }

               stream.expect(Token.CLOSE_PAREN.text);
            }

            // Options may come in any order and repeat, or be absent, as when a comma follows
            // "VARCHAR(20)"; a later DEFAULT or WITH DEFAULT overwrites the earlier value.
            while(!stream.isAtEnd() && (token = stream.peek()) != null && !StringUtil.equalsIgnoreCase(",", token.text) && !StringUtil.equalsIgnoreCase(Token.CLOSE_PAREN.text, token.text)) {
               Token option = stream.peek();
               if(StringUtil.equalsIgnoreCase("NOT", option.text)) {
                  stream.next();
                  stream.expect("NULL");
                  column.nullable = false;
               } else if(StringUtil.equalsIgnoreCase("PRIMARY", option.text)) {
                  stream.next();
                  stream.expect("KEY");
                  column.primaryKey = true;
               } else if(StringUtil.equalsIgnoreCase("UNIQUE", option.text)) {
                  stream.next();
                  column.unique = true;
               } else if(StringUtil.equalsIgnoreCase("WITH", option.text)) {
                  stream.next();
                  stream.expect("DEFAULT");
                  column.defaultValue = "WITH DEFAULT " + this.readExpression(stream);
               } else if(StringUtil.equalsIgnoreCase("DEFAULT", option.text)) {
                  stream.next();
                  column.defaultValue = this.readExpression(stream);
               } else if(StringUtil.equalsIgnoreCase("GENERATED", option.text)) {
                  stream.next();
                  column.generated = "GENERATED " + this.readExpression(stream);
               } else if(!option.isSkippable()) {
                  stream.setPosition(start);
                  return null;
               }
            }

            return column;
         } else {
            return column;
         }
      }
   }

   /**
    * Returns the suffix as a quoted identifier after a single space, or an empty string when the
    * name has no suffix.
    */
   @Override
   public String tableSuffixToSql(QualifiedName name) {
      StringBuilder sql = new StringBuilder();
      if(name.hasSuffix()) {
         sql.append(" ");
         sql.append(this.quoteIdentifier(name.getSuffix()));
      }

      return sql.toString();
   }

   /**
    * Builds a column fragment that starts with a space. For example, a column named c of type
    * "bit" with nullable false gives " c BOOLEAN NOT NULL", with c quoted.
    */
   @Override
   public String columnToSql(ColumnDefinition column) {
      StringBuilder sql = new StringBuilder();
      // The upper-cased and aliased type is written back into the column object, so the caller's
      // definition changes as well.
      column.type = StringUtil.toUpperCase(column.type);
      if(typeAliases.containsKey(column.type)) {
         column.type = (String)typeAliases.get(column.type);
      }

      sql.append(" ").append(this.quoteIdentifier(column.name));
      sql.append(" ").append(column.type);
      // A length is written only for length types, and for precision types the precision is
      // written with the scale when one is present.
      if(!StringUtil.isEmpty(column.length) && typesWithLength.containsKey(column.type)) {
         sql.append("(").append(column.length).append(")");
      } else if(!StringUtil.isEmpty(column.length) && typesWithPrecision.containsKey(column.type)) {
         sql.append("(").append(column.length);
         if(!StringUtil.isEmpty(column.scale)) {
            sql.append(", ").append(column.scale);
         }

         sql.append(")");
      }

      // A primary key column always gets NOT NULL, even when nullable is true.
      if(!column.nullable || column.primaryKey) {
         sql.append(" NOT NULL");
      }

      if(column.unique) {
         sql.append(" UNIQUE");
      }

      if(!StringUtil.isEmpty(column.defaultValue)) {
         // The parser stores WITH DEFAULT values with their keyword already attached, so they get
         // only a space. A plain value such as "0" becomes " DEFAULT 0".
         if(!StringUtil.startsWith(column.defaultValue, "WITH DEFAULT", true)) {
            sql.append(" DEFAULT ");
         } else {
            sql.append(" ");
         }

         sql.append(column.defaultValue);
      }

      // The generated text already begins with GENERATED from parsing, so it is appended as it is.
      if(!StringUtil.isEmpty(column.generated)) {
         sql.append(" ").append(column.generated);
      }

      return sql.toString();
   }

   /**
    * Collects the columns flagged as primary keys in list order, for example PRIMARY KEY(a, b)
    * with each name quoted. If no column is flagged, the base class decides the result.
    */
   @Override
   public String primaryKeyToSql(ExpressionList<ColumnDefinition> columns) throws Exception {
      StringBuilder sql = new StringBuilder();
      Iterator iterator = columns.iterator();

      while(iterator.hasNext()) {
         ColumnDefinition column = (ColumnDefinition)iterator.next();
         if(column.primaryKey) {
            if(sql.length() > 0) {
               sql.append(", ");
            }

            sql.append(this.quoteIdentifier(column.name));
         }
      }

      if(sql.length() > 0) {
         sql.insert(0, "PRIMARY KEY(");
         sql.append(")");
         return sql.toString();
      }

      return super.primaryKeyToSql(columns);
   }

   /**
    * The token text is returned unchanged, with no quoting or escaping.
    */
   @Override
   public String tokenToSql(Token token) throws Exception {
      return token.text;
   }

   /**
    * Each non-empty part is quoted and followed by a dot, so an empty catalog with schema s and
    * name t gives s.t with both parts quoted. The suffix is not written.
    */
   @Override
   public String qualifiedNameToSql(QualifiedName name) throws Exception {
      StringBuilder sql = new StringBuilder();
      if(!StringUtil.isEmpty(name.getCatalog())) {
         sql.append(this.quoteIdentifier(name.getCatalog()));
         sql.append(Token.DOT.text);
      }

      if(!StringUtil.isEmpty(name.getSchema())) {
         sql.append(this.quoteIdentifier(name.getSchema()));
         sql.append(Token.DOT.text);
      }

      if(!StringUtil.isEmpty(name.getName())) {
         sql.append(this.quoteIdentifier(name.getName()));
      }

      return sql.toString();
   }

   @Override
   public SqlOptions getIdentifierQuote() {
      return identifierQuote;
   }

   /**
    * The identifier is escaped first and then wrapped. Escaping after wrapping would also escape
    * the quotes that were just added.
    */
   private String quoteIdentifier(String identifier) {
      return identifierQuote.quote(IdentifierEscaper.escape(identifier, identifierQuote));
   }

   // Collects tokens up to the next comma or closing parenthesis outside nested parentheses
   private String readExpression(TokenStream stream) throws Exception {
      Token token = null;
      StringBuilder expression = new StringBuilder();
      int depth = 0;

      // At depth 0 a comma or closing parenthesis ends the expression. Inside nested parentheses
      // both are kept, so "COALESCE(a, b), x" yields "COALESCE ( a , b )" and stops at the final
      // comma.
      while(!stream.isAtEnd() && (token = stream.peek()) != null && (!StringUtil.equalsIgnoreCase(",", token.text) && !StringUtil.equalsIgnoreCase(Token.CLOSE_PAREN.text, token.text) || depth != 0)) {
         // An opening parenthesis raises the depth before the token is added. A closing
         // parenthesis that is reached only because the depth is above 0 lowers it after passing
         // the loop test.
         if(StringUtil.equalsIgnoreCase(Token.OPEN_PAREN.text, token.text)) {
            ++depth;
         }

         if(StringUtil.equalsIgnoreCase(Token.CLOSE_PAREN.text, token.text)) {
            --depth;
         }

         if(expression.length() > 0) {
            expression.append(" ");
         }

         // Quoted tokens are wrapped in single quotes again so that literals are written back as
         // literals.
         if(token.quoted) {
            expression.append("'").append(token.text).append("'");
         } else {
            expression.append(token.text);
         }

         stream.next();
      }

      return expression.toString();
   }

   /**
    * Appends comma-separated names in order, duplicates included, and stops at the end of the
    * stream or at the first token after a name that is not a comma. The closing parenthesis is
    * left for the caller.
    */
   private void parseNameList(TokenStream stream, ArrayList<String> names) throws Exception {
      Token token = stream.peek();

      do {
         // A leading comma is skipped before the name is read; on later passes this consumes the
         // separator that the loop condition only peeked at.
         if(StringUtil.equalsIgnoreCase(",", token.text)) {
            stream.next();
            token = stream.peek();
         }

         names.add(token.text);
         stream.next();
         if(stream.isAtEnd()) {
            return;
         }
      } while((token = stream.peek()) != null && StringUtil.equalsIgnoreCase(",", token.text));

   }

   /**
    * Reads an optional ENFORCED or NOT ENFORCED clause, then an optional ENABLE or DISABLE QUERY
    * OPTIMIZATION. For example, "NOT ENFORCED NOT TRUSTED DISABLE QUERY OPTIMIZATION" gives the
    * same text, and an empty string comes back when neither clause is present.
    */
   private String parseConstraintOptions(TokenStream stream) throws Exception {
      StringBuilder options = new StringBuilder();
      Token token = stream.peek();
      if(StringUtil.equalsIgnoreCase("ENFORCED", token.text)) {
         stream.next();
         options.append("ENFORCED ");
      } else if(StringUtil.equalsIgnoreCase("NOT", token.text)) {
         stream.next();
         stream.expect("ENFORCED");
         options.append("NOT ENFORCED ");
         token = stream.peek();
         // After NOT ENFORCED, any token other than TRUSTED is passed to expect as NOT, and then
         // TRUSTED must follow.
         if(StringUtil.equalsIgnoreCase("TRUSTED", token.text)) {
            stream.next();
            options.append("TRUSTED ");
         } else {
            stream.expect("NOT");
            stream.expect("TRUSTED");
            options.append("NOT TRUSTED ");
         }
      }

      // The token is peeked again here, so a following ENABLE or DISABLE is read whether or not
      // an ENFORCED clause came first.
      token = stream.peek();
      if(StringUtil.equalsIgnoreCase("ENABLE", token.text) || StringUtil.equalsIgnoreCase("DISABLE", token.text)) {
         // ENABLE or DISABLE keeps the case of the source token, while the other keywords are
         // written in fixed upper case.
         options.append(token.text).append(" ");
         stream.next();
         stream.expect("QUERY");
         stream.expect("OPTIMIZATION");
         options.append("QUERY OPTIMIZATION");
      }

      return options.toString();
   }

   /**
    * Reads any number of ON clauses in any order and appends each one with a trailing space. For
    * example, "ON DELETE CASCADE ON UPDATE RESTRICT" gives "ON DELETE CASCADE ON UPDATE RESTRICT
    * ", and an empty string comes back when no ON is present.
    */
   private String parseReferentialActions(TokenStream stream) throws Exception {
      Token token = null;
      Token action = null;
      StringBuilder actions = new StringBuilder();

      while(!stream.isAtEnd() && StringUtil.equalsIgnoreCase("ON", (token = stream.peek()).text)) {
         stream.expect("ON");
         actions.append("ON ");
         // ON DELETE accepts RESTRICT, CASCADE, SET NULL or, failing those, NO ACTION. Any other
         // word after ON must be UPDATE, with RESTRICT or NO ACTION.
         if(StringUtil.equalsIgnoreCase("DELETE", (token = stream.peek()).text)) {
            stream.expect("DELETE");
            actions.append("DELETE ");
            if(StringUtil.equalsIgnoreCase("RESTRICT", (action = stream.peek()).text)) {
               stream.expect("RESTRICT");
               actions.append("RESTRICT ");
            } else if(StringUtil.equalsIgnoreCase("CASCADE", (action = stream.peek()).text)) {
               stream.expect("CASCADE");
               actions.append("CASCADE ");
            } else if(StringUtil.equalsIgnoreCase("SET", (action = stream.peek()).text)) {
               stream.expect("SET");
               stream.expect("NULL");
               actions.append("SET NULL ");
            } else {
               stream.expect("NO");
               stream.expect("ACTION");
               actions.append("NO ACTION ");
            }
         } else {
            stream.expect("UPDATE");
            actions.append("UPDATE ");
            if(StringUtil.equalsIgnoreCase("RESTRICT", (action = stream.peek()).text)) {
               stream.expect("RESTRICT");
               actions.append("RESTRICT ");
            } else {
               stream.expect("NO");
               stream.expect("ACTION");
               actions.append("NO ACTION ");
            }
         }
      }

      return actions.toString();
   }

   static {
      // The type tables are used only through containsKey, so their values are all null. Keys are
      // upper case because the parser upper-cases type words before the lookup.
      typesWithoutArgs.put("BIT", (String)null);
      typesWithoutArgs.put("BOOLEAN", (String)null);
      typesWithoutArgs.put("SMALLINT", (String)null);
      typesWithoutArgs.put("INTEGER", (String)null);
      typesWithoutArgs.put("INT", (String)null);
      typesWithoutArgs.put("BIGINT", (String)null);
      typesWithoutArgs.put("FLOAT", (String)null);
      typesWithoutArgs.put("DOUBLE", (String)null);
      typesWithoutArgs.put("DOUBLE PRECISION", (String)null);
      typesWithoutArgs.put("XML", (String)null);
      typesWithoutArgs.put("DATE", (String)null);
      typesWithoutArgs.put("TIME", (String)null);
      typesWithoutArgs.put("DB2SECURITYLABEL", (String)null);
      typesWithoutArgs.put("SYSPROC.DB2SECURITYLABEL", (String)null);
      // REAL, DECFLOAT and TIMESTAMP are in the length table, so a value such as TIMESTAMP(6)
      // keeps its single argument when written.
      typesWithLength.put("REAL", (String)null);
      typesWithLength.put("DECFLOAT", (String)null);
      typesWithLength.put("CHARACTER", (String)null);
      typesWithLength.put("CHAR", (String)null);
      typesWithLength.put("VARCHAR", (String)null);
      typesWithLength.put("CHARACTER VARYING", (String)null);
      typesWithLength.put("CHAR VARYING", (String)null);
      typesWithLength.put("CLOB", (String)null);
      typesWithLength.put("CHARACTER LARGE OBJECT", (String)null);
      typesWithLength.put("CHAR LARGE OBJECT", (String)null);
      typesWithLength.put("GRAPHIC", (String)null);
      typesWithLength.put("VARGRAPHIC", (String)null);
      typesWithLength.put("DBCLOB", (String)null);
      typesWithLength.put("NCHAR", (String)null);
      typesWithLength.put("NATIONAL CHAR", (String)null);
      typesWithLength.put("NATIONAL CHARACTER", (String)null);
      typesWithLength.put("NVARCHAR", (String)null);
      typesWithLength.put("NCHAR VARYING", (String)null);
      typesWithLength.put("NATIONAL CHAR VARYING", (String)null);
      typesWithLength.put("NATIONAL CHARACTER VARYING", (String)null);
      typesWithLength.put("NCLOB", (String)null);
      typesWithLength.put("NCHAR LARGE OBJECT", (String)null);
      typesWithLength.put("NATIONAL CHARACTER LARGE OBJECT", (String)null);
      typesWithLength.put("BINARY", (String)null);
      typesWithLength.put("VARBINARY", (String)null);
      typesWithLength.put("BINARY VARYING", (String)null);
      typesWithLength.put("BLOB", (String)null);
      typesWithLength.put("BINARY LARGE OBJECT", (String)null);
      typesWithLength.put("TIMESTAMP", (String)null);
      typesWithPrecision.put("DECIMAL", (String)null);
      typesWithPrecision.put("DEC", (String)null);
      typesWithPrecision.put("NUMERIC", (String)null);
      typesWithPrecision.put("NUM", (String)null);
      // BIT is recognized at parse time through the no-argument table and written as BOOLEAN by
      // columnToSql.
      typeAliases.put("BIT", "BOOLEAN");
      // The opening parenthesis ends the type name so that the size list is read separately. The
      // option keywords end it so that they are not joined into the type.
      columnTerminators.put(",", (String)null);
      columnTerminators.put(Token.OPEN_PAREN.text, (String)null);
      columnTerminators.put(Token.CLOSE_PAREN.text, (String)null);
      columnTerminators.put("NOT", (String)null);
      columnTerminators.put("PRIMARY", (String)null);
      columnTerminators.put("UNIQUE", (String)null);
      columnTerminators.put("WITH", (String)null);
      columnTerminators.put("DEFAULT", (String)null);
      columnTerminators.put("GENERATED", (String)null);
   }
}
