/*
 * Runs a scripted set of crafting-table checks on the server. A synthetic player with a detached
 * connection gets a fresh CraftingMenu for each case, and its grid is filled with diamonds, books
 * and critical coins. menu.clicked then simulates one click type on the result slot. Each case
 * inspects the result slot, cursor, inventory and remaining grid counts through
 * CraftingRecipeState helpers. It records the outcome with check, which bumps the static
 * passed/failed counters and logs a line. run resets those counters first, so runAndSummarize can
 * read them right after its own run. autoRun gates everything behind a system property or
 * environment variable and can halt the server afterward.
 */
package com.zendelin.criticalhits;

import static com.zendelin.criticalhits.CraftingRecipeState.GRID_SLOT_END;
import static com.zendelin.criticalhits.CraftingRecipeState.GRID_SLOT_START;
import static com.zendelin.criticalhits.CraftingRecipeState.RESULT_SLOT;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 服务端合成逻辑的自测框架。
 * <p>
 * 用一个测试玩家和工作台菜单，通过 {@code containerMenu.clicked} 逐一模拟
 * 左/右键取、Shift、数字键、拖拽、丢弃等交互，检查结果槽与材料消耗，结果写入日志。
 * <p>
 * 启用方式（任选其一，默认关闭）：
 * <ul>
 *   <li>系统属性：{@code -Dmds.selftest}（设置任意值即可）</li>
 *   <li>环境变量：{@code MDS_SELFTEST=true}</li>
 * </ul>
 * 想跑完就自动关服：再加环境变量 {@code MDS_SELFTEST_STOP=true}。
 * <p>
 * 自测通过 => 日志出现【SELFTEST PASS】；任一 FAIL => 日志出现【SELFTEST FAIL】。
 */
public final class MdsCraftingSelfTest {

    /** 自测开关：系统属性 / 环境变量 */
    public static final String PROPERTY = "mds.selftest";
    /**
     * Must equal "true", ignoring case, while the system property only has to be present with any
     * value.
     */
    public static final String ENV_VAR = "MDS_SELFTEST";

    /**
     * The enchantment id the cases expect on the produced book, compared as a string with
     * CraftingRecipeState.getMdsEnchantmentId.
     */
    private static final String TEST_ENCHANT = "criticalhits:critical_damage";

    /**
     * Static counters are reset at the start of each run and read by runAndSummarize after it
     * returns.
     */
    private static int passed = 0;
    private static int failed = 0;

    private MdsCraftingSelfTest() {}

    /** 服务器启动后调用：仅在开关打开时真正执行 */
    public static void autoRun(MinecraftServer server) {
        boolean enabled = System.getProperty(PROPERTY) != null
                || "true".equalsIgnoreCase(System.getenv(ENV_VAR));
        if (!enabled) return;

        CriticalHitsMod.LOGGER.info("[MDS SelfTest] 检测到自测开关，开始自动自测");
        try {
            // Exceptions from run are caught here so that a failing self-test does not abort the
            // caller during server startup.
            run(server);
        } catch (Throwable t) {
            CriticalHitsMod.LOGGER.error("[MDS SelfTest] 自测执行异常", t);
        }

        // MDS_SELFTEST_STOP=true 时跑完自测即关闭服务器
        if ("true".equalsIgnoreCase(System.getenv("MDS_SELFTEST_STOP"))) {
            CriticalHitsMod.LOGGER.info("[MDS SelfTest] 自测结束，关闭服务器");
            // Reached even when run threw, because that exception was already caught above.
            server.halt(false);
        }
    }

