// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

// Plain design: a value encodes to a tree of Integer/Boolean/String and Map<String, Object>.
public interface Codec<A> {
    Object encode(A value);

    A decode(Object data);

    Codec<Integer> INT = of(v -> v, d -> ((Number) d).intValue());
    Codec<Boolean> BOOL = of(v -> v, d -> (Boolean) d);
    Codec<String> STRING = of(v -> v, d -> (String) d);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) { return encoder.apply(value); }
            public A decode(Object data) { return decoder.apply(data); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), d -> to.apply(decode(d)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((v, map) -> map.put(name, encode(v)), map -> {
            // Throws where DataFixerUpper would return an error result.
            if (!map.containsKey(name)) throw new IllegalStateException("No key " + name);
            return decode(map.get(name));
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((v, map) -> v.ifPresent(x -> map.put(name, encode(x))),
                map -> map.containsKey(name) ? Optional.of(decode(map.get(name))) : Optional.empty());
    }

    /**
     * Writes the value even when it equals the default; DataFixerUpper leaves such a field out.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((v, map) -> map.put(name, encode(v)),
                map -> map.containsKey(name) ? decode(map.get(name)) : defaultValue);
    }
}
