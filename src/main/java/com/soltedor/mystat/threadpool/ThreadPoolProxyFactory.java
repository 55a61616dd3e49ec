/*
 * Keeps one process-wide ThreadPoolProxy, created lazily with core and maximum sizes both equal to
 * the first requested thread count.
 */
package com.soltedor.mystat.threadpool;

public class ThreadPoolProxyFactory {

    static volatile ThreadPoolProxy mNormalThreadPoolProxy;

    /**
     * threadNum takes effect only on the first call; for example, after
     * getNormalThreadPoolProxy(5), getThreadPoolProxy still returns the five-thread proxy, not a
     * three-thread one.
     */
    public static ThreadPoolProxy getNormalThreadPoolProxy(int threadNum) {
        if (mNormalThreadPoolProxy == null) {//不管有多少个线程进入，只要有一个进入枷锁同步方法就好了;然后，释放锁后，再去重新判断一次;如果已经有了，就不需要创建了
            synchronized (ThreadPoolProxyFactory.class) {
                if (mNormalThreadPoolProxy == null) {
                    mNormalThreadPoolProxy = new ThreadPoolProxy(threadNum, threadNum);//核心数和最大线程数都是这么多
                }
            }
        }
        return mNormalThreadPoolProxy;
    }

    public static ThreadPoolProxy getThreadPoolProxy() {
        return getNormalThreadPoolProxy(3);
    }
}
