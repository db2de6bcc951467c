/*
 * Plain stand-in for Minecraft 26.1's MutableComponent.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    @Nullable
    private Integer color;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Colours set the text colour; the other codes (bold, italic...) are not drawn by this host. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            if (format.isColor()) color = format.getColor();
        }
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    private String ownText() {
        if (text != null) return text;
        String pattern = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return pattern;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            // String.format accepts every Java conversion such as %d, while Minecraft's
            // translation handles only %s, %n$s and %%, so a pattern can render here that
            // Minecraft would not.
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownText());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public void visit(@Nullable Integer inheritedColor, BiConsumer<Integer, String> consumer) {
        Integer shown = color != null ? color : inheritedColor;
        consumer.accept(shown, ownText());
        siblings.forEach(sibling -> sibling.visit(shown, consumer));
    }

    @Override
    public String toString() {
        return getString();
    }
}
