// Stand-in for UT's IUTRequestAuthentication: signs the analytics requests of an app key.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {

    String getAppkey();

    String getSign(String toBeSignedStr);
}
