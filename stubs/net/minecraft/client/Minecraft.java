// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client, its world, screen, options and
// game-thread task queue. The thread that makes the one instance is the game thread.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static Minecraft instance;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> pendingRunnables = new ConcurrentLinkedQueue<>();
    private final Window window = new Window();
    private final ToastComponent toasts = new ToastComponent();
    public final File f_91069_ = new File(System.getProperty("user.dir"));
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Runs the task now on the game thread; from any other thread it waits for the game loop. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) task.run();
        else pendingRunnables.add(task);
    }

    public void m_201446_(Runnable task) {
        execute(task);
    }

    /** The game loop's turn at the queued tasks. */
    public void m_18699_() {
        Runnable task;
        while ((task = pendingRunnables.poll()) != null) task.run();
    }

    /**
     * Always false; real Minecraft reports its pause state.
     */
    public boolean m_91104_() {
        return false;
    }

    /**
     * Real setScreen also calls removed() on the old screen.
     */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() {
        return window;
    }

    public ToastComponent m_91300_() {
        return toasts;
    }
}
