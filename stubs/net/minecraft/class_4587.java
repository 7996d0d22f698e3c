// Stand-in for Minecraft's class_4587 (≈PoseStack), used only to compile, run and test the mod here.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Matrix4f()); }

    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** rotateAround the point x, y, z */
    public void method_49278(Quaternionf rotation, float x, float y, float z) { stack.peek().rotateAround(rotation, x, y, z); }

    /** The current matrix. */
    public Matrix4f matrix() { return stack.peek(); }

    public int depth() { return stack.size(); }
}
