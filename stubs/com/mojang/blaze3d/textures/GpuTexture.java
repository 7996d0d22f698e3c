// Stand-in for Minecraft's blaze3d GpuTexture, used only to compile, run and test the mod here.
package com.mojang.blaze3d.textures;

public class GpuTexture {
    private final int width;
    private final int height;

    public GpuTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) { return Math.max(1, width >> mipLevel); }

    public int getHeight(int mipLevel) { return Math.max(1, height >> mipLevel); }
}
