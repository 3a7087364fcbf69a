// Stand-in for Mixin's org.spongepowered.asm.mixin.injection.callback.CallbackInfo: lets an injected hook
// cancel the method it was called from.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public void cancel() {
        // Mixin throws its own CancellationException instead.
        if (!cancellable) throw new IllegalStateException(name + " is not cancellable");
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
