import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Minimal "jetifier": rewrites old support-library references (android/support/...) in the
 * class files under a directory to their AndroidX names, in place. Only the prefixes below
 * are mapped; an unmapped android/support reference is reported and left alone.
 * Usage: java -cp asm.jar:asm-commons.jar Jetify.java <classes dir>
 */
public class Jetify {
  static final String[][] MAP = {
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    {"android/support/v7/app/", "androidx/appcompat/app/"},
    {"android/support/v7/content/res/", "androidx/appcompat/content/res/"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/graphics/", "androidx/core/graphics/"},
    {"android/support/v4/widget/", "androidx/core/widget/"},
    {"android/support/v4/app/", "androidx/core/app/"},
    {"android/support/annotation/", "androidx/annotation/"},
  };
  static final Set<String> unmapped = new TreeSet<>();

  public static void main(String[] args) throws IOException {
    Path root = Paths.get(args[0]);
    byte[] needle = "android/support/".getBytes();
    List<Path> files;
    try (Stream<Path> s = Files.walk(root)) {
      files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
    }
    // AndroidX itself still ships a few classes under android.support (e.g. core's
    // android.support.v4.os.ResultReceiver): names that exist here are never remapped.
    Set<String> existing = new HashSet<>();
    for (Path p : files) {
      String rel = root.relativize(p).toString().replace('\\', '/');
      existing.add(rel.substring(0, rel.length() - ".class".length()));
    }
    int n = 0;
    for (Path p : files) {
      String rel = root.relativize(p).toString();
      if (rel.startsWith("android/support/")) continue;
      byte[] b = Files.readAllBytes(p);
      if (!contains(b, needle)) continue;
      boolean[] changed = {false};
      ClassReader r = new ClassReader(b);
      ClassWriter w = new ClassWriter(0);
      r.accept(new ClassRemapper(w, new Remapper() {
        @Override public String map(String name) {
          if (existing.contains(name)) return name;
          for (String[] m : MAP) {
            if (name.startsWith(m[0])) {
              changed[0] = true;
              return m[1] + name.substring(m[0].length());
            }
          }
          if (name.startsWith("android/support/")) unmapped.add(name);
          return name;
        }
      }), 0);
      if (changed[0]) {
        Files.write(p, w.toByteArray());
        n++;
      }
    }
    System.out.println("jetify: rewrote " + n + " class files" + (unmapped.isEmpty() ? "" : "; UNMAPPED: " + unmapped));
  }

  static boolean contains(byte[] h, byte[] n) {
    outer:
    for (int i = 0; i + n.length <= h.length; i++) {
      for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
      return true;
    }
    return false;
  }
}
