/*
 * Checked exception whose message is the given AvEngineError's text, with an optional underlying
 * exception kept as the cause.
 */
package ali.mmpc.avengine;

public class AvEngineException extends Exception {
	private static final long serialVersionUID = 7132070951830450421L;
	
	public AvEngineException(AvEngineError errorCode) 
	{
		super(errorCode.getErrorInfo());
	}
	
	public AvEngineException(AvEngineError errorCode, Exception subException)
	{
		super(errorCode.getErrorInfo(), subException);
	}
}
