/*
 * Static helpers that read device facts from Linux and Android system files. /proc/cpuinfo and
 * /system/build.prop are read once into static lists, and later calls return those same lists, so
 * all callers share them. parseSystemBuildProperty searches the cached build properties. The brand
 * and chip lookups build on it, with the brand choosing which property names the chip.
 */
package ali.mmpc.util;

import ali.mmpc.avengine.video.ProductBrandType;
import ali.mmpc.avengine.video.cpuchip.CpuChipType;
import ali.mmpc.interfaces.P2PSettings;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MmpcUtils {

	public final static Logger logger = LoggerUtil.getLogger("mmpj_session");

	/**
	 * An empty cache means not yet read, so a read that yields no lines is retried on the next
	 * call.
	 */
	private static List<String> listCpuInfo = new ArrayList<String>();
	private static List<String> listSystemBuildProperty = new ArrayList<String>();

	/**
	 * Keeps trimmed, non-empty lines; on a read error it logs and returns the lines read so far,
	 * possibly none.
	 */
	public synchronized static List<String> getFileContentAsList(final String pathname){
		List<String> listFileContent = new ArrayList<String>();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(pathname), 8192);
			String data = reader.readLine();
			while (data != null) {
				data = data.trim().replace("\n\r", "");
				if (!data.isEmpty()) {
					listFileContent.add(data);
				}
				data = reader.readLine();
			}
		} catch (IOException e) {
			logger.error("failed to read file:" + pathname);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					LoggerUtil.printException(logger, e);
				}
		}
		return listFileContent;

	}

	public synchronized static List<String> getCpuInfo(){
		if (!listCpuInfo.isEmpty())
			return listCpuInfo;

		listCpuInfo = getFileContentAsList("/proc/cpuinfo");
		return listCpuInfo;
	}

	public synchronized static List<String> getSystemBuildProperties(){
		if (!listSystemBuildProperty.isEmpty())
			return listSystemBuildProperty;

		String fileName = "/system/build.prop";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(fileName), 8192);
			String data = reader.readLine();
			while (data != null) {
				data = data.trim().replace("\n\r", "");
				listSystemBuildProperty.add(data);
				data = reader.readLine();
			}
		} catch (IOException e) {
				logger.error("failed to read file:" + fileName);
		} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						LoggerUtil.printException(logger, e);
					}
		}
		// With an app context set, the ANDROID_ID secure setting is appended as an "andriodId="
		// entry, so parseSystemBuildProperty can find it like a build property.
		Context context = P2PSettings.getInstance().getAppContext();
		if ( null != context )
		{
			String andriodId =   Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			listSystemBuildProperty.add("andriodId=" + andriodId);
		}
		return listSystemBuildProperty;

	}

	/**
	 * Returns the trimmed text after the first '=' of the first cached line starting with field,
	 * or "" for a null field or no match; "ro.product.brand=abc" gives "abc". Matching is by
	 * prefix, in file order.
	 */
	public static  String parseSystemBuildProperty(String field){
		if (field == null)
			return "";
		List<String> listProperty = getSystemBuildProperties();
		for (String prop: listProperty){
			if (prop.startsWith(field)){
				String[] arr = prop.split("=");
				if (arr.length > 1){       //  "ro.sys.cputype=xxx"
					return arr[1].trim();
				}
			}
		}
		return "";
	}

	/**
	 * Climbs to the root thread group and describes each thread it enumerates on one line. The
	 * array is sized by activeCount, which is an estimate, so empty slots stay null and are
	 * skipped.
	 */
	public static  List<StringBuffer> getCurThreadListInfo() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null)
			root = root.getParent();

		// visit each thread
		Thread[] threads = new Thread[root.activeCount()];
		root.enumerate(threads);
		List<StringBuffer> sbList = new ArrayList<StringBuffer>();
		for (Thread thread : threads)
			if (thread != null)
				try {
					StringBuffer sb = new StringBuffer();
					ThreadGroup group = thread.getThreadGroup();
					String s = group == null ? "null" : group.getName();
					sb.append("ThreadGroup:").append(s).append(", ");
					sb.append("Id:").append(thread.getId()).append(", ");
					sb.append("Name:").append(thread.getName()).append(", ");
					sb.append("isDaemon:").append(thread.isDaemon()).append(", ");
					sb.append("isAlive:").append(thread.isAlive()).append(", ");
					sb.append("Priority:").append(thread.getPriority());
					sbList.add(sb);
			} catch (Exception e) {
				LoggerUtil.printException(logger, e);
			}
			return sbList;
	}

	/**
	 * Divides the first bogomips value by 2000 and returns it only if it lies strictly between 1
	 * and 10, else 1.0. For example, 3000.00 gives 1.5, while 1800.00 gives 0.9 and so returns
	 * 1.0.
	 */
	public static float getCpuFrequencyInG(){
		List<String> listCpuInfo = getCpuInfo();

		for (String item  : listCpuInfo){
			if ( !item.toLowerCase().startsWith("bogomips")){
				continue;
			}
			String str = item.split(":")[1];
			float f = Float.parseFloat(str.trim()) / 2000;
			if (f > 1.0f && f < 10.0f){
				return f;
			}
			// only the first bogomips line is considered
			break;
		}

		return 1.0f;   //if can't get CPU frequency, default to 1G.
	}

	/**
	 * Counts entries named cpu plus digits under /sys/devices/system/cpu, so cpu0 and cpu1 give 2.
	 * If listing fails, listFiles returns null and the caught exception yields 1.
	 */
	public static int getNumberCpuCores() {
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }
	    }
	    try {
	    File dir = new File("/sys/devices/system/cpu/");
	    File[] files = dir.listFiles(new CpuFilter());
	    return files.length;
	 	}
	    catch(Exception e) {
	        return 1;
	    }
	}

	/**
	 * The brand decides which property names the chip. softwinners falls back from ro.sys.cputype
	 * to ro.yunos.product.chip, and unlisted brands use ro.yunos.product.chip. An empty value
	 * still goes to CpuChipType.fromAlias.
	 */
	public static CpuChipType getCpuChipType(){
		String  cpuType = "" ;
		ProductBrandType brandType = getProductBrandType();
		if (brandType == ProductBrandType.amlogic ||
			brandType == ProductBrandType.mediatek ||
			brandType == ProductBrandType.rockchip 
			)
		{
			cpuType = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
		}else if (brandType == ProductBrandType.softwinners){
				cpuType = MmpcUtils.parseSystemBuildProperty("ro.sys.cputype");
				if(cpuType.equals(""))   // fall back when ro.sys.cputype has no value
					cpuType = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
		}else if (brandType == ProductBrandType.mo1sp){
			cpuType = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
		}else if( brandType == ProductBrandType.hisi||
				 brandType == ProductBrandType.mediatekCube){
			cpuType = MmpcUtils.parseSystemBuildProperty("ro.product.device");
        }else if (brandType == ProductBrandType.ottHaier){
            cpuType = MmpcUtils.parseSystemBuildProperty("ro.board.platform");
		}else{
			cpuType = MmpcUtils.parseSystemBuildProperty("ro.yunos.product.chip");
		}

		return CpuChipType.fromAlias(cpuType);
	}

	public static ProductBrandType getProductBrandType(){
		return ProductBrandType.fromAlias(MmpcUtils.parseSystemBuildProperty("ro.product.brand"));
	}

    /**
     * Rounds pixel up to a multiple of align_bytes, which must be a power of two for the mask to
     * hold. With 16, 1921 gives (1921+15) & ~15 = 1936, and 1920 stays 1920.
     */
    public static int alignPixelBoundary(int pixel, int align_bytes) {
        return (pixel + (align_bytes - 1)) & ~(align_bytes - 1);
    }

}
