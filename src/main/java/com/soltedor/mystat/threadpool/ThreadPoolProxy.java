/*
 * Wraps a ThreadPoolExecutor that is built on first use and rebuilt whenever it is found shut down
 * or terminated. Each public method first calls initThreadPoolExecutor and then delegates.
 * Creation is double-checked under the class lock, so all proxies share one creation lock.
 */
package com.soltedor.mystat.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {
    /**
     * volatile so a thread that skips the lock in initThreadPoolExecutor still sees a fully built
     * executor.
     */
    volatile ThreadPoolExecutor mExecutor;
    //核心池线程数
    private int mCorePoolSize;
    //最大线程数
    private int mMaximumPoolSize;


    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;
    }

    private void initThreadPoolExecutor() {
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {//判断线程池是否关闭和终结
            synchronized (ThreadPoolProxy.class) {// 线程同步
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {//判断线程池是否关闭和终结
                    long keepAliveTime = 3000;
                    TimeUnit unit = TimeUnit.MILLISECONDS;//时间单位,毫秒
                    // Tasks wait here in arrival order.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();//任务列队
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // With an unbounded queue the executor never grows past the core size, so the
                    // maximum size and keep-alive have no effect here. DiscardPolicy drops
                    // rejected tasks, such as ones arriving after a shutdown, without throwing.
                    mExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
                            keepAliveTime, unit, workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
    }

    /**
     * 获取正在执行任务的线程数,作统计用
     */
    public int aliveCount() {
        initThreadPoolExecutor();
        return mExecutor.getActiveCount();
    }

    /**
     * 执行任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }

    /**
     * 取消任务
     *
     * @param runnable
     */
    public void remove(Runnable runnable) {
        // Only a task still waiting in the queue and passed in through execute can be removed;
        // submit wraps the runnable, so the queued object differs.
        initThreadPoolExecutor();
        mExecutor.remove(runnable);
    }

    /**
     * 提交任务
     *
     * @param runnable
     */
    public Future submit(Runnable runnable) {

        initThreadPoolExecutor();
        return mExecutor.submit(runnable);
    }
}
