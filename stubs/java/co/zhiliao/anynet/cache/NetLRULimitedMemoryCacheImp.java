/*
 * Stand-in for the anynet library, which no registry serves: a memory cache whose values stay
 * under a total size, the least recently used going first.
 */
package co.zhiliao.anynet.cache;

import co.zhiliao.anycache.memory.IMemoryCacheAware;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetLRULimitedMemoryCacheImp implements IMemoryCacheAware<String, String> {
    private final int sizeLimit;
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>(16, 0.75f, true);
    private int size = 0;

    /** @param sizeLimit bytes, two a character */
    public NetLRULimitedMemoryCacheImp(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public synchronized String get(String key) {
        return values.get(key);
    }

    @Override
    public synchronized void put(String key, String value) {
        remove(key);
        values.put(key, value);
        size += value.length() * 2;
        Iterator<Map.Entry<String, String>> eldest = values.entrySet().iterator();
        while (size > sizeLimit && eldest.hasNext()) {
            size -= eldest.next().getValue().length() * 2;
            eldest.remove();
        }
    }

    @Override
    public synchronized void remove(String key) {
        String old = values.remove(key);
        if (old != null) {
            size -= old.length() * 2;
        }
    }

    @Override
    public synchronized void clear() {
        values.clear();
        size = 0;
    }
}
