// Stand-in for Minecraft's class_642 (≈ServerData), used only to compile, run and test the mod here.
package net.minecraft;

public final class class_642 {
    /** name */
    public String field_3752;
    /** address */
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}
