/*
 * Sends Runnables to one of three places. The main thread is reached through a Handler bound to
 * the main looper, created when the class loads. Blocking work goes to a fixed pool of five
 * threads, created on first use and driven through AsyncTask. A single lazily started
 * HandlerThread runs the Runnable carried in each Message, one at a time in the order sent.
 */
package com.brirator.core.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunnableHandler {
	/**
	 * 保证在主线程运行
	 */
    public static void runOnUiThread(Runnable runnable){
        // Runs inline when already on the main thread, so code after the call sees the effect;
        // from any other thread it is queued.
        if(Looper.myLooper() != Looper.getMainLooper()){
            runOnMainQueue(runnable);
        }else{
            runnable.run();
        }
    }

    public static void runOnMainQueue(final Runnable runnable){
        // The wrapper is what gets posted, so calling removeCallbacks with the original runnable
        // does not cancel it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public static Handler postDelayed(Runnable runnable, long delay){
        // The main Handler is returned so the caller can later cancel this same runnable with
        // removeCallbacks.
        mHandler.postDelayed(runnable, delay);
        return mHandler;
    }

    public static void removeCallbacks(Handler handler, Runnable runnable){
        handler.removeCallbacks(runnable);
    }

    /**
     * 在后台线程池中运行可能造成阻塞的调用
     */
    public static void runOnBackground(final Runnable runnable){
    	if(mExecutorService == null){
			synchronized (RunnableHandler.class) {
				if(mExecutorService == null){
					// At most five tasks run at once; further tasks wait in the pool's queue.
					mExecutorService = Executors.newFixedThreadPool(5);
				}
			}
		}
    	new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				runnable.run();
				return null;
			}
    		
		}.executeOnExecutor(mExecutorService);
    }

	/**
	 * 在sdk工作线程运行
	 */
	public static void runOnWorkThread(Runnable runnable){
		// Double-checked creation on the volatile handler field starts the worker thread once, and
		// only on first use.
		if(mWorkThreadHandler == null){
			synchronized (RunnableHandler.class) {
				if(mWorkThreadHandler == null){
					mHandlerThread = new HandlerThread("SdkWorkThread");
					mHandlerThread.start();
					mWorkThreadHandler = new WorkThreadHandler(mHandlerThread.getLooper());
				}
			}
		}
		Message message = mWorkThreadHandler.obtainMessage();
		// handleMessage casts obj back to Runnable and runs it; a null obj is ignored.
		message.obj = runnable;
		mWorkThreadHandler.sendMessage(message);
	}

	private static Handler mHandler;
	private static ExecutorService mExecutorService;

	private static HandlerThread mHandlerThread;
	private static volatile WorkThreadHandler mWorkThreadHandler;
	
	private final static class WorkThreadHandler extends Handler{
		private WorkThreadHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			Object object = msg.obj;
			if(object != null){
				((Runnable)object).run();
			}
		}
	}

	static{
		// Runs when the class loads, so the main Handler exists before any static method can use
		// it.
		mHandler = new Handler(Looper.getMainLooper());
	}
}
