// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** Named values: numbers, strings, arrays and nested tags. Getters give 0/""/empty when absent. */
public class CompoundTag implements Tag {
    /**
     * Values are kept as plain Java objects in a TreeMap, so getAllKeys iterates in sorted key
     * order. Minecraft stores Tag instances in a map with no sorted order.
     */
    private final Map<String, Object> map = new TreeMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return map.keySet(); }
    public boolean contains(String key) { return map.containsKey(key); }
    /**
     * typeOf yields only exact ids, so contains(key, 99) is false even for numbers. Minecraft
     * treats 99 as matching any numeric tag.
     */
    public boolean contains(String key, int type) { return map.containsKey(key) && typeOf(map.get(key)) == type; }

    public void put(String key, Tag tag) { map.put(key, tag); }
    public void putBoolean(String key, boolean v) { map.put(key, (byte) (v ? 1 : 0)); }
    public void putInt(String key, int v) { map.put(key, v); }
    public void putLong(String key, long v) { map.put(key, v); }
    public void putFloat(String key, float v) { map.put(key, v); }
    public void putDouble(String key, double v) { map.put(key, v); }
    public void putString(String key, String v) { map.put(key, v); }
    public void putLongArray(String key, long[] v) { map.put(key, v.clone()); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        map.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean getBoolean(String key) { return num(key).byteValue() != 0; }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public String getString(String key) { return map.get(key) instanceof String s ? s : ""; }
    public long[] getLongArray(String key) { return map.get(key) instanceof long[] a ? a : new long[0]; }
    /** A nested compound or list under the key, else null (plain values are not Tag objects here). */
    public Tag get(String key) { return map.get(key) instanceof Tag t ? t : null; }
    public CompoundTag getCompound(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under the key if its elements have the given type (an empty list matches any). */
    public ListTag getList(String key, int elementType) {
        return map.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public boolean hasUUID(String key) { return map.get(key) instanceof int[] a && a.length == 4; }
    public UUID getUUID(String key) {
        int[] a = (int[]) map.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private Number num(String key) { return map.get(key) instanceof Number n ? n : 0; }

    static int typeOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        if (v instanceof String) return TAG_STRING;
        return v instanceof int[] ? TAG_INT_ARRAY : TAG_LONG_ARRAY;
    }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v instanceof Tag t ? t.copy() : v instanceof long[] a ? a.clone() : v instanceof int[] a ? a.clone() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && toString().equals(c.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }

    /** SNBT-like text, keys sorted. */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        map.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':');
            if (v instanceof String s) sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            else if (v instanceof long[] a) sb.append("[L;").append(Arrays.toString(a).substring(1).replace(" ", ""));
            else if (v instanceof int[] a) sb.append("[I;").append(Arrays.toString(a).substring(1).replace(" ", ""));
            else sb.append(v).append(v instanceof Byte ? "b" : v instanceof Long ? "L" : v instanceof Float ? "f" : v instanceof Double ? "d" : "");
        });
        return sb.append('}').toString();
    }
}
