// Stand-in for Minecraft's QuadCollection (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.List;

public record QuadCollection(List<BakedQuad> getAll) {
    public static final class Builder {
        private final List<BakedQuad> quads = new ArrayList<>();

        public Builder addUnculledFace(BakedQuad quad) { quads.add(quad); return this; }
        public QuadCollection build() { return new QuadCollection(List.copyOf(quads)); }
    }
}
