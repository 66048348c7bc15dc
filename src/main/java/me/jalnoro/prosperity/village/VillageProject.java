/*
 * Defines five village projects, each with an identifier, a Russian display name and description,
 * a worker requirement and an immutable item cost map, and builds each one into the world.
 * canPlayerAfford checks the worker count and the summed counts in the player's main inventory.
 * deductCosts takes those items out stack by stack. construct places the structure six blocks
 * along +x from the origin, spawns its residents, and then plays sounds, sends particles and
 * messages the player. construct neither checks nor deducts costs. Affordability and payment
 * therefore depend on the caller invoking the other two methods before it.
 */
package me.jalnoro.prosperity.village;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * Enum реестр дополнительных построек и проектов села.
 * Каждый проект требует определённое количество работников и дорогостоящих материалов.
 */
public enum VillageProject {
    /**
     * Requires two workers and four kinds of item. Map.of rejects duplicate keys with an exception
     * while the enum initialises, so a repeated item in any cost list fails class loading rather
     * than merging counts.
     */
    ENCHANTERS_HOUSE("enchanters_house", "Дом Зачарователя", "Магическое святилище с алтарём чар. Снижает затраты опыта у жителей!", 2, Map.of(
            Items.OBSIDIAN, 8,
            Items.BOOK, 4,
            Items.DIAMOND, 2,
            Items.EMERALD, 4
    )),
    GRAND_LIBRARY("grand_library", "Великая Библиотека", "Архив редких книг и рабочие места для ученых-архивистов.", 2, Map.of(
            Items.BOOKSHELF, 8,
            Items.PAPER, 16,
            Items.EMERALD, 6
    )),
    /**
     * The forge and the watchtower need only one worker each. The other three projects need two.
     */
    MASTER_FORGE("master_forge", "Мастерская Кузнеца", "Кузница с наковальней для снабжения деревни прочными инструментами.", 1, Map.of(
            Items.IRON_INGOT, 16,
            Items.SMOOTH_STONE, 16,
            Items.COAL, 8
    )),
    WATCHTOWER("watchtower", "Сторожевая Башня", "Смотровая вышка для защиты деревни от набегов разбойников и монстров.", 1, Map.of(
            Items.OAK_LOG, 16,
            Items.COBBLESTONE, 32,
            Items.BOW, 2
    )),
    KNIGHT_BARRACKS("knight_barracks", "Казарма Рыцарей", "Военный гарнизон для тренировки тяжеловооруженных рыцарей деревни.", 2, Map.of(
            Items.STONE_BRICKS, 24,
            Items.IRON_BARS, 8,
            Items.IRON_BLOCK, 4,
            Items.EMERALD, 4
    ));

    private final String id;
    private final String displayName;
    private final String description;
    private final int requiredWorkers;
    /**
     * Each cost map comes from Map.of, so it is unmodifiable, and getCosts can hand it out
     * directly without callers being able to change a project's price.
     */
    private final Map<net.minecraft.world.item.Item, Integer> costs;

