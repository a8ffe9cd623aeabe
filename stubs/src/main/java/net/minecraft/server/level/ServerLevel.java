// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast)
                .filter(player -> !player.isRemoved()).toList();
    }

    /**
     * Records the call in sent and returns 1, unlike Minecraft, which sends packets to nearby
     * players and returns how many got them.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count,
                             double xOffset, double yOffset, double zOffset, double speed) {
        sent.add(new Sent(type, x, y, z, count));
        return 1;
    }

    /** Game time moves on, every entity ticks, then the level's tick ends. */
    public void tick() {
        gameTime++;
        entities.removeIf(Entity::isRemoved);
        for (Entity entity : List.copyOf(entities)) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
