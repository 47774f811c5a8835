/*
 * Stand-in for the anycache library, which no registry serves: a cache held in memory.
 */
package co.zhiliao.anycache.memory;

import co.zhiliao.anycache.ICacheAware;

public interface IMemoryCacheAware<K, V> extends ICacheAware<K, V> {
}
