package BelvaTec;

/**
 * Oracle dialect.
 */
class OracleDialect extends OracleBaseDialect {
    @Override
    public String getDriverClassName() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    /**
     * Copies this dialect.
     *
     * @return copy of this dialect
     */
    @Override
    protected Driver createInstance() {
        // Stateless, so a new instance is a complete copy.
        return new OracleDialect();
    }
}
