/*
 * Base for chained tree transformers, where each may have a parent; setSession and setSchema store
 * the value and forward it up the parent chain, so one call configures every transformer above it.
 */
package BelvaTec;

abstract class Transformer
{
	protected final Transformer parent;
	protected Session2 session;
	protected String schema;

	protected Transformer(Transformer parent)
	{
		this.parent = parent;
	}

	public abstract Tree transform(Tree tree);

	public void setSession(Session2 session)
	{
		this.session = session;

		if (this.parent != null)
			this.parent.setSession(session);
	}

	public void setSchema(String name)
	{
		this.schema = name;

		if (this.parent != null)
			this.parent.setSchema(name);
	}
}
