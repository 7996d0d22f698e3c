// Stand-in for Minecraft's class_638 (≈ClientLevel), used only to compile, run and test the mod here.
package net.minecraft;

/** Keeps the game time, advanced by class_310.tick(). */
public final class class_638 {
    private long gameTime;

    public long method_75260() { return gameTime; }

    public void tickTime() { gameTime++; }
}
