// Stand-in for Minecraft's TutorialSteps (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT, FIND_TREE, PUNCH_TREE, OPEN_INVENTORY, CRAFT_PLANKS, NONE
}
