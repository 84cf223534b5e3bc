/*
 * Adds a model geometry loader under obsidrath:smooth_sword that builds item quads from a mesh in
 * the model JSON: vertex positions, a per-vertex UV table, one dark UV and a face list. read
 * parses the vertices once and returns a geometry that, each time it is baked, resolves the "base"
 * and "flow" texture slots. It moves each vertex to corner space, applies the model state
 * transform, and emits one unculled quad per face, with UVs mapped into the sprite the face
 * selects.
 */
package pl.solsanex.obsidrath.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.math.Transformation;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "obsidrath", value = Dist.CLIENT)
public final class SmoothSwordGeometry implements IGeometryLoader {
    /**
     * Registration runs during model loading, so JSON models naming this loader reach read.
     */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterGeometryLoaders event) {
        event.register(Identifier.fromNamespaceAndPath("obsidrath", "smooth_sword"), new SmoothSwordGeometry());
    }

    @Override
    public UnbakedGeometry read(JsonObject root, JsonDeserializationContext context) {
        // The mesh object and its vertices, uv, dark_uv and faces arrays are required; only vertex
        // positions are converted here, and the other arrays are read at bake time.
        JsonObject mesh = root.getAsJsonObject("mesh");
        JsonArray rawVertices = mesh.getAsJsonArray("vertices");
        Vector3f[] vertices = new Vector3f[rawVertices.size()];
        for (int i = 0; i < vertices.length; ++i) {
            JsonArray vv = rawVertices.get(i).getAsJsonArray();
            vertices[i] = new Vector3f(vv.get(0).getAsFloat(), vv.get(1).getAsFloat(), vv.get(2).getAsFloat());
        }
        JsonArray uv = mesh.getAsJsonArray("uv");
        JsonArray darkUv = mesh.getAsJsonArray("dark_uv");
        JsonArray faces = mesh.getAsJsonArray("faces");
        // This lambda runs once per bake, so each model state gets its own transformed copy of the
        // shared vertex array.
        return (slots, baker, state, name) -> {
            Material.Baked base = baker.materials().resolveSlot(slots, "base", name);
            Material.Baked accent = baker.materials().resolveSlot(slots, "flow", name);
            Material.Baked[] materials = {base, accent};
            // Material info is indexed like materials: 0 is base and 1 is flow. A tint index of -1
            // applies no tint colour.
            BakedQuad.MaterialInfo[] info = new BakedQuad.MaterialInfo[materials.length];
            for (int i = 0; i < info.length; ++i) {
                info[i] = BakedQuad.MaterialInfo.of(materials[i], materials[i].sprite().transparency(), -1, null, 0);
            }
            // Vertices are modelled around the block centre, so each is moved by half a block to
            // the corner origin that baked quads use, and the state transform, shifted the same
            // way, still turns them about the centre.
            Transformation transform = state.transformation().blockCenterToCorner();
            Vector3fc[] transformed = new Vector3fc[vertices.length];
            for (int i = 0; i < vertices.length; ++i) {
                Vector4f p = new Vector4f(vertices[i], 1.0F).add(0.5F, 0.5F, 0.5F, 0.0F);
                transform.transformPosition(p);
                transformed[i] = new Vector3f(p.x, p.y, p.z);
            }

            QuadCollection.Builder builder = new QuadCollection.Builder();
            for (JsonElement faceElement : faces) {
                JsonArray face = faceElement.getAsJsonArray();
                int materialIndex = face.get(0).getAsInt();
                // Each face is [material, v0, v1, v2, v3]. Material 1 draws with the flow sprite,
                // and every other value, including the dark material 2, draws with base.
                int layer = materialIndex == 1 ? 1 : 0;
                Vector3fc[] p = new Vector3fc[4];
                long[] texture = new long[4];
                for (int i = 0; i < 4; ++i) {
                    // Clamping to the last entry lets a three-vertex face work: [m, a, b, c] has
                    // size 4, so i=3 reads index min(4,3)=3 again and repeats c as a degenerate
                    // fourth corner.
                    int vertexIndex = face.get(Math.min(i + 1, face.size() - 1)).getAsInt();
                    p[i] = transformed[vertexIndex];
                    // Dark material uses a single separate UV; all other materials share the per-vertex UVs.
                    JsonArray source = materialIndex == 2
                            ? darkUv
                            : uv.get(vertexIndex % uv.size()).getAsJsonArray();
                    float u = source.get(0).getAsFloat();
                    float v = source.get(1).getAsFloat();
                    // The raw u and v are mapped into the chosen sprite's region, so the same face
                    // data works wherever that sprite sits.
                    texture[i] =
                            UVPair.pack(materials[layer].sprite().getU(u), materials[layer].sprite().getV(v));
                }
                // The normal comes from the cross product of the first two edges, so the vertex
                // winding decides which way the quad faces.
                Vector3f normal = new Vector3f(p[1]).sub(p[0]).cross(new Vector3f(p[2]).sub(p[0]));
                // The nearest axis direction is used as the quad's face direction.
                Direction direction = Direction.getApproximateNearest(normal.x, normal.y, normal.z);
                // Unculled faces are always drawn, whatever neighbours surround the model.
                builder.addUnculledFace(new BakedQuad(
                        p[0],
                        p[1],
                        p[2],
                        p[3],
                        texture[0],
                        texture[1],
                        texture[2],
                        texture[3],
                        direction,
                        info[layer]));
            }
            return builder.build();
        };
    }
}
