// Stand-in for Minecraft's class_2350 (≈Direction), used only to compile, run and test the mod here.
package net.minecraft;

/** DOWN, UP, NORTH, SOUTH, WEST, EAST */
public enum class_2350 {
    field_11033("down"), field_11036("up"), field_11043("north"), field_11035("south"), field_11039("west"), field_11034("east");

    private final String name;

    class_2350(String name) { this.name = name; }

    public String method_10151() { return name; }

    /** fromYRot: 0 = south, 90 = west, 180 = north, 270 = east. */
    public static class_2350 method_10150(double yRot) {
        class_2350[] byYaw = {field_11035, field_11039, field_11043, field_11034};
        return byYaw[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }
}
