// Stand-in for Minecraft's KeyMapping (host engine, not on Maven Central): a key binding with its press state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, String key) {
        this.name = name;
        this.key = InputConstants.getKey(key);
        ALL.add(this);
    }

    /** A press of the key, as the input handler reports it: every mapping on that key gets a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) if (mapping.key.equals(key)) mapping.setDown(down);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
    public InputConstants.Key getKey() { return key; }
    public String getName() { return name; }
}
