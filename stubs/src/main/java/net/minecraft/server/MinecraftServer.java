// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/** A server with one level, ticked by whoever runs it. */
public class MinecraftServer {
    private final List<TickTask> tasks = new ArrayList<>();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final ServerLevel overworld = new ServerLevel(this);
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void tell(TickTask task) {
        tasks.add(task);
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    /** One tick: the tasks due by now run, then the level ticks. */
    public void tickServer() {
        tickCount++;
        List<TickTask> due = tasks.stream().filter(task -> task.getTick() <= tickCount).toList();
        tasks.removeAll(due);
        due.forEach(TickTask::run);
        overworld.tick();
    }
}
