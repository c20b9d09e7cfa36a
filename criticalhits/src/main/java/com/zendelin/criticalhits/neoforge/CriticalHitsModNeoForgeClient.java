/*
 * Client-only NeoForge entry that registers menu screens, key mappings, a HUD layer, an
 * enchanted-book decoration and a config screen factory, plus game-bus handlers for tooltips,
 * client ticks, mouse clicks and scrolling. The mod-bus handlers run during startup. The tick and
 * input handlers run continuously and share HudEditor's static state. The key mappings are passed
 * to HudEditor.init, the tick handler moves an active drag, and the mouse handlers swallow input
 * while edit mode is on to start or end drags, toggle the style or scroll. Outside edit mode, a
 * right click while holding the recipe book opens its screen directly.
 */
package com.zendelin.criticalhits.neoforge;

import com.zendelin.criticalhits.CriticalHitsMod;
import com.zendelin.criticalhits.CriticalStationScreen;
import com.zendelin.criticalhits.MdsClientHooks;
import com.zendelin.criticalhits.MdsClientScreens;
import com.zendelin.criticalhits.MdsConfigGui;
import com.zendelin.criticalhits.RecipeBookScreen;
import com.zendelin.criticalhits.client.HudEditor;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Modern Damage System — NeoForge 平台入口（仅客户端）
 *
 * ── 架构 ──
 * 调用 CriticalHitsMod 静态方法，本类仅处理渲染/输入/菜单等客户端注册。
 */
@Mod(value = "criticalhits", dist = Dist.CLIENT)
public class CriticalHitsModNeoForgeClient {

    /**
     * The id resolves to criticalhits:hud and names the layer registered in onRegisterGuiLayers.
     */
    private static final net.minecraft.resources.Identifier HUD_LAYER_ID =
            net.minecraft.resources.Identifier.fromNamespaceAndPath(
                    "criticalhits", "hud");

    public CriticalHitsModNeoForgeClient(IEventBus modEventBus, ModContainer modContainer) {
        // ── MOD 总线事件 ──
        modEventBus.addListener(this::onRegisterMenuScreens);
        modEventBus.addListener(this::onRegisterKeyMappings);
        modEventBus.addListener(this::onRegisterGuiLayers);
        modEventBus.addListener(this::onRegisterItemDecorations);

        // ── 游戏总线事件 ──
        NeoForge.EVENT_BUS.addListener(this::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(this::onClientTick);
        NeoForge.EVENT_BUS.addListener(this::onMouseButton);
        NeoForge.EVENT_BUS.addListener(this::onMouseScroll);

        // ── 配置界面入口 ──
        try {
            // The catch takes Throwable, so even a linkage error here only logs a warning and the
            // rest of client setup still runs.
            modContainer.registerExtensionPoint(
                    IConfigScreenFactory.class,
                    (container, parent) -> MdsConfigGui.create(parent));
            CriticalHitsMod.LOGGER.info("[MDS] 已注册 NeoForge 配置界面入口");
        } catch (Throwable e) {
            CriticalHitsMod.LOGGER.warn("[MDS] 注册配置界面入口失败（不影响游戏）", e);
        }

        CriticalHitsMod.LOGGER.info("[MDS] NeoForge 客户端入口初始化完成");
    }

    // ============================================================
    // 菜单屏幕
    // ============================================================

    private void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each call catches its own failure, so one screen failing to register does not stop the
        // other.
        registerScreen(event, CriticalHitsMod.stationMenu(), CriticalStationScreen.class);
        registerScreen(event, CriticalHitsMod.recipeBookMenu(), RecipeBookScreen.class);
        CriticalHitsMod.LOGGER.info("[Modern Damage System] 暴击台/配方书界面注册成功 (NeoForge, 反射方式)");
    }

