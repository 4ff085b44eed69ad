/*
 * Builds a comma-separated list of the projection column names that are generated, or whose
 * default is either not a literal or a literal with a null value; any node that is not a
 * Projection yields an empty string.
 */
package BelvaTec;

import java.util.Iterator;

public class ColumnListFormatter
{
	public String formatColumnList(DbSchemaNode
			child) throws DataContextException
	{
		StringBuffer builder = new StringBuffer(200);

		if (child instanceof Projection)
		{
			Projection projection = (Projection) child;
			ExpressionList expressionList = projection
					.getColumns();
			for (Iterator<Expression> it = expressionList
					.iterator(); it.hasNext(); )
			{
				Expression e = (Expression) it.
						next();
				boolean isColumnsWithQuery = false;
				if (e.isGenerated())
				{
					isColumnsWithQuery = true;
				}
				else if (e.hasDefault())
				{
					Literal literal = e.getDefault() instanceof Literal ? (Literal) e.getDefault() : null;
					if ((literal == null) ||
							(literal.getTypeInfo().getValue() == null))
					{
						isColumnsWithQuery = true;
					}
				}
				// Columns a (generated), b (literal default 5) and c (non-literal default) give
				// "a,c"; a comma is added only once the buffer already holds a name.
				if (isColumnsWithQuery)
				{
					if (builder.length() >
							0)
					{
						builder.append(",");
					}
					builder.append(e.getName());
				}
			}
		}
		return builder.toString();
	}
}
