// process-classes: what ARouter's Gradle register plugin did. Rewrites LogisticsCenter.loadRouterMap() in
// target/classes to register every generated route class (ARouter$$Root$$*, $$Providers$$*, $$Interceptors$$*),
// so ARouter.init finds the routes without scanning dex files.
// Usage: java -cp asm*.jar ArouterRegister.java <target/classes>
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import org.objectweb.asm.*;

/**
 * Internal slash-form name, used both to find the class file and as the owner of the emitted field
 * write and register calls.
 */
public class ArouterRegister {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[0]);
        // Only this one package directory is listed, not its subdirectories, and Files.list throws
        // when it is missing.
        Path routes = classes.resolve("com/alibaba/android/arouter/routes");
        List<String> names;
        try (Stream<Path> s = Files.list(routes)) {
            // For example, "ARouter$$Root$$app.class" passes, loses its six-character ".class" and
            // becomes "com.alibaba.android.arouter.routes.ARouter$$Root$$app", while
            // "ARouter$$Root$$app$1.class" fails the [^$]+ group; sorting keeps the emitted order
            // the same between builds.
            names = s.map(p -> p.getFileName().toString())
                .filter(n -> n.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$[^$]+\\.class"))
                .map(n -> "com.alibaba.android.arouter.routes." + n.substring(0, n.length() - 6))
                .sorted().collect(Collectors.toList());
        }
        Path center = classes.resolve(CENTER + ".class");
        ClassReader reader = new ClassReader(Files.readAllBytes(center));
        // COMPUTE_MAXS fills in the stack and locals sizes, so visitMaxs(0, 0) is enough; the new
        // body has no branches and needs no stack map frames.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                if (!name.equals("loadRouterMap")) return mv;
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                // One constant load and one register call per route class; with no route classes
                // the body keeps only the field write and the return.
                for (String n : names) {
                    mv.visitLdcInsn(n);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                // The new body has already gone through mv, and returning null makes the reader
                // skip the old instructions.
                return null;   // the original body is dropped
            }
        }, 0);
        Files.write(center, writer.toByteArray());
        System.out.println("ArouterRegister: LogisticsCenter.loadRouterMap registers " + names);
    }
}
