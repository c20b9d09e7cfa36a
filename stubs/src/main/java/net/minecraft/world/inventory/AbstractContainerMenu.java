// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, remote slot records
// and clicks (vanilla pickup for ordinary slots).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    public void setRemoteSlot(int slot, ItemStack stack) { remoteSlots.set(slot, stack.copy()); }
    public int incrementStateId() { return stateId = stateId + 1 & 32767; }

    /**
     * This is empty here, whereas Minecraft's base method broadcasts the changed slots to the
     * client.
     */
    public void slotsChanged(Container container) {
    }

    /** Left click (button 0) moves whole stacks, right click (1) half or one; other inputs do nothing here. */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        // Minecraft's menu also handles quick-move, swaps, throws and clicks outside the window,
        // all of which this stub ignores.
        if (input != ContainerInput.PICKUP || slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            int take = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
            carried = here.copyWithCount(take);
            slot.set(here.getCount() == take ? ItemStack.EMPTY : here.copyWithCount(here.getCount() - take));
        } else if (!slot.mayPlace(carried)) {
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, carried)
                    && carried.getCount() + here.getCount() <= carried.getMaxStackSize()) {
                carried.grow(here.getCount());
                slot.set(ItemStack.EMPTY);
            }
        } else if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
            int room = carried.getMaxStackSize() - here.getCount();
            int put = Math.min(room, button == 0 ? carried.getCount() : 1);
            slot.set(carried.copyWithCount(here.getCount() + put));
            carried = carried.getCount() == put ? ItemStack.EMPTY : carried.copyWithCount(carried.getCount() - put);
        } else {
            slot.set(carried);
            carried = here;
        }
    }
}
