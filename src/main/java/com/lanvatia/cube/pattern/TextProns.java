/*
 * Pairs a text string with a nested JSONArray built from Pron objects and writes both into a
 * JSONObject. The array setter and the constructor build the same shape: each Pron's toJsonArray
 * result goes into an inner array, which becomes the only element of an outer array.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextProns {
    private String text;
    private JSONArray prons;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setProns(Pron[] prons) {
        // A null or empty array returns early and leaves any earlier prons value unchanged.
        if (prons == null || prons.length <= 0)
            return;
        JSONArray jsonArray = new JSONArray();
        for (Pron pron : prons) {
            jsonArray.put(pron.toJsonArray());
        }
        // the pron list is stored wrapped in an outer array
        JSONArray outerArray = new JSONArray();
        outerArray.put(jsonArray);
        this.prons = outerArray;
    }

    /**
     * Stores the array as given, without the outer wrapping.
     */
    public void setProns(JSONArray prons) {
        this.prons = prons;
    }

    public Pron[] getProns() {
        return null;
    }

    public JSONArray getprons() {
        return prons;
    }


    public TextProns() {

    }


    public TextProns(String text, Pron[] prons) {
        this.text = text;
        // Text is set before this check, so it is kept even when prons is null or empty.
        if (prons == null || prons.length <= 0)
            return;
        JSONArray jsonArray = new JSONArray();
        for (Pron pron : prons) {
            jsonArray.put(pron.toJsonArray());
        }
        JSONArray outerArray = new JSONArray();
        outerArray.put(jsonArray);
        this.prons = outerArray;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            if (text != null) json.put("text", getText());
            // An empty outer array is left out; two Pron objects give one inner array of two
            // entries.
            if (prons != null && prons.length() > 0) json.put("prons", prons);
        } catch (JSONException e) {

        }
        return json;
    }
}
