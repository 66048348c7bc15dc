/*
 * Builds flavour text for villagers: a three-sentence biography or a homeless variant, a first
 * name, a gender guess and a display title. Every random pick uses a java.util.Random seeded from
 * the villager's UUID, so the same villager gets the same text on each call without any stored
 * state. getVillagerTitle joins the pieces: it takes the name from getFirstName, which itself
 * consults isFemale, then appends a role chosen from the villager's attached stats or its
 * profession.
 */
package me.jalnoro.prosperity.village;

import java.util.Random;
import java.util.UUID;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;

public class VillagerBiography {

    /**
     * Each pool fills one sentence slot, and its length enters only as a nextInt bound, so adding
     * or removing an entry changes which text every existing UUID maps to.
     */
    private static final String[] ORIGINS = {
        "Родился в потомственной деревенской семье у подножия холмов.",
        "Прибыл в эти края из далёкого торгового каравана ещё в детстве.",
        "Вырос в семье старейшин, с юных лет изучая порядок и ремесло.",
        "Провёл молодость в странствиях по бескрайним равнинам и лесам.",
        "Унаследовал скромную усадьбу от деда и решил посвятить жизнь деревне.",
        "Пережил великую песчаную бурю на юге, после чего нашёл здесь свой дом.",
        "С юных лет славился трудолюбием и редким терпением среди сверстников.",
        "Воспитывался в монастырской библиотеке, изучая древние свитки и чертежи."
    };

    private static final String[] LIFE_EVENTS = {
        "Во время ночного набега разбойников организовал эвакуацию детей и спас запасы зерна.",
        "Спас заблудившегося караванщика из болот, за что заслужил пожизненное уважение торговцев.",
        "Спроектировал защитную каменную ограду и помог наладить освещение на площади.",
        "Сумел договориться с соседним хутором о беспошлинном обмене железом и хлебом.",
        "Один удержал двери амбара во время осады чудовищ, не дав разграбить припасы.",
        "Обнаружил в старых катакомбах под колодцем чистый источник родниковой воды.",
        "Пережил тяжелейшую зиму, в одиночку распределяя пайки и поддерживая дух общины.",
        "Обучил целое поколение подмастерьев тонкостям обработки дерева и камня."
    };

    private static final String[] AMBITIONS = {
        "Мечтает превратить деревню в цветущую столицу с мощёными мостовыми и высокими башнями.",
        "Стремится укрепить гарнизон и сделать эту землю самой безопасной во всём королевстве.",
        "Хочет построить великолепную ратушу и открыть торговый путь во все великие города.",
        "Считает своим долгом обеспечить каждого жителя тёплым кровом и сытным обедом.",
        "Желает создать великую библиотеку, чтобы сохранить знания для будущих поколений.",
        "Надеется наладить каменное мощение и провести фонарное освещение к каждому дому.",
        "Верит, что сплочённость и честный труд возродят деревню из любых руин."
    };

    public static String getBiography(UUID uuid, VillagerProfession profession) {
        // Folding both UUID halves with XOR gives one 64-bit seed, so a change in either half
        // usually changes the story.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        Random rng = new Random(seed);
        // The draws run in the fixed order origin, event, ambition. Reordering them, or adding a
        // draw before them, would change every existing villager's biography. With 8 × 8 × 7
        // entries there are 448 combinations.
        String origin = ORIGINS[rng.nextInt(ORIGINS.length)];
        String event = LIFE_EVENTS[rng.nextInt(LIFE_EVENTS.length)];
        String ambition = AMBITIONS[rng.nextInt(AMBITIONS.length)];
        return origin + " " + event + " " + ambition;
    }

    // БИОГРАФИИ БЕЗДОМНЫХ (3 части)
    private static final String[] HOMELESS_PAST = {
        "Раньше владел процветающей пекарней на главной улице деревни.",
        "Был уважаемым мастером по камню и строил деревенские ратуши.",
        "Держал собственную ферму и поставлял пшеницу во все окрестные поселения.",
        "Служил опытным караванщиком и водил торговые повозки через горы.",
        "Был библиотекарем и хранителем древних карт в архиве.",
        "Трудился лучшим деревенским кузнецом, ковал подковы и плуги."
    };

    /**
     * Each entry opens with a contrasting conjunction, so it reads correctly after any
     * HOMELESS_PAST line.
     */
    private static final String[] HOMELESS_TRAGEDY = {
        "Но ночной взрыв крипера дотла спалил его мастерскую и все накопленные сбережения.",
        "Но банда разбойников разграбила дом и отобрала последние изумруды.",
        "Но карстовый провал поглотил фундамент его дома, оставив без крыши над головой.",
        "Но коварные странствующие торговцы обманули его фальшивой сделкой и вогнали в долги.",
        "Но после страшной засухи урожай погиб, а долги вынудили продать всё имущество.",
        "Но тяжёлая болезнь и потеря близких сломили его дух, и он оказался на улице."
    };

    private static final String[] HOMELESS_HOPE = {
        "Теперь он ютится у мусорного бака под старой картонкой, мечтая о куске хлеба и втором шансе.",
        "Дни напролёт сидит на сырой земле среди отходов, надеясь, что кто-то проявит милосердие.",
        "Оборванный и голодный, он бережёт остатки гордости и верит, что добрый путник поможет подняться со дна.",
        "Перебиваясь черствыми корками из мусорки, он ждёт того, кто протянет руку помощи и спасёт от гибели."
    };

