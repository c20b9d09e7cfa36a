/*
 * Starts the mod through FabricLauncher without a saved GUI state file. It checks that the first
 * result is a config screen opened over a "Mod Menu" parent, and that the critical coin is
 * registered under the mod's namespace.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import standin.FabricLauncher;

class FabricTest {
    @Test
    void modMenuOpensTheConfigScreenOverItsParent() throws Exception {
        Files.deleteIfExists(Path.of("config", "criticalhits_gui.json"));
        ClothConfigScreen screen = assertInstanceOf(ClothConfigScreen.class, FabricLauncher.start().get(0));
        assertEquals("Mod Menu", screen.getParent().getTitle().getString());
        // The 80 entries are two master entries plus three per enchantment for each of the 26
        // enchantments, the toggle, weight and max-level options that ClientTest looks up.
        assertEquals(2 + 3 * 26, screen.getEntries().size());
        assertSame(CriticalHitsMod.coinItem(), BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("criticalhits", "critical_coin")));
    }
}
