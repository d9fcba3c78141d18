/*
 * Splits a cookie string into a flat array of alternating names and values, split on ';' or ',',
 * with double-quoted runs kept whole. tokenize resets the shared state and repeatedly calls
 * parseNameValue, which hands off to parseValue after '='; both write into tokens and advance
 * numTokens. A name without '=' gets a null value slot. When a name equals the key given to the
 * constructor, its value is also kept as a CookieToken. Read results through getTokenSize and
 * getTokenAt after tokenize; each call overwrites the previous result.
 */
package com.zalmeto.eda.enterprise.utils.cookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookieTokenizer {

    private final static Logger LOGGER = LoggerFactory.getLogger(CookieTokenizer.class);
    private final static int MAX_SIZE = 80;

    /**
     * Index 2k holds a name and 2k+1 its value or null, so at most 80 pairs fit; writing further
     * throws and is caught in tokenize.
     */
    private String tokens[] = new String[MAX_SIZE * 2]; // key, value, key value
    private int numTokens = 0;
    private CookieToken magicToken;
    private String magicCookieKey;

    public CookieTokenizer(String magicKey) {
        magicCookieKey = magicKey;
    }

    /**
     * Returns the entry count, twice the pair count: "a=1; b" yields a, 1, b, null and returns 4.
     */
    public int tokenize(String cookie) {
        numTokens = 0;
        magicToken = null;
        if (null != cookie) {
            try {
                int length = cookie.length();
                // Each parse call returns an index past its start, or the length at the end, so
                // the loop always advances.
                for (int index = 0; index < length;) {
                    index = parseNameValue(cookie, index);
                }
            } catch (ArrayIndexOutOfBoundsException aie) {
                LOGGER.error("Problem parsing the cookie.", aie);
            } catch (IndexOutOfBoundsException ioe) {
                LOGGER.error("Problem parsing the cookie.", ioe);
            }
        }
        return numTokens;
    }

    private int parseNameValue(String cookie, int beginIndex) {
        int index = beginIndex;
        int length = cookie.length();
        for ( ; index < length; index++) {
            switch(cookie.charAt(index)) {
            // Skipping to the closing quote keeps separators inside quotes from splitting; with no
            // closing quote, charAt runs past the end and throws.
            case '"' :
                // Scan for matching quote and move on.
                do {
                    index++;
                } while (cookie.charAt(index) != '"');
                break;
            case ';' :
            case ',' :
                // Record the token, the null value for it, and then move on.
                tokens[numTokens] = cookie.substring(beginIndex, index).trim();
                // Empty names, as in ";;", are not counted, and their slot is overwritten by the
                // next token.
                if (tokens[numTokens].length() > 0) {
                    numTokens++;
                    tokens[numTokens] = null;
                    numTokens++;
                }
                return index + 1;
            case '=' :
                // Record the token, and then parse it's value.
                String temp = cookie.substring(beginIndex, index).trim();
                tokens[numTokens] = cookie.substring(beginIndex, index).trim();
                numTokens++;
                // The match against the magic key is decided on the name, then passed on so
                // parseValue can record the value.
                return parseValue(cookie, index + 1, isMagicKey(temp));
            default :
                // Skip over normal characters, including spaces.
                break;
            }
        }
        // Handles a trailing name with no separator after it, such as "b" at the end.
        if (index > beginIndex) {
            // Special case where last token ends w/ no more matcher.
            tokens[numTokens] = cookie.substring(beginIndex, index).trim();
            if (tokens[numTokens].length() > 0) {
                numTokens++;
                tokens[numTokens] = null;
                numTokens++;
            }
        }
        return index;
    }

    private int parseValue(String cookie, int beginIndex, boolean isMagicKey) {
        int index = beginIndex;
        int length = cookie.length();
        for ( ; index < length; index++) {
            switch(cookie.charAt(index)) {
            case '"' :
                // Scan for matching quote and move on.
                do {
                    index++;
                } while (cookie.charAt(index) != '"');
                break;
            case ';' :
            case ',' :
                // Record the value and move on.
                tokens[numTokens] = cookie.substring(beginIndex, index).trim();
                numTokens++;
                if (isMagicKey) {
                    magicToken = new CookieToken(magicCookieKey, cookie.substring(beginIndex, index).trim());
                }
                return (index + 1);
            default :
                // Skip over normal characters, including spaces.
                break;
            }
        }
        // Special case where last value ends w/ no more matches.
        tokens[numTokens] = cookie.substring(beginIndex, index).trim();
        numTokens++;
        if (isMagicKey) {
            magicToken = new CookieToken(magicCookieKey, cookie.substring(beginIndex, index).trim());
        }
        return index;
    }

    public int getTokenSize() {
        return numTokens;
    }

    /**
     * Only indices below getTokenSize() belong to the last tokenize; higher slots may hold earlier
     * entries.
     */
    public String getTokenAt(int index) {
        return tokens[index];
    }

    private boolean isMagicKey(String key) {
        return (null != key && key.equals(magicCookieKey));
    }

    /**
     * Null unless the last tokenize saw the magic key followed by '='; if the key repeats, the
     * last occurrence wins.
     */
    public CookieToken getCookieToken() {
        return magicToken;
    }
}
