/*
 * Sends queued SyncRequest objects from a background thread after a delay. addToQueue enqueues a
 * request and starts a worker if none runs; the worker waits up to the interval in milliseconds on
 * the shared lock, then sends every queued request with no listeners. flush cuts that wait short,
 * and the volatile stop flag, checked twice in startQueue under the lock, makes concurrent callers
 * start a single worker.
 */
package com.ixnotec.profile;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

class SyncQueue implements Runnable {

    private final Object lock = new Object();
    long interval;
    Queue<SyncRequest> networkQueue;
    long tempInterval;
    volatile boolean stop = true;

    SyncQueue(long interval) {
        // an interval of zero would make wait() block until notified
        if (interval == 0)
        	interval = 1;
        this.interval = interval;
        this.tempInterval = interval;
        networkQueue = new ConcurrentLinkedQueue<SyncRequest>();
    }

    void addToQueue(SyncRequest request) {
        networkQueue.add(request);
        startQueue();
    }

    void endQueue() {
        stop = true;
    }

    void flush() {

        synchronized (lock) {
            // One millisecond rather than zero, since wait(0) would block until notified; the
            // notify wakes a worker that is already waiting.
            tempInterval = 1;
            lock.notify();
        }

    }

    boolean isStopped() {
        return stop;
    }

    @Override
    public void run() {
        while (!stop) {
            try {

                synchronized (lock) {
                    lock.wait(tempInterval);
                }
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            while (!networkQueue.isEmpty()) {
                SyncRequest request = networkQueue.poll();
                request.makeRequest(null, null);
            }

            // After draining, the worker marks itself stopped and exits, so the next addToQueue
            // starts a fresh thread with the full interval.
            if (networkQueue.isEmpty()) {
                stop = true;
                break;
            }
        }

    }

    void startQueue() {
        if (stop) {
            synchronized (lock) {
                // double-check otherwise requests that were made in between
                // check and thread start will not be made
                if (stop) {
                    stop = false;
                    tempInterval = interval;
                    new Thread(this).start();
                }
            }
        }
    }

}
