// Stand-in for Minecraft's class_1044 (≈AbstractTexture), used only to compile, run and test the mod here.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public abstract class class_1044 implements AutoCloseable {
    public abstract GpuTexture method_68004();

    @Override public void close() {}
}
