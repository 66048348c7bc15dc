package me.jalnoro.prosperity.util;

/**
 * Russian noun forms after a number: 1, 21 take the first form; 2-4, 22-24 the second; 0, 5-20,
 * 25-30 and every 11-14 the third.
 */
public class RussianPlural {

    public static String tasks(int n) {
        return pick(n, "задание", "задания", "заданий");
    }

    public static String emeralds(int n) {
        return pick(n, "изумруд", "изумруда", "изумрудов");
    }

    /** The HUD line before "для найма", e.g. "Ещё 2 задания". */
    public static String neededQuests(int n) {
        return "Ещё " + n + " " + tasks(n);
    }

    private static String pick(int n, String one, String few, String many) {
        int mod100 = Math.abs(n) % 100;
        int mod10 = mod100 % 10;
        if (mod100 >= 11 && mod100 <= 14) return many;
        if (mod10 == 1) return one;
        if (mod10 >= 2 && mod10 <= 4) return few;
        return many;
    }
}
