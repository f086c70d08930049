/*
 * Fetches the link properties of one connectivity type through the hidden
 * ConnectivityManager.getLinkProperties(int) by reflection, using a ConnectivityManager resolved
 * once when the class is first initialized, and keeps the returned object untyped. getRoutes()
 * reflects getRoutes() on that object and wraps each entry as a RouteInfoCompat. getGateway()
 * scans those routes for the first usable IPv4 gateway whose interface belongs to the same
 * connectivity type. Reflection errors are logged and become a null or empty result rather than an
 * exception.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.linkprop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkPropertiesCompat {
	private String tag() { return LogEx.tag(this); }
	
	
	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////
	////////////////////////   big division   ///////////////////////

	private static ConnectivityManager mCm = (ConnectivityManager)SharelibCtx.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
	private ConnectivityMgr.ConnectivityType mConnType;
	/**
	 * The platform LinkProperties instance, kept as Object and reached only by reflection.
	 */
	private Object mRawLinkProperties;
	
	/**
	 * Returns null when the reflective call fails or yields null; the type must be non-null and
	 * not NONE, and its SDK value is the int the hidden method receives.
	 */
	@Nullable
	public static LinkPropertiesCompat create(ConnectivityMgr.ConnectivityType emType) {
		AssertEx.logic(null != emType && ConnectivityMgr.ConnectivityType.NONE != emType);
		LogEx.i("", "type: " + emType);
		
		LinkPropertiesCompat obj = null;
		try {
			// ConnectivityManager.getLinkProperties(int) is hidden, so it is reached by reflection
			Method mtd = mCm.getClass().getMethod("getLinkProperties", int.class);
			Object o = mtd.invoke(mCm, emType.param().mSdkVal);
			if (null == o)
				LogEx.e("", "invoke getLinkProperties failed");
			else {
				LogEx.i("", "invoke getLinkProperties succ: " + o.getClass().getName());
				obj = new LinkPropertiesCompat();
				obj.mConnType = emType;
				obj.mRawLinkProperties = o;
			}
		}
		catch (IllegalAccessException ex) { LogEx.e("", ex.toString()); }
		catch (InvocationTargetException ex) { LogEx.e("", ex.toString()); }
		catch (NoSuchMethodException ex) { LogEx.e("", ex.toString()); }
		
		return obj;
	}
	
	private LinkPropertiesCompat() {

	}
	
	/**
	 * Never returns null: any reflection error, or a result that is neither a List nor a
	 * Collection, leaves the list empty.
	 */
	@NonNull
	public List<RouteInfoCompat> getRoutes() {
		List<RouteInfoCompat> lst = new ArrayList<RouteInfoCompat>();

		try {
			Object o = mRawLinkProperties.getClass().getMethod("getRoutes").invoke(mRawLinkProperties);
			Object[] arr = null;
			if (o instanceof List<?>) {
				arr = List.class.cast(o).toArray();
			} else if (o instanceof Collection<?>) {
				arr = Collection.class.cast(o).toArray();
			}
			if (null == arr)
				LogEx.e(tag(), "invoke getRoutes failed");

			else {
				for (Object ri : arr) {
					lst.add(RouteInfoCompat.create(ri));
				}
			}
		}
		catch (IllegalAccessException ex) { LogEx.e(tag(), ex.toString()); }
		catch (InvocationTargetException ex) { LogEx.e(tag(), ex.toString()); }
		catch (NoSuchMethodException ex) { LogEx.e(tag(), ex.toString()); }

		return lst;
	}

	@Nullable
	public InetAddress getGateway() {
		InetAddress addr = null;
		boolean bFound = false;
		for (RouteInfoCompat iter : getRoutes()) {
			String nif = iter.getInterface();
			if (StrUtil.isValidStr(nif) && !mConnType.param().isNetworkInterfaceNameMatch(iter.getInterface()))
				continue;

			addr = iter.getGateway();
			if (addr.isAnyLocalAddress()
				|| addr.isLinkLocalAddress()
				|| addr.isLoopbackAddress()
				|| addr.isMulticastAddress()
				|| !StrUtil.isIPv4Address(addr.getHostAddress()))
				continue;	
			else {
				bFound = true;
				break;
			}
		}
		
		// addr may still hold the rejected gateway of the last route examined, so it is cleared
		// unless the loop broke on a match.
		if (!bFound)
			addr = null;
		
		return addr;
	}
}
