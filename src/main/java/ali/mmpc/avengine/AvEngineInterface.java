package ali.mmpc.avengine;

import ali.mmpc.avengine.audio.AudioDecodeCapabilityNative;

import java.util.ArrayList;

/**
 * Contract for an audio/video engine. Each engine's init comes before its start, and stop ends
 * what start began. Errors are reported as AvEngineException.
 */
public interface AvEngineInterface {

	/* 初始化音频引擎设备
	 * eg. 音频设备的初始化、音频相关内容的初始化..
	 */
	public void initAuidioEngine();
	
	/* 开始音频引擎设备
	 * eg. 所有音频相关写入、读取线程的启动工作.
	 */
	public void startAudioEngine() throws AvEngineException;
	
	/* 关闭音频引擎设备
	 * eg. 所有音频相关写入、读取线程的关闭工作.
	 */
	public void stopAudioEngine() throws AvEngineException;
	
	
	/* 视频引擎初始化
	 * @throws AvEngineException
	 */
	
	public void initVideoEngine() throws AvEngineException;
	
	/* 开启视频引擎设备, 触发摄像头工作
	 * @throws AvEngineException
	 */
	public void startVideoEngine() throws AvEngineException;
	
	/* 停止视频引擎设备, 停摄像头工作
	 * @throws AvEngineException
	 */
	public void stopVideoEngine() throws AvEngineException;
	
	/**
	 * Feeds an RTP packet into the engine; len is passed along together with data.
	 */
	public void onRoutingRtpPacket(byte[] data, int len) throws AvEngineException;
	
	/* 获取本地的音频解码能力列表.
	 */
	
	public ArrayList<AudioDecodeCapabilityNative> getLocalAudioDecodeCapabilityList();
	
	/* 设置AvEngine回调接口.
	 * @param avEngineCallback - AvEngine回调接口实例.
	 */
	
	public void setAvEngineCallback(AvEngineCallback avEngineCallback);
	
	/* 开始视频采集工作.
	 */
	public void startVideoCapture() throws AvEngineException;
		
	/* 获取当前画面状态，并截屏
	 * 
	 * @param int identifier - 当前画面在的画布ID.
	 * @param String fullPathName - 截屏的文件名称
	 * @param intArr - 成员变量为截屏画面的色彩数据信息
	 */	
	public  int getRenderSnapshot(int identifier, String fullPathName, int[] intArr) throws AvEngineException;
}
