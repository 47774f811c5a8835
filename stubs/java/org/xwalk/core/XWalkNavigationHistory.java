/*
 * Stand-in for the Crosswalk web engine, which no registry serves: the URLs a view has loaded,
 * and the place it stands at among them.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD, FORWARD
    }

    private final XWalkView view;
    final List<String> urls = new ArrayList<String>();
    int current = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public void navigate(Direction direction, int steps) {
        int target = direction == Direction.BACKWARD ? current - steps : current + steps;
        if (target >= 0 && target < urls.size()) {
            current = target;
            view.report(urls.get(current));
        }
    }
}
