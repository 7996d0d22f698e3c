// Stand-in for Minecraft's class_11909 (≈MouseButtonEvent), used only to compile, run and test the mod here.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() { return button; }
}
