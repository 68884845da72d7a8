// Replacement for the EvvaLia framework's TextInteract (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.commons.resources.textinteract;

import com.evvalia.plugins.resources.org.simpleyaml.configuration.ConfigurationSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A chat text with buttons; a button is answered by typing its id (or an alias) and runs its command. */
public class TextInteract {

    private final String text;
    private String id;
    private List<String> aliases = new ArrayList<>();
    private String command;
    private final List<TextInteract> buttons = new ArrayList<>();
    private final Map<String, String> hooks = new LinkedHashMap<>();

    public TextInteract(String text) { this.text = text == null ? "" : text; }

    /** A button shown as the section's {@code text} (else label; hover lines not shown) running command; id = label until set. */
    public static TextInteract button(String label, ConfigurationSection section, String command) {
        String shown = section == null ? null : section.getString("text");
        TextInteract button = new TextInteract(shown == null ? label : shown);
        button.id = label;
        button.command = command;
        return button;
    }

    public TextInteract id(String id) {
        this.id = id;
        return this;
    }

    public TextInteract aliases(String... aliases) {
        this.aliases = new ArrayList<>(Arrays.asList(aliases));
        return this;
    }

    /** Placeholders (key replaced by value) applied to the text and the buttons' texts when shown. */
    public TextInteract addHooks(Map<String, String> placeholders) {
        if (placeholders != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) placeholders).entrySet()) {
                hooks.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return this;
    }

    public TextInteract addButton(TextInteract... buttons) {
        this.buttons.addAll(Arrays.asList(buttons));
        return this;
    }

    public String getId() { return id; }

    public String getCommand() { return command; }

    public List<TextInteract> getButtons() { return buttons; }

    /** Whether the typed answer is this button's id or one of its aliases (case-insensitive). */
    public boolean matches(String answer) {
        if (answer == null) {
            return false;
        }
        if (answer.equalsIgnoreCase(id)) {
            return true;
        }
        return aliases.stream().anyMatch(answer::equalsIgnoreCase);
    }

    /** The chat lines: each line of the text, then {@code <button text> (digite: <id>)} per button. */
    public List<String> toLines() {
        List<String> lines = new ArrayList<>(Arrays.asList(hook(text).split("\n", -1)));
        for (TextInteract button : buttons) {
            lines.add(hook(button.hook(button.text)) + " (digite: " + button.id + ")");
        }
        return lines;
    }

    private String hook(String value) {
        for (Map.Entry<String, String> entry : hooks.entrySet()) {
            value = value.replace(entry.getKey(), entry.getValue());
        }
        return value;
    }
}
