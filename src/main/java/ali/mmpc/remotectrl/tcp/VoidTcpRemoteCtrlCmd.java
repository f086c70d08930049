/*
 * Defines the no-argument remote-control commands, each of which uploads one fixed log file from
 * the mmpc/logs folder on external storage to an FTP server. logupload sends the Java-side log and
 * nativelogupload sends the native log. Both pass their path to uploadLog, which connects, logs
 * in, makes a folder named after the local IP address and stores the file under its own name.
 * Every failure is logged rather than thrown.
 */
package ali.mmpc.remotectrl.tcp;

import ali.mmpc.util.AdResourceUtils;
import ali.mmpc.util.LoggerUtil;

import android.os.Environment;

import com.yunos.tv.remotectrl.cmd.VoidRemoteCtrlCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.Util;
import org.apache.log4j.Logger;

public enum VoidTcpRemoteCtrlCmd implements VoidRemoteCtrlCmd {

	logupload("logupload") {
		@Override
		public void execute()
		{
			logger.debug("upload mmpc log");
			String workspace = Environment.getExternalStorageDirectory() + File.separator + "mmpc" + File.separator + "logs";
			// The name is fixed, so unlike the string variant no folder-containment check is
			// needed.
			String uploadFilename = "mmpc_ra.log";
			String logPath = workspace + File.separator + uploadFilename;
			uploadLog(logPath, uploadFilename);
		}
	},

	nativelogupload("nativelogupload") {
		@Override
		public void execute()
		{
			logger.debug("upload mmpc native log");
			String workspace = Environment.getExternalStorageDirectory() + File.separator + "mmpc" + File.separator + "logs";
			// Same folder as logupload, but this is the file the native side writes.
			String uploadFilename = "mmpc_native_ra.log";
			String logPath = workspace + File.separator + uploadFilename;
			uploadLog(logPath, uploadFilename);
		}
	};

	public static final Logger logger = LoggerUtil.getLogger("mmpj_command");

	@Override
	public void execute()
	{
		// Fallback for constants that do not override execute; it only writes a log line.
		logger.debug("unimplements");
	}

	/**
	 * The command's wire name, set once by the constructor and returned by getCmdStr.
	 */
	String cmdStr = "";

	VoidTcpRemoteCtrlCmd(String aCmdStr)
	{
		cmdStr = aCmdStr;
	}

	@Override
	public String getCmdStr() {
		return cmdStr;
	}

	private static void uploadLog(String logPath, String uploadFilename)
	{
		logger.debug("start upload, logPath=" + logPath + ", uploadFilename=" + uploadFilename);

		String rootPath = "/wp_logs/";
		// the log server, "host:port"; the system property mmpc.logupload.ftp points it elsewhere
		String[] ftpServer = System.getProperty("mmpc.logupload.ftp", "10.101.72.10:21").split(":");

		FTPClient ftpClient = new FTPClient();
		FileInputStream uploadFileInputStream = null;
		try {
			// The property value must be host and port joined by one colon; a missing port or a
			// non-numeric port throws an exception that is not caught here.
			ftpClient.connect(ftpServer[0], Integer.parseInt(ftpServer[1]));
			String username = "ftp_user";
			String password = "<FTP_PASSWORD>";
			ftpClient.login(username, password);
			boolean isConnnect = ftpClient.isConnected();
			if (!isConnnect)
			{
				logger.warn("connect failed");
				return;
			}

			File uploadFile = new File(logPath);
			// The file is checked only after connecting, so a missing log still opens a connection
			// that the finally block closes.
			if (!uploadFile.isFile())
			{
				logger.warn("file not exits");
				return;
			}

			uploadFileInputStream = new FileInputStream(uploadFile);

			ftpClient.setBufferSize(Util.DEFAULT_COPY_BUFFER_SIZE);// 使用默认缓存大小
			ftpClient.setControlEncoding("UTF-8");
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE); // 设置传输二进制文件

			String userDir = AdResourceUtils.getLocalIpAddress();
			// The reply to mkd is not checked, so a per-device folder that already exists does not
			// stop the upload.
			ftpClient.mkd(rootPath + userDir);
			ftpClient.changeWorkingDirectory(rootPath + userDir);

			ftpClient.storeFile(uploadFilename, uploadFileInputStream);
		} catch (IOException e) {
			LoggerUtil.printException(logger, e);
		} finally {
			// Runs on every path, including the early returns above.
			try {
				if (uploadFileInputStream != null)
				{
					uploadFileInputStream.close();
				}
				ftpClient.disconnect();
			} catch (IOException e) {
				LoggerUtil.printException(logger, e);
			}
		}
		logger.debug("finish  upload");
	}
}
