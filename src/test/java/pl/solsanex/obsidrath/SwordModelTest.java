/*
 * Compares the baked dark_braker item model with the mesh in its JSON model file, quad by quad in
 * face order. Each face's first entry is a material index, which decides the expected sprite, the
 * transparency and whether all four uvs coincide. Its second entry indexes the vertex list, and
 * that vertex plus 0.5 on each axis must equal the quad's first corner.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite.Transparency;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class SwordModelTest {
	@Test
	void theDarkBrakerMeshBakesOneQuadPerFaceWithTheFlowLayerOnMaterialOne() throws Exception {
		// Only the mod is loaded and no world is joined; resources and the baked model come from
		// the client instance.
		Host.load();
		Minecraft mc = Minecraft.getInstance();
		JsonArray faces, vertices;
		try (var reader = mc.getResourceManager().getResourceOrThrow(Identifier.fromNamespaceAndPath("obsidrath", "models/item/dark_braker.json")).openAsReader()) {
			var mesh = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("mesh");
			faces = mesh.getAsJsonArray("faces");
			vertices = mesh.getAsJsonArray("vertices");
		}
		// Quads are matched to faces by index, so baking must keep the JSON face order.
		var quads = mc.getModelManager().getModel(Identifier.fromNamespaceAndPath("obsidrath", "item/dark_braker")).getAll();
		assertEquals(faces.size(), quads.size());
		for (int i = 0; i < quads.size(); i++) {
			int material = faces.get(i).getAsJsonArray().get(0).getAsInt();
			var quad = quads.get(i);
			assertEquals(material == 1 ? "item/dark_braker_flow" : "item/dark_braker", quad.materialInfo().material().sprite().contents().path());
			// the flow placeholder is half see-through, the base opaque
			assertEquals(material == 1 ? Transparency.TRANSLUCENT : Transparency.NONE, quad.materialInfo().transparency());
			// material 2 takes its one dark uv at every corner
			long uvs = Stream.of(quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3()).distinct().count();
			// Material 2 faces must have exactly one distinct uv, and every other material at
			// least two.
			assertEquals(material == 2, uvs == 1);
			// the mesh is modelled around the block centre, so its first corner lands half a block further
			JsonArray vertex = vertices.get(faces.get(i).getAsJsonArray().get(1).getAsInt()).getAsJsonArray();
			var corner = new Vector3f(vertex.get(0).getAsFloat(), vertex.get(1).getAsFloat(), vertex.get(2).getAsFloat());
			assertTrue(corner.add(0.5F, 0.5F, 0.5F).equals(quad.position0(), 1e-6F), "corner " + quad.position0());
		}
	}
}
