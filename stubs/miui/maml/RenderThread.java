// Stand-in for the MAML engine's render thread (miui.maml.RenderThread). Nothing is rendered
// here: it keeps whether it was started and whether it is paused, and, like a Thread, it may be
// started only once.
package miui.maml;

public class RenderThread {
    private static RenderThread sGlobalThread;

    private boolean mStarted;
    private boolean mPaused;

    public static synchronized RenderThread globalThread() {
        if (sGlobalThread == null) {
            sGlobalThread = new RenderThread();
        }
        return sGlobalThread;
    }

    /** The shared thread, started first when start is true. */
    public static synchronized RenderThread globalThread(boolean start) {
        RenderThread thread = globalThread();
        if (start && !thread.isStarted()) {
            thread.start();
        }
        return thread;
    }

    public synchronized void start() {
        if (mStarted) {
            throw new IllegalThreadStateException();
        }
        mStarted = true;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void setPaused(boolean paused) {
        mPaused = paused;
    }
}
