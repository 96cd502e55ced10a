// Stand-in for f0.b (a shrunk AndroidX library helper, not served under this name); only what the
// app calls: the executor that runs each task at once on the calling thread.
package f0;

import java.util.concurrent.Executor;

public final class b_2 implements Executor {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}
