package BelvaTec;

/**
 * Where a certificate comes from: the store's type, the store (a file of certificates), its
 * password and the subject to pick ("*" for any).
 */
public class Parameters
{
    final int storeType;
    final String store;
    final String password;
    final String subject;

    /**
     * Fields are package-private and final; ParameterStore reads store directly.
     */
    public Parameters(int storeType, String store, String password, String subject)
    {
        this.storeType = storeType;
        this.store = store;
        this.password = password;
        this.subject = subject;
    }
}
