/*
 * Stand-in for the anynet library, which no registry serves: told of each result a handler is
 * given.
 */
package co.zhiliao.anynet;

import org.apache.http.Header;

public abstract class Callback {

    public void onDispatchResult(NetHandler netHandler, NetResult netResult, Object t, Header[] headers,
            String responseString) {
    }
}
