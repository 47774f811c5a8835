/*
 * Stand-in for the anynet library, which no registry serves: the cache a handler's replies are
 * kept in.
 */
package co.zhiliao.anynet;

import co.zhiliao.anycache.ICacheAware;

public class NetCacher {
    final ICacheAware<String, String> cache;

    public NetCacher(ICacheAware<String, String> cache) {
        this.cache = cache;
    }
}
