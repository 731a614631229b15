// Stand-in for the Alipay SDK's AuthTask (the served AAR needs its R and the Alipay app). It signs in
// one local account: resultStatus "9000", result code 200 and a new auth code on each call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthTask {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public AuthTask(Activity activity) {
    }

    /** Called on a worker thread; answers at once. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String authCode = "local" + System.currentTimeMillis() + "-" + COUNT.incrementAndGet();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=2088000000000001");
        result.put("memo", "");
        return result;
    }
}
