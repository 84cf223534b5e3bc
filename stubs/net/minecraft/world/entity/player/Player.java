// Stand-in for Minecraft's Player (host engine, not on Maven Central): game mode, inventory, abilities, cooldowns, item pickup.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, GameProfile profile) {
        super(EntityTypes.PLAYER, level);
        this.profile = profile;
        uuid = profile.id();
    }

    /**
     * Minecraft's player also gets luck and other attributes that are not added here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED);
    }


    public abstract GameType gameMode();

    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public boolean canHarmPlayer(Player other) { return true; }
    public void onUpdateAbilities() {}

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    /** Creative and spectator players and invulnerable abilities ignore damage that does not bypass invulnerability. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, game rules that turn off drowning, fall, fire or freeze damage are not
        // checked here.
        return super.isInvulnerableTo(level, source) || !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && (abilities.invulnerable || isCreative() || isSpectator());
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide() && isAlive() && !isSpectator())
            for (var entity : touching())
                if (entity instanceof ItemEntity item) item.playerTouch(this);
    }
}
