package app.device;

/**
 * Callbacks for background device work. ReleaseDeviceTask reports completion with status 1 and an empty
 * result.
 */
public  interface PrintListener
{
    /**
     * This method is used to display progress when background task has begun.
     */
    public void startProgressDialog(String message);

    /**
     * This method is used to display progress dialog while some background work is doing.
     */
    public void updateProgressDialog(String message);

    /**
     * This method is used when background has been finished.
     */
    public void onFinishTask(int status, String result);
}
