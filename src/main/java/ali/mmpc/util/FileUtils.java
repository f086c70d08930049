package ali.mmpc.util;

import java.io.File;

public class FileUtils {

	public static boolean createDirIfNotExist(String path) {
		File dir = new File(path);
		// True when the directory already exists or was made, parents included.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}
}
