// Stand-in for Minecraft's Options (host engine, not on Maven Central): key bindings and the settings the mod touches.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", "key.keyboard.w");
    public final KeyMapping keyLeft = new KeyMapping("key.left", "key.keyboard.a");
    public final KeyMapping keyDown = new KeyMapping("key.back", "key.keyboard.s");
    public final KeyMapping keyRight = new KeyMapping("key.right", "key.keyboard.d");
    public final KeyMapping keyJump = new KeyMapping("key.jump", "key.keyboard.space");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", "key.keyboard.left.shift");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", "key.keyboard.e");
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", "key.keyboard.f");
    public final KeyMapping keyDrop = new KeyMapping("key.drop", "key.keyboard.q");
    public final KeyMapping keyUse = new KeyMapping("key.use", "key.mouse.right");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", "key.mouse.left");
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", "key.mouse.middle");
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", "key.keyboard.f5");
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public boolean pauseOnLostFocus = true;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12), simulationDistance = new OptionInstance<>(12),
            fov = new OptionInstance<>(70);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Nothing is read from options.txt in this stub, so every setting keeps the default set here;
     * Minecraft's Options constructor loads the saved options file.
     */
    public Options() {
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), "key.keyboard." + (i + 1));
    }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
}
