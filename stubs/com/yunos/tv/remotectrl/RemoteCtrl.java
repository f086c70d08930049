// Stand-in for the YunOS TV remote control SDK (com.yunos.tv.remotectrl): the registered commands, run by
// name (and value) as the adb or TCP transport receives them.
package com.yunos.tv.remotectrl;

import com.yunos.tv.remotectrl.cmd.StringRemoteCtrlCmd;
import com.yunos.tv.remotectrl.cmd.VoidRemoteCtrlCmd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RemoteCtrl {
    private final Map<String, VoidRemoteCtrlCmd> voidCmds = new ConcurrentHashMap<String, VoidRemoteCtrlCmd>();
    private final Map<String, StringRemoteCtrlCmd> stringCmds = new ConcurrentHashMap<String, StringRemoteCtrlCmd>();

    public void addRemoteCtrlCmd(VoidRemoteCtrlCmd cmd) {
        voidCmds.put(cmd.getCmdStr(), cmd);
    }

    public void addRemoteCtrlCmd(StringRemoteCtrlCmd cmd) {
        stringCmds.put(cmd.getCmdStr(), cmd);
    }

    public abstract void start();

    public abstract void stop();

    /** Runs the command registered under name: with the value when one is given, else without. */
    protected boolean dispatch(String name, String value) {
        if (name == null) {
            return false;
        }
        StringRemoteCtrlCmd stringCmd = stringCmds.get(name);
        VoidRemoteCtrlCmd voidCmd = voidCmds.get(name);
        if (stringCmd != null && (value != null || voidCmd == null)) {
            stringCmd.execute(value);
            return true;
        }
        if (voidCmd != null) {
            voidCmd.execute();
            return true;
        }
        return false;
    }
}
