/*
 * Builds one Forge config spec holding two boolean switches, both defaulting to true: structure
 * generation in the "worldgen" section and death rewards in the "rewards" section.
 */
package pl.solsanex.obsidrath;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Configuration for Obsidrath structure generation and death rewards.
 */
public final class BossConfig {
	public static final ForgeConfigSpec SPEC;
	public static final ForgeConfigSpec.BooleanValue GENERATE_STRUCTURES;
	public static final ForgeConfigSpec.BooleanValue BOSS_DROPS;

	static {
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

		// Each push is closed by a pop before the next section starts; without the pop, the
		// rewards key would nest under worldgen.
		builder.push("worldgen");
		GENERATE_STRUCTURES = builder
				.comment("Generate new Obsidrath boss structures (the floating pyramid and legacy citadel).",
						"Restart the server after changing this. Existing structures are not removed.")
				.worldRestart()
				.define("generateBossStructures", true);
		builder.pop();

		builder.push("rewards");
		BOSS_DROPS = builder
				.comment("Allow Obsidrath death rewards, including Dark Braker, equipment and experience.",
						"Applies to every Obsidrath, including bosses spawned by commands or spawn eggs.",
						"Separate rewards issued directly by server plugins are not managed by this switch.")
				.define("bossDropsEnabled", true);
		builder.pop();

		SPEC = builder.build();
	}

	private BossConfig() {
	}
}
