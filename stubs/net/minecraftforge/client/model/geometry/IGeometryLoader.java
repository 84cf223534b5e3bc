// Stand-in for Forge's IGeometryLoader (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.model.geometry;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.client.resources.model.geometry.UnbakedGeometry;

public interface IGeometryLoader {
    UnbakedGeometry read(JsonObject json, JsonDeserializationContext context);
}
