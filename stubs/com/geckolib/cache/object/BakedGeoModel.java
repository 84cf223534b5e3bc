// Stand-in for GeckoLib's BakedGeoModel (animation library, not on Maven Central): a model's bones by name.
package com.geckolib.cache.object;

import java.util.Map;
import java.util.Optional;

public record BakedGeoModel(Map<String, GeoBone> bones) {
    public record GeoBone(String name, String parent) {}

    public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }
}
