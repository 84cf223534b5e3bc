/*
 * Registers the boss and ghost entity types and five items through deferred registers, then hooks
 * everything into the mod bus from the mod constructor. The constructor also attaches the sound,
 * structure and game-test registers kept in other classes. It raises the global max-health
 * attribute cap during common setup and supplies attribute sets for both entities. Finally it
 * places the items into creative tabs. Registry suppliers run only when Forge fires the matching
 * registration, so `get()` on a RegistryObject is valid only after that point.
 */
package pl.solsanex.obsidrath;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import pl.solsanex.obsidrath.control.ControlItem;
import pl.solsanex.obsidrath.control.ControlNetwork;
import pl.solsanex.obsidrath.mixin.HealthLimitAccessor;
import pl.solsanex.obsidrath.staff.DarknessStaffItem;
import pl.solsanex.obsidrath.verification.BossGameTests;
import pl.solsanex.obsidrath.worldgen.CitadelStructure;

@Mod("obsidrath")
public final class Obsidrath {
    public static final String ID = "obsidrath";
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    /**
     * The boss hitbox is 2.8 blocks wide and 5 tall, with eyes at 4.3. An update interval of 1
     * sends its position to clients every tick.
     */
    public static final RegistryObject<EntityType<ObsidrathBoss>> BOSS = ENTITIES.register("obsidrath",
            () -> EntityType.Builder.of(ObsidrathBoss::new, MobCategory.MONSTER).sized(2.8F, 5F).eyeHeight(4.3F)
                    .fireImmune().clientTrackingRange(12).updateInterval(1).build(ENTITIES.key("obsidrath")));

    /**
     * Ghosts are created with no loot table, so they drop nothing on death.
     */
    public static final RegistryObject<EntityType<ObsidianGhost>> GHOST = ENTITIES.register("obsidian_ghost",
            () -> EntityType.Builder.of(ObsidianGhost::new, MobCategory.MONSTER).sized(0.6F, 1.25F).eyeHeight(1F)
                    .fireImmune().clientTrackingRange(10).updateInterval(1).noLootTable()
                    .build(ENTITIES.key("obsidian_ghost")));

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final RegistryObject<Item> STAFF = ITEMS.register("staff_of_darkness",
            () -> new DarknessStaffItem(new Item.Properties().setId(ITEMS.key("staff_of_darkness"))
                    .sword(ToolMaterial.NETHERITE, 5F, -2.4F).fireResistant()));
    public static final RegistryObject<Item> CORE = ITEMS.register("obsidrath_core",
            () -> new Item(new Item.Properties().setId(ITEMS.key("obsidrath_core")).fireResistant()));
    /**
     * Durability is five times the netherite tool value, and the damage bonus is 12 against the
     * staff's 5.
     */
    public static final RegistryObject<Item> DARK_BRAKER = ITEMS.register("dark_braker",
            () -> new Item(new Item.Properties().setId(ITEMS.key("dark_braker"))
                    .sword(ToolMaterial.NETHERITE, 12F, -2.4F)
                    .durability(ToolMaterial.NETHERITE.durability() * 5).fireResistant()));
    public static final RegistryObject<Item> CONTROL = ITEMS.register("obsidrath_control",
            () -> new ControlItem(new Item.Properties().setId(ITEMS.key("obsidrath_control")).stacksTo(1)));
    /**
     * The egg carries an entity-data component typed to BOSS with an empty tag. BOSS.get() runs
     * only when this supplier runs at item registration, not at class load.
     */
    public static final RegistryObject<Item> EGG = ITEMS.register("obsidrath_spawn_egg",
            () -> new SpawnEggItem(new Item.Properties().setId(ITEMS.key("obsidrath_spawn_egg"))
                    .component(DataComponents.ENTITY_DATA,
                    TypedEntityData.of(BOSS.get(), new CompoundTag()))));

    public Obsidrath(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, BossConfig.SPEC, "obsidrath-common.toml");
        ControlNetwork.register();
        var bus = context.getModBusGroup();
        ENTITIES.register(bus);
        ITEMS.register(bus);
        BossSounds.EVENTS.register(bus);
        CitadelStructure.TYPES.register(bus);
        CitadelStructure.PIECES.register(bus);
        BossGameTests.register(bus);
        // enqueueWork defers the change to the main thread after setup, because attribute objects
        // are shared global state. Math.max leaves in place any cap already above 1500.
        FMLCommonSetupEvent.getBus(bus).addListener(event -> event.enqueueWork(() -> {
            var health = (RangedAttribute) Attributes.MAX_HEALTH.value();
            ((HealthLimitAccessor) health).obsidrath$setMaximum(Math.max(health.getMaxValue(), 1500D));
        }));
        // Without these attribute sets, creating either living entity fails, since both need
        // registered default attributes.
        EntityAttributeCreationEvent.BUS.addListener(event ->
                event.put(BOSS.get(), ObsidrathBoss.attributes().build()));
        EntityAttributeCreationEvent.BUS.addListener(event ->
                event.put(GHOST.get(), ObsidianGhost.attributes().build()));
        BuildCreativeModeTabContentsEvent.BUS.addListener(event -> {
            if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
                event.accept(EGG);
            }
            if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
                event.accept(CONTROL);
            }
            // COMBAT receives two items, DARK_BRAKER first and then STAFF, through two separate
            // checks.
            if (event.getTabKey() == CreativeModeTabs.COMBAT) {
                event.accept(DARK_BRAKER);
            }
            if (event.getTabKey() == CreativeModeTabs.COMBAT) {
                event.accept(STAFF);
            }
            if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
                event.accept(CORE);
            }
        });
    }
}
