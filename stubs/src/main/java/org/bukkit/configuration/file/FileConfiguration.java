/*
 * Stand-in for the host (Bukkit's YAML configuration): values by dotted path, such as
 * messages.staff.vote.1, with a second tree for missing keys. Every map key is read as text.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps a config as nested maps read from YAML, looking each dotted path up in the file's values
 * first and in the defaults tree when that gives null.
 */
public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = new LinkedHashMap<String, Object>(values);
        this.defaults = defaults;
    }

    /** Reads a YAML file into nested maps whose keys are all text. */
    public static Map<String, Object> read(InputStream in) {
        Object root = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        Map<String, Object> tree = new LinkedHashMap<String, Object>();
        if (root instanceof Map) {
            tree = textKeys((Map<?, ?>) root);
        }
        return tree;
    }

    private static Map<String, Object> textKeys(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object value = e.getValue() instanceof Map ? textKeys((Map<?, ?>) e.getValue()) : e.getValue();
            result.put(String.valueOf(e.getKey()), value);
        }
        return result;
    }

    private static Object find(Map<String, Object> tree, String path) {
        Object node = tree;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> node = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        // A null value is stored as an entry here, unlike Bukkit, which removes the key.
        node.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Missing parent folders are not created here, unlike Bukkit's save, which makes them
        // first.
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, out);
        }
    }
}
