/*
 * Reads each int constant of R.java into a type-to-name-to-value map, then walks res/ collecting
 * names by type: value elements in values folders, file names elsewhere, and @+id declarations in
 * any XML. Only names found in both are written, sorted by type then name, so the output is stable
 * from run to run.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

/**
 * Pins aapt's resource ids to the given R.java: writes values/public.xml with each resource that res/ defines and
 * R.java holds, and values/ids.xml with each pinned id. Usage: java PinIds.java R.java resDir outValuesDir
 */
public class PinIds {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> r = new HashMap<>();
        String type = null;
        Matcher m;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // Fields are filed under the last class line seen. The value must have spaces around
            // '=' to match, and Integer.decode reads either the hex or the decimal form.
            if ((m = Pattern.compile("class (\\w+)").matcher(line)).find()) type = m.group(1);
            else if ((m = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+|\\d+);").matcher(line)).find())
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1), Integer.decode(m.group(2)));
        }
        Map<String, Set<String>> defined = new TreeMap<>();
        Pattern value = Pattern.compile("<(string|color|dimen|style|array|string-array|integer-array)\\s+name=\"([^\"]+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        try (Stream<Path> files = Files.walk(Path.of(args[1]))) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Qualifiers after the first dash are dropped, so drawable-hdpi becomes drawable
                // and values-v21 becomes values.
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String text = f.toString().endsWith(".xml") ? Files.readString(f) : "";
                if (dir.equals("values")) {
                    for (m = value.matcher(text); m.find(); )
                        defined.computeIfAbsent(m.group(1).endsWith("array") ? "array" : m.group(1), k -> new TreeSet<>()).add(m.group(2));
                } else {
                    // Everything from the first dot is removed, so ic_launcher.9.png gives
                    // ic_launcher, and the set merges copies of a file from several density
                    // folders.
                    defined.computeIfAbsent(dir, k -> new TreeSet<>()).add(f.getFileName().toString().replaceFirst("\\..*$", ""));
                }
                for (m = newId.matcher(text); m.find(); ) defined.computeIfAbsent("id", k -> new TreeSet<>()).add(m.group(1));
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), ids = new StringBuilder("<resources>\n");
        defined.forEach((t, names) -> names.forEach(name -> {
            // R.java spells dotted names with underscores, so style Theme.App is looked up as
            // Theme_App. An unknown type gives an empty map, and the name is skipped.
            Integer id = r.getOrDefault(t, Map.of()).get(name.replace('.', '_'));
            if (id == null) return;
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, name, id));
            if (t.equals("id")) ids.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", name));
        }));
        Files.createDirectories(Path.of(args[2]));
        Files.writeString(Path.of(args[2], "public.xml"), pub.append("</resources>\n"));
        Files.writeString(Path.of(args[2], "ids.xml"), ids.append("</resources>\n"));
    }
}
