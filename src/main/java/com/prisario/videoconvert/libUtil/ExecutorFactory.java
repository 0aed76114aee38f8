/*
 * Lazily creates process-wide executors, each on its first request, using double-checked locking
 * on the class object. The volatile fields make a fully built executor visible to other threads.
 * Callers pick an executor by the kind of work, and each method returns the same instance on every
 * later call.
 */
package com.prisario.videoconvert.libUtil;

import app.player.DedupBlockingQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    private static volatile Executor FILE_IO_EXECUTOR;
    private static volatile Executor NET_IO_EXECUTOR;

    /**
     * Public, yet typed Executor; schedule() casts it back, which holds while only schedule()
     * assigns it.
     */
    public static volatile Executor NET_SCHEDULED;

    private static volatile Executor ONE_INSTANCE_EXECUTOR;

    private static volatile Executor QUICK_EXECUTOR;
    private static volatile Executor NET_IMAGE_EXECUTOR;

    public static Executor io(){
        if(FILE_IO_EXECUTOR==null){
            synchronized (ExecutorFactory.class){
                if(FILE_IO_EXECUTOR==null){
                    // A ThreadPoolExecutor adds threads past the core size only when its queue
                    // refuses a task, and this LinkedBlockingQueue has no set bound, so tasks
                    // queue behind one thread.
                    FILE_IO_EXECUTOR=new ThreadPoolExecutor(1,2,60L, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return FILE_IO_EXECUTOR;
    }

    public static Executor net(){
        if(NET_IO_EXECUTOR==null){
            synchronized (ExecutorFactory.class){
                if(NET_IO_EXECUTOR==null){
                    NET_IO_EXECUTOR= Executors.newCachedThreadPool();
                }
            }
        }
        return NET_IO_EXECUTOR;
    }

    public static Executor netImage(){
        if(NET_IMAGE_EXECUTOR==null){
            synchronized (ExecutorFactory.class){
                if(NET_IMAGE_EXECUTOR==null){
                    // Three threads that never time out; extra tasks wait in the queue.
                    NET_IMAGE_EXECUTOR=new ThreadPoolExecutor(3,3,0L, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return NET_IMAGE_EXECUTOR;
    }

    public static Executor quick(){
        if(QUICK_EXECUTOR == null){
            synchronized (ExecutorFactory.class){
                if(QUICK_EXECUTOR == null){
                    // With zero core threads the pool still starts one worker when none is
                    // running, so tasks run one at a time and the thread ends after 60 idle
                    // seconds.
                    QUICK_EXECUTOR =new ThreadPoolExecutor(0,1,60L, TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return QUICK_EXECUTOR;
    }

    public static ScheduledThreadPoolExecutor schedule(){
        if(NET_SCHEDULED==null){
            synchronized (ExecutorFactory.class){
                if(NET_SCHEDULED==null){
                    NET_SCHEDULED=new ScheduledThreadPoolExecutor(1);
                }
            }
        }
        return (ScheduledThreadPoolExecutor) NET_SCHEDULED;
    }

    public static Executor single(){
        if(ONE_INSTANCE_EXECUTOR == null){
            synchronized (ExecutorFactory.class){
                if(ONE_INSTANCE_EXECUTOR == null){
                    // One worker draws tasks from a DedupBlockingQueue, so what runs and in what
                    // order follows that queue.
                    ONE_INSTANCE_EXECUTOR =new ThreadPoolExecutor(1,1,0L, TimeUnit.SECONDS,new DedupBlockingQueue());
                }
            }
        }
        return ONE_INSTANCE_EXECUTOR;
    }
}
