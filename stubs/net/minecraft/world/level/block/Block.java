// Stand-in for Minecraft's Block (host engine, not on Maven Central): a block type; full solid cube unless told otherwise.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_KNOWN_SHAPE = 16;
    private final boolean solid;
    private final StateDefinition<Block, BlockState> stateDefinition;
    private final BlockState defaultState;

    public Block(boolean solid, List<Property<?>> properties) {
        this.solid = solid;
        stateDefinition = new StateDefinition<>(this, properties);
        // The default state has no property values, whereas Minecraft's sets each property.
        defaultState = new BlockState(this, java.util.Map.of());
    }

    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public boolean isSolid() { return solid; }
    /**
     * Null here; Minecraft returns the air item.
     */
    @Override public Item asItem() { return null; }
}