    /** 执行完整自测；返回是否全部通过 */
    public static boolean run(MinecraftServer server) {
        passed = 0;
        failed = 0;
        // The overworld supplies registry access for building books and the level for live-access
        // menus.
        ServerLevel level = server.overworld();
        // One player is reused by all cases. newMenu clears its inventory every time.
        ServerPlayer player = createTestPlayer(server, level);

        CriticalHitsMod.LOGGER.info("[MDS SelfTest] ================= 开始自测 =================");

        // Each case starts from newMenu, which empties the inventory, grid and result slot, so
        // items do not leak between cases.
        testResultInjection(player, level);
        testPickupLeft(player, level);
        testPickupRight(player, level);
        testQuickMove(player, level);
        testSwap(player, level);
        testThrow(player, level);
        testQuickCraft(player, level);
        testInsufficientMaterials(player, level);
        testResultRefresh(player, level);

        // The run counts as passed only when no check failed.
        boolean ok = failed == 0;
        CriticalHitsMod.LOGGER.info("[MDS SelfTest] ===== 结果: 通过 {} / 失败 {} => {} =====",
                passed, failed, ok ? "SELFTEST PASS" : "SELFTEST FAIL");
        return ok;
    }

    // ===================== 各项测试用例 =====================

    private static void testResultInjection(ServerPlayer player, ServerLevel level) {
        // Live access lets grid changes recompute the result slot. This case therefore relies on
        // the mod's own result injection, with no setFakeResult.
        CraftingMenu menu = newMenu(player, level, true);
        // fillGrid puts these items into grid slots 1, 2 and 3 in order.
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        ItemStack result = menu.getSlot(RESULT_SLOT).getItem();
        check("结果槽注入(6钻石+书+币)", TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(result)),
                "结果槽=" + describe(result));
    }

    /** 左键取（必须进光标，并清空结果槽） */
    private static void testPickupLeft(ServerPlayer player, ServerLevel level) {
        // Without level access the grid does not compute a result by itself. setFakeResult places
        // one manually, which isolates the click handling.
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 0, ContainerInput.PICKUP, player); // 左键取 = PICKUP、button 0

        // A 6 → 4 diamond drop is the per-craft cost every take case asserts. A book count of 0
        // shows the single book was used up.
        boolean bookGiven = TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(menu.getCarried()));
        int left = count(menu, Items.DIAMOND);
        check("左键取(6钻石→应剩4)", bookGiven && left == 4 && count(menu, Items.BOOK) == 0,
                "光标=" + describe(menu.getCarried()) + " 钻石=" + left + " 书=" + count(menu, Items.BOOK));
        // Taking must also leave the result slot empty, not still showing a book.
        check("左键取-结果槽已清空", menu.getSlot(RESULT_SLOT).getItem().isEmpty(),
                "结果槽=" + describe(menu.getSlot(RESULT_SLOT).getItem()));
    }

    /** 右键取（右键也能取，且取完光标/消耗都对） */
    private static void testPickupRight(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 1, ContainerInput.PICKUP, player); // 右键取 = PICKUP、button 1

        // Only the cursor and the diamond count are checked for the right-click variant.
        boolean bookGiven = TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(menu.getCarried()));
        int left = count(menu, Items.DIAMOND);
        check("右键取(6钻石→应剩4)", bookGiven && left == 4,
                "光标=" + describe(menu.getCarried()) + " 钻石=" + left);
    }

    /** Shift 直接取（放进背包，材料同样按 1 份消耗） */
    private static void testQuickMove(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 0, ContainerInput.QUICK_MOVE, player); // Shift+left = QUICK_MOVE、button 0

        // The inventory was cleared by newMenu, so any matching book found here came from this
        // click.
        boolean inInventory = inventoryHas(player, TEST_ENCHANT);
        int left = count(menu, Items.DIAMOND);
        check("Shift取(6钻石→应剩4)", inInventory && left == 4,
                "背包有书=" + inInventory + " 钻石=" + left);
    }

    /** 数字键交换（取到快捷栏 0） */
    private static void testSwap(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        // With SWAP the button is the hotbar index, so 0 targets hotbar slot 0, checked below.
        menu.clicked(RESULT_SLOT, 0, ContainerInput.SWAP, player); // slotIdx=0, 按数字键 1

        boolean inHotbar = TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(player.getInventory().getItem(0)));
        int left = count(menu, Items.DIAMOND);
        check("数字键交换(6钻石→应剩4)", inHotbar && left == 4,
                "快捷栏0=" + describe(player.getInventory().getItem(0)) + " 钻石=" + left);
    }

    /** Q 丢弃（结果槽应置空；材料仍按 1 份消耗） */
    private static void testThrow(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 0, ContainerInput.THROW, player); // slotIdx=0 -> 扔掉

        // The thrown book leaves the menu, so only the grid and the result slot can be checked.
        int left = count(menu, Items.DIAMOND);
        // 断言：结果槽已空 + 材料按 1 份消耗
        check("Q丢弃(6钻石→应剩4)", left == 4 && menu.getSlot(RESULT_SLOT).getItem().isEmpty(),
                "钻石=" + left + " 结果槽=" + describe(menu.getSlot(RESULT_SLOT).getItem()));
    }

    /** 拖拽（quickCraft 系列不应消耗材料） */
    private static void testQuickCraft(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 0, ContainerInput.QUICK_CRAFT, player); // quickCraft 系列

        // A drag on the result slot must leave all 6 diamonds and keep the book in the result
        // slot.
        int left = count(menu, Items.DIAMOND);
        check("拖拽(不应消耗材料)", left == 6 && TEST_ENCHANT.equals(
                CraftingRecipeState.getMdsEnchantmentId(menu.getSlot(RESULT_SLOT).getItem())),
                "钻石=" + left + " 结果槽=" + describe(menu.getSlot(RESULT_SLOT).getItem()));
    }

    /** 材料不足（只有 1 颗钻石）：取结果时不应给书，钻石不被消耗 */
    private static void testInsufficientMaterials(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, false);
        // One diamond is below the per-craft cost that the 6 → 4 cases imply.
        fillGrid(menu, new ItemStack(Items.DIAMOND, 1), new ItemStack(Items.BOOK),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN));
        setFakeResult(menu, level);

        menu.clicked(RESULT_SLOT, 0, ContainerInput.PICKUP, player);

        int left = count(menu, Items.DIAMOND);
        // Passes only if nothing reached the cursor and the single diamond remains.
        check("材料不足不给书", menu.getCarried().isEmpty() && left == 1,
                "光标=" + describe(menu.getCarried()) + " 钻石=" + left);
    }

    /**
     * 合成成功后，结果槽随之刷新：剩下的 4 钻石、1 本书、1 币仍够再合成一次，
     * 结果槽应继续显示附魔书。
     */
    private static void testResultRefresh(ServerPlayer player, ServerLevel level) {
        CraftingMenu menu = newMenu(player, level, true);
        // Two books and two coins leave enough for a second craft after the first take.
        fillGrid(menu, new ItemStack(Items.DIAMOND, 6), new ItemStack(Items.BOOK, 2),
                new ItemStack(CriticalHitsMod.CRITICAL_COIN, 2));
        // Recorded before the click so the final check covers both the initial injection and the
        // refresh.
        boolean injectedFirst = TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(menu.getSlot(RESULT_SLOT).getItem()));

        // 合成一次（左键取）
        safe(() -> menu.clicked(RESULT_SLOT, 0, ContainerInput.PICKUP, player));

        // 期望：结果槽仍有书（可继续合成） + 材料按 1 份消耗（6→4 钻石、2→1 书）
        ItemStack result = menu.getSlot(RESULT_SLOT).getItem();
        // Expected: 6 → 4 diamonds and 2 → 1 books after one take.
        int diamonds = count(menu, Items.DIAMOND);
        int books = count(menu, Items.BOOK);
        check("合成后结果槽刷新(剩4钻石+1书+1币仍可再合成)",
                injectedFirst && diamonds == 4 && books == 1
                        && TEST_ENCHANT.equals(CraftingRecipeState.getMdsEnchantmentId(result)),
                "首次注入=" + injectedFirst + " 钻石=" + diamonds + " 书=" + books
                        + " 结果槽=" + describe(result));
    }

    // ===================== 测试基础设施 =====================

    private static ServerPlayer createTestPlayer(MinecraftServer server, ServerLevel level) {
        // nameUUIDFromBytes is deterministic, so the test player gets the same UUID on every run.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("MDS_SelfTest".getBytes()), "MDS_SelfTest");
        ServerPlayer player = new ServerPlayer(server, level, profile, ClientInformation.createDefault());
        // 给测试玩家挂上一个无头网络连接
        new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), player,
                CommonListenerCookie.createInitial(profile, false));
        // The listener is not stored here, because its constructor attaches itself to the player
        // as the connection handler.
        return player;
    }

    /**
     * Container id 0 is used for every test menu.
     */
    private static CraftingMenu newMenu(ServerPlayer player, ServerLevel level, boolean liveAccess) {
        CraftingMenu menu = liveAccess
                ? new CraftingMenu(0, player.getInventory(), ContainerLevelAccess.create(level, BlockPos.ZERO))
                : new CraftingMenu(0, player.getInventory());
        // Registered as the open menu, so click handlers that consult player.containerMenu see
        // this one.
        player.containerMenu = menu;
        player.getInventory().clearContent();
        menu.setCarried(ItemStack.EMPTY);
        // Grid indexes come from CraftingRecipeState. A NullPointerException while clearing is
        // swallowed by safe.
        safe(() -> { for (int i = GRID_SLOT_START; i <= GRID_SLOT_END; i++) menu.getSlot(i).set(ItemStack.EMPTY); });
        // Cleared after the grid, so a result recomputed from stale grid contents does not remain.
        menu.getSlot(RESULT_SLOT).set(ItemStack.EMPTY);
        return menu;
    }

    private static void fillGrid(CraftingMenu menu, ItemStack... items) {
        // Offset by one so the first item lands in slot 1. At most nine items are placed, and
        // extra arguments are ignored.
        safe(() -> { for (int i = 0; i < items.length && i < 9; i++) menu.getSlot(i + 1).set(items[i]); });
    }

    private static void safe(Runnable action) {
        // Only NullPointerException is swallowed. Any other exception propagates up through run.
        try { action.run(); } catch (NullPointerException ignored) {}
    }

    private static void setFakeResult(CraftingMenu menu, ServerLevel level) {
        // Builds the book directly, bypassing recipe matching, so click tests do not depend on
        // result computation.
        ItemStack result = CraftingRecipeState.buildResult(TEST_ENCHANT, level.registryAccess());
        menu.getSlot(RESULT_SLOT).set(result);
    }

    private static int count(CraftingMenu menu, Item item) {
        // Items absent from the grid count as 0.
        return CraftingRecipeState.countGridItems(menu).getOrDefault(item, 0);
    }

    private static boolean inventoryHas(ServerPlayer player, String enchantmentId) {
        // Scans every inventory slot, including the hotbar, for a book with the given enchantment
        // id.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (enchantmentId.equals(CraftingRecipeState.getMdsEnchantmentId(player.getInventory().getItem(i)))) {
                return true;
            }
        }
        return false;
    }

    private static String describe(ItemStack stack) {
        // Null and empty stacks both print as 空.
        if (stack == null || stack.isEmpty()) return "空";
        String ench = CraftingRecipeState.getMdsEnchantmentId(stack);
        // The bracketed enchantment id is appended only when the stack has one.
        return stack.getItem() + "x" + stack.getCount() + (ench == null ? "" : "[" + ench + "]");
    }

    /**
     * Every assertion goes through here. The detail text is logged on pass as well as on fail, to
     * help diagnose.
     */
    private static void check(String name, boolean ok, String detail) {
        if (ok) {
            passed++;
            CriticalHitsMod.LOGGER.info("[MDS SelfTest] PASS - {} | {}", name, detail);
        } else {
            failed++;
            CriticalHitsMod.LOGGER.error("[MDS SelfTest] FAIL - {} | {}", name, detail);
        }
    }

    /** 执行一次完整自测并返回带颜色代码的可读结果串 */
    public static String runAndSummarize(MinecraftServer server) {
        // The counters read below are the ones this run just set.
        boolean ok = run(server);
        // §a, §c and §7 are Minecraft formatting codes for green, red and gray.
        return (ok ? "§a自测通过" : "§c自测失败")
                + " §7(通过 " + passed + " / 失败 " + failed + ")";
    }
}
