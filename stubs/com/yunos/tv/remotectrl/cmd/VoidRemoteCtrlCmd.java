// Stand-in for the YunOS TV remote control SDK (com.yunos.tv.remotectrl): a command run by its name alone.
package com.yunos.tv.remotectrl.cmd;

public interface VoidRemoteCtrlCmd {
    String getCmdStr();

    void execute();
}
