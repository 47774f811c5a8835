/*
 * Stand-in for the anynet library, which no registry serves: the base of the beans a reply's data
 * is parsed into.
 */
package co.zhiliao.anynet;

public class NetBean {
}
