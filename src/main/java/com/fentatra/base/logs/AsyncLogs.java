/*
 * Runs one log source's reading on a background thread. start raises the flag and launches the
 * thread. The loop polls until stop lowers the flag. waitForStop joins the thread and surfaces the
 * first failure. A subclass supplies the steps and can check isRunning inside poll to end a long
 * wait early.
 */
package com.fentatra.base.logs;

import com.fentatra.base.exception.FentatraException;

/**
 * Reads logs on a thread of its own: init once, then poll while running, then persistState, and
 * release always last. waitForStop rethrows what init, poll or persistState threw.
 */
public abstract class AsyncLogs implements Logs {
    /**
     * Volatile so that a stop called on another thread is seen by the loop's next check.
     */
    private volatile boolean running;
    private Thread thread;
    /**
     * Written only by the reading thread; join makes it visible to waitForStop without volatile.
     */
    private Exception failure;

    @Override
    public void start(boolean follow, LogsListener listener) {
        // Raised before the thread starts, so the loop's first check cannot see false.
        this.running = true;
        this.thread = new Thread(() -> run(follow, listener));
        this.thread.start();
    }

    private void run(boolean follow, LogsListener listener) {
        try {
            init(follow, listener);
            while (isRunning()) {
                poll(follow, listener);
            }
            persistState();
        }
        catch (Exception e) {
            this.failure = e;
        }
        finally {
            release();
        }
    }

    @Override
    public void waitForStop() {
        try {
            this.thread.join();
        }
        catch (InterruptedException e) {
            throw new FentatraException("Interrupted while waiting for logs", e);
        }
        // start must come first, since thread stays null until then.
        if (this.failure != null) {
            throw new FentatraException("Unable to read logs: " + this.failure.getMessage(), this.failure);
        }
    }

    @Override
    public void stop() {
        // Only lowers the flag; a poll already running finishes before the loop exits.
        this.running = false;
    }

    protected final boolean isRunning() {
        return this.running;
    }

    protected abstract void init(boolean follow, LogsListener listener) throws Exception;

    protected abstract void poll(boolean follow, LogsListener listener) throws Exception;

    protected abstract void persistState() throws Exception;

    protected abstract void release();
}
