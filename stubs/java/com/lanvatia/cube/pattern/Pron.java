// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): one pronunciation of a text.
package com.lanvatia.cube.pattern;

import org.json.JSONArray;

/** A pronunciation as its phoneme list, as TextProns stores it. */
public class Pron {
    private final String[] phonemes;

    public Pron(String... phonemes) {
        this.phonemes = phonemes != null ? phonemes : new String[0];
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (String phoneme : phonemes) {
            array.put(phoneme);
        }
        return array;
    }
}
