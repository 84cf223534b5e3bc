package pl.solsanex.obsidrath;

import java.util.Arrays;
import java.util.List;

/**
 * Boss abilities and the health phase from which each becomes available.
 */
public enum BossMove {
	// Phase 1
	SLAM("attack_slam", 1, 33, 42f, 2.8, 1.2, 14),
	/**
	 * Arguments in order: animation name, first phase, duration in ticks, damage, range,
	 * knockback, then one or more hit ticks.
	 */
	CLEAVE("attack_cleave", 1, 18, 32f, 2.5, 0.7, 7),
	/**
	 * COMBO is the only move with two hit ticks, so it can deal damage twice within its 34-tick
	 * run.
	 */
	COMBO("attack_combo", 1, 34, 24f, 4.8, 0.55, 8, 17),
	// Phase 2
	STOMP("attack_stomp", 2, 29, 38f, 3.0, 1.5, 13),
	LEAP("attack_leap", 2, 40, 52f, 4.0, 1.5, 24),
	CORE_BURST("core_burst", 2, 36, 46f, 4.2, 1.6, 17),
	// Phase 3; earlier moves remain available.
	TORNADO("attack_tornado", 3, 26, 36f, 3.6, 0.9, 11),
	CHARGE("attack_charge", 3, 34, 44f, 2.4, 1.8, 23),
	SWEEP("attack_sweep", 3, 27, 30f, 4.5, 1.1, 10);

	public final String animation;
	public final int phase;
	public final int duration;
	public final float damage;
	public final double range;
	public final double knockback;
	/** Ticks at which the attack deals damage. */
	public final int[] hits;

	BossMove(String animation, int phase, int duration, float damage, double range, double knockback,
			 int... hits) {
		this.animation = animation;
		this.phase = phase;
		this.duration = duration;
		this.damage = damage;
		this.range = range;
		this.knockback = knockback;
		this.hits = hits;
	}

	/** Phase derived from health: 1 at 1000 HP or more, 2 above 500 HP, 3 at 500 HP or less. */
	public static int phase(float hp) {
		// Bands: 1200 HP gives phase 1, 999 gives 2, 500 gives 3; exactly 1000 stays in phase 1.
		return hp <= 500f ? 3 : hp < 1000f ? 2 : 1;
	}

	public static List<BossMove> available(float hp) {
		int ph = phase(hp);
		// Moves unlock cumulatively: phase 3 returns all nine moves, phase 1 only SLAM, CLEAVE and
		// COMBO.
		return Arrays.stream(values()).filter(m -> m.phase <= ph).toList();
	}
}
