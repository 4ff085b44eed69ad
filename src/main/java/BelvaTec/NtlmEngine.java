package BelvaTec;

/**
 * The settings of an NTLM logon: extended session security (NTLM2), the platform's NTLM API,
 * the workstation name and whether an NTLMv1 logon leaves out its LM response.
 */
public class NtlmEngine
{
    private boolean extendedMode;
    private boolean usePlatformApi;
    /**
     * Empty by default, so getWorkstation returns null only if setWorkstation was given null.
     */
    private String workstation = "";
    private boolean noLmResponse;

    /**
     * Only extended mode is set here; the platform API and no-LM-response flags start false.
     */
    public NtlmEngine(boolean extendedMode)
    {
        this.extendedMode = extendedMode;
    }

    public boolean isExtendedMode() { return extendedMode; }

    public void setExtendedMode(boolean extendedMode) { this.extendedMode = extendedMode; }

    public void setUsePlatformApi(boolean usePlatformApi) { this.usePlatformApi = usePlatformApi; }

    public String getWorkstation() { return workstation; }

    public void setWorkstation(String workstation) { this.workstation = workstation; }

    public boolean isNoLmResponse() { return noLmResponse; }

    public void setNoLmResponse(boolean noLmResponse) { this.noLmResponse = noLmResponse; }
}
