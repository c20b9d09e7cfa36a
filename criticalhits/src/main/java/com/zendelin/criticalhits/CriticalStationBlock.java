/*
 * A plain block that opens a CriticalStationMenu on the server when a player uses it with an empty
 * hand.
 */
package com.zendelin.criticalhits;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** 暴击台：使用时为玩家打开 {@link CriticalStationMenu}。 */
public class CriticalStationBlock extends Block {
    public CriticalStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu is opened on the server and synced to the
        // client from there.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new CriticalStationMenu(id, inventory, ContainerLevelAccess.create(level, pos)),
                Component.translatable("block.criticalhits.critical_station")));
        // CONSUME on the server marks the interaction as handled.
        return InteractionResult.CONSUME;
    }
}
