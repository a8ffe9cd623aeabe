// Stand-in for NeoForge 21.1, written for this project: not the real NeoForge.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable here, unlike NeoForge's event, which skips the catch when cancelled.
 */
public class ItemFishedEvent extends Event {
    private final List<ItemStack> drops;
    private final FishingHook hook;

    public ItemFishedEvent(List<ItemStack> drops, FishingHook hook) {
        this.drops = drops;
        this.hook = hook;
    }

    public Player getEntity() {
        return hook.getPlayerOwner();
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
