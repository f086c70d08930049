/*
 * Wraps a platform route object kept as Object and reads its interface name and gateway by
 * reflection, returning null when the lookup or call fails.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.linkprop;

import android.support.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;

public class RouteInfoCompat {
	private String tag() { return LogEx.tag(this); }

	/**
	 * The platform route object; each getter looks up its method on this object's runtime class.
	 */
	private Object mRaw;
	
	@Nullable
	public static RouteInfoCompat create(Object raw) {
		AssertEx.logic(null != raw);
		
		RouteInfoCompat obj = new RouteInfoCompat();
		obj.mRaw = raw;
		return obj;
	}
	
	private RouteInfoCompat() { }
	
	/**
	 * Returns null when reflection fails; a non-String result would make the cast throw
	 * ClassCastException.
	 */
	public String getInterface() {
		Object o = null;
		try {
			o = mRaw.getClass().getMethod("getInterface").invoke(mRaw);
		}
		catch (IllegalAccessException ex) { LogEx.e(tag(), ex.toString()); }
		catch (InvocationTargetException ex) { LogEx.e(tag(), ex.toString()); }
		catch (NoSuchMethodException ex) { LogEx.e(tag(), ex.toString()); }
		
		return String.class.cast(o);
	}

	/**
	 * Returns null when reflection fails; the cast throws ClassCastException if the route returns
	 * something other than an InetAddress.
	 */
	public InetAddress getGateway() {
		Object o = null;
		try {
			o = mRaw.getClass().getMethod("getGateway").invoke(mRaw);
		}
		catch (IllegalAccessException ex) { LogEx.e(tag(), ex.toString()); }
		catch (InvocationTargetException ex) { LogEx.e(tag(), ex.toString()); }
		catch (NoSuchMethodException ex) { LogEx.e(tag(), ex.toString()); }
		
		return InetAddress.class.cast(o);
	}
}
