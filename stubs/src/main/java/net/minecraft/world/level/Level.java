// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    /** The game's registries, loaded once as its data is. */
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess();

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    /** The particles and sounds sent, in order. */
    public final List<Sent> sent = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no block updates run; the game may return false.
        blocks.put(pos, state);
        return true;
    }

    /** The block becomes air and, when asked, drops its item. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            return false;
        }
        // No break particles or sound are sent here, unlike the game.
        setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, ItemStack.EMPTY);
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        // Always null here, as this stub keeps no block entities.
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity))
                .toList();
    }

    /** Stops at the first block that is not air on the segment, in steps of a twentieth of a block. */
    public HitResult clip(ClipContext context) {
        Vec3 path = context.getTo().subtract(context.getFrom());
        Vec3 direction = path.normalize();
        double length = path.length();
        // Samples every 0.05 blocks and treats any block that is not air as solid, where the game
        // tests collision shapes.
        for (double step = 0; step <= length; step += 0.05) {
            Vec3 point = context.getFrom().add(direction.scale(step));
            if (!getBlockState(BlockPos.containing(point.x, point.y, point.z)).is(Blocks.AIR)) {
                return new HitResult(HitResult.Type.BLOCK);
            }
        }
        return new HitResult(HitResult.Type.MISS);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Vec3 center = pos.getCenter();
        playSound(player, center.x, center.y, center.z, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player, source, volume and pitch are ignored, and each call records one entry.
        sent.add(new Sent(sound, x, y, z, 1));
    }

    /** A particle burst or a sound: what was sent, where, and how many particles. */
    public record Sent(Object what, double x, double y, double z, int count) {}
}
