package me.jalnoro.prosperity.village;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class MayorAndProjectsJobsTest {
    Game game;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
        player = game.player();
    }

    Villager villager(double x, double z) {
        Villager v = EntityType.VILLAGER.create(level);
        v.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(v);
        game.tick(1);
        return v;
    }

    void give(Item item, int n) {
        player.getInventory().add(new ItemStack(item, n));
    }

    @Test
    void j14_explore() {
        game.village(new BlockPos(-40, 60, -40), new BlockPos(40, 80, 40));
        Villager v = villager(2.5, 2.5);
        player.getInventory().setItem(0, new ItemStack(ModItems.VILLAGE_JOURNAL.get()));
        game.tick(1);
        game.use();
        game.click("👑 Назначить Мэром");
        player.getInventory().setItem(0, ItemStack.EMPTY);
        for (int x = -10; x <= 10; x++) level.setBlockAndUpdate(new BlockPos(x, 63, 6), net.minecraft.world.level.block.Blocks.DIRT_PATH.defaultBlockState());
        give(net.minecraft.world.item.Items.LANTERN, 8); give(net.minecraft.world.item.Items.IRON_INGOT, 4); give(net.minecraft.world.item.Items.EMERALD, 6);
        game.tick(1);
        game.rightClick(v);
        System.out.println(game.render());
        game.click("🏛 Проекты Поселения");
        System.out.println(game.render());
        game.click("Освещение");
        long t = System.currentTimeMillis();
        game.click("Заказать проект");
        System.out.println(System.currentTimeMillis() - t);
        System.out.println(game.chat());
        System.out.println(game.render());
        System.out.println(level.getChangedBlocks().entrySet().stream().filter(e -> !e.getValue().is(net.minecraft.world.level.block.Blocks.DIRT_PATH)).toList());
    }

    @Test
    void j12_explore() {
        for (int i = 0; i < 7; i++) villager(2 + i, 3);
        player.getInventory().setItem(0, new ItemStack(ModItems.VILLAGE_JOURNAL.get()));
        game.tick(1);
        game.use();
        System.out.println(game.screen());
        System.out.println(game.render());
        System.out.println(game.chat());
        game.click("👑 Назначить Мэром");
        System.out.println(game.chat());
        System.out.println(game.screen());
    }
}
