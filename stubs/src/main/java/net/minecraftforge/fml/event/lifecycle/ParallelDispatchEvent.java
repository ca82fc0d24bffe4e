// Stand-in for the host API type net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent: work queued by listeners runs after the event, on the main thread.
package net.minecraftforge.fml.event.lifecycle;

public class ParallelDispatchEvent extends net.minecraftforge.fml.event.lifecycle.ModLifecycleEvent {
    private final java.util.List<Runnable> queued = new java.util.ArrayList<>();
    private final java.util.List<java.util.concurrent.CompletableFuture<Void>> futures = new java.util.ArrayList<>();

    public ParallelDispatchEvent() {}

    /**
     * Here the work waits until whoever posted the event calls runEnqueuedWork, whereas Forge's
     * loader runs it itself after the parallel dispatch.
     */
    public synchronized java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable work) {
        java.util.concurrent.CompletableFuture<Void> f = new java.util.concurrent.CompletableFuture<>();
        queued.add(work);
        futures.add(f);
        return f;
    }

    /** Runs the queued work in order (called by whoever posted the event, once the listeners returned). */
    public void runEnqueuedWork() {
        java.util.List<Runnable> work;
        java.util.List<java.util.concurrent.CompletableFuture<Void>> fs;
        synchronized (this) {
            work = new java.util.ArrayList<>(queued);
            fs = new java.util.ArrayList<>(futures);
            queued.clear();
            futures.clear();
        }
        for (int i = 0; i < work.size(); i++) {
            try {
                work.get(i).run();
                fs.get(i).complete(null);
            } catch (RuntimeException e) {
                fs.get(i).completeExceptionally(e);
                throw e;
            }
        }
    }
}
