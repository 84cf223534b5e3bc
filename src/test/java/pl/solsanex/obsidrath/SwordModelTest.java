package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite.Transparency;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class SwordModelTest {
	@Test
	void theDarkBrakerMeshBakesOneQuadPerFaceWithTheFlowLayerOnMaterialOne() throws Exception {
		Host.load();
		Minecraft mc = Minecraft.getInstance();
		JsonArray faces;
		try (var reader = mc.getResourceManager().getResourceOrThrow(Identifier.fromNamespaceAndPath("obsidrath", "models/item/dark_braker.json")).openAsReader()) {
			faces = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("mesh").getAsJsonArray("faces");
		}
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
			assertEquals(material == 2, uvs == 1);
		}
	}
}
