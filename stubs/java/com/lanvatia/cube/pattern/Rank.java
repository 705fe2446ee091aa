// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): score scale.
package com.lanvatia.cube.pattern;

public enum Rank {
    rank100(100);

    private final int max;

    Rank(int max) { this.max = max; }

    public int getMax() { return max; }
}
