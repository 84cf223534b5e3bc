/*
 * Drives possession of the boss end to end in a creative world on a stone floor from -24 to 24.
 * world() rebuilds the server before each test. join adds extra players over an embedded channel
 * whose outbound packets the test reads back, and use applies the control item to the boss
 * directly. The first two tests work on the server side through BossControl. The third clicks key
 * mappings on the real client and lets Host.run carry the packets through whole game-loop ticks.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.client.ControlClient;
import pl.solsanex.obsidrath.control.BossControl;
import pl.solsanex.obsidrath.control.ControlNetwork;

/** Possessing the boss: the server side and the client side through real packets. */
class PossessionTest {
	/**
	 * Reset by world() before each test; client is the server player the Minecraft client joined
	 * as.
	 */
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer client;

	@BeforeEach
	void world() throws Exception {
		server = Host.joinNewWorld("possession", GameType.CREATIVE);
		level = server.overworld();
		Host.floor(level, 24);
		client = server.getPlayerList().getPlayers().getFirst();
		// Stands on the floor's centre block facing yaw 180, towards negative z, where the tests
		// spawn the boss.
		client.teleportTo(level, 0.5, 64, 0.5, Set.of(), 180, 0, false);
	}

	/**
	 * Holds the channel of the latest join only; each join replaces it, so packets are read right
	 * after the join they belong to.
	 */
	private final EmbeddedChannel[] channel = new EmbeddedChannel[1];

