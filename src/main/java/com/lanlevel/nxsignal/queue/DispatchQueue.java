/*
 * Gives one shared task queue per key. The queue is created on first request, together with a
 * daemon worker thread named after the key. add appends a task and wakes the worker. drain takes
 * tasks from the front under the queue's lock and runs each one outside the lock, so add never
 * waits for a running task. setPauseState stops and resumes the taking of tasks. The same key
 * returns the same queue whatever strategy is passed.
 */
package com.lanlevel.nxsignal.queue;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A named task queue: getQueueWithKey gives the one queue for a key. A SERIAL queue runs its tasks
 * one at a time on its own thread, in the order they were added, and holds them while paused.
 */
public class DispatchQueue {

    public enum DrainStrategy {
        SERIAL
    }

    private static final String TAG = "DispatchQueue";
    private static final Map<String, DispatchQueue> queues = new HashMap<>();

    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private boolean isPaused = false;

    private DispatchQueue(String key) {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                drain();
            }
        }, key);
        // Daemon, so a worker blocked in wait does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized DispatchQueue getQueueWithKey(String key, DrainStrategy drainStrategy) {
        DispatchQueue queue = queues.get(key);
        if (queue == null) {
            queue = new DispatchQueue(key);
            queues.put(key, queue);
        }
        return queue;
    }

    public synchronized void setPauseState(boolean isPaused) {
        this.isPaused = isPaused;
        notifyAll();
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
        notifyAll();
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (this) {
                // A loop rather than a single wait: the condition is checked again after every
                // wakeup, so a pause set while the worker waits keeps the tasks queued.
                while (isPaused || tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task = tasks.removeFirst();
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                NxLogger.error(TAG, "[drain] Task failed: %s", e);
            }
        }
    }
}
