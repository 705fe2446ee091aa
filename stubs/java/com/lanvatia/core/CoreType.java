// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): scoring modes.
package com.lanvatia.core;

/**
 * Scoring modes. Word/sentence modes report rhythm and fluency as {"overall": n} objects, the
 * paragraph (pred) mode as plain numbers, the rec modes add rhythm.sense, and the open-answer exam
 * (prtl) mode reports result.details.fluency.score.
 */
public enum CoreType {
    en_word_score,
    en_sent_score,
    en_pred_score,
    en_word_child,
    en_sent_child,
    en_sent_rec,
    en_sent_recscore,
    en_prtl_exam
}
