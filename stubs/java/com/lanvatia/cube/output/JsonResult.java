// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): a scoring result.
package com.lanvatia.cube.output;

public class JsonResult {
    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }
}
