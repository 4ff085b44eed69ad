package BelvaTec;

final class InformationSchemaStatement extends SelectStatement {

    /**
     * Always fails, since this statement is not supported.
     *
     * @return Never returns normally.
     * @throws Exception always.
     */
    @Override
    protected ResultSet2 executeQuery() throws Exception {
        // {0} is filled in with the text of the command in the error message.
        throw ErrorFactory.create("INFORMATION_SCHEMA",
                "The SQL statement '{0}' is not supported.",
                new Object[]{command.getSql()});
    }

}