    /**
     * 使用 Java 动态代理来注册 MenuScreens.ScreenConstructor 到 RegisterMenuScreensEvent。
     *
     * 代理的 create() 通过反射调用 screenClass 的
     * (AbstractContainerMenu, Inventory, Component) 构造器。
     */
    private void registerScreen(RegisterMenuScreensEvent event, MenuType<?> menuType, Class<?> screenClass) {
        try {
            // The nested interface is loaded by its binary name, hence the $. The proxy implements
            // it and is defined in the screen class's class loader.
            Class<?> sc = Class.forName("net.minecraft.client.gui.screens.MenuScreens$ScreenConstructor");
            Object proxy = java.lang.reflect.Proxy.newProxyInstance(
                    screenClass.getClassLoader(),
                    new Class<?>[] { sc },
                    (target, method, args) -> {
                        // Only a three-argument create call builds a screen, using the (menu,
                        // inventory, title) constructor. A default method such as fromPacket runs
                        // its own body, which ends in that create. Every other proxy method,
                        // including equals and hashCode, returns null.
                        if (method.isDefault()) return java.lang.reflect.InvocationHandler.invokeDefault(target, method, args);
                        // The constructor is looked up on every create call. If the screen class
                        // has no public (menu, Inventory, Component) constructor, create throws
                        // instead of returning a screen.
                        if ("create".equals(method.getName()) && args != null && args.length == 3) {
                            return screenClass.getConstructor(
                                    net.minecraft.world.inventory.AbstractContainerMenu.class,
                                    net.minecraft.world.entity.player.Inventory.class,
                                    net.minecraft.network.chat.Component.class
                            ).newInstance(args[0], args[1], args[2]);
                        }
                        return null;
                    }
            );
            // register is resolved on the event's runtime class with the interface type as its
            // second parameter. Any failure is logged below, and that menu type is then left
            // without a screen.
            java.lang.reflect.Method reg = event.getClass().getMethod("register", MenuType.class, sc);
            reg.invoke(event, menuType, proxy);
        } catch (Throwable e) {
            CriticalHitsMod.LOGGER.error("[Modern Damage System] 注册界面失败: " + screenClass.getSimpleName(), e);
        }
    }

    // ============================================================
    // HUD Layer
    // ============================================================