    public static String getHomelessBiography(UUID uuid) {
        // This uses the same XOR seed as getBiography and gives 6 × 6 × 4 = 144 combinations. The
        // three draws run left to right in the concatenation, which fixes which entry each slot
        // receives.
        long seed = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        Random rng = new Random(seed);
        return HOMELESS_PAST[rng.nextInt(HOMELESS_PAST.length)] + " " +
               HOMELESS_TRAGEDY[rng.nextInt(HOMELESS_TRAGEDY.length)] + " " +
               HOMELESS_HOPE[rng.nextInt(HOMELESS_HOPE.length)];
    }

    // ПОЛ, ИМЕНА И ТИТУЛЫ
    private static final String[] MALE_NAMES = {
        "Иван", "Алексей", "Дмитрий", "Сергей", "Михаил", "Андрей", "Николай", "Василий",
        "Пётр", "Артём", "Максим", "Даниил", "Егор", "Илья", "Фёдор", "Роман", "Матвей",
        "Никита", "Владимир", "Ярослав", "Борис", "Степан", "Григорий", "Тимофей", "Антон",
        "Константин", "Юрий", "Денис", "Павел", "Виктор", "Александр", "Кирилл", "Семён"
    };

    private static final String[] FEMALE_NAMES = {
        "Анна", "Мария", "Елена", "Ольга", "Татьяна", "Наталья", "Екатерина", "Светлана",
        "Анастасия", "Дарья", "Полина", "Виктория", "Ксения", "Алина", "Юлия", "Ирина",
        "Надежда", "Любовь", "София", "Варвара", "Вероника", "Евгения", "Маргарита",
        "Кристина", "Алёна", "Василиса", "Ульяна"
    };

    public static boolean isFemale(Villager villager) {
        if (villager == null) return false;
        
        if (villager.getCustomName() != null) {
            String customName = villager.getCustomName().getString();
            // Определяем пол по известному имени в кастомном имени (сначала женские)
            for (String femaleName : FEMALE_NAMES) {
                // contains is a substring test, so a longer custom name that includes a listed
                // name still matches. The first entry found wins, and a name that matches neither
                // list falls through to the UUID check.
                if (customName.contains(femaleName)) return true;
            }
            for (String maleName : MALE_NAMES) {
                if (customName.contains(maleName)) return false;
            }
        }
        
        // Иначе определяем пол стабильно по UUID
        UUID uuid = villager.getUUID();
        // This uses the parity of the lowest UUID bit: an even bit means female and an odd bit
        // means male.
        return (uuid.getLeastSignificantBits() & 1) == 0;
    }

    public static String getFirstName(Villager villager) {
        if (villager == null) return "Житель";
        
        // Пытаемся выделить имя из кастомного имени
        if (villager.getCustomName() != null) {
            String name = villager.getCustomName().getString();
            // Убираем цветовые коды, эмодзи, слово "Мэр" и скобки с титулами
            name = name.replaceAll("§[0-9a-fk-or]", "").replace("👑", "").replace("Мэр", "");
            // The patterns are greedy, so everything from the first opening bracket to the last
            // closing one is removed, including any text between two separate bracket groups.
            name = name.replaceAll("\\(.*\\)", "").replaceAll("\\[.*\\]", "").trim();
            // A name made only of codes, emoji and titles strips down to empty and falls back to
            // the generated name below.
            if (!name.isEmpty()) {
                return name;
            }
        }

        // Мужские/Женские имена по сиду из UUID
        long seed = villager.getUUID().getMostSignificantBits();
        Random rng = new Random(seed);
        // isFemale may still read the custom name that was stripped away here. When that name
        // matches no list, isFemale uses UUID parity.
        if (isFemale(villager)) {
            // The remainder lies between -(length-1) and length-1, so Math.abs keeps the index in
            // range. Applying abs before % would fail for Integer.MIN_VALUE.
            return FEMALE_NAMES[Math.abs(rng.nextInt() % FEMALE_NAMES.length)];
        } else {
            return MALE_NAMES[Math.abs(rng.nextInt() % MALE_NAMES.length)];
        }
    }

    public static String getVillagerTitle(Villager villager) {
        String name = getFirstName(villager);
        // Stats may be null. Both title checks guard against that and fall through to the
        // profession role.
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);

        // Mayor is tested before homeless, so a villager flagged as both is titled mayor.
        if (stats != null && stats.isMayor()) {
            return name + " (Мэр)";
        }

        if (stats != null && stats.isHomeless()) {
            return name + (isFemale(villager) ? " (Бездомная)" : " (Бездомный)");
        }

        // The profession name is lowercased and matched against the vanilla profession ids. Any
        // other value, such as "none", gets the default role.
        String profName = villager.getVillagerData().getProfession().name().toLowerCase();
        String role = switch (profName) {
            case "armorer" -> "Бронник";
            case "butcher" -> "Мясник";
            case "cartographer" -> "Картограф";
            case "cleric" -> "Священник";
            case "farmer" -> "Фермер";
            case "fisherman" -> "Рыбак";
            case "fletcher" -> "Лучник";
            case "leatherworker" -> "Кожевник";
            case "librarian" -> "Библиотекарь";
            case "mason" -> "Каменотёс";
            case "nitwit" -> "Бездельник";
            case "shepherd" -> "Пастух";
            case "toolsmith" -> "Инструментальщик";
            case "weaponsmith" -> "Оружейник";
            default -> "Безработный";
        };
        return name + " (" + role + ")";
    }
}
