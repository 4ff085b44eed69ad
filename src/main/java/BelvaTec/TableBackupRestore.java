/*
 * Backs a table up by renaming it to its backup table, and restores it by dropping the table and
 * renaming the backup back. Each operation runs between TableOps.prepare and finish. Any exception
 * triggers a rollback and is rethrown, and the session's original auto-commit is restored in every
 * case. state becomes 2 after a backup rename and 1 after a restore rename.
 */
package BelvaTec;

class TableBackupRestore extends TableTask {

    private boolean keepData;

    public TableBackupRestore(CacheSession session, boolean canWrite, Logger logger) {
        super(session, canWrite, logger);
        // keepData mirrors canWrite and is passed to every prepare, finish and rollback call.
        this.keepData = canWrite;
    }

    @Override
    public void backup(ColumnDescriptor2 table) throws Exception {
        // Does nothing unless mode 1 is enabled.
        if (this.isModeEnabled(1)) {
            ColumnDescriptor2 backupTable = this.getBackupTable(table);
            // Captured before prepare so that the finally block can put it back however the steps
            // end.
            boolean autoCommit = this.session.isAutoCommit();

            try {
                TableOps.prepare(this.session, true, this.keepData, this.logger);

                // Failing to drop an old backup table is only logged at level 5, and the rename
                // still runs.
                try {
                    TableOps.dropTable(this.session, backupTable);
                } catch (Exception e) {
                    if (this.logger != null) {
                        this.logger.log(5, Messages.TABLE_BACKUP.format(this.session.getLocale()),
                                "Unable to drop the table \'{0}\' for backup. Error: {1}", new Object[]{backupTable.getName(),
                                        StringUtil.describe(e)});
                    }
                }

                // A rename failure is logged at level 2 and rethrown, which triggers the rollback
                // below and leaves state unchanged.
                try {
                    TableOps.renameTable(this.session, table, backupTable);
                    this.state = 2;
                } catch (Exception e) {
                    if (this.logger != null) {
                        this.logger.log(2,
                                Messages.TABLE_BACKUP.format(this.session.getLocale()).withSuffix(
                                        "[Insert Temporary Table Mode]"), "Unable to rename the table \'{0}\' for backup. Error: {1}",
                                new Object[]{table.getName(), StringUtil.describe(e)});
                    }

                    throw e;
                }

                TableOps.finish(this.session, true, this.keepData, this.logger);
            } catch (Exception e) {
                // Covers rename failures and any exception from prepare or finish; the original
                // exception is rethrown afterwards.
                TableOps.rollback(this.session, true, this.keepData, this.logger);
                throw e;
            } finally {
                TableOps.restoreAutoCommit(this.session, autoCommit);
            }

        }
    }

    @Override
    public void restore(ColumnDescriptor2 table) throws Exception {
        // Does nothing unless mode 2 is enabled.
        if (this.isModeEnabled(2)) {
            boolean autoCommit = this.session.isAutoCommit();

            try {
                TableOps.prepare(this.session, true, this.keepData, this.logger);

                // Unlike in backup, a failed drop here is rethrown, which aborts the restore
                // before any rename.
                try {
                    TableOps.dropTable(this.session, table);
                } catch (Exception e) {
                    if (this.logger != null) {
                        this.logger.log(5, Messages.TABLE_BACKUP.format(this.session.getLocale()),
                                "Unable to drop the table \'{0}\' for restoration. Error: {1}", new Object[]{table.getName(),
                                        StringUtil.describe(e)});
                    }

                    throw e;
                }

                ColumnDescriptor2 backupTable = this.getBackupTable(table);

                try {
                    // On success, state is set to 1. On failure, the error is logged at level 2
                    // and rethrown into the rollback.
                    TableOps.renameTable(this.session, backupTable, table);
                    this.state = 1;
                } catch (Exception e) {
                    if (this.logger != null) {
                        this.logger.log(2, Messages.TABLE_BACKUP.format(this.session.getLocale()),
                                "Unable to rename the backup table back to the table \'{0}\' for restoration. Error: {1}",
                                new Object[]{table.getName(), StringUtil.describe(e)});
                    }

                    throw e;
                }

                TableOps.finish(this.session, true, this.keepData, this.logger);
            } catch (Exception e) {
                TableOps.rollback(this.session, true, this.keepData, this.logger);
                throw e;
            } finally {
                TableOps.restoreAutoCommit(this.session, autoCommit);
            }

        }
    }
}
