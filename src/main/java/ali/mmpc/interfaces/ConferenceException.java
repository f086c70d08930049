package ali.mmpc.interfaces;

@SuppressWarnings("serial")
public class ConferenceException extends Exception {

    private ConferenceErrorCode errorCode;

    public ConferenceException(ConferenceErrorCode errorCode) {
        super(errorCode.getErrorInfo());
        this.errorCode = errorCode;
    }

    public ConferenceException(ConferenceErrorCode errorCode, String reason) {
        super(errorCode.getErrorInfo() + ", reason: " + reason);
        this.errorCode = errorCode;
    }

    public ConferenceException(ConferenceErrorCode errorCode, Throwable throwable) {
        super(errorCode.getErrorInfo(), throwable);
        this.errorCode = errorCode;
    }

    public ConferenceErrorCode getErrorCode() {
        return this.errorCode;
    }
}
