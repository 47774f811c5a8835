/*
 * Stand-in for the anynet library, which no registry serves: one link of the chain that turns a
 * reply into a result. Every parser whose tryToParse accepts the handler reshapes the reply in
 * turn; the first of them judges success, and each is told the outcome.
 */
package co.zhiliao.anynet;

import android.util.Log;

import co.zhiliao.anynet.async.http.ResponseHandlerInterface;

import org.apache.http.Header;

public abstract class NetParser {

    public boolean tryToParse(ResponseHandlerInterface responseHandler) {
        return true;
    }

    /** Reshapes the reply into a JSON array: the result first, then the data. */
    public String onParseJson(NetHandler netHandler, String responseString) {
        return responseString;
    }

    public boolean isSuccess(NetResult result) {
        return result.getCode() == 0;
    }

    public void onSuccess(NetHandler netHandler, NetResult netResult, Object t, Header[] headers,
            String responseString) {
    }

    public void onFailure(NetHandler netHandler, NetResult result, Header[] headers, String responseString) {
        Log.w("anynet", "request failed: " + result.getCode() + " " + result.getDetail());
    }
}
