// Stand-in for the YunOS TV remote control SDK (com.yunos.tv.remotectrl): a command run with a value.
package com.yunos.tv.remotectrl.cmd;

public interface StringRemoteCtrlCmd {
    String getCmdStr();

    void execute(String value);
}
