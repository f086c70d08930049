/*
 * Lists audio (Voe) and video (Vie) engine failure codes, each with a readable message;
 * AvEngineException turns a code into its exception message through getErrorInfo.
 */
package ali.mmpc.avengine;

public enum AvEngineError {
	
	VeErr_NoErr("no err"),
	VoeErr_Create_Failed("failed to create audio engine"),
	VoeErr_StartPlayout_Failed("failed to start playout  - voe"),
	VoeErr_StartSend_Failed("failed to start send - voe"),
	VoeErr_Init_Failed("failed to init voe"),
	VoeErr_Terminate_Failed("failed to terminate - voe"),
	
	VieErr_Create_Failed("failed to create video engine - vie"),
	VieErr_StartRender_Failed("failed to start render - vie"),
	VieErr_StartReceive_Failed("failed to start receive - vie"),
	VieErr_StartSend_Failed("failed to start send - vie"),
	VieErr_Init_Failed("failed to init - vie"),
	VieErr_Not_Init("vie not  init - vie"),
	VieErr_StartCapture_Failed("failed to start capture - vie"),
	VieErr_Terminate_Failed("failed to terminate - vie"),
	VieErr_Invalid_CodecParameter("invalid codec paramter - vie"),
	VieErr_NoCamera("no camera"),
	VeErr_Unknown("error unknown");

	/**
	 * Every constant here passes its own text, so "err" would show only for a constant declared
	 * without arguments.
	 */
	private String errorInfo = "err";
	
	private AvEngineError()
	{
		
	}
	
	private AvEngineError(String ei)
	{
		errorInfo = ei;
	}
	
	public String getErrorInfo(){
		return errorInfo;
	}
}
