// Stand-in for ACCS's AccsAbstractDataListener: what a service registered on the ACCS channel is told.
package com.taobao.accs.base;

public abstract class AccsAbstractDataListener {

    public abstract void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data,
            TaoBaseService.ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
            TaoBaseService.ExtraInfo extraInfo);
}
