/*
 * Defines an immutable quest record: which item a villager wants, how many, and the emerald and
 * stat reward. It also provides two serializers, a Codec for named-field data and a StreamCodec
 * for byte buffers, both of which must stay aligned with the constructor's eight parameters. The
 * static generator picks a quest from the villager's own random source. It first rolls for a rare
 * special quest, otherwise it picks uniformly from a fixed pool chosen by profession.
 */
package me.jalnoro.prosperity.quests;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class VillagerQuest {
    /**
     * Fields are grouped in the exact order of the constructor parameters, because apply passes
     * them positionally to VillagerQuest::new. The item is stored by its registry name, and all
     * eight fields are required, so data missing any key fails to decode.
     */
    public static final Codec<VillagerQuest> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("id").forGetter(VillagerQuest::getId),
            Codec.STRING.fieldOf("title").forGetter(VillagerQuest::getTitle),
            Codec.STRING.fieldOf("description").forGetter(VillagerQuest::getDescription),
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(VillagerQuest::getRequiredItem),
            Codec.INT.fieldOf("count").forGetter(VillagerQuest::getRequiredCount),
            Codec.INT.fieldOf("emeralds").forGetter(VillagerQuest::getRewardEmeralds),
            Codec.INT.fieldOf("statType").forGetter(VillagerQuest::getStatType),
            Codec.INT.fieldOf("statAmount").forGetter(VillagerQuest::getStatAmount)
    ).apply(instance, VillagerQuest::new));

    /**
     * The writer and reader must handle fields in the same order, because the buffer has no field
     * names; reordering one side shifts every later value. The integers are written as
     * variable-length ints.
     */
    public static final StreamCodec<ByteBuf, VillagerQuest> STREAM_CODEC = StreamCodec.of((buf, q) -> {
        ByteBufCodecs.STRING_UTF8.encode(buf, q.getId());
        ByteBufCodecs.STRING_UTF8.encode(buf, q.getTitle());
        ByteBufCodecs.STRING_UTF8.encode(buf, q.getDescription());
        // The Item object cannot be written directly, so its registry key is sent and the reader
        // resolves it back through BuiltInRegistries.ITEM.get.
        ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(q.getRequiredItem()));
        ByteBufCodecs.VAR_INT.encode(buf, q.getRequiredCount());
        ByteBufCodecs.VAR_INT.encode(buf, q.getRewardEmeralds());
        ByteBufCodecs.VAR_INT.encode(buf, q.getStatType());
        ByteBufCodecs.VAR_INT.encode(buf, q.getStatAmount());
    }, buf -> new VillagerQuest(
            ByteBufCodecs.STRING_UTF8.decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            BuiltInRegistries.ITEM.get(ResourceLocation.STREAM_CODEC.decode(buf)),
            ByteBufCodecs.VAR_INT.decode(buf),
            ByteBufCodecs.VAR_INT.decode(buf),
            ByteBufCodecs.VAR_INT.decode(buf),
            ByteBufCodecs.VAR_INT.decode(buf)
    ));

    /**
     * All fields are final and set only by the constructor, so a quest never changes after
     * creation.
     */
    private final String id;
    private final String title;
    private final String description;
    private final Item requiredItem;
    private final int requiredCount;
    private final int rewardEmeralds;
    private final int statType;
    private final int statAmount;

    /**
     * Values are stored as given, with no range or null checks, so callers and decoders supply any
     * needed validation.
     */
    public VillagerQuest(String id, String title, String description, Item requiredItem, int requiredCount, int rewardEmeralds, int statType, int statAmount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.requiredItem = requiredItem;
        this.requiredCount = requiredCount;
        this.rewardEmeralds = rewardEmeralds;
        this.statType = statType;
        this.statAmount = statAmount;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public Item getRequiredItem() { return requiredItem; }
    public int getRequiredCount() { return requiredCount; }
    public int getRewardEmeralds() { return rewardEmeralds; }
    public int getStatType() { return statType; }
    public int getStatAmount() { return statAmount; }

    /**
     * Each call draws one float from the villager's RandomSource, then either one boolean or one
     * int below three. New quest objects are built on every call.
     */
    public static VillagerQuest generateFor(Villager villager) {
        RandomSource random = villager.getRandom();
        VillagerProfession prof = villager.getVillagerData().getProfession();

        // Rare special quest, offered regardless of profession
        if (random.nextFloat() < 0.12f) {
            // The boolean splits the special branch evenly, so each special quest comes out at
            // about 6% of all calls (0.12 × 0.5).
            if (random.nextBoolean()) {
                return new VillagerQuest("special_gold", "Золотой Резерв", "Деревне срочно нужно пополнить казну для торговли с купцами.", Items.GOLD_INGOT, 4, 6, 1, 4);
            } else {
                return new VillagerQuest("special_diamond", "Драгоценный Кристалл", "Для укрепления деревенского тотема требуется настоящий алмаз.", Items.DIAMOND, 1, 8, 0, 4);
            }
        }

        // Farmers reach this pool only after the special roll misses. With three entries, each is
        // returned with probability 0.88 / 3, about 29%.
        if (prof == VillagerProfession.FARMER) {
            var pool = List.of(
                    new VillagerQuest("harvest_wheat", "Сбор урожая", "Нам не хватает зерна для выпечки хлеба.", Items.WHEAT, 16, 2, 0, 2),
                    new VillagerQuest("harvest_carrots", "Запас моркови", "Свежая морковь нужна для жителей деревни.", Items.CARROT, 16, 2, 0, 2),
                    new VillagerQuest("harvest_bread", "Пекарский заказ", "Принеси свежий хлеб в амбар.", Items.BREAD, 8, 3, 1, 2)
            );
            // nextInt(3) returns 0, 1 or 2 with equal odds. For example, a roll of 2 returns the
            // third entry, the bread quest.
            return pool.get(random.nextInt(pool.size()));
        }

        // Librarians get their own three-entry pool, with the same uniform pick and the same 88%
        // share as the farmer branch.
        if (prof == VillagerProfession.LIBRARIAN) {
            var pool = List.of(
                    new VillagerQuest("paper_supply", "Бумажный дефицит", "Для записи истории поселения нужна бумага.", Items.PAPER, 16, 3, 1, 3),
                    new VillagerQuest("ink_sac", "Чернильный сбор", "Чернила для перьев почти закончились.", Items.INK_SAC, 4, 2, 1, 2),
                    new VillagerQuest("book_quest", "Поиск фолиантов", "В архив деревни требуются чистые книги.", Items.BOOK, 4, 4, 1, 3)
            );
            return pool.get(random.nextInt(pool.size()));
        }

        // Armorers, weaponsmiths and toolsmiths share a single pool, so all three professions get
        // identical quest odds.
        if (prof == VillagerProfession.ARMORER || prof == VillagerProfession.WEAPONSMITH || prof == VillagerProfession.TOOLSMITH) {
            var pool = List.of(
                    new VillagerQuest("coal_fuel", "Топливо для горна", "Кузнице нужен уголь для поддержания жара.", Items.COAL, 16, 2, 0, 3),
                    new VillagerQuest("iron_supply", "Поставка металла", "Железо необходимо для ремонта инструментов.", Items.IRON_INGOT, 8, 4, 0, 3),
                    new VillagerQuest("flint_supply", "Запас кремня", "Кремень нужен для заточки лезвий.", Items.FLINT, 12, 2, 0, 2)
            );
            return pool.get(random.nextInt(pool.size()));
        }

        // Clerics get their own three-entry pool, chosen after the farmer, librarian and smith
        // checks have all failed.
        if (prof == VillagerProfession.CLERIC) {
            var pool = List.of(
                    new VillagerQuest("flesh_cleanse", "Очищение от скверны", "Принеси остатки ночной нежити для ритуала.", Items.ROTTEN_FLESH, 12, 3, 1, 3),
                    new VillagerQuest("bone_dust", "Остатки скелетов", "Кости нежити послужат защитным барьером.", Items.BONE, 8, 3, 1, 2),
                    new VillagerQuest("spider_eye", "Алхимический ингредиент", "Для оберегов деревни нужны паучьи глаза.", Items.SPIDER_EYE, 4, 4, 1, 3)
            );
            return pool.get(random.nextInt(pool.size()));
        }

        // Any profession not matched above falls through to this general pool.
        var pool = List.of(
                new VillagerQuest("stone_blocks", "Строительный камень", "Камень нужен для укрепления фундаментов.", Items.COBBLESTONE, 24, 2, 0, 2),
                new VillagerQuest("wood_planks", "Древесный запас", "Доски требуются для ремонта заборов.", Items.OAK_PLANKS, 16, 2, 0, 2),
                new VillagerQuest("torch_light", "Освещение деревни", "Факелы помогут прогнать тьму с улиц.", Items.TORCH, 16, 2, 1, 2)
        );
        // The draw uses the same uniform pick as the profession pools. For example, a float of 0.5
        // skips the special branch, and nextInt returning 0 yields the cobblestone quest.
        return pool.get(random.nextInt(pool.size()));
    }
}
