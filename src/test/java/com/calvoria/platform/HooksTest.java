/*
 * Calls VisualHooks and the particle, item, atmosphere, effects, player and ui settings directly,
 * the way the mixins call them. Each check shows a hook following its settings while they are on,
 * and returning the vanilla value while they are off. styled runs styleParticle on a fresh
 * class_3940 for class_2398.field_11220. TestHost.reset after each test keeps the changed settings
 * from reaching other tests.
 */
package com.calvoria.platform;

import static org.junit.jupiter.api.Assertions.*;

import com.calvoria.TestHost;
import com.calvoria.core.SpectraCore;
import com.calvoria.modules.player.PlayerSettings;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_2398;
import net.minecraft.class_3940;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hook methods the mixins call, called as the mixins call them. */
class HooksTest {
    final SpectraCore core = TestHost.core();

    @AfterEach
    void reset() { TestHost.reset(); }

    /**
     * A fresh quad on every call means one styling never leaks into the next check.
     */
    static class_3940 styled() {
        class_3940 quad = new class_3940();
        VisualHooks.styleParticle(class_2398.field_11220, quad);
        return quad;
    }

    @Test
    void job23EachHookFollowsItsSettings() {
        var particles = core.particles();
        particles.totem.mode.set("solid");
        particles.totem.primary.set(0xFF00FF00);
        particles.totem.size.set(2.0);
        class_3940 quad = styled();
        // The solid green primary gives rgb 0, 1, 0. A size of 2.0 doubles the unstyled 0.2 to
        // 0.4.
        assertArrayEquals(new float[]{0f, 1f, 0f, 0.4f}, new float[]{quad.rCol, quad.gCol, quad.bCol, quad.quadSize}, 1e-6f);
        particles.enabled.set(false);
        quad = styled();
        // With particles turned off, the quad keeps the white color and 0.2 size it had before
        // styling.
        assertArrayEquals(new float[]{1f, 1f, 1f, 0.2f}, new float[]{quad.rCol, quad.gCol, quad.bCol, quad.quadSize}, 1e-6f);

        // While particles are off, nothing is dropped. After they are turned back on, a crit
        // amount of 0 drops field_11205 but not field_11220.
        assertFalse(VisualHooks.dropParticle(class_2398.field_11205));
        particles.enabled.set(true);
        particles.crit.amount.set(0.0);
        assertTrue(VisualHooks.dropParticle(class_2398.field_11205));
        assertFalse(VisualHooks.dropParticle(class_2398.field_11220));

        class_746 player = new class_746(UUID.randomUUID());
        class_4587 pose = new class_4587();
        core.items().mainHand.x.set(0.5);
        // The main-hand x offset of 0.5 shows up as a pure translation of 0.5 on x in the pose
        // matrix.
        VisualHooks.applyViewmodel(player, class_1268.field_5808, pose);
        assertEquals(new Matrix4f().translation(0.5f, 0f, 0f), pose.matrix());
        core.items().viewmodelEnabled.set(false);
        pose = new class_4587();
        // With the viewmodel turned off, a fresh pose stays the identity matrix.
        VisualHooks.applyViewmodel(player, class_1268.field_5808, pose);
        assertEquals(new Matrix4f(), pose.matrix());

        var sky = core.atmosphere();
        // Until skyEnabled is set, sky returns its input color unchanged.
        assertEquals(0xFF78A7FF, sky.sky(0xFF78A7FF));
        sky.skyEnabled.set(true);
        assertNotEquals(0xFF78A7FF, sky.sky(0xFF78A7FF));

        var effects = core.effects();
        // The outline hook passes the vanilla color through until outlineEnabled is set, and then
        // returns the configured outlineColor.
        assertEquals(0xFF000000, effects.outlineColor(0xFF000000));
        effects.outlineEnabled.set(true);
        assertEquals(effects.outlineColor.argb(), effects.outlineColor(0xFF000000));

        core.player().swingSpeed.set(2.0);
        // A 6-tick swing at speed 2.0 lasts 6 / 2 = 3 ticks.
        assertEquals(3, PlayerSettings.swingDuration(6, core.player().swingSpeed.get()));

        var ui = core.ui();
        // At time 0, the default animation gives {1, 0}, while "pop" starts from 0.9 in the first
        // value.
        assertArrayEquals(new float[]{1f, 0f}, ui.openTransform(0));
        ui.openAnimation.set("pop");
        assertArrayEquals(new float[]{0.9f, 0f}, ui.openTransform(0), 1e-6f);
    }
}
