// Stand-in for Minecraft's AdvancementProgress.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }

    /** False for an unknown or already granted criterion. */
    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    public boolean isDone() { return !criteria.isEmpty() && done.containsAll(criteria); }
}
