// Rewrites android.support references in compiled classes to their AndroidX names, in place
// (the Maven counterpart of Gradle's Jetifier). Usage: java -cp asm*.jar Jetify.java <classes dir>
// Exits 1 if any android.support reference is left, so an unmapped class can't slip through.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Pairs of slash-form names: a left side ending in "/" or "$" is a prefix for a whole package
     * or a class's nested classes, and any other left side must equal the class name.
     */
    static final String[][] MAP = {
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
        {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/ViewPager$", "androidx/viewpager/widget/ViewPager$"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
        {"android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat"},
    };

    static String map(String name) {
        for (String[] m : MAP) {
            if ((m[0].endsWith("/") || m[0].endsWith("$")) ? name.startsWith(m[0]) : name.equals(m[0])) {
                // For example, "android/support/annotation/NonNull" matches the "/" entry and
                // becomes "androidx/annotation/NonNull", and
                // "android/support/v4/view/ViewPager$OnPageChangeListener" keeps its suffix after
                // "androidx/viewpager/widget/ViewPager$".
                return m[1] + name.substring(m[0].length());
            }
        }
        // Unmatched names come back unchanged, so an unlisted android.support class is still there
        // for the scan in main to find.
        return name;
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args[0]);
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return Jetify.map(internalName); }
            // String constants hold dotted names, so they are turned into slash form, mapped and
            // turned back; "android.support.v4.app.Fragment" becomes
            // "androidx.fragment.app.Fragment".
            @Override public Object mapValue(Object value) {
                if (value instanceof String) {
                    String v = (String) value;
                    if (v.startsWith("android.support.")) return Jetify.map(v.replace('.', '/')).replace('/', '.');
                }
                return super.mapValue(value);
            }
        };
        List<String> left = new ArrayList<>();
        for (Path f : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(f));
            // This writer is built without the reader, so it makes a fresh constant pool that
            // holds only the names still in use, and the byte scan below sees no leftover entries.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            byte[] out = writer.toByteArray();
            // ISO-8859-1 turns each byte into one char, so the ASCII names in the class bytes can
            // be found with a plain substring search.
            String text = new String(out, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (text.contains("android/support/") || text.contains("android.support.")) left.add(f.toString());
            // The file is written even when references remain, and the exit status reports them.
            Files.write(f, out);
        }
        System.out.println("Jetify: " + files.size() + " classes in " + dir);
        if (!left.isEmpty()) {
            System.err.println("Jetify: android.support references left in " + left);
            System.exit(1);
        }
    }
}