    private void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered before the mappings that reference it. The default keys are H
        // to toggle the HUD, C to edit it and K to open the config.
        event.registerCategory(HudEditor.category());
        net.minecraft.client.KeyMapping toggle = new net.minecraft.client.KeyMapping(
                "key.criticalhits.toggle_hud",
                org.lwjgl.glfw.GLFW.GLFW_KEY_H,
                HudEditor.category()
        );
        net.minecraft.client.KeyMapping edit = new net.minecraft.client.KeyMapping(
                "key.criticalhits.edit_hud",
                org.lwjgl.glfw.GLFW.GLFW_KEY_C,
                HudEditor.category()
        );
        net.minecraft.client.KeyMapping config = new net.minecraft.client.KeyMapping(
                "key.criticalhits.open_config",
                org.lwjgl.glfw.GLFW.GLFW_KEY_K,
                HudEditor.category()
        );
        event.register(toggle);
        event.register(edit);
        event.register(config);
        // HudEditor receives the same instances that were registered, so it reads the state of the
        // live bindings.
        HudEditor.init(toggle, edit, config);
    }

    private void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Registered above all other layers, so the HUD is drawn last and on top. The delta
        // tracker is ignored.
        event.registerAboveAll(HUD_LAYER_ID, (guiGraphics, deltaTracker) -> {
            MdsClientHooks.renderHud(guiGraphics);
        });
    }

    private void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
        // The decoration applies only to enchanted book stacks.
        event.register(net.minecraft.world.item.Items.ENCHANTED_BOOK,
                (guiGraphics, font, stack, xOffset, yOffset) ->
                        MdsClientHooks.decorateEnchantedBook(guiGraphics, font, stack, xOffset, yOffset)
        );
        CriticalHitsMod.LOGGER.info("[Modern Damage System] 附魔书等级数字装饰注册成功 (NeoForge)");
    }

    // ============================================================
    // Item Tooltip
    // ============================================================

    private void onItemTooltip(ItemTooltipEvent event) {
        net.minecraft.world.item.ItemStack stack = event.getItemStack();
        // Both hooks work on the same tooltip list in this order, so the strip step sees whatever
        // the first call left.
        MdsClientHooks.onItemTooltip(stack, event.getToolTip());
        MdsClientHooks.stripEnchantDescriptions(stack, event.getToolTip());
    }

    // ============================================================
    // 客户端 Tick
    // ============================================================

    private void onClientTick(ClientTickEvent.Post event) {
        net.minecraft.client.Minecraft mc =
                net.minecraft.client.Minecraft.getInstance();
        // There is no client instance yet, so the tick is skipped entirely.
        if (mc == null) return;
        HudEditor.tick(mc);

        // 编辑模式拖拽
        if (HudEditor.isEditMode() && HudEditor.isDragging()) {
            // Raw window cursor positions are converted to scaled GUI coordinates and truncated to
            // int; at GUI scale 2, a raw x of 301 gives about 150.5, passed as 150.
            if (mc.getWindow() != null && mc.mouseHandler != null) {
                double mouseX = net.minecraft.client.MouseHandler.getScaledXPos(
                        mc.getWindow(), mc.mouseHandler.xpos());
                double mouseY = net.minecraft.client.MouseHandler.getScaledYPos(
                        mc.getWindow(), mc.mouseHandler.ypos());
                HudEditor.updateDrag((int) mouseX, (int) mouseY);
            }
        }
    }

    // ============================================================
    // HUD 编辑模式 — 输入拦截
    // ============================================================

    private void onMouseButton(InputEvent.MouseButton.Pre event) {
        net.minecraft.client.Minecraft mc =
                net.minecraft.client.Minecraft.getInstance();
        if (mc == null || mc.player == null) return;

        // ── 配方书右键打开界面（非编辑模式下，且没有界面打开时） ──
        if (!HudEditor.isEditMode() && mc.screen == null && event.getAction() == 1 && event.getButton() == 1) {
            // This branch handles only a right-button press (GLFW action 1, button 1) with no
            // screen open and edit mode off.
            net.minecraft.world.item.ItemStack mainHand = mc.player.getMainHandItem();
            net.minecraft.world.item.ItemStack offHand = mc.player.getOffhandItem();
            // Holding the book in either hand counts.
            boolean isRecipeBook =
                    (!mainHand.isEmpty() && mainHand.is(CriticalHitsMod.recipeBookItem()))
                  || (!offHand.isEmpty() && offHand.is(CriticalHitsMod.recipeBookItem()));
            if (isRecipeBook) {
                // The click is cancelled before the screen opens, so vanilla item use does not
                // also run. The click stays cancelled even if opening fails.
                event.setCanceled(true);
                try {
                    // The menu is built locally with id 0 and the screen is shown directly,
                    // without the server opening a menu.
                    com.zendelin.criticalhits.RecipeBookMenu dummyMenu =
                            new com.zendelin.criticalhits.RecipeBookMenu(
                                    0, mc.player.getInventory());
                    MdsClientScreens.showScreen(
                            new RecipeBookScreen(
                                    dummyMenu,
                                    mc.player.getInventory(),
                                    net.minecraft.network.chat.Component.translatable(
                                            "modern_damage_system.recipe.title")));
                } catch (Exception e) {
                    CriticalHitsMod.LOGGER.error("[MDS] 配方书右键处理异常", e);
                }
                return;
            }
        }

        // The code below runs only in edit mode, where every mouse button event is cancelled.
        if (!HudEditor.isEditMode()) return;

        event.setCanceled(true);

        // If the window or mouse handler is missing, the click stays cancelled and no drag state
        // changes.
        if (mc.getWindow() == null || mc.mouseHandler == null) return;
        double mouseX = net.minecraft.client.MouseHandler.getScaledXPos(
                mc.getWindow(), mc.mouseHandler.xpos());
        double mouseY = net.minecraft.client.MouseHandler.getScaledYPos(
                mc.getWindow(), mc.mouseHandler.ypos());

        // On a left press, a hit on the style button takes precedence and no drag starts; a left
        // release ends the drag, and other buttons are only swallowed.
        if (event.getAction() == 1 && event.getButton() == 0) {
            if (MdsClientHooks.isStyleButtonHit((int) mouseX, (int) mouseY)) {
                HudEditor.toggleStyle();
                return;
            }
            HudEditor.startDrag((int) mouseX, (int) mouseY);
        } else if (event.getAction() == 0 && event.getButton() == 0) {
            HudEditor.endDrag();
        }
    }

    private void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Scrolling is intercepted only in edit mode; the vertical delta goes to HudEditor and the
        // game never sees it.
        if (!HudEditor.isEditMode()) return;
        event.setCanceled(true);
        HudEditor.onScroll(event.getScrollDeltaY());
    }
}
