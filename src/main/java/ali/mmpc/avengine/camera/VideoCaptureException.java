/*
 * Checked exception whose only payload is a VideoCaptureError code.
 */
package ali.mmpc.avengine.camera;

public class VideoCaptureException extends Exception
{

    public VideoCaptureException(VideoCaptureError e) 
    {
        errorCode = e;
    }

    public VideoCaptureError getErrorCode() 
    {
        return errorCode;
    }

    @Override
    public String getMessage() 
    {
        // The message is the enum constant's name, for example "NoCamera", or "null" if it was
        // built with no code.
        return "" + errorCode;
    }

    VideoCaptureError errorCode;

    private static final long serialVersionUID = -7612128192258542706L;
}
