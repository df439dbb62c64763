/* Stand-in for the host (Bukkit's chat colours): each colour's text is the section sign and its code. */
package org.bukkit;

public enum ChatColor {
    BLUE('9'), DARK_PURPLE('5');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** Takes every colour code out of a text. */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
