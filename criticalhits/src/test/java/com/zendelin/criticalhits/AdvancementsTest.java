/*
 * Tests the mod's advancements against a running server. They cover the load check that prints to
 * stderr, the periodic inventory and config scan with its thresholds, reward payout, and the
 * direct trigger hooks for combat events. Players come from newPlayer, which records their system
 * messages in the shared messages list. Some tests change the static config and put the values
 * back in finally blocks, because every test reads the same config object.
 */
package com.zendelin.criticalhits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

import standin.NeoForgeLauncher;

class AdvancementsTest {
    /**
     * Filled by each player's overridden sendSystemMessage, so a test can check exactly which
     * reward notices were sent.
     */
    private final List<String> messages = new ArrayList<>();

    private ServerPlayer newPlayer() throws Exception {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Tester"),
                ClientInformation.createDefault()) {
            @Override public void sendSystemMessage(Component message) { messages.add(message.getString()); }
        };
        // The player is placed on the player list so that server ticks and scans include them.
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /**
     * getOrStartProgress creates empty progress if none exists yet, so an advancement that was
     * never touched reads as not done.
     */
    private static boolean done(ServerPlayer player, String id) throws Exception {
        return player.getAdvancements().getOrStartProgress(
                TestHost.server().getAdvancements().get(Identifier.fromNamespaceAndPath("criticalhits", id))).isDone();
    }

    /** Two scans: collector counts the track_* advancements of the scan before. */
    private static void scanTwice() throws Exception {
        for (int i = 0; i < 40; i++) NeoForgeLauncher.tick(TestHost.server());
    }

    private static void give(ServerPlayer player, int books, int coins, int potions) {
        // The books use the first `books` ids of ENCH_IDS, each at level 1, so a count larger than
        // that array throws.
        for (int i = 0; i < books; i++) player.getInventory().add(TestHost.enchanted(new ItemStack(Items.ENCHANTED_BOOK), MdsAdvancements.ENCH_IDS[i], 1, true));
        player.getInventory().add(new ItemStack(CriticalHitsMod.coinItem(), coins));
        // subList(0, potions) takes the first `potions` of the four custom potions, so any value
        // above 4 throws.
        for (String potion : List.of("vulnerability", "strong_vulnerability", "armor_break", "strong_armor_break").subList(0, potions)) {
            player.getInventory().add(PotionContents.createItemStack(Items.SPLASH_POTION,
                    BuiltInRegistries.POTION.wrapAsHolder(BuiltInRegistries.POTION.getValue(Identifier.fromNamespaceAndPath("criticalhits", potion)))));
        }
    }

