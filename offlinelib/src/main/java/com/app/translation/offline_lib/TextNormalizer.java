/*
 * Prepares text by language. normalizeText applies NFKC and trims, lowercases English, French and
 * Russian, and for Japanese splits the text into space-separated runs of one script;
 * applyNameHonorifics edits English-to-Chinese output. The script tests are plain char range
 * checks, so in the Japanese path a character outside the BMP, stored as two surrogate chars,
 * becomes two separate tokens.
 */
package com.app.translation.offline_lib;

import java.text.Normalizer;
import java.util.ArrayList;

class TextNormalizer {
    private static boolean isHiragana(char c) {
        return c >= '\u3040' && c <= '\u309F';
    }

    private static boolean isKatakana(char c) {
        return c >= '\u30A0' && c <= '\u30FF';
    }

    private static boolean isCjkIdeograph(char c) {
        return c >= '\u4E00' && c <= '\u9FBF';
    }

    /**
     * Latin-1 covers ASCII letters, digits, punctuation and the space, so a space joins a Latin
     * run instead of splitting it.
     */
    private static boolean isLatin1(char c) {
        return c < 0x100;
    }

    static String normalizeText(String text, String lng) {
        // NFKC folds full-width ASCII to plain ASCII and half-width katakana to full-width, so
        // both fall into the ranges tested below.
        String result = Normalizer.normalize(text, Normalizer.Form.NFKC).trim();

        if (lng.equals("en")
                || lng.equals("fr")
                || lng.equals("ru")
        ) {
            result = result.toLowerCase();
        }

        if (lng.equals("ja")) {
            // Split the text into runs of the same script (Latin-1, hiragana,
            // katakana, CJK ideographs); any other character becomes its own
            // token. The tokens are then joined with single spaces.

            StringBuilder sb = new StringBuilder();
            ArrayList<String> runs = new ArrayList<String>();

            int textLength = result.length();
            for (int i = 0; i < textLength; ++i) {
                char c = result.charAt(i);
                if (isLatin1(c)) {
                    // A new run starts when the buffer is empty or its last char belongs to
                    // another script; the finished run is stored first.
                    if (sb.length() <= 0 || !isLatin1(sb.charAt(sb.length() - 1))) {
                        if (sb.length() > 0) {
                            runs.add(sb.toString());
                        }
                        sb = new StringBuilder();
                        sb.append(c);
                    } else {
                        sb.append(c);
                    }
                } else if (isHiragana(c)) {
                    if (sb.length() <= 0 || !isHiragana(sb.charAt(sb.length() - 1))) {
                        if (sb.length() > 0) {
                            runs.add(sb.toString());
                        }
                        sb = new StringBuilder();
                        sb.append(c);
                    } else {
                        sb.append(c);
                    }
                } else if (isKatakana(c)) {
                    if (sb.length() <= 0 || !isKatakana(sb.charAt(sb.length() - 1))) {
                        if (sb.length() > 0) {
                            runs.add(sb.toString());
                        }
                        sb = new StringBuilder();
                        sb.append(c);
                    } else {
                        sb.append(c);
                    }
                } else if (isCjkIdeograph(c)) {
                    if (sb.length() <= 0 || !isCjkIdeograph(sb.charAt(sb.length() - 1))) {
                        if (sb.length() > 0) {
                            runs.add(sb.toString());
                        }
                        sb = new StringBuilder();
                        sb.append(c);
                    } else {
                        sb.append(c);
                    }
                } else {
                    // A character in none of the four ranges, such as 、 or 。, flushes the current
                    // run and becomes a one-char token.
                    if (sb.length() > 0) {
                        runs.add(sb.toString());
                        sb = new StringBuilder();
                    }
                    runs.add(Character.toString(c));
                }
            }

            if (sb.length() > 0) {
                runs.add(sb.toString());
            }

            // For example, "abc漢字かなカナ。" gives the runs abc, 漢字, かな, カナ and 。, joined as "abc 漢字 かな
            // カナ 。". "Tokyo は" keeps its space inside the Latin run "Tokyo ", so the result has
            // two spaces before は.
            sb = new StringBuilder();
            for (int i = 0; i < runs.size(); ++i) {
                if (i != 0) {
                    sb.append(" ");
                }
                sb.append(runs.get(i));
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * For the en-zh pair only, each of four fixed full names in the output is shortened when the
     * lowercased source lacks that name's romanized given name. The name becomes the surname plus
     * 先生 if "mr" appears anywhere in the source, and the bare surname otherwise. Other pairs
     * return the text unchanged.
     */
    static String applyNameHonorifics(String source, String text, String srcDestLng) {
        if (srcDestLng.equals("en-zh"))
        {
            String lowerSource = source.toLowerCase();
            if (text.contains("江泽民") && !lowerSource.contains("zemin")) {
                if (lowerSource.contains("mr")) {
                    text = text.replace("江泽民", "江先生");
                } else {
                    text = text.replace("江泽民", "江");
                }
            }
            if (text.contains("胡锦涛") && !lowerSource.contains("jintao")) {
                if (lowerSource.contains("mr")) {
                    text = text.replace("胡锦涛", "胡先生");
                } else {
                    text = text.replace("胡锦涛", "胡");
                }
            }
            if (text.contains("习近平") && !lowerSource.contains("jinping")) {
                if (lowerSource.contains("mr")) {
                    text = text.replace("习近平", "习先生");
                } else {
                    text = text.replace("习近平", "习");
                }
            }
            if (text.contains("温家宝") && !lowerSource.contains("jiabao")) {
                if (lowerSource.contains("mr")) {
                    text = text.replace("温家宝", "温先生");
                } else {
                    text = text.replace("温家宝", "温");
                }
            }
        }
        return text;
    }
}
