// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {

    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
