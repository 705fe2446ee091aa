// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): a set of reference texts.
package com.lanvatia.cube.pattern;

import java.util.ArrayList;
import java.util.List;

public class RefText {
    private List<LmText> lmTextList = new ArrayList<>();

    public List<LmText> getLmTextList() { return lmTextList; }

    public void setLmTextList(List<LmText> lmTextList) {
        this.lmTextList = lmTextList != null ? lmTextList : new ArrayList<>();
    }
}
