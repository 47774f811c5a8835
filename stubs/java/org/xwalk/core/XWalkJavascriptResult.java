/*
 * Stand-in for the Crosswalk web engine, which no registry serves: the answer to a page's alert,
 * confirm or prompt.
 */
package org.xwalk.core;

public interface XWalkJavascriptResult {

    void confirm();

    void confirmWithResult(String promptResult);

    void cancel();
}
