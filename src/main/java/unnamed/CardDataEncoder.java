package unnamed;

import java.text.Normalizer;

/**
 * Turns a name into the characters a card can carry: German umlauts and ß are written out
 * (ä -> ae, ß -> ss), other accents are dropped, and any character that is still not a Latin
 * letter, digit, space, hyphen, dot or apostrophe is removed. Runs of spaces become one.
 */
public class CardDataEncoder {

    public static String encode(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim()
                .replace("Ä", "Ae").replace("Ö", "Oe").replace("Ü", "Ue")
                .replace("ä", "ae").replace("ö", "oe").replace("ü", "ue")
                .replace("ß", "ss");
        s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        s = s.replaceAll("[^A-Za-z0-9 .'\\-]", "");
        return s.replaceAll(" {2,}", " ").trim();
    }
}
