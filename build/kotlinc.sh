#!/usr/bin/env bash
# process-sources / process-test-sources: the Kotlin compiler in a forked JVM, with the kotlin-android-extensions plugin
# (synthetic views from src/main/res/layout). Java sources are given as Java roots; javac compiles them afterwards.
set -euo pipefail
SCOPE=$1; BASEDIR=$2; TARGET=$3; APP_PACKAGE=$4; JAVA_HOME_=$5; MODULE=${6:-app}
KOUT=$TARGET/kotlin-classes/$SCOPE            # not target/classes: kotlinc misreads the AAR classes there as output
rm -rf "$KOUT"; mkdir -p "$KOUT"
if [ "$SCOPE" = main ]; then
  OUT=$TARGET/classes; CP="$TARGET/classes:$(cat "$TARGET/main.classpath")"; EXTRA=()
  SRC=("$TARGET/sources/main" "$TARGET/generated-sources/r")
  [ -d "$TARGET/generated-sources/protobuf/java" ] && SRC+=("$TARGET/generated-sources/protobuf/java")
else
  OUT=$TARGET/test-classes; CP="$TARGET/test-classes:$TARGET/classes:$(cat "$TARGET/test.classpath")"
  SRC=("$BASEDIR/src/test/java"); EXTRA=(-Xfriend-paths="$TARGET/classes")
  [ -d "$BASEDIR/stubs/server/java" ] && SRC+=("$BASEDIR/stubs/server/java")   # the backend stand-in
  [ -d "$BASEDIR/src/test/java" ] || exit 0
fi
# kapt (main scope): arouter-compiler writes the route classes of @Route into generated-sources/kapt/main
KAPT_OPTIONS=${7:-}; KAPT=(); PLUGINS="$TARGET/kotlinc-plugins/kotlin-android-extensions.jar"
KAPT_JAR=$TARGET/kotlinc-plugins/kotlin-annotation-processing-gradle.jar
if [ "$SCOPE" = main ] && [ -f "$KAPT_JAR" ] && [ -d "$TARGET/kapt-ap" ]; then
  KGEN=$TARGET/generated-sources/kapt/main; rm -rf "$KGEN" "$TARGET/kapt"; mkdir -p "$KGEN" "$TARGET/kapt/stubs" "$TARGET/kapt/classes"
  PLUGINS="$PLUGINS,$KAPT_JAR"; K=plugin:org.jetbrains.kotlin.kapt3
  KAPT=(-P "$K:aptMode=compile" -P "$K:sources=$KGEN" -P "$K:classes=$TARGET/kapt/classes" -P "$K:stubs=$TARGET/kapt/stubs" -P "$K:correctErrorTypes=true")
  for e in "$TARGET"/kapt-ap/*; do KAPT+=(-P "$K:apclasspath=$e"); done
  IFS=, read -r -a kopts <<<"$KAPT_OPTIONS"; for o in "${kopts[@]}"; do KAPT+=(-P "$K:apOption=$o"); done
fi
# test-parameter-injector carries Kotlin 2.x metadata that crashes this kotlinc; surefire still has it
CP=$(tr ':' '\n' <<<"$CP" | grep -vE "${KOTLINC_CP_EXCLUDE:-/test-parameter-injector-[^/]*\.jar$}" | paste -sd:)
"$JAVA_HOME_/bin/java" ${KOTLINC_JAVA_OPTS:--Xmx3g} -cp "$(ls "$TARGET"/kotlinc/*.jar | paste -sd:)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -module-name "$MODULE" -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$PLUGINS" "${KAPT[@]}" \
  -P "plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASEDIR/src/main/res" \
  -P "plugin:org.jetbrains.kotlin.android:experimental=true" "${EXTRA[@]}" -cp "$CP" -d "$KOUT" "${SRC[@]}" \
  2> >(if [ -n "${KAPT_SHOW_NOTES:-}" ]; then cat; else grep -v '^error: note: '; fi >&2)
cp -a "$KOUT"/. "$OUT"/; [ ${#KAPT[@]} -gt 0 ] && cp -a "$TARGET/kapt/classes"/. "$OUT"/ || true
