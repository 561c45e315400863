/*
 * Pins the text rules by example. English is trimmed, full-width letters are folded and everything
 * is lowercased, Japanese is split between script runs, and zh text is left as given. The output's
 * name is shortened only for an en-zh pair whose source gives the bare surname.
 */
package com.app.translation.offline_lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextNormalizerTest {
    @Test
    public void sourceTextRules() {
        assertEquals("hello world", TextNormalizer.normalizeText(" Hello ＷＯＲＬＤ ", "en"));
        assertEquals("東京 タワー へ 行 く abc 。", TextNormalizer.normalizeText("東京タワーへ行くabc。", "ja"));
        assertEquals("Hello", TextNormalizer.normalizeText("Hello", "zh"));
    }

    @Test
    public void honorificFollowsSourceText() {
        assertEquals("江来了", TextNormalizer.applyNameHonorifics("Jiang came", "江泽民来了", "en-zh"));
        assertEquals("江泽民来了", TextNormalizer.applyNameHonorifics("Jiang Zemin came", "江泽民来了", "en-zh"));
        assertEquals("江泽民来了", TextNormalizer.applyNameHonorifics("Mr. Jiang came", "江泽民来了", "ja-zh"));
    }
}