	/** A player joined over an embedded netty channel, as the game tests make them. */
	private ServerPlayer join(GameType mode, boolean operator, CompoundTag returnRecord) {
		var cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "test"), false);
		var player = new ServerPlayer(server, level, cookie.gameProfile(), cookie.clientInformation());
		player.setPos(0.5, 64, 2.5);
		// The return record is stored before placeNewPlayer, so it is already present when the
		// login handling runs.
		if (returnRecord != null) player.getPersistentData().put("ObsidrathControlReturn", returnRecord);
		var connection = new Connection(PacketFlow.SERVERBOUND);
		channel[0] = new EmbeddedChannel(connection);
		server.getPlayerList().placeNewPlayer(connection, player, cookie);
		player.setGameMode(mode);
		if (operator) server.getPlayerList().op(player.nameAndId(), Optional.of(LevelBasedPermissionSet.GAMEMASTER), Optional.empty());
		return player;
	}

	/**
	 * Calls the item's entity interaction on a fresh control stack, bypassing reach and whatever
	 * the player holds.
	 */
	private static void use(ServerPlayer player, ObsidrathBoss boss) {
		var stack = new ItemStack(Obsidrath.CONTROL.get());
		stack.getItem().interactLivingEntity(stack, player, boss, InteractionHand.MAIN_HAND);
	}

	@Test
	void creativeOperatorPossessesSteersAttacksAndLeavesWhileOthersAreRefused() {
		var boss = Host.spawnWithEgg(client, new BlockPos(0, 63, -5));
		// Possession needs creative mode and operator status together: the first pass is an
		// operator in survival, the second a non-operator in creative, and both are refused.
		for (boolean operator : new boolean[] {true, false}) {
			var refused = join(operator ? GameType.SURVIVAL : GameType.CREATIVE, operator, null);
			use(refused, boss);
			assertFalse(BossControl.active(refused));
			var message = (ClientboundSystemChatPacket) channel[0].readOutbound();
			assertEquals("control.obsidrath.denied", ((TranslatableContents) message.content().getContents()).getKey());
		}
		var op = join(GameType.CREATIVE, true, null);
		// Slot 4 is chosen before possession so the test can check that leaving restores it.
		op.getInventory().setSelectedSlot(4);
		use(op, boss);
		assertTrue(BossControl.active(op) && BossControl.active(boss) && op.isInvisible() && op.getCamera() == boss);
		Host.run(62);
		double startZ = boss.getZ();
		// Every input must carry the token issued for this possession. The input with a random
		// token below is ignored, so currentMove stays null.
		var token = BossControl.token(op);
		for (int tick = 0; tick < 15; tick++) {
			// Fifteen identical inputs, each followed by one game-loop tick, must carry the boss
			// more than two blocks towards positive z.
			BossControl.input(op, new ControlNetwork.Input(token, 1, 0, true, false, 0, 0, 3, false));
			Host.run(1);
		}
		assertTrue(boss.getZ() - startZ > 2, "Moved " + (boss.getZ() - startZ));
		BossControl.input(op, new ControlNetwork.Input(UUID.randomUUID(), 0, 0, false, false, 0, 0, 3, true));
		assertNull(boss.currentMove());
		Host.run(1);
		// With the issued token the same input starts STOMP and sets its control cooldown to 80.
		BossControl.input(op, new ControlNetwork.Input(token, 0, 0, false, false, 0, 0, 3, true));
		assertEquals(BossMove.STOMP, boss.currentMove());
		assertEquals(80, boss.controlCooldown(BossMove.STOMP));

		// Leaving through the command must restore the camera, visibility, physics,
		// invulnerability and the slot 4 saved before possession.
		server.getCommands().performPrefixedCommand(op.createCommandSourceStack(), "obsidrath leave");
		assertFalse(BossControl.active(op));
		assertTrue(op.getCamera() == op && !op.isInvisible() && !op.noPhysics && !op.isPermanentlyInvulnerable());
		assertEquals(4, op.getInventory().getSelectedSlot());
		// The player is put back next to the boss: outside its box, in free space and within 8
		// blocks.
		assertTrue(!op.getBoundingBox().intersects(boss.getBoundingBox()) && level.noCollision(op, op.getBoundingBox())
				&& op.distanceTo(boss) < 8);

		// A second possession, started through BossControl.begin directly, must end by itself when
		// the boss is killed.
		assertTrue(BossControl.begin(op, boss));
		boss.hurtServer(level, level.damageSources().genericKill(), 100_000);
		assertTrue(!BossControl.active(op) && op.getCamera() == op);
	}

	@Test
	void aStaleReturnRecordIsRestoredAtLogin() {
		// A record as login finds it when possession was never left: overworld at 5.5, 64, 5.5
		// with slot 2.
		var record = new CompoundTag();
		record.putString("dimension", "minecraft:overworld");
		record.putDouble("x", 5.5);
		record.putDouble("y", 64);
		record.putDouble("z", 5.5);
		record.putInt("slot", 2);
		var player = join(GameType.CREATIVE, false, record);
		// Login must consume the record, restore slot 2 and move the player from the join position
		// x 0.5 to x 5.5.
		assertFalse(player.getPersistentData().contains("ObsidrathControlReturn"));
		assertEquals(2, player.getInventory().getSelectedSlot());
		assertEquals(5.5, player.getX());
	}

	@Test
	void theClientPossessesThroughRealPacketsWithItsOwnCameraHudAndKeys() {
		var mc = Minecraft.getInstance();
		server.getPlayerList().op(client.nameAndId(), Optional.empty(), Optional.empty());
		var boss = Host.spawnWithEgg(client, new BlockPos(0, 63, -3));
		// The server-side player holds the control item. The use click comes from the client,
		// which faces the boss at yaw 180, so the interaction travels as real packets.
		client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Obsidrath.CONTROL.get()));
		mc.player.setYRot(180);
		KeyMapping.click(mc.options.keyUse.getKey());
		// The three ticks carry the click to the server and carry possession back, switching the
		// client to third person on the boss.
		Host.run(3);
		assertTrue(ControlClient.active());
		assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
		assertTrue(mc.getCameraEntity() == boss);
		Host.run(62);
		assertTrue(client.isInvisible(), "Ticked controller stays invisible");
		var diamond = new net.minecraft.world.entity.item.ItemEntity(level, client.getX(), client.getY(), client.getZ(),
				new ItemStack(net.minecraft.world.item.Items.DIAMOND));
		level.addFreshEntity(diamond);
		Host.run(2);
		assertFalse(diamond.isRemoved(), "The controller picks nothing up");

		// While possessing, the fourth hotbar key (index 3) and attack are sent to the boss: STOMP
		// starts, while the inventory keeps slot 0 and the boss keeps its health.
		KeyMapping.click(mc.options.keyHotbarSlots[3].getKey());
		KeyMapping.click(mc.options.keyAttack.getKey());
		Host.run(3);
		assertEquals(BossMove.STOMP, boss.currentMove());
		assertEquals(1500, boss.getHealth(), "The attack click did not hit the boss");
		assertEquals(0, client.getInventory().getSelectedSlot(), "The hotbar key did not reach the inventory");
		// A second use press must not start a new possession attempt, which would leave an overlay
		// message.
		KeyMapping.click(mc.options.keyUse.getKey());
		Host.run(2);
		assertNull(mc.gui.getOverlayMessage(), "Use did not try to possess again");
		// The last GUI frame must draw the mod's control hotbar texture instead of the game's
		// hotbar sprite, and the player model must not be rendered.
		var draws = mc.gameRenderer.lastGui().draws();
		assertTrue(draws.stream().anyMatch(d -> String.valueOf(d.texture()).equals("obsidrath:textures/gui/control/hotbar.png")));
		assertTrue(draws.stream().noneMatch(d -> String.valueOf(d.texture()).equals("minecraft:hud/hotbar")));
		assertFalse(mc.gameRenderer.renderedEntities().contains(mc.player));

		// Leaving is sent as a client chat command; three ticks later the client is back in first
		// person on its own player.
		mc.getConnection().sendCommand("obsidrath leave");
		Host.run(3);
		assertFalse(ControlClient.active());
		assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
		assertTrue(mc.getCameraEntity() == mc.player);
	}
}
