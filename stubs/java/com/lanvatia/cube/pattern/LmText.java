// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): one reference text.
package com.lanvatia.cube.pattern;

/** A reference text and its answer tag (the callers use "1" for the original, "2" for an answer). */
public class LmText {
    private String text;
    private String answer;

    public LmText(String text, String answer) {
        this.text = text;
        this.answer = answer;
    }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getAnswer() { return answer; }
}