    @Test
    void loadCheckCountsAll66() throws Exception {
        // stderr is redirected so the self test's printed summary can be read back. The finally
        // block restores it even when selfTest throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            MdsAdvancements.selfTest(TestHost.server());
        } finally {
            System.setErr(err);
        }
        // The full captured output is used as the failure message, so a failed count shows what
        // was actually printed.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("成就加载 66/66 ✅"), out.toString(StandardCharsets.UTF_8));
    }

    @Test
    void scanAwardsStateAchievementsAtTheirThresholds() throws Exception {
        CriticalHitsConfig.ConfigData cfg = CriticalHitsConfig.get();
        // Each value here is one below the threshold its advancement needs: 9 books, 99 coins, 3
        // potions, a frost max level of 9, a master weight of 99 and a scale of 1.9.
        ServerPlayer below = newPlayer();
        give(below, 9, 99, 3);
        cfg.loot_enchantments.get("frost").max_level = 9;
        cfg.master_weight_enabled = true;
        cfg.master_weight = 99;
        cfg.hud_scale = 1.9f;
        scanTwice();
        for (String id : List.of("collector", "rich", "mixologist", "hardcore_mode", "tuner", "bigger_is_better", "new_look", "bookworm")) {
            assertFalse(done(below, id), id);
        }

        ServerPlayer player = newPlayer();
        // Raising each value by one to 10, 100 and 4, with the extra station, recipe book and
        // shield book, reaches every threshold in the list below.
        give(player, 10, 100, 4);
        player.getInventory().add(new ItemStack(CriticalHitsMod.stationBlockItem()));
        player.getInventory().add(new ItemStack(CriticalHitsMod.recipeBookItem()));
        player.getInventory().add(TestHost.enchanted(new ItemStack(Items.ENCHANTED_BOOK), "shield", 1, true));
        try {
            cfg.loot_enchantments.get("frost").max_level = 10;
            cfg.master_weight = 100;
            cfg.hud_style = "blood";
            cfg.hud_scale = 2.0f;
            scanTwice();
        } finally {
            cfg.loot_enchantments.get("frost").max_level = 5;
            cfg.master_weight_enabled = false;
            cfg.master_weight = 20;
            cfg.hud_style = "classic";
            cfg.hud_scale = 1.0f;
        }
        for (String id : List.of("track_critical_rate", "first_critical_book", "root", "collector", "rich", "mixologist",
                "craft_mds_station", "bookworm", "hardcore_mode", "tuner", "new_look", "bigger_is_better", "shield_enchant")) {
            assertTrue(done(player, id), id);
        }
        // Having every state advancement is still not enough for collect_all.
        assertFalse(done(player, "collect_all"));
    }

    @Test
    void rewardsArePaidOnceAndOnlyWhenEnabled() throws Exception {
        ServerPlayer player = newPlayer();
        // The first award returns true and pays 300 experience, a 64-item stack in slot 0 and
        // exactly one notice.
        assertTrue(MdsAdvancements.award(player, "graduated"));
        assertEquals(300, player.totalExperience);
        assertEquals(64, player.getInventory().getItem(0).getCount());
        assertEquals(List.of("§6[MDS] 成就奖励已发放"), messages);
        // A second award of the same advancement returns false and pays nothing again, so the
        // experience and message count stay the same.
        assertFalse(MdsAdvancements.award(player, "graduated"));
        assertEquals(300, player.totalExperience);
        assertEquals(1, messages.size());

        // All 36 main slots are filled, so any reward item has to be dropped into the world. The
        // entity count taken before the awards marks where new entities begin.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.FLINT, 64));
        int dropped = player.level().getEntities().size();
        MdsAdvancements.award(player, "tuner");
        assertTrue(messages.get(messages.size() - 1).contains("advancement.criticalhits.tuner.reveal"));
        MdsAdvancements.award(player, "collect_all");
        // The entity at the recorded index is expected to be a 32-item stack dropped by the
        // awards.
        ItemEntity coins = (ItemEntity) player.level().getEntities().get(dropped);
        assertEquals(32, coins.getItem().getCount());

        ServerPlayer unpaid = newPlayer();
        messages.clear();
        // With rewards turned off, the award still succeeds and returns true, but no experience,
        // items or message are given. The flag is switched back on in finally.
        CriticalHitsConfig.get().achievement_rewards_enabled = false;
        try {
            assertTrue(MdsAdvancements.award(unpaid, "rich"));
        } finally {
            CriticalHitsConfig.get().achievement_rewards_enabled = true;
        }
        assertEquals(0, unpaid.totalExperience);
        assertTrue(unpaid.getInventory().getItem(0).isEmpty());
        assertTrue(messages.isEmpty());
    }

    @Test
    void triggersAwardWhatTheySay() throws Exception {
        ServerPlayer player = newPlayer();
        // The boss overrides getMaxHealth to return 100, and onExecute(player, boss) below needs
        // this for dragonslayer.
        LivingEntity boss = new LivingEntity(player.level()) {
            @Override public float getMaxHealth() { return 100.0f; }
        };
        // 15.9 damage and a splash of 2 fall just below the thresholds that 16 and 3 reach.
        // onExecute with a null target still awards execute_master.
        MdsAdvancements.onDamageDealt(player, 15.9f);
        MdsAdvancements.onSplash(player, 2);
        assertFalse(done(player, "high_damage") || done(player, "splash_master"));
        MdsAdvancements.onDamageDealt(player, 16f);
        MdsAdvancements.onSplash(player, 3);
        MdsAdvancements.onExecute(player, null);
        assertTrue(done(player, "high_damage") && done(player, "splash_master") && done(player, "execute_master"));
        assertFalse(done(player, "forty_meter_blade") || done(player, "clean_sweep") || done(player, "dragonslayer"));
        MdsAdvancements.onDamageDealt(player, 40f);
        MdsAdvancements.onSplash(player, 5);
        MdsAdvancements.onExecute(player, boss);
        MdsAdvancements.onReflectKill(player);
        MdsAdvancements.onKilledByMdsMob(player);
        for (String id : List.of("forty_meter_blade", "clean_sweep", "dragonslayer", "reflect_kill", "self_inflicted")) {
            assertTrue(done(player, id), id);
        }

        boss.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100));
        boss.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
        // Each pass checks that the effects present so far are not enough, then adds one more.
        // With slowness, poison and vulnerability the advancement is still missing, and only the
        // fourth effect, armor_break, completes it.
        for (String effect : List.of("vulnerability", "armor_break")) {
            MdsAdvancements.onAttackEnd(player, boss);
            assertFalse(done(player, "quadruple_torment"), effect);
            boss.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                    BuiltInRegistries.MOB_EFFECT.getValue(Identifier.fromNamespaceAndPath("criticalhits", effect))), 100));
        }
        MdsAdvancements.onAttackEnd(player, boss);
        assertTrue(done(player, "quadruple_torment"));

        // The nine are high_damage, splash_master, execute_master, forty_meter_blade, clean_sweep,
        // dragonslayer, reflect_kill, self_inflicted and quadruple_torment.
        assertEquals(9, MdsAdvancements.doneCount(player, false));
        player.getInventory().add(TestHost.enchanted(new ItemStack(Items.ENCHANTED_BOOK), "frost", 1, true));
        scanTwice();
        // After the frost book is scanned, doneCount with true counts exactly one advancement more
        // than doneCount with false.
        assertEquals(MdsAdvancements.doneCount(player, false) + 1, MdsAdvancements.doneCount(player, true));

        // An entity with no equipment has no MDS enchantment, and a single chestplate with shield
        // at level 2 is enough for a true result.
        assertFalse(MdsAdvancements.hasAnyMdsEnchantment(boss));
        boss.setItemSlot(EquipmentSlot.CHEST, TestHost.enchanted(new ItemStack(Items.DIAMOND_CHESTPLATE), "shield", 2, false));
        assertTrue(MdsAdvancements.hasAnyMdsEnchantment(boss));
    }
}
