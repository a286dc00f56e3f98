/*
 * Stand-in for the policy editor's class of the same name: the editor is not in this repository.
 */
package net.talvomex.cpe.type;

import java.util.regex.Pattern;

/**
 * A wildcard pattern: '*' stands for any text, '?' for any one character, everything else for
 * itself. A text matches when the pattern is found in it.
 */
public class SinglePattern {

    private final Pattern pattern;

    public SinglePattern(String wildcards) {
        StringBuilder regex = new StringBuilder();
        for (char c : wildcards.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    public boolean match(String text) {
        return pattern.matcher(text).find();
    }
}
