/*
 * Supplies the MariaDB driver class name, and createInstance returns a new instance of this
 * provider as the Driver.
 */
package BelvaTec;

class MariaDbDriverProvider
extends DriverProvider
{
    @Override
    public String getDriverClassName()
    {
        return "cdata.jdbc.mariadb.MariaDBDriver";
    }

    @Override
    protected Driver createInstance()
    {
        return (new MariaDbDriverProvider());
    }
}
