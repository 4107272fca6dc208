// Stand-in for BaseOkHttp's listener (not served by any registry): the parsed answer, or the error.
package com.kongzue.baseokhttp.listener;

import com.kongzue.baseokhttp.util.JsonMap;

public interface JsonResponseListener {

    void onResponse(JsonMap response, Exception error);
}
