// Stand-in for the QQ SDK's UiError (not served). The stand-in SDK never fails, so nothing builds one.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
