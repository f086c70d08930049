/*
 * Downloads an APK over HTTP into the app's internal files directory while a cancelable progress
 * dialog is shown, then opens the system package installer on it. install() builds the target path
 * and the dialog and starts DownloadTask. The task uses the outer instance's apkDownloadPath,
 * downloadProgressDialog and callback fields. The background step returns null on success or an
 * error string, and onPostExecute uses that to choose between a toast and the installer. Set
 * setApkName and setDownloadMsg before install() for them to take effect.
 */
package ali.mmpc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class ApkInstallOnline {

    public static final Logger logger = LoggerUtil.getLogger(MmpcGlobal.LOG_TAG_WP);

	private Context context = null;

	private ProgressDialog downloadProgressDialog;
	private DownloadTask apkDownloadTask;
	/**
	 * Recomputed on every install() call; the task uses it both to write the file and to build the
	 * installer URI.
	 */
	private String apkDownloadPath = null;

	private String downloadMsg = "正在下载中...";
	private String apkName = "ApkInstallOnline.apk";
	/**
	 * May stay null, in which case nothing is notified after the installer starts.
	 */
	private Callback callback = null;

	public ApkInstallOnline(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback){
		this.callback = callback;
	}
	
	public String getDownloadMsg() {
		return downloadMsg;
	}

	public void setDownloadMsg(String downloadMsg) {
		this.downloadMsg = downloadMsg;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public void install(String apkUrl) {

		// A null or empty URL returns early, with no dialog and no task.
		if ((apkUrl == null) || apkUrl.equals("")) {
			logger.debug("apkUrl is null");
			return;
		}
		logger.debug("start download,apkUrl="+apkUrl);

		// With the default name this is the files directory plus "/ApkInstallOnline.apk".
		apkDownloadPath = context.getFilesDir() + File.separator + apkName;

		logger.debug("apkDownloadPath="+apkDownloadPath);

		downloadProgressDialog = new ProgressDialog(context);
		downloadProgressDialog.setMessage(downloadMsg);
		downloadProgressDialog.setIndeterminate(true);
		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgressDialog.setCancelable(true);

		apkDownloadTask = new DownloadTask(context);
		// execute() runs onPreExecute on this thread, so the dialog is already showing when the
		// cancel listener is attached just below.
		apkDownloadTask.execute(apkUrl);

		downloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				logger.debug("cancel download");
				// The read loop checks isCancelled() once per chunk and returns null. AsyncTask
				// then skips onPostExecute, so there is no toast and no installer.
				apkDownloadTask.cancel(true);
			}
		});
	}

	/**
	 * The result is null on success and an error message otherwise.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		private Context context;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

				// This is -1 when the server sends no length, and progress is then never
				// published.
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				
				File file = new File(apkDownloadPath);
				if (file.exists()) {
					file.delete();
				}
				output = new FileOutputStream(apkDownloadPath);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Any failure, including a malformed URL or an I/O error, becomes the message
				// shown in the toast.
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			downloadProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The first update switches the dialog from indeterminate to a 0–100 percent scale.
			downloadProgressDialog.setIndeterminate(false);
			downloadProgressDialog.setMax(100);
			downloadProgressDialog.setProgress(progress[0]);
			logger.debug("download " + progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			downloadProgressDialog.dismiss();

			if (result != null) {
				logger.debug("download error");
				Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
			} else {

				logger.debug("download ok");

				// apk下载完成后调用android安装程序安装apk
				// 安装包在应用自己的目录里，只让安装程序能读，别的应用改不了
				new File(apkDownloadPath).setReadable(true, false);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkDownloadPath), "application/vnd.android.package-archive");
				context.startActivity(intent);

				// This fires as soon as the installer activity is launched, not when installation
				// finishes.
				if (callback != null) {
					callback.onInstallOk();
				}
			}
		}
	}

	public interface Callback {

		void onInstallOk();
	}
}
