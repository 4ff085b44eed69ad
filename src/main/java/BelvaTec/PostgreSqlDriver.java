/*
 * Driver subclass that sets one fixed driver class name in its constructor, reports that same name
 * and creates new instances of itself.
 */
package BelvaTec;

class PostgreSqlDriver extends PostgresDriver
{
  public PostgreSqlDriver()
  {
    super.setDriverClass("cdata.jdbc.postgresql.PostgreSQLDriver");
  }
  
  @Override
  public String getDriverClassName()
  {
    return "cdata.jdbc.postgresql.PostgreSQLDriver";
  }
  
  @Override
  protected Driver createInstance()
  {
    return new PostgreSqlDriver();
  }
}
