package BelvaTec;

/**
 * PostgreSQL's DDL: as the default dialect writes it, names in double quotes.
 */
class PostgresSqlDialect extends SqlOptionsDefaults
{
}
