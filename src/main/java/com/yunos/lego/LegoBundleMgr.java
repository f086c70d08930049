/*
 * Loads bundle classes named in an assets JSON file, keyed by process name, and drives their
 * lifecycle. One static instance is created with createInst, filled by load, emptied by unload and
 * released by freeInstIf, which asserts that unload already ran. load instantiates each listed
 * class by reflection through its no-arg constructor and calls onBundleCreate as each one loads.
 * It then calls onBundleStart on all of them in list order. unload calls onBundleStop on all of
 * them in reverse order, then onBundleDestroy in reverse order. getBundle lets other bundles look
 * one up by class name.
 */
package com.yunos.lego;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ProcUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class LegoBundleMgr
{
    // *************** implement **************

    // file name in assets, which defines all available bundles
    private static final String LEGO_BUNDLES = "lego_bundles.json";

    /**
     * Maps class name to instance and holds only bundles that loaded successfully.
     */
    private HashMap<String, LegoBundle> mBundles = new HashMap<>();

    /**
     * Load order of the same names as the mBundles keys, used to start in order and stop in
     * reverse.
     */
    private LinkedList<String> mBundleClsList = new LinkedList<>();

    private static LegoBundleMgr mInst;

    // *************** interface **************

    private String tag()
    {
        return LogEx.tag(this);
    }

    public static void createInst()
    {
        AssertEx.logic(mInst == null);
        mInst = new LegoBundleMgr();
    }

    public static void freeInstIf()
    {
        if (mInst != null)
        {
            // The static is cleared before closeObj runs, so haveInst already reports false while
            // the checks run.
            LegoBundleMgr bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static LegoBundleMgr getInst()
    {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    public static boolean haveInst()
    {
        return (mInst != null);
    }

    private LegoBundleMgr()
    {
        LogEx.i(tag(), "hit");
    }

    private void closeObj()
    {
        LogEx.i(tag(), "hit");

        // unload must have run first; LegoApp.freeIf calls unload before freeInstIf.
        AssertEx.logic(mBundleClsList.isEmpty());
        AssertEx.logic(mBundles.isEmpty());
    }

    // loads and starts the bundles listed for the current process
    public void load()
    {
        // The assets file maps process names to ordered class-name lists; for example, {"pkg":
        // ["a.A", "b.B"]} loads and starts A and then B in process pkg, and nothing in pkg:remote.
        String procName = ProcUtil.getMyProcName();
        LogEx.i(tag(), "process name: " + procName);
        if (!StrUtil.isValidStr(procName))
        {
            LogEx.e(tag(), "get process name failed");
        }
        else
        {
            String jstr = StrUtil.readStringFromAssets(LegoApp.ctx(), LEGO_BUNDLES);
            if (!StrUtil.isValidStr(jstr))
            {
                LogEx.e(tag(), "failed to read assets");
            }
            else
            {
                Map<String, List<String>> bundles = (Map<String, List<String>>)JSON.parse(jstr);
                if (bundles == null || bundles.isEmpty())
                {
                    LogEx.e(tag(), "parse " + LEGO_BUNDLES + " failed");
                }
                else
                {
                    if (!bundles.containsKey(procName))
                    {
                        LogEx.w(tag(), "no preset bundle for process: " + procName);
                    }
                    else
                    {
                        // Names load one by one in file order; a class that fails to load is
                        // logged and skipped, and a duplicate name trips the assertion in
                        // loadOneBundle.
                        for (String name : bundles.get(procName))
                        {
                            loadOneBundle(name);
                        }

                        // Failed loads can make mBundles smaller than the file's list but never
                        // larger.
                        AssertEx.logic(mBundles.size() == mBundleClsList.size());
                        AssertEx.logic(mBundles.size() <= bundles.get(procName).size());

                        LogEx.i(tag(), "will start bundle");
                        // Start runs only after every listed bundle has been created, so
                        // onBundleStart can call getBundle for any other bundle that loaded.
                        for (String iter : mBundleClsList)
                        {
                            mBundles.get(iter).onBundleStart();
                        }
                        LogEx.i(tag(), "all bundle start");
                    }
                }
            }
        }

        // Logged on every path, and reports a count of 0 when nothing loaded.
        LogEx.i(tag(), "process name: " + procName + ", bundle count: " + mBundleClsList.size());
    }

    // stops and destroys the bundles in reverse load order
    public void unload()
    {
        LogEx.i(tag(), "hit");

        if (!mBundleClsList.isEmpty())
        {
            // Copied to an array so it can be walked backwards by index; load order A, B, C is
            // stopped C, B, A and then destroyed C, B, A.
            Object[] arr = mBundleClsList.toArray();
            LogEx.i(tag(), "will stop bundle");
            for (int i = arr.length - 1; i >= 0; i--)
            {
                String name = (String)arr[i];
                mBundles.get(name).onBundleStop();
            }
            LogEx.i(tag(), "all bundle stop");

            // Destruction is a separate pass, so no bundle is destroyed while another is still
            // running.
            for (int i = arr.length - 1; i >= 0; i--)
            {
                String name = (String)arr[i];
                LogEx.d(tag(), "unload bundle: " + name);
                mBundles.get(name).onBundleDestroy();
                mBundles.remove(name);
                LogEx.d(tag(), "bundle destroyed: " + name);
            }

            mBundleClsList.clear();
        }

        // Also holds when nothing was loaded.
        AssertEx.logic(mBundles.isEmpty());
    }

    public LegoBundle getBundle(String name)
    {
        // Looks up by the fully qualified class name used in the assets file; an unknown or failed
        // name trips the assertion, and null comes back if the assertion returns.
        AssertEx.logic(StrUtil.isValidStr(name));

        LegoBundle legoBundle = mBundles.get(name);
        AssertEx.logic("bundle not existed: " + name, (legoBundle != null));
        return legoBundle;
    }

    // *************** private **************

    private void loadOneBundle(String name)
    {
        AssertEx.logic(StrUtil.isValidStr(name));
        // A duplicate name in the list trips this assertion.
        AssertEx.logic(!mBundles.containsKey(name));

        LegoBundle bundle = null;
        try
        {
            // asSubclass throws ClassCastException for a class that does not extend LegoBundle;
            // setAccessible allows a private no-arg constructor.
            Class<? extends LegoBundle> cls = LegoApp.ctx().getClassLoader().loadClass(name).asSubclass(LegoBundle.class);
            Constructor<? extends LegoBundle> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            bundle = ctor.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            LogEx.e(tag(), e.toString() + ":" + name);
        }
        catch (NoSuchMethodException e)
        {
            LogEx.e(tag(), e.toString() + ":" + name);
        }
        catch (InstantiationException e)
        {
            LogEx.e(tag(), e.toString() + ":" + name);
        }
        catch (IllegalAccessException e)
        {
            LogEx.e(tag(), e.toString() + ":" + name);
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown inside the bundle's constructor arrive here wrapped.
            LogEx.e(tag(), e.toString() + ":" + name);
        }
        catch (ClassCastException e)
        {
            LogEx.e(tag(), e.toString() + ":" + name);
        }

        // bundle stays null after any caught exception, so that name is skipped without stopping
        // the others.
        if (bundle != null)
        {
            LogEx.d(tag(), "load bundle succ: " + name);

            mBundles.put(name, bundle);
            mBundleClsList.add(name);

            // Runs after registration, so the bundle is already in mBundles during creation; start
            // comes later, in load.
            bundle.onBundleCreate();
        }
        else
        {
            LogEx.e(tag(), "load bundle failed: " + name);
        }
    }
}