    VillageProject(String id, String displayName, String description, int requiredWorkers, Map<net.minecraft.world.item.Item, Integer> costs) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.requiredWorkers = requiredWorkers;
        this.costs = costs;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }
    public int getRequiredWorkers() { return requiredWorkers; }
    public Map<net.minecraft.world.item.Item, Integer> getCosts() { return costs; }

    /**
     * The worker check runs first, so a shortfall in workers returns false without touching the
     * inventory. Then, for each cost entry, the counts of every matching stack in the main
     * inventory list are summed, since one requirement may be spread across several slots. For
     * example, obsidian needed 8 with stacks of 5 and 4 gives 9, which passes. Empty slots never
     * match a cost item.
     */
    public boolean canPlayerAfford(net.minecraft.server.level.ServerPlayer player, int availableWorkers) {
        if (availableWorkers < requiredWorkers) return false;
        for (Map.Entry<net.minecraft.world.item.Item, Integer> entry : costs.entrySet()) {
            int needed = entry.getValue();
            int count = 0;
            for (net.minecraft.world.item.ItemStack stack : player.getInventory().items) {
                if (stack.getItem() == entry.getKey()) {
                    count += stack.getCount();
                }
            }
            // The method returns on the first item that falls short. Because Map.of has no fixed
            // iteration order, which item is checked first is not defined, but the boolean result
            // is the same either way.
            if (count < needed) return false;
        }
        return true;
    }

    /**
     * This method does not re-check affordability. If the player holds too little, it removes
     * whatever matches and stops without reporting the shortfall, so canPlayerAfford is expected
     * to pass first.
     */
    public void deductCosts(net.minecraft.server.level.ServerPlayer player) {
        for (Map.Entry<net.minecraft.world.item.Item, Integer> entry : costs.entrySet()) {
            int needed = entry.getValue();
            for (int i = 0; i < player.getInventory().items.size(); i++) {
                net.minecraft.world.item.ItemStack stack = player.getInventory().items.get(i);
                if (stack.getItem() == entry.getKey()) {
                    // Each matching slot gives up at most what is still owed. For example, needed
                    // 8 with stacks of 5 then 4 shrinks the first to 0 (needed becomes 3), then
                    // shrinks the second by 3, leaving 1.
                    int toRemove = Math.min(stack.getCount(), needed);
                    stack.shrink(toRemove);
                    needed -= toRemove;
                    // Stopping once the debt reaches zero leaves later matching stacks untouched.
                    // The outer loop then moves on to the next cost item.
                    if (needed <= 0) break;
                }
            }
        }
        // This pushes the shrunk stacks to the client's inventory screen so it shows the new
        // counts at once.
        player.inventoryMenu.broadcastChanges();
    }

    public void construct(net.minecraft.server.level.ServerLevel level, BlockPos origin, net.minecraft.server.level.ServerPlayer player) {
        // Every builder lays out blocks relative to this point, six blocks east of the origin.
        // They are centred on it, with the ground floor at its y level.
        BlockPos buildPos = origin.offset(6, 0, 0);

        // Dispatch uses identity comparison on the constant. A constant without a branch here
        // would still get the sounds, particles and success message but no blocks.
        if (this == ENCHANTERS_HOUSE) {
            buildEnchantersHouse(level, buildPos);
        } else if (this == GRAND_LIBRARY) {
            buildLibrary(level, buildPos);
        } else if (this == MASTER_FORGE) {
            buildForge(level, buildPos);
        } else if (this == WATCHTOWER) {
            buildWatchtower(level, buildPos);
        } else if (this == KNIGHT_BARRACKS) {
            buildKnightBarracks(level, buildPos);
        }

        // A null player argument excludes no one, so the player who ordered the build hears the
        // sounds as well.
        level.playSound(null, buildPos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
        level.playSound(null, buildPos, SoundEvents.ANVIL_USE, net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.2f);
        // Thirty firework particles are spread about one block on each axis, centred four blocks
        // above the middle of the build position.
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.FIREWORK,
                buildPos.getX() + 0.5, buildPos.getY() + 4.0, buildPos.getZ() + 0.5,
                30, 1.0, 1.0, 1.0, 0.1);

        // The § codes are Minecraft text formatting: gold bold for the tag, green for the text,
        // yellow for the project name.
        player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6§l[Prosperity] §aПроект успешно завершен: §e" + displayName + " §aпостроен!"));
    }

    /**
     * The footprint is 7×7 (offsets -3 to 3). A deepslate sub-floor is placed at y=-1 and an
     * andesite floor at y=0, then y=1 to 4 is cleared. Perimeter columns are walled from y=1 to 3,
     * and dark oak planks at y=4 replace the cleared air to form the roof. Clearing comes before
     * the walls, so terrain left inside the footprint is removed while the walls survive.
     */
    private static void buildEnchantersHouse(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlockAndUpdate(pos.offset(x, -1, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                level.setBlockAndUpdate(pos.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
                for (int y = 1; y <= 4; y++) {
                    level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
                if (x == -3 || x == 3 || z == -3 || z == 3) {
                    for (int y = 1; y <= 3; y++) {
                        level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
                    }
                }
                level.setBlockAndUpdate(pos.offset(x, 4, z), Blocks.DARK_OAK_PLANKS.defaultBlockState());
            }
        }
        // These lines run after the wall loop so they overwrite it. They open a two-high doorway
        // in the middle of the -z wall and set single glass panes in the middle of the -x and +x
        // walls at y=2.
        level.setBlockAndUpdate(pos.offset(0, 1, -3), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 2, -3), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-3, 2, 0), Blocks.GLASS.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(3, 2, 0), Blocks.GLASS.defaultBlockState());

        // The enchanting table sits one block toward +z from the centre. A two-high row of three
        // bookshelves behind it and one shelf on each side ring it.
        level.setBlockAndUpdate(pos.offset(0, 1, 1), Blocks.ENCHANTING_TABLE.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-1, 1, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 1, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(1, 1, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-1, 2, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 2, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(1, 2, 2), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-2, 1, 1), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(2, 1, 1), Blocks.BOOKSHELF.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-2, 3, -2), Blocks.LANTERN.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(2, 3, -2), Blocks.LANTERN.defaultBlockState());

        // Villager creation can return null, in which case no resident appears but the building
        // stays. The villager is placed in the centre of the room on top of the floor and set up
        // as a level 3 cleric. Its stats attachment is given before addFreshEntity adds it to the
        // world.
        net.minecraft.world.entity.npc.Villager enchanter = net.minecraft.world.entity.EntityType.VILLAGER.create(level);
        if (enchanter != null) {
            enchanter.moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 0.0f, 0.0f);
            enchanter.setCustomName(net.minecraft.network.chat.Component.literal("§dМастер Зачарований"));
            enchanter.setCustomNameVisible(true);
            net.minecraft.world.entity.npc.VillagerData vData = enchanter.getVillagerData()
                    .setProfession(net.minecraft.world.entity.npc.VillagerProfession.CLERIC)
                    .setLevel(3);
            enchanter.setVillagerData(vData);
            me.jalnoro.prosperity.stats.VillagerStats stats = enchanter.getData(me.jalnoro.prosperity.core.ModAttachments.VILLAGER_STATS);
            stats.setIntellect(35);
            stats.setPhysicalStrength(12);
            level.addFreshEntity(enchanter);
        }
    }

    /**
     * A 5×5 room on an oak floor uses bookshelves for all perimeter walls from y=1 to 3 and clears
     * the interior. Spruce slabs at y=4 cover the whole footprint as the roof. As in the
     * enchanter's house, a two-high doorway is then cut in the -z wall.
     */
    private static void buildLibrary(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.setBlockAndUpdate(pos.offset(x, 0, z), Blocks.OAK_PLANKS.defaultBlockState());
                for (int y = 1; y <= 3; y++) {
                    if (x == -2 || x == 2 || z == -2 || z == 2) {
                        level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.BOOKSHELF.defaultBlockState());
                    } else {
                        level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
                level.setBlockAndUpdate(pos.offset(x, 4, z), Blocks.SPRUCE_SLAB.defaultBlockState());
            }
        }
        level.setBlockAndUpdate(pos.offset(0, 1, -2), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 2, -2), Blocks.AIR.defaultBlockState());

        level.setBlockAndUpdate(pos.offset(0, 1, 0), Blocks.LECTERN.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 3, 0), Blocks.LANTERN.defaultBlockState());

        // The librarian gets the highest intellect of the residents here (40) and level 3 trades.
        // It is placed at the room's centre column, the same block column that holds the lectern.
        net.minecraft.world.entity.npc.Villager librarian = net.minecraft.world.entity.EntityType.VILLAGER.create(level);
        if (librarian != null) {
            librarian.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0f, 0.0f);
            net.minecraft.world.entity.npc.VillagerData vData = librarian.getVillagerData()
                    .setProfession(net.minecraft.world.entity.npc.VillagerProfession.LIBRARIAN)
                    .setLevel(3);
            librarian.setVillagerData(vData);
            me.jalnoro.prosperity.stats.VillagerStats stats = librarian.getData(me.jalnoro.prosperity.core.ModAttachments.VILLAGER_STATS);
            stats.setIntellect(40);
            stats.setPhysicalStrength(10);
            level.addFreshEntity(librarian);
        }
    }

    /**
     * This builder only lays a 5×5 smooth stone pad and clears three blocks of air above it, with
     * no walls or roof. The anvil, blast furnace and grindstone form a row at z=+1, with the
     * smithing table facing them at z=-1.
     */
    private static void buildForge(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.setBlockAndUpdate(pos.offset(x, 0, z), Blocks.SMOOTH_STONE.defaultBlockState());
                for (int y = 1; y <= 3; y++) {
                    level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.AIR.defaultBlockState());
                }
            }
        }
        level.setBlockAndUpdate(pos.offset(0, 1, 1), Blocks.ANVIL.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(-1, 1, 1), Blocks.BLAST_FURNACE.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(1, 1, 1), Blocks.GRINDSTONE.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 1, -1), Blocks.SMITHING_TABLE.defaultBlockState());

        // Unlike the other residents, the weaponsmith's physical strength (35) is set above its
        // intellect (15).
        net.minecraft.world.entity.npc.Villager smith = net.minecraft.world.entity.EntityType.VILLAGER.create(level);
        if (smith != null) {
            smith.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0f, 0.0f);
            net.minecraft.world.entity.npc.VillagerData vData = smith.getVillagerData()
                    .setProfession(net.minecraft.world.entity.npc.VillagerProfession.WEAPONSMITH)
                    .setLevel(3);
            smith.setVillagerData(vData);
            me.jalnoro.prosperity.stats.VillagerStats stats = smith.getData(me.jalnoro.prosperity.core.ModAttachments.VILLAGER_STATS);
            stats.setPhysicalStrength(35);
            stats.setIntellect(15);
            level.addFreshEntity(smith);
        }
    }

    /**
     * Nothing is cleared around the tower. The logs, ladder and platform replace only the blocks
     * they occupy, so surrounding terrain stays as it was.
     */
    private static void buildWatchtower(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        // Four corner logs and the central ladder rise from y=0 to y=7, and the platform sits on
        // top at y=8, where the ladder goes on through its centre.
        for (int y = 0; y <= 7; y++) {
            level.setBlockAndUpdate(pos.offset(-1, y, -1), Blocks.OAK_LOG.defaultBlockState());
            level.setBlockAndUpdate(pos.offset(1, y, -1), Blocks.OAK_LOG.defaultBlockState());
            level.setBlockAndUpdate(pos.offset(-1, y, 1), Blocks.OAK_LOG.defaultBlockState());
            level.setBlockAndUpdate(pos.offset(1, y, 1), Blocks.OAK_LOG.defaultBlockState());

            level.setBlockAndUpdate(pos.offset(0, y, 0), Blocks.LADDER.defaultBlockState());
        }

        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The ternary keeps the ladder running through the platform's centre, so the
                // ladder shaft reaches the deck.
                level.setBlockAndUpdate(pos.offset(x, 8, z), (x == 0 && z == 0 ? Blocks.LADDER : Blocks.OAK_PLANKS).defaultBlockState());
                if (x == -2 || x == 2 || z == -2 || z == 2) {
                    level.setBlockAndUpdate(pos.offset(x, 9, z), Blocks.OAK_FENCE.defaultBlockState());
                }
            }
        }
        // The torch is at the platform's centre above the ladder, the same block where the archer
        // is spawned and its guard post is set.
        level.setBlockAndUpdate(pos.offset(0, 9, 0), Blocks.TORCH.defaultBlockState());


        // Спавним одного стражника-лучника сверху, а второго мечника внизу
        me.jalnoro.prosperity.entity.VillageGuardEntity sniper = me.jalnoro.prosperity.core.ModEntities.VILLAGE_GUARD.get().create(level);
        // Both guards are created through the mod's registered entity type. Each is skipped
        // silently if creation returns null. The archer gets a bow, arrows in the off hand and an
        // iron helmet, and is tied to a post on the platform.
        if (sniper != null) {
            sniper.moveTo(pos.getX() + 0.5, pos.getY() + 9, pos.getZ() + 0.5, 0.0f, 0.0f);
            sniper.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(Items.BOW));
            sniper.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, new net.minecraft.world.item.ItemStack(Items.ARROW));
            sniper.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, new net.minecraft.world.item.ItemStack(Items.IRON_HELMET));
            sniper.setGuardPost(pos.offset(0, 9, 0));
            level.addFreshEntity(sniper);
        }

        me.jalnoro.prosperity.entity.VillageGuardEntity swordsman = me.jalnoro.prosperity.core.ModEntities.VILLAGE_GUARD.get().create(level);
        if (swordsman != null) {
            // The swordsman is placed at ground level two blocks toward +x from the centre, beside
            // the corner logs. It gets a patrol stance instead of a guard post.
            swordsman.moveTo(pos.getX() + 2.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0f, 0.0f);
            swordsman.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(Items.IRON_SWORD));
            swordsman.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, new net.minecraft.world.item.ItemStack(Items.SHIELD));
            swordsman.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD, new net.minecraft.world.item.ItemStack(Items.IRON_HELMET));
            swordsman.setStance(me.jalnoro.prosperity.entity.VillageGuardEntity.GuardStance.PATROL);
            level.addFreshEntity(swordsman);
        }

        // Sound events used here are stored as holders, so value() unwraps them for this playSound
        // overload. The horn sounds at the tower base.
        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), net.minecraft.sounds.SoundEvents.RAID_HORN.value(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.2f, 1.0f);
    }

    /**
     * This builder follows the library's layout: a 5×5 andesite floor, stone brick walls from y=1
     * to 3, an interior cleared to air, and a slab roof at y=4. Iron bar windows are then set at
     * y=2 in the -x, +x and +z walls, and a doorway is cut in the -z wall.
     */
    private static void buildKnightBarracks(net.minecraft.server.level.ServerLevel level, BlockPos pos) {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.setBlockAndUpdate(pos.offset(x, 0, z), Blocks.POLISHED_ANDESITE.defaultBlockState());
                for (int y = 1; y <= 3; y++) {
                    if (x == -2 || x == 2 || z == -2 || z == 2) {
                        level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.STONE_BRICKS.defaultBlockState());
                    } else {
                        level.setBlockAndUpdate(pos.offset(x, y, z), Blocks.AIR.defaultBlockState());
                    }
                }
                level.setBlockAndUpdate(pos.offset(x, 4, z), Blocks.STONE_BRICK_SLAB.defaultBlockState());
            }
        }

        level.setBlockAndUpdate(pos.offset(0, 1, -2), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 2, -2), Blocks.AIR.defaultBlockState());

        level.setBlockAndUpdate(pos.offset(-2, 2, 0), Blocks.IRON_BARS.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(2, 2, 0), Blocks.IRON_BARS.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 2, 2), Blocks.IRON_BARS.defaultBlockState());

        level.setBlockAndUpdate(pos.offset(-1, 1, 1), Blocks.ANVIL.defaultBlockState());
        // The garrison desk comes from the mod's block registry and sits between an anvil and a
        // smithing table along the z=+1 row.
        level.setBlockAndUpdate(pos.offset(0, 1, 1), me.jalnoro.prosperity.core.ModBlocks.GARRISON_DESK.get().defaultBlockState());
        level.setBlockAndUpdate(pos.offset(1, 1, 1), Blocks.SMITHING_TABLE.defaultBlockState());
        level.setBlockAndUpdate(pos.offset(0, 3, 0), Blocks.LANTERN.defaultBlockState());

        // The knight is placed in the room's centre and given the same patrol stance type the
        // guards use. It receives no equipment here, unlike the watchtower guards.
        me.jalnoro.prosperity.entity.VillageKnightEntity knight = me.jalnoro.prosperity.core.ModEntities.VILLAGE_KNIGHT.get().create(level);
        if (knight != null) {
            knight.moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0.0f, 0.0f);
            knight.setStance(me.jalnoro.prosperity.entity.VillageGuardEntity.GuardStance.PATROL);
            level.addFreshEntity(knight);
        }

        // The closing armour sound plays at the barracks centre, after the knight has been added
        // to the world.
        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_NETHERITE.value(), net.minecraft.sounds.SoundSource.NEUTRAL, 1.2f, 0.9f);
    }
}
