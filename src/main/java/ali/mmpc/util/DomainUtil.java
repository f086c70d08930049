/*
 * Asks a compliance class, found by reflection, for the address to use in place of addr. Looking
 * the class up by name lets the code run whether or not that class is present. Any exception, such
 * as a missing class or method, is logged, and addr is returned unchanged.
 */
package ali.mmpc.util;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class DomainUtil {

    public static final Logger logger = LoggerUtil.getLogger(MmpcGlobal.LOG_TAG_SESSION);

    /**
     * 通过反射调用TVCompliance获取合规域名，失败时返回原地址
     */
    public static String getDomain(String addr){
        String result = addr;
        try{
            Class c = Class.forName("com.yunos.alitvcompliance.TVCompliance");
            //补充入参类型
            Method meth = c.getDeclaredMethod("getComplianceDomain", String.class);
            //补充第一个入参(方法名和用于执行方法的参数)
            Object ret = meth.invoke(c, addr);
            // The returned object is read through getResult, and getCode is read for logging only.
            Class rtnClass = Class.forName("com.yunos.alitvcompliance.types.RetData");
            //补充方法入参类型,更多的类型请参考java反射
            meth = rtnClass.getDeclaredMethod("getCode");
            Method meth2 = rtnClass.getDeclaredMethod("getResult");
            result = (String)meth2.invoke(ret);
            //获取返回值的结果
            logger.debug("code: " + meth.invoke(ret));
            logger.debug("result: " + result);
        }catch (Exception e){
            logger.debug("Caught: "+e);
        }
        return result;
    }
}
